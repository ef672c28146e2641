/*
 * Implements the system-channel contract with the Xiaomi push sdk. Binding registers with the app
 * id and key, then passes a regid the sdk already holds on to SysChannelCenter with the MIUI bid.
 * Unbinding unregisters. Both steps report a stats event.
 */
package com.sina.weibo.unifypushsdk.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.unifypushsdk.StatsReporter;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SCSPHelper;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.syschannel.model.SysType;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi system push channel: registers with the Xiaomi sdk and binds its regid.
 */
public class MiChannel implements SysChannel {
    public String appId;
    public String appKey;

    public MiChannel(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void bindSysChannel(Context context) {
        MiPushClient.registerPush(context, appId, appKey);
        // An empty regid is not forwarded, so the center hears only of a regid the sdk has at this
        // point.
        String regId = MiPushClient.getRegId(context);
        if (!TextUtils.isEmpty(regId)) {
            SysChannelCenter.getInstance(context).onReceiveRegid(context, regId, null, UnifiedPushClient.getMiuiBid());
        }
        // Reported whether or not a regid was found.
        StatsReporter.report(context, "BindMIUIChannel", null);
    }

    @Override
    public boolean isEnable(Context context) {
        // Decided by the stored bind option, not by the device, so the channel is enabled only
        // when that option has MIUI switched on.
        return SysType.isMIUIOn(SCSPHelper.getBindOption(context));
    }

    @Override
    public void unBindSysChannel(Context context) {
        MiPushClient.unregisterPush(context);
        StatsReporter.report(context, "UnBindMIUIChannel", null);
    }
}
