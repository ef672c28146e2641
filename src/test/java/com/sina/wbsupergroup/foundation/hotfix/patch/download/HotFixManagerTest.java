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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The hot-fix patch: the active ping announces its version, the start's hot-fix check fetches its
 * info and downloads it; a patch without the maker's signature is thrown away and never applied.
 * A patch that passed the check goes to the patch executor at the next start.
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
        while (kv.getInt(Constants.KEY_PATCH_STATUS, -1) == -1 && System.currentTimeMillis() < end) { // the status is written after the version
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

    @Test
    public void theNextStartHandsADownloadedPatchToTheExecutor() throws Exception {
        // what a download with the maker's signature leaves (the local server can't sign one)
        MMKV kv = MMKV.defaultMMKV();
        kv.putString(Constants.KEY_PATCH_RESPONSE, "{\"data\":{\"patch_version\":\"3\",\"url\":\"https://patch-server.example/patch/patch_3.jar\"}}");
        kv.putInt(Constants.KEY_PATCH_VERION, 3);
        kv.putInt(Constants.KEY_PATCH_STATUS, Constants.VAL_PATCH_STATUS_APPLY);
        PatchTaskInfo task = PatchTaskInfo.Companion.convertTasksInfo(kv.getString(Constants.KEY_PATCH_RESPONSE, null));
        File jar = new File(Constants.INSTANCE.getSaveDir(), task.getSaveName());
        jar.getParentFile().mkdirs();
        Files.write(jar.toPath(), "patch 3".getBytes("UTF-8"));

        RuntimeEnvironment.getApplication().onCreate(); // the next start
        // the executor copies the patch into the app's cache to load it (the stand-in runtime then reports it not applied)
        File loading = new File(RuntimeEnvironment.getApplication().getCacheDir(), "robust/patch");
        long end = System.currentTimeMillis() + 5000;
        while ((loading.list() == null || loading.list().length == 0 || loading.listFiles()[0].length() == 0) // copied once it has its bytes
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("no patch reached the executor", loading.list() != null && loading.list().length == 1);
        assertEquals("patch 3", new String(Files.readAllBytes(loading.listFiles()[0].toPath()), "UTF-8"));
    }
}
