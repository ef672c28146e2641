/*
 * A full-screen launch ad view that delegates loading to a manager, shows the ad in a dialog on
 * the caller's activity, and launches a follow-up intent when the ad ends. The constructor checks
 * permission and builds the manager, its layout, the auto-dismiss runnable and the close-broadcast
 * filter. loadAd starts loading, and show or showFromLoadManager computes closeTime, creates the
 * dialog and posts dismissRunnable on the main-thread handler. The timer, skip and close-broadcast
 * paths end in dismiss, which calls destroy and then restores audio. The static lastAdShowTime and
 * the recorded enter-background time feed the timeout checks that decide whether a return from
 * background should show an ad again.
 */
package com.weibo.mobileads.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.weibo.ad.AdBrowser;
import com.sina.weibo.ad.AdEventHandler;
import com.sina.weibo.ad.AdViewCallback;
import com.sina.weibo.ad.BaseTask;
import com.sina.weibo.ad.BitmapLoader;
import com.sina.weibo.ad.FlashAdDialog;
import com.sina.weibo.ad.FlashAdManager;
import com.sina.weibo.ad.IntervalStore;
import com.sina.weibo.ad.ScreenUtils;
import com.weibo.mobileads.controller.AdListener;
import com.weibo.mobileads.controller.RefreshService;
import com.weibo.mobileads.display.ExternalViewCreator;
import com.weibo.mobileads.load.AdLoadManager;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdGreyUtils;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.KeyValueStorageUtils;
import com.weibo.mobileads.util.LogUtils;
import com.weibo.mobileads.weibo.IWeiboAdUrlCallback;

