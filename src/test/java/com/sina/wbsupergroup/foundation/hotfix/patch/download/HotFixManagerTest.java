package com.sina.wbsupergroup.foundation.hotfix.patch.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.foundation.hotfix.Constants;
import com.sina.wbsupergroup.foundation.push.PushActiveHelper;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The hot-fix patch: the active ping announces its version, the start's hot-fix check fetches its
 * info and downloads it; a patch without the maker's signature is thrown away and never applied.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFixManagerTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void anAnnouncedPatchIsFetchedAndAnUnsignedOneIsNotApplied() throws Exception {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().signIn();
        MMKV kv = MMKV.defaultMMKV();
        kv.remove(Constants.KEY_PATCH_VERION);
        kv.remove(Constants.KEY_PATCH_STATUS);
        kv.remove(Constants.KEY_PATCH_RESPONSE);

        PushActiveHelper.request(); // what WeiboApplication's foreground hook calls
        long end = System.currentTimeMillis() + 5000;
        while (kv.getInt(Constants.KEY_PATCH_VERION, 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(3, kv.getInt(Constants.KEY_PATCH_VERION, 0));
        assertEquals(Constants.VAL_PATCH_STATUS_NOTIFY, kv.getInt(Constants.KEY_PATCH_STATUS, -1));

        HotFixManager.Companion.check(); // what the next start runs (StartupTaskHelper)
        assertTrue(kv.getString(Constants.KEY_PATCH_RESPONSE, ""), kv.getString(Constants.KEY_PATCH_RESPONSE, "").contains("/patch/patch_3.jar"));
        assertEquals(Constants.VAL_PATCH_STATUS_REQUEST, kv.getInt(Constants.KEY_PATCH_STATUS, -1));
        PatchTaskInfo task = PatchTaskInfo.Companion.convertTasksInfo(kv.getString(Constants.KEY_PATCH_RESPONSE, null));
        assertFalse(new File(Constants.INSTANCE.getSaveDir(), task.getSaveName()).exists());
    }
}
