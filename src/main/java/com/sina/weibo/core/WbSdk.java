/*
 * Starts the SDK. install checks its arguments, stores the auth info and listener in static fields
 * and sets up logging. It then either initializes at once or first obtains ids from WeiboSsoSdk
 * and initializes in that callback. init does one-time setup guarded by sInit, covering the config
 * task, patch loading and app-state monitoring, and records the first launch in shared
 * preferences. getAuthInfo throws until init has run, and the id getters fall back to the host
 * listener.
 */
package com.sina.weibo.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meituan.robust.PatchExecutor;
import com.sina.weibo.core.auth.AuthInfo;
import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.core.log.WLogManager;
import com.sina.weibo.core.patch.PatchManipulateImp;
import com.sina.weibo.core.patch.RobustCallBackImp;
import com.sina.weibo.core.task.ConcurrentManager;
import com.sina.weibo.core.utils.AppUtil;
import com.sina.weibo.core.utils.FileUtils;
import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.core.utils.SPUtils;
import com.weibo.ssosdk.WeiboSsoSdk;

import java.util.List;

/**
 * SDK 启动的入口类
 * 
 */
public final class WbSdk {

	// 当前应用的安全appkey信息
	public static AuthInfo mAuthInfo;
	// SDK初始化监听器
	public static SdkListener sSdkListener;
	/**
	 * Set on the first init and again on each move to the foreground, and used to compute the time
	 * spent before going to the background.
	 */
	public static long mStartTime;
	public static final String KEY_AID = "aid";
	public static final String KEY_IS_FIRST_LAUNCH = "is_first_launch";
	public static final String PREFERENCES_NAME = "wb_sdk_install";
	/**
	 * Set only at the end of init's first pass, and it gates getAuthInfo and the one-time setup.
	 */
	public static boolean sInit = false;
	/**
	 * sso sdk中的aid
	 */
	public static String aid = "";
	/**
	 * sso返回的sub
	 */
	public static String sub = "";
	/**
	 * sso的visitor id
	 */
	public static String sVid = "";
	
	/**
	 * 用户是否同意隐私协议
	 */
	public static boolean sUserAgree = false;

	/**
	 * wbsdk初始化
	 * 
	 */
	public static void install(final Context context, final AuthInfo authInfo, final SdkListener listener,
							   boolean callInitSSO, boolean agreePrivacyPolicy) {
		// Both checks run before any static field is written, so a rejected call leaves the
		// earlier state intact.
		if (authInfo == null) {
			throw new RuntimeException("authInfo must not be null.");
		}

		if (listener == null) {
			throw new RuntimeException("listener must not be null.");
		}
		mAuthInfo = authInfo;
		sSdkListener = listener;
		// The user-agreement flag is set from callInitSSO, not from agreePrivacyPolicy.
		sUserAgree = callInitSSO;
		// Loads the aid saved by an earlier SSO callback, so getAid has a value before a new one
		// arrives.
		aid = SPUtils.getString(context, PREFERENCES_NAME, KEY_AID);
		final String appKey = mAuthInfo.getAppKey();
		// Runs after sSdkListener is assigned, because initWLog passes that field on.
		initWLog(context, appKey, mAuthInfo.getPubKey());
		LogUtil.i("WbSdk", "userAgree = " + callInitSSO);
		// With SSO disabled, init and the success callback run here, synchronously; otherwise they
		// run from the SSO callback, possibly later.
		if(listener.disableSsoSDK()) {
			LogUtil.i("WbSdk", "disable sso");
			init(context, authInfo);
			onSdkInitSuccess(sSdkListener);
		} else {
			// callInitSSO is passed for all three of activeReq, disableStore and enableVisitor.
			initSsoSdkConfig(context, appKey, callInitSSO, callInitSSO, callInitSSO, agreePrivacyPolicy);
			initSSO(context, authInfo, sSdkListener);
		}
	}
    
    /**
     * Defaults agreePrivacyPolicy to true.
     */
    public static void install(final Context context, final AuthInfo authInfo, final SdkListener listener, boolean callInitSSO) {
		install(context, authInfo, listener, callInitSSO, true);
	}
    
	/**
	 * Repeats only the SSO step and does not reset any static state that install set.
	 */
	public static void ssoSDKReload(final Context context, final AuthInfo authInfo, final SdkListener listener) {
		initSSO(context, authInfo, listener);
	}

	/**
	 * 配置ssosdk
	 *
	 * @param context       context传递给ssosdk
	 * @param appKey        appkey
	 * @param activeReq     是否主动请求
	 * @param disableStore  是否禁用缓存
	 * @param enableVisitor 是否强制启用Visitor
	 */
	public static void initSsoSdkConfig(final Context context, final String appKey,
										 boolean activeReq, boolean disableStore, boolean enableVisitor, boolean agreePrivacyPolicy) {
		SsoConfig.SsoConfigBuilder builder = new SsoConfig.SsoConfigBuilder();
		builder.setContext(context.getApplicationContext());
		builder.setAppKey(appKey);
		builder.setSourceId("1478195010");
		builder.setChannelId("1000_0001");
		builder.setActiveReq(activeReq);
		builder.setDisableStore(disableStore);
		builder.setEnableVisitor(enableVisitor);
		builder.setAgreePrivacyPolicy(agreePrivacyPolicy);
		// The builder's settings are passed to WeiboSsoSdk.h, which returns nothing here.
		WeiboSsoSdk.h(builder);	}

