/*
 * Holds a scheme, a normal URL, a pressed URL and a length for an icon. It is filled either from a
 * JSONObject through parse or by Gson, which maps the JSON key length onto mLength.
 */
package com.sina.weibo.wcff.account.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class Icon extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -6084656942576743753L;
    String scheme;
    String url;
    String url_pressed;
    @SerializedName("length")
    private float mLength;

    public Icon() {
    }

    public Icon(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public Icon initFromJsonObject(JSONObject jsonObject) {
        return parse(jsonObject);
    }

    /**
     * For a null map, returns null and leaves the fields untouched. Otherwise it overwrites all
     * four fields and returns this. optString yields an empty string for an absent key, and length
     * falls back to 0 when it is missing or not a number.
     */
    protected Icon parse(JSONObject map) {
        if (map == null) {
            return null;
        }
        scheme = map.optString("scheme");
        url = map.optString("url");
        url_pressed = map.optString("url_pressed");
        mLength = (float) (map.optDouble("length", 0));
        return this;
    }

    public float getLength() {
        return mLength;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlPressed() {
        return url_pressed;
    }


    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlPressed(String url_pressed) {
        this.url_pressed = url_pressed;
    }

}
