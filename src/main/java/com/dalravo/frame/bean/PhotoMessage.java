/*
 * Holds one shared class photo entry and fills its public fields from a JSON object through
 * update, which copies only the keys that are present and leaves every other field at its earlier
 * value. Image addresses can arrive three ways: a single "pic" value, a "photo_list" array of
 * objects that each carry "pic", and a "pics" string split on the pipe character.
 */
package com.dalravo.frame.bean;

import com.frame.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoMessage {
    public String cid;                            //     班级编号

    public String sid;                            //     班级图片分享编号

    public String photourl;                        //     图片地址

    public String avatar;                        //     头像

    public String is_mine;                        //     是否为用户分享的照片[1.是，0.否]

    public String truename;                        //     真实姓名

    public String uid;

    public String id;

    public String content;
    public String[] photo_list;
    public String[] photoUrl;
    public String pics;
    /**
     * update never sets filename; it is only written and read through its accessors.
     */
    private String filename;




    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }





    public void update(JSONObject jsonObj) throws JSONException {
        if (jsonObj.equals("")) {
            return;
        }
        if (jsonObj.has("sid")) {
            this.sid = jsonObj.getString("sid");
        }
        if (jsonObj.has("add_time")) {
            this.add_time = jsonObj.getString("add_time");
        }
        if (jsonObj.has("pic")) {
            // The JSON key "pic" fills photourl, so here the key and the field name differ.
            this.photourl = jsonObj.getString("pic");
        }
        if (jsonObj.has("cid")) {
            this.cid = jsonObj.getString("cid");
        }
        if (jsonObj.has("avatar")) {
            this.avatar = jsonObj.getString("avatar");
        }
        if (jsonObj.has("is_mine")) {
            this.is_mine = jsonObj.getString("is_mine");
        }
        if (jsonObj.has("truename")) {
            this.truename = jsonObj.getString("truename");
        }
        if (jsonObj.has("content")) {
            this.content = jsonObj.getString("content");
        }
        if (jsonObj.has("uid")) {
            this.uid = jsonObj.getString("uid");
        }
        if (jsonObj.has("id")) {
            this.id = jsonObj.getString("id");
        }


        if (jsonObj.has("photo_list")) {
            // The array is rebuilt from the value's text, and photo_list is replaced by a new
            // array of the same length, so any earlier list is dropped.
            JSONArray photolist = new JSONArray(jsonObj.getString("photo_list"));
            photo_list = new String[photolist.length()];
            for (int k = 0; k < photolist.length(); k++) {
                JSONObject obj = new JSONObject(photolist.get(k).toString());
                String p = obj.getString("pic");
                // A slot whose pic fails the Utils.isNULL check stays null, so the array length
                // matches the JSON array but can hold gaps.
                if (!Utils.isNULL(p)) {
                    photo_list[k] = p;
                }
            }
        }

        if (jsonObj.has("pics")) {
            pics = jsonObj.getString("pics");
            if (!Utils.isNULL(pics)) {
                // For example "a.jpg|b.jpg" gives photoUrl ["a.jpg", "b.jpg"]; the pipe is escaped
                // because split takes a regular expression. If pics fails the check, photoUrl
                // keeps its earlier value.
                photoUrl = pics.split("\\|");
            }
        }
    }

    /**
     * Set by update from the "add_time" key.
     */
    public String add_time;


}