public class FlashAd extends RelativeLayout implements IAd, AdViewCallback,
        AdClickView.OnAdClickListener, AdEventHandler.Listener {

    /**
     * Shared by all instances. Holds the wall-clock time in ms of the last dialog show, written
     * only on the dialog path of show and showFromLoadManager. The value DEFAULT_LAST_SHOW_TIME
     * means no show has been recorded.
     */
    public static long lastAdShowTime;

    public FlashAdManager flashAdManager = null;

    /**
     * Set from the constructor's background flag. When true, a video ad toggles the whole view
     * instead of adLayout, the home receiver reacts only to the "homekey" reason, and the
     * closeTime trimming in show is skipped.
     */
    public boolean mSwitchBackground = false;
    public AdListener listener;
    public boolean isAutoDismiss = true;
    /**
     * Set by skip, click, H5 open, or a missing ad view. Once true, AutoDismissRunnable returns at
     * once, so a pending timer cannot launch nextIntent a second time.
     */
    public boolean isSkiped = false;

    public Context context;
    public Handler handler;
    /**
     * Activity started when the ad ends. show stores it before its displaying and activity checks,
     * so it is updated even when show returns early.
     */
    public Intent nextIntent;
    public AutoDismissRunnable dismissRunnable = null;
    public FlashAdDialog flashAdDialog = null;
    public RelativeLayout adLayout;

    public IntentFilter filter;
    public BroadcastReceiver homeReciver = null;

    public IWeiboAdUrlCallback iWeiboAdUrlCallback;

    public int halfBottomLogo;
    public int fullTopLogo;
    public RefreshService refreshService;

    /**
     * Wall-clock ms set through setEnterBackgroundTime. The value 0 means nothing was recorded,
     * and isSwitchBackgroundTimeoutInternal then reports a timeout.
     */
    public long lastEnterBackgroundTime = 0;
    public static final long DEFAULT_LAST_SHOW_TIME = -99999;
    public ExternalViewCreator externalViewCreator;
    public Orientation orientation = Orientation.Auto;

    /**
     * The value -2 means there is no volume to restore. dismiss writes STREAM_MUSIC back only when
     * this is greater than -2.
     */
    public int currentVolume = -2;
    /**
     * Set by the video branch of show when other audio was active, then cleared by dismiss after
     * it sends a play command.
     */
    public boolean mOtherPlaying = false;
    /**
     * When non-null, isReady and getAdInfo consult this object instead of flashAdManager.
     */
    public AdLoadManager adLoadManager;

    static {
        // With last-launch verification off, the timestamp starts at class-load time instead of
        // the sentinel. isLastAdShowTimeout then skips its sentinel branch and measures elapsed
        // time from load.
        lastAdShowTime = DEFAULT_LAST_SHOW_TIME;
        if (!AdGreyUtils.isVerifyLastLaunchShowEnable()) {
            lastAdShowTime = System.currentTimeMillis();
        }
    }

    /**
     * Initialises the utilities with the application context only. Used alone, it leaves
     * flashAdManager null, so loadAd reports failure and most other methods do nothing.
     */
    public FlashAd(Context context) {
        super(context.getApplicationContext());
        AdUtil.initContext(context.getApplicationContext());
        AdUtil.checkMaterialStatus(context);
    }

    public FlashAd(final Context context, String id, int halfBottomLogo,
            int fullTopLogo) {
        this(context, id, false, halfBottomLogo, fullTopLogo);
    }

    public FlashAd(final Context context, String id, boolean background,
            int halfBottomLogo, int fullTopLogo) {
        this(context, id, background, true, halfBottomLogo, fullTopLogo);
    }

    public FlashAd(final Context context, String id, boolean background,
            boolean autoRefresh, int halfBottomLogo, int fullTopLogo) {
        this(context, id, null, background, autoRefresh, halfBottomLogo,
                fullTopLogo);
    }

    /**
     * Keeps the application context rather than the caller's context. If the permission check
     * fails, init never runs, so flashAdManager, dismissRunnable, filter and handler all stay
     * null. RefreshService is attached only when autoRefresh is set and the manager was built.
     */
    public FlashAd(final Context context, String id,
            IWeiboAdUrlCallback iWeiboAdUrlCallback, boolean background,
            boolean autoRefresh, int halfBottomLogo, int fullTopLogo) {
        this(context.getApplicationContext());
        this.context = context.getApplicationContext();
        this.iWeiboAdUrlCallback = iWeiboAdUrlCallback;
        /* 检查权限 */
        if (hasPermission(this.context)) {
            init(this.context, id, halfBottomLogo, fullTopLogo);
            mSwitchBackground = background;
            if (autoRefresh && flashAdManager != null) {
                refreshService = RefreshService.getInstance(flashAdManager);
            }
        }
    }

    /**
     * Posted by show with a delay of closeTime seconds and reposted by onVisible. It launches
     * nextIntent, marks the manager finished, reports a non-user skip and dismisses with forceStop
     * true.
     */
    public class AutoDismissRunnable implements Runnable {
        @Override
        public void run() {
            if (flashAdManager == null || isSkiped) {
                return;
            }
            // For the hosts that isSpecialApp recognises, the end of the timer is routed through
            // onAdClick with no rect. That opens the click activity, which is handed nextIntent,
            // and skips the normal launch and dismiss below.
            if (nextIntent != null && context != null) {
                if (isSpecialApp()) {
                    onAdClick(null);
                    return;
                }
            }

            if (nextIntent != null && context != null) {
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(nextIntent);
            }

            // The finished flag is true here and false on the skip and close paths, so the manager
            // can tell a natural timeout from an early exit.
            flashAdManager.setFinished(true);
            flashAdManager.reportSkip(false);
            dismiss(true);
        }
    }

    private boolean isSpecialApp() {
        return AdUtil.isPackage("com.weico.international")
                || AdUtil.isPackage("com.sina.oasis");
    }

    /**
     * Handles the close broadcast sent after a click or H5 open, and is registered just before
     * those activities start. It unregisters itself first, so each registration handles at most
     * one broadcast.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            if (intent == null
                    || !intent.getAction().equals("weibo_close_falshad")) {
                return;
            }
            if (flashAdManager != null) {
                // 点击消失时,不调用cancel报不可见
                if (intent.getIntExtra("null_click_rect", 0) != 1) {
                    flashAdManager.cancelDisplay();
                }
                flashAdManager.setFinished(false);
                new AdCloseTask().execute(false);
                dismiss(false);
            }
        }
    };

    /**
     * Registers the close receiver before starting the click activity, so the broadcast that
     * activity sends is received. It does not dismiss, and the view stays until that broadcast
     * arrives. Setting isSkiped stops the pending timer from launching nextIntent as well.
     */
    @Override
    public void onAdClick(AdInfo.ClickRect rect) {
        LogUtils.debug("FlashAd#onAdClick --> flashAdManager is "
                + flashAdManager + " context is " + context);
        if (flashAdManager != null && context != null) {
            context.registerReceiver(receiver, filter);
            FlashAdActivity.startWithClickRect(context, flashAdManager, rect, nextIntent);
            isSkiped = true;
        }
    }

    /**
     * Same setup as onAdClick, but the ad is dismissed at once with forceStop true instead of
     * waiting for the close broadcast.
     */
    @Override
    public void onH5SchemeOpen(String url) {
        if (flashAdManager != null && context != null) {
            context.registerReceiver(receiver, filter);
            FlashAdActivity.startWithHtml5Url(context, flashAdManager, url, nextIntent);
            isSkiped = true;
            dismiss(true);
        }
    }

    /**
     * The fromUser flag travels to reportSkip through AdCloseTask off the main thread. The
     * home-key receiver calls this with false.
     */
    @Override
    public void onSkip(boolean fromUser) {
        isSkiped = true;
        if (nextIntent != null && context != null) {
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(nextIntent);
        }

        if (flashAdManager != null) {
            flashAdManager.setFinished(false);
        }

        new AdCloseTask().execute(fromUser);
        dismiss(false);
    }

    public float closeTime = 0f;

    /**
     * Closes only the dialog, with forceStop false. Unlike dismiss, it does not cancel the timer,
     * unregister the receivers or restore audio, and any exception from the dialog is swallowed.
     */
    public void closeAdDialog() {
        try {
            if (flashAdDialog != null && flashAdDialog.isShowing()) {
                flashAdDialog.dismissAd(false);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setWindowAnimations(int animId) {
        if (flashAdDialog != null) {
            flashAdDialog.setWindowAnimations(animId);
        }
    }

    @Override
    public int getHalfBottomLogo() {
        return halfBottomLogo;
    }

    @Override
    public int getFullTopLogo() {
        return fullTopLogo;
    }

    /**
     * A show is due when either the last-show interval or the background interval has elapsed.
     * Both checks run only because of the short-circuit order, so the background delay is stored
     * only when the first check is false.
     */
    public boolean isSwitchBackgroundTimeout() {
        return isLastAdShowTimeout() || isSwitchBackgroundTimeoutInternal();
    }

    /**
     * Compares ms since the last show with the server interval. For example, a stored value of 30
     * becomes 30000 ms, and 45000 ms elapsed gives true if the verify flag is on. A stored 0
     * always gives false through the seconds > 0 test.
     */
    private boolean isLastAdShowTimeout() {
        int seconds = getServerLastAdShowInterval();
        long current = System.currentTimeMillis();
        int delay = (int) (current - lastAdShowTime);
        // The sentinel means no show has been recorded yet. The result then depends only on the
        // flags: true when launch-show verification is on and either the fix flag is off or this
        // is the main process.
        if (lastAdShowTime == DEFAULT_LAST_SHOW_TIME) {
            return AdGreyUtils.isVerifyLastLaunchShowEnable()
                    && (!AdGreyUtils.isFixLastLaunchAdShowEnable() || AdUtil.isMainProcess(context));
        }
        return delay >= seconds && seconds > 0 && AdGreyUtils.isVerifyLastShowEnable();
    }

    /**
     * Measures ms since the recorded background entry against the server interval, which defaults
     * to 600 s. For example, 700000 ms elapsed against 600000 gives true, and 300000 gives false.
     */
    private boolean isSwitchBackgroundTimeoutInternal() {
        int seconds = getServerSwitchBackgroundInterval();
        long current = System.currentTimeMillis();
        // The measured time spent in the background is stored only when an enter-background time
        // was set. For example, 1500 ms is stored as 2 s, because Math.round(1.5f) is 2.
        int delay = (int) (current - lastEnterBackgroundTime);
        if (delay > 0 && lastEnterBackgroundTime != 0) {
            setUserSwitchBackgroundInterval(delay);
        }
        if (lastEnterBackgroundTime == 0) {
            return true;
        }
        return delay >= seconds;
    }

    public boolean isSwitchBackground() {
        return mSwitchBackground;
    }

    /**
     * Overload that takes explicit ms timestamps instead of the stored field. It has no zero
     * check, so a past value of 0 yields a huge delay and reports a timeout.
     */
    public boolean isSwitchBackgroundTimeout(long current, long past) {
        return isLastAdShowTimeout() || isSwitchBackgroundTimeoutInternal(current, past);
    }

    private boolean isSwitchBackgroundTimeoutInternal(long current, long past) {
        int seconds = getServerSwitchBackgroundInterval();
        // Kept as a long, so large gaps are compared without the int truncation used by the
        // field-based variant.
        long delay = current - past;
        if (delay > 0) {
            setUserSwitchBackgroundInterval(delay);
        }
        return delay >= seconds;
    }

    /**
     * Converts ms to whole seconds with rounding. For example, 1499 ms is stored as 1. Nothing is
     * stored when the manager or context is missing.
     */
    private void setUserSwitchBackgroundInterval(long delay) {
        if (flashAdManager != null && context != null) {
            long seconds = Math.round(delay / 1000f);
            IntervalStore.getInstance(context).setInterval((int) seconds);
        }
    }

    /**
     * Returns milliseconds. A stored 0, which means absent, becomes 600 s, or 600000 ms. With no
     * manager it returns 0, so any non-negative delay counts as timed out.
     */
    private int getServerSwitchBackgroundInterval() {
        int seconds = 0;
        if (flashAdManager != null) {
            if (context != null) {
                seconds = KeyValueStorageUtils.getInt(context, "background_delay_display_time", 0);
            }
            if (seconds == 0) {
                seconds = 600;
            }
            seconds = seconds * 1000;
        }
        return seconds;
    }

    /**
     * Returns milliseconds with no default. A stored 0 makes isLastAdShowTimeout false.
     */
    private int getServerLastAdShowInterval() {
        int seconds = 0;
        if (flashAdManager != null && context != null) {
            seconds = KeyValueStorageUtils.getInt(context, "lastAdShow_delay_display_time", 0);
            seconds = seconds * 1000;
        }
        return seconds;
    }

    /**
     * When false, dismiss still runs destroy and restores audio but leaves the dialog showing.
     */
    public void setAutoDismiss(boolean auto) {
        this.isAutoDismiss = auto;
    }

    /**
     * Expects wall-clock ms, matching System.currentTimeMillis used in the timeout checks.
     */
    public void setEnterBackgroundTime(long time) {
        this.lastEnterBackgroundTime = time;
    }

    public void setExternalViewCreator(ExternalViewCreator creator) {
        this.externalViewCreator = creator;
    }

    /**
     * Returns null when no ExternalViewCreator is set. Otherwise it passes the current ad info,
     * taken from the load manager when one is attached.
     */
    public Rect getZoomLocation() {
        if (this.externalViewCreator != null) {
            return this.externalViewCreator.getZoomLocation(getAdInfo());
        }
        return null;
    }

    public View getExternalView(AdInfo adInfo, IAd flashAd) {
        if (this.externalViewCreator != null) {
            return this.externalViewCreator.createAdView(adInfo, flashAd);
        }
        return null;
    }

    /**
     * Besides the permission check, this creates the main-thread handler and starts a bitmap
     * preload thread. When the check fails the handler stays null, and show then dismisses at once
     * instead of scheduling the timer.
     */
    private boolean hasPermission(final Context context) {
        if (!AdUtil.checkPermission(context)) {
            return false;
        }
        if (Looper.getMainLooper() != null) {
            handler = new Handler(Looper.getMainLooper());
        }

        new Thread() {
            public void run() {
                BitmapLoader.preload(context, -1);
            };
        }.start();

        return true;
    }

    /**
     * The manager supplies the layout, which is added as this view's child. The logo IDs are kept
     * only when positive and otherwise stay 0. dismissRunnable and filter exist only after this
     * runs.
     */
    private void init(Context context, String adId, int halfBottomLogo,
            int fullTopLogo) {
        flashAdManager = new FlashAdManager(context, this, adId);
        adLayout = (RelativeLayout) flashAdManager.getAdLayout();
        addView(adLayout);

        if (halfBottomLogo > 0) {
            this.halfBottomLogo = halfBottomLogo;
        }
        if (fullTopLogo > 0) {
            this.fullTopLogo = fullTopLogo;
        }

        dismissRunnable = new AutoDismissRunnable();
        filter = new IntentFilter("weibo_close_falshad");
    }

    public void setAdWebviewDelegate(IWeiboAdUrlCallback iWeiboAdUrlCallback) {
        this.iWeiboAdUrlCallback = iWeiboAdUrlCallback;
    }

    @Override
    public IWeiboAdUrlCallback getmAdWebviewDelegate() {
        return iWeiboAdUrlCallback;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5, which is 28.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = ScreenUtils.getDisplayMetrics(context).density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Without a manager, it reports failure to the listener with a null argument and returns. A
     * missing context goes to the manager's error path instead of starting a load.
     */
    @Override
    public void loadAd() {
        if (flashAdManager == null) {
            if(listener != null) {
                listener.onFailedToReceiveAd(this, null);
            }
            return;
        }
        if (context == null) {
            flashAdManager.onLoadError(null, "context is null");
        } else {
            /* 加载广告 */
            flashAdManager.startLoad();
        }
    }

    /**
     * Runs reportSkip off the main thread. Callers always pass one Boolean, the fromUser flag, as
     * params[0].
     */
    public class AdCloseTask extends BaseTask<Boolean, Void, Void> {

        @Override
        public Void doInBackground(Boolean... params) {
            if (flashAdManager != null) {
                flashAdManager.reportSkip(params[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Call this before show, because each dialog receives the listener when it is created.
     */
    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (flashAdManager != null) {
            flashAdManager.setListener(listener);
        }
    }

    @Override
    public void onResume() {
        if (flashAdManager != null) {
            flashAdManager.onResumed();
        }
    }

    @Override
    public boolean isReady() {
        if (adLoadManager != null) {
            return adLoadManager.isAdReady();
        }
        return flashAdManager != null && flashAdManager.isReady();
    }

    /**
     * Order matters. The readiness check and prepareDisplay come first and nextIntent is stored
     * next, before the early returns for an already displaying ad or a finishing activity.
     */
    public void show(Activity activity, Intent intent) {

        if (flashAdManager == null) {
            return;
        }
        if (!isReady()) {
            return;
        }
        flashAdManager.prepareDisplay();

        nextIntent = intent;

        if (flashAdManager.isDisplaying()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }

        /* 广告显示时固定为竖屏 */
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AdInfo adInfo = flashAdManager.getAdInfo();

        /* 设置广告的展示时间 */
        if (adInfo != null) {
            // closeTime is in seconds, and a non-positive display time becomes 3. With null adInfo
            // the previous closeTime is kept, which starts at 0 and gives an immediate timer.
            closeTime = adInfo.getDisplayTime();
            if (closeTime <= 0) {
                closeTime = 3f;
            }
        }

        flashAdManager.markShown();

        if (adLayout == null) {
            adLayout = (RelativeLayout) flashAdManager.getAdLayout();
        }

        // The first child's tag names the ad type. A missing view or tag means nothing can be
        // shown, so nextIntent is launched directly. When nextIntent exists, isSkiped makes the
        // timer posted below a no-op.
        View view = adLayout.getChildAt(0);
        if (view == null || view.getTag() == null) {
            if (nextIntent != null && context != null) {
                isSkiped = true;
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(nextIntent);
            }
        } else {
            // The activity's full-screen state is passed to the dialog.
            if (AdUtil.isFullScreen(activity)) {
                flashAdDialog = new FlashAdDialog(activity, true, listener);
            } else {
                flashAdDialog = new FlashAdDialog(activity, false, listener);
            }

            flashAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDialogDismiss();
                    }
                }
            });

            // Top-vision and long-view ads keep their cover visible but hide the click area, skip
            // button, tag and logo until onVisible restores them. Plain video hides the view or
            // layout entirely.
            if (AdInfo.AdType.VIDEO.equals(view.getTag())) {
                if (mSwitchBackground) {
                    // 顶视听显示封面大图
                    if (adInfo.isTopVisionAd() || adInfo.isLongViewAd()) {
                        setVisibility(View.VISIBLE);
                        hideTopVisionClickLayout();
                    }
                    // 普通视频不显示封面和点击区域
                    else {
                        setVisibility(View.INVISIBLE);
                    }
                } else {
                    // 顶视听显示封面
                    if (adInfo.isTopVisionAd() || adInfo.isLongViewAd()) {
                        adLayout.setVisibility(View.VISIBLE);
                        hideTopVisionClickLayout();
                    }
                    // 普通视频不显示封面和点击区域
                    else {
                        adLayout.setVisibility(View.INVISIBLE);
                    }
                }

                // 记录是否有其他音乐在播放,关闭广告后再发播放指令
                try {
                    // A failure here only leaves mOtherPlaying false, so dismiss will not send a
                    // play command.
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (am != null && am.isMusicActive()) {
                        mOtherPlaying = true;
                    }
                } catch (Throwable e) {
                }

                // Worked example: closeTime 5 on one of the two listed hosts becomes 3.5. With a
                // non-empty uid on API 20 or higher it becomes 3.2, or 1.7 below API 20. Starting
                // from 2 on a listed host gives 0.5, which the uid step leaves unchanged because
                // it is below 1.
                if (!mSwitchBackground && nextIntent != null) {
                    String uid = AdUtil.getWeiBoUid(context, true);
                    if (AdUtil.isPackage("com.sina.weibochaohua")
                            || AdUtil.isPackage("com.weico.international")) {
                        closeTime -= 1.5f;
                        if (closeTime < 0) {
                            closeTime = 0;
                        }
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        if (closeTime >= 3) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                closeTime -= 1.8f;
                            } else {
                                closeTime -= 0.3f;
                            }
                        } else if (closeTime >= 1) {
                            closeTime -= 0.3f;
                        }
                    }
                }

                // Listens for ACTION_CLOSE_SYSTEM_DIALOGS. In background mode only the "homekey"
                // reason skips, and otherwise any close-dialogs broadcast skips. destroy
                // unregisters it.
                homeReciver = new BroadcastReceiver() {
                    @Override
                    public void onReceive (Context arg0, android.content.Intent intent) {
                        String reason = intent.getStringExtra("reason");
                        if (mSwitchBackground) {
                            if ("homekey".equals(reason)) {
                                onSkip(false);
                            }
                        } else {
                            onSkip(false);
                        }
                    };
                };
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.registerReceiver(homeReciver, filter);
            }

            // Registers this view as the dialog's AdViewCallback.
            flashAdDialog.setAdCallback(this);

            // Recorded only when a dialog was built, so the no-view path leaves the last-show time
            // unchanged.
            lastAdShowTime = System.currentTimeMillis();
        }

        if (handler != null) {
            // Delay in ms, truncated. For example, closeTime 3.2 gives 3200.
            handler.postDelayed(dismissRunnable, (int) (closeTime * 1000));
        } else {
            dismiss(false);
        }
    }

    /**
     * Same flow as show, but the ad info and layout come from adLoadManager. The info is also
     * pushed into flashAdManager before the canNotDisplay and activity checks, so the manager
     * holds it even when showing stops there.
     */
    public void showFromLoadManager(Activity activity, Intent intent) {

        if (flashAdManager == null) {
            return;
        }
        if (adLoadManager == null) {
            return;
        }
        if (!isReady()) {
            return;
        }
        flashAdManager.prepareDisplay();
        nextIntent = intent;
        AdInfo adInfo = adLoadManager.getAdInfo();
        flashAdManager.setAdInfo(adInfo);
        if (AdUtil.canNotDisplay(activity, adInfo)) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }

        /* 广告显示时固定为竖屏 */
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /* 设置广告的展示时间 */
        if (adInfo != null) {
            closeTime = adInfo.getDisplayTime();
            if (closeTime <= 0) {
                closeTime = 3f;
            }
        }

        flashAdManager.markShown();

        // adLayout is null after loadAdWithLoadManager removed the manager's layout. The load
        // manager's layout is inserted at index 0, beneath any other children.
        if (adLayout == null) {
            adLayout = (RelativeLayout) adLoadManager.getAdLayout();
            addView(adLayout, 0);
        }

        View view = adLayout.getChildAt(0);
        if (view == null || view.getTag() == null) {
            if (nextIntent != null && context != null) {
                isSkiped = true;
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(nextIntent);
            }
        } else {
            if (AdUtil.isFullScreen(activity)) {
                flashAdDialog = new FlashAdDialog(activity, true, listener);
            } else {
                flashAdDialog = new FlashAdDialog(activity, false, listener);
            }

            flashAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDialogDismiss();
                    }
                }
            });

            if (AdInfo.AdType.VIDEO.equals(view.getTag())) {
                if (mSwitchBackground) {
                    // 顶视听显示封面大图
                    if (adInfo.isTopVisionAd() || adInfo.isLongViewAd()) {
                        setVisibility(View.VISIBLE);
                        hideTopVisionClickLayout();
                    }
                    // 普通视频不显示封面和点击区域
                    else {
                        setVisibility(View.INVISIBLE);
                    }
                } else {
                    // 顶视听显示封面
                    if (adInfo.isTopVisionAd() || adInfo.isLongViewAd()) {
                        adLayout.setVisibility(View.VISIBLE);
                        hideTopVisionClickLayout();
                    }
                    // 普通视频不显示封面和点击区域
                    else {
                        adLayout.setVisibility(View.INVISIBLE);
                    }
                }

                // 记录是否有其他音乐在播放,关闭广告后再发播放指令
                try {
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (am != null && am.isMusicActive()) {
                        mOtherPlaying = true;
                    }
                } catch (Throwable e) {
                }

                if (!mSwitchBackground && nextIntent != null) {
                    String uid = AdUtil.getWeiBoUid(context, true);
                    if (AdUtil.isPackage("com.sina.weibochaohua")
                       || AdUtil.isPackage("com.weico.international")) {
                        closeTime -= 1.5f;
                        if (closeTime < 0) {
                            closeTime = 0;
                        }
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        if (closeTime >= 3) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                closeTime -= 1.8f;
                            } else {
                                closeTime -= 0.3f;
                            }
                        }
                        else if (closeTime >= 1) {
                            closeTime -= 0.3f;
                        }
                    }
                }

                homeReciver = new BroadcastReceiver() {
                    @Override
                    public void onReceive (Context arg0, android.content.Intent intent) {
                        String reason = intent.getStringExtra("reason");
                        if (mSwitchBackground) {
                            if ("homekey".equals(reason)) {
                                onSkip(false);
                            }
                        } else {
                            onSkip(false);
                        }
                    };
                };
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.registerReceiver(homeReciver, filter);
            }

            flashAdDialog.setAdCallback(this);
            lastAdShowTime = System.currentTimeMillis();
        }

        if (handler != null) {
            handler.postDelayed(dismissRunnable, (int) (closeTime * 1000));
        } else {
            dismiss(false);
        }
    }

    /**
     * destroy runs first, so the timer and home receiver are cancelled before the dialog closes.
     * The dialog closes only when isAutoDismiss is set, and forceStop is passed through to
     * dismissAd.
     */
    @Override
    public void dismiss(boolean forceStop) {

        destroy();
        try {
            if (flashAdDialog != null && flashAdDialog.isShowing()) {
                if (isAutoDismiss) {
                    flashAdDialog.dismissAd(forceStop);
                }
            }
        } catch (Exception e) {
        }

        if (currentVolume > -2) {
            try {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            } catch (Exception e) {
            }
        }

        // 如果刚才有其他音乐在播放,发播放指令
        if (mOtherPlaying) {
            mOtherPlaying = false;
            // Broadcasts a play command on the music service command action to resume the audio
            // found active when the ad started.
            Intent intentMusicPlay = new Intent("com.android.music.musicservicecommand");
            intentMusicPlay.putExtra("command", "play");
            context.sendBroadcast(intentMusicPlay);
        }
    }

    /**
     * Restores adLayout and, for top-vision and long-view ads, the same four kinds of children
     * that hideTopVisionClickLayout hides. The full closeTime countdown then restarts from now.
     * Removing callbacks first keeps only one run pending, and a closeTime of 0 schedules nothing.
     */
    @Override
    public void onVisible() {
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            // 顶视听广告重新显示点击区域、跳过按钮和标识
            AdInfo adInfo = getAdInfo();
            if (adInfo != null && (adInfo.isTopVisionAd() || adInfo.isLongViewAd())) {
                for (int i = 0; i < adLayout.getChildCount(); i++) {
                    View childView = adLayout.getChildAt(i);
                    Object tag = childView.getTag();
                    boolean isSkipButton = "skipbutton".equals(tag);
                    boolean isAdtag = "adtag".equals(tag);
                    boolean isTopLogo = "toplogo".equals(tag);
                    if ((childView instanceof AdClickView) || isSkipButton || isAdtag || isTopLogo) {
                        childView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (closeTime > 0) {
            if (handler != null) {
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, (int) (closeTime * 1000));
            } else {
                dismiss(false);
            }
        }
    }

    public Orientation getOrientation() {
        return this.orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Does nothing without a manager. The home receiver is unregistered with errors ignored and
     * then nulled, so a second call skips it. The close-broadcast receiver is not handled here.
     */
    @Override
    public void destroy() {
        if (flashAdManager != null) {
            flashAdManager.release();
            if (homeReciver != null) {
                try {
                    context.unregisterReceiver(homeReciver);
                } catch (Exception e) {
                }
                homeReciver = null;
            }

            if (handler != null && dismissRunnable != null) {
                handler.removeCallbacks(dismissRunnable);
            }
        }
    }

    public AdBrowser getAdManager() {
        return this.flashAdManager;
    }

    public void resetAdtempVisible() {
        if (flashAdManager != null) {
            flashAdManager.resetVisible();
        }
    }

    @Override
    public void onViewClick() {
    }

    public AdListener getListener() {
        return listener;
    }

    /**
     * Matches children by the AdClickView class or one of three string tags, and sets them to GONE
     * so they take no layout space.
     */
    public void hideTopVisionClickLayout() {
        if(adLayout == null) {
            return;
        }
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            View childView = adLayout.getChildAt(i);
            Object tag = childView.getTag();
            boolean isSkipButton = "skipbutton".equals(tag);
            boolean isAdtag = "adtag".equals(tag);
            boolean isTopLogo = "toplogo".equals(tag);
            if ((childView instanceof AdClickView) || isSkipButton || isAdtag || isTopLogo) {
                childView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideCloseButton() {
    }

    @Override
    public void showCloseButton() {
    }

    /**
     * A null argument is ignored. Removing the manager's layout and clearing adLayout makes the
     * next showFromLoadManager fetch and insert the load manager's layout.
     */
    public void loadAdWithLoadManager(AdLoadManager loadManager) {
        if(loadManager != null){
            this.adLoadManager = loadManager;
            this.adLoadManager.attachFlashAd(this);
            if(this.adLayout != null) {
                this.removeView(this.adLayout);
                this.adLayout = null;
            }
        }
    }

    /**
     * The load manager takes priority. Without either manager the result is null.
     */
    public AdInfo getAdInfo() {
        if(adLoadManager != null) {
            return adLoadManager.getAdInfo();
        }
        return flashAdManager != null ? flashAdManager.getAdInfo() : null;
    }

    /**
     * Held in the orientation field, which defaults to Auto and is read through getOrientation.
     */
    public enum Orientation {
        Auto,
        Portrait,
        Landscape
    }

}
