/*
 * Background service that turns a tapped notification into in-app navigation. onStartCommand looks
 * for the notification content action and reads the PushData extra stored under push_data. It
 * parses that extra's acts string as a URI and routes it through Router with a LoginInterceptor,
 * using the service itself as the navigation context. Binding returns no interface, and after
 * handling, the start is passed on to the base class's onStartCommand.
 */
package com.sina.wbsupergroup.foundation.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.router.LoginInterceptor;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseService;
import com.sina.weibo.wcff.log.LogInfo;
import com.sina.weibo.wcff.utils.IntentUtils;

public class MessageCenterProcessService extends BaseService {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding yields no interface; work arrives through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 5146, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Null intents and other actions go straight to the base class.
        if (intent != null && "com.sina.wbsupergroup.ACTION_NOTIFICATION_CONTENT_INTENT".equals(intent.getAction())) {
            handleNotificationIntent(this, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleNotificationIntent(WeiboContext context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5147, new Class[]{WeiboContext.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        PushData data = IntentUtils.getExtra(intent, "push_data", PushData.class);
        if (data == null) {
            return;
        }
        String acts = data.getActs();
        if (TextUtils.isEmpty(acts)) {
            return;
        }
        Uri uri = Uri.parse(acts);
        if (uri.isHierarchical()) {
            Router.getInstance().build(uri).addInterceptor(new LoginInterceptor()).navigation(context);
        }
    }

    @Override
    public LogInfo createLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5148, new Class[0], LogInfo.class);
        if (result.isSupported) {
            return (LogInfo) result.result;
        }
        LogInfo log = new LogInfo();
        // Fixed page id attached to this service's log record.
        log.setPageId("30000284");
        return log;
    }
}
