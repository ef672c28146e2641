/*
 * Requests ads from the ad server on a background thread, parses the reply into AdInfo objects,
 * stores them through AdCacheManager and prunes stale files from the ad cache directory.
 * doInBackground calls requestAds, which posts the request parameters, strips the trailing OK
 * marker and hands the body to parseResponse. parseResponse saves server-controlled settings,
 * splits ads into already-cached ones and ones whose files must be downloaded, then builds the set
 * of file names to keep for cleanExpiredCache. A null ErrorCode means success; onPostExecute turns
 * it into listener callbacks, sends statsBundle for tracking and, when needsRefresh was set during
 * parsing, schedules a reload.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.controller.RefreshService;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest.ErrorCode;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.Constants;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告加载的异步任务类
 */
public final class AdLoadTask extends BaseAsyncTask2<Void, String, ErrorCode> {


	/** 广告回调的接口 */
	public AdLoadListener listener;
	/**
	 * Must be non-null, or requestAds returns INTERNAL_ERROR, and it checks this only after the
	 * request has already been sent.
	 */
	public String posIds = null;
	public Context context = null;
	/** 需要补充在参数里面的键值对 */
	public Map<String, Object> requestParams = null;

	/**
	 * Collects request statistics (type, is_ok, duration, msg, receive_data) as the task runs;
	 * onPostExecute sends it for tracking whatever the outcome.
	 */
	public Bundle statsBundle = new Bundle();

	/**
	 * Set at the start of doInBackground so requestAds can record the total duration.
	 */
	public long startTime = 0;

	public ErrorCode mErrorObject = null;



	/**
	 * 构造函数
	 */
	public AdLoadTask(Context context, String posIds,Map<String, Object> requestParams) {
		this.posIds = posIds;
		this.context = context;
		this.requestParams=requestParams;
		this.needsRefresh = false;
	}

	/**
	 * Set by parseResponse when a downloaded non-video ad fails to parse; onPostExecute clears it
	 * and schedules a reload.
	 */
	public boolean needsRefresh;

	@Override
	public ErrorCode doInBackground(Void... params) {
		// Any exception from the request or parsing becomes INTERNAL_ERROR, with its message kept
		// under msg in statsBundle.
		try {
			startTime = System.currentTimeMillis();
			return requestAds();
		} catch (Exception e) {
			statsBundle.putString("msg", e.getMessage());
			return ErrorCode.INTERNAL_ERROR;
		}
	}

	/**
	 * 向server请求广告
	 */
	private ErrorCode requestAds() throws AdException, AdRequestException {
		// Nothing is requested while the app runs in the background; this is reported as a network
		// error.
		if (AdUtil.isBackgroundRunning()) {
			return ErrorCode.NETWORK_ERROR;
		}
		if (context == null) {
			return ErrorCode.INTERNAL_ERROR;
		}
		synchronized (this) {
			int networkType = NetworkUtil.getNetworkType(context);
			// A network type of -1 is treated as no connection.
			if (networkType == -1) {
				return ErrorCode.NETWORK_ERROR;
			}
			String responseBody = "";
			Bundle params = new Bundle();
			StringBuffer stringBuffer = new StringBuffer();
			// Only non-null values are copied, as strings; entity_type, ad_token and the optional
			// width_dp are added only when requestParams itself is non-null.
			if (requestParams != null) {
				for(Map.Entry<String, Object> entry : requestParams.entrySet()){
					 if (entry.getValue()!=null) {
						params.putString(entry.getKey(),entry.getValue().toString());
						 stringBuffer.append(entry.getKey());
						 stringBuffer.append("=");
						 stringBuffer.append(entry.getValue().toString());
						 stringBuffer.append(",");
					}
				}
				params.putShort("entity_type", (short) 3);
				//给表单请求添加加密时间戳
				params.putString("ad_token", AdUtil.getEncryptedTime());
				if (AdGreyUtils.isSplashLayoutOptEnable()) {
					params.putInt("width_dp", DisplayUtils2.pxToDp(context, DisplayUtils2.getScreenWidth(context)));
				}

			}
			String url = Constants.ServerUrls.sdkAdUrl();
			statsBundle.putString("type", "sdkad");
			// is_ok starts at 0 and becomes 1 only once the body ends with OK, so failed or
			// malformed replies are tracked as not ok.
			statsBundle.putString("is_ok", "0");
			responseBody = AdRequestUtil.fetchAdBodyString(context,
					903, "POST", null, url, null, params,
					true, statsBundle);
			//上传总时长信息
			long costTime = System.currentTimeMillis() - startTime;
			// Duration covers the whole request including network time; it is left out if
			// startTime was never set or the clock went backwards.
			if (startTime > 0 && costTime > 0) {
				statsBundle.putString("duration", "" + costTime);
			}
			if (posIds == null){
				return ErrorCode.INTERNAL_ERROR;
			}
			String[] positionArray = posIds.split(",");
			// An empty body is reported as a network error.
			if (responseBody.length() <= 0 || positionArray.length <= 0) {
				return ErrorCode.NETWORK_ERROR;
			} else {
			    String responseJson =responseBody;
			    if(responseJson.trim().endsWith("OK")){
			    	statsBundle.putString("is_ok", "1");
					String userId = "";
					try {
						if(requestParams!=null) {
							userId = (String) requestParams.get("uid");
						}
					} catch (Exception e) {
					}
			    	// Drops the last two characters, the OK marker checked above; e.g. a body
			    	// ending in ]OK keeps everything up to the ]. A body that was only OK leaves
			    	// an empty string, which returns null and so counts as success with nothing
			    	// parsed.
			    	responseJson = responseJson.substring(0,responseJson.length() -2);
			    	if (TextUtils.isEmpty(responseJson)) {
			    		return null;
					}
			        return parseResponse(responseJson, userId);
			    }
			    // A non-empty body without the OK marker is reported as INTERNAL_ERROR.
			    return ErrorCode.INTERNAL_ERROR;
			}
		}
	}

