package com.sina.wbsupergroup.foundation.notification;

import static org.junit.Assert.assertEquals;

import com.sina.wbsupergroup.account.AccountActivity;
import com.sina.wbsupergroup.settings.about.AboutSettingActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pushed message shows as a notification; its tap opens its route, for a visitor after the login it waits for. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void aPushedMessageShowsAndItsTapOpensTheRouteAfterLogin() throws Exception {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame();
        // what the push receiver (UnifiedPushMsgReceiver) does with a message for the app
        PushData data = new PushData();
        data.initFromJsonObject(new JSONObject("{\"mps\":{\"title\":\"New reply\",\"content\":\"Mia replied to you\"},"
                + "\"extra\":{\"_acts\":\"wbchaohua://setting/about\"}}"));
        NotificationHelper.Companion.getInstance().show(data);

        screens.tapNotification("Mia replied to you");
        assertEquals(AccountActivity.class, screens.front().getClass());
        screens.tap("#tv_login_more_questions").type("#etLoginUsername", "13800000001").type("#etPwd", "mia-pass")
                .tap("#protocol_check_box").tap("#bnLogin");
        assertEquals(AboutSettingActivity.class, screens.front().getClass());
    }
}
