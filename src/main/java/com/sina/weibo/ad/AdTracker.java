/*
 * Static entry points that turn ad tracking URLs into MonitorCallback objects and send them, or
 * hand views to exposure trackers. Single-URL reports build a callback and pass it to
 * dispatchTrack. dispatchTrack lazily starts one shared HandlerThread and posts a runnable that
 * reloads MonitorConfig and sends a MonitorRequest, so sends leave the caller's thread and run in
 * post order. The track*Views methods register URLs with AdViewabilityTracker when a view is given
 * and otherwise send each URL at once through MonitorManagerImpl. The track*ViewExposure methods
 * only register with ExposureTracker and do nothing without a view. uploadPendingTracks replays
 * cached tracks through dispatchTrack, throttled by the shared lastUploadTime.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.sina.weibo.mobileads.weibo.IWbTrackView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTracker {

    public static boolean enabled = false;

    /**
     * Both are set together by startMonitorThread. The handler is bound to that thread's looper,
     * so every dispatched track runs one at a time on that single thread.
     */
    public static Handler monitorHandler;
    public static HandlerThread monitorThread;
    /**
     * The earliest time, in Md5Util2.now() units, at which uploadPendingTracks may upload again. A
     * value of 0 means no hold has been set yet.
     */
    public static long lastUploadTime = 0;

    public AdTracker() {
    }

    /**
     * Locks the class object, the same monitor that the synchronized static uploadPendingTracks
     * uses, so the thread and handler are created at most once even when callers race.
     */
    public static void startMonitorThread() {
        synchronized (AdTracker.class) {
            if (monitorThread == null) {
                monitorThread = new HandlerThread("MZMonitor");
                monitorThread.start();
                // The handler is built after start() because HandlerThread.getLooper() waits for
                // the started thread to prepare its looper.
                monitorHandler = new Handler(monitorThread.getLooper());
            }
        }
    }

    @Deprecated
    public static void flushPendingTracks(Context context) {
        // Runs exactly the same throttled upload as uploadPendingTracks.
        uploadPendingTracks(context);
    }

    public static void reportUrl(Context context, String url) {
        // The event id that DeviceInfo3 derives from the URL goes into the callback with the
        // "normal" type. reportUrlNormal builds an identical callback.
        DeviceInfo3 deviceInfo = DeviceInfo3.getInstance(context);
        String event = deviceInfo.getEventId(url);
        MonitorCallback callBack = new MonitorCallback(url, "normal", event);
        dispatchTrack(context, callBack);
    }

    public static void reportUrlWithParam(Context context, String url, String extraParam) {
        // Uses the one-argument MonitorCallback constructor, so unlike reportUrl no event id is
        // looked up.
        MonitorCallback callBack = new MonitorCallback(url);
        callBack.setExtraParam(extraParam);
        dispatchTrack(context, callBack);
    }

    @Deprecated
    public static void reportUrlIfValid(Context context, String url) {
        // isTrackingEnabled returns true for every URL, so this always sends. It sends through
        // AdConfigManager.sendUrl directly, not through dispatchTrack and the monitor thread.
        boolean isValidUrl = isTrackingEnabled(url);
        if (isValidUrl) {
            AdConfigManager.sendUrl(context, url);
        }
    }

    public static void reportUrlWithExtra(Context context, String url, String extra) {
        // Same as reportUrlWithParam, except the string goes to setExtra instead of setExtraParam.
        MonitorCallback callBack = new MonitorCallback(url);
        callBack.setExtra(extra);
        dispatchTrack(context, callBack);
    }

    @Deprecated
    public static void reportUrlLegacy(Context context, String url) {
        reportUrlNormal(context, url);
    }

    public static void setEnabled(Boolean isEnabled) {
        AdTracker.enabled = isEnabled;
    }

    public synchronized static void uploadPendingTracks(Context context) {
        // Returns early when the network type string is "0", or while now is still before the hold
        // set by the previous upload. When lastUploadTime is 0, the time check is skipped.
        long now = Md5Util2.now();
        String networkType = DeviceInfo3.getInstance(context).getNetworkType();
        if ("0".equals(networkType) || (lastUploadTime != 0 && now < lastUploadTime)) {
            return;
        }
        MonitorCache cacheHelper = MonitorCache.getInstance(context);
        // A null or empty list leaves lastUploadTime unchanged, so the next call may try again
        // right away.
        List<MonitorCallback> pendingList = cacheHelper.getPendingTracks();
        if (pendingList != null && pendingList.size() != 0) {
            // the next upload is held back in proportion to the number of pending tracks
            int delay = pendingList.size() * 10000 / 1000;
            lastUploadTime = now + delay;
            for (MonitorCallback pendingTrack : pendingList) {
                // Each replayed track goes through dispatchTrack, so it is sent later on the
                // monitor thread and only after its vendor check. This loop does not wait for any
                // send.
                dispatchTrack(context, pendingTrack);
            }
        }
    }

    public static void reportUrlNormal(Context context, String url) {
        DeviceInfo3 deviceInfo = DeviceInfo3.getInstance(context);
        String event = deviceInfo.getEventId(url);
        MonitorCallback callBack = new MonitorCallback(url, "normal", event);
        dispatchTrack(context, callBack);
    }

    public static long trackViews(Context context, List<String> urls, View view, Map<String, String> params) {
        // A null params becomes an empty map, so neither the tracker nor the copy loop below sees
        // null.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Null or empty urls skip everything and return 0.
        if (urls != null && urls.size() > 0) {
            if (view != null) {
                List<AdItem> time = new ArrayList<AdItem>();
                for (String url : urls) {
                    AdItem track = new AdItem(url, context);
                    time.add(track);
                }
                // With a view, every URL becomes an AdItem in one AdViewabilityTracker, and the
                // method returns whatever trackExposure returns. The *WithType variants pass true
                // here instead of false and also call setState.
                AdViewabilityTracker tracker = new AdViewabilityTracker(context, view, time, false);
                tracker.setTrackParams(params);
                long count = tracker.trackExposure();
                return count;
            }
            // Without a view, each URL is sent at once with its own copy of params plus track_type
            // "4", and the method returns 0.
            for (String url : urls) {
                AdItem track = new AdItem(url, context);
                MonitorCallback call = new MonitorCallback(track.getUrl(), "normal", track.getEventId());
                // A new map for each URL means adding track_type never changes the caller's map,
                // and each callback owns its own params.
                HashMap<String, String> map = new HashMap<String, String>();
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        map.put(key, value);
                    }
                }
                map.put("track_type", String.valueOf(4));
                call.setParams(map);
                // Sends through MonitorManagerImpl directly, bypassing dispatchTrack, the monitor
                // thread and its vx1/vx4 config check.
                MonitorManagerImpl.getInstance(context).sendMonitorWithCallback(track.getUrl(), track.getUrl(), call.getTrackType(), call);
            }

        }
        return 0L;
    }

    @Deprecated
    public static void reportUrlWithTwoExtras(Context context, String url, String extraParam, String extra) {
        // extraParam is passed on as the source, which reportUrlWithSourceAndExtra stores with
        // setSourceTag.
        reportUrlWithSourceAndExtra(context, url, extraParam, extra);
    }

    public static void trackViewExposure(Context context, List<String> urls, View view, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Without a view, nothing is registered or sent. urls are passed on unchecked, null
        // included.
        if (view != null) {
            ExposureTracker track = new ExposureTracker(context, urls, view, params);
            track.startExposure();
        }
    }

    public static void trackWbViewExposure(Context context, List<String> urls, IWbTrackView view, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Same as trackViewExposure, but for an IWbTrackView.
        if (view != null) {
            ExposureTracker track = new ExposureTracker(context, urls, view, params);
            track.startExposure();
        }
    }

    public static void trackWeakViewExposure(Context context, List<String> urls, List<WeakReference<View>> view, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Only the list itself is checked for null, not the references inside it.
        if (view != null) {
            ExposureTracker track = new ExposureTracker(context, urls, view, params);
            track.startExposure();
        }
    }

    public static void reportUrlWithSource(Context context, String url, String source) {

        // Stores the value with setSource, whereas reportUrlWithSourceAndExtra uses setSourceTag.
        MonitorCallback callBack = new MonitorCallback(url);
        callBack.setSource(source);
        dispatchTrack(context, callBack);
    }

    /**
     * Same flow as trackViews, for an IWbTrackView: a view gives a viewability track and its
     * returned count, and no view gives immediate sends and 0.
     */
    public static long trackWbViews(Context context, List<String> urls, IWbTrackView view, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (urls != null && urls.size() > 0) {
            if (view != null) {
                List<AdItem> time = new ArrayList<AdItem>();
                for (String url : urls) {
                    AdItem track = new AdItem(url, context);
                    time.add(track);
                }
                AdViewabilityTracker tracker = new AdViewabilityTracker(context, view, time, false);
                tracker.setTrackParams(params);
                long count = tracker.trackExposure();
                return count;
            }
            for (String url : urls) {
                AdItem track = new AdItem(url, context);
                MonitorCallback call = new MonitorCallback(track.getUrl(), "normal", track.getEventId());
                HashMap<String, String> map = new HashMap<String, String>();
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        map.put(key, value);
                    }
                }
                map.put("track_type", String.valueOf(4));
                call.setParams(map);
                MonitorManagerImpl.getInstance(context).sendMonitorWithCallback(track.getUrl(), track.getUrl(), call.getTrackType(), call);
            }
        }
        return 0L;
    }

    /**
     * Same flow again, for a list of weak view references. A non-null but empty list still counts
     * as a view and goes to AdViewabilityTracker, so no immediate sends happen.
     */
    public static long trackWeakViews(Context context, List<String> urls, List<WeakReference<View>> view, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (urls != null && urls.size() > 0) {
            if (view != null) {
                List<AdItem> time = new ArrayList<AdItem>();
                for (String url : urls) {
                    AdItem track = new AdItem(url, context);
                    time.add(track);
                }
                AdViewabilityTracker tracker = new AdViewabilityTracker(context, view, time, false);
                tracker.setTrackParams(params);
                long count = tracker.trackExposure();
                return count;
            }
            for (String url : urls) {
                AdItem track = new AdItem(url, context);
                MonitorCallback call = new MonitorCallback(track.getUrl(), "normal", track.getEventId());
                HashMap<String, String> map = new HashMap<String, String>();
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        map.put(key, value);
                    }
                }
                map.put("track_type", String.valueOf(4));
                call.setParams(map);
                MonitorManagerImpl.getInstance(context).sendMonitorWithCallback(track.getUrl(), track.getUrl(), call.getTrackType(), call);
            }

        }
        return 0L;
    }

    public static void reportUrlWithSourceAndExtra(Context context, String url, String source, String extra) {
        MonitorCallback callBack = new MonitorCallback(url);
        // The source goes through setSourceTag, not the setSource used by reportUrlWithSource, and
        // the extra goes through setExtra.
        callBack.setSourceTag(source);
        callBack.setExtra(extra);
        dispatchTrack(context, callBack);
    }

    /**
     * Differs from trackViews only on the view path: the tracker is built with true and given
     * postType through setState. The no-view path is the same.
     */
    public static long trackViewsWithType(Context context, List<String> urls, View view, int postType, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (urls != null && urls.size() > 0) {
            if (view != null) {
                List<AdItem> time = new ArrayList<AdItem>();
                for (String url : urls) {
                    AdItem track = new AdItem(url, context);
                    time.add(track);
                }
                AdViewabilityTracker tracker = new AdViewabilityTracker(context, view, time, true);
                // postType is set before trackExposure, so it is in place when tracking starts.
                tracker.setState(postType);
                tracker.setTrackParams(params);
                long count = tracker.trackExposure();
                return count;
            }
            for (String url : urls) {
                AdItem track = new AdItem(url, context);
                MonitorCallback call = new MonitorCallback(track.getUrl(), "normal", track.getEventId());
                HashMap<String, String> map = new HashMap<String, String>();
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        map.put(key, value);
                    }
                }
                map.put("track_type", String.valueOf(4));
                call.setParams(map);
                call.setParams(map);
                MonitorManagerImpl.getInstance(context).sendMonitorWithCallback(track.getUrl(), track.getUrl(), call.getTrackType(), call);
            }
        }
        return 0L;
    }

    /**
     * IWbTrackView counterpart of trackViewsWithType, with the same two paths and return values.
     */
    public static long trackWbViewsWithType(Context context, List<String> urls, IWbTrackView view, int postType, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (urls != null && urls.size() > 0) {
            if (view != null) {
                List<AdItem> time = new ArrayList<AdItem>();
                for (String url : urls) {
                    AdItem track = new AdItem(url, context);
                    time.add(track);
                }
                AdViewabilityTracker tracker = new AdViewabilityTracker(context, view, time, true);
                tracker.setState(postType);
                tracker.setTrackParams(params);
                long count = tracker.trackExposure();
                return count;
            }
            for (String url : urls) {
                AdItem track = new AdItem(url, context);
                MonitorCallback call = new MonitorCallback(track.getUrl(), "normal", track.getEventId());
                HashMap<String, String> map = new HashMap<String, String>();
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        map.put(key, value);
                    }
                }
                map.put("track_type", String.valueOf(4));
                call.setParams(map);
                call.setParams(map);
                MonitorManagerImpl.getInstance(context).sendMonitorWithCallback(track.getUrl(), track.getUrl(), call.getTrackType(), call);
            }
        }
        return 0L;
    }

    /**
     * Weak-reference counterpart of trackViewsWithType. As in trackWeakViews, an empty but
     * non-null list takes the tracker path.
     */
    public static long trackWeakViewsWithType(Context context, List<String> urls, List<WeakReference<View>> view, int postType, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (urls != null && urls.size() > 0) {
            if (view != null) {
                List<AdItem> time = new ArrayList<AdItem>();
                for (String url : urls) {
                    AdItem track = new AdItem(url, context);
                    time.add(track);
                }
                AdViewabilityTracker tracker = new AdViewabilityTracker(context, view, time, true);
                tracker.setState(postType);
                tracker.setTrackParams(params);
                long count = tracker.trackExposure();
                return count;
            }
            for (String url : urls) {
                AdItem track = new AdItem(url, context);
                MonitorCallback call = new MonitorCallback(track.getUrl(), "normal", track.getEventId());
                HashMap<String, String> map = new HashMap<String, String>();
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        map.put(key, value);
                    }
                }
                map.put("track_type", String.valueOf(4));
                call.setParams(map);
                call.setParams(map);
                MonitorManagerImpl.getInstance(context).sendMonitorWithCallback(track.getUrl(), track.getUrl(), call.getTrackType(), call);
            }
        }
        return 0L;
    }

    public static void setPollInterval(long track) {
        // Forwards the value to AdViewabilityTracker.removeTrack and changes nothing else here.
        AdViewabilityTracker.removeTrack(track);
    }

    public static void removeViewTracking(View view) {
        // Clears the view from both trackers, because trackViews registers with
        // AdViewabilityTracker, trackViewExposure registers with ExposureTracker, and the caller
        // may have used either.
        AdViewabilityTracker.markViewHidden(view);
        ExposureTracker.removeViewTrack(view);
    }

    public static void removeWbViewTracking(IWbTrackView view) {
        // IWbTrackView counterpart of removeViewTracking, clearing both trackers.
        AdViewabilityTracker.markTrackViewHidden(view);
        ExposureTracker.removeTrackView(view);
    }

    public static void removeWeakViewTracking(List<WeakReference<View>> view) {
        // Weak-list counterpart of removeViewTracking, clearing both trackers.
        AdViewabilityTracker.removeTrackByViews(view);
        ExposureTracker.removeViewListTrack(view);
    }

    public static void dispatchTrack(final Context context, final MonitorCallback callBack) {
        // Runs on every dispatch so the handler exists before the post below. After the first call
        // it only takes the lock and finds the thread already set.
        startMonitorThread();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The config is reloaded inside the runnable before each check, so the load runs
                // on the monitor thread rather than the caller's, and each check sees freshly
                // loaded settings.
                MonitorConfig.getInstance(context).load();
                // "vx1" and "vx4" tracks are only sent when the config allows them
                if (!callBack.getVendorCode().equals("vx1") && !callBack.getVendorCode().equals("vx4")
                        || MonitorConfig.getInstance(context).isEnabled(callBack.getConfigKey())) {
                    // The send runs on the single monitor thread, so a slow request delays every
                    // track posted after it.
                    new MonitorRequest(context, callBack).send();
                }
            }
        };
        // Posting returns at once, so the caller never waits for config loading or the network.
        monitorHandler.post(runnable);
    }

    public static String getSdkVersion() {
        return "wb_a4.1.2";
    }

    @Deprecated
    public static boolean isTrackingEnabled(String url) {
        // Accepts every URL, null included, so reportUrlIfValid always sends.
        return true;
    }
}
