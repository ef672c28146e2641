/*
 * Receives the vivo registration id callback, passes a usable id to SysChannelCenter along with
 * UnifiedPushClient.getVivoBid(), and reports the event to StatsReporter.
 */
package com.sina.weibo.unifypushsdk.vivopush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.unifypushsdk.StatsReporter;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = "VivoMessageReceiver";

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushLogUtil.d(TAG, "onReceiveRegId: s = " + regId);
        // Empty or null ids are not forwarded, but the stats report below is still sent with
        // whatever regId arrived.
        if (!TextUtils.isEmpty(regId)) {
            SysChannelCenter.getInstance(context).onReceiveRegid(context, regId, null, UnifiedPushClient.getVivoBid());
        }
        Bundle params = new Bundle();
        params.putString("syschannel", "Vivo");
        params.putString("onReceiveRegId", regId);
        StatsReporter.report(context, "VivoMessageReceiver", params);
    }


}
