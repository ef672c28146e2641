/*
 * Boots the application process: onCreate sets up utilities, the router dispatcher, Flutter,
 * logging and Gson in every process, then returns early unless this is the main process. In the
 * main process it starts storage, hot-fix support, the AppCore managers, image loading and the
 * player, and registers adapters through which the browser, the JS bridge, the ad SDK and the
 * action handler reach app services. The privacy-dependent steps (RDT, startup tasks, ad SDK,
 * LogHelper, Bugly, network callback) run only when PrivacyUtils reports consent. The adapters
 * look up AppCore managers when they are called, so they depend on initAppManagers having run
 * first. The one piece of shared state, currentActivity, is written by the activity lifecycle
 * callbacks and read by the network callback.
 */
package com.sina.wbsupergroup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.sina.wbsupergroup.account.business.AccountApi;
import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.wbsupergroup.browser.utils.WeiboBrowserUtils;
import com.sina.wbsupergroup.data.unread.UnreadPollTask;
import com.sina.wbsupergroup.data.unread.UnreadRepository;
import com.sina.wbsupergroup.flutter.core.FlutterProxy;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.action.ActionOperator;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.hotfix.patch.download.HotFixManager;
import com.sina.wbsupergroup.foundation.notification.NotificationHelper;
import com.sina.wbsupergroup.foundation.push.PushActiveHelper;
import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.foundation.router.CopySupportInterceptor;
import com.sina.wbsupergroup.foundation.router.QuickLoginInterceptor;
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeAccountManagerUtils;
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeGetCookieUtils;
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeSchemeUtils;
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeSharePreferenceUtils;
import com.sina.wbsupergroup.main.SplashActivity;
import com.sina.wbsupergroup.messagebox.RefreshConfig;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.ad.AdCreative;
import com.sina.weibo.ad.AbProxy;
import com.sina.weibo.ad.AdPreloadTimeLogHelper;
import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.controller.IExternalDriver;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.rdt.core.RDTService;
import com.sina.weibo.router.ActivityRecord;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.WeiboContextExtKt;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.action.ActionHandler;
import com.sina.weibo.wcff.action.IActionOperator;
import com.sina.weibo.wcff.appstate.AppState;
import com.sina.weibo.wcff.appstate.AppStateListener;
import com.sina.weibo.wcff.bugly.BuglyConfig;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.ProjectConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.exception.UserInvalidException;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.AppDeviceInfo;
import com.sina.weibo.wcff.utils.Constants;
import com.sina.weibo.wcff.utils.DevicePrivateInfo;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.PrivacyUtils;
import com.sina.weibo.wcff.utils.ProcessHelper;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.SharePrefManager;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.TipsUtils;
import com.sina.weibo.wcff.utils.UrlUtils;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import imagetag.GlideTagHelper;

import startup.StartupTaskHelper;

