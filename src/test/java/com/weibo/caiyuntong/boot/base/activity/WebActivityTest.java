/*
 * Drives WebActivity under Robolectric through the Screens helper. Each test opens the activity
 * with a landing page in the life_uri extra and finds its WebView by R.id.web_view. The tests
 * cover three cases: the page load with the copy-link menu, a tapped link opening a second
 * WebActivity when LifeWebView opens urls in a new activity, and the retry prompt with nothing
 * loaded when there is no network.
 */
package com.weibo.caiyuntong.boot.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.sina.wbsupergroup.start.Screens;
import com.weibo.caiyuntong.boot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The shadow WebView records loaded urls without fetching them, so the tests only compare this
     * string.
     */
    private static final String PAGE = "http://127.0.0.1:1/weather/ad/landing.html";

    private Screens openLanding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("life_uri", PAGE);
        return new Screens(3000).open(intent);
    }

    @Test
    public void landingPageLoadsTheAdsUriAndItsMenuCopiesTheLink() {
        Screens screens = openLanding();
        WebView webView = (WebView) screens.front().findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // The right action opens a menu, and its Copy link entry puts the loaded url on the
        // clipboard and shows a toast; both are checked below.
        screens.tap("#action_right").tap("Copy link");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inNewActivityModeATappedLinkOpensInANewWebActivity() {
        String link = "http://127.0.0.1:1/weather/ad/detail.html";
        Screens screens = openLanding();
        LifeWebView webView = (LifeWebView) screens.front().findViewById(R.id.web_view);
        // In this mode, the client must claim the url by returning true and start another
        // WebActivity instead of loading the url in this view.
        webView.setOpenUrlInNewActivity(true);
        // The shadow reports the link as a tapped anchor (SRC_ANCHOR_TYPE), as a real tap on it
        // would.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        screens.settle();
        WebView opened = (WebView) screens.front().findViewById(R.id.web_view);
        // Reference inequality shows that the url went to a second WebView, not to a reload of the
        // first.
        assertTrue(opened != webView);
        assertEquals(link, shadowOf(opened).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkThePageShowsItsRetryPromptAndLoadsNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection; it is set before opening,
        // so the activity finds no network on its first load.
        shadowOf(manager).setActiveNetworkInfo(null);

        Screens screens = openLanding();
        WebView webView = (WebView) screens.front().findViewById(R.id.web_view);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // The visible text is also the failure message, so a failing run shows what the screen
        // displayed.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Loading failed, tap to retry"));
    }
}
