/*
 * Reacts to push SDK broadcast extras in two independent steps. It first branches on the "action"
 * int, turning a pushed packet into a notification or storing a new gdid and rebinding. Then, for
 * the "channel_mps" channel only, it branches on "msg_type" and records bind results. The action
 * step runs whatever the channel name is. State that outlives one broadcast lives only in the MMKV
 * flags has_bind_uid and has_bind_push_channel.
 */
package com.sina.wbsupergroup.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sina.push.response.PushDataPacket;
import com.sina.wbsupergroup.foundation.notification.NotificationHelper;
import com.sina.wbsupergroup.foundation.notification.PushData;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.unifypushsdk.PushCenter;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.PhoneSystemUtil;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push sdk's messages and gdid, and the unified push results: of those it only acts
 * on extras whose key_channel_name is "channel_mps".
 */
public class UnifiedPushMsgReceiver extends BroadcastReceiver {

    private static final String TAG = "push_log";
    private static final boolean LOG_ENABLE = false;
    private static final int RESULT_SUCCESS = 0;

    public UnifiedPushMsgReceiver() {
    }

    /**
     * Names the vendor push channel for the log event. The checks run in order, so the first
     * matching vendor test wins, and a device matching none reports "others".
     */
    private String getPushChannel() {
        String channel = "others";
        if (PhoneSystemUtil.isEmui()) {
            channel = "huawei_push";
        } else if (PhoneSystemUtil.isVivo()) {
            channel = "vivo_push";
        } else if (PhoneSystemUtil.isOppo()) {
            channel = "oppo_push";
        } else if (PhoneSystemUtil.isMiui()) {
            channel = "xiaomi_push";
        }
        return channel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The push sdk hands the app the messages left to it (action 10001) and the device's
                // gdid (action 10003); a message becomes a notification, a gdid rebinds the user.
                int mpsAction = bundle.getInt("action");
                if (mpsAction == 10001) {
                    PushDataPacket packet = bundle.getParcelable("KEY_MSG_MPS_PUSH_DATA");
                    if (packet != null) {
                        NotificationHelper.Companion.getInstance().show(new PushData(packet.getSrcJson()));
                    }
                } else if (mpsAction == 10003) {
                    Bundle gdidMessage = bundle.getBundle("KEY_MSG_GDID");
                    PushCenter.getInstance(context).setRecvMpsGdid(gdidMessage.getString("gdid"));
                    PushCenter.getInstance(context).refreshBindIfNeeded();
                }
                // getString gives null for a missing key, and putting the constant first in equals
                // keeps that from throwing. Any other name skips both msg_type checks below.
                String name = bundle.getString("key_channel_name");
                if ("channel_mps".equals(name)) {
                    if (bundle.getInt("msg_type") == 20001) {
                        // getInt returns 0 for an absent key, and 0 equals RESULT_SUCCESS. A
                        // bundle without key_mps_result_code therefore counts as a success here.
                        if (bundle.getInt("key_mps_result_code") == RESULT_SUCCESS) {
                            // The flag is written before the request is queued, so it stays set
                            // even if the post later fails.
                            MMKV.defaultMMKV().encode("has_bind_uid", true);
                            // 请求服务端解绑所有设备
                            ExtendedAsyncTask<Object, Object, Object> asyncTask = new ExtendedAsyncTask<Object, Object, Object>() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    RequestParam.Builder builder = new RequestParam.Builder();
                                    builder.setUrl("http://api.example/operation/push/unbindall");
                                    try {
                                        // This runs on a LOW_IO worker from ConcurrentManager,
                                        // keeping the post off the thread that delivers onReceive.
                                        // Its result is discarded, and any Throwable is caught, so
                                        // a failed post has no effect here.
                                        AppCore.getInstance().getAppManager(NetWorkManager.class).post(builder.build());
                                    } catch (Throwable tr) {
                                    }
                                    return null;
                                }
                            };
                            ConcurrentManager.getInsance().execute(asyncTask, AsyncUtils.Business.LOW_IO);
                        }
                    }

                    if (bundle.getInt("msg_type") == 20002) {
                        //绑定设备token后发送log日志，当前设备token没有注册时才会发送
                        if (!MMKV.defaultMMKV().decodeBool("has_bind_push_channel", false)) {
                            // Only a successful bind, meaning result code 0 and
                            // key_mps_result_is_bind true, sends the event. Any other result
                            // leaves the flag false, so a later success can still log.
                            if (bundle.getInt("key_mps_result_code") == RESULT_SUCCESS && bundle.getBoolean("key_mps_result_is_bind")) {
                                JSONObject object = new JSONObject();
                                try {
                                    // A JSONException only skips the remaining field, and the
                                    // event is still logged with whatever was put.
                                    object.put("push_channel", getPushChannel());
                                    object.put("android_version", Build.VERSION.SDK_INT);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LogHelper.log(context, "5651", object);
                                // The flag is set after logging. Once it is true, later 20002
                                // results skip this block entirely.
                                MMKV.defaultMMKV().encode("has_bind_push_channel", true);
                            }
                        }
                    }
                }
            }
        }
    }
}
