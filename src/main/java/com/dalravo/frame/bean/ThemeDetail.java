/*
 * Holds one lesson topic's detail, read by update from the object under the "data" key; input
 * without "data" changes nothing, and each key present overwrites its field.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDetail {
    public String cid;                        //     功课编号

    public String title;                    //     功课名字

    public String chapter_id;                    //     章节号

    public String chapter_name;                    //     章节名称

    public String content;                    //     功课具体内容

    public String pic;                    //     图片地址

    /**
     * update never sets time, so it keeps whatever a caller assigns.
     */
    public String time;                    //     时间

    public void update(JSONObject jsonObj) throws JSONException {
        if(jsonObj.has("data")){
            // A "data" value that is not an object makes getJSONObject throw JSONException to the
            // caller.
            JSONObject json = jsonObj.getJSONObject("data");
            if(json.equals(""))
                return;
            if(json.has("cid"))
                this.cid = json.getString("cid");
            if(json.has("title"))
                this.title = json.getString("title");
            if(json.has("pic"))
                this.pic = json.getString("pic");
            if(json.has("content"))
                this.content = json.getString("content");
            if(json.has("chapter_name"))
                this.chapter_name = json.getString("chapter_name");
            if(json.has("chapter_id"))
                this.chapter_id = json.getString("chapter_id");
        }
    }
}
