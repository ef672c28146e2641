/*
 * Checks how SchemeUtils.openScheme opens each kind of scheme from a visitor frame. Relative paths
 * and http(s) start screens, a tel: scheme shows a dialog of its numbers, an empty string is
 * refused, and an .apk link with no screen and no handling app gives false. Started intents are
 * read back from the shadow activity in order. The texts helper gathers a dialog's visible text.
 */
package com.sina.weibo.wcff.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.CompatWBContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilsTest {
    @Test
    public void schemesOpenByKind() {
        AppServer.pointAppAtLocalServer();
        Activity activity = new Screens().visitorFrame().front();
        CompatWBContext context = new CompatWBContext(activity);

        // a relative path becomes a wbchaohua route
        assertTrue(SchemeUtils.openScheme(context, "setting/about"));
        // getNextStartedActivity takes the intent off the shadow's list, so the next check reads
        // the following start.
        Intent about = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity", about.getComponent().getClassName());

        // http(s) goes to the in-app browser route
        assertTrue(SchemeUtils.openScheme(context, "https://m.example/topic"));
        assertEquals("https://m.example/topic", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        // a tel: scheme offers its numbers to dial
        assertTrue(SchemeUtils.openScheme(context, "tel:10086|10010"));
        Dialog dial = ShadowDialog.getLatestDialog();
        assertNotNull(dial);
        assertTrue(dial.isShowing());
        String shown = texts(dial.getWindow().getDecorView());
        assertTrue(shown, shown.contains("10086") && shown.contains("10010"));

        // An empty scheme opens nothing and reports false.
        assertFalse(SchemeUtils.openScheme(context, ""));

        // an http(s) link to an .apk goes to the system (here without a screen); no app opens it: false, no crash
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(SchemeUtils.openScheme(new CompatWBContext(), "https://m.example/app.apk"));
    }

    private static String texts(android.view.View view) {
        // A TextView gives its own text and a newline; its children, if any, are not visited.
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // Groups give their children's texts in child order; any other view adds nothing.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
