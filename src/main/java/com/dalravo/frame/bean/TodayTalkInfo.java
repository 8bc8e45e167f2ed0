/*
 * Holds one topic item copied from a flat JSON object by update; each key present overwrites its
 * field and absent keys keep their earlier values.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTalkInfo {
    public String cid;                    //        编号

    public String theme;                //        标题

    public String imgUrl;
    //图片网址

    public String brief;//        简介

    public String time;//        时间

    public String chapter_id;                    //       章节id

    public String chapter_name;                    //      章节名字

    public void update(JSONObject json) throws JSONException {
        if (json.equals(""))
            return;
        if (json.has("cid"))
            this.cid = json.getString("cid");
        // The key "title" fills theme, "pic" fills imgUrl and "add_time" fills time, so here field
        // names and keys differ.
        if (json.has("title"))
            this.theme = json.getString("title");
        if (json.has("pic"))
            this.imgUrl = json.getString("pic");
        if (json.has("brief"))
            this.brief = json.getString("brief");
        if (json.has("chapter_name"))
            this.chapter_name = json.getString("chapter_name");
        if (json.has("chapter_id"))
            this.chapter_id = json.getString("chapter_id");
        if (json.has("add_time"))
            this.time = json.getString("add_time");
    }
}
