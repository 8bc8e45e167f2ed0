/*
 * Copies the name key from a JSON object on each update, keeping the previous name when the key is
 * absent.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyhabitsDetailInfo {
	public String name;

	public void update(JSONObject jsonObject) throws JSONException {
		if(!jsonObject.equals("")){
			if (jsonObject.has("name")) {
				name = jsonObject.getString("name");
			}
		}
	}
}
