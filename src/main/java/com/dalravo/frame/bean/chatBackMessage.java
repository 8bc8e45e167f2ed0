/*
 * Holds one message with its sender's details, copied from a JSON object by the constructor; each
 * key present sets its field and absent keys leave null for strings and 0 for id and cid.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class chatBackMessage {


    public String uid;

    public String content;

    public int cid;

    public String add_time;

    public String avatar;

    public String wid;

    public String truename;

    public String relation;

    public String child_name;

    public int id;

    public chatBackMessage(JSONObject jsonObject) throws JSONException {
        // id and cid are read with getInt, so a value that cannot be read as a number makes the
        // constructor throw JSONException.
        if (jsonObject.has("id"))
            this.id = jsonObject.getInt("id");
        if (jsonObject.has("uid"))
            this.uid = jsonObject.getString("uid");
        if (jsonObject.has("content"))
            this.content = jsonObject.getString("content");
        if (jsonObject.has("add_time"))
            this.add_time = jsonObject.getString("add_time");
        if (jsonObject.has("avatar"))
            this.avatar = jsonObject.getString("avatar");
        if (jsonObject.has("wid"))
            this.wid = jsonObject.getString("wid");
        if (jsonObject.has("truename"))
            this.truename = jsonObject.getString("truename");
        if (jsonObject.has("relation"))
            this.relation = jsonObject.getString("relation");
        if (jsonObject.has("child_name"))
            this.child_name = jsonObject.getString("child_name");
        if (jsonObject.has("cid"))
            this.cid = jsonObject.getInt("cid");

    }


    /**
     * Leaves every field at null or 0, to be set later through the public fields.
     */
    public chatBackMessage() {

    }
}
