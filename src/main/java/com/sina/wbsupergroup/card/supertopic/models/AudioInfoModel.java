/*
 * Carries an audio clip's URL and duration plus an optional ActionLog, parsed from JSON either by
 * Gson through the SerializedName keys or by initFromJsonObject. The duration is kept as a string,
 * exactly as it appears in the payload.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioInfoModel extends JsonDataObject implements Serializable {

    @SerializedName("audio_url")
    private String audioUrl;
    @SerializedName("audio_duration")
    private String audioDuration;
    @SerializedName("actionlog")
    private ActionLog mActionLog;

    public AudioInfoModel(String json) {
        super(json);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        audioUrl = jsonObject.optString("audio_url");
        audioDuration = jsonObject.optString("audio_duration");
        // actionlog is optional: when it is absent or not an object, mActionLog is left untouched,
        // which is null on a fresh instance, so callers of getmActionLog must handle null.
        JSONObject actionlogObject = jsonObject.optJSONObject("actionlog");
        if (actionlogObject != null) {
            mActionLog = new ActionLog(actionlogObject);
        }

        return this;
    }

    public AudioInfoModel(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public ActionLog getmActionLog() {
        return mActionLog;
    }

    public void setmActionLog(ActionLog mActionLog) {
        this.mActionLog = mActionLog;
    }
}
