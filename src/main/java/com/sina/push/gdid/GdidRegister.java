/*
 * Holds the device fields for a gdid registration request and handles its result. startRegister
 * runs a GdidRegisterTask on a new thread, which reads this object's fields and preferences and
 * calls onGdidReceived once the server returns an identifier. A non-empty identifier is saved in
 * PreferenceUtil, broadcast to the app's own package and reported as GDID_SUCCESS; an empty or
 * null one is reported as GDID_FAIL.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.service.message.GdidServiceMsg;
import com.sina.push.utils.AppConfig2;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushUtils;
import com.sina.push.utils.event.ReportCenter;

/**
 * 请求gdid模块
 */
public class GdidRegister {
    /**
     * Static, so a non-empty AppConfig2.gdidRegisterUrl applied by any constructor call replaces
     * it for every later request.
     */
    static String registerUrl = "https://api.example/2/push/register";
    String deviceKey, appId, oaid, gdid;

    Context context;
    PreferenceUtil preferences;
    private String clientUa;
    private long registerTime;

    public GdidRegister(Context context, String deviceKey, String appId, String oaid, String gdid, String ua, long registerTime) {
        this.context = context;
        this.preferences = PreferenceUtil.getInstance(context);
        this.deviceKey = deviceKey;
        this.appId = appId;
        this.oaid = oaid;
        this.gdid = gdid;
        if(!TextUtils.isEmpty(AppConfig2.gdidRegisterUrl))
            registerUrl = AppConfig2.gdidRegisterUrl;
        clientUa = ua;
        this.registerTime = registerTime;
    }

    /**
     * 开始请求获取Gdid
     */
    public void startRegister() {
        // No thread is started and no request is made when the app id is in range.
        if (!PushUtils.isAppIdInRange(context)) {
            Thread runner = new Thread(new GdidRegisterTask(this));
            runner.setName("RegisterGdid thread");
            runner.start();
        }
    }

    /**
     * gdid获取成功的回调函数，向sdk发送gdid并记录状态
     */
    final void onGdidReceived(String gdid, Context context) {
        // Only a non-empty gdid updates the preferences and is broadcast; the success time is
        // wall-clock milliseconds.
        if (gdid != null && gdid.length() > 0) {
            LogUtil.verbose("mpsChannel.operate:params=" + gdid);
            LogUtil.info("onCatchGdid gdid:" + gdid);
            if(gdid.length() > 0){
                //记录状态
                this.preferences.setGdidRegisterSuccess(true);
                this.preferences.setLastGdidSuccessTime(System.currentTimeMillis());
                this.preferences.setGdid(gdid);

                LogUtil.debug("onCatchGdid gdid config success");
                //构造服务消息
                GdidServiceMsg msg = new GdidServiceMsg();
                msg.setAppId(this.preferences.getAppid());
                msg.setGdid(gdid);
                LogUtil.debug("onCatchGdid gdid config a service message");
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.putExtra("action", 10003);
                intent.putExtra("KEY_MSG_GDID", msg.getParams());
                // The broadcast is limited to the app's own package and its action is suffixed
                // with the app id, so only matching receivers get the gdid under KEY_MSG_GDID.
                intent.setAction("com.sina.push.msg.broadcast." + preferences.getAppid());
                context.sendBroadcast(intent);

                //上报统计事件
                ReportCenter.getInstance().report("GDID_SUCCESS");
                LogUtil.debug("send gdid msg broadcast!");

            }

        } else {
            ReportCenter.getInstance().report("GDID_FAIL", "gdid返回数据为空");
        }
    }

}
