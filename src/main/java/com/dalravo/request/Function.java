package com.dalravo.request;

import org.json.JSONObject;

/**
 * One activity of the activity lists, read from an item of the server's "list". Missing keys
 * give "". isselect marks it chosen for sharing.
 */
public class Function {
	public String aid;
	public String title;
	public String pic;
	public String price;
	public String distance;
	public String collect_num;
	public String comment_num;
	public String sign_num;
	public String start_date;
	public String end_date;
	public boolean isselect = false;

	public Function(JSONObject json) {
		aid = json.optString("aid");
		title = json.optString("title");
		pic = json.optString("pic");
		price = json.optString("price");
		distance = json.optString("distance");
		collect_num = json.optString("collect_num");
		comment_num = json.optString("comment_num");
		sign_num = json.optString("sign_num");
		start_date = json.optString("start_date");
		end_date = json.optString("end_date");
	}
}
