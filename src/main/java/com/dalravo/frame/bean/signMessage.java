/*
 * Holds an avatar, uid and real name, each set by the constructor only when the JSON object
 * carries that key; the others stay null.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class signMessage {
    public String avatar;

    public String uid;

    public String truename;

    public signMessage(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has("avatar"))
            this.avatar = jsonObject.getString("avatar");
        if(jsonObject.has("uid"))
            this.uid = jsonObject.getString("uid");
        if(jsonObject.has("truename"))
            this.truename = jsonObject.getString("truename");
    }
}
