/*
 * Measures how much of an ad's on-screen target is visible and sends monitor reports as that
 * visibility develops. The target is a single View, an IWbTrackView, or a list of Views, and
 * thresholds come from per-ad and default configuration. trackExposure registers each tracker
 * under a sequence id in static registries shared by all instances, takes a first measurement, and
 * starts a Handler loop that re-measures every checkInterval. Each tick rebuilds an AdSlotConfig
 * snapshot through measureView and moves startTime through 0, Long.MAX_VALUE and real timestamps,
 * sending "vx0", then "vx1" or "vx4" reports through MonitorManager. Static helpers let callers
 * block, remove or replace trackers by view or by ad keys.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.weibo.IWbTrackView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class AdViewabilityTracker {

    /**
     * Shared counter for nextId; it starts at 1 and only grows, so no id it hands out is 0, the
     * value trackExposure returns when nothing new was registered.
     */
    public static long sequence = 1;

    /**
     * Ids whose Handler loop may still run; a tick for an id missing here returns without
     * rescheduling, which ends that tracker's loop.
     */
    public static Vector<Long> activeIds = new Vector<Long>();

    /**
     * Ids paused by markViewHidden or markTrackViewHidden; while paused, a tick resets timing and
     * reschedules without measuring.
     */
    public static Vector<Long> blockedIds = new Vector<Long>();

    public long id;

    /**
     * adKeys string per id, searched by trackExposure to find an earlier tracker for the same ads.
     */
    public static HashMap<Long, String> keyById = new HashMap<Long, String>();

    /**
     * View target per id for trackers built on a single View; the WeakReference keeps the registry
     * from holding the view in memory.
     */
    public static ConcurrentHashMap<Long, WeakReference<View>> viewById = new ConcurrentHashMap<Long, WeakReference<View>>();

    public static HashMap<Long, IWbTrackView> trackViewById = new HashMap<Long, IWbTrackView>();

    /**
     * View-list target per id, matched by trackExposure and removeTrackByViews on list equality or
     * on the first view.
     */
    public static HashMap<Long, List<WeakReference<View>>> viewListById = new HashMap<Long, List<WeakReference<View>>>();

    /**
     * Live tracker per id, filled by trackExposure and cleared when a tracker is replaced or
     * hidden.
     */
    public static ConcurrentHashMap<Long, AdViewabilityTracker> trackerById = new ConcurrentHashMap<Long, AdViewabilityTracker>();


    /**
     * Milliseconds of continuous visibility as of the last tick, counted from startTime.
     */
    public long visibleDuration = 0;

    public String adId;

    /**
     * Result of the last measureView; bindTrackView leaves it unchanged when no target is left to
     * measure.
     */
    public boolean visible = false;

    /**
     * The visible value recorded with the last snapshot appended to exposures; the Handler appends
     * a new snapshot whenever visible differs from it.
     */
    public boolean exposed = false;

    /**
     * 0 means the "vx0" report is still pending, Long.MAX_VALUE means waiting for visibility, and
     * any other value is the wall-clock time continuous visibility began.
     */
    public long startTime = 0;

    /**
     * Snapshot from the latest bindTrackView; each call replaces it with a new object, so earlier
     * snapshots in exposures are not overwritten.
     */
    public AdSlotConfig exposure;

    public List<AdSlotConfig> exposures = new ArrayList<AdSlotConfig>();

    /**
     * Milliseconds of continuous visibility needed before "vx1" is sent.
     */
    public int visibleTimeThreshold;

    /**
     * Extra parameters copied into every report built by buildTrack; the Handler creates an empty
     * map on its first tick if none was set.
     */
    public Map<String, String> trackParams;

    public Context context;

    public WeakReference<View> viewRef;

    public int state = STATE_IDLE;

    /**
     * Minimum visible-area percent for visible to become true; taken from the per-ad config when
     * it lies in 1..99, otherwise from the default.
     */
    public int minAreaPercent;

    /**
     * Delay in milliseconds between Handler ticks.
     */
    public int checkInterval;

    public static final int STATE_IDLE = 0;

    public static final int STATE_ACTIVE = 1;

    public String extra;

    public IWbTrackView trackView;

    /**
     * Created only in video mode; the Handler hands it trackParams on each tick while it has a
     * duration.
     */
    public VideoTracker timer = null;

    public List<WeakReference<View>> viewList;

    public List<AdItem> ads;

    /**
     * Start of the lifetime window; the Handler resets it when "vx0" is sent, so the window counts
     * from that report.
     */
    public long createdAt;

    public int lifetime;

    /**
     * Set once "vx1" has been sent; cleared when the target stops being visible and shown, which
     * starts a new cycle.
     */
    public boolean reported = false;

    public boolean videoMode;

    /**
     * Each non-empty ad id followed by "_", for example ids "a" and "b" give "a_b_"; it stays
     * empty when no ad has an id.
     */
    public String adKeys = "";

    /**
     * Reference to this instance, used by trackExposure when it registers the tracker in
     * trackerById.
     */
    public AdViewabilityTracker self;

    /**
     * Set when "vx0" is sent; "vx1" timing only starts after this.
     */
    public boolean timedOut = false;

    /**
     * Set after shouldRetire sends "vx4", so "vx4" is sent at most once per cycle.
     */
    public boolean finished = false;

    public int getVisibleTimeThreshold() {
        return visibleTimeThreshold;
    }

    public List<AdItem> getAds() {
        return ads;
    }

    public int getState() {
        return state;
    }

    public static synchronized long nextId() {
        return sequence++;
    }

    /**
     * Tracks a single View; it is held weakly, so once it is collected the tracker sees zero sizes
     * and shouldRetire treats the target as gone.
     */
    public AdViewabilityTracker(Context context, View view, List<AdItem> ads, boolean isVideo) {
        this.context = context;
        String key = "";
        if (ads != null && ads.size() > 0) {
            for (AdItem a : ads) {
                if (!TextUtils.isEmpty(a.getId())) {
                    adKeys += a.getId() + "_";
                    // The first non-empty ad id becomes the key for the per-ad visibility and area
                    // settings.
                    if (TextUtils.isEmpty(key)) key = a.getId();
                }
            }
        }
        this.viewRef = new WeakReference<View>(view);
        int seconds = TrackingCompanyConfig.getInstance(context).getVisibleSeconds(key);
        // A per-ad value such as 2 seconds becomes 2000 ms; zero or less falls back to the video
        // or display default.
        if (seconds > 0) {
            visibleTimeThreshold = seconds * 1000;
        } else {
            if (isVideo) {
                visibleTimeThreshold = AdConfigManager.getVideoVisibleThreshold(context);
            } else {
                visibleTimeThreshold = AdConfigManager.getDisplayVisibleThreshold(context);
            }
        }
        checkInterval = AdConfigManager.getCheckInterval(context);
        int pct = TrackingCompanyConfig.getInstance(context).getAreaPercent(key);
        // 0 and 100 are both rejected here, so a per-ad value only applies from 1 to 99.
        if (pct > 0 && pct < 100) {
            minAreaPercent = pct;
        } else {
            minAreaPercent = AdConfigManager.getMinAreaPercent(context);
        }
        // The lifetime window starts now; it is moved forward again when "vx0" is sent.
        createdAt = Md5Util2.now();
        lifetime = AdConfigManager.getLifetime(context);
        videoMode = isVideo;
        this.ads = ads;
        if (isVideo) {
            // Only video trackers get a VideoTracker, started from the same creation time.
            timer = new VideoTracker(context, ads, createdAt);
        }
        self = this;
    }

    /**
     * Same setup as the View constructor, but the target is an IWbTrackView, which is held
     * strongly and is never treated as gone.
     */
    public AdViewabilityTracker(Context context, IWbTrackView trackView, List<AdItem> ads, boolean isVideo) {
        this.context = context;
        String key = "";
        if (ads != null && ads.size() > 0) {
            for (AdItem a : ads) {
                if (!TextUtils.isEmpty(a.getId())) {
                    adKeys += a.getId() + "_";
                    if (TextUtils.isEmpty(key)) key = a.getId();
                }
            }
        }
        this.trackView = trackView;
        int seconds = TrackingCompanyConfig.getInstance(context).getVisibleSeconds(key);
        if (seconds > 0) {
            visibleTimeThreshold = seconds * 1000;
        } else {
            if (isVideo) {
                visibleTimeThreshold = AdConfigManager.getVideoVisibleThreshold(context);
            } else {
                visibleTimeThreshold = AdConfigManager.getDisplayVisibleThreshold(context);
            }
        }
        checkInterval = AdConfigManager.getCheckInterval(context);
        int pct = TrackingCompanyConfig.getInstance(context).getAreaPercent(key);
        if (pct > 0 && pct < 100) {
            minAreaPercent = pct;
        } else {
            minAreaPercent = AdConfigManager.getMinAreaPercent(context);
        }
        createdAt = Md5Util2.now();
        lifetime = AdConfigManager.getLifetime(context);
        videoMode = isVideo;
        this.ads = ads;
        if (isVideo) {
            timer = new VideoTracker(context, ads, createdAt);
        }
        self = this;
    }

    /**
     * Same setup as the View constructor, but the target is a list of weakly held Views that
     * TrackViewGroup measures as one.
     */
    public AdViewabilityTracker(Context context, List<WeakReference<View>> views, List<AdItem> ads, boolean isVideo) {
        this.context = context;
        String key = "";
        if (ads != null && ads.size() > 0) {
            for (AdItem a : ads) {
                if (!TextUtils.isEmpty(a.getId())) {
                    adKeys += a.getId() + "_";
                    if (TextUtils.isEmpty(key)) key = a.getId();
                }
            }
        }
        this.viewList = views;
        int seconds = TrackingCompanyConfig.getInstance(context).getVisibleSeconds(key);
        if (seconds > 0) {
            visibleTimeThreshold = seconds * 1000;
        } else {
            if (isVideo) {
                visibleTimeThreshold = AdConfigManager.getVideoVisibleThreshold(context);
            } else {
                visibleTimeThreshold = AdConfigManager.getDisplayVisibleThreshold(context);
            }
        }
        checkInterval = AdConfigManager.getCheckInterval(context);
        int pct = TrackingCompanyConfig.getInstance(context).getAreaPercent(key);
        if (pct > 0 && pct < 100) {
            minAreaPercent = pct;
        } else {
            minAreaPercent = AdConfigManager.getMinAreaPercent(context);
        }
        createdAt = Md5Util2.now();
        lifetime = AdConfigManager.getLifetime(context);
        videoMode = isVideo;
        this.ads = ads;
        if (isVideo) {
            timer = new VideoTracker(context, ads, createdAt);
        }
        self = this;
    }

    /**
     * Wraps the weak View in an IWbTrackView whose getters re-read the reference on each call; a
     * collected view reads as zero size, VISIBLE, alpha 1, no focus and not shown.
     */
    private void bindViewTracker() {
        if (viewRef == null || viewRef.get() == null) return;
        if (viewRef != null && viewRef.get() != null) {
            measureView(new IWbTrackView() {
                // Gives 0 once the view is gone, which makes measureView set the area percent to
                // 0.
                @Override
                public int getMeasuredHeight() {
                    int val = 0;
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            val = v.getMeasuredHeight();
                        }
                    }
                    return val;
                }

                @Override
                public int getMeasuredWidth() {
                    int val = 0;
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            val = v.getMeasuredWidth();
                        }
                    }
                    return val;
                }

                @Override
                public void getLocationInWindow(int[] location) {
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            v.getLocationInWindow(location);
                        }
                    }
                }

                @Override
                public void getGlobalVisibleRect(Rect rect) {
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            v.getGlobalVisibleRect(rect);
                        }
                    }
                }

                // Alpha stays 1.0 when the view is gone, so alpha alone never marks a missing view
                // invisible.
                @Override
                public float getAlpha() {
                    float val = 1.0f;
                    View v = viewRef.get();
                    if (v != null) {
                        val = v.getAlpha();
                    }
                    return val;
                }

                @Override
                public int getVisibility() {
                    int val = View.VISIBLE;
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            val = v.getVisibility();
                        }
                    }
                    return val;
                }

                @Override
                public boolean hasWindowFocus() {
                    boolean val = false;
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            val = v.hasWindowFocus();
                        }
                    }
                    return val;
                }

                @Override
                public boolean isShown() {
                    boolean val = false;
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            val = v.isShown();
                        }
                    }
                    return val;
                }

                // An exception here leaves the array unchanged; measureView pre-fills it with
                // Integer.MAX_VALUE, which then zeroes the visible width and height.
                @Override
                public void getLocationOnScreen(int[] location) {
                    if (viewRef != null) {
                        View v = viewRef.get();
                        if (v != null) {
                            try {
                                v.getLocationOnScreen(location);
                            } catch (Throwable e) {

                            }
                        }
                    }
                }
            });
        }
    }

    // Presents a group of views as one tracked view: sizes are summed, rects united.
    class TrackViewGroup implements IWbTrackView {

        /**
         * Alpha comes from the first list entry only; the other views do not affect it.
         */
        @Override
        public float getAlpha() {
            float val = 1.0f;
            if (viewList != null && viewList.size() > 0) {
                View v = viewList.get(0).get();
                if (v != null) {
                    val = v.getAlpha();
                }
            }
            return val;
        }

        /**
         * Heights of all live views are added, so views of 100 and 200 pixels report 300 whatever
         * their layout.
         */
        @Override
        public int getMeasuredHeight() {
            int val = 0;
            if (viewList != null && viewList.size() > 0) {
                for (WeakReference<View> ref : viewList) {
                    if (ref != null) {
                        View v = ref.get();
                        if (v != null) {
                            val += v.getMeasuredHeight();
                        }
                    }
                }
            }
            return val;
        }

        @Override
        public int getMeasuredWidth() {
            int val = 0;
            if (viewList != null && viewList.size() > 0) {
                for (WeakReference<View> ref : viewList) {
                    if (ref != null) {
                        View v = ref.get();
                        if (v != null) {
                            val += v.getMeasuredWidth();
                        }
                    }
                }
            }
            return val;
        }

        @Override
        public void getLocationInWindow(int[] location) {
            if (viewList != null && viewList.size() > 0) {
                WeakReference<View> ref = viewList.get(0);
                if (ref != null) {
                    View v = ref.get();
                    if (v != null) {
                        try{
                            v.getLocationInWindow(location);
                        }catch (Throwable e){
                        }
                    }
                }
            }
        }

        /**
         * Each view's visible rect is merged into the caller's rect; Rect.union ignores an empty
         * rect, so the result is the bounding box of the visible parts.
         */
        @Override
        public void getGlobalVisibleRect(Rect rect) {
            if (viewList != null && viewList.size() > 0) {
                for (WeakReference<View> ref : viewList) {
                    if (ref != null) {
                        View v = ref.get();
                        if (v != null) {
                            Rect r = new Rect();
                            v.getGlobalVisibleRect(r);
                            rect.union(r);
                        }
                    }
                }
            }
        }

        /**
         * Starts at GONE (8) and keeps the smallest value; since VISIBLE is 0 and INVISIBLE is 4,
         * one visible view makes the group VISIBLE, and an empty or fully collected list stays
         * GONE.
         */
        @Override
        public int getVisibility() {
            int val = View.GONE;
            if (viewList != null && viewList.size() > 0) {
                for (WeakReference<View> ref : viewList) {
                    if (ref != null) {
                        View v = ref.get();
                        if (v != null) {
                            int tmp = v.getVisibility();
                            if (tmp < val) val = tmp;
                        }
                    }
                }
            }
            return val;
        }

        /**
         * True if any one live view has window focus.
         */
        @Override
        public boolean hasWindowFocus() {
            boolean val = false;
            if (viewList != null && viewList.size() > 0) {
                for (WeakReference<View> ref : viewList) {
                    if (ref != null) {
                        View v = ref.get();
                        if (v != null && v.hasWindowFocus()) {
                            val = true;
                            break;
                        }
                    }
                }
            }
            return val;
        }

        /**
         * True if any one live view is shown.
         */
        @Override
        public boolean isShown() {
            boolean val = false;
            if (viewList != null && viewList.size() > 0) {
                for (WeakReference<View> ref : viewList) {
                    if (ref != null) {
                        View v = ref.get();
                        if (v != null && v.isShown()) {
                            val = true;
                            break;
                        }
                    }
                }
            }
            return val;
        }

        /**
         * Screen location comes from the first view only, and exceptions leave the caller's
         * pre-filled array as it was.
         */
        @Override
        public void getLocationOnScreen(int[] location) {
            if (viewList != null && viewList.size() > 0) {
                WeakReference<View> ref = viewList.get(0);
                if (ref != null) {
                    View v = ref.get();
                    if (v != null) {
                        try{
                            v.getLocationOnScreen(location);
                        }catch (Throwable e){
                        }
                    }
                }
            }
        }
    }


    /**
     * Starts a new snapshot stamped with the current time, then measures the first target present
     * in the order View, IWbTrackView, list; with none, the snapshot keeps only its timestamp and
     * visible is not recomputed.
     */
    private void bindTrackView() {
        exposure = new AdSlotConfig();
        exposure.setTimestamp(System.currentTimeMillis());
        if (viewRef != null && viewRef.get() != null) {
            bindViewTracker();
        } else if (trackView != null) {
            measureView(trackView);
        } else if (viewList != null && viewList.size() > 0) {
            measureView(new TrackViewGroup());
        }
    }

    /**
     * Fills the snapshot: title is measured "w*h", extra is visible "w*h", subtitle is the window
     * position, discount is the visible-area percent, rank is window focus and order is
     * visible-and-shown; visible needs all of these to pass.
     */
    private void measureView(IWbTrackView view) {
        if (view == null) return;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;
        int vh = view.getMeasuredHeight();
        int vw = view.getMeasuredWidth();
        exposure.setTitle(vw + "*" + vh);
        Rect visibleRect = new Rect();
        view.getGlobalVisibleRect(visibleRect);
        // Clip the visible rect to the screen bounds.
        int l = Math.min(Math.max(visibleRect.left, 0), sw);
        // For example, on a 1080-pixel-wide screen a rect from -50 to 300 becomes 0 to 300, a
        // visible width of 300.
        int r = Math.min(Math.max(visibleRect.right, 0), sw);
        int t = Math.min(Math.max(visibleRect.top, 0), sh);
        int b = Math.min(Math.max(visibleRect.bottom, 0), sh);
        int visibleHeight = b - t;
        int visibleWidth = r - l;
        // If getLocationOnScreen does not write into the array, the Integer.MAX_VALUE values
        // exceed the screen size, and both checks below zero the visible size.
        int[] pos = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
        view.getLocationOnScreen(pos);
        if (pos[0] >= sw) {
            visibleWidth = 0;
        }
        // A view whose right edge is at or left of 0 counts as having no visible width, whatever
        // its rect reports.
        if (pos[0] + vw <= 0) {
            visibleWidth = 0;
        }
        if (pos[1] >= sh) {
            visibleHeight = 0;
        }
        if (pos[1] + vh <= 0) {
            visibleHeight = 0;
        }
        exposure.setExtra(visibleWidth + "*" + visibleHeight);
        int[] pos2 = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
        view.getLocationInWindow(pos2);
        exposure.setSubtitle(pos2[0] + "*" + pos2[1]);

        // A zero-size target gives 0 percent rather than a division by zero.
        if (vh == 0 || vw == 0) {
            exposure.setDiscount(0);
        } else {
            // For example, a 1000x500 view with 1000x250 visible gives 250000*100/500000 = 50
            // percent.
            exposure.setDiscount((visibleHeight * visibleWidth) * 100 / (vh * vw));
        }

        exposure.setAlpha(view.getAlpha());
        exposure.setRank(view.hasWindowFocus() ? 1 : 0);
        exposure.setOrder((view.getVisibility() == View.VISIBLE) && view.isShown() ? 1 : 0);

        // The area percent must reach minAreaPercent, and the target needs window focus, VISIBLE
        // and shown, and alpha above 0.
        visible = exposure.getDiscount() >= minAreaPercent && exposure.getRank() == 1 && exposure.getOrder() == 1 && exposure.getAlpha() > 0;
    }

    /**
     * Appends the current snapshot object to the history and records which visibility it was taken
     * with.
     */
    private void addCurrentExposure() {
        exposures.add(exposure);
        exposed = visible;
    }

    public AdSlotConfig getExposure() {
        return exposure;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVisibleDuration(long visibleDuration) {
        this.visibleDuration = visibleDuration;
    }

    public boolean isVisible() {
        return visible;
    }

    public WeakReference<View> getViewRef() {
        return viewRef;
    }


    public IWbTrackView getTrackView() {
        return trackView;
    }

    public boolean isReported() {
        return reported;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public long getId() {
        return id;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    public void setState(int state) {
        this.state = state;
    }

    // Registers this tracker and schedules visibility checks. Returns the new id,
    // or 0 if the target is already tracked or an earlier tracker was replaced.
    public long trackExposure() {
        // When any ad keys are registered, only the ad-key check below runs; the IWbTrackView and
        // view-list duplicate checks run only while keyById is empty.
        boolean remove = false;
        if (keyById.size() > 0) {
            for (Long keyId : keyById.keySet()) {
                if (adKeys.equals(keyById.get(keyId))) {
                    // For the same ads on the same view, the existing tracker is
                    // unblocked and nothing new is registered.
                    if (viewById != null && viewRef != null && viewRef.get() != null && viewById.get(keyId) != null && viewRef.get().equals(viewById.get(keyId).get())) {
                        blockedIds.remove(Long.valueOf(keyId));
                        return 0;
                    }
                    // Same ads on a different target: the old tracker is torn down and the new one
                    // is registered, but remove makes this call return 0.
                    removeTrack(keyId);
                    blockedIds.remove(Long.valueOf(keyId));
                    trackerById.remove(Long.valueOf(keyId));
                    remove = true;
                    break;
                }
            }
        } else if (trackView != null) {
            if (trackViewById != null && trackViewById.size() > 0) {
                for (Long keyId : trackViewById.keySet()) {
                    // The same IWbTrackView is already tracked, so nothing is registered.
                    if (trackView.equals(trackViewById.get(keyId))) {
                        return 0;
                    }
                }
            }
        } else if (viewList != null && viewList.size() > 0) {
            WeakReference<View> firstRef = viewList.get(0);
            for (Long keyId : viewListById.keySet()) {
                List<WeakReference<View>> refs = viewListById.get(keyId);
                if (refs != null && refs.size() > 0) {
                    // List.equals compares WeakReference elements, which match only when they are
                    // the same reference objects; a shared first view also counts as the same
                    // target.
                    if (viewList.equals(refs)) {
                        removeTrack(keyId);
                        trackerById.remove(Long.valueOf(keyId));
                        break;
                    }
                    WeakReference<View> firstRef2 = refs.get(0);
                    if (firstRef != null && firstRef.get() != null && firstRef2 != null && firstRef.get().equals(firstRef2.get())) {
                        removeTrack(keyId);
                        trackerById.remove(Long.valueOf(keyId));
                        break;
                    }
                }
            }
        }
        // Order matters: the id must exist before the first measurement and snapshot, and the
        // registries must be filled before the first tick checks activeIds.
        id = nextId();
        bindTrackView();
        addCurrentExposure();
        activeIds.addElement(id);
        trackerById.put(id, self);
        // Trackers without ad ids are not put in keyById, so later ad-key checks cannot match
        // them.
        if (!TextUtils.isEmpty(adKeys)) {
            keyById.put(id, adKeys);
        }
        if (viewRef != null && viewRef.get() != null) {
            viewById.put(id, viewRef);
        } else if (trackView != null) {
            trackViewById.put(id, trackView);
        } else if (viewList != null && viewList.size() > 0) {
            viewListById.put(id, viewList);
        }
        // Keeps the highest number of active trackers seen; reportPerformance logs it and then
        // resets it.
        if (activeIds.size() > AdConfig.maxMmaViewability) {
            AdConfig.maxMmaViewability = activeIds.size();
        }
        // The first tick runs one checkInterval after registration.
        handler.sendEmptyMessageDelayed(0, checkInterval);
        return remove ? 0 : id;
    }

    /**
     * Created with no Looper argument, so ticks run on the thread that built the tracker, and that
     * thread needs a Looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // buildTrack reads trackParams without a null check, so it is made non-null before any
            // report is built.
            if (trackParams == null) {
                trackParams = new HashMap<String, String>();
            }
            if (msg.what == 0) {
                // Drops any other pending tick so only one remains scheduled after this one.
                handler.removeMessages(0);
                // A paused tracker has its timing reset every tick and keeps polling without
                // measuring until trackExposure unblocks it or its id leaves activeIds.
                if (blockedIds.contains(id) && activeIds.contains(id)) {
                    startTime = 0;
                    visibleDuration = 0;
                    if (shouldRetire()) {
                        return;
                    }
                    handler.sendEmptyMessageDelayed(0, checkInterval);
                    return;
                }
                // An id removed by removeTrack or inheritFrom ends the loop here, because nothing
                // reschedules it.
                if (!activeIds.contains(id)) {
                    return;
                }
                if (timer != null) {
                    if (timer.hasDuration()) {
                        timer.trackMid(trackParams);
                        timer.trackEnd(trackParams);
                    }
                }
                // After "vx1", the tracker only checks whether the target is still visible and
                // shown; once it is not, resetting startTime to 0 means the next visible tick
                // sends "vx0" again and starts a new cycle.
                if (reported) {
                    bindTrackView();
                    if (exposure != null && exposure.getOrder() != 1) {
                        reported = false;
                        startTime = 0;
                        visibleDuration = 0;
                        timedOut = false;
                        finished = false;
                    }
                } else {
                    bindTrackView();
                    // Losing visibility while timing puts startTime back to waiting, so the
                    // duration must be continuous: a gap restarts the count.
                    if (!isVisible() && startTime > 0 && startTime < Long.MAX_VALUE) {
                        startTime = Long.MAX_VALUE;
                        visibleDuration = 0;
                    }
                    if (exposure != null && exposure.getOrder() == 1) {
                        // With a 1000 ms threshold and 500 ms interval: the first visible tick
                        // sends "vx0" below, the next sets startTime, and "vx1" goes out on the
                        // first tick at least 1000 ms later while visible throughout.
                        if (isVisible() && timedOut) {
                            if (startTime > 0 && startTime < Long.MAX_VALUE) {

                                visibleDuration = System.currentTimeMillis() - startTime;
                                if (visibleDuration >= visibleTimeThreshold) {
                                    addCurrentExposure();
                                    // One "vx1" per ad; with no ads the adId and extra fields are
                                    // used instead.
                                    if (ads != null && ads.size() > 0) {
                                        for (AdItem ad:ads) {
                                            MonitorCallback callback = buildTrack(ad.getId(), "vx1", ad.getExtra());
                                            MonitorManager instance = MonitorManagerImpl.getInstance(context);
                                            instance.sendMonitorWithCallback(ad.getId(), ad.getId(), callback.getParams(), callback);
                                        }
                                    }else {
                                        MonitorCallback callback = buildTrack(adId, "vx1", extra);
                                        MonitorManager instance = MonitorManagerImpl.getInstance(context);
                                        instance.sendMonitorWithCallback(adId, adId, callback.getParams(), callback);
                                    }
                                    reported = true;
                                }
                            } else {
                                startTime = System.currentTimeMillis();
                            }
                        }
                        // Runs on the first visible-and-shown tick after a reset; "vx0" is sent
                        // only when ads is non-empty, but the state still moves to waiting and the
                        // lifetime restarts.
                        if (startTime == 0) {
                            startTime = Long.MAX_VALUE;
                            timedOut = true;
                            createdAt = Md5Util2.now();
                            if (ads != null && ads.size() > 0) {
                                for (AdItem ad : ads) {
                                    if (ad != null) {
                                        MonitorCallback callback = buildTrack(ad.getId(), "vx0", ad.getExtra());
                                        MonitorManager instance = MonitorManagerImpl.getInstance(context);
                                        instance.sendMonitorWithCallback(ad.getId(), ad.getId(), callback.getParams(), callback);
                                    }
                                }
                            }
                        }
                    }
                }
                // Its result is not used here; the loop reschedules either way, and finished stops
                // a second "vx4".
                shouldRetire();
                // A snapshot is added only when visibility changed since the last one, so
                // exposures records transitions plus report moments.
                if (exposed != visible) {
                    addCurrentExposure();
                }
                handler.sendEmptyMessageDelayed(0, checkInterval);
            }
        }
    };

    // Sends the final "vx4" report once the tracker expired or lost its view.
    private boolean shouldRetire() {
        // Retires when the lifetime has passed, or when only a View target was set and it has been
        // collected; IWbTrackView and list targets never count as gone.
        if (Md5Util2.now() > createdAt + lifetime || (trackView == null && viewList == null && (viewRef == null || viewRef.get() == null))) {
            // Only a tracker that sent "vx0" but never "vx1" and is waiting (startTime
            // Long.MAX_VALUE) gets "vx4".
            if (!reported && startTime == Long.MAX_VALUE && !finished) {
                addCurrentExposure();
                reportClick(ads);
                finished = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Copies trackParams into a new map so the per-call track_type does not change the shared map;
     * trackParams must be non-null.
     */
    private MonitorCallback buildTrack(String adId, String ckt, String extra) {
        MonitorCallback trackRecord = new MonitorCallback(adId, ckt, extra);
        Map<String, String> params = new HashMap<String, String>();
        if (trackParams.size() > 0) {
            Set<String> keySet = trackParams.keySet();
            for (String k : keySet) {
                String v = trackParams.get(k);
                params.put(k, v);
            }
        }
        // track_type per report: "vx0" gives 8 for video and 5 for display, "vx1" 9 and 6, "vx4"
        // 10 and 7; any other value gets no track_type.
        if ("vx0".equals(ckt)) {
            if (videoMode) {
                params.put("track_type", "8");
            } else {
                params.put("track_type", "5");
            }
        } else if ("vx1".equals(ckt)) {
            if (videoMode) {
                params.put("track_type", "9");
            } else {
                params.put("track_type", "6");
            }
            // "vx1" and "vx4" callbacks carry this tracker, while "vx0" callbacks do not.
            trackRecord.setViewTracker(this);
        } else if ("vx4".equals(ckt)) {
            if (videoMode) {
                params.put("track_type", "10");
            } else {
                params.put("track_type", "7");
            }
            trackRecord.setViewTracker(this);
        }
        trackRecord.setParams(params);
        return trackRecord;
    }

    /**
     * Sends "vx4" once per ad, or once for the adId and extra fields when the list is null or
     * empty.
     */
    private void reportClick(List<AdItem> ads) {
        if (ads != null && ads.size() > 0) {
            for (AdItem ad:ads) {
                MonitorCallback callback = buildTrack(ad.getId(), "vx4", ad.getExtra());
                MonitorManager instance = MonitorManagerImpl.getInstance(context);
                instance.sendMonitorWithCallback(ad.getId(), ad.getId(), callback.getParams(), callback);
            }
        }else {
            MonitorCallback callback = buildTrack(adId, "vx4", extra);
            MonitorManager instance = MonitorManagerImpl.getInstance(context);
            instance.sendMonitorWithCallback(adId, adId, callback.getParams(), callback);
        }
    }

    /**
     * Clears the id from activeIds and every target and key registry, but not from blockedIds or
     * trackerById; trackExposure removes those itself where needed.
     */
    public static void removeTrack(long keyId) {
        activeIds.removeElement(keyId);
        keyById.remove(Long.valueOf(keyId));
        viewById.remove(Long.valueOf(keyId));
        trackViewById.remove(Long.valueOf(keyId));
        viewListById.remove(Long.valueOf(keyId));
    }

    /**
     * Replaces the map instead of clearing it, so later trackExposure calls find no earlier
     * tracker by ad keys.
     */
    public static void clearKeys() {
        keyById = new HashMap<Long, String>();
    }

    /**
     * Each of the three counters is logged only when above 0 and is then reset, so every log
     * covers the time since the previous call.
     */
    public static void reportPerformance() {
        Bundle bundle = new Bundle();
        bundle.putString("time", "" + System.currentTimeMillis());
        bundle.putString("per_type", "max_mma_cache");
        if (AdConfig.maxMmaCache > 0) {
            bundle.putString("per_value", "" + AdConfig.maxMmaCache);
            AdConfig.maxMmaCache = 0;
            WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_performance", bundle);
        }

        Bundle bundleV = new Bundle();
        bundleV.putString("time", "" + System.currentTimeMillis());
        bundleV.putString("per_type", "max_mma_viewability");
        if (AdConfig.maxMmaViewability > 0) {
            bundleV.putString("per_value", "" + AdConfig.maxMmaViewability);
            AdConfig.maxMmaViewability = 0;
            WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_performance", bundleV);
        }

        Bundle bundleR = new Bundle();
        bundleR.putString("time", "" + System.currentTimeMillis());
        bundleR.putString("per_type", "max_mma_request");
        if (AdConfig.maxMmaRequest > 0) {
            bundleR.putString("per_value", "" + AdConfig.maxMmaRequest);
            AdConfig.maxMmaRequest = 0;
            WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_performance", bundleR);
        }
    }

    public List<AdSlotConfig> getExposures() {
        return exposures;
    }

    public Map<String, String> getTrackParams() {
        return trackParams;
    }

    public void setTrackParams(Map<String, String> trackParams) {
        this.trackParams = trackParams;
    }


    /**
     * Copies trackParams into the log bundle, turning any track_type entry into exp_type; exp_type
     * is then set again after the loop, so it is present even without params.
     */
    public void reportExposure(Context context, boolean isVideo) {
        Bundle bundle = new Bundle();
        if (this.trackParams != null) {
            Set<String> keySet = this.trackParams.keySet();
            if (keySet != null && keySet.size() > 0) {
                for (String k : keySet) {
                    if ("track_type".equals(k)) {
                        if (!isVideo) {
                            bundle.putString("exp_type", "display");
                        } else {
                            bundle.putString("exp_type", "video");
                        }
                    } else {
                        String v = this.trackParams.get(k);
                        bundle.putString(k, v);
                    }
                }
            }
        }

        if (!isVideo) {
            bundle.putString("exp_type", "display");
        } else {
            bundle.putString("exp_type", "video");
        }
        bundle.putString("config_v", "" + AdConfigManager.getConfigVersion(context));
        bundle.putString("time", "" + System.currentTimeMillis());
        WeiboAdTracking.getInstance().recordActionLog("ad_track", "ad_real_exp", bundle);
    }

    /**
     * Pauses the first registered id whose IWbTrackView equals tv and is not already paused; its
     * registry entries stay, so its loop keeps ticking in paused mode.
     */
    public static void markTrackViewHidden(IWbTrackView tv) {
        if (tv == null) return;
        if (trackViewById != null && trackViewById.size() > 0) {
            for (Long aLong : trackViewById.keySet()) {
                Long key = Long.valueOf(aLong);
                if (trackViewById.get(key) != null && tv.equals(trackViewById.get(key)) && !blockedIds.contains(key)) {
                    blockedIds.addElement(key);
                    trackerById.remove(key);
                    break;
                }
            }
        }
    }


    /**
     * Same as markTrackViewHidden for View targets; a later trackExposure for the same ads on the
     * same view unpauses the id.
     */
    public static void markViewHidden(View view) {
        if (view == null) return;
        if (viewById != null && viewById.size() > 0) {
            for (Long aLong : viewById.keySet()) {
                Long key = Long.valueOf(aLong);
                if (viewById.get(key) != null && view.equals(viewById.get(key).get()) && !blockedIds.contains(key)) {
                    blockedIds.addElement(key);
                    trackerById.remove(key);
                    break;
                }
            }
        }
    }

    /**
     * Uses the same match as trackExposure's list check, equal list or same first view, and
     * removes only the first matching id.
     */
    public static void removeTrackByViews(List<WeakReference<View>> viewRefs) {
        if (viewRefs == null || viewRefs.size() == 0) return;
        if (viewListById != null && viewListById.size() > 0) {
            WeakReference<View> viewRef = viewRefs.get(0);
            for (Long aLong : viewListById.keySet()) {
                Long key = Long.valueOf(aLong);
                List<WeakReference<View>> ref = viewListById.get(key);
                if (ref != null && ref.size() > 0) {
                    if (viewRefs.equals(ref)) {
                        removeTrack(key);
                        break;
                    }
                    WeakReference<View> viewRef2 = ref.get(0);
                    if (viewRef != null && viewRef.get() != null && viewRef2 != null && viewRef.get().equals(viewRef2.get())) {
                        removeTrack(key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Closes a previous tracker that sent "vx0" but never reached "vx1": records its final
     * snapshot, sends "vx4" for its ads through this tracker's buildTrack, so this tracker's
     * trackParams and videoMode apply, then unregisters its id so its loop stops.
     */
    public void inheritFrom(AdViewabilityTracker prevObj) {
        if (prevObj != null && !prevObj.isReported() && prevObj.getStartTime() == Long.MAX_VALUE) {
            prevObj.getExposures().add(prevObj.getExposure());
            prevObj.setExposed(prevObj.isVisible());
            reportClick(prevObj.getAds());
            if (blockedIds.size() > 0) {
                blockedIds.removeElement(prevObj.getId());
            }
            if (activeIds.size() > 0) {
                activeIds.removeElement(prevObj.getId());
            }
            if (keyById.size() > 0) {
                keyById.remove(Long.valueOf(prevObj.getId()));
            }
            if (viewById.size() > 0) {
                viewById.remove(Long.valueOf(prevObj.getId()));
            }
        }
    }
}
