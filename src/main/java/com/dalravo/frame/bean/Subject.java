/*
 * Holds one lesson with links to its previous and next chapters, filled by update from the object
 * under the "data" key. When "data" is absent nothing changes; otherwise each key present
 * overwrites its field and absent keys keep their earlier values.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Subject {
    public int cid;                        //     功课编号

    public String name;                    //     功课名字

    public String title;                    //     标题

    public String pic;                    //     图片地址

    public String need_lesson;                    //     名额

    public String brief;                    //     课程介绍

    public String chapter_path;                    //     章节课程主题

    /**
     * The chapter links are ints, so they stay 0 until a response supplies them.
     */
    public int prev_chapter_cid;                    //     上一章功课编号

    public int next_chapter_cid;                //     下一章功课编号

    public String chapter_name;                //     章节名

    public String content_url;                //     功课内容

    public void update(JSONObject json) throws JSONException {
        if(json.has("data")){
            // getJSONObject throws JSONException when "data" is not an object, and update passes
            // that on to its caller.
            JSONObject content = json.getJSONObject("data");
            if(content.equals(""))
                return;
            if(content.has("cid"))
                this.cid = content.getInt("cid");
            if(content.has("name"))
                this.name = content.getString("name");
            if(content.has("title"))
                this.title = content.getString("title");
            if(content.has("pic"))
                this.pic = content.getString("pic");
            if(content.has("need_lesson"))
                this.need_lesson = content.getString("need_lesson");
            if(content.has("brief"))
                this.brief = content.getString("brief");
            if(content.has("chapter_path"))
                this.chapter_path = content.getString("chapter_path");
            if(content.has("prev_chapter_cid"))
                this.prev_chapter_cid = content.getInt("prev_chapter_cid");
            if(content.has("next_chapter_cid"))
                this.next_chapter_cid = content.getInt("next_chapter_cid");
            if(content.has("chapter_name"))
                this.chapter_name = content.getString("chapter_name");
            if(content.has("content_url"))
                this.content_url = content.getString("content_url");
        }
    }
}
