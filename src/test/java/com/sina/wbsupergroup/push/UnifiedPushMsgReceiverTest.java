package com.sina.wbsupergroup.push;

import static org.junit.Assert.assertEquals;

import com.sina.push.utils.MPSPContentProvider;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** Push from the app's start: the push service that the app's init starts delivers a message; it shows, its tap opens its route. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedPushMsgReceiverTest {
    @Test
    public void aPushForTheSignedInUserShowsAndItsTapOpensTheRoute() throws Exception {
        // a fresh install: no push aid or gdid yet
        MPSPContentProvider.getPreferences(RuntimeEnvironment.getApplication(), "sinapush_preference").edit().clear().commit();
        AppServer.pointAppAtLocalServer();
        JSONObject message = new JSONObject().put("msgid", "p1")
                .put("mps", new JSONObject().put("title", "New reply").put("content", "Leo replied to you").put("uniq_id", "p1"))
                .put("extra", new JSONObject().put("_acts", "wbchaohua://setting/about"));
        AppServer.pushGateway().push(message.toString(), "{\"handle_by_app\":\"1\"}");

        Screens screens = new Screens().visitorFrame().signIn();
        for (int i = 0; i < 100 && screens.notifications().isEmpty(); i++) {
            screens.waitFor(100);
        }

        screens.tapNotification("New reply");
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity", screens.front().getClass().getName());
    }
}
