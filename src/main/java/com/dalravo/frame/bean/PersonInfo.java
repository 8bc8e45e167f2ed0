/*
 * Refreshes a user profile from a response object whose fields sit under a "data" key; without
 * that key update changes nothing. Present keys overwrite string fields, and gender also sets a
 * display sex. gotye_group_id becomes a long with a fallback of 0, and weibo is kept both as raw
 * JSON text and as an array of pic strings. Absent keys keep their previous values, so one
 * instance can take partial updates.
 */
package com.dalravo.frame.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo {
	public String uid;
	public String mobile;
	public String truename;
	public String sex;
	public String gender;
	public String avatar;
	public String city_name;
	public String city_id;
	public String child_name;
	public String relation;
	public String school_name;
	public String school_id;
	public String class_name;
	public String class_id;
	public String press_name;
	public String is_holiday;
	public String grade_name;
	public String money;
	public String weibo_background;
	public String weibo;
	public String[] weiboArray;
	public String grade_id;
	public String yw_press_name;
	public String sx_press_name;
	public String yy_press_name;
	public String isFriend;
	/**
	 * 0 when the JSON value is the text "null" or blank; otherwise the parsed long.
	 */
	public long gotyeGroupId;
	public String gotye_group_name;

	public void update(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("data")) {
			// getJSONObject throws JSONException when data is not an object, aborting update
			// before any field changes.
			JSONObject json = jsonObject.getJSONObject("data");
			if (!json.equals("")) {
				if (json.has("is_friend")) {
					isFriend = json.getString("is_friend");
				}
				if (json.has("gotye_group_id")) {
					// The string form is checked first so that "null" or "  " map to 0 instead of
					// getLong throwing; "12345" becomes 12345L.
					if (json.getString("gotye_group_id").equals("null") || json.getString("gotye_group_id").trim().equals("")) {
						gotyeGroupId = 0;
					} else {
						gotyeGroupId = json.getLong("gotye_group_id");
					}
				}
				if (json.has("gotye_group_name")) {
					gotye_group_name = json.getString("gotye_group_name");
				}
				if (json.has("uid")) {
					uid = json.getString("uid");
				}
				if (json.has("mobile")) {
					mobile = json.getString("mobile");
				}
				if (json.has("truename")) {
					truename = json.getString("truename");
				}
				if (json.has("gender")) {
					gender = json.getString("gender");
					// Only "0" and "1" set sex; any other gender value, such as "2", leaves sex as
					// it was.
					if ((!gender.equals("")) && (gender.equals("0"))) {
						sex = "女";
					} else if ((!gender.equals(""))
							&& (gender.equals("1"))) {
						sex = "男";
					}
				}
				if (json.has("avatar")) {
					avatar = json.getString("avatar");
				}
				if (json.has("city_name")) {
					city_name = json.getString("city_name");
				}
				if (json.has("city_id")) {
					city_id = json.getString("city_id");
				}
				if (json.has("child_name")) {
					child_name = json.getString("child_name");
				}
				if (json.has("relation")) {
					relation = json.getString("relation");
				}
				if (json.has("school_name")) {
					school_name = json.getString("school_name");
				}
				if (json.has("school_id")) {
					school_id = json.getString("school_id");
				}
				if (json.has("class_name")) {
					class_name = json.getString("class_name");
				}
				if (json.has("class_id")) {
					class_id = json.getString("class_id");
				}
				if (json.has("press_name")) {
					press_name = json.getString("press_name");
				}
				if (json.has("yw_press_name")) {
					yw_press_name = json.getString("yw_press_name");
				}
				if (json.has("sx_press_name")) {
					sx_press_name = json.getString("sx_press_name");
				}
				if (json.has("yy_press_name")) {
					yy_press_name = json.getString("yy_press_name");
				}
				if (json.has("is_holiday")) {
					is_holiday = json.getString("is_holiday");
				}
				if (json.has("grade_name")) {
					grade_name = json.getString("grade_name");
				}
				if (json.has("grade_id")) {
					grade_id = json.getString("grade_id");
				}
				if (json.has("money")) {
					money = json.getString("money");
				}
				if (json.has("weibo_background")) {
					weibo_background = json.getString("weibo_background");
				}
				if (json.has("weibo")) {
					// weibo holds a JSON array in string form. The field keeps that raw text, and
					// weiboArray gets one slot per element.
					JSONArray array = new JSONArray(json.getString("weibo"));
					weibo = json.getString("weibo");
					weiboArray = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject1 = new JSONObject(
								array.getJSONObject(i).toString());
						// Elements without pic leave a null slot, so [{pic:a},{},{pic:c}] gives
						// [a, null, c].
						if (jsonObject1.has("pic")) {
							weiboArray[i] = jsonObject1.getString("pic");
						}

					}
				}

			}
		}
	}
}
