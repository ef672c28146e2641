/*
 * Persists two values in the "syschannel" PushPreferences store, opened with mode 0. The first is
 * an int bind option read by each channel's isEnable check. The second is the last bind request,
 * serialized to JSON. Saving and loading the request each also send a stats report carrying the
 * raw string. A missing option reads as 0, and a missing request reads as an empty string, which
 * getOldRequest turns into null.
 */
package com.sina.weibo.unifypushsdk.syschannel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.unifypushsdk.BindExtraRequest;
import com.sina.weibo.unifypushsdk.PushPreferences;
import com.sina.weibo.unifypushsdk.StatsReporter;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

public class SCSPHelper {
    public static final String TAG = "SCSPHelper";
    public static final String KEY_PUSH_BIND_OPTION = "key_push_bind_option";
    public static final String KEY_PUSH_BIND_REQUEST = "key_push_bind_request";

    public static PushPreferences getSPManager(Context context) {
        return PushPreferences.getInstance(context, "syschannel",
                0);
    }

    public static void saveBindOption(Context context, int bindOption) {
        PushPreferences pushPreferences = getSPManager(context);
        pushPreferences.putInt(KEY_PUSH_BIND_OPTION, bindOption);

    }

    public static int getBindOption(Context context) {
        PushPreferences pushPreferences = getSPManager(context);
        // Returns 0 when no option has been saved yet.
        return pushPreferences.getInt(KEY_PUSH_BIND_OPTION, 0);
    }


    /**
     * The stats report goes out before the empty check, so even an empty serialization is
     * reported. An empty string is never written, which leaves the previously saved request in
     * place.
     */
    public static void saveBindRequest(Context context, BindExtraRequest request) {
        String requestString = BindExtraRequest.toJson(request);
        PushLogUtil.i(TAG, "saveBindRequest result:" + requestString);
        Bundle extras = new Bundle();
        extras.putString("newRequestString", requestString);
        StatsReporter.report(context, "SaveNewRequest", extras);
        if (!TextUtils.isEmpty(requestString)) {
            saveBindRequestToSP(context, requestString);
        }
    }

    public static BindExtraRequest getOldRequest(Context context) {
        String oldRequestString = getBindRequestFromSP(context);
        PushLogUtil.i(TAG, "getOldRequest oldRequestString:" + oldRequestString);
        Bundle extras = new Bundle();
        extras.putString("oldRequestString", oldRequestString);
        StatsReporter.report(context, "GetOldRequest", extras);
        // An empty or absent stored value returns null without parsing. Any other string is handed
        // to BindExtraRequest.fromJson as is.
        if (TextUtils.isEmpty(oldRequestString)) {
            return null;
        }
        return BindExtraRequest.fromJson(oldRequestString);
    }


    /**
     * Overwrites the earlier value. Unlike saveBindRequest, it writes whatever it is given,
     * including an empty string.
     */
    public static void saveBindRequestToSP(Context context, String bindRequest) {
        PushPreferences pushPreferences = getSPManager(context);
        pushPreferences.putString(KEY_PUSH_BIND_REQUEST,
                bindRequest);
    }

    /**
     * Yields an empty string when no request has been stored.
     */
    public static String getBindRequestFromSP(Context context) {
        PushPreferences pushPreferences = getSPManager(context);
        return pushPreferences.getString(KEY_PUSH_BIND_REQUEST, "");
    }

}
