/*
 * Holds one downloadable package entry read with opt getters: a missing version becomes 0 and
 * missing strings become empty, and the remote task skips entries with an empty URL.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

public class EmotionRemotePackage extends JsonDataObject {
    public long version;
    public String download_url;
    public String id;

    public EmotionRemotePackage(String jsonData) {
        super(jsonData);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        version = jsonObject.optInt("version");
        download_url = jsonObject.optString("download_url");
        id = jsonObject.optString("id");
        return this;
    }
}