	public void setListener(AdLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * 解析返回的广告
	 * 
	 * @param responseJson 服务器返回的json
	 */
	private ErrorCode parseResponse(String responseJson, String userId) {
		try{
			JSONArray ads = null;
			// A body starting with [ is a bare ads array: the empty placeholder object fails every
			// has() check below, so the else branch parses the body as a JSONArray. An object body
			// lacking all four keys is also parsed as an array, which throws and ends in
			// INTERNAL_ERROR.
			JSONObject rootObj = responseJson.trim().startsWith("[") ? new JSONObject() : new JSONObject(responseJson);
			if(rootObj.has("background_delay_display_time")
					||rootObj.has("lastAdShow_delay_display_time")
					||rootObj.has("show_push_splash_ad")
					||rootObj.has("needlocation")){
				//背景切换 延迟时间
				if(rootObj.has("background_delay_display_time")){
					try {
						int integer = rootObj.getInt("background_delay_display_time");
						KeyValueStorageUtils.setInt(this.context, "background_delay_display_time", integer);
					} catch (JSONException e) {
					}
				}
				//回到前台 延迟时间
				if(rootObj.has("lastAdShow_delay_display_time")){
					try {
						int integer = rootObj.getInt("lastAdShow_delay_display_time");
						KeyValueStorageUtils.setInt(this.context, "lastAdShow_delay_display_time", integer);
					} catch (JSONException e) {
					}
				}
				//获取ip地址
				if(rootObj.has("client_ip")){
					String clientIp = rootObj.optString("client_ip",null);
					KeyValueStorageUtils.setString(this.context, "client_ip", TextUtils.isEmpty(clientIp) ? "" : clientIp);
				}
				//推送云控
				if(rootObj.has("show_push_splash_ad")){
					// show_push_splash_ad may arrive as a boolean or a number, a number above 0
					// meaning on; if it is neither, getInt throws and the whole parse returns
					// INTERNAL_ERROR.
					try {
						boolean bool = rootObj.getBoolean("show_push_splash_ad");
						KeyValueStorageUtils.setBoolean(this.context, "show_push_splash_ad", bool);
					} catch (JSONException e) {
						int intNumber = rootObj.getInt("show_push_splash_ad");
						boolean isOpen = intNumber > 0;
						KeyValueStorageUtils.setBoolean(this.context, "show_push_splash_ad", isOpen);
					}
				}
				//服务端要求定位时开启模糊定位
				if (rootObj.optBoolean("needlocation")){
					WBAdSdk.startRealtimeFuzzyLocation();
				}
				// getJSONArray throws when ads is missing, so such a reply fails the parse after
				// the settings above have already been saved.
				ads = rootObj.getJSONArray("ads");

				//获取实时广告超时时间
				if (rootObj.has("realtime_ad_timeout_duration")){
					// A missing value and an explicit 0 both end up stored as 1000.
					int timeDuration = rootObj.optInt("realtime_ad_timeout_duration",1000);
					if (timeDuration==0){
						timeDuration = 1000; //默认1s
					}
					KeyValueStorageUtils.setInt(this.context,"realtime_ad_timeout_duration",timeDuration);
				}
				// 云控参数
				if (rootObj.has("realtime_ad_video_stall_time")) {
					int realtimeAdVideoStallTime = rootObj.optInt("realtime_ad_video_stall_time", 300);
					KeyValueStorageUtils.setInt(this.context, "realtime_ad_video_stall_time", realtimeAdVideoStallTime);
				}

			}else{
				ads = new JSONArray(responseJson);
			}
			List<AdInfo> cachedAd = new ArrayList<AdInfo>();
			List<AdInfo> adWithoutFileList = new ArrayList<AdInfo>();
			Set<String> keepFileNames = new HashSet<String>();
			StringBuilder receiveData = new StringBuilder();
			// sdkad广告与单个posid的adinfo进行映射
			List<AdInfo> sdkadInfoList = null;
			if (ads != null && ads.length() > 0) {
				sdkadInfoList = new ArrayList<AdInfo>();
				// With the sdkad posid option on and posid given as an array, each non-empty entry
				// yields its own AdInfo with that posid, e.g. posid [a, b] gives two ads built
				// from the same JSON. Otherwise a non-empty string posid yields one ad, and
				// entries with neither are skipped.
				for (int index = 0; index < ads.length(); index++) {
					JSONObject jsonObject = ads.getJSONObject(index);
					JSONArray posArray = jsonObject.optJSONArray("posid");
					if (AdGreyUtils.isSdkadPosidOptEnable() && posArray != null) {
						//兼容单个sdkad中含有数组posid的情况
						for (int i = 0; i < posArray.length(); i++) {
							String posId = posArray.optString(i);
							if (!TextUtils.isEmpty(posId)) {
								AdInfo adInfo = new AdInfo(this.context, jsonObject, userId);
								adInfo.setPosId(posId);
								classifyAd(adInfo, cachedAd, adWithoutFileList, sdkadInfoList, receiveData);
							}
						}
					}else if(!TextUtils.isEmpty(jsonObject.optString("posid"))) {
						AdInfo adInfo = new AdInfo(this.context, jsonObject, userId);
						classifyAd(adInfo, cachedAd, adWithoutFileList, sdkadInfoList, receiveData);
					}
				}

				//按照sortnum由低到高排序
				if (LogUtils.isLoggable()) {
					// 升序排列
					Collections.sort(sdkadInfoList, new Comparator<AdInfo>() {
						@Override
						public int compare(AdInfo o1, AdInfo o2) {
							return Integer.compare(o1.getSortNum(), o2.getSortNum());
						}
					});
					for (AdInfo adInfo : sdkadInfoList) {
						LogUtils.debug("AdLoadOpt sdkad adid:" + adInfo.getAdId() + " posid："
								+ adInfo.getPosId() + " sortnum:" + adInfo.getSortNum() + " "
								+ adInfo.getDisplayNum() + "/"
								+ adInfo.getDayDisplayNum());
					}
				}
			}
			saveReceiveData(receiveData);
			boolean isSupportTimeWidgetEnable = AdGreyUtils.isSupportTimeWidgetEnable();
		// Ads whose files were missing are downloaded one by one here on the background thread;
		// only those that parse as valid afterwards are cached and join cachedAd.
		for (AdInfo adWithoutFile : adWithoutFileList) {
			adWithoutFile.downloadFile(this.context);
			if (adWithoutFile.isAdInfoJsonParsedValid()) {
					if (!AdInfo.AdType.EMPTY.equals(adWithoutFile.getAdType())) {
						cacheMedia(adWithoutFile);
					}
					AdCacheManager.getInstance(this.context).addAd(adWithoutFile);
					cachedAd.add(adWithoutFile);
			} else {
				// 非视频广告解析失败时，稍后重新加载
				if (!AdInfo.AdType.VIDEO.equals(adWithoutFile.getAdType())) {
					needsRefresh = true;
				}
			}
		}
		
		if(AdUtil.isDebugAd()) {
			AdUtil.setAds(cachedAd);
		}
			
		AdCacheManager.getInstance(this.context).addAds(cachedAd);
		// Cached media is kept under the MD5 of its URL: every creative URL for new-creative ads
		// when the time widget option is on, else the image URL, plus click-area images and, with
		// live support on, live resource images. Any cache entry missing from this set becomes a
		// deletion candidate.
		for (AdInfo adInfo : cachedAd) {
			if (isSupportTimeWidgetEnable && adInfo.isNewCreativeType()) {
				List<AdInfo.CreativeInfo> creativeInfoList = adInfo.getResBeanList();
				for (AdInfo.CreativeInfo info : creativeInfoList) {
					if (info == null) {
						continue;
					}
					keepFileNames.add(Md5Util2.md5(info.getUrl()));
				}
			} else {
				keepFileNames.add(Md5Util2.md5(adInfo.getImageUrl()));
			}
			//开屏互动广告图片素材也要保存
			List<AdInfo.AdClickSource> clickSourceList = adInfo.getClickRects();
			if (clickSourceList != null && clickSourceList.size() > 0) {
				for (AdInfo.AdClickSource adClickSource : clickSourceList) {
					if (adClickSource != null) {
						if (!TextUtils.isEmpty(adClickSource.getClickUrl())) {
							keepFileNames.add(Md5Util2.md5(adClickSource.getClickUrl()));
						}
						//实况开关打开时，实况资源的图片缓存也要保存
						if (AdGreyUtils.isAdLvSupportLive() && adClickSource.getLiveResource() != null) {
							if (!TextUtils.isEmpty(adClickSource.getLiveResource().getUrl())) {
								keepFileNames.add(Md5Util2.md5(adClickSource.getLiveResource().getUrl()));
							}
						}
					}
				}
			}
		}
		cleanExpiredCache(keepFileNames, AdUtil.getCacheDir());
		}catch (Exception e) {
			LogUtils.error(e.getMessage());
			return ErrorCode.INTERNAL_ERROR;
		}

		return null;
	}

	/**
	 * 将接收的广告按是否已缓存分类
	 *
	 * @throws IOException
	 */
	private void classifyAd(AdInfo adInfo, List<AdInfo> cachedAd, List<AdInfo> adWithoutFileList, List<AdInfo> sdkadInfoList, StringBuilder receiveData) throws IOException {
		// Each ad id is followed by a comma; saveReceiveData trims the last one.
		receiveData.append(adInfo.getAdId());
		receiveData.append(",");
		// Cached ads get their media size recorded and zoom-ad material copied at once and go
		// straight into the cache manager; the rest wait in adWithoutFileList for download in
		// parseResponse.
		if (adInfo.isCached()) {
			if (!AdInfo.AdType.EMPTY.equals(adInfo.getAdType())) {
				cacheMedia(adInfo);
			}

			if (adInfo.isZoomAd()) {
				if (AdGreyUtils.isSupportTimeWidgetEnable() && adInfo.isNewCreativeType()) {
					List<AdInfo.CreativeInfo> creativeInfoList = adInfo.getResBeanList();
					if (creativeInfoList != null) {
						for (AdInfo.CreativeInfo info : creativeInfoList) {
							if (info == null) {
								continue;
							}
							WBAdSdk.copyZoomAdCache2Video(adInfo, info.getUrl());
						}
					}
				} else {
					WBAdSdk.copyZoomAdCache2Video(adInfo);
				}

			}

			AdCacheManager.getInstance(this.context).addAd(adInfo);
			cachedAd.add(adInfo);
		} else {
			adWithoutFileList.add(adInfo);
		}
		if (LogUtils.isLoggable()) {
			long currentTimeMillis = System.currentTimeMillis();
			// 只记录当前处于有效期内的广告
			if (adInfo.getBeginTimeLong() < currentTimeMillis && adInfo.getEndTimeLong() > currentTimeMillis) {
				sdkadInfoList.add(adInfo);
			}
		}
	}

	/**
	 * @Description: 保存获取到的广告adid信息
	 */
	private void saveReceiveData(StringBuilder receiveData) {
		if (!TextUtils.isEmpty(receiveData) && statsBundle != null)  {
			// Removes the trailing comma, e.g. 101,102, becomes 101,102.
			String receivedAdIds = receiveData.substring(0, receiveData.length() - 1);
			statsBundle.putString("receive_data", receivedAdIds);
		}
	}
	
	/**
	 * 请求成功，清理缓存
	 */
	private void cleanExpiredCache(final Set<String> nameSet, final File dir) {
		final FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				// A file is deleted only when it is absent from nameSet and was last modified more
				// than 24 hours ago; e.g. an unlisted 30-hour-old file is removed, while a
				// 2-hour-old one or one with unknown modification time is kept.
				boolean delete = !nameSet.contains(name);
				if (delete) {
						// 删除缓存文件之前，判断该缓存文件是否超过24小时未更新，如果超过24小时再删除，否则不删除
						long curTime = System.currentTimeMillis();
						if (dir != null && dir.exists()) {
							File file = new File(dir.getAbsolutePath() + File.separator + name);
							if (file.exists()) {
								long lastModifyTime = file.lastModified();
								if (lastModifyTime <= 0 || curTime - lastModifyTime <= 24 * 60 * 60 * 1000) {
									// 文件小于24小时或修改时间未知，无论最近有没有广告缓存都不允许删除
									delete = false;
								}
							}
						}
					}
				return delete;
			}
		};
		if (dir.isDirectory()) {
			final File[] files = dir.listFiles(filter);
			if (files != null && files.length > 0) {
				for (final File file : files) {
					// Directories are removed whole; a plain file is also dropped from
					// AdCacheManager's record by name.
					if (file.isDirectory()) {
						FileUtils2.deleteRecursively(file);
					} else {
						file.delete();
						AdCacheManager.getInstance(context).removeCachedFile(file.getName());
					}
				}
			}
		}
		logCacheSize(dir);
	}

	private void logCacheSize(final File dir) {
		if (context == null) {
			return;
		}
		if (!AdGreyUtils.isRecordAdCacheLog()) {
			return;
		}
		// Logs only when the cache directory holds at least 104857600 bytes (100 MiB), and at most
		// once per calendar day, comparing the last record's yyyy-MM-dd date with today's.
		long cacheSize = FileUtils2.getSize(dir);
		if (cacheSize < 104857600L) {
			return;
		}
		long lastRecordTime = KeyValueStorageUtils.getLong(context.getApplicationContext(),"ad_lastRecordCacheLog",0);
		long curTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String lastRecordCacheDate = sdf.format(new Date(lastRecordTime));
		String curCacheDate = sdf.format(new Date(curTime));
		if (lastRecordTime == 0 || !curCacheDate.equals(lastRecordCacheDate)) {
			KeyValueStorageUtils.setLong(context.getApplicationContext(),"ad_lastRecordCacheLog",System.currentTimeMillis());
			AdTrackLogger.trackAdCache("当前广告缓存大小:" + cacheSize);
		}
	}

	/**
	 * 记录缓存图片或视频的宽高
	 * 
	 * @throws IOException
	 */
	private void cacheMedia(AdInfo adInfo) throws IOException {
		// Video dimensions come from the cached video file at the MD5 path of its URL; every other
		// type is measured as a bitmap.
		if (AdInfo.AdType.VIDEO.equals(adInfo.getAdType())) {
			Rect videoInfo = new Rect();
			AdUtil.getVideoInfo(AdUtil.getAdMd5Path(adInfo.getImageUrl()), videoInfo);
			setImageSizeFromRect(adInfo, videoInfo);
		} else {
			setImageSize(adInfo);
		}
	}

	/**
	 * 异步任务完成
	 */
	@Override
	public void onPostExecute(ErrorCode errorObj) {
		// A null result is the success signal from requestAds and parseResponse.
		if (errorObj == null) {
			if (listener != null) {
				listener.onSuccess();
			}
		} else {
			if (listener != null) {
				listener.onFailure(errorObj);
			}
		}
		AdTrackLogger.trackAdNetApi(statsBundle);
		if (this.needsRefresh) {
			this.needsRefresh = false;
			RefreshService.reload(60000);
		}
	}

	/**
	 * 记录图片宽高
	 */
	public void setImageSize(AdInfo mAdInfo) {
		final String id = mAdInfo.getImageUrl();
		String cacheFilename = AdUtil.getAdMd5Path(id);
		final File file = new File(cacheFilename);
		// 获取广告宽高
		BitmapFactory.Options picOptions = AdUtil.getPicOptions(file);
		// Only positive dimensions are stored, so an unreadable file leaves the ad's existing
		// width and height untouched.
		if (picOptions != null) {
			if (picOptions.outWidth > 0) {
				// 宽度
				mAdInfo.setImageWidth(picOptions.outWidth);
			}
			if (picOptions.outHeight > 0) {
				// 高度
				mAdInfo.setImageHeight(picOptions.outHeight);
			}
		}
	}

	/**
	 *
	 * @Description: 设置缓存视频的宽高
	 */
	public void setImageSizeFromRect(AdInfo mAdInfo, Rect rect) {
			// 宽度
		if (rect.width() > 0) {
			mAdInfo.setImageWidth(rect.width());
		}
		// 高度
		if (rect.height() > 0) {
			mAdInfo.setImageHeight(rect.height());
		}
	}

}
