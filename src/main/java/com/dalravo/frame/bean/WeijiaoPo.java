/*
 * Holds one item built in a single step by the constructor from a JSON object; each key present
 * sets its field, and any absent key leaves the Java default of null, 0 or false.
 */
package com.dalravo.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeijiaoPo {
    /**
     * Read with getBoolean, which throws JSONException on a value it cannot read as a boolean, and
     * the constructor passes that on.
     */
    public boolean zanFlag;

    public WeijiaoPo(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has("id"))
            this.id = jsonObject.getString("id");
        if(jsonObject.has("title"))
            this.title = jsonObject.getString("title");
        if(jsonObject.has("photoUrl"))
            this.photoUrl = jsonObject.getString("photoUrl");
        if(jsonObject.has("photoUrl2"))
            this.photoUrl2 = jsonObject.getString("photoUrl2");
        if(jsonObject.has("viewUrl"))
            this.viewUrl = jsonObject.getString("viewUrl");
        if(jsonObject.has("remark"))
            this.remark = jsonObject.getString("remark");
        if(jsonObject.has("createDate"))
            this.createDate = jsonObject.getLong("createDate");
        if(jsonObject.has("updateDate"))
            this.updateDate = jsonObject.getLong("updateDate");
        if(jsonObject.has("zanCount"))
            this.zanCount = jsonObject.getInt("zanCount");
        if(jsonObject.has("zanFlag"))
            this.zanFlag = jsonObject.getBoolean("zanFlag");
    }

    public int zanCount;
    public String id;

    public String title;

    public String photoUrl;

    public String photoUrl2;	//缩略图

    public String viewUrl;

    public String remark;

    public long updateDate;

    public long createDate;


}
