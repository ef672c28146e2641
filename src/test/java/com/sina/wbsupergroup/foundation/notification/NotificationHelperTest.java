package com.sina.wbsupergroup.foundation.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.foundation.router.CopySupportInterceptor;
import com.sina.wbsupergroup.foundation.router.QuickLoginInterceptor;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pushed message shows as a notification; its tap opens the message's route, through login
 * for a visitor.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void pushedMessageShowsAndItsTapOpensTheRouteBehindLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what WeiboApplication.onCreate does before any screen (WeiboApplication is not in the build yet)
        AppServer.pointAppAtLocalServer();
        Utils.init(app);
        MMKV.initialize(app);
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
        Router.getInstance().init(new Configurations.Builder()
                .addRoutes(ConfigRouteTable.getRoutes())
                .addGlobalInterceptors(Arrays.asList(new QuickLoginInterceptor(), new CopySupportInterceptor()))
                .build());
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        while (accounts.getAccountType() == AccountManager.TYPE_ACTIVE_USER) {
            accounts.logout();
        }

        PushData data = new PushData();
        data.initFromJsonObject(new org.json.JSONObject("{\"mps\":{\"title\":\"New reply\",\"content\":\"Mia replied to you\"},"
                + "\"extra\":{\"_acts\":\"wbchaohua://setting/about\"}}"));
        NotificationHelper.Companion.getInstance().show(data);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New reply", shadowOf(notification).getContentTitle().toString());
        assertEquals("Mia replied to you", shadowOf(notification).getContentText().toString());

        // the tap goes to MessageCenterReceiver, which routes the message's scheme; a visitor signs in first
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.wbsupergroup.account.AccountActivity", login.getComponent().getClassName());
        android.content.Intent destination = login.getParcelableExtra("dest_intent");
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity", destination.getComponent().getClassName());
    }
}
