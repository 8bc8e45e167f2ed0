/*
 * Fills poster, id, content and picture fields from a JSON object on each update. Present keys
 * overwrite fields and absent ones keep prior values. photo_list objects are reduced to their pic
 * strings, and the pipe-separated pics string is split into photoUrl.
 */
package com.dalravo.frame.bean;

import com.frame.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkDetail {

	public String sid;
	public String add_time;
	public String avatar;
	public String cid;
	public String is_mine;
	public String truename;
	public String content;
	public String uid;
	public String id;
	public String[] photo_list;
	public String pics;
	public String[] photoUrl;
	public void update(JSONObject jsonObject) throws JSONException {
		if(!jsonObject.equals("")){
			
			if (jsonObject.has("sid")) {
				sid = jsonObject.getString("sid");
			}
			if (jsonObject.has("add_time")) {
				add_time = jsonObject.getString("add_time");
			}
			if (jsonObject.has("avatar")) {
				avatar = jsonObject.getString("avatar");
			}
			if (jsonObject.has("cid")) {
				cid = jsonObject.getString("cid");
			}
			if (jsonObject.has("avatar")) {
				avatar = jsonObject.getString("avatar");
			}
			if (jsonObject.has("is_mine")) {
				is_mine = jsonObject.getString("is_mine");
			}
			if (jsonObject.has("truename")) {
				truename = jsonObject.getString("truename");
			}
			if (jsonObject.has("content")) {
				content = jsonObject.getString("content");
			}
			if (jsonObject.has("uid")) {
				uid = jsonObject.getString("uid");
			}
			if (jsonObject.has("id")) {
				id = jsonObject.getString("id");
			}
			if (jsonObject.has("photo_list")) {
				// photo_list is a string holding a JSON array of objects, and each needs a pic
				// key. A pic flagged by Utils.isNULL leaves its slot null while the array keeps
				// the JSON length.
				JSONArray array = new JSONArray(jsonObject.getString("photo_list"));
				photo_list = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject1 = new JSONObject(
							array.get(i).toString());
					String pic = jsonObject1.getString("pic");
					if (!Utils.isNULL(pic))
						photo_list[i] = pic;

				}
			}
			if (jsonObject.has("pics")) {
				pics = jsonObject.getString("pics");
				// The bar is escaped because split takes a regex, so "1.jpg|2.jpg" yields two
				// entries.
				if (!Utils.isNULL(pics))
					photoUrl = pics.split("\\|");
			}
			
		}
	}

}
