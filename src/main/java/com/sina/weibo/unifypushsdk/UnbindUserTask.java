/*
 * Posts the unbind request on a background thread with the app id, gdid, uid, device info and
 * public token from PushCenter. The server's result code is returned, or -1 on any exception.
 * Unlike binding, it sets no running flag and sends the app no message.
 */
package com.sina.weibo.unifypushsdk;

import android.content.Context;
import android.os.AsyncTask;

import com.sina.weibo.unifypushsdk.utils.PushLogUtil;
import com.sina.weibo.unifypushsdk.utils.UPConstant;

import org.json.JSONObject;

/**
 * Unbinds the user from this device on the push server and forgets the bind relation.
 */
class UnbindUserTask extends AsyncTask<Void, Void, Integer> {
    public static final String TAG = "UnbindUserTask";

    private final Context context;
    private final String uid;

    UnbindUserTask(Context context, String uid) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.uid = uid;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        PushCenter center = PushCenter.getInstance(context);
        PushParams params = new PushParams();
        params.setAppId(UnifiedPushClient.getAppId());
        params.setGdid(center.getGdid());
        params.setUid1(uid);
        params.setUa(PushUtils.getDeviceInfo(context));
        params.setToken(center.getPubToken());
        try {
            String response = PushHttpManager.post(UPConstant.MAPI_SERVER_HOST + "/2/pushservices/unbind",
                    params.toBundle(), context);
            // A response without a result field gives -1, the same as a failure.
            int result = new JSONObject(response).optInt("result", -1);
            if (result == 0) {
                // Only a 0 result clears the relation. Any other result leaves the old one in
                // place.
                center.setBindRelation("");
            }
            return result;
        } catch (Exception e) {
            PushLogUtil.e(TAG, "unbind failed: " + e.getMessage());
            return -1;
        }
    }
}
