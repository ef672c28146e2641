/*
 * Checks quick login against the local server. The package manager is given an installed
 * authorising activity that answers SsoHandler.ACTION_AUTHORIZE. A session for the account is
 * fetched from the server's login endpoint. Opening the visitor frame starts that authorisation
 * for a result, and the test answers it with the token and uid, then waits for WbSdk to report
 * quick login. A tab that needs a login then opens the quick login screen, where one tap signs the
 * account in.
 */
package com.sina.wbsupergroup.account.quicklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.wbsupergroup.foundation.account.quickauth.WbSdk;
import com.sina.wbsupergroup.foundation.account.quickauth.manager.SsoHandler;
import com.sina.wbsupergroup.main.MainFrameActivity;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Quick login: the visitor frame asks the Weibo app on the phone for its account; a later login
 * opens the quick login screen with that account, and one tap signs it in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void theWeiboAppsAccountSignsInWithOneTap() throws Exception {
        ContentServer server = AppServer.pointAppAtLocalServer();
        // the Weibo app is installed, signed in as Mia, and has an authorisation screen
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.AuthorizeActivity");
        // Registering the activity with a default-category filter for the action lets an intent
        // with that action resolve to it.
        pm.addActivityIfNotPresent(weibo);
        IntentFilter authorize = new IntentFilter(SsoHandler.ACTION_AUTHORIZE);
        authorize.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(weibo, authorize);
        // The token is a session the local server itself issued, so the later sign-in presents a
        // session that server knows.
        String token = weiboAppSession(server, "13800000001");

        screens.visitorFrame();
        Activity frame = screens.front();
        // By this point the visitor frame has started the authorisation; the shadow records the
        // request instead of launching anything.
        ShadowActivity.IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(SsoHandler.ACTION_AUTHORIZE, asked.intent.getAction());
        // Delivers the result the way the authorising app would, with access_token and uid extras.
        shadowOf(frame).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", token).putExtra("uid", "1001"));
        long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms for up to ten seconds; if quick login never turns on, the check after
        // the tap below fails.
        while (!WbSdk.isQuickLogin() && System.currentTimeMillis() < end) {
            screens.waitFor(100);
        }

        screens.tap("Me"); // a visitor's tab that needs a login
        assertEquals(QuickLoginActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia"));
        screens.tap("Log in as this account");
        assertEquals(MainFrameActivity.class, screens.front().getClass());
        assertEquals("1001", AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser().getUid());
    }

    /** The Weibo app's own sign-in: a session of the server for this account. */
    private static String weiboAppSession(ContentServer server, String account) throws Exception {
        // Logs in with the password value x for the given account.
        HttpURLConnection login = (HttpURLConnection) new URL(server.baseUrl() + "/2/account/login?u=" + account + "&p=x").openConnection();
        try (InputStream in = login.getInputStream()) {
            // try-with-resources closes the stream; only the gsid field of the JSON reply is used,
            // as the token.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("gsid");
        }
    }
}