	public static void initSSO(final Context context, final AuthInfo authInfo,
								final SdkListener sSdkListener) {
		try {
			// Results arrive in the handler. An exception thrown while registering is caught by
			// the outer catch, and one inside the handler by the inner catch. Either path logs
			// GetAidFail and reports onSdkInitFailed.
			WeiboSsoSdk.g().j(new com.weibo.ssosdk.a_2() {
				@Override
				public void handler(WeiboSsoSdk.d_2 loginInfo) {
					try {
						// A null result is turned into an exception so that it takes the same
						// failure path as other errors.
						if (loginInfo == null) {
							throw new IllegalStateException("Get a null LoginInfo when visitorLogin");
						}

						String visitorId = loginInfo.e();
						String newAid = loginInfo.d();
						String sub = loginInfo.f();
						// An empty new aid keeps the stored one, while a different non-empty aid
						// replaces it and is persisted.
						if (!TextUtils.isEmpty(newAid)) {

							if (TextUtils.isEmpty(newAid) || !TextUtils.equals(aid, newAid)) {
								aid = newAid;
								SPUtils.putString(context, PREFERENCES_NAME, KEY_AID, aid);
							}
							WLogHelper.recordAid(context,"GetAidSuccess", "aid:" + aid);
						}

						// sub is always overwritten, even with null, whereas sVid keeps its
						// previous value when the new one is null.
						WbSdk.sub = sub;
						if(visitorId != null) {
							sVid = visitorId;
						}
						// init and the success callback run only when every step above has
						// succeeded.
						init(context, authInfo);
						onSdkInitSuccess(sSdkListener);
					} catch (Exception e) {
						WLogHelper.recordAid(context, "GetAidFail", "error1:" + e.getMessage());
						onSdkInitFailed(sSdkListener, e);
					}
				}
			});
		} catch (Exception e) {
			WLogHelper.recordAid(context,"GetAidFail", "error2:" + e.getMessage());
			onSdkInitFailed(sSdkListener, e);
		}
    }


	/**
	 * Prefers the SSO aid and uses the host-provided aid only when the SSO aid is empty.
	 */
	public static String getAid() {
		if (!TextUtils.isEmpty(aid)) {
			return aid;
		}
		/**
		 * 宿主提供的aid
		 */
		return getOuterAid();
	}

	public static String getOuterAid() {
		// Returns "" rather than null when there is no listener or the listener has no aid.
		return sSdkListener != null && sSdkListener.getAid() != null ? sSdkListener.getAid() : "";
	}

	public static String getSid() {
		// Unlike getOuterAid, this passes through a null returned by the listener.
		return sSdkListener != null ? sSdkListener.getSid() : "";
	}

	public static String getUid() {
		return sSdkListener != null ? sSdkListener.getUid() : "";
	}
	
	public static SdkListener getSdkListener() {
		return sSdkListener;
	}

	public static AuthInfo getAuthInfo() {
		// Throws if init has not completed, rather than returning a null auth info.
		isInit();
		return mAuthInfo;
	}

	public static void isInit() {
		if (!sInit) {
			throw new RuntimeException("please init sdk before use it. Wb.install()");
		}
	}

	public static String getSsoAid() {
		return aid;
	}

	public static String getSub() {
		return sub;
	}

	public static String getVid() {
		return sVid;
	}

	/**
	 * 判断当前环境是否支持多图分享
	 */
	public static boolean isSupportMultipleImage(Context context) {
		boolean isSupport = false;
		// Multi-image support is checked only when the app is detected; otherwise the result is
		// false.
		if(isWbInstalled(context)) {
			isSupport = AppUtil.isSupportMultiImage(context);
		}
		return isSupport;
	}

	/**
	 * 检查当前移动设备上是否安装了微博app
     */
	public static boolean isWbInstalled(Context context) {
		boolean isInstalled = false;
		// Asks PackageManager for services answering the sdkidentity action in the default
		// category, and any match counts as installed.
		Intent i = new Intent("com.sina.weibo.action.sdkidentity");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		if (context != null) {
			PackageManager pManager = context.getPackageManager();
			List<ResolveInfo> activities = pManager.queryIntentServices(i, 0);
			// services list null means wb not installed
			isInstalled = !(activities == null || activities.isEmpty());
		}
		return isInstalled;
	}

	public static void initWLog(final Context context, String appKey, String pubKey) {
		WLogManager.getInstance().initWLog(context, appKey, pubKey, sSdkListener);
	}

