package com.sina.wbsupergroup.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sina.wbsupergroup.browser.view.WeiboWebView;
import com.sina.weibo.lightning.browser.R;
import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser opened by route: the page, its title, and the schemes a page may load. */
@RunWith(RobolectricTestRunner.class)
public class WeiboBrowserTest {
    private static final String PAGE = "https://huati.weibo.cn/h5/bridge.html";

    @Before
    public void startApp() {
        AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().initAppManagers();
        // WeiboApplication's route table, until it is the tests' Application
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());
    }


    /** The browser as the route opens it (the router's start screen waits on the main part). */
    static Screens openBrowser(String route, Class<?> browser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
        intent.setClassName(RuntimeEnvironment.getApplication(), browser.getName());
        return new Screens().open(intent);
    }

    static WebView findWebView(Screens screens) {
        return findWebView(screens.front());
    }

    static WebView findWebView(android.app.Activity browser) {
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
        Screens screens = openBrowser("wbchaohua://browser?url=" + Uri.encode(PAGE), WeiboBrowser.class);
        assertTrue(screens.front() instanceof WeiboBrowser);
        WebView web = findWebView(screens);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        assertTrue(screens.visibleText(), screens.visibleText().contains("Loading"));
    }

    @Test
    public void signedInPageGetsTheLoginCookie() throws Exception {
        GsonUtils.registerFactory(new java.util.ArrayList<>());
        User me = AppCore.getInstance().getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                .setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "secret").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
        CookieManager.getInstance().removeAllCookies(null);

        Screens screens = openBrowser("wbchaohua://browser?url=" + Uri.encode(PAGE), WeiboBrowser.class);
        for (int i = 0; i < 50 && CookieManager.getInstance().getCookie(".weibo.cn") == null; i++) {
            screens.waitFor(100);
        }
        String cookie = CookieManager.getInstance().getCookie(".weibo.cn");
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("SUB="));
    }

    @Test
    public void transparentBrowserHidesItsTitleBar() {
        Screens screens = openBrowser("wbchaohua://transparentbrowser?url=" + Uri.encode(PAGE), TransparentWeiboBrowser.class);
        assertEquals(PAGE, shadowOf(findWebView(screens)).getLastLoadedUrl());
        assertEquals(View.GONE, screens.front().findViewById(R.id.tb_title).getVisibility());
    }

    @Test
    public void closeSchemeFinishesTheBrowser() {
        Screens screens = openBrowser("wbchaohua://browser?url=" + Uri.encode(PAGE), WeiboBrowser.class);
        WebView web = findWebView(screens);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wbchaohua://browser/close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screens.front() == null || screens.front().isFinishing());
    }
}
