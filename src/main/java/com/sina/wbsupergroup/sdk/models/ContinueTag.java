/*
 * Holds a pic, a title and a scheme string. It fills them from JSON through the setters and writes
 * them back out with toJson. The getters return "" for null, and toJson reads through them, so a
 * round trip turns missing fields into empty strings.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinueTag extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 7527254212143507042L;
    public String pic;
    public String title;
    public String scheme;

    /**
     * Leaves all three fields null until set or parsed.
     */
    public ContinueTag() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A null input returns null, not this, so callers chaining on the result must check
            // for it.
            return null;
        }
        setTitle(jsonObject.optString("title"));
        setPic(jsonObject.optString("pic"));
        setScheme(jsonObject.optString("scheme"));
        return this;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads through the getters so that null fields are written as "" instead of being
            // dropped from the object.
            jsonObject.put("title", getTitle());
            jsonObject.put("pic", getPic());
            jsonObject.put("scheme", getScheme());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public ContinueTag(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ContinueTag(String jsonStr) {
        super(jsonStr);
    }

    public String getPic() {
        if (pic == null) {
            return "";
        }
        return pic;
    }

    public String getScheme() {
        if (scheme == null) {
            return "";
        }
        return scheme;
    }

    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
