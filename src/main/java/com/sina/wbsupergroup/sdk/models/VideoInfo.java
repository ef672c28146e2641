/*
 * Holds one video's picture id, expire time, object id and URL, read from a JSON object with
 * optString, so missing keys become "".
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoInfo extends JsonDataObject implements Serializable{
    public String picId;
    public String videoTime;
    public String videoId;
    public String videoUrl;

    public VideoInfo() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        this.picId = jsonObject.optString("pic_id");
        // The field names differ from the JSON keys: videoTime comes from "video_expire_time" and
        // videoId from "video_object_id".
        this.videoTime = jsonObject.optString("video_expire_time");
        this.videoId = jsonObject.optString("video_object_id");
        this.videoUrl = jsonObject.optString("video_url");
        return this;
    }

    public VideoInfo(String json) {
        super(json);
    }

    public VideoInfo(JSONObject o) {
        super(o);
    }
}
