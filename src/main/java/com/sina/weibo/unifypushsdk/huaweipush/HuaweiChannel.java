/*
 * Fetches a Huawei push token on a background thread for the stored appId and hands a non-empty
 * token to SysChannelCenter as the registration id, together with the Huawei bid. Every bind
 * attempt, whether it succeeds, returns an empty token or throws, ends in one BindHUAWEIChannel
 * stats report. isEnable reads the saved bind option through SCSPHelper and SysType, and unbinding
 * only sends a stats report.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.sina.weibo.unifypushsdk.StatsReporter;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SCSPHelper;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.syschannel.model.SysType;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

public class HuaweiChannel implements SysChannel {
    public String appId;

    public HuaweiChannel(String appId, String key) {
        this.appId = appId;
    }

    @Override
    public void bindSysChannel(final Context context) {
        PushLogUtil.d("HUAWEIChannel bindSysChannel appId=" + appId);

        // The token fetch runs on a new thread, so bindSysChannel returns at once. Its result
        // reaches the rest of the SDK only through onReceiveRegid and the stats report, and each
        // call starts another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                try {
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        extras.putString("token", token);
                        SysChannelCenter.getInstance(context).onReceiveRegid(context, token, null, UnifiedPushClient.getHuaweiBid());
                    } else {
                        extras.putString("token", "token is empty");
                    }

                } catch (Exception e) {
                    PushLogUtil.e("huawei gettoken err:" + e.getMessage());
                    // The exception message may be null. The report below still goes out, because
                    // it sits after the try block.
                    extras.putString("error", e.getMessage());
                }
                // These keys are added on every path, so each report names the channel and appId
                // whatever the outcome.
                extras.putString("syschannel", "huawei");
                extras.putString("appId", appId);
                StatsReporter.report(context, "BindHUAWEIChannel", extras);
            }
        }).start();


    }

    @Override
    public boolean isEnable(Context context) {
        int bindOption = SCSPHelper.getBindOption(context);
        return SysType.isHUAWEIOn(bindOption);
    }

    @Override
    public void unBindSysChannel(Context context) {
        Bundle extras = new Bundle();
        extras.putString("appId", appId);
        StatsReporter.report(context, "UnBindHUAWEIChannel", extras);
    }
}
