/*
 * Registers with the OPPO push SDK on a new background thread, using the stored app key and
 * secret, and reacts through an anonymous callback. On a successful registration with non-empty
 * content, that content goes to SysChannelCenter as the registration id with the OPPO bid, and any
 * successful registration is reported as BindOPPOChannel. The remaining callbacks only log.
 * unBindSysChannel unregisters from the SDK and reports an event with no extras.
 */
package com.sina.weibo.unifypushsdk.oppopush;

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

import oppopushcallback.OppoPushCallback;
import oppopushsdk.OppoPushSdk;

public class OppoChannel implements SysChannel {
    /**
     * Log tag used by bindChannel and onRegister. The other log calls in this class use the
     * untagged overload.
     */
    public static final String TAG = "OPPOChannel";

    /**
     * Set from the constructor's first argument, which IOppoPushImpl fills with appId.
     */
    public String appKey;

    public String appSecret;

    public OppoChannel(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public void bindSysChannel(final Context context) {


        // Each call starts a separate thread, so binding twice triggers two registrations with the
        // SDK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bindChannel(context);
            }
        }).start();


    }

    @Override
    public boolean isEnable(Context context) {
        int bindOption = SCSPHelper.getBindOption(context);
        return SysType.isOPPOOn(bindOption);
    }

    @Override
    public void unBindSysChannel(Context context) {
        // Unregistering runs on the caller's thread, unlike binding, and the stats report is sent
        // regardless of the later onUnRegister result.
        OppoPushSdk.unregister();
        StatsReporter.report(context, "UnBindOPPOChannel", null);
    }

    private void bindChannel(final Context context) {
        PushLogUtil.d(TAG, "OPPOChannel bindSysChannel appKey=" + appKey);

        // The callback captures the context passed to bindSysChannel. onRegister uses its
        // application context for the registration-id hand-off and the original context for
        // reporting.
        OppoPushSdk.register(context, appKey, appSecret, new OppoPushCallback() {

            @Override
            public void onGetNotificationStatus(int code, int status) {
                // Only the pair code 0 and status 0 is logged as normal. Any other combination is
                // logged as an error, and nothing else happens.
                if ((code == 0) && (status == 0)) {
                    PushLogUtil.d("通知状态正常: code=" + code + ",status=" + status);
                } else {
                    PushLogUtil.d("通知状态错误: code=" + code + ",status=" + status);
                }
            }

            @Override
            public void onGetPushStatus(int code, int status) {
                if ((code == 0) && (status == 0)) {
                    PushLogUtil.d("Push状态正常: code=" + code + "," + "status=" + status);
                } else {
                    PushLogUtil.d("Push状态错误: code=" + code + "," + "status=" + status);
                }
            }

            @Override
            public void onRegister(int responseCode, String content, String appKey, String appSecret) {
                // A nonzero code is only logged. No registration id is delivered and no stats
                // report is sent for failed registrations.
                if (responseCode == 0) {
                    PushLogUtil.d(TAG, "onRegister responseCode=" + responseCode + " content=" + content);
                    // For example, responseCode 0 with empty content forwards no registration id,
                    // but the BindOPPOChannel report below is still sent, with empty content.
                    if (responseCode == 0 && !TextUtils.isEmpty(content)) {
                        SysChannelCenter.getInstance(context.getApplicationContext()).onReceiveRegid(context.getApplicationContext(), content, null, UnifiedPushClient.getOppoBid());
                    }

                    Bundle extras = new Bundle();
                    extras.putString("syschannel", "OPPO");
                    // OppoChannel.this is required because the callback's appKey and appSecret
                    // parameters shadow the fields.
                    extras.putString("appKey", OppoChannel.this.appKey);
                    extras.putString("appSecret", OppoChannel.this.appSecret);
                    extras.putString("responseCode", String.valueOf(responseCode));
                    extras.putString("content", content);
                    StatsReporter.report(context, "BindOPPOChannel", extras);

                } else {
                    PushLogUtil.d("注册失败: code=" + responseCode + ",msg=" + content);
                }
            }

            @Override
            public void onUnRegister(int responseCode, String content, String unRegId) {
                if (responseCode == 0) {
                    PushLogUtil.d("注销成功: code=" + responseCode);
                } else {
                    PushLogUtil.d("注销失败: code=" + responseCode);
                }
            }

            @Override
            public void onError(int responseCode, String content, String appKey, String appSecret) {
                // Errors are logged only. No retry or report follows.
                PushLogUtil.d("onError: onError code : " + responseCode + "   message : " + content);
            }

            @Override
            public void onSetPushTime(int code, String content) {
                PushLogUtil.d("SetPushTime: code=" + code + ",result:" + content);
            }
        });
    }
}
