/*
 * Adapts the vivo PushClient to the SysChannel interface: isEnable reads the stored bind option,
 * bindSysChannel initializes the client and turns push on, and unBindSysChannel turns it off.
 * Successful binding hands the registration id to SysChannelCenter, the same path
 * VivoMessageReceiver uses, and both bind and unbind send a StatsReporter event.
 */
package com.sina.weibo.unifypushsdk.vivopush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.unifypushsdk.StatsReporter;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.syschannel.SCSPHelper;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.syschannel.model.SysType;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class VivoSysChannel implements SysChannel {

    public final static String TAG = "VivoChannel";




    public VivoSysChannel(String appId, String appKey) {
    }

    @Override
    public boolean isEnable(Context context) {
        // Enabled unless the FLAG_VIVO bit is set in the bind option read through SCSPHelper.
        return SysType.isVIVOOn(SCSPHelper.getBindOption(context));
    }
    @Override
    public void bindSysChannel(final Context context) {
        PushLogUtil.d(TAG + " bindSysChannel");
        try {
            //初始化
            PushClient.getInstance(context).initialize();
        } catch (VivoPushException e) {
            // An init failure is only logged; turnOnPush is still called below.
            PushLogUtil.e("Vivo Push Client init error", e);
        }
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                PushLogUtil.i(TAG, "bindSysChannel->onStateChanged, i =" + i);

                Bundle params = new Bundle();
                params.putString("syschannel", "Vivo");
                params.putString("state", String.valueOf(i));

                //0成功其他失败
                if (i != 0) {
                    PushLogUtil.i(TAG, "bindSysChannel fail, i =" + i);
                } else {

                    // Reached only for state 0: the regId is read back from the client and added
                    // to the report, and forwarded to SysChannelCenter only when non-empty.
                    String regId = PushClient.getInstance(context).getRegId();
                    PushLogUtil.i(TAG, "bindSysChannel success,regId = " + regId);
                    params.putString("regId", regId);
                    if (!TextUtils.isEmpty(regId)) {
                        SysChannelCenter.getInstance(context).onReceiveRegid(context, regId, null, UnifiedPushClient.getVivoBid());
                    }
                }
                // Sent for every state, so failures are reported with just syschannel and state.
                StatsReporter.report(context, "BindVivoChannel", params);
            }
        });
    }

    @Override
    public void unBindSysChannel(Context context) {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                if (i != 0) {
                    PushLogUtil.i(TAG, "unBindSysChannel fail, i =" + i);
                } else {
                    PushLogUtil.i(TAG, "unBindSysChannel success");

                }
            }
        });
        // Reported as soon as turnOffPush is called, without waiting for the callback, so the
        // event does not show whether unbinding succeeded.
        StatsReporter.report(context, "UnBindVivoChannel", null);
    }
}
