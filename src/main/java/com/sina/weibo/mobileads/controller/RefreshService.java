/*
 * Schedules repeated background ad fetches and collects the ad positions each fetch asks for.
 * getInstance and registerAd create the shared singleton, post the refresh runnable on the shared
 * handler and append each new position id, screen size and format to comma-separated request
 * parameters. When the runnable fires, startFetchData uses a grey switch to pick one of two async
 * tasks. The chosen task builds parameters off the main thread, then starts a load task with this
 * service as listener. onSuccess and onFailure post the runnable again after mRefreshInterval
 * unless the instance is marked as a child process, and success also stores the fetch time that
 * reloadAutoCheck and registerAd compare against.
 */
package com.sina.weibo.mobileads.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sina.weibo.ad.AdHost;
import com.sina.weibo.ad.AdLoadListener;
import com.sina.weibo.ad.AdLoadTask;
import com.sina.weibo.ad.AdRequestBuilder;
import com.sina.weibo.ad.BaseAsyncTask2;
import com.sina.weibo.ad.DeviceUtil;
import com.sina.weibo.ad.HandlerUtil;
import com.sina.weibo.ad.NetworkUtil;
import com.sina.weibo.ad.PreloadAdTask;
import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.Constants;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.view.FlashAd;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RefreshService implements AdLoadListener {
	/**
	 * 300 * 1000 ms is five minutes. It is the starting mRefreshInterval and also the minimum age
	 * of the last fetch before a child process creates an instance.
	 */
	public static int REFRESH_INTEVEL = 300 * 1000;
	public static int REFRESH_FIRST = 3000;
	public static int REFRESH_FIRST_NEW = 2000;
	public static int REFRESH_DELAY = 200;
	public Context mContext;
	public static RefreshService instance;
	public boolean isChildProcess = false;
	/**
	 * Holds the "posid", "size" and "format" lists that buildRequestParams merges into every
	 * request. initSplitParams appends to these lists and no method here removes anything from
	 * them.
	 */
	public final Map<String, Object> mTmpPostParams = new ConcurrentHashMap<String, Object>();
	public int mRefreshInterval = REFRESH_INTEVEL;

	/**
	 * Only the first call creates the instance and may post a first fetch. init runs on every
	 * call, so later calls can still register new positions.
	 */
	public static synchronized RefreshService getInstance(AdHost adHost) {
		if (instance == null) {
			instance = new RefreshService();

			if (!AdGreyUtils.isPreloadCachedAdidEnable())
				instance.reloadHandler(getRefreshFirst());
		}
		instance.init(adHost);
		return instance;
	}

	/**
	 * Returns 3000 ms when the preload-cached-adid switch is on and 2000 ms when it is off.
	 */
	public static int getRefreshFirst() {
		return AdGreyUtils.isPreloadCachedAdidEnable() ? REFRESH_FIRST
				: REFRESH_FIRST_NEW;
	}

	public AdLoadTask mFetchDataTask = null;
	public PreloadAdTask mWBFetchDataTask = null;

	/**
	 * One runnable is reused so that removeCallbacks in reloadHandler can cancel a pending post of
	 * it.
	 */
	public RefreshRunnable mRefreshRunnble = new RefreshRunnable(this);

	public static class RefreshRunnable implements Runnable {
		public RefreshService service;

		public RefreshRunnable(RefreshService service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.startFetchData();
		}
	}

	/**
	 * A null host, or a position already in mPosidFormatMap, changes nothing, including mContext.
	 */
	public void init(AdHost adHost) {

		if (adHost == null)
			return;

		// ad positions that are already registered are skipped
		if (Constants.mPosidFormatMap.containsKey(adHost.getPosId())) {
			return;
		}

		mContext = adHost.getContext();

		initSplitParams(adHost);
	}

	private void initSplitParams(AdHost adHost) {
		String size = null;
		String format = null;

		// Only a FlashAd view supplies a format and size. For other views both stay null, and
		// initSplitParams records them as the text "null".
		if (adHost.getAdView() instanceof FlashAd) {
			FlashAd flashAd = (FlashAd) adHost.getAdView();
			format = flashAd.isSwitchBackground() ? "switch" : "flash";
			Context context = adHost.getContext();
			if (context != null) {
				size = AdUtil.getScreenSizeParams(context);
			}
		}

		initSplitParams(size, format, adHost.getPosId());
	}

	/**
	 * Does nothing until the singleton exists.
	 */
	public static void reload(int delay) {
		if (null != instance) {
			instance.reloadHandler(delay);
		}
	}

	/**
	 * Reloads the ads when the last fetch is older than the given duration.
	 * 
	 * @param context
	 * @param duration
	 */
	public static void reloadAutoCheck(Context context, long duration) {
		reloadAutoCheck(context, duration, false);
	}
	
	/**
	 * Example: with a duration of 60000 and a last fetch 90 s ago, 90000 > 60000 triggers a reload
	 * after 200 ms, or after getRefreshFirst when forSwitchBg is set. A missing key reads 0, so a
	 * fetch that never happened counts as very old.
	 */
	public static void reloadAutoCheck(Context context, long duration, boolean forSwitchBg) {
		long now = System.currentTimeMillis();
		long lastFeatchTime = KeyValueStorageUtils.getLong(context,
				"last_featch_data_time", 0);
		
		if(now - lastFeatchTime>duration){
			if(forSwitchBg){
				RefreshService.reload(getRefreshFirst());
			}else{
				RefreshService.reload(REFRESH_DELAY);
			}
			
			
		}	
	}

	/**
	 * Removing first keeps at most one pending run of the runnable, so repeated reloads move the
	 * fetch later instead of stacking fetches.
	 */
	private void reloadHandler(int delay) {
		HandlerUtil.getHandler().removeCallbacks(mRefreshRunnble);
		HandlerUtil.postDelayed(mRefreshRunnble, delay);
	}

	/**
	 * A process whose name differs from the package name is treated as a child process.
	 */
	public static synchronized void registerAd(Context context, String posID, boolean isSwitchBackground) {

		if (context != null
				&& !TextUtils.isEmpty(context.getPackageName())
				&& !context.getPackageName().equals(
						AdUtil.getCurProcessName(context))) {
			// In a child, only a call made while no instance exists can act, and only if the last
			// fetch from any process is at least REFRESH_INTEVEL old.
			if (instance == null) {
				// a child process only refreshes when the last fetch of any process is old enough
				long lastFeatchTime = Long.MAX_VALUE;
				try {
					lastFeatchTime = KeyValueStorageUtils.getMutiLong(context,
							"last_featch_data_time", Long.MAX_VALUE);
				} catch (Throwable e) {

				}
				if ((System.currentTimeMillis() - lastFeatchTime) >= REFRESH_INTEVEL) {
					instance = new RefreshService();
					// true marks the instance as a child, so its callbacks never post the runnable
					// again and the child fetches once.
					instance.init(context, posID, isSwitchBackground, true);
					instance.reloadHandler(getRefreshFirst());
				}

			}

		} else {
			// In the main process, or with a null context, the first refresh is posted whatever
			// the grey switch says, unlike in getInstance.
			if (instance == null) {
				instance = new RefreshService();
				instance.reloadHandler(getRefreshFirst());
			}

			// With a null context, init only sets isChildProcess to false.
			instance.init(context, posID, isSwitchBackground);
		}
	}

	private void init(Context context, String posID, boolean isSwitchBackground) {

		init(context, posID, isSwitchBackground, false);
	}

	private void init(Context context, String posID, boolean isSwitchBackground,
			boolean isChileProcess) {
		if (context != null) {
			mContext = context;
			if (!Constants.mPosidFormatMap.containsKey(posID)) {
				String format = isSwitchBackground ? "switch" : "flash";
				initSplitParams(AdUtil.getScreenSizeParams(context), format,
						posID);
			}

		}

		this.isChildProcess = isChileProcess;
	}

	/**
	 * Example: registering "a" as flash and then "b" as switch gives posid "a,b", size "s1,s2" and
	 * format "flash,switch". Index i of each list describes the same position.
	 */
	private void initSplitParams(String size, String format, String posID) {

		// posid, size and format are kept as comma-separated lists
		if (mTmpPostParams.get("posid") == null) {
			mTmpPostParams.put("posid", posID);
		} else {
			String string = (String) mTmpPostParams.get("posid");
			mTmpPostParams.put("posid", string + "," + posID);
		}

		if (mTmpPostParams.get("size") == null) {
			mTmpPostParams.put("size", String.valueOf(size));
			mTmpPostParams.put("format", String.valueOf(format));
		} else {
			String string = (String) mTmpPostParams.get("size");
			mTmpPostParams.put("size", string + "," + size);
			string = (String) mTmpPostParams.get("format");
			mTmpPostParams.put("format", string + "," + format);
		}

		// This map is the registration check used by both init paths, so each position is appended
		// at most once.
		Constants.mPosidFormatMap.put(posID, format);
	}

	public static Map<String, String> getPosidMap() {
		return Constants.mPosidFormatMap;
	}

	/**
	 * The older fetch path: the map is built in the background, then the load task is started on
	 * completion. The posid list is read again at that point.
	 */
	public class FetchParamsTask extends
			BaseAsyncTask2<String, Integer, Map<String, Object>> {
		@Override
		public Map<String, Object> doInBackground(String... params) {
			return buildRequestParams();
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null && mContext != null) {
				mFetchDataTask = new AdLoadTask(mContext.getApplicationContext(),
						(String) mTmpPostParams.get("posid"), result);
				mFetchDataTask.setListener(RefreshService.this);
				mFetchDataTask.execute();
			}
		}
	}
	
	/**
	 * Used when the new-creative switch is on. A null bundle starts no load task, so neither
	 * listener callback runs and nothing is posted again.
	 */
	public class WBFetchParamsTask extends
		BaseAsyncTask2<String, Integer, Bundle> {
	@Override
	public Bundle doInBackground(String... params) {
		return buildWBCommonParams();
	}

	@Override
	public void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && mContext != null) {
			mWBFetchDataTask = new PreloadAdTask(mContext.getApplicationContext(),
					result);
			mWBFetchDataTask.setListener(RefreshService.this);
			mWBFetchDataTask.execute();
		}
	}
}

	@Override
	public void onFailure(AdRequest.ErrorCode errorCode) {

		// A child-process instance never reschedules itself.
		if (!isChildProcess) {
			reloadHandler(mRefreshInterval);
		}
	}

	@Override
	public void onSuccess() {

		if (!isChildProcess) {
			reloadHandler(mRefreshInterval);
		}

		if (mContext != null) {
			// the fetch time is stored for this process and for all processes
			KeyValueStorageUtils.setLong(mContext.getApplicationContext(),
					"last_featch_data_time", System.currentTimeMillis());
			try {

				KeyValueStorageUtils.setMutiLong(
						mContext.getApplicationContext(),
						"last_featch_data_time", System.currentTimeMillis());
			} catch (Throwable e) {
				//ignore
			}

		}
	}

	/**
	 * Each call starts a new parameter task, and the choice of path is read at call time.
	 */
	public final synchronized void startFetchData() {
		if (AdGreyUtils.isSupportNewCreativeEnable()) {
			new WBFetchParamsTask().execute();
		} else {
			new FetchParamsTask().execute();
		}
	}

	/**
	 * Takes effect at the next callback's reschedule. A run that is already posted keeps its
	 * delay.
	 */
	public void setRefreshInterval(int mRefreshInterval) {
		this.mRefreshInterval = mRefreshInterval;
	}

	/**
	 * The common parameters are put in first, so posid, size and format from mTmpPostParams
	 * replace any common values under the same keys.
	 */
	private Map<String, Object> buildRequestParams() {
		if (mContext == null) {
			return new ConcurrentHashMap<String, Object>();
		}
		Map<String, Object> params = buildCommonParams();
		params.putAll(mTmpPostParams);
		return params;
	}

	/**
	 * Starts from the map of the SDK's AdRequest, or of a new AdRequest. putRequestParam drops
	 * null values.
	 */
	public Map<String, Object> buildCommonParams() {
		Context context = WBAdSdk.getContext();
		if(context == null){
			LogUtils.error("realtime --> buildCommonParams context == null");
			return  new ConcurrentHashMap<String, Object>();
		}
		context = context.getApplicationContext();
		AdRequest request = WBAdSdk.getAdRequest();

		if (request == null) {
			request = new AdRequest();
		}

		Map<String, Object> params = request.getRequestMap(context);

		String uid = WBAdSdk.getUid();
		if (!TextUtils.isEmpty(uid)) {
			putRequestParam(params, "uid", uid);
		}

		String aid = AdUtil.getAid(context);
		if (!TextUtils.isEmpty(aid)) {
			putRequestParam(params, "aid", aid);
		}

		boolean isYouth = AdUtil.isWeiBoTennager();
		if (isYouth) {
			putRequestParam(params, "teenager_sign", "1");
		}

		putRequestParam(params, "platform", "android");

		// ============================
		// display size
		int ch = 0;
		int cw = 0;
		DisplayMetrics dm = null;
		float scale = 0;
		if (context != null) {
			dm = DeviceUtil.getDisplayMetrics(context);
			scale = dm.density;
			ch = AdUtil.getAdContentHeight(context);
			cw = dm.widthPixels;
			putRequestParam(params, "density", dm.density);
			// The values are in density-independent units. For example, 2200 px height and 1080 px
			// width at density 2.75 give sh 800 and sw 392 (392.7 truncated).
			putRequestParam(params, "sh", (int) (ch / scale));
			putRequestParam(params, "sw", (int) (cw / scale));
		}
		putRequestParam(params, "hl", Locale.getDefault().getLanguage());
		PackageInfo pi = null;
		String versionName = context.getPackageName();
		try {
			pi = context.getPackageManager().getPackageInfo(versionName, 0);
		} catch (Throwable e) {
		}
		String app_name = "";
		// If the package lookup failed, versionCode is 0 and app_name becomes
		// "0.android.<package>".
		int versionCode = (null != pi) ? pi.versionCode : 0;
		app_name = "" + versionCode + ".android." + context.getPackageName();
		putRequestParam(params, "app_name", app_name);
		putRequestParam(params, "u_audio", AdUtil.getAudioType(context));
		putRequestParam(params, "u_so", AdUtil.getOrientation(context));

		putRequestParam(params, "aduserid", DeviceUtil.getDeviceId(context));
		putRequestParam(params, "sdkversion", AdUtil.getSdkVersion());

		// -----------------------------------------------------------------
		String net = "" + AdUtil.getNetStatus(context).ordinal();
		String net_type = "" + NetworkUtil.getNetworkType(context);
		putRequestParam(params, "net", net);
		putRequestParam(params, "net_type", net_type);

		if (AdGreyUtils.isUploadHDRModesEnable())
			putRequestParam(params, "hdr_modes", WBAdSdk.getSupportHdrModes());

		return params;
	}
	
	/**
	 * Returns null when there is no SDK context or when building throws. The posid list is sent as
	 * "posids" only when it is a String.
	 */
	public Bundle buildWBCommonParams(){
		Context context = WBAdSdk.getContext();
		if(context == null){
			LogUtils.error("realtime --> buildCommonParams context == null");
			return null;
		}
		context = context.getApplicationContext();
		JSONObject param = WBAdSdk.getPreloadParams();
		Bundle bundle = null;
		try {
			if(param == null){
				param = new JSONObject();
			}
			
			if(mTmpPostParams.get("posid") instanceof String){
				param.putOpt("posids",(String)mTmpPostParams.get("posid"));
			}
			
			bundle = AdRequestBuilder.buildAdRequestBundle(context, param);
		} catch (Exception e) {
			LogUtils.error(e);
		}
		return bundle;
	}

	private void putRequestParam(Map<String, Object> params, String key,
			Object value) {
		// A null key or value leaves the map unchanged.
		if (key != null && value != null) {
			params.put(key, value);
		}
	}
}
