/*
 * Picks the push channel of the phone maker this device is detected as, and binds or unbinds it on
 * the caller's thread. When a token comes back, onReceiveRegid checks the request against the one
 * saved after the last successful bind. Only a changed request goes to bindExtra, which runs on a
 * new thread, posts it to the server, saves it only on success and then reports the result code to
 * the app.
 */
package com.sina.weibo.unifypushsdk.syschannel;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.unifypushsdk.BindExtraRequest;
import com.sina.weibo.unifypushsdk.HuaweiPushProxy;
import com.sina.weibo.unifypushsdk.MiPushProxy;
import com.sina.weibo.unifypushsdk.OppoPushProxy;
import com.sina.weibo.unifypushsdk.PushCenter;
import com.sina.weibo.unifypushsdk.PushHttpManager;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.unifypushsdk.VivoPushProxy;
import com.sina.weibo.unifypushsdk.syschannel.model.SysType;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;
import com.sina.weibo.unifypushsdk.utils.UPConstant;

import org.json.JSONObject;

/**
 * The phone maker's channel of this device: registerPush binds the channel of the detected
 * maker (or unbinds it when switched off); onReceiveRegid binds the maker's token to this
 * device on the push server, once per changed request. The result goes to the app as a unified
 * message: channel_mps, msg_type 20002, key_mps_result_code and key_mps_result_is_bind.
 */
public class SysChannelCenter {
    public static final String TAG = "SysChannelCenter";
    /**
     * Created lazily under the class lock in getInstance. The last bound request is kept through
     * SCSPHelper, not in this object.
     */
    private static SysChannelCenter instance;

    private SysChannelCenter() {
    }

    public static synchronized SysChannelCenter getInstance(Context context) {
        if (instance == null) {
            instance = new SysChannelCenter();
        }
        return instance;
    }

    /**
     * Returns null when the detected type has no case here or when the maker's proxy returns no
     * entry, so a device without that maker's module gets no channel. Each maker takes its own
     * appid and key from UnifiedPushClient, but the Vivo channel is made with both null.
     */
    private SysChannel getSysChannel(Context context) {
        switch (SysType.detectSysType(context)) {
            case SYS_TYPE_HUAWEI:
                return HuaweiPushProxy.getHuaweiPush() == null ? null : HuaweiPushProxy.getHuaweiPush()
                        .getHuaweiChannel(UnifiedPushClient.getHuaweiAppid(), null);
            case SYS_TYPE_MIUI:
                return MiPushProxy.getMiPush() == null ? null : MiPushProxy.getMiPush()
                        .getMiChannel(UnifiedPushClient.getMiuiAppid(), UnifiedPushClient.getMiuiAppkey());
            case SYS_TYPE_OPPO:
                return OppoPushProxy.getOppoPush() == null ? null : OppoPushProxy.getOppoPush()
                        .getOppoChannel(UnifiedPushClient.getOppoAppKey(), UnifiedPushClient.getOppoAppSecret());
            case SYS_TYPE_VIVO:
                return VivoPushProxy.getVivoPush() == null ? null : VivoPushProxy.getVivoPush()
                        .getVivoChannel(null, null);
            default:
                return null;
        }
    }

    public void registerPush(Context context) {
        SysChannel channel = getSysChannel(context);
        PushLogUtil.d(TAG, "registerPush channel=" + channel);
        // With no channel, neither bind nor unbind is attempted.
        if (channel == null) {
            return;
        }
        // isEnable decides the direction, so the same call binds a switched-on channel and unbinds
        // a switched-off one.
        if (channel.isEnable(context)) {
            channel.bindSysChannel(context);
        } else {
            channel.unBindSysChannel(context);
        }
    }

    public void onReceiveRegid(final Context context, String regid, String extraid, int bid) {
        final BindExtraRequest request = BindExtraRequest.createBindRequest(bid, regid, extraid,
                UnifiedPushClient.getUid(context));
        request.setGdid(PushCenter.getInstance(context).getGdid());
        // Skips a regid the request judges invalid. It also skips a request equal (by equals) to
        // the one saved after the last successful bind, so an unchanged request is never posted
        // twice.
        if (!request.isRegidValid() || request.equals(SCSPHelper.getOldRequest(context))) {
            return;
        }
        // bindExtra blocks on the network post, so it runs on a new thread and onReceiveRegid
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bindExtra(context, request);
            }
        }).start();
    }

    private void bindExtra(Context context, BindExtraRequest request) {
        Bundle params = new Bundle();
        params.putString("app_id", UnifiedPushClient.getAppId());
        params.putString("gdid", request.getGdid());
        params.putString("uid", request.getUid());
        params.putString("bid", String.valueOf(request.getBid()));
        params.putString("regid", request.getRegid());
        params.putString("extraid", request.getExtraid());
        // Stays -1 when the post or the JSON parse throws, or when the response has no result
        // field; only 0 counts as success.
        int result = -1;
        try {
            String response = PushHttpManager.post(UPConstant.MAPI_SERVER_HOST + "/2/pushservices/bind_extra",
                    params, context);
            result = new JSONObject(response).optInt("result", -1);
            if (result == 0) {
                // Because the request is saved only on success, a failed bind is posted again the
                // next time the same regid arrives.
                SCSPHelper.saveBindRequest(context, request);
            }
        } catch (Exception e) {
            PushLogUtil.e(TAG, "bind extra failed: " + e.getMessage());
        }
        // Sent after the try in every case, on the bind thread, so the app also learns of failures
        // (code -1 or the server's code).
        Bundle message = new Bundle();
        message.putString("key_channel_name", "channel_mps");
        message.putInt("msg_type", 20002);
        message.putInt("key_mps_result_code", result);
        message.putBoolean("key_mps_result_is_bind", request.isBind());
        UnifiedPushClient.sendUnifiedMsg(context, message);
    }
}
