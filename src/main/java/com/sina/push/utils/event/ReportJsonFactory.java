/*
 * Builds the JSON body of one connection report: it copies the step, state, error, request id and
 * start time from a ReportData and adds the app id, aid and gdid kept by PreferenceUtil, plus the
 * send time.
 */
package com.sina.push.utils.event;

import android.content.Context;

import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.event.model.ReportData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The json of one connection report: the step, its state and error, and the app and device it
 * comes from.
 */
class ReportJsonFactory {

    static JSONObject create(Context context, ReportData data) throws JSONException {
        // Without a context there are no stored ids to read, so no report is built and the caller
        // gets null.
        if (context == null) {
            return null;
        }
        PreferenceUtil preferences = PreferenceUtil.getInstance(context);
        JSONObject json = new JSONObject();
        json.put("process", data.getProcess());
        json.put("status", data.getStatus());
        json.put("error_msg", data.getErrorMsg());
        json.put("req_id", data.getReqId());
        json.put("init_at", data.getInitAt());
        json.put("appid", preferences.getAppid());
        json.put("aid", preferences.getAid());
        json.put("gdid", preferences.getGdid());
        // The send time is in whole seconds: 5999 ms becomes 5.
        json.put("report_at", System.currentTimeMillis() / 1000);
        return json;
    }
}
