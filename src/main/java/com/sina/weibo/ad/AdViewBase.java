/*
 * Base controller for one ad position. It holds the position id, the view, the current AdInfo, the
 * listener and a pending timeout task, and leaves loading, error handling and resume to
 * subclasses. Timeout, destroyed flag, container and notify methods are synchronized on the
 * instance; setListener and getListener are not. onAdLoaded stores the loaded ad, and destroy
 * marks the controller destroyed, then drops the listener and cancels the timeout. The root
 * container is built lazily on the first getContainer call and rebuilt after resetContainer.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.sina.weibo.mobileads.controller.AdListener;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.view.IAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class AdViewBase implements Handler.Callback, AdViewBuilder.LoadCallback, AdLoadListener, AdHost {
    public static String TAG;

    /**
     * The URL that the last click opened; "wbad://closead" for a close.
     */
    public static String clickUrl;

    public String posId;

    public IAd adView;

    /**
     * Volatile so that threads reading it without the instance lock see the AdInfo stored by
     * onAdLoaded.
     */
    public volatile AdInfo adInfo = null;

    public Context context;

    /**
     * Cleared in onAdLoaded, but isLoading does not read it; it checks timeoutTask instead.
     */
    public boolean loading = false;

    public ViewGroup container = null;

    public AdListener listener;

    /**
     * Non-null while a timed task is pending. cancelTimeout cancels and clears it, and isLoading
     * reports whether it is set.
     */
    public AdLoader.Loadable timeoutTask;

    public boolean destroyed;

    public DisplayMetrics metrics;

    public int refreshInterval = 1;

    /**
     * Cleared by pauseRefresh and set again by resumeRefresh.
     */
    public boolean enabled = true;

    public AdInfo.AdClickSource adInfoExtra = null;

    public AdViewBase(Context context, IAd adView, String posId) {
        // getDisplayMetrics fetches these again later if the width or height here is zero.
        this.metrics = DeviceUtil.getDisplayMetrics(context);
        this.context = context;
        this.adView = adView;
        this.posId = posId;
        this.timeoutTask = null;
        this.listener = null;
        this.destroyed = false;
    }

    /**
     * 设置AdInfo扩展信息
     */
    public void setAdInfoExtra(AdInfo.AdClickSource extra) {
        this.adInfoExtra = extra;
    }

    /**
     * @return the adView
     */
    @Override
    public final IAd getAdView() {
        return adView;
    }

    /**
     * @return the context
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public final String getPosId() {
        return posId;
    }

    /**
     * 获取屏幕显示矩阵
     */
    @Override
    public DisplayMetrics getDisplayMetrics() {
        // Cached metrics with a zero width or height are fetched again from the context. If the
        // result is still null, callers get an empty DisplayMetrics rather than null.
        if (metrics.widthPixels == 0 || metrics.heightPixels == 0) {
            Context c = getContext();
            if (c != null) {
                metrics = DeviceUtil.getDisplayMetrics(c);
            }
        }

        return (metrics != null ? metrics : new DisplayMetrics());
    }

    public synchronized void onDestroy() {
        // The listener is cleared first so later notify calls reach no one. Unlike destroy, this
        // does not set the destroyed flag.
        setListener((AdListener) null);
        cancelTimeout();
    }

    /**
     * Marks the controller destroyed and releases it as onDestroy does.
     */
    public synchronized void destroy() {
        // The flag is set before releasing, under the same lock, so no other synchronized caller
        // sees a released but undestroyed controller.
        destroyed = true;
        onDestroy();
    }

    public final synchronized AdLoader.Loadable getTimeoutTask() {
        return timeoutTask;
    }

    public final synchronized int getRefreshInterval() {
        return refreshInterval;
    }

    public final synchronized void cancelTimeout() {
        // A null task is a no-op. Otherwise it is cancelled without interrupting and forgotten, so
        // isLoading turns false.
        AdLoader.Loadable task = timeoutTask;
        if (task != null) {
            // 取消定时器
            task.cancel(false);
            timeoutTask = null;
        }
    }

    public abstract void loadAd();

    public abstract void onAdError(AdRequest.ErrorCode error, String message);

    /**
     * 暂停广告数据刷新
     */
    public void pauseRefresh() {
        enabled = false;
    }

    public abstract void onResume();

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 恢复广告数据刷新
     */
    public void resumeRefresh() {
        enabled = true;
    }

    public AdInfo.AdClickSource getAdInfoExtra() {
        return adInfoExtra;
    }

    /**
     * @return the listener
     */
    public AdListener getListener() {
        return listener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void onAdLoaded(AdInfo adInfo) {
        loading = false;
        this.adInfo = adInfo;
    }

    /**
     * 广告离开回调
     */
    public synchronized void notifyLeaveApp() {
        // No listener means no callback, which is the state after onDestroy.
        if (listener != null) {
            listener.onLeaveApplication(adView);
        }
    }

    /**
     * 广告打开回调
     */
    public synchronized void notifyPresentScreen() {
        if (listener != null) {
            listener.onPresentScreen(adView);
        }
    }

    /**
     * 广告关闭回调
     */
    public synchronized void notifyDismissScreen(boolean isFullScreen) {
        if (listener != null) {
            listener.onDismissScreen(adView, isFullScreen);
        }
    }

    private void putIfNotNull(Map<String, Object> map, String key, Object value) {
        // Entries with a null key or null value are skipped rather than stored.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }


    /**
     * 将列表转换成jsonArray
     */
    private String toJsonArray(ArrayList<SwitchTimeRecord> list) {
        // A null or empty list yields null rather than "[]". Otherwise each record's toJson
        // becomes one array element.
        if (list == null || list.size() <= 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (SwitchTimeRecord record : list) {
            array.put(record.toJson());
        }

        return array.toString();
    }

    /**
     * What a landing page opened from this ad is told about the click.
     */
    public HashMap<String, String> getJumpParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The three ad fields are added only when an AdInfo is loaded; click_time and action_type
        // are always present.
        AdInfo info = getAdInfo();
        if (info != null) {
            params.put("ad_id", info.getAdId());
            params.put("posid", info.getPosId());
            params.put("adwordid", info.getAdWordId());
        }
        // click_time is the current epoch time in milliseconds, as a decimal string.
        params.put("click_time", String.valueOf(System.currentTimeMillis()));
        params.put("action_type", "click");
        return params;
    }

    /**
     * The screen after the ad has been opened, so the ad screen is gone.
     */
    public void onNextIntentStarted() {
        // Reported as a non-fullscreen dismiss.
        notifyDismissScreen(false);
    }

    public synchronized void resetContainer() {
        this.container = null;
    }

    /**
     * 获取AdvertViewContainer
     *
     * @return 广告Container
     */
    public synchronized ViewGroup getContainer() {
        // Built on first use. resetContainer makes the next call build a new root layout.
        if (container == null) {
            container = AdViewBuilder.getInstance(getContext()).buildRootLayout();
        }
        return container;
    }

    /**
     * 标记是否已经被销毁
     */
    public final synchronized boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 清除销毁标志
     */
    public final synchronized void clearDestroyed() {
        destroyed = false;
    }

    /**
     * 是否正在加载广告数据
     */
    public synchronized boolean isLoading() {
        // True only while a timeout task is set; the loading field is not consulted.
        return timeoutTask != null;
    }

    public final synchronized void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
