package com.sina.wbsupergroup.settings.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.settings.R;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcff.core.AppCore;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Five quick taps on the logo ask for the key; only the right key opens project mode. */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingActivityTest {
    @Test
    public void fiveTapsAndTheKeyOpenProjectMode() {
        AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().initAppManagers();
        // WeiboApplication's route table, until it is the tests' Application
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());
        AboutSettingActivity about = Robolectric.buildActivity(AboutSettingActivity.class).setup().get();

        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.iv_logo).performClick();
        }
        assertNull("four taps ask for nothing", ShadowDialog.getLatestDialog());
        about.findViewById(R.id.iv_logo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.verification_edit)).setText("wrong");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(about).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.verification_edit)).setText("chaohua2018");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals("com.sina.wbsupergroup.settings.project_mode.ProjectModeActivity",
                started.getComponent().getClassName());
    }
}
