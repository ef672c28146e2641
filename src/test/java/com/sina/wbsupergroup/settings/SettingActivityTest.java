package com.sina.wbsupergroup.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.setting.VAutoPlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings from the start: the picture mode and the video autoplay mode a user picks are kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void picturesAndAutoplayModesAreKept() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Picture quality\nAutomatic\n"));

        screens.tap("Picture quality").tap("Normal pictures").route("wbchaohua://setting");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Picture quality\nNormal pictures\n"));

        screens.tap("Video autoplay").tap("Never");
        assertEquals(2, VAutoPlayManager.getInstance().getAutoplayState());
        screens.route("wbchaohua://setting").tap("Video autoplay");
        assertTrue(((RadioButton) screens.find("#videoAutoPlayModeNone")).isChecked());
    }
}
