package com.sina.weibo.wcff.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionPackage;
import com.sina.weibo.wcff.storage.StorageManager;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    @Before
    public void start() {
        AppServer.pointAppAtLocalServer();
        // what WeiboApplication.onCreate does before the core starts (WeiboApplication is not in the build yet)
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
    }

    private NetWorkManager network() {
        return AppCore.getInstance().getAppManager(NetWorkManager.class);
    }

    @Test
    public void firstRequestLogsInAVisitor() {
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);

        String answer = network().get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/client/version").build()).getString();

        assertNotNull(answer);
        assertEquals(AccountManager.TYPE_VISITOR_USER, accounts.getAccountType());
        User visitor = accounts.getVisitorUser();
        assertNotNull(visitor);
        assertFalse(visitor.getGsid().isEmpty());
    }

    @Test
    public void apiErrorsComeBackAsExceptions() {
        try {
            network().get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                    .addGetParam("u", "nobody@example").build(), User.class);
            fail("a wrong password must throw");
        } catch (Exception e) {
            assertEquals(WrongPasswordException.class, e.getClass());
            assertEquals("101", ((WrongPasswordException) e).getErrorMessage().getErrorCode());
        }
        // a call that only sends (e.g. deleting a post) learns of the error in its answer by the throw
        try {
            network().post(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                    .addBodyParam("u", "nobody@example").build());
            fail("an error answer must throw");
        } catch (Exception e) {
            assertEquals("101", ((APIException) e).getErrorMessage().getErrorCode());
        }
    }

    @Test
    public void abPlansComeFromTheServer() {
        ABManager ab = AppCore.getInstance().getAppManager(ABManager.class);
        ab.loadABPlans();
        long end = System.currentTimeMillis() + 10000;
        while (ab.getFeaturePlan("dev_net_log_enable") == null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals("false", ab.getFeaturePlan("dev_net_log_enable"));
        assertFalse(ab.isFeatureEnable("dev_net_log_enable"));
    }

    @Test
    public void remoteEmotionPacksAreFetchedUnpackedAndInstalled() throws Exception {
        StorageManager storage = AppCore.getInstance().getAppManager(StorageManager.class);
        storage.getPath("wcffemotion", "remoteEmotion", StorageManager.STRATEGY.KEEP).delete();
        storage.getSharedPreferences("emotionSp").edit().clear().commit();

        EmotionHelper.getRemoteEmotion(0, "");
        // the pack's version is stored last, after the pack is saved and installed
        long end = System.currentTimeMillis() + 20000;
        while (storage.getSharedPreferences("emotionSp").getLong("remote_emotion_version", 0) == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        List<EmotionPackage> saved = storage.getObject("wcffemotion", "remoteEmotion",
                StorageManager.STRATEGY.KEEP, getClass().getClassLoader());

        assertNotNull("the server's pack is saved", saved);
        assertEquals("stub.basic", saved.get(0).getPackageId());
        assertEquals("[smile]", EmotionLocalSource.getEmotionByName("smile").getChsName());
    }
}
