/*
 * Tests the account-and-security screen: its rows for the signed-in user, the phone-number row
 * that opens a web page, and the account-deletion page. submit posts the deletion form the way the
 * in-app browser does. It first waits until the browser's cookie store holds the active session,
 * then posts the password to the local server with those cookies and returns the reply body. After
 * a successful deletion, the next screen that calls the server shows the deleted-account notice.
 * Confirming that notice returns the app to the visitor frame, and the same password no longer
 * gets past the login screen.
 */
package com.sina.wbsupergroup.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.CookieManager;

import com.sina.wbsupergroup.main.VisitorFrameActivity;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Settings → Account and security: the phone-number page, and deleting the account on its page. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeManagerActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void showsTheUserAndOpensThePhoneNumberPage() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().signIn().route("wbchaohua://setting").tap("Account and security");
        assertEquals(AccountSafeManagerActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia\n手机号码\n注销账号"));

        screens.tap("手机号码");
        // The intent URI carries the address of the opened page; the activity class goes in the
        // failure message with it.
        String opened = screens.front().getIntent().toUri(0);
        assertTrue(screens.front().getClass() + " " + opened, opened.contains("security.weibo.com/mobile/index"));
    }

    @Test
    public void theDeletePageTakesOnlyThePasswordThenTheAppSignsOut() throws IOException {
        ContentServer server = AppServer.pointAppAtLocalServer();
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        screens.visitorFrame().signIn().route("wbchaohua://setting").tap("Account and security").tap("注销账号");
        String page = screens.front().getIntent().toUri(0);
        assertTrue(page, page.contains("security.weibo.com/logout/notice"));

        // A wrong password is refused by the page, and the account stays usable: Privacy still
        // loads its settings afterwards.
        String answer = submit(server, screens, "wrong");
        assertTrue(answer, answer.contains("The password is wrong"));
        // The two backs leave the web page and then the security screen, returning to settings
        // where the Privacy row is.
        screens.back().back().tap("Privacy");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Anyone can comment on my posts"));

        screens.back().tap("Account and security").tap("注销账号");
        answer = submit(server, screens, "mia-pass");
        assertTrue(answer, answer.contains("Your account was deleted"));
        // the next call with the deleted account's session is refused: the app says so and signs out
        screens.back().back().tap("Privacy");
        assertTrue(screens.visibleText(), screens.visibleText().contains("This account was deleted"));
        // Confirming the notice completes the sign-out, so the visitor frame comes to the front
        // with a visitor account type.
        screens.tap("OK");
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
        assertEquals(AccountManager.TYPE_VISITOR_USER, accounts.getAccountType());

        // The deleted account's password login must keep the login screen in front instead of
        // reaching the main frame.
        screens.route("wbchaohua://login").tap("#tv_login_more_questions").type("#etLoginUsername", "13800000001")
                .type("#etPwd", "mia-pass").tap("#protocol_check_box").tap("#bnLogin");
        assertEquals(AccountActivity.class, screens.front().getClass());
    }

    /** The page's form, posted as the in-app browser posts it (with the page's cookies). */
    static String submit(ContentServer server, Screens screens, String password) throws IOException {
        // Only the path of this address is used; below, it is appended to the local server's base
        // URL.
        String url = "https://security.weibo.com/logout/notice";
        // the browser loads the signed-in account's cookies when it opens
        String session = AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser().getGsid();
        // Polls up to 50 times at 100 ms, about five seconds, for a cookie string containing the
        // gsid. String.valueOf turns a null cookie string into "null", so contains cannot throw.
        // If the wait runs out, the post goes ahead anyway.
        for (int i = 0; i < 50 && !String.valueOf(CookieManager.getInstance().getCookie(".weibo.com")).contains(session); i++) {
            screens.waitFor(100);
        }
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + Uri.parse(url).getPath()).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Sends the cookies read from the store, so the post carries the same session the page
        // holds.
        post.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(".weibo.com"));
        try (OutputStream out = post.getOutputStream()) {
            // The body is one urlencoded field; encoding the password keeps characters such as &
            // or = inside its value.
            out.write(("password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException from getInputStream on an error status, so a
        // refused post fails the calling test instead of returning text.
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
