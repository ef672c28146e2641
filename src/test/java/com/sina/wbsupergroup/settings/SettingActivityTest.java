/*
 * Walks the settings screens from the visitor frame against the local server. The first test picks
 * a picture mode and the Never autoplay mode, then checks that both appear when the page is opened
 * again and in VAutoPlayManager. The second opens Notifications and checks its intent. It then
 * writes a 64 KB file into the video cache directory and compares the Clear cache row with the
 * StorageManager size before and after clearing.
 */
package com.sina.wbsupergroup.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.setting.VAutoPlayManager;
import com.sina.weibo.wcff.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Settings from the start: the picture mode and the video autoplay mode a user picks are kept and
 * shown; Notifications opens its page; clearing the cache empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void picturesAndAutoplayModesAreKept() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting");
        // Visible text puts a row's title and its value on consecutive lines, so a title, newline,
        // value, newline string pins one pair.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Picture quality\nAutomatic\n"));

        screens.tap("Picture quality").tap("Normal pictures").route("wbchaohua://setting");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Picture quality\nNormal pictures\n"));

        screens.tap("Video autoplay").tap("Never");
        // Never is stored as autoplay state 2. The reopened dialog must then show the matching
        // radio button checked.
        assertEquals(2, VAutoPlayManager.getInstance().getAutoplayState());
        screens.route("wbchaohua://setting").tap("Video autoplay");
        assertTrue(((RadioButton) screens.find("#videoAutoPlayModeNone")).isChecked());
    }

    @Test
    public void notificationsOpenTheirPageAndClearingTheCacheEmptiesIt() throws IOException {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://setting").tap("Notifications");
        // toUri(0) flattens the front activity's whole intent into text, so the push-setting path
        // can be matched anywhere in it.
        String opened = screens.front().getIntent().toUri(0);
        assertTrue(opened, opened.contains("lclient/account/pushset"));

        // a video that the player cached
        File cached = new File(AutoPlayUtils.getVideoCacheDir(), "clip.mp4");
        // 64 KB of zeros is large enough that the cleared cache, asserted below, must be smaller
        // than this one file.
        Files.write(cached.toPath(), new byte[64 * 1024]);
        StorageManager storage = AppCore.getInstance().getAppManager(StorageManager.class);
        // The expected row uses the same size formatter as the screen, so the check does not
        // depend on how sizes are rounded.
        String before = "Clear cache\n" + Utils.getHumanSize(storage.getCacheSize()) + "\n";
        // back returns to the settings list, which is then scrolled to its end before the row is
        // looked for.
        assertTrue(screens.visibleText(), toTheEnd(screens.back()).contains(before));

        screens.tap("Clear cache").tap("OK").waitFor(2000);
        // After the wait, the cached video file must be gone and the total cache smaller than that
        // file.
        assertFalse(cached.exists());
        assertTrue(storage.getCacheSize() < 64 * 1024);
        String after = "Clear cache\n" + Utils.getHumanSize(storage.getCacheSize()) + "\n";
        assertTrue(screens.visibleText(), toTheEnd(screens).contains(after));
    }

    /** Scrolls the settings list to its end and returns the visible text. */
    private static String toTheEnd(Screens screens) {
        RecyclerView list = (RecyclerView) screens.find("#recycler_view");
        // Scrolls to the last adapter position so the rows near the end are laid out before the
        // text is read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return screens.settle().visibleText();
    }
}
