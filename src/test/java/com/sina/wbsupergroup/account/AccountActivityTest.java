/*
 * Drives three sign-in paths end to end against a local server through the Screens helper: a phone
 * number with a text code, a protected account that must confirm its login with a code, and a
 * password login that stops for a picture code. Each test first points the app at the local
 * server. It then checks which activity is in front and which uid AccountManager holds as the
 * active user. The after-hook signs out after each test.
 */
package com.sina.wbsupergroup.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.main.MainFrameActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login from the visitor frame with a text code, the login protection of a protected account, and the picture code. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own Screens.
     */
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void aPhoneAndTheTextCodeSignInAndOpenTheMainFrame() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().route("wbchaohua://login");
        screens.type("#et_phone", "13800000003").tap("#protocol_check_box").tap("Get the code");
        assertEquals(VerifySmsCodeActivity.class, screens.front().getClass());
        // The visible text is passed as the failure message, so a failed match shows what the
        // screen held; the number appears grouped in the sent notice.
        assertTrue(screens.visibleText(), screens.visibleText().contains("sent to +86 138 0000 0003"));

        screens.type("#verification_code", "123456");
        // Typing the six digits submits the code with no further tap before the main frame is
        // expected in front.
        assertEquals(MainFrameActivity.class, screens.front().getClass());
        assertEquals("1003", AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser().getUid());
    }

    @Test
    public void aProtectedAccountConfirmsTheLoginWithACodeSentToItsPhone() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().signIn("13800000002", "leo-pass");
        assertEquals(VerifyAccountSafeActivity.class, screens.front().getClass());
        // Even though the password was accepted, the app still counts as a visitor until the code
        // is confirmed.
        assertEquals(AccountManager.TYPE_VISITOR_USER, AppCore.getInstance().getAppManager(AccountManager.class).getAccountType());

        screens.tap("Get the code").type("#verification_code", "123456");
        assertEquals(MainFrameActivity.class, screens.front().getClass());
        assertEquals("1002", AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser().getUid());
    }

    @Test
    public void aPasswordLoginThatAsksForThePictureCodeGoesOnWithTheCodeTyped() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().signIn("13800000004", "sam-pass");
        assertEquals(AccountActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Please type the code in the picture"));

        screens.tap("OK");
        // Tapping OK with the code field empty must keep the account screen in front.
        assertEquals("an empty code is not sent", AccountActivity.class, screens.front().getClass());
        screens.type("#et_input", "x7k2").tap("OK");
        assertEquals(MainFrameActivity.class, screens.front().getClass());
        assertEquals("1004", AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser().getUid());
    }
}
