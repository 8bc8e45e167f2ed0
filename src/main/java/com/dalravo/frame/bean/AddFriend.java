/*
 * Builds a friend-list entry from one JSON object. Each of six string keys is copied only when
 * present, so absent keys leave their field null. isselect always starts false.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriend {

	public String uid;
	public String truename;
	public String child_name;
	public String relation;
	public String add_time;
	public String avatar;
	public boolean isselect;

	/**
	 * Any JSONException from a getString call propagates out of the constructor, so no partly
	 * filled entry is returned.
	 */
	public AddFriend(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.equals("")) {
			isselect = false;
			if (jsonObject.has("uid")) {
				uid = jsonObject.getString("uid");
			}
			if (jsonObject.has("truename")) {
				truename = jsonObject.getString("truename");
			}
			if (jsonObject.has("relation")) {
				relation = jsonObject.getString("relation");
			}
			if (jsonObject.has("add_time")) {
				add_time = jsonObject.getString("add_time");
			}
			if (jsonObject.has("avatar")) {
				avatar = jsonObject.getString("avatar");
			}
			if (jsonObject.has("child_name")) {
				child_name = jsonObject.getString("child_name");
			}
		}
	}

}
