/*
 * Runs the bind request off the main thread. It reads the gdid and public token from PushCenter
 * and posts them with the app id, both uids and the device info. The bind relation is stored only
 * on a 0 result. The result code is then reported to the app on every path.
 */
package com.sina.weibo.unifypushsdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.sina.weibo.unifypushsdk.utils.PushLogUtil;
import com.sina.weibo.unifypushsdk.utils.UPConstant;

import org.json.JSONObject;

/**
 * Binds the user (uid1, and the user logging out as uid2) and the user's token to this device's
 * gdid on the push server. The result goes to the app as a unified message: channel_mps,
 * msg_type 20001, key_mps_result_code (0 bound).
 */
class BindUserTask extends AsyncTask<Void, Void, Integer> {
    public static final String TAG = "BindUserTask";
    /**
     * True only while the request is in flight. It is cleared in finally, so it is false again
     * after a failed post. It is shared by all instances and volatile so that other threads see
     * the change.
     */
    static volatile boolean isRunning;

    private final Context context;
    private final String uid;
    private final String logoutUid;

    BindUserTask(Context context, String uid) {
        this(context, uid, null);
    }

    BindUserTask(Context context, String uid, String logoutUid) {
        // Keeps the application context where there is one, so a task that outlives a screen does
        // not hold on to it.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.uid = uid;
        this.logoutUid = logoutUid;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        isRunning = true;
        PushCenter center = PushCenter.getInstance(context);
        String gdid = center.getGdid();
        PushParams params = new PushParams();
        params.setAppId(UnifiedPushClient.getAppId());
        params.setGdid(gdid);
        params.setUid1(uid);
        params.setUid2(logoutUid);
        params.setUa(PushUtils.getDeviceInfo(context));
        params.setToken(center.getPubToken());
        // -1 stands for any failure. A thrown post or parse leaves it as -1, and a response
        // without a result field also gives -1.
        int result = -1;
        try {
            String response = PushHttpManager.post(UPConstant.MAPI_SERVER_HOST + "/2/pushservices/bind",
                    params.toBundle(), context);
            result = new JSONObject(response).optInt("result", -1);
            if (result == 0) {
                // The relation is built from the gdid read before the post and the login uid, not
                // from logoutUid.
                center.setBindRelation(PushCenter.buildBindRelation(gdid, uid));
            }
        } catch (Exception e) {
            PushLogUtil.e(TAG, "bind failed: " + e.getMessage());
        } finally {
            isRunning = false;
        }
        // Sent on failure too, with -1, so the app hears back after every attempt.
        Bundle message = new Bundle();
        message.putString("key_channel_name", "channel_mps");
        message.putInt("msg_type", 20001);
        message.putInt("key_mps_result_code", result);
        UnifiedPushClient.sendUnifiedMsg(context, message);
        return result;
    }
}
