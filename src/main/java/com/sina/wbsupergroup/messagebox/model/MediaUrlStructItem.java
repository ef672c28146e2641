/*
 * Holds one media entry's url and type, read from the "url" and "type" keys of a JSON object.
 */
package com.sina.wbsupergroup.messagebox.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.a;

import java.io.Serializable;

import org.json.JSONObject;

public class MediaUrlStructItem extends a implements Serializable {
    private String url;
    private String type;

    public MediaUrlStructItem() {}

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public a initFromJsonObject(JSONObject object) {
        url = object.optString("url");
        type = object.optString("type");
        return this;
    }

    public MediaUrlStructItem(JSONObject object) throws WeiboParseException {
        super(object);
    }
}
