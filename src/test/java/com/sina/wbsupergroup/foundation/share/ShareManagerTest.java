/*
 * Opens the share panel by tapping a feed post's "Share" and reads its channels from the visible
 * text, where each channel name sits on its own line in order. Two tests also build a panel
 * directly with ShareBuilder and ShareData. ShareManager is a single instance across tests, so
 * @After dismisses any open panel before the next test runs.
 */
package com.sina.wbsupergroup.foundation.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.start.WeChatApp;
import com.sina.weibo.wcff.CompatWBContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share panel of a post in the feed: its channels, and Copy link. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    @After
    public void closePanel() {
        ShareManager.getInstance().dismiss();
    }

    @Test
    public void aPostsShareButtonOpensThePanelAndCopyLinkCopiesItsLink() {
        // The server's base URL is kept so the copied link can be checked against it.
        String server = AppServer.pointAppAtLocalServer().baseUrl();
        Screens screens = new Screens().visitorFrame().tap("Share");
        String shown = screens.visibleText();
        // Joining the names with "\n" checks both that these channels exist and that they appear
        // next to each other in this order.
        assertTrue(shown, shown.contains("Forward\nCopy link\nCancel"));
        assertFalse("no WeChat or QQ app here", shown.contains("WeChat") || shown.contains("QQ"));

        screens.tap("Copy link");
        // Tapping a channel must also close the panel.
        assertFalse(ShareManager.getInstance().isShowing());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link must be the post's detail URL on this server, ending in the sg_source
        // parameter.
        assertTrue(copied, copied.startsWith(server + "/detail?mblogid=") && copied.endsWith("sg_source=6"));
        // The actual toast is passed as the message, so a failure shows what appeared instead.
        assertTrue(screens.toast(), "已复制".equals(screens.toast()));
    }

    @Test
    public void weChatShowsWhenInstalledAndAPostThatMayNotBeSharedOffersNoChannel() throws Exception {
        AppServer.pointAppAtLocalServer();
        // With WeChat installed, its two channels are expected between Forward and Copy link.
        WeChatApp.install();
        Screens screens = new Screens().visitorFrame().tap("Share");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Forward\nWeChat\nMoments\nCopy link"));
        // The feed's panel is closed before a second panel is built directly.
        ShareManager.getInstance().dismiss();

        ShareData data = new ShareData();
        data.targetUrl = "https://m.example.com/status/42";
        // The post travels in the extras under this key; with function_limit 2 the test expects
        // neither Copy link nor WeChat to be offered.
        data.extras.putSerializable("bundle_key_origin_status",
                new Status(new JSONObject("{\"id\":\"42\",\"function_limit\":2}")));
        new ShareBuilder(new CompatWBContext(screens.front())).setShareData(data)
                .setShareType(ShareManager.ShareType.TYPE_SHARE_BLOG).showShareDialog();
        String shown = screens.settle().visibleText();
        assertFalse(shown, shown.contains("Copy link") || shown.contains("WeChat"));
    }

    @Test
    public void aPanelOpenedRightAfterAnotherIsClosedStaysOpen() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().tap("Share");
        // Dismissing and then immediately showing again checks that the closing of the first panel
        // does not land on the second; isShowing is read after settle for that reason.
        ShareManager.getInstance().dismiss();
        ShareData data = new ShareData();
        data.targetUrl = "https://m.example.com/status/42";
        new ShareBuilder(new CompatWBContext(screens.front())).setShareData(data)
                .setShareType(ShareManager.ShareType.TYPE_SHARE_BLOG).showShareDialog();
        String shown = screens.settle().visibleText();
        assertTrue(shown, ShareManager.getInstance().isShowing() && shown.contains("Copy link"));
    }
}
