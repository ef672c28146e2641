/*
 * Checks the app core's managers after a visitor start. The network manager turns the server's
 * error answers into exceptions for both get and post. Signing in loads the user's AB plans. A
 * remote emotion pack is fetched, saved and installed. @Before points the app at the local server
 * and opens the visitor frame for each test.
 */
package com.sina.weibo.wcff.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionPackage;
import com.sina.weibo.wcff.storage.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    private Screens screens;

    @Before
    public void start() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame();
    }

    private NetWorkManager network() {
        return AppCore.getInstance().getAppManager(NetWorkManager.class);
    }

    @Test
    public void apiErrorsComeBackAsExceptions() {
        try {
            // The server answers this user with error 101, which the parse into User turns into a
            // WrongPasswordException.
            network().get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                    .addGetParam("u", "nobody@example").build(), User.class);
            fail("a wrong password must throw");
        } catch (Exception e) {
            assertEquals(WrongPasswordException.class, e.getClass());
            // The exact class is compared, so a subclass or a more general APIException would fail
            // here.
            assertEquals("101", ((WrongPasswordException) e).getErrorMessage().getErrorCode());
        }
        // a call that only sends (e.g. deleting a post) learns of the error in its answer by the throw
        try {
            network().post(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                    .addBodyParam("u", "nobody@example").build());
            fail("an error answer must throw");
        } catch (Exception e) {
            // Only the code is checked here, through APIException, whatever subclass the post
            // throws.
            assertEquals("101", ((APIException) e).getErrorMessage().getErrorCode());
        }
    }

    @Test
    public void signingInLoadsTheUsersAbPlansFromTheServer() {
        screens.signIn();
        // the account change reloads the plans, kept per user
        ABManager ab = AppCore.getInstance().getAppManager(ABManager.class);
        // Polls up to 100 times at 100 ms, since the plans load after the sign-in returns.
        for (int i = 0; i < 100 && ab.getFeaturePlan("dev_net_log_enable") == null; i++) {
            screens.waitFor(100);
        }
        assertEquals("false", ab.getFeaturePlan("dev_net_log_enable"));
        // The stored plan value "false" also makes isFeatureEnable report false.
        assertFalse(ab.isFeatureEnable("dev_net_log_enable"));
    }

    @Test
    public void remoteEmotionPacksAreFetchedUnpackedAndInstalled() throws Exception {
        StorageManager storage = AppCore.getInstance().getAppManager(StorageManager.class);
        // The saved pack and its version are wiped, so the version reads 0 until this fetch stores
        // it.
        storage.getPath("wcffemotion", "remoteEmotion", StorageManager.STRATEGY.KEEP).delete();
        storage.getSharedPreferences("emotionSp").edit().clear().commit();

        EmotionHelper.getRemoteEmotion(0, "");
        // the pack's version is stored last, after the pack is saved and installed
        long end = System.currentTimeMillis() + 20000;
        // Polls every 100 ms for up to 20 seconds until the version is no longer 0.
        while (storage.getSharedPreferences("emotionSp").getLong("remote_emotion_version", 0) == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // Read with this class's class loader so the saved EmotionPackage list can be loaded back.
        List<EmotionPackage> saved = storage.getObject("wcffemotion", "remoteEmotion",
                StorageManager.STRATEGY.KEEP, getClass().getClassLoader());

        assertNotNull("the server's pack is saved", saved);
        assertEquals("stub.basic", saved.get(0).getPackageId());
        // The installed pack's emotion is found by its name through EmotionLocalSource.
        assertEquals("[smile]", EmotionLocalSource.getEmotionByName("smile").getChsName());
    }
}
