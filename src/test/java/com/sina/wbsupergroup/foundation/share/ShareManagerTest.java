package com.sina.wbsupergroup.foundation.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share panel lists the channels that this device can share to; a channel tap shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private Activity host;

    @Before
    public void start() {
        // what WeiboApplication.onCreate does before any screen (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closePanel() {
        ShareManager.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog showPostPanel(ShareData data) {
        Dialog dialog = new ShareBuilder(new CompatWBContext(host)).setShareData(data)
                .setShareType(ShareManager.ShareType.TYPE_SHARE_BLOG).showShareDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aPostsPanelCopiesItsLinkWhenCopyLinkIsTapped() throws Exception {
        ShareData data = new ShareData();
        data.targetUrl = "https://m.example.com/status/42";
        Dialog panel = showPostPanel(data);

        String shown = texts(panel.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Forward") && shown.contains("Copy link"));
        assertFalse("no WeChat or QQ app here", shown.contains("WeChat") || shown.contains("QQ"));

        View item = find(panel.getWindow().getDecorView(), "Copy link");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertFalse(ShareManager.getInstance().isShowing());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        long end = System.currentTimeMillis() + 5000;
        while (!clipboard.hasPrimaryClip() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://m.example.com/status/42?sg_source=6",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShowsWhenInstalledAndAPostThatMayNotBeSharedOffersNoChannel() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(weChat);
        ShareData data = new ShareData();
        data.targetUrl = "https://m.example.com/status/42";
        Dialog panel = showPostPanel(data);
        String shown = texts(panel.getWindow().getDecorView());
        assertTrue(shown, shown.contains("WeChat") && shown.contains("Moments"));
        panel.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        data.extras.putSerializable("bundle_key_origin_status",
                new Status(new JSONObject("{\"id\":\"42\",\"function_limit\":2}")));
        shown = texts(showPostPanel(data).getWindow().getDecorView());
        assertFalse(shown, shown.contains("Copy link") || shown.contains("WeChat"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
