/*
 * Measures on a timer how much of an ad view is on screen and reports its exposure windows to
 * tracking URLs. Each tracker wraps one of three targets: a base View held weakly, an
 * IWbTrackView, or a list of weak View references merged into one IWbTrackView. measureView turns
 * the target into a visible-area percentage plus focus, visibility and alpha flags. startExposure
 * registers the tracker under a new id in the static maps and starts the Handler polling every
 * intervalMs. Each tick re-measures, opens a window when partly visible, marks full exposure, and
 * calls sendTracks when the window closes, the id is removed or the target vanishes, while the
 * static remove methods end a tracker from outside by dropping its id.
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
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.weibo.IWbTrackView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ExposureTracker {
    /**
     * Ids of live trackers. A tracker keeps polling only while its currentId is in here, and
     * removeTrack is the only place ids leave it.
     */
    public static Vector<Long> trackIds = new Vector<Long>();
    /**
     * The three maps register at most one target per id, chosen in startExposure by the same
     * priority as measureExposure: a live base view, then trackView, then a non-empty viewList.
     */
    public static HashMap<Long, WeakReference<View>> viewRefsById = new HashMap<Long, WeakReference<View>>(); // view引用集合
    public static HashMap<Long, IWbTrackView> trackViewsById = new HashMap<Long, IWbTrackView>(); // IWbTrackView引用集合
    public static HashMap<Long, List<WeakReference<View>>> viewListsById = new HashMap<Long, List<WeakReference<View>>>(); // view集合的引用集合
    /**
     * Assigned by nextId in startExposure, and stays 0 until then.
     */
    public long currentId; // 当前曝光跟踪id
    public Context context; // 上下文
    public List<String> trackUrls; // 曝光统计url集合
    public WeakReference<View> viewRef; // base view的引用，用于曝光信息统计
    public IWbTrackView trackView; // 自定义曝光view
    public List<WeakReference<View>> viewList; // view集合

    /**
     * Set at construction, reset to 0 by sendTracks, and set again by the handler at the first
     * partly visible tick after a reset.
     */
    public long startTime = 0; // 开始曝光的时间戳，基于System.currentTimeMillis()
    /**
     * Set once per window, at the first fully exposed tick. sendTracks reports it as mtime and
     * clears it.
     */
    public long exposeTime = 0; // 完整曝光的时间戳，基于System.currentTimeMillis()，部分曝光为0
    /**
     * Defaults to 300000 ms, five minutes past startTime. It is checked only by shouldFlush, which
     * runs only on fully exposed ticks.
     */
    public long timeoutMs; // 曝光超时时间
    /**
     * Rebuilt on every measureExposure call, so it holds only the latest sample.
     */
    public AdSlotConfig exposeStats; // 曝光测量数据
    public int intervalMs; // 采样间隔时长
    /**
     * Percentage of the view area that must be visible for full exposure. It is compared against
     * the integer percentage computed in measureView.
     */
    public int threshold; // 曝光阈值百分比
    /**
     * Copied into every tracking call, with track_type overwritten per URL. handleMessage replaces
     * a null map before any path reaches sendTracks.
     */
    public Map<String, String> params; // 参数
    /**
     * While threshold is above 0, fullyExposed implies partiallyExposed, since both also need
     * focus, the shown state and alpha above 0.
     */
    public boolean fullyExposed = false; // 是否完全曝光
    public boolean partiallyExposed = false; // 是否部分曝光

    /**
     * 仅使用view获取曝光状态
     * @param context 上下文
     * @param trackUrls 曝光统计url集合
     * @param view base view
     * @param params 参数
     */
    public ExposureTracker(Context context, List<String> trackUrls, View view, Map<String, String> params) {
        if (context != null) {
            // Only the application Context is stored, so no Activity is referenced. A null context
            // stays unset, and measureView then skips every measurement.
            this.context = context.getApplicationContext();
        }
        this.trackUrls = trackUrls;
        // Held weakly, so once the view is collected, shouldFlush and the handler end tracking
        // when no other target exists.
        this.viewRef = new WeakReference<View>(view);
        this.params = params;

        // Defaults shared by all three constructors: poll every 100 ms, full exposure at 50
        // percent, and a five-minute timeout measured from startTime.
        this.intervalMs = 100;
        this.threshold = 50;
        // The window opens at construction, before startExposure, so the first report's stime can
        // predate the first measurement.
        this.startTime = System.currentTimeMillis();
        this.timeoutMs = 300000;
    }

    /**
     * 使用IWbTrackView获取曝光状态
     * @param context 上下文
     * @param trackUrls 曝光统计url集合
     * @param trackView 自定义曝光view
     * @param params 参数
     */
    public ExposureTracker(Context context, List<String> trackUrls, IWbTrackView trackView, Map<String, String> params) {
        // Unlike the View constructor, this one stores the given Context as it is.
        this.context = context;
        this.trackUrls = trackUrls;
        this.trackView = trackView;
        this.params = params;

        this.intervalMs = 100;
        this.threshold = 50;
        this.startTime = System.currentTimeMillis();
        this.timeoutMs = 300000;
    }

    /**
     * 以view集合方式获取曝光状态
     * @param context 上下文
     * @param trackUrls 曝光统计url集合
     * @param viewList view集合
     * @param params 参数
     */
    public ExposureTracker(Context context, List<String> trackUrls, List<WeakReference<View>> viewList, Map<String, String> params) {
        this.context = context;
        this.trackUrls = trackUrls;
        // The list is kept by reference, so later changes to it change what is measured and
        // matched.
        this.viewList = viewList;
        this.params = params;

        this.intervalMs = 100;
        this.threshold = 50;
        this.startTime = System.currentTimeMillis();
        this.timeoutMs = 300000;
    }

    /**
     * 获取完整曝光状态
     * @return
     */
    private boolean isFullyExposed() {
        return fullyExposed;
    }

    /**
     * 获取部分曝光状态
     * @return
     */
    private boolean isPartiallyExposed() {
        return partiallyExposed;
    }

    /**
     * 超时或view已不存在时发送曝光信息并移除跟踪
     * @return 是否已结束跟踪
     */
    private boolean shouldFlush() {
        // Because && binds tighter than ||, this flushes once the timeout has passed regardless of
        // the target, or when the base view is gone and neither a trackView nor a viewList was
        // given. Example: startTime 1000 and timeoutMs 300000 flush at any tick after 301000.
        if (System.currentTimeMillis() > (startTime + timeoutMs) || (viewRef == null || viewRef.get() == null)
                && trackView == null && viewList == null) {
            // Sends the open window before dropping the id. The caller then returns without
            // rescheduling, so polling stops.
            sendTracks();
            removeTrack(currentId);
            return true;
        }
        return false;
    }

    /**
     * 发送曝光信息
     */
    private synchronized void sendTracks() {
        // A startTime of 0 means no window is open, so a repeated call sends nothing.
        if (startTime > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("stime", "" + startTime);
            if (exposeTime < 0) {
                exposeTime = 0;
            }
            params.put("mtime", "" + exposeTime);
            // stime, mtime and etime are appended only to URLs without the external-links marker.
            long endTime = System.currentTimeMillis();
            params.put("etime", "" + endTime);

            // A window that never reached full exposure and lasted under 200 ms is logged as
            // intercepted and not uploaded. For example, stime 1000, mtime 0 and etime 1150 give
            // 150 ms, so only the intercept log is written.
            if (exposeTime == 0 && endTime - startTime < 200) { // 未完整曝光且时长小于200毫秒，记为拦截
                exposeTime = 0;
                startTime = 0;
                logExposure(true);
                return;
            }

            if ("0".equals(params.get("stime"))) {
                exposeTime = 0;
                startTime = 0;
                return;
            }

            if (trackUrls != null && trackUrls.size() > 0) {
                for (String trackUrl : trackUrls) {
                    if (!TextUtils.isEmpty(trackUrl)) {
                        String url;
                        // URLs carrying the __EXTERNAL__LINKS__ marker are sent unchanged with
                        // track_type 21. All others get the timing params appended and track_type
                        // 20.
                        if (trackUrl.contains("__EXTERNAL__LINKS__")) {
                            this.params.put("track_type", "21");
                            url = trackUrl;
                        } else {
                            url = appendParams(trackUrl, params);
                            this.params.put("track_type", "20");
                        }
                        // A fresh copy is made per URL, because this.params gets the next URL's
                        // track_type on the following pass.
                        HashMap<String, String> param = new HashMap<>();
                        param.putAll(this.params);
                        WeiboAdTracking.getInstance().onWBVisibleExpose(url, trackUrl, param);
                    }
                }
            }
            // Clearing both closes the window, so the handler can open a new one at the next
            // partly visible tick.
            exposeTime = 0;
            startTime = 0;
        }
    }

    /**
     * 测量曝光状态
     */
    private void measureExposure() {
        // A fresh sample is taken on each call. The target order is a live base view, then
        // trackView, then a non-empty viewList, which matches the order startExposure registers
        // in.
        exposeStats = new AdSlotConfig();
        exposeStats.setTimestamp(System.currentTimeMillis());
        if (viewRef != null && viewRef.get() != null) {
            wrapViewRef();
        } else if (trackView != null) {
            measureView(trackView);
        } else if (viewList != null && viewList.size() > 0) {
            measureView(new IWbTrackView() { // 将多个view合并测量
                @Override
                public float getAlpha() {
                    // Alpha comes only from the first entry. If that view was collected, the
                    // result is 1.
                    if (null != viewList && viewList.size() > 0) {
                        View viewObj = viewList.get(0).get();
                        if (null != viewObj) {
                            return viewObj.getAlpha();
                        }
                    }
                    return 1;
                }

                @Override
                public void getGlobalVisibleRect(Rect rect) {
                    // Unions each live view's visible rectangle into rect, which measureView
                    // passes in empty. Rect.union skips empty rectangles and adopts the first
                    // non-empty one.
                    if (null != viewList && viewList.size() > 0) {
                        for (WeakReference<View> weakView : viewList) {
                            if (null != weakView) {
                                View viewObj = weakView.get();
                                if (null != viewObj) {
                                    Rect r = new Rect();
                                    viewObj.getGlobalVisibleRect(r);
                                    rect.union(r);
                                }
                            }
                        }
                    }
                }

                @Override
                public void getLocationInWindow(int[] location) {
                    if (null != viewList && viewList.size() > 0) {
                        // Position comes from the first entry only. Exceptions are swallowed,
                        // which leaves the caller's Integer.MAX_VALUE sentinels in place, so
                        // measureView treats the view as off screen.
                        WeakReference<View> weakView = viewList.get(0);
                        if (null != weakView) {
                            View viewObj = weakView.get();
                            if (null != viewObj) {
                                try {
                                    viewObj.getLocationInWindow(location);
                                } catch (Throwable e) {

                                }
                            }
                        }
                    }
                }

                @Override
                public void getLocationOnScreen(int[] location) {
                    if (null != viewList && viewList.size() > 0) {
                        WeakReference<View> weakView = viewList.get(0);
                        if (null != weakView) {
                            View viewObj = weakView.get();
                            if (null != viewObj) {
                                try {
                                    viewObj.getLocationOnScreen(location);
                                } catch (Throwable e) {

                                }
                            }
                        }
                    }
                }

                @Override
                public int getMeasuredHeight() {
                    // Heights and widths are each summed over live views. Example: two stacked,
                    // fully visible 300x100 views give a 300x200 union over a 600x200 size, so the
                    // percentage is 50.
                    int height = 0;
                    if (null != viewList && viewList.size() > 0) {
                        for (WeakReference<View> weakView : viewList) {
                            if (null != weakView) {
                                View viewObj = weakView.get();
                                if (null != viewObj) {
                                    height += viewObj.getMeasuredHeight();
                                }
                            }
                        }
                    }
                    return height;
                }

                @Override
                public int getMeasuredWidth() {
                    int width = 0;
                    if (null != viewList && viewList.size() > 0) {
                        for (WeakReference<View> weakView : viewList) {
                            if (null != weakView) {
                                View viewObj = weakView.get();
                                if (null != viewObj) {
                                    width += viewObj.getMeasuredWidth();
                                }
                            }
                        }
                    }
                    return width;
                }

                @Override
                public int getVisibility() {
                    // Takes the smallest visibility constant among live views. Since VISIBLE is 0,
                    // INVISIBLE 4 and GONE 8, one visible view makes the group VISIBLE, while an
                    // empty or fully collected list reports GONE.
                    int visibility = View.GONE;
                    if (null != viewList && viewList.size() > 0) {
                        for (WeakReference<View> weakView : viewList) {
                            if (null != weakView) {
                                View viewObj = weakView.get();
                                if (null != viewObj) {
                                    int visi = viewObj.getVisibility();
                                    if (visi < visibility) {
                                        visibility = visi;
                                    }
                                }
                            }
                        }
                    }
                    return visibility;
                }

                @Override
                public boolean hasWindowFocus() {
                    // True if any live view has window focus. The loop returns at the first one
                    // found.
                    boolean hasFocus = false;
                    if (null != viewList && viewList.size() > 0) {
                        for (WeakReference<View> weakView : viewList) {
                            if (null != weakView) {
                                View viewObj = weakView.get();
                                if (null != viewObj) {
                                    hasFocus = viewObj.hasWindowFocus();
                                    if (hasFocus) {
                                        return hasFocus;
                                    }
                                }
                            }
                        }
                    }
                    return hasFocus;
                }

                @Override
                public boolean isShown() {
                    // True if any live view is shown. The loop returns at the first one found.
                    boolean shown = false;
                    if (null != viewList && viewList.size() > 0) {
                        for (WeakReference<View> weakView : viewList) {
                            if (null != weakView) {
                                View viewObj = weakView.get();
                                if (null != viewObj) {
                                    shown = viewObj.isShown();
                                    if (shown) {
                                        return shown;
                                    }
                                }
                            }
                        }
                    }
                    return shown;
                }
            });
        }
    }

    /**
     * 将base view包装为IWbTrackView并测量曝光状态
     */
    private void wrapViewRef() {
        // Each wrapper method re-reads the weak reference and falls back to fixed values if the
        // view was collected: alpha 1, size 0 and not shown.
        if (viewRef != null && viewRef.get() != null) {
            measureView(new IWbTrackView() {
                @Override
                public float getAlpha() {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            return viewObj.getAlpha();
                        }
                    }

                    return 1;
                }

                @Override
                public void getGlobalVisibleRect(Rect rect) {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            viewObj.getGlobalVisibleRect(rect);
                        }
                    }
                }

                @Override
                public void getLocationInWindow(int[] location) {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            viewObj.getLocationInWindow(location);
                        }
                    }
                }

                @Override
                public void getLocationOnScreen(int[] location) {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            try {
                                // Exceptions are swallowed, which leaves measureView's
                                // Integer.MAX_VALUE sentinels in place, so both visible sizes
                                // become 0.
                                viewObj.getLocationOnScreen(location);
                            } catch (Throwable e) {

                            }
                        }
                    }
                }

                @Override
                public int getMeasuredHeight() {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            return viewObj.getMeasuredHeight();
                        }
                    }

                    return 0;
                }

                @Override
                public int getMeasuredWidth() {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            return viewObj.getMeasuredWidth();
                        }
                    }

                    return 0;
                }

                @Override
                public int getVisibility() {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            return viewObj.getVisibility();
                        }
                    }

                    // 0 equals View.VISIBLE, so a collected view reports visible here. isShown
                    // then returns false, which still clears the visibility flag.
                    return 0;
                }

                @Override
                public boolean hasWindowFocus() {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            return viewObj.hasWindowFocus();
                        }
                    }
                    return false;
                }

                @Override
                public boolean isShown() {
                    if (viewRef != null) {
                        View viewObj = viewRef.get();
                        if (null != viewObj) {
                            return viewObj.isShown();
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 移除曝光，以IWbTrackView为key
     * @param view IWbTrackView
     */
    public static void removeTrackView(IWbTrackView view) {
        // A null view matches nothing.
        if (view == null) {
            return;
        }

        if (null != trackViewsById && trackViewsById.size() > 0) {
            // Breaks right after removing, because removeTrack changes the map being iterated and
            // going on would make the key iterator throw ConcurrentModificationException.
            for (Long id : trackViewsById.keySet()) {
                if (view.equals(trackViewsById.get(id))) {
                    removeTrack(id);
                    break;
                }
            }
        }
    }

    /**
     * 移除曝光，以view为key
     * @param view
     */
    public static void removeViewTrack(View view) {
        if (view == null) {
            return;
        }

        if (null != viewRefsById && viewRefsById.size() > 0) {
            for (Long id : viewRefsById.keySet()) {
                // Matches the referenced View with equals. Entries whose view was collected are
                // skipped.
                if (viewRefsById.get(id) != null && view.equals(viewRefsById.get(id).get())) {
                    removeTrack(id);
                    break;
                }
            }
        }
    }

    /**
     * 移除曝光，以view集合为key
     * @param viewList view集合
     */
    public static void removeViewListTrack(List<WeakReference<View>> viewList) {
        // 移除曝光，以view集合为key
        if (viewList != null && viewList.size() > 0 && null != viewListsById && viewListsById.size() > 0) {
            // Two lists match when they are equal as lists or when their first entries refer to an
            // equal View. Only the first registration found is removed.
            WeakReference<View> w1 = viewList.get(0);
            for (Long id : viewListsById.keySet()) {
                List<WeakReference<View>> vList = viewListsById.get(id);
                if (null != vList && vList.size() > 0) {
                    // List.equals compares the WeakReference objects by identity, so a list
                    // rebuilt with new references can only match through the first-view check.
                    if (viewList.equals(vList)) {
                        removeTrack(id);
                        break;
                    } else {
                        WeakReference<View> w2 = vList.get(0);
                        if (w1 != null && w1.get() != null && w2 != null && w1.get().equals(w2.get())) {
                            removeTrack(id);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除曝光
     * @param id 跟踪ID
     */
    public static void removeTrack(long id) {
        // Drops the id from every registry, and unknown ids change nothing. The owning tracker's
        // next tick sees the id missing, sends its data and stops polling.
        trackIds.removeElement(id);
        viewRefsById.remove(id);
        trackViewsById.remove(id);
        viewListsById.remove(id);
    }

    /**
     * 开始曝光
     * @return 跟踪ID
     */
    public long startExposure() {
        // 移除已跟踪的曝光视图
        if (viewRef != null && viewRef.get() != null) {
            // Drops an earlier registration of the same target. The tracker that owned it flushes
            // on its next tick.
            View view = viewRef.get();
            if (null != viewRefsById && viewRefsById.size() > 0 && null != view) {
                for (Long id : viewRefsById.keySet()) {
                    if (viewRefsById.get(id) != null && view.equals(viewRefsById.get(id).get())) {
                        removeViewTrack(view);
                        break;
                    }
                }
            }
        } else if (trackView != null) {
            if (null != trackViewsById && trackViewsById.size() > 0) {
                for (Long id : trackViewsById.keySet()) {
                    if (trackView.equals(trackViewsById.get(id))) {
                        removeTrackView(trackView);
                        break;
                    }
                }
            }
        } else if (viewList != null && viewList.size() > 0) {
            WeakReference<View> w1 = viewList.get(0);
            // Same matching as removeViewListTrack, applied inline against this tracker's list.
            for (Long id : viewListsById.keySet()) {
                List<WeakReference<View>> vList = viewListsById.get(id);
                if (null != vList && vList.size() > 0) {
                    if (viewList.equals(vList)) {
                        removeTrack(id);
                        break;
                    } else {
                        WeakReference<View> w2 = vList.get(0);
                        if (w1 != null && w1.get() != null && w2 != null && w1.get().equals(w2.get())) {
                            removeTrack(id);
                            break;
                        }
                    }
                }
            }
        }

        // The id is taken and registered before the first tick is scheduled, so the first poll
        // already finds it in trackIds.
        currentId = nextId(); // 获取跟踪ID
        measureExposure(); // 测量曝光参数

        // A target that is fully visible at start gets its mtime right away. Otherwise the handler
        // sets it on the first fully exposed tick.
        if (isFullyExposed()) {
            this.exposeTime = System.currentTimeMillis();
        } else {
            this.exposeTime = 0;
        }

        trackIds.addElement(currentId); // 记录跟踪ID

        // 收集view
        if (viewRef != null && viewRef.get() != null) {
            viewRefsById.put(currentId, viewRef);
        } else if (trackView != null) {
            trackViewsById.put(currentId, trackView);
        } else if (viewList != null && viewList.size() > 0) {
            viewListsById.put(currentId, viewList);
        }
        // The first poll fires after intervalMs, and each tick then reschedules itself until it
        // returns early.
        handler.sendEmptyMessageDelayed(0, intervalMs);
        // Logs one appearance per non-empty URL when the logging switch is on.
        logExposure(false);
        return currentId;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the tracker, and that thread must have one. Every tick, measurement and send
     * runs on that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (params == null) {
                params = new HashMap<>();
            }

            switch (msg.what) {
                case 0:
                    // Clears any duplicate pending tick, so only one poll chain runs.
                    handler.removeMessages(0);
                    // An id removed from outside ends tracking: the open window, if any, is sent
                    // and no new tick is scheduled.
                    if (!trackIds.contains(currentId)) { // 跟踪ID已不存在则发送数据
                        ExposureTracker.this.sendTracks();
                        return;
                    }

                    measureExposure(); // 测量曝光参数

                    // Opens a new window at the first partly visible tick after sendTracks has
                    // reset startTime, and logs another appearance.
                    if (isPartiallyExposed() && startTime <= 0) {
                        startTime = System.currentTimeMillis();
                        logExposure(false);
                    }

                    if (isFullyExposed()) {
                        // Keeps the first full-exposure time of the window.
                        if (exposeTime <= 0) {
                            exposeTime = System.currentTimeMillis();
                        }

                        // The timeout is checked only here, on fully exposed ticks.
                        if (shouldFlush()) { // 是否已结束跟踪
                            return;
                        }
                    } else {
                        // Losing all visible area sends the window and resets startTime. While
                        // nothing is visible and no window is open, polling just continues unless
                        // the base view is gone and there is neither a trackView nor a viewList.
                        if (!isPartiallyExposed() && startTime > 0) { // 发生中断
                            sendTracks(); // 跟踪中断，上传部分曝光数据
                        }
                        if ((viewRef == null || viewRef.get() == null) && trackView == null && viewList == null) {
                            sendTracks();
                            removeTrack(currentId);
                            return;
                        }
                    }
                    // Reschedules the next tick. The early returns above are the only ways polling
                    // stops.
                    handler.sendEmptyMessageDelayed(0, intervalMs);
                    break;
            }
        }
    };

    /**
     * 以指定参数测量曝光状态
     * @param view IWbTrackView
     */
    private void measureView(IWbTrackView view) {
        // With a null context, the flags from the previous sample stay as they were, so the
        // exposure state does not change.
        if (null == view || null == context) {
            return;
        }
        // Screen size in pixels bounds the visible rectangle below.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // 待测view.

        int viewHeight = view.getMeasuredHeight();
        int viewWidth = view.getMeasuredWidth();

        exposeStats.setTitle(viewWidth + "*" + viewHeight);
        // 可见区域宽高

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // Clamps each edge to the screen. For example, on a 1080x1920 screen a rect from top -100
        // to bottom 300 becomes 0 to 300, a visible height of 300.
        int left = rect.left, right = rect.right, bottom = rect.bottom, top = rect.top;
        left = Math.max(left, 0);
        left = Math.min(left, screenWidth);
        right = Math.max(right, 0);
        right = Math.min(right, screenWidth);
        top = Math.max(top, 0);
        top = Math.min(top, screenHeight);
        bottom = Math.max(bottom, 0);
        bottom = Math.min(bottom, screenHeight);
        int visibleHeight = bottom - top;
        int visibleWidth = right - left;

        // 获取view在屏幕中显示位置和显示的宽高

        int[] pos = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
        view.getLocationOnScreen(pos);

        // 如果view无法正常显示，修改为0:0

        if (pos[0] >= screenWidth || pos[0] + viewWidth <= 0) {
            visibleWidth = 0;
        }
        if (pos[1] >= screenHeight || pos[1] + viewHeight <= 0) {
            visibleHeight = 0;
        }
        exposeStats.setExtra(visibleWidth + "*" + visibleHeight); // extra如果为0代表不可见

        // 获取view在窗口中的位置

        int[] selfPos = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
        view.getLocationInWindow(selfPos);
        // The window position is only recorded and has no effect on the exposure flags.
        exposeStats.setSubtitle(selfPos[0] + "*" + selfPos[1]);

        // 计算可见面积百分比

        if (viewHeight == 0 || viewWidth == 0) {
            // A zero-size view reports 0 percent, so the division below never divides by zero.
            exposeStats.setDiscount(0);
        } else {
            // Integer percentage, rounded down. A 1080x400 view with 1080x200 visible gives
            // 100*216000/432000 = 50 and meets the default threshold, while 199 visible rows give
            // 49 and do not.
            exposeStats.setDiscount(100 * (visibleWidth * visibleHeight) / (viewWidth * viewHeight));
        }

        // 透明度

        exposeStats.setAlpha(view.getAlpha());

        // 是否获得窗口焦点

        exposeStats.setRank(view.hasWindowFocus() ? 1 : 0);

        // 是否可见

        exposeStats.setOrder(view.getVisibility() == View.VISIBLE && view.isShown() ? 1 : 0);

        // Full exposure needs at least threshold percent visible, and partial exposure needs any
        // visible area. Both also need window focus, VISIBLE plus isShown, and alpha above 0.
        fullyExposed = exposeStats.getDiscount() >= threshold && exposeStats.getRank() == 1 && exposeStats.getOrder() == 1 && exposeStats.getAlpha() > 0;
        partiallyExposed = exposeStats.getDiscount() > 0 && exposeStats.getRank() == 1 && exposeStats.getOrder() == 1 && exposeStats.getAlpha() > 0;
    }

    /**
     * 拼接统计url
     * @param url
     * @param params
     * @return
     */
    private synchronized String appendParams(String url, Map<String, String> params) {
        StringBuilder sbBuilder = new StringBuilder();
        if (TextUtils.isEmpty(url))
            return sbBuilder.toString();
        // Any '=' is taken as an existing query, so the separator is '&', and otherwise it is '?'.
        // For example, p?a=1 becomes p?a=1&stime=... while p becomes p?stime=..., with key order
        // set by HashMap iteration.
        if (url.contains("=")) { // 包含参数
            sbBuilder.append(url).append("&");
        } else {
            sbBuilder.append(url).append("?");
        }
        if (params != null && params.size() != 0) {
            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                try {
                    // Values are URL-encoded as UTF-8, while keys are appended as they are.
                    sbBuilder.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue().toString(), "utf-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Removes the trailing '&' after the last pair. With no params, the '?' or '&'
            // separator stays.
            sbBuilder.deleteCharAt(sbBuilder.length() - 1);
        }
        return sbBuilder.toString();
    }

    /**
     * 曝光跟踪ID计数器，对于静态方法读写需同步
     */
    public static long idCounter = 1;

    /**
     * 获取下一个跟踪ID
     * @return
     */
    public static synchronized long nextId() {
        // Synchronized so that concurrent nextId calls get distinct ids. The post-increment makes
        // the first call return 1.
        return idCounter++;
    }

    /**
     * 记录曝光日志
     * @param isIntercepted 是否被拦截
     */
    private void logExposure(boolean isIntercepted) {
        // Does nothing unless AdGreyUtils.isAdRealExposeAppearAddLog() returns true.
        if (!AdGreyUtils.isAdRealExposeAppearAddLog()) {
            return;
        }

        if (trackUrls != null && !trackUrls.isEmpty()) {
            for (String trackUrl : trackUrls) {
                if (TextUtils.isEmpty(trackUrl)) {
                    continue;
                }
                // mark is null when params lacks it and empty when params is null or empty.
                // recordExposureLog omits it in both cases.
                String mark = this.params != null && !this.params.isEmpty() ? this.params.get("mark") : "";
                // Same track type rule as sendTracks: 21 for the external-links marker, 20
                // otherwise.
                String trackType = trackUrl.contains("__EXTERNAL__LINKS__") ? "21" : "20";
                recordExposureLog(mark, trackUrl, trackType, isIntercepted);
            }
        }
    }

    /**
     * 记录曝光日志
     * @param mark 广告标志
     * @param originUrl 原始URL
     * @param trackType track类型
     * @param isIntercepted 是否被拦截
     */
    private void recordExposureLog(String mark, String originUrl, String trackType, boolean isIntercepted) {
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }

        // The bundle carries mark, o_url, track_type and the current time in milliseconds.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mark)) {
            bundle.putString("mark", mark);
        }
        bundle.putString("o_url", originUrl);
        bundle.putString("track_type", trackType);
        bundle.putString("time", System.currentTimeMillis() + "");

        // Intercepted windows, those under 200 ms that never reached full exposure, are logged
        // under a separate action name.
        if (isIntercepted) {
            WeiboAdTracking.getInstance().recordActionLog("ad_track", "real_expo_appear_intercept", bundle);
        } else {
            WeiboAdTracking.getInstance().recordActionLog("ad_track", "real_expo_appear", bundle);
        }
    }
}
