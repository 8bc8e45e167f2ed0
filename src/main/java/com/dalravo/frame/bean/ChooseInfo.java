/*
 * Fills press_id and name from a JSON object. Keys absent from the object keep their previous
 * values, so repeated update calls only overwrite what is present.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseInfo {

	public String press_id;

	public String name;

	public void update(JSONObject jsonObject) throws JSONException {

		if (!jsonObject.equals("")) {
			if (jsonObject.has("press_id")) {
				press_id = jsonObject.getString("press_id");
			}
			if (jsonObject.has("name")) {
				name = jsonObject.getString("name");
			}
		}
	}
}
