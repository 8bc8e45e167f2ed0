/*
 * Holds one selectable area entry whose id key depends on the tag given at construction. update
 * first reads the generic areaid and name. A tag of "School", "Class" or "Grade" then lets
 * school_id, class_id or grade_id override areaid.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo {

	public String areaid;
	private String tag;
	public String name;
	private String classname;

	public AreaInfo(String _tag, String _classname) {
		this.tag = _tag;
		this.classname = _classname;
	}

	public void update(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.equals("")) {
			if (jsonObject.has("areaid")) {
				areaid = jsonObject.getString("areaid");
			}
			if (jsonObject.has("name")) {
				name = jsonObject.getString("name");
			}
			if (tag == "School") {
				if (jsonObject.has("school_id")) {
					areaid = jsonObject.getString("school_id");
				}
			}
			if (tag == "Class") {
				if (jsonObject.has("name")) {
					// Concatenation adds no separator: a classname of "A" and a JSON name of "2"
					// give "A2".
					name = classname+jsonObject.getString("name");
				}
				if (jsonObject.has("class_id")) {
					areaid = jsonObject.getString("class_id");
				}
			}
			if (tag == "Grade") {
				if (jsonObject.has("grade_id")) {
					areaid = jsonObject.getString("grade_id");
				}
			}
		}
	}
}
