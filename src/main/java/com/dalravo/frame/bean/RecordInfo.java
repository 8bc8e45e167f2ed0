/*
 * Holds one measurement record (height, weight, age and the day's measurement text) as strings,
 * copied from a JSON object by update; any key that is absent leaves its field unchanged.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordInfo {
    public String height;                        //     身高

    public String weight;                    //     体重

    public String age;                    //     年龄

    public String today;                    //     测量信息

    public void update(JSONObject json) throws JSONException {
        if(json.equals(""))
            return;
        if(json.has("height"))
            this.height = json.getString("height");
        if(json.has("weight"))
            this.weight = json.getString("weight");
        if(json.has("age"))
            this.age = json.getString("age");
        if(json.has("today"))
            this.today= json.getString("today");
    }
}
