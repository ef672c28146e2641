package com.sina.wbsupergroup.sdk.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The act log that the server attaches to a card, button or share ("act_log"): a JSON object
 * kept as text, handed to LogHelper when the user acts on it.
 */
public class ActionLog implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;

    public ActionLog(String content) {
        this.content = content;
    }

    public ActionLog(JSONObject log) {
        this.content = log == null ? null : log.toString();
    }

    /** The log as a JSON object, or null when there is none or it is no JSON object. */
    public JSONObject getLog() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
