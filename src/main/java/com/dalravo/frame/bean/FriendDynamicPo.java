/*
 * Parses one feed post from a JSON object in its constructor, copying string keys when present and
 * deriving extra views. photo_list objects become an array of pic strings, the pipe-separated pics
 * string becomes photoUrl, add_time becomes a long, and comment_list becomes a list of
 * chatBackMessage sorted by the inner comparator. comPage, totalPage, isSelect and isFresh get
 * defaults instead of JSON values.
 */
package com.dalravo.frame.bean;

import com.frame.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDynamicPo {
	public String uid;
	public String truename;
	public String wid;
	public String is_like;
	public String is_mine;
	public String like_list;
	public String type;
	public String avatar;
	public boolean isSelect;
	public String[] photo_list;
	public String id;
	public String content;
	public String org_id;
	public String is_only_friend;
	public String pics;
	public String[] photoUrl;
	public String is_del;
	public int comment_num;
	public String like_num;
	public String add_time;
	public long addtime;
	public String org_weibo;
	public String comment_list;
	public int comPage=1;//第几页从1开始为第一页
	public int totalPage=0;//总页数
	public boolean isFresh;
	/**
	 * Stays null when the JSON has no comment_list key, so callers of getChatlist must handle
	 * null.
	 */
	private ArrayList<chatBackMessage> chatlist;
	private chatBackMessage backMessage;

	public FriendDynamicPo(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("uid")) {
			uid = jsonObject.getString("uid");
		}
		if (jsonObject.has("truename")) {
			truename = jsonObject.getString("truename");
		}
		if (jsonObject.has("wid")) {
			wid = jsonObject.getString("wid");
		}
		if (jsonObject.has("is_like")) {
			is_like = jsonObject.getString("is_like");
		}
		if (jsonObject.has("is_mine")) {
			is_mine = jsonObject.getString("is_mine");
		}
		if (jsonObject.has("like_list")) {
			like_list = jsonObject.getString("like_list");
		}
		if (jsonObject.has("type")) {
			type = jsonObject.getString("type");
		}
		if (jsonObject.has("avatar")) {
			avatar = jsonObject.getString("avatar");
		}
		if (jsonObject.has("photo_list")) {
			// photo_list arrives as a string holding a JSON array, and each element must have a
			// pic key or getString throws. Slots whose pic Utils.isNULL flags stay null while the
			// array keeps the JSON length, e.g. [a, flagged, c] gives [a, null, c].
			JSONArray array = new JSONArray(jsonObject.getString("photo_list"));
			photo_list = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject2 = new JSONObject(array.get(i).toString());
				String pic = jsonObject2.getString("pic");
				if (!Utils.isNULL(pic))
					photo_list[i] = pic;
			}
		}
		if (jsonObject.has("id")) {
			id = jsonObject.getString("id");
		}
		if (jsonObject.has("content")) {
			content = jsonObject.getString("content");
		}
		if (jsonObject.has("org_id")) {
			org_id = jsonObject.getString("org_id");
		}
		if (jsonObject.has("is_only_friend")) {
			is_only_friend = jsonObject.getString("is_only_friend");
		}
		if (jsonObject.has("pics")) {
			pics = jsonObject.getString("pics");
			// The bar is escaped because split takes a regex, so "a.jpg|b.jpg" gives two URLs. A
			// pics value flagged by Utils.isNULL leaves photoUrl null.
			if (!Utils.isNULL(pics))
				photoUrl = pics.split("\\|");
		}
		if (jsonObject.has("is_del")) {
			is_del = jsonObject.getString("is_del");
		}
		if (jsonObject.has("comment_num")) {
			// Read as an int unlike the other counts, so a non-numeric value throws JSONException.
			comment_num = jsonObject.getInt("comment_num");
		}
		if (jsonObject.has("like_num")) {
			like_num = jsonObject.getString("like_num");
		}
		if (jsonObject.has("add_time")) {
			add_time = jsonObject.getString("add_time");
			addtime = Utils.StringToUTCTime(add_time);
		}
		if (jsonObject.has("org_weibo")) {
			org_weibo = jsonObject.getString("org_weibo");
		}
		isSelect = false;
		isFresh = false;
		if (jsonObject.has("comment_list")) {
			comment_list = jsonObject.getString("comment_list");
			JSONArray dataArray = new JSONArray(comment_list);
			chatlist = new ArrayList<chatBackMessage>();
			for (int i = 0; i < dataArray.length(); i++) {

				JSONObject json = dataArray.getJSONObject(i);
				backMessage = new chatBackMessage(json);
				chatlist.add(backMessage);

			}
			// Orders comments by descending id: ids 3, 7, 5 end as 7, 5, 3.
			Collections.sort(chatlist, new ComparatorUser());

		}
	}

	class ComparatorUser implements Comparator<chatBackMessage> {
		@Override
		public int compare(chatBackMessage t1, chatBackMessage t2) {
			// Negative when t1 has the higher id, which puts t1 first.
			return t2.id - t1.id;
		}
	}

	public ArrayList<chatBackMessage> getChatlist() {
		return chatlist;
	}

	public void setChatlist(ArrayList<chatBackMessage> chatlist) {
		this.chatlist = chatlist;
	}

}