	public static void init(final Context context, final AuthInfo authInfo) {
        // The one-time steps run once per process, and later init calls skip them.
        if (!sInit) {
            initConfig(context, authInfo.getAppKey());
            runRobust(context);
            mStartTime = System.currentTimeMillis();
            WLogHelper.recordAppStart(context);
            monitorState(context);
            sInit = true;
        }
        // Checked on every init call; once onAfterInstall stores false, the install record is not
        // written again while that preference persists.
        if (isAppFirstLaunch(context)) {
            WLogHelper.recordAppInstall(context);
            onAfterInstall(context);
        }
    }

	public static Boolean isAppFirstLaunch(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key means first launch, so the default is true.
		return preferences.getBoolean(KEY_IS_FIRST_LAUNCH, true);
	}

	public static void onAfterInstall(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_IS_FIRST_LAUNCH, false);
		// apply writes to disk asynchronously but updates the in-memory preferences at once, so a
		// later check in the same process already sees false.
		editor.apply();
	}

	public static void monitorState(final Context context) {
		AppStateMonitor.getInstance().init(context.getApplicationContext());
		AppStateListener2 listener = new AppStateListener2() {
			@Override
			public void onStateChanged(Boolean state) {
				// true means the app came to the foreground, which restarts the timer and logs a
				// start. false logs the time elapsed since the last start; for example, a start at
				// 1000 ms and a move to the background at 61000 ms give a duration of 60000.
				if (state) {
					mStartTime = System.currentTimeMillis();
					WLogHelper.recordAppStart(context);
				} else {
					long duration = System.currentTimeMillis() - mStartTime;
					WLogHelper.recordAppEnd(context, duration);
				}
			}
		};
		AppStateMonitor.getInstance().addListener(listener);
	}

	/**
	 * 初始化配置信息
	 */
	public static void initConfig(final Context context, String appKey) {
		InitConfigTask initConfigTask = new InitConfigTask(context, appKey);

		// The config task runs through ConcurrentManager rather than on the calling thread.
		ConcurrentManager.getInstance().execute(initConfigTask);
	}

	public static boolean isDisableForeBackLog(){
    	// Throws a NullPointerException if called before any listener has been set.
    	return sSdkListener.disableForeBackLog();
	}

	public static void onSdkInitSuccess(SdkListener sSdkListener) {
		if (sSdkListener != null) {
			sSdkListener.onSdkInitSuccess();
		}
	}

	public static void onSdkInitFailed(SdkListener sSdkListener, Exception e) {
		if (sSdkListener != null) {
			sSdkListener.onSdkInitFailed(e);
		}
	}

	public static void setUserAgree(boolean agreed) {
		sUserAgree = agreed;
	}

	public static boolean isUserAgree() {
		return sUserAgree;
	}

	public static void runRobust(Context context) {
		// Reads the stored patch_config entry, and an empty or missing value means there are no
		// patches to run.
		SharedPreferences sharedPreferences = context.getSharedPreferences("weibo_sdk_patch", Context.MODE_PRIVATE);
		String configData = sharedPreferences.getString("patch_config", "");
		LogUtil.d("robust", "runRobust(),config:" + configData);
		if (TextUtils.isEmpty(configData)) {
			return;
		}

		try {
			PatchConfig configModel = new PatchConfig(configData);
			LogUtil.d("robust", "runRobust(),configData:" + configModel);
			PatchResources patchResources = configModel.getPatchInfo();
			LogUtil.d("robust", "runRobust(),patchResources:" + patchResources);
			if (patchResources == null) {
				return;
			}

			List<PatchModule> patches = patchResources.getPatches();
			LogUtil.d("robust", "runRobust(),patches's size:" + patches.size());
			if (patches.isEmpty()) {
				return;
			}

			for (int index = 0; index < patches.size(); index++) {
				PatchModule patchModel = patches.get(index);
				String moduleName = patchModel.getModuleName();
				LogUtil.d("robust", "runRobust(),moduleVersion :" + moduleName);
				int moduleCodeVersion = FileUtils.getModuleCodeVersion(context, moduleName);
				LogUtil.d("robust", "runRobust(),moduleCodeVersion :" + moduleCodeVersion);
				int moduleVersion = patchModel.getModuleVersion();
				LogUtil.d("robust", "runRobust(),moduleVersion :" + moduleVersion);

				// A patch runs only when its declared module version equals the version that
				// FileUtils reports for that module. For example, 3 against 3 starts a
				// PatchExecutor, while 2 against 3 skips the patch.
				if (moduleVersion == moduleCodeVersion) {
					LogUtil.d("robust", "runRobust(),execute local config patch and  moduleName is :" + moduleName + ",moduleVersion is :" + moduleVersion);
					PatchExecutor patchExecutor = new PatchExecutor(context, new PatchManipulateImp(patchModel), new RobustCallBackImp(context));
					patchExecutor.start();
				}
			}
		} catch (ConfigParseException e) {
			e.printStackTrace();
		}
	}

}
