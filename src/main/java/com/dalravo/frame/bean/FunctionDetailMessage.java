/*
 * Parses a detail record from a JSON object in its constructor. Each sign_list entry becomes a
 * signMessage in signarray, and img_list objects yield pic strings. The pipe-separated pics string
 * is split into photoUrl, and every other key present is copied as a string. Missing keys leave
 * their fields null, except signarray, which starts as an empty list.
 */
package com.dalravo.frame.bean;

import com.frame.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionDetailMessage {

	
	public String is_sign;
	public String[] img_list;
	/**
	 * Initialised at declaration so it is never null; it stays empty when sign_list is absent or
	 * has no elements.
	 */
	public ArrayList<signMessage> signarray = new ArrayList<signMessage>();
	public String uid;
	public String sign_num;
	public String truename;
	public String[] sign_list;
	public String tel;
	public String lng;
	public String aid;
	public String is_collect;
	public String end_date;
	public String title;
	public String lat;
	public String is_finish;
	public String is_offical;
	public String view_num;
	public String pic;
	public String avatar;
	public String sponsor;
	public String content;
	public String price;
	public String address;
	public String comment_num;
	public String city_code;
	public String start_date;
	public String pics;
	public String[] photoUrl;


	public FunctionDetailMessage(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("sign_list")) {
			// Each sign_list element is reparsed from its string form into a JSONObject and handed
			// to signMessage, then appended in JSON order.
			JSONArray array = new JSONArray(jsonObject.getString("sign_list"));
			sign_list = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject2 = new JSONObject(array.get(i).toString());
				signMessage sign_messages = new signMessage(jsonObject2);
				signarray.add(sign_messages);
			}
		}
		if (jsonObject.has("img_list")) {
			JSONArray array = new JSONArray(jsonObject.getString("img_list"));
			img_list = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject2 = new JSONObject(array.get(i).toString());
				// A missing pic key throws JSONException and aborts the whole constructor. A pic
				// flagged by Utils.isNULL leaves its slot null, so img_list keeps the JSON length.
				String pic = jsonObject2.getString("pic");
				if (!Utils.isNULL(pic))
					img_list[i] = pic;
			}
		}
		if (jsonObject.has("pics")) {
			pics = jsonObject.getString("pics");
			// Splits on a literal bar, escaped for the regex that split uses, so "x.png|y.png"
			// gives two entries.
			if (!Utils.isNULL(pics))
				photoUrl = pics.split("\\|");
		}
		if (jsonObject.has("is_sign")) {
			is_sign = jsonObject.getString("is_sign");
		}
		if (jsonObject.has("uid")) {
			uid = jsonObject.getString("uid");
		}
		if (jsonObject.has("sign_num")) {
			sign_num = jsonObject.getString("sign_num");
		}
		if (jsonObject.has("truename")) {
			truename = jsonObject.getString("truename");
		}
		if (jsonObject.has("tel")) {
			tel = jsonObject.getString("tel");
		}
		// Coordinates stay strings here; no numeric parsing or range check happens.
		if (jsonObject.has("lng")) {
			lng = jsonObject.getString("lng");
		}
		if (jsonObject.has("aid")) {
			aid = jsonObject.getString("aid");
		}
		if (jsonObject.has("is_collect")) {
			is_collect = jsonObject.getString("is_collect");
		}
		if (jsonObject.has("end_date")) {
			end_date = jsonObject.getString("end_date");
		}
		if (jsonObject.has("title")) {
			title = jsonObject.getString("title");
		}
		if (jsonObject.has("lat")) {
			lat = jsonObject.getString("lat");
		}
		if (jsonObject.has("is_finish")) {
			is_finish = jsonObject.getString("is_finish");
		}
		if (jsonObject.has("is_offical")) {
			is_offical = jsonObject.getString("is_offical");
		}
		if (jsonObject.has("view_num")) {
			view_num = jsonObject.getString("view_num");
		}
		if (jsonObject.has("pic")) {
			pic = jsonObject.getString("pic");
		}
		if (jsonObject.has("avatar")) {
			avatar = jsonObject.getString("avatar");
		}
		if (jsonObject.has("sponsor")) {
			sponsor = jsonObject.getString("sponsor");
		}
		if (jsonObject.has("content")) {
			content = jsonObject.getString("content");
		}
		if (jsonObject.has("price")) {
			price = jsonObject.getString("price");
		}
		if (jsonObject.has("address")) {
			address = jsonObject.getString("address");
		}
		if (jsonObject.has("comment_num")) {
			comment_num = jsonObject.getString("comment_num");
		}
		if (jsonObject.has("city_code")) {
			city_code = jsonObject.getString("city_code");
		}
		if (jsonObject.has("start_date")) {
			start_date = jsonObject.getString("start_date");
		}
	}

}
