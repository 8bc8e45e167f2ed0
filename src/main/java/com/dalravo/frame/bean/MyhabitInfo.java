package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One habit of the habit list. A missing key keeps the earlier value.
 */
public class MyhabitInfo {
	public String hid;
	public String name;
	public String day_str;

	public void update(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("hid")) {
			hid = jsonObject.getString("hid");
		}
		if (jsonObject.has("name")) {
			name = jsonObject.getString("name");
		}
		if (jsonObject.has("day_str")) {
			day_str = jsonObject.getString("day_str");
		}
	}
}