public class WeiboApplication extends Application {
    static {
        // Runs when the class loads, before onCreate and before any Activity exists, so compat
        // widgets can inflate vector drawables from resources from the first screen on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String CAI_YUN_TONG_SECRET = "YOUR_CAI_YUN_TONG_SECRET";

    /**
     * Weak reference to the most recently resumed activity, so a finished activity can still be
     * collected; it is null from a pause until the next resume.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Installs the adapters that the browser and JS bridge modules call back into. None of them
     * caches a manager or a config object: each call fetches what it needs from AppCore, so these
     * must not be called before the managers are initialized.
     */
    private void browserInit() {
        WeiboBrowserUtils.setBrowserSharePrefManagerInterface(new WeiboBrowserUtils.BrowserSharePrefManagerInterface() {
            @Override
            public boolean getBrowserSharePrefManager() {
                ProjectConfig config = (ProjectConfig) AppCore.getInstance()
                        .getAppManager(ConfigManager.class)
                        .getConfig(ConfigManager.TYPE_PROJECT);
                // True only when the project config has WebView debugging enabled; the config is
                // fetched on each call.
                if (config.isWebViewDebug()) {
                    return true;
                }
                return false;
            }

            @Override
            public String getWM() {
                AppConfig config = (AppConfig) AppCore.getInstance()
                        .getAppManager(ConfigManager.class)
                        .getConfig(ConfigManager.TYPE_APP);
                return config.getWM();
            }

            @Override
            public boolean isSSLDebug() {
                ProjectConfig config = (ProjectConfig) AppCore.getInstance()
                        .getAppManager(ConfigManager.class)
                        .getConfig(ConfigManager.TYPE_PROJECT);
                return config.isSSLDebug();
            }

            @Override
            public String generateUA() {
                return AppDeviceInfo.generateUA(Utils.getContext());
            }
        });
        JSBridgeSchemeUtils.initSchemeUtils(new JSBridgeSchemeUtils.SchemelUtilsAdapter() {
            @Override
            public boolean isIllegalUrl(String url, Context context) {
                // Any failure while parsing or checking the URL is swallowed and reported as not
                // illegal (false).
                try {
                    return SchemeUtils.isIllegalUrl(Uri.parse(url));
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public boolean openSchemeWithActivity(Activity activity, String url) {
                return SchemeUtils.openScheme(WeiboContextExtKt.getToWeiboContext(activity), url);
            }

            @Override
            public void openUrl(Context context, String weiboUrl, Bundle extraHeader, Bundle extraParams) {
                UrlUtils.openUrl(context, weiboUrl, extraHeader, extraParams);
            }
        });
        JSBridgeSharePreferenceUtils.initSPUtils(new JSBridgeSharePreferenceUtils.SPUtilsAdapter() {

            @Override
            public String getExpireFromCache(String userId) {
                // An empty or null user id gives "0" without opening any preference file;
                // otherwise the stored "cookie_expire" value is returned, or null when that key is
                // absent.
                if (TextUtils.isEmpty(userId)) {
                    return "0";
                }
                SharePrefManager manager = getCookieSharePrefManager(userId);
                return manager.getString("cookie_expire",null);
            }
            @Override
            public Map<String, ?> getSharePreferencesAll(String userId) {
                SharePrefManager manager = getCookieSharePrefManager(userId);
                return manager.getAll();
            }

            @Override
            public void saveStringInSharePreferences(String userId, String key, String value) {
                SharePrefManager manager = getCookieSharePrefManager(userId);
                manager.putString(key,value);
            }

            @Override
            public void removeSharePreferences(String userId, String cookie) {
                SharePrefManager manager = getCookieSharePrefManager(userId);
                manager.remove(cookie);
            }

            // Each user gets a separate preference file named after the id, e.g. user id 123 maps
            // to "sp_cookiedata_123", so cookies of different accounts never mix; every cookie
            // method above goes through here.
            private SharePrefManager getCookieSharePrefManager(String userId) {
                return SharePrefManager.getInstance(
                        getApplicationContext(),
                        "sp_cookiedata_" + userId,
                        2
                );
            }
        });
        JSBridgeAccountManagerUtils.initAccountManagerAdapterUtils(new JSBridgeAccountManagerUtils.AccountManagerAdapter() {
            @Override
            public String getUserId() {
                // Returns a uid only for an active user of TYPE_COMMON; a missing manager, no
                // active user or any other user type all yield "".
                AccountManager mgr = AppCore.getInstance().getAppManager(AccountManager.class);
                if (mgr != null) {
                    User user = mgr.getActiveUser();
                    if (user != null) {
                        if (user.getUserType() == User.TYPE_COMMON) {
                            return user.getUid();
                        }
                    }
                }
                return "";
            }

            @Override
            public String getActiveUserId() {
                // Unlike getUserId, this returns the uid of an active user of any type, and ""
                // when there is no active user.
                AccountManager mgr = AppCore.getInstance().getAppManager(AccountManager.class);
                String uid = "";
                User user = mgr.getActiveUser();
                if (user != null) {
                    uid = user.getUid();
                }
                return uid;
            }

            @Override
            public void logoutActiveUser() {
                // Logs out the active user on a background task; onPostExecute then logs in again
                // by gsid as the first common user left in the account list, or, if there is none,
                // opens the visitor frame and the login page.
                ConcurrentManager.getInsance().execute(
                        new ExtendedAsyncTask() {

                            // Builds login params of type 0 from a remaining user, keeps that
                            // user's display name, and runs login-by-gsid on a second background
                            // task.
                            private void login(User user) {
                                if (user == null) {
                                    return;
                                }
                                final LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(0, user);
                                params.name = user.getName();
                                ConcurrentManager.getInsance().execute(
                                        new ExtendedAsyncTask<Void, Void, User>() {
                                            @Override
                                            protected User doInBackground(Void... voids) {
                                                User newUser = null;
                                                try {
                                                    CompatWBContext context = new CompatWBContext();
                                                    newUser = AccountApi
                                                            .loginByGsid(LoginTask.taskParamsToUserLoginParam(context, params));
                                                    if (newUser != null) {
                                                        // A reply without gsid or uid is turned into an
                                                        // APIException, so the steps that register the user,
                                                        // reset preferences and send the switch broadcast
                                                        // are skipped.
                                                        if (newUser.getGsid() == null || newUser.getUid() == null) {
                                                            throw new APIException("no uid or gsid");
                                                        }
                                                        // The name is copied back from the stored user
                                                        // because the params carry it and the login reply is
                                                        // not used as its source.
                                                        newUser.setName(params.name);

                                                        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
                                                        if (accountManager != null) {
                                                            accountManager.addActiveUser(newUser);
                                                        }

                                                        StorageManager storageManager = AppCore.getInstance().getAppManager(StorageManager.class);
                                                        if (storageManager != null) {
                                                            // Resets this user's saved bottom navigation page
                                                            // index to 0; commit writes synchronously, before
                                                            // the switch-done broadcast below is sent.
                                                            storageManager.getUserSharedPreferences("bottom_nav", newUser).
                                                                    edit().putInt("bottom_nav_page_index", 0).commit();
                                                        }
                                                        AccountUtils.onLoginSuccess(context, newUser);

                                                        Utils.sendAppInsideBroadcast(getApplicationContext(),
                                                                new Intent(Constants.WEIBO_SWITCH_USER_DONE));
                                                    }
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                return newUser;
                                            }

                                            @Override
                                            protected void onPostExecute(User loginUser) {
                                                AccountManager accountMgr = AppCore.getInstance().getAppManager(AccountManager.class);
                                                // The choice depends on whether any user is active
                                                // after the attempt, not on loginUser, so a failed
                                                // login that leaves no active user falls back to
                                                // visitor mode.
                                                if (accountMgr == null || accountMgr.getActiveUser() == null) {
                                                    logoutAndgoforVisitor();
                                                    return;
                                                }
                                                // CLEAR_TOP removes any activities stacked above an
                                                // existing main frame instance.
                                                Router.getInstance()
                                                        .build("/main/frame")
                                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                        .navigationNormally(getApplicationContext());
                                                LogHelper.log(Utils.getContext(), "3181");
                                                if (loginUser != null) {
                                                    LogHelper.loginInAgent(loginUser.getUid());
                                                }
                                            }
                                        });
                            }

                            private void logoutAndgoforVisitor() {
                                Router.getInstance()
                                        .build("/main/visitorframe")
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .navigationNormally(getApplicationContext());
                                // The login route is opened with interceptors disabled, so the
                                // global interceptors added in initRouterConfig do not act on this
                                // navigation.
                                Router.getInstance()
                                        .build("login")
                                        .disableInterceptors()
                                        .navigationNormally(getApplicationContext());
                            }

                            @Override
                            protected Object doInBackground(Object[] objects) {
                                // Returns Boolean false when the manager is missing or logout
                                // throws, and true otherwise; onPostExecute does not read this
                                // value.
                                boolean res;
                                try {
                                    AccountManager mgr = AppCore.getInstance().getAppManager(AccountManager.class);
                                    if (mgr == null) {
                                        return Boolean.FALSE;
                                    }
                                    mgr.logout();
                                    res = true;
                                } catch (Throwable e) {
                                    res = false;
                                }
                                return res;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                try {
                                    AccountManager mgr = AppCore.getInstance().getAppManager(AccountManager.class);
                                    if (mgr == null) {
                                        return;
                                    }
                                    List<User> users = mgr.getUsers();
                                    LogHelper.loginOUtAgent();
                                    // Users are tried in the order getUsers returns them; the
                                    // first TYPE_COMMON user is logged in and the method returns;
                                    // when none qualifies the app goes to visitor mode. Any
                                    // throwable here is swallowed.
                                    for (User user : users) {
                                        if (user.getUserType() == User.TYPE_COMMON) {
                                            login(user);
                                            return;
                                        }
                                    }
                                    logoutAndgoforVisitor();
                                } catch (Throwable ignore) {

                                }
                            }
                        });
            }


            @Override
            public boolean getActiveUserState() {
                // Reports the active user's cancel flag, or false when no user is active.
                AccountManager mgr = AppCore.getInstance().getAppManager(AccountManager.class);
                boolean state = false;
                User user = mgr.getActiveUser();
                if (user != null) {
                    state = user.isCancel();
                }
                return state;
            }

            @Override
            public void changeActiveUserState(int state) {
                AccountManager mgr = AppCore.getInstance().getAppManager(AccountManager.class);
                User user = mgr.getActiveUser();
                if (user != null) {
                    // A state of 0 clears the cancel flag; every other value sets it.
                    if (state == 0)
                        user.setCancel(false);
                    else
                        user.setCancel(true);
                }
            }
        });

        JSBridgeGetCookieUtils.initCookieAdapterUtils(new JSBridgeGetCookieUtils.CookieAdapter() {
            @Override
            public String loadCookieFromNet() {
                // Makes a synchronous POST on the MAPI host for the account cookie. It returns
                // null when there is no network manager, the response body as a string on success,
                // and "" when the response is null or anything is thrown.
                try {
                    NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                    if (manager == null) {
                        return null;
                    }
                    IResponse response = manager.post(new RequestParam.Builder()
                            .setHostCode(RequestParam.HOSTCODE_MAPI)
                            .setUrl("https://api.weibo.cn/2/account/getcookie")
                            .build());
                    if (response != null) {
                        return response.getString();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return "";
            }
        });
    }

    /**
     * Registers the two type adapter factories with GsonUtils. This runs before the process check
     * in onCreate, so every process parses with them.
     */
    private void initGsonConfig() {
        List<Object> factoryList = new ArrayList<>();
        factoryList.add(new PicInfosTypeAdapterFactory());
        factoryList.add(new ActionLogTypeAdapterFactory());
        GsonUtils.registerFactory(factoryList);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system's memory trim level on to ImageLoader after the framework has handled
        // it.
        ImageLoader.trimMemory(level);
    }

    /**
     * Only the resume and pause callbacks are used. Together they keep currentActivity and the
     * Utils copy pointing at the foreground activity and clear both when it pauses.
     */
    private void initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NotNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NotNull Activity activity) {
                currentActivity = new WeakReference<>(activity);
                Utils.setCurrentActivity(currentActivity);
            }

            @Override
            public void onActivityPaused(@NotNull Activity activity) {
                // A pause clears the reference even before the next activity resumes, so during a
                // transition no activity counts as current and no weak-net tip is shown.
                currentActivity = null;
                Utils.setCurrentActivity(null);
            }

            @Override
            public void onActivityStopped(@NotNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NotNull Activity activity) {

            }
        });
    }

    private void initNetChangeListener() {
        // The callback is only registered if consent was given by the time onCreate runs; consent
        // given later in the same process does not register it.
        if (PrivacyUtils.isPrivacyAgreed(this)) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // An empty NetworkRequest matches networks with default capabilities; onAvailable
            // fires each time such a network becomes available.
            connMgr.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NotNull Network network) {
                    super.onAvailable(network);
                    // The field is read once into a local, so a pause that nulls it at the same
                    // moment cannot make the check and the get see different values.
                    final WeakReference<Activity> ref = currentActivity;
                    final Activity activity = ref != null ? ref.get() : null;
                    // The tip is shown only when an activity is current and NetUtils judges the
                    // network weak. It is posted to that activity's UI thread for 2000 ms because
                    // this callback is not guaranteed to run on the main thread.
                    if (activity != null && NetUtils.isWeakNet(getApplicationContext())) {
                        activity.runOnUiThread(() -> {
                            TipsUtils.INSTANCE.popupTips(activity,
                                    getResources().getString(R.string.weak_net), 2000L);
                        });
                    }
                }
            });
        }
    }

    private void initRouterConfig() {
        // The two global interceptors are added in this order, QuickLoginInterceptor first, and
        // the route table comes from ConfigRouteTable.
        List interceptors = new ArrayList<>();
        interceptors.add(new QuickLoginInterceptor());
        interceptors.add(new CopySupportInterceptor());
        Configurations configurations = new Configurations.Builder()
                .addRoutes(ConfigRouteTable.getRoutes())
                .addGlobalInterceptors(interceptors)
                .build();
        Router.getInstance().init(configurations);
    }

    @Override
    public void onCreate() {
        // The order of the steps below matters: every process gets utilities, the router
        // dispatcher, Flutter, logging and Gson; only the main process goes further.
        super.onCreate();
        Utils.init(getApplicationContext());

        // hasInit is true only when AppCore is both initialized and flagged by isSplash. dispatch
        // returns null while the app is in the foreground; otherwise it returns the last recorded
        // activity class, or SplashActivity when none is recorded.
        Router.init(SplashActivity.class, new Router.RouterDefaultDispatcher() {
            @Override
            public boolean hasInit() {
                return AppCore.getInstance().isInit() && AppCore.getInstance().isSplash();
            }

            @Override
            public Class<? extends Activity> dispatch() {
                if (AppState.getInstance().isForeground()) {
                    return null;
                }
                Class<? extends Activity> tempDest = ActivityRecord.current;
                if (tempDest == null) {
                    tempDest = SplashActivity.class;
                }
                return tempDest;
            }
        });

        FlutterProxy.Companion.init(getApplicationContext());

        // DEBUG is fixed to false before LogUtils is set up, so console logging starts off;
        // initLogSwitch may switch it on later from the project config.
        com.sina.weibo.wcfc.Constants.DEBUG = false;

        LogUtils.init()
                .setLogSwitch(com.sina.weibo.wcfc.Constants.DEBUG)// 设置 log 总开关
                .setLog2FileSwitch(false)// 打印 log 时是否存到文件的开关
                .setBorderSwitch(false)// 输出日志是否带边框开关
                .setLogFilter(1);// log 的控制台过滤器

        initGsonConfig();
        // Secondary processes stop here, so none of the managers, SDKs or callbacks below exist in
        // them.
        if (!ProcessHelper.isMainProcess(this)) {
            return;
        }

        // MMKV must be initialized before any MMKV instance is opened in this process, so it comes
        // ahead of the manager setup.
        MMKV.initialize(this);
        HotFixManager.initApplication(this);

        // RDT and the startup tasks only start after the user has accepted the privacy terms.
        if (PrivacyUtils.isPrivacyAgreed(this)) {
            RDTService.getInstance().init(this);
            StartupTaskHelper.init();
        }

        GlideTagHelper.setTagId(R.id.tag_glide);

        initRouterConfig();
        if (PrivacyUtils.isPrivacyAgreed(this)) {
            initWBAdSdk();
        }

        AppState.getInstance().init(this);
        // The consent flag is handed to AppCore before initAppManagers, so the managers are
        // created with it already set.
        AppCore.getInstance().setPrivacyAgreed(PrivacyUtils.isPrivacyAgreed(this));
        AppCore.getInstance().initAppManagers();
        // initLogSwitch reads the project config from ConfigManager, so it has to run after
        // initAppManagers.
        initLogSwitch();
        registerAppFrontBackHelper();
        LogUtils.d("start_trace", "WeiboApplication onCreate");
        ImageLoader.init(getApplicationContext());
        WBPlayerSDK.init(this);

        initCardConfig();

        // Crash reporting and the LogHelper pipeline also wait for privacy consent.
        if (PrivacyUtils.isPrivacyAgreed(this)) {
            LogHelper.init();
            BuglyConfig.initConfig();
        }

        // JSON actions are parsed into an ActionModel and run by an ActionOperator; parse failures
        // are dropped silently. Exception actions send the user to login only for
        // UserInvalidException; other exceptions are ignored.
        ActionHandler.register(new IActionOperator() {

            @Override
            public void action(JSONObject jo, WeiboContext context) {
                try {
                    new ActionOperator(context).action(new ActionModel(jo), null);
                } catch (WeiboParseException e) {
                }
            }

            @Override
            public void action(Exception e, Context context) {
                if (e instanceof UserInvalidException) {
                    StaticInfo.gotoLoginActivity(context);
                }
            }
        });

        // browserInit comes after the managers exist because its adapters fetch AppCore managers
        // when they are called.
        browserInit();
        initActivityLifecycleCallbacks();
        initNetChangeListener();
        // RefreshConfig is set up last, after the callbacks are in place.
        RefreshConfig.initConfig();
    }

    /**
     * Starts the ad SDK with a driver in which only getUid and getAdRequest supply data: the uid
     * comes from StaticInfo and the request carries a "wifi_mac" extra. Every other method returns
     * null, false or 0, or does nothing.
     */
    private void initWBAdSdk() {
        WBAdSdk.init(this, true, new IExternalDriver() {

            @Override
            public String getWbFrom() {
                return null;
            }

            @Override
            public String getWbUA() {
                return null;
            }

            @Override
            public String getWifiSSID(Context context) {
                return null;
            }

            @Override
            public String getUid() {
                return StaticInfo.getUserId();
            }

            @Override
            public String getRealtimePosid() {
                return null;
            }

            @Override
            public String getAndroidId(Context context) {
                return null;
            }

            @Override
            public JSONObject getPreloadParams() {

                return null;
            }

            /**
             * 启动模糊定位
             */
            @Override
            public void startRealtimeFuzzyLocation() {
            }

            @Override
            public AbProxy getAbProxy() {
                return null;
            }

            @Override
            public AdPreloadTimeLogHelper getAdPreloadTimeLogHelper() {
                return null;
            }

            @Override
            public Typeface getTypeface(String s) {
                return null;
            }

            @Override
            public SharedPreferences getMultiProcessSP(Context context, String s) {
                return null;
            }

            @Override
            public String getULHid() {
                return null;
            }

            @Override
            public String getULSid() {
                return null;
            }

            @Override
            public boolean isSpecialWM(String s) {
                return false;
            }

            @Override
            public String getLaunchid() {
                return null;
            }

            @Override
            public boolean copyZoomAdCache2Video(AdCreative adCreative) {
                return false;
            }

            @Override
            public boolean copyZoomAdCache2Video(AdInfo adInfo) {
                return false;
            }

            @Override
            public boolean copyZoomAdCache2Video(AdInfo adInfo, String s) {
                return false;
            }

            @Override
            public String copyZoomAdDashCache2Video(AdCreative adCreative) {
                return null;
            }

            @Override
            public int getSupportHdrModes() {
                return 0;
            }

            @Override
            public AdRequest getAdRequest() {
                AdRequest adRequest = new AdRequest();
                // The MAC value is read from DevicePrivateInfo each time the SDK asks for a
                // request.
                adRequest.addExtra("wifi_mac", DevicePrivateInfo.getWifiMac());
                return adRequest;
            }

            @Override
            public HttpURLConnection getUrlConnectionForL(URL url) {
                return null;
            }

        });
    }

    /**
     * On background: the notification ticker is turned on, the badge shows the total unread count
     * and unread polling stops. On foreground: the ticker is turned off, polling restarts, a
     * push-active request is sent and an event is logged.
     */
    private void registerAppFrontBackHelper() {
        AppState.getInstance().registerAppStateListener(new AppStateListener() {


            @Override
            public void onBackground(Activity activity) {
                NotificationHelper.Companion.getInstance().setTicker(true);
                // The badge is set from the unread count held at the moment the app goes to the
                // background, before polling is cancelled.
                NotificationHelper.Companion.getInstance().setBadgeCount(
                        UnreadRepository.Companion.getInstance().getAllUnreadNum(), null);
                UnreadPollTask.cancelPolling();
            }

            @Override
            public void onForeground(Activity activity) {
                NotificationHelper.Companion.getInstance().setTicker(false);
                UnreadPollTask.onStartPolling();
                PushActiveHelper.request();
                LogHelper.log(WeiboApplication.this, "5646");
            }
        });
    }


    /**
     * Runs on a LOW_IO background task because it reads the project config. When DEBUG is false,
     * the config's log switch is applied to LogUtils; when DEBUG is true the switch set in
     * onCreate stays unchanged.
     */
    private void initLogSwitch() {
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                boolean logSwitch = false;
                if (!com.sina.weibo.wcfc.Constants.DEBUG) {
                    ProjectConfig config = (ProjectConfig)
                            AppCore.getInstance()
                                    .getAppManager(ConfigManager.class)
                                    .getConfig(ConfigManager.TYPE_PROJECT);
                    logSwitch = config.getLogSwitch();
                    LogUtils.init().setLogSwitch(logSwitch);
                }
            }
        }, AsyncUtils.Business.LOW_IO);
    }

    /**
     * Delegates to PageCardConfig.init; it runs in the main process only, after the image loader
     * and player are set up.
     */
    private void initCardConfig() {
        PageCardConfig.init();
    }
}
