/*
 * Routes ad monitoring events to the sending and viewability machinery through one lazily created
 * shared instance. It sends single URLs for clicks, exposures and video plays, and batch variants
 * for lists of MonitorInfo that first tag the shared parameter map with a track_type. The
 * onTrackAll overloads split each ad's URLs into groups and either start exposure and viewability
 * tracking on a view or tear that tracking down. Foreground and background hooks walk the static
 * tracker maps of AdViewabilityTracker. init must run first, because sending uses the application
 * context it stores.
 */
package com.sina.weibo.mobileads.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.sina.weibo.ad.MonitorLoader;
import com.sina.weibo.ad.DisplayConfigLoader;
import com.sina.weibo.ad.AdUrlMacroUtil;
import com.sina.weibo.ad.DeviceInfo2;
import com.sina.weibo.ad.MonitorManager;
import com.sina.weibo.ad.MonitorManagerImpl;
import com.sina.weibo.ad.AdTracker;
import com.sina.weibo.ad.AdViewabilityTracker;
import com.sina.weibo.ad.ExposureTracker;
import com.sina.weibo.ad.AdTrackSenderImpl;
import com.sina.weibo.mobileads.model.MonitorInfo;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.weibo.IWbTrackView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WeiboAdTracking implements Serializable {

    public static final String TAG = "WeiboAdTracking";
    /**
     * Created on first use by getInstance; volatile so other threads see the fully built object.
     */
    public static volatile WeiboAdTracking instance;
    public IActionLogListener actionLogListener;
    /**
     * Only stored and read back through setIsBackground and isBackground; nothing else in this
     * class reads it.
     */
    public boolean isBackground;
    /**
     * Application context set by init; while it is null, recordMessage drops every event.
     */
    public Context mContext;

    /**
     * Double-checked locking: the unlocked null test avoids locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static WeiboAdTracking getInstance(){
        if (instance == null){
            synchronized (WeiboAdTracking.class){
                if (instance == null){
                    instance = new WeiboAdTracking();
                }
            }
        }
        return instance;
    }

    /**
     * The assignment inside the getInstance argument stores the application context in mContext
     * before the monitor manager is built and initialised. The display configuration load then
     * starts with the caller's context.
     */
    public void init(Context context){
        AdLaunchLogHelper.recordLog(TAG, "init ####");
        MonitorManager manger =
                MonitorManagerImpl.getInstance(mContext = context.getApplicationContext());
        manger.init();
        AdLaunchLogHelper.recordLog(TAG, "RecordTrackUrlManagerImpl init");
        loadDisplayConfiFromNet(context);
        AdLaunchLogHelper.recordLog(TAG, "loadDisplayConfiFromNet");
    }

    public void onVideoPlay(String video_play_url, Map<String, String> extraParams){
        recordMessage(video_play_url, extraParams);
    }

    public void onClick(String onclick_url, Map<String, String> extraParams){
        recordMessage(onclick_url, extraParams);
    }

    public void onExpose(String expose_url, Map<String, String> extraParams){
        recordMessage(expose_url, extraParams);
    }

    /**
     * Unlike the other single-URL events, two URLs are passed on: wbMonitorUrl is checked and
     * sent, and expose_url goes as the second URL. The other events pass the same URL in both
     * places.
     */
    public void onWBVisibleExpose(String wbMonitorUrl,
                                  String expose_url, Map<String, String> extraParams){
        recordMessage(wbMonitorUrl, expose_url, extraParams);
    }

    public void setDebug(boolean isDebug){
        LogUtils.setDebug(isDebug);
    }

    public void setIsBackground(boolean isBackground){
        this.isBackground = isBackground;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * A null context does nothing rather than failing.
     */
    public void retryTrackCachedRequests(Context context) {
        if (context != null){
            AdTracker.uploadPendingTracks(context);
        }
    }

    public void loadDisplayConfiFromNet(Context context){
        DisplayConfigLoader.loadDisplayConfig(context);
    }

    /**
     * Uses the tracked URL itself as the second URL expected by the three-argument form.
     */
    private void recordMessage(String trackUrl, Map<String, String> extraParams){
        recordMessage(trackUrl, trackUrl, extraParams);
    }


    private void recordMessage(String trackUrl, String wbPreUrl,
                               Map<String, String> extraParams){
        // URLUtil.isNetworkUrl accepts only http and https URLs, so empty, null or other-scheme
        // URLs are dropped without any log.
        if (URLUtil.isNetworkUrl(trackUrl)) {
            if (mContext != null) {
                MonitorManagerImpl.getInstance(mContext).sendMonitor(trackUrl, wbPreUrl, extraParams);
            }
        }
    }

    public void onExposeAll(List<MonitorInfo> monitorInfoList){
        onExposeAll(monitorInfoList, new HashMap<String, String>());
    }

    public void onClickAll(List<MonitorInfo> monitorInfoList){
        onClickAll(monitorInfoList, new HashMap<String, String>());
    }

    public void onVideoPlayAll(List<MonitorInfo> monitorInfoList, int action){
        onVideoPlayAll(monitorInfoList, action, new HashMap<String, String>());
    }

    /**
     * Sends each non-null info's click URL with track_type set to 2. A caller-supplied map must be
     * mutable, and it keeps that entry after the call.
     */
    public void onClickAll(List<MonitorInfo> monitorInfoList, Map<String, String> extraParams){
        if (extraParams == null){
            extraParams = new HashMap<>();
        }
        // Written before the list check, so the caller's map is tagged even when the list is null
        // or empty.
        extraParams.put("track_type", "2");
        if (monitorInfoList != null && monitorInfoList.size() > 0){
            for (int i = 0; i < monitorInfoList.size(); i++){
                MonitorInfo info = monitorInfoList.get(i);
                if (info != null){
                    onClick(info.getMonitorClickUrl(), extraParams);
                }
            }
        }
    }

    /**
     * Same as onClickAll but with track_type 1 and each info's monitor URL. Every URL shares the
     * same map instance.
     */
    public void onExposeAll(List<MonitorInfo> monitorInfoList, Map<String, String> extraParams){
        if (extraParams == null){
            extraParams = new HashMap<>();
        }
        extraParams.put("track_type", "1");
        if (monitorInfoList != null && monitorInfoList.size() > 0){
            for (int i = 0; i < monitorInfoList.size(); i++ ){
                MonitorInfo info = monitorInfoList.get(i);
                if (info != null){
                    onExpose(monitorInfoList.get(i).getMonitorUrl(), extraParams);
                }
            }
        }
    }

    /**
     * For each info, sends every URL in its video monitor maps whose key equals action. Example:
     * action 2 with a map {1:"a", 2:"b"} sends only "b". Unlike the click and expose batches, a
     * null list leaves extraParams untouched.
     */
    public void onVideoPlayAll(List<MonitorInfo> monitorInfoList,
                               int action, Map<String, String> extraParams){
        if (monitorInfoList != null){
            if (extraParams == null){
                extraParams = new HashMap<>();
            }
            // track_type 3 marks video-play events for every URL sent in this call.
            extraParams.put("track_type", "3");

            for (MonitorInfo info : monitorInfoList){
                if (info != null){
                    List<Map<Integer,String>> videoMonitorsList = info.getVideoMonitorsList();
                    if (videoMonitorsList == null){
                        continue;
                    }
                    for (Map<Integer,String> map : videoMonitorsList){
                        if (map == null){
                            continue;
                        }

                        Set<Integer> keySet = map.keySet();
                        if (keySet != null && keySet.size() > 0){
                            for (Integer videoAction : keySet){
                                if (videoAction.intValue() == action){
                                    onVideoPlay(map.get(videoAction), extraParams);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the pending queue of the track sender for this context.
     */
    public void clearSendWorkData(Context context) {
        AdTrackSenderImpl.getInstance(context).clearQueue();
    }

    /**
     * Clears the data held by the monitor loader for this context.
     */
    public void cleadDeduplicatedata(Context context){
        MonitorLoader.getInstance(context).clear();
    }

    /**
     * Returns at once if either static map is null or empty. Otherwise, for each view id not in
     * blockedIds that also has a tracker, calls inheritFrom on that tracker.
     */
    public void backGroundOnTrackAll(){
        ConcurrentHashMap<Long , WeakReference<View>> reportLogicMap = AdViewabilityTracker.viewById;
        ConcurrentHashMap<Long, AdViewabilityTracker> trackerMap  = AdViewabilityTracker.trackerById;
        if (reportLogicMap == null ||
                trackerMap == null ||
                reportLogicMap.size() == 0||
                trackerMap.size() == 0 ){
            return;
        }

        for (Map.Entry<Long, WeakReference<View>> entry : reportLogicMap.entrySet()){
            Long ref = entry.getKey();
            if (!AdViewabilityTracker.blockedIds.contains(ref)){
                AdViewabilityTracker tracker = trackerMap.get(ref);
                if (tracker != null){
                    tracker.inheritFrom(tracker);
                }
            }
        }
    }

    /**
     * On return to the foreground, checks each tracker's target again. A hidden target drops its
     * tracker, and a visible one restarts exposure timing from zero.
     */
    public void forGroundOnTrackAll(){
        ConcurrentHashMap<Long, AdViewabilityTracker> trackerMap  = AdViewabilityTracker.trackerById;
        if (trackerMap == null || trackerMap.size() <= 0){
            return;
        }
        for (Map.Entry<Long, AdViewabilityTracker> entry : trackerMap.entrySet()){
            Long ref = entry.getKey();
            AdViewabilityTracker tracker = trackerMap.get(ref);
            if (tracker != null){
                // The View behind the weak reference is preferred. The IWbTrackView is used only
                // when there is no reference or the View has been collected. A tracker with
                // neither is skipped.
                View targetView = null;
                if (tracker.getViewRef() != null){
                    targetView = tracker.getViewRef().get();
                }
                IWbTrackView thirdTargetView = tracker.getTrackView();
                if (targetView != null){
                    int visibleState = checkViewabilityStatus(targetView);
                    checkRestarTrack(tracker, visibleState, ref.longValue());
                }else if (thirdTargetView != null){
                    int visibleState = checkViewabilityStatus(thirdTargetView);
                    checkRestarTrack(tracker, visibleState, ref.longValue());
                }
            }
        }
    }

    /**
     * Returns 1 only when the view's own visibility is VISIBLE and isShown is true, which also
     * requires its ancestors to be visible. Otherwise it returns 0, and -1 for null.
     */
    private int checkViewabilityStatus(final View targetView) {
        if (targetView != null) {
            boolean viewSelfVisible = targetView.getVisibility() ==  View.VISIBLE;
            boolean removeState = targetView.isShown();
            if (viewSelfVisible && removeState){
                return 1;
            }
            return 0 ;
        }
        return -1;
    }

    /**
     * Same 1, 0 or -1 result as the View overload, using the track view's own visibility and
     * isShown.
     */
    private int checkViewabilityStatus(final IWbTrackView targetView) {
        if (targetView != null) {
            boolean viewSelfVisible = targetView.getVisibility() ==  View.VISIBLE;
            boolean removeState = targetView.isShown();
            if (viewSelfVisible && removeState){
                return 1;
            }
            return 0 ;
        }
        return -1;
    }

    /**
     * A state of 0 removes the tracker, and 1 resets and restarts exposure tracking. Any other
     * value, such as -1, changes nothing.
     */
    private void checkRestarTrack(AdViewabilityTracker trackInfo, int visibleState,
                                  long trackVisitId) {
        if (visibleState == 0){
            if (AdViewabilityTracker.trackerById != null
                    && AdViewabilityTracker.trackerById.size() > 0){
                // Removing from a ConcurrentHashMap while forGroundOnTrackAll iterates over it
                // does not throw ConcurrentModificationException.
                AdViewabilityTracker.trackerById.remove(Long.valueOf(trackVisitId));
            }
        }else if (visibleState == 1){
            if (trackInfo != null) {
                // Zeroing the start time and visible duration before trackExposure makes the
                // restarted measurement count only from now.
                trackInfo.setStartTime(0L);
                trackInfo.setVisibleDuration(0L);
                trackInfo.trackExposure();
            }
        }
    }

    /**
     * Example: info A has display "d1" and video "v1", and info B has only video "v2". The lists
     * become display [d1] and video [], with v2 never added because display wins per item and the
     * display group wins overall. So only d1 is tracked. A null or empty list removes all tracking
     * from the view.
     */
    public void onTrackAll(Context context, List<MonitorInfo> monitorInfoList,
                           View targetView, Map<String, String> extraParams){
        if (monitorInfoList != null && monitorInfoList.size() > 0){
            final List<String> wbRealExposeList = new ArrayList<>();
            final List<String> weiboDisplayUrlList = new ArrayList<>();
            final List<String> adThirdVideoList = new ArrayList<>();
            // Each info may add one real-exposure URL, plus either its display URL or, only if
            // that is empty, its video URL. Null infos and empty strings are skipped.
            for (MonitorInfo info : monitorInfoList){
                if (info != null){
                    if (!TextUtils.isEmpty(info.getWbRealExpo())){
                        wbRealExposeList.add(info.getWbRealExpo());
                    }
                    if (!TextUtils.isEmpty(info.getMonitorDisplayUrl())){
                        weiboDisplayUrlList.add(info.getMonitorDisplayUrl());
                    }else if (!TextUtils.isEmpty(info.getMonitorVideoUrl())){
                        adThirdVideoList.add(info.getMonitorVideoUrl());
                    }
                }
            }

            //微博曝光统计
            if (wbRealExposeList.size() > 0){
                // With no real-exposure URL the view's exposure tracking is removed instead. A
                // non-empty list of only null infos therefore clears both kinds of tracking.
                AdTracker.trackViewExposure(context, wbRealExposeList,
                        targetView, extraParams);
            }else {
                ExposureTracker.removeViewTrack(targetView);
            }

            //第三方曝光统计 优先级从左到右
            if (weiboDisplayUrlList.size() > 0){
                AdTracker.trackViews(context,
                        weiboDisplayUrlList, targetView, extraParams);
            }else if (adThirdVideoList.size() > 0){
                AdTracker.trackViewsWithType(context, adThirdVideoList, targetView, 0, extraParams);
            }else{
                AdViewabilityTracker.markViewHidden(targetView);
            }
        }else {
            removeTrackView(targetView);
        }
    }

    /**
     * Same grouping and priority as the View overload, applied to a list of weakly referenced
     * views through the weak-view tracker calls.
     */
    public void onTrackAll(Context context, List<MonitorInfo> monitorInfoList,
                           List<WeakReference<View>> targetViewList,
                           Map<String, String> extraParams){
        if (monitorInfoList != null && monitorInfoList.size() > 0){
            final List<String> wbRealExposeList = new ArrayList<>();
            final List<String> weiboDisplayUrlList = new ArrayList<>();
            final List<String> adThirdVideoList = new ArrayList<>();
            for (MonitorInfo info : monitorInfoList){
                if (info != null){
                    if (!TextUtils.isEmpty(info.getWbRealExpo())){
                        wbRealExposeList.add(info.getWbRealExpo());
                    }
                    if (!TextUtils.isEmpty(info.getMonitorDisplayUrl())){
                        weiboDisplayUrlList.add(info.getMonitorDisplayUrl());
                    }else if (!TextUtils.isEmpty(info.getMonitorVideoUrl())){
                        adThirdVideoList.add(info.getMonitorVideoUrl());
                    }
                }
            }

            //微博曝光统计
            if (wbRealExposeList.size() > 0){
                AdTracker.trackWeakViewExposure(context, wbRealExposeList,
                        targetViewList, extraParams);

            }else {
                ExposureTracker.removeViewListTrack(targetViewList);
            }

            //第三方曝光统计 优先级从左到右
            if (weiboDisplayUrlList.size() > 0){
                AdTracker.trackWeakViews(context,
                        weiboDisplayUrlList, targetViewList, extraParams);
            }else if (adThirdVideoList.size() > 0){
                AdTracker.trackWeakViewsWithType(context, adThirdVideoList, targetViewList, 0, extraParams);
            }else {
                // With no third-party URL, trackers for these views are removed, while the
                // single-View overload marks the view hidden.
                AdViewabilityTracker.removeTrackByViews(targetViewList);
            }
        }else {
            removeTrackView(targetViewList);
        }
    }

    /**
     * Same grouping and priority as the View overload, using the IWbTrackView variants of each
     * tracker call.
     */
    public void onTrackAll(Context context, List<MonitorInfo> monitorInfoList,
                           IWbTrackView targetView, Map<String, String> extraParams){
        if (monitorInfoList != null && monitorInfoList.size() > 0){
            final List<String> wbRealExposeList = new ArrayList<>();
            final List<String> weiboDisplayUrlList = new ArrayList<>();
            final List<String> adThirdVideoList = new ArrayList<>();
            for (MonitorInfo info : monitorInfoList){
                if (info != null){
                    if (!TextUtils.isEmpty(info.getWbRealExpo())){
                        wbRealExposeList.add(info.getWbRealExpo());
                    }
                    if (!TextUtils.isEmpty(info.getMonitorDisplayUrl())){
                        weiboDisplayUrlList.add(info.getMonitorDisplayUrl());
                    }else if (!TextUtils.isEmpty(info.getMonitorVideoUrl())){
                        adThirdVideoList.add(info.getMonitorVideoUrl());
                    }
                }
            }

            //微博曝光统计
            if (wbRealExposeList.size() > 0){
                AdTracker.trackWbViewExposure(context, wbRealExposeList,
                        targetView, extraParams);

            }else {
                ExposureTracker.removeTrackView(targetView);
            }

            //第三方曝光统计 优先级从左到右
            if (weiboDisplayUrlList.size() > 0){
                AdTracker.trackWbViews(context,
                        weiboDisplayUrlList, targetView, extraParams);
            }else if (adThirdVideoList.size() > 0){
                AdTracker.trackWbViewsWithType(context, adThirdVideoList, targetView, 0, extraParams);
            }else {
                AdViewabilityTracker.markTrackViewHidden(targetView);
            }
        }else {
            removeTrackView(targetView);
        }
    }

    /**
     * Null views are ignored. Each overload clears tracking through the matching tracker call for
     * its view type.
     */
    public void removeTrackView(View targetView) {
        if (targetView != null){
            AdTracker.removeViewTracking(targetView);
        }
    }

    public void removeTrackView(List<WeakReference<View>> targetView) {
        if (targetView != null){
            AdTracker.removeWeakViewTracking(targetView);
        }
    }


    public void removeTrackView(IWbTrackView targetView) {
        if (targetView != null){
            AdTracker.removeWbViewTracking(targetView);
        }
    }

    /**
     * Replaces macros in the URL using the device tracking parameters and the current time in
     * milliseconds. A null or empty URL is returned unchanged.
     */
    public String handleAdMonitorUrl(Context context, String originMonitorUrl){
        if (!TextUtils.isEmpty(originMonitorUrl)){
            String handledUrl = AdUrlMacroUtil.replaceMacros(originMonitorUrl, DeviceInfo2.getTrackingParams(context), System.currentTimeMillis());
            return handledUrl;
        }
        return originMonitorUrl;
    }

    /**
     * Null is allowed; it turns both log methods below into no-ops.
     */
    public void setActionLogListener(IActionLogListener listener){
        this.actionLogListener = listener;
    }

    /**
     * Forwards to the listener only if one is set; otherwise the log is dropped.
     */
    public void recordSplashLog(String actionId, String ext1, String ext2){
        if (actionLogListener != null) {
            actionLogListener.recordSplashLog(actionId, ext1, ext2);
        }

    }

    /**
     * Like recordSplashLog, but passes a Bundle as the second extra and calls the listener's
     * recordLog.
     */
    public void recordActionLog(final String actionId,
                                final String ext1,
                                final Bundle ext2){
        if (actionLogListener != null) {
            actionLogListener.recordLog(actionId, ext1, ext2);
        }
    }

    /**
     * Delegates to AdViewabilityTracker.reportPerformance.
     */
    public void recordAllRunningActLog(){
        AdViewabilityTracker.reportPerformance();
    }
}
