/*
 * Checks which page PrivacyAndProtocolActivity loads for its launch link. pageFor starts the
 * activity with a VIEW intent and returns the URL last loaded by the WebView that is
 * web_container's first child.
 */
package com.sina.weibo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sina.weibo.wcfc.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndProtocolActivityTest {
    private String pageFor(String data) {
        // A null data string gives an intent with no Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, data == null ? null : Uri.parse(data));
        PrivacyAndProtocolActivity activity = Robolectric.buildActivity(PrivacyAndProtocolActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(com.sina.wbsupergroup.main.R.id.web_container);
        return Shadows.shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void tagChoosesThePage() {
        // Utils is initialised with the test Application before the first activity is built.
        Utils.init(RuntimeEnvironment.getApplication());
        assertEquals("https://portal.example/about/convention", pageFor("wbchaohua://privacy?tag=0"));
        assertEquals("http://mobile.example/dpool/ttt/h5/regagreement.php?from=h5&lang=zh_CN&siminfo=", pageFor("wbchaohua://privacy?tag=1"));
        // Tag 9 and a mailto link both end at the concise privacy policy.
        assertEquals("https://portal.example/lclient/conciseprivacypolicy", pageFor("wbchaohua://privacy?tag=9"));
        assertEquals("https://portal.example/lclient/conciseprivacypolicy", pageFor("mailto:someone"));
    }
}
