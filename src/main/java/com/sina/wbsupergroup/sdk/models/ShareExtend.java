/*
 * Share details (count, url, icon, title, desc) are read from a JSON object by initFromJsonObject.
 * A missing key leaves count at 0 and the other fields as empty strings, which is what org.json's
 * opt methods return.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareExtend extends JsonDataObject implements Serializable {
    public int count;
    public String url;
    public String icon;
    public String title;
    public String desc;

    public ShareExtend() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        count = jsonObject.optInt("count");
        url = jsonObject.optString("url");
        icon = jsonObject.optString("icon");
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        return this;
    }

    public ShareExtend(String jsonStr) {
        super(jsonStr);
    }

    public ShareExtend(JSONObject jsonObj) {
        super(jsonObj);
    }
}
