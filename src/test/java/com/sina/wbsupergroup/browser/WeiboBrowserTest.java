package com.sina.wbsupergroup.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sina.wbsupergroup.browser.view.WeiboWebView;
import com.sina.weibo.lightning.browser.R;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser opened by route: the page, its title, and the schemes a page may load. */
@RunWith(RobolectricTestRunner.class)
public class WeiboBrowserTest {
    private static final String PAGE = "https://huati.weibo.cn/h5/bridge.html";
    /**
     * Set on every openBrowser call and null before the first one.
     */
    static ContentServer server;

    /** The app from its start to the visitor frame, then the link. */
    static Screens openBrowser(String route) {
        // Points the app at a local server, then goes from the app's start to the visitor frame
        // before following the route.
        server = AppServer.pointAppAtLocalServer();
        return new Screens().visitorFrame().route(route);
    }

    static WebView findWebView(Screens screens) {
        return findWebView(screens.front());
    }

    static WebView findWebView(android.app.Activity browser) {
        // Searches only the direct children of webview_container and returns the first
        // WeiboWebView; a container without one fails the test.
        android.view.ViewGroup container = browser.findViewById(R.id.webview_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WeiboWebView) {
                return (WebView) container.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    @Test
    public void routeLoadsThePageAndShowsItsTitle() {
        Screens screens = openBrowser("wbchaohua://browser?url=" + Uri.encode(PAGE));
        assertTrue(screens.front() instanceof WeiboBrowser);
        WebView web = findWebView(screens);
        // The browser loads exactly the decoded url parameter.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // Calling onPageStarted by hand acts as the page starting to load; the title bar then
        // shows a loading text.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        assertTrue(screens.visibleText(), screens.visibleText().contains("Loading"));

        // a plain web link opens in the in-app browser too
        screens.route(PAGE + "?from=link");
        assertEquals(PAGE + "?from=link", shadowOf(findWebView(screens)).getLastLoadedUrl());
    }

    @Test
    public void signedInPageGetsTheLoginCookie() {
        AppServer.pointAppAtLocalServer();
        // Removes cookies left by earlier tests, so the check cannot pass on an old value.
        CookieManager.getInstance().removeAllCookies(null);
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://browser?url=" + Uri.encode(PAGE));
        assertTrue(screens.front() instanceof WeiboBrowser);
        // the signed-in session, not the visitor's: the app writes the store on the main thread
        String sub = "SUB=" + AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser().getGsid();
        // Polls up to 50 times at 100 ms for the store to hold SUB with the active user's gsid;
        // String.valueOf turns a missing cookie into text.
        for (int i = 0; i < 50 && !String.valueOf(CookieManager.getInstance().getCookie(".weibo.cn")).contains(sub); i++) {
            screens.waitFor(100);
        }
        String cookie = CookieManager.getInstance().getCookie(".weibo.cn");
        // The SUBP cookie must be present as well as the session's SUB.
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains(sub) && cookie.contains("SUBP="));
    }

    @Test
    public void transparentBrowserHidesItsTitleBar() {
        Screens screens = openBrowser("wbchaohua://transparentbrowser?url=" + Uri.encode(PAGE));
        assertEquals(PAGE, shadowOf(findWebView(screens)).getLastLoadedUrl());
        // The transparent route leaves the tb_title view GONE.
        assertEquals(View.GONE, screens.front().findViewById(R.id.tb_title).getVisibility());
    }

    @Test
    public void closeSchemeFinishesTheBrowser() {
        Screens screens = openBrowser("wbchaohua://browser?url=" + Uri.encode(PAGE));
        android.app.Activity browser = screens.front();
        WebView web = findWebView(screens);
        // The looper is idled before the check, so any work posted by the consumed close link runs
        // first.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wbchaohua://browser/close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void popToRootLeavesTheBrowserForTheMessageTab() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn();
        android.app.Activity frame = screens.front();
        android.app.Activity browser = screens.route("wbchaohua://browser?url=" + Uri.encode(PAGE)).front();
        WebView web = findWebView(screens);
        // After settling, the browser is finishing and a new MainFrameActivity instance, not the
        // frame opened earlier, is in front.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wbchaohua://poptoroot?index=1"));
        screens.settle();
        assertTrue(browser.isFinishing());
        // the messagebox link opens the main frame anew, on its message tab
        assertTrue(screens.front() != frame);
        assertEquals("com.sina.wbsupergroup.main.MainFrameActivity", screens.front().getClass().getName());
    }

    @Test
    public void deleteAccountSignsOutAsThePageClosesAndCancelHandsTheLoginBack() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://browser?url=" + Uri.encode(PAGE));
        android.app.Activity browser = screens.front();
        WebView web = findWebView(screens);
        // the login screen's 'cancel the deletion' page answers with a login
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wbchaohua://cancelDeleteAccount"));
        // Here the finish is checked with no idle, and the result handed back is RESULT_OK with
        // login set to true.
        assertTrue(browser.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertTrue(shadowOf(browser).getResultIntent().getBooleanExtra("login", false));

        screens.route("wbchaohua://browser?url=" + Uri.encode(PAGE));
        web = findWebView(screens);
        // After the deleteAccount link and going back, the account type is no longer the active
        // user's.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wbchaohua://deleteAccount"));
        screens.back();
        assertNotEquals(AccountManager.TYPE_ACTIVE_USER, AppCore.getInstance().getAppManager(AccountManager.class).getAccountType());
    }
}
