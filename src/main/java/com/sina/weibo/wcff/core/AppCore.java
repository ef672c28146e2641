/*
 * Process-wide singleton that owns the manager registry and drives app startup. initAppManagers
 * builds the registry, loads the app config and sets up the account, and starts networking only if
 * privacy was already agreed. init then starts networking if that did not happen, and runs
 * doInit's fixed sequence of config, push, account, version check, storage, cookie and SDK steps.
 * getAppManager needs initAppManagers to have run, because the registry field stays null until
 * then. setPrivacyAgreed only affects initAppManagers and doInit calls made after it.
 */
package com.sina.weibo.wcff.core;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.player.register.VideoPlayCapability;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.sobusiness.UtilitySo;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountState;
import com.sina.weibo.wcff.appstate.AppState;
import com.sina.weibo.wcff.bugly.BuglyConfig;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.config.impl.ProjectConfig;
import com.sina.weibo.wcff.cookie.AppStateSyncListener;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.AppDeviceInfo;
import com.sina.weibo.wcff.utils.PrivacyUtils;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wlog.WLog;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AppCore {

    private boolean isFirstInstallLaunch = false;
    private boolean isFromSplash = false;
    /**
     * Set inside initNetWork, so init skips a second network init when initAppManagers already ran
     * it under privacy consent.
     */
    private boolean isInitNetWork = false;
    /**
     * Becomes true only after doInit returns; from then on init returns at once.
     */
    private boolean isInit;
    private boolean isPrivacyAgreed = false;
    private boolean isSplash;
    private ManagerRegistry mManagerRegistry;

    private static AppCore mInstance;

    private AppCore(){}

    /**
     * Compares the installed version name and code with the values stored in the app config. Both
     * stored values empty counts as a new install, but an upgrade needs both name and code to
     * differ: stored 1.0/10 against installed 1.0/11 triggers neither hook. The installed values
     * are always stored afterwards, so the next launch compares against them.
     */
    private void checkUpgrade() {
        AppConfig config = getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        String[] versionNameAndCode = AppDeviceInfo.getVersionNameAndCode(Utils.getContext());
        String versionName = versionNameAndCode[0];
        String versionCode = versionNameAndCode[1];
        String oldVersionName = config.getVersionName();
        String oldVersionCode = config.getVersionCode();
        if (TextUtils.isEmpty(oldVersionName) && TextUtils.isEmpty(oldVersionCode)) {
            onNewInstall(versionCode);
        } else if (!TextUtils.equals(versionName, oldVersionName) && !TextUtils.equals(versionCode, oldVersionCode)) {
            onUpgrade(oldVersionCode, versionCode);
        }
        // Written after onUpgrade returns, so the app config reset done there comes before the new
        // version is saved.
        config.setVersionName(versionName);
        config.setVersionCode(versionCode);
    }

    private void clearStorage() {
        StorageManager storage = getAppManager(StorageManager.class);
        storage.clearStorage();
    }

    /**
     * Steps run in this order on the calling thread. Only initUmeng and the player's device
     * registration hand their work to an executor.
     * Bugly starts only if privacy was already agreed when this runs; a later setPrivacyAgreed
     * does not start it.
     */
    private void doInit() {
        initConfig();
        loadUserConfig();
        initPush();
        visitorLogin();
        // Runs after push setup and visitorLogin, so those steps read the app config before any
        // reset done by onUpgrade.
        checkUpgrade();
        clearStorage();
        initCookie();
        initUmeng();
        if (isPrivacyAgreed) {
            BuglyConfig.initConfig();
        }
        EmotionHelper.getRemoteEmotion(30 * 60L, "");
        VideoPlayCapability.registerDevice();
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized AppCore getInstance() {
        if (mInstance == null) {
            mInstance = new AppCore();
        }
        return mInstance;
    }

    private void initAccount() {
        AccountState.getInstance().init(Utils.getContext());
        AccountManager account = getAppManager(AccountManager.class);
        account.init();
    }

    private void initConfig() {
        ProjectConfig projectConfig = getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_PROJECT);
        projectConfig.loadConfig();
    }

    /**
     * Each call registers a new cookie-sync listener; init's guard means doInit reaches this once
     * per process.
     */
    private void initCookie() {
        AppStateSyncListener listener = new AppStateSyncListener();
        AppState.getInstance().registerAppStateListener(listener);
    }

    private void initNetWork() {
        isInitNetWork = true;
        NetWorkManager netWork = getAppManager(NetWorkManager.class);
        netWork.init();
    }

    /**
     * Configures the push client, then binds the current user only when MMKV records no binding
     * and privacy is agreed. The WLog token is asked for with false first and with true only if
     * that comes back empty. Binding is skipped when both are empty.
     */
    private void initPush() {
        Context context = Utils.getContext();
        MMKV mmkv = MMKV.defaultMMKV();
        final AppConfig config = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        UnifiedPushClient.setLogEnabled(context, false);
        UnifiedPushClient.initMpsParam("1000", config.getFrom(), config.getWM(), config.getVersionName());
        UnifiedPushClient.startPush(context);
        UnifiedPushClient.initHUAWEIParams("YOUR_HUAWEI_APP_ID", 171);
        UnifiedPushClient.initMIUIParams("YOUR_MIUI_APP_ID", "YOUR_MIUI_APP_KEY", 170);
        UnifiedPushClient.initOPPOParams("YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET", 172);
        UnifiedPushClient.initVIVOParams(173);
        if (!mmkv.decodeBool("has_bind_uid", false) && PrivacyUtils.isPrivacyAgreed(context)) {
            UnifiedPushClient.registerExtraPush(context);
            String token = WLog.getInstance().getToken(false);
            if (token.isEmpty()) {
                token = WLog.getInstance().getToken(true);
            }
            if (!token.isEmpty()) {
                UnifiedPushClient.bindUser(context, StaticInfo.getUserId(), token);
            }
        }
        // Rebind the push token when the active account changes
        AccountState.getInstance().registerAccountStateListener((newUser, oldUser) -> {
            // Having no previous account (old user null), as on a first login, is skipped here;
            // only a switch between two accounts rebinds.
            if (oldUser == null) {
                return;
            }
            // The work runs on a new thread so the listener returns at once. It clears the stored
            // binding flag before rebinding and passes both the new and old uid to the push
            // client.
            new Thread() {
                @Override
                public void run() {
                    // Accounts are compared by their toString values, so a change that leaves the
                    // string equal does not rebind.
                    if (oldUser != null && newUser != null && newUser.toString() != null && !newUser.toString().equals(oldUser.toString())) {
                        MMKV.defaultMMKV().encode("has_bind_uid", false);
                        UnifiedPushClient.registerExtraPush(context);
                        if (PrivacyUtils.isPrivacyAgreed(context)) {
                            String token = WLog.getInstance().getToken(true);
                            if (!token.isEmpty()) {
                                UnifiedPushClient.bindUser(context, newUser.getUid(), oldUser.getUid(), token);
                            }
                        }
                    }
                }
            }.start();
        });
    }

    private void loadUserConfig() {
        FeatureConfig featureConfig = getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_FEATURE);
        featureConfig.loadConfig();
    }

    /**
     * Marks this launch as the first after install and loads the AB plans.
     */
    private void onNewInstall(String versionCode) {
        isFirstInstallLaunch = true;
        updateABTest();
    }

    /**
     * Resets the app config, then reloads the AB plans, which doInit also does for a new install.
     */
    private void onUpgrade(String oldVersion, String newVersion) {
        AppConfig config = getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        config.reset();
        updateABTest();
    }

    private void updateABTest() {
        ABManager abManager = AppCore.getInstance().getAppManager(ABManager.class);
        abManager.loadABPlans();
    }

    /**
     * Loads the full active user asynchronously only when the account type is the active-user
     * type; any other type does nothing here.
     */
    private void visitorLogin() {
        AccountManager manager = getAppManager(AccountManager.class);
        int accountType = manager.getAccountType();
        if (accountType == AccountManager.TYPE_ACTIVE_USER) {
            manager.loadFullActiveUserAsync(true);
        }
    }

    /**
     * Calls initAppManagers, which does nothing if the registry already exists. It then starts
     * networking if initAppManagers did not, and runs doInit.
     */
    public void init() {
        if (isInit) {
            return;
        }
        initAppManagers();
        if (!isInitNetWork) {
            initNetWork();
        }
        doInit();
        isInit = true;
    }

    /**
     * Can be called before init. It returns early once the registry exists, so the config load,
     * native utility init and account setup run once. App config is loaded first so that UtilitySo
     * gets its from value, and networking starts here only if privacy is already agreed.
     */
    public void initAppManagers() {
        if (mManagerRegistry != null) {
            return;
        }
        mManagerRegistry = new ManagerRegistry();
        ConfigManager configManager = getAppManager(ConfigManager.class);
        AppConfig appConfig = configManager.getConfig(ConfigManager.TYPE_APP);
        appConfig.loadConfig();
        UtilitySo.getInstance().init(appConfig.getFrom());
        if (isPrivacyAgreed) {
            this.initNetWork();
        }
        initAccount();
    }

    /**
     * Umeng setup is handed to the shared executor's low-IO queue, so init does not wait for it.
     * Page collection is switched to manual mode.
     */
    private static void initUmeng() {
        ConcurrentManager.getInsance().execute(() -> {
            AppConfig config = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
            UMConfigure.init(Utils.getContext(), "YOUR_UMENG_APP_KEY", config.getWM(), 1, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
            UMConfigure.setProcessEvent(true);
            UMConfigure.setLogEnabled(false);
        }, AsyncUtils.Business.LOW_IO);
    }

    /**
     * Unchecked cast of the registry's result. It returns null for a class with no registered
     * fetcher and throws NullPointerException before initAppManagers has run.
     */
    public <T> T getAppManager(Class<T> classes) {
        return (T) mManagerRegistry.getManager(classes);
    }


    public boolean isFromSplash() {
        return isFromSplash;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isSplash() {
        return isSplash;
    }

    public void setFromSplash(boolean isFromSplash) {
        this.isFromSplash = isFromSplash;
    }

    /**
     * Read only by initAppManagers and doInit, so it must be set before they run to enable
     * networking there and Bugly.
     */
    public void setPrivacyAgreed(boolean isAgree) {
        isPrivacyAgreed = isAgree;
    }


    public void setSplash(boolean isSplash) {
        this.isSplash = isSplash;
    }
}
