/*
 * Holds aid, title, pic and brief strings. update overwrites each one only when its key is in the
 * JSON object, so absent keys keep earlier values.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentingInfo {
	public String aid;
	public String title;
	public String pic;
	public String brief;

	public void update(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.equals("")) {
			if (jsonObject.has("aid")) {
				aid = jsonObject.getString("aid");
			}
			if (jsonObject.has("title")) {
				title = jsonObject.getString("title");
			}
			if (jsonObject.has("pic")) {
				pic = jsonObject.getString("pic");
			}
			if (jsonObject.has("brief")) {
				brief = jsonObject.getString("brief");
			}
		}
	}
}
