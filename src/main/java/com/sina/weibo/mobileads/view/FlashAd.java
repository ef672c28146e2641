/*
 * Shows a launch-screen ad by wrapping the container built by a SplashAdController and presenting
 * this view inside a FlashAdDialog; the ad then ends on a timer, a skip, a click or a close
 * notification. Either show or showFromLoadManager starts a display: each resets isSkiped, stores
 * the intent to open afterwards, works out closeTime in seconds and posts dismissRunnable. The
 * isSkiped flag is shared by the timer, skip and click paths, so once one of them has acted the
 * others return early instead of launching nextIntent again. dismiss runs destroy first, which
 * unregisters the home-key receiver and cancels the pending timer, then animates the dialog out
 * and restores audio. The static lastAdShowTime and the stored background-entry time feed the
 * isSwitchBackgroundTimeout checks.
 */
package com.sina.weibo.mobileads.view;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.weibo.ad.AdClickCallback;
import com.sina.weibo.ad.AdCloseObservable;
import com.sina.weibo.ad.AdCloseResult;
import com.sina.weibo.ad.AdContainer;
import com.sina.weibo.ad.AdDisplay;
import com.sina.weibo.ad.AdEventDispatcher;
import com.sina.weibo.ad.AdTrackLogger;
import com.sina.weibo.ad.AdViewBase;
import com.sina.weibo.ad.DeviceUtil;
import com.sina.weibo.ad.FlashAdDialog;
import com.sina.weibo.ad.HandlerUtil;
import com.sina.weibo.ad.KeyValueItem;
import com.sina.weibo.ad.SplashAdController;
import com.sina.weibo.ad.ThreadPoolManager3;
import com.sina.weibo.mobileads.controller.AdListener;
import com.sina.weibo.mobileads.controller.RefreshService;
import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.display.ExternalLottieViewCreator;
import com.sina.weibo.mobileads.display.ExternalViewCreator;
import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.util.ResUtils;
import com.sina.weibo.mobileads.weibo.IWeiboAdUrlCallback;
import com.weibo.mobileads.view.FlashAdActivity;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * 开机广告
 */
public class FlashAd extends RelativeLayout implements IAd, AdDisplay, AdClickView.OnAdClickListener, Observer {
    public static final String TAG = "FlashAd";
    /**
     * Sentinel meaning no ad has been shown in this process yet; isLastAdShowTimeout tests for
     * this exact value before it does any interval arithmetic.
     */
    public static final long DEFAULT_LAST_SHOW_TIME = -99999L;
    /**
     * Static, so it is shared by every FlashAd instance in the process; show and
     * showFromLoadManager set it to the current time each time an ad is actually presented.
     */
    public static long lastAdShowTime;

    static {
        // With the last-launch check off, the clock starts at class load, so the first interval is
        // measured from then; with it on, the sentinel stays until the first show.
        lastAdShowTime = DEFAULT_LAST_SHOW_TIME;
        if (!AdGreyUtils.isVerifyLastLaunchShowEnable()) {
            lastAdShowTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds the ad container and receives load, exposure and dismiss notifications; it stays null
     * only when the single-argument constructor is used, and most methods here do nothing in that
     * case.
     */
    public SplashAdController flashAdManager = null;
    public Context context;
    public FlashAdLoadManager flashAdLoadManager;
    /**
     * False for a cold start, true when the ad is shown on return from background; it selects
     * whether visibility is toggled on this whole view or only on adLayout, and how the home-key
     * receiver reacts.
     */
    public boolean mSwitchBackground = false;
    public RefreshService refreshService;
    public boolean isAutoDismiss = true;// dialog弹出以后，dismiss弹窗是否自动播放动画
    public boolean canAutoClose = true;// 是否到时自动关闭广告
    public volatile boolean isSkiped = false;// 标识是否已经跳过或点击过广告
    public volatile boolean isUserSkip = false;// 标识是否为用户主动跳过
    /**
     * Started by jumpNextIntent when the ad completes or is skipped; when it is null nothing is
     * launched and the ad just closes.
     */
    public Intent nextIntent;
    public RelativeLayout adLayout;
    /**
     * Stays 0 unless a positive resource id is passed to init; read back through
     * getHalfBottomLogo.
     */
    public int halfBottomLogo;
    public int fullTopLogo;
    public AdListener listener;
    /**
     * Single instance reused by every postDelayed call, so removeCallbacks in destroy and
     * onVisible cancels whichever schedule is pending.
     */
    public DismissRunnable dismissRunnable = null;
    public FlashAdDialog flashAdDialog = null;
    /**
     * Zero means no background time was recorded, which isSwitchBackgroundTimeoutInternal treats
     * as already timed out.
     */
    public long lastEnterBackgroundTime = 0;
    public ExternalViewCreator externalViewCreator;
    /**
     * Held weakly so jumpNextIntent can start the next screen from the activity without keeping a
     * finished activity alive.
     */
    public WeakReference<Activity> activityWeakReference;
    /**
     * Only stored and returned through the getter and setter; the show methods set the activity's
     * requested orientation themselves.
     */
    public Orientation orientation = Orientation.Auto;
    public IWeiboAdUrlCallback iWeiboAdUrlCallback;


    public enum Orientation {
        Auto, Portrait, Landscape
    }

    /**
     * Defaults to a cold-start ad that registers with RefreshService and has no URL callback.
     */
    public FlashAd(Context context, String posId, int halfBottomLogo, int fullTopLogo) {
        this(context, posId, false, halfBottomLogo, fullTopLogo);
    }

    public FlashAd(Context context, String posId, boolean switchBackGround, int halfBottomLogo, int fullTopLogo) {
        this(context, posId, switchBackGround, true, halfBottomLogo, fullTopLogo);
    }

    public FlashAd(Context context, String posId, boolean switchBackGround, boolean isRegistRefresh,
                   int halfBottomLogo, int fullTopLogo) {
        this(context, posId, null, switchBackGround, isRegistRefresh, halfBottomLogo, fullTopLogo);
    }


    /**
     * Only the application context is kept, so the view and its controller do not hold on to the
     * caller's activity; the activity used for launching and dialogs arrives later through show.
     */
    public FlashAd(Context context, String posId, IWeiboAdUrlCallback adUrlCallback, boolean switchBackGround,
                   boolean isRegistRefresh, int halfBottomLogo, int fullTopLogo) {
        // Delegates to the single-argument constructor first so AdUtil is initialised with the
        // context before init builds the controller.
        this(context.getApplicationContext());
        this.context = context.getApplicationContext();
        this.iWeiboAdUrlCallback = adUrlCallback;
        AdLaunchLogHelper.recordLog(TAG, "new FlashAd checkPermission");
        init(this.context, posId, halfBottomLogo, fullTopLogo);
        AdLaunchLogHelper.recordLog(TAG, "new FlashAd init");
        mSwitchBackground = switchBackGround;
        // Refresh registration needs the controller, so it is skipped if init did not produce one.
        if (isRegistRefresh && flashAdManager != null) {
            refreshService = RefreshService.getInstance(flashAdManager);
            AdLaunchLogHelper.recordLog(TAG, "new FlashAd registerToService");
        }
    }

    /**
     * Creates the view without a controller; callers using this constructor alone get the
     * null-controller behaviour of loadAd, show and the other guarded methods.
     */
    public FlashAd(Context context) {
        super(context.getApplicationContext());
        AdLaunchLogHelper.recordLog(TAG, "new FlashAd ####");
        AdUtil.initContext(context.getApplicationContext());
        AdLaunchLogHelper.recordLog(TAG, "new FlashAd checkMaterialStatus");
    }

    /**
     * Chooses the full-screen dialog variant when the activity currently runs full screen,
     * otherwise the windowed one.
     */
    private void createDialog(Activity activity) {
        if (AdUtil.isFullScreen(activity)) {
            flashAdDialog = new FlashAdDialog(activity, true, listener);
        } else {
            flashAdDialog = new FlashAdDialog(activity, false, listener);
        }
    }

    private void init(final Context context, String posId, int halfBottomLogo, int fullTopLogo) {
        // Loads the close-button bitmap on a pool thread so the later first draw does not wait for
        // it on the main thread.
        ThreadPoolManager3.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ResUtils.getCloseBitmap(context, -1);
            }
        });
        flashAdManager = new SplashAdController(context, this, posId, SplashAdController.unsetDelay);
        // The controller's container becomes this view's only child here; show and
        // showFromLoadManager later look at its first child to find the creative.
        adLayout = (RelativeLayout) flashAdManager.getContainer();
        addView(adLayout);

        if (halfBottomLogo > 0) {
            this.halfBottomLogo = halfBottomLogo;
        }
        if (fullTopLogo > 0) {
            this.fullTopLogo = fullTopLogo;
        }
        dismissRunnable = new DismissRunnable();

        // Matches the action that the receiver field checks before handling a close broadcast.
        filter = new IntentFilter("weibo_close_falshad");
    }

    public AdViewBase getAdManager() {
        return flashAdManager;
    }

    /**
     * Target of every close timer; when a skip or click already happened it only closes, otherwise
     * it runs the full completion path.
     */
    public class DismissRunnable implements Runnable {
        @Override
        public void run() {
            // isSkiped is set by a jump, skip or click, so the delayed close must not report
            // completion or launch nextIntent a second time.
            if (isSkiped) {
                dismiss(true);
                return;
            }
            doComplete();
        }

    }

    /**
     * Reports the close as an automatic one, then either treats the end as a click for one
     * specific host package when a next intent exists, or marks the ad skipped, opens nextIntent,
     * tells the controller the screen was dismissed normally and closes.
     */
    private void doComplete() {
        if (flashAdManager != null) {
            AdEventDispatcher.getInstance().dispatchClose(getAdInfo(), "auto_close");
            // 国际版有直达链接时，按点击广告处理
            if (nextIntent != null && context != null && AdUtil.isPackage("com.weico.international")) {
                onAdClick(null);
            } else {
                // Set before the jump so a skip or click arriving meanwhile sees the flag and
                // returns early.
                isSkiped = true;
                jumpNextIntent(context, nextIntent); // 如果含有直达链接，则跳转
                flashAdManager.notifyDismissScreen(true);
                LogUtils.debug("DismissRunnable closeAd");
                dismiss(true);
            }
        }
    }

    /**
     * Presents the controller's current ad; nothing happens unless isReady is true, and the whole
     * display is skipped when the activity is null or finishing.
     */
    public void show(Activity context, Intent nextIntent) {
        if (this.flashAdManager == null) {
            return;
        }
        setActivity(context);
        if (this.isReady()) {
            if (getFlashAdActionListener() != null) {
                getFlashAdActionListener().onActive();
            }
            // Clears the controller's destroyed state from an earlier dismiss, since this instance
            // and its controller can be shown again.
            flashAdManager.clearDestroyed();
            isSkiped = false;
            this.nextIntent = nextIntent;

            if (context != null && !context.isFinishing()) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                AdInfo adInfo = flashAdManager.getAdInfo();
                if (adInfo != null) {
                    // Display time is in seconds and becomes the timer delay after multiplying by
                    // 1000; a missing or non-positive value falls back to 3, and with no ad info
                    // closeTime keeps its earlier value, 0.0 on first use.
                    closeTime = adInfo.getDisplayTime();
                    if (closeTime <= 0) {
                        closeTime = 3;
                    }
                }
                flashAdManager.notifyPresentScreen();

                if (adLayout == null) {
                    adLayout = (RelativeLayout) flashAdManager.getContainer();
                }

                // The first child's tag carries the ad type; a missing child or tag means there is
                // no creative, so the next screen opens at once and the timer only closes, because
                // isSkiped is already set when an intent was given.
                final View child = adLayout.getChildAt(0);
                if (child == null || child.getTag() == null) {
                    if (nextIntent != null && this.context != null) {
                        isSkiped = true;
                        // 如果该广告位已经没有广告，则直接跳转
                        jumpNextIntent(this.context, nextIntent);
                    }
                    HandlerUtil.postDelayed(dismissRunnable, (int) (this.closeTime * 1000));
                    return;
                }
                // A fresh dialog is built on every call here, unlike showFromLoadManager, which
                // reuses one created earlier.
                if (AdUtil.isFullScreen(context)) {
                    flashAdDialog = new FlashAdDialog(context, true, listener);
                } else {
                    flashAdDialog = new FlashAdDialog(context, false, listener);
                }
                flashAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDialogDismiss();
                        }
                    }
                });
                // For video, top-vision, long-view and realtime ads stay visible with their click
                // layer hidden; other videos start invisible until onVisible reveals them and
                // restarts the timer.
                if (AdInfo.AdType.VIDEO.equals(child.getTag())) {
                    if (mSwitchBackground) {
                        if (adInfo.isTopVisionAd() || adInfo.isLongViewAd() || adInfo.isRealtimeVideoAd()) {
                            setVisibility(View.VISIBLE);
                            hideTopVisionClickLayout();
                        } else {
                            setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (adInfo.isTopVisionAd() || adInfo.isLongViewAd() || adInfo.isRealtimeVideoAd()) {
                            adLayout.setVisibility(View.VISIBLE);
                            hideTopVisionClickLayout();
                        } else {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    try {
                        // Records whether another app is playing music so dismiss can send the
                        // play command afterwards; any failure just leaves the flag false.
                        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null && audioManager.isMusicActive()) {
                            mOtherPlaying = true;
                        }
                    } catch (Throwable e) {
                    }

                    // 冷启动时按宿主应用和登录状态调整展示时长
                    if (!mSwitchBackground && nextIntent != null) {
                        // Example: a 5 s ad in one of the two listed host packages drops to 3.5 s,
                        // and a logged-in user takes it to 3.2 s, a 3200 ms timer; a 1 s ad drops
                        // to -0.5, is clamped to 0, is not reduced further and closes immediately.
                        String uid = AdUtil.getWeiBoUid(this.context, true);
                        // 超话和国际版缩短展示时长
                        if (AdUtil.isPackage("com.sina.weibochaohua") || AdUtil.isPackage("com.weico.international")) {
                            closeTime -= 1.5f;
                            if (closeTime < 0) {
                                closeTime = 0;
                            }
                        }
                        if (!TextUtils.isEmpty(uid)) {
                            if (closeTime >= 3) {
                                closeTime -= 0.3f;
                            } else if (closeTime >= 1) {
                                closeTime -= 0.3f;
                            }
                        }
                    }

                    // ACTION_CLOSE_SYSTEM_DIALOGS fires for the home key and other system dialogs;
                    // on a cold start any reason skips the ad, while a background-return ad only
                    // skips for the home key. onSkip(false) reports it as an error close.
                    homeReciver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String reason = intent.getStringExtra("reason");
                            // 冷启动时关闭系统对话框、热启动时按下home键，均跳过广告
                            if (!mSwitchBackground || "homekey".equals(reason)) {
                                onSkip(false);
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    // Registered on the application context and unregistered in destroy, which
                    // also nulls the field.
                    this.context.registerReceiver(homeReciver, filter);
                }
                // With preview-ad support on, ads marked for debug display only are left out of
                // the splash log; otherwise every display is logged.
                if (AdGreyUtils.isSupportPreviewAdEnable()) {
                    if (adInfo != null && !adInfo.isOnlyDebugShow()) {
                        WeiboAdTracking.getInstance().recordSplashLog(FlashAd.class.getName(), "show",
                                "FlashAd->show：展示前后台广告");
                    }
                } else {
                    WeiboAdTracking.getInstance().recordSplashLog(FlashAd.class.getName(), "show",
                            "FlashAd->show：展示前后台广告");
                }
                flashAdDialog.showAd(this);
                // Realtime video ads are not counted as exposed here; doAdExpose is the separate
                // entry for reporting them.
                if (adInfo != null && !adInfo.isRealtimeVideoAd()) {
                    flashAdManager.onAdExposed(adInfo);// 直接展示即代表此广告已经曝光
                }
                if (getFlashAdActionListener() != null) {
                    getFlashAdActionListener().onPlay();
                }
                // Updated only when the dialog is really shown, so an empty slot does not reset
                // the last-show interval.
                lastAdShowTime = System.currentTimeMillis();
                HandlerUtil.postDelayed(dismissRunnable, (int) (this.closeTime * 1000));
            }
        }
    }

    /**
     * Same flow as show, but the ad comes from the load manager and is pushed into the controller
     * with onAdLoaded; without a load manager it falls back to show.
     */
    public void showFromLoadManager(Activity context, Intent nextIntent) {
        if (this.flashAdManager == null) {
            return;
        }
        if (flashAdLoadManager == null) {
            show(context, nextIntent);
            return;
        }
        setActivity(context);
        if (this.isReady()) {
            if (getFlashAdActionListener() != null) {
                getFlashAdActionListener().onActive();
            }
            flashAdManager.clearDestroyed();
            isSkiped = false;
            this.nextIntent = nextIntent;
            AdInfo adInfo = flashAdLoadManager.getAdInfo();
            flashAdManager.onAdLoaded(adInfo);
            if (context != null && !context.isFinishing()) {
                // On API level 26 the activity's orientation is left unspecified instead of being
                // forced to portrait.
                if (Build.VERSION.SDK_INT == 26) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (adInfo != null) {
                    closeTime = adInfo.getDisplayTime();
                    if (closeTime <= 0) {
                        closeTime = 3;
                    }
                }
                flashAdManager.notifyPresentScreen();

                if (adLayout == null) {
                    adLayout = (RelativeLayout) flashAdManager.getContainer();
                    // Re-adds the container at index 0 so it sits beneath any views added later.
                    addView(adLayout, 0);
                }

                final View child = adLayout.getChildAt(0);
                if (child == null || child.getTag() == null) {
                    if (nextIntent != null && this.context != null) {
                        isSkiped = true;
                        // 如果该广告位已经没有广告，则直接跳转
                        jumpNextIntent(this.context, nextIntent);
                    }
                    // With auto-close disabled no timer is posted, so the ad stays until a skip,
                    // click or close notification.
                    if (canAutoClose) {
                        HandlerUtil.postDelayed(dismissRunnable, (int) (this.closeTime * 1000));
                    }
                    return;
                }
                // Reuses the dialog that loadAndShowAd may have created, so the one already on
                // screen is the one this method drives.
                if (flashAdDialog == null) {
                    createDialog(context);
                }
                flashAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDialogDismiss();
                        }
                    }
                });
                if (AdInfo.AdType.VIDEO.equals(child.getTag())) {
                    if (mSwitchBackground) {
                        if (adInfo.isTopVisionAd() || adInfo.isLongViewAd() || adInfo.isRealtimeVideoAd()) {
                            setVisibility(View.VISIBLE);
                            hideTopVisionClickLayout();
                        } else {
                            setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (adInfo.isTopVisionAd() || adInfo.isLongViewAd() || adInfo.isRealtimeVideoAd()) {
                            adLayout.setVisibility(View.VISIBLE);
                            hideTopVisionClickLayout();
                        } else {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    try {
                        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null && audioManager.isMusicActive()) {
                            mOtherPlaying = true;
                        }
                    } catch (Throwable e) {
                    }

                    // 冷启动时按宿主应用和登录状态调整展示时长
                    if (!mSwitchBackground && nextIntent != null) {
                        String uid = AdUtil.getWeiBoUid(this.context, true);
                        // 超话和国际版缩短展示时长
                        if (AdUtil.isPackage("com.sina.weibochaohua") || AdUtil.isPackage("com.weico.international")) {
                            closeTime -= 1.5f;
                            if (closeTime < 0) {
                                closeTime = 0;
                            }
                        }
                        if (!TextUtils.isEmpty(uid)) {
                            if (closeTime >= 3) {
                                closeTime -= 0.3f;
                            } else if (closeTime >= 1) {
                                closeTime -= 0.3f;
                            }
                        }
                    }

                    // The home-key receiver is only registered when auto-close is on; otherwise
                    // system dialogs do not skip the ad.
                    if (canAutoClose) {
                        homeReciver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                String reason = intent.getStringExtra("reason");
                                // 冷启动时关闭系统对话框、热启动时按下home键，均跳过广告
                                if (!mSwitchBackground || "homekey".equals(reason)) {
                                    onSkip(false);
                                }
                            }
                        };
                        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        this.context.registerReceiver(homeReciver, filter);
                    }
                }

                if (AdGreyUtils.isSupportPreviewAdEnable()) {
                    if (adInfo != null && !adInfo.isOnlyDebugShow()) {
                        WeiboAdTracking.getInstance().recordSplashLog(FlashAd.class.getName(), "showFromLoadManager",
                                "FlashAd->showFromLoadManager：展示开机广告");
                    }
                } else {
                    WeiboAdTracking.getInstance().recordSplashLog(FlashAd.class.getName(), "showFromLoadManager",
                            "FlashAd->showFromLoadManager：展示开机广告");
                }
                flashAdDialog.showAd(this);
                if (adInfo != null && !adInfo.isRealtimeVideoAd()) {
                    flashAdManager.onAdExposed(adInfo);// 直接展示即代表此广告已经曝光
                }
                if (getFlashAdActionListener() != null) {
                    getFlashAdActionListener().onPlay();
                }
                lastAdShowTime = System.currentTimeMillis();
                if (canAutoClose) {
                    HandlerUtil.postDelayed(dismissRunnable, (int) (this.closeTime * 1000));
                }
            }
        }
    }

    public IntentFilter filter;
    /**
     * Non-null only while the home-key receiver is registered; destroy clears it after
     * unregistering.
     */
    public BroadcastReceiver homeReciver = null;

    @Override
    public void dismiss(boolean isUserOperation) {
        if (AdGreyUtils.isSupportPreviewAdEnable()) {
            if (getAdInfo() != null && !getAdInfo().isOnlyDebugShow()) {
                WeiboAdTracking.getInstance().recordSplashLog(FlashAd.class.getName(), "dismiss",
                        "FlashAd->dismiss：关闭广告");
            }
        } else {
            WeiboAdTracking.getInstance().recordSplashLog(FlashAd.class.getName(), "dismiss", "FlashAd->dismiss：关闭广告");
        }
        destroy();
        try {
            // With isAutoDismiss off, or no dialog showing, the listener is told at once instead
            // of waiting for the dialog's dismiss callback.
            if (flashAdDialog != null && flashAdDialog.isShowing() && isAutoDismiss) {
                flashAdDialog.playZoomOut(isUserOperation, isUserSkip);
            } else {
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        } catch (Exception e) {
        }
        // -2 means the music volume was never changed; any larger value is written back to the
        // music stream, and a failure is ignored.
        if (currentVolume > -2) {
            try {
                // 如果没有权限，最坏的结果就是调用失败
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            } catch (Exception e) {
            }
        }

        // 恢复其他应用的音乐播放
        if (mOtherPlaying) {
            mOtherPlaying = false;
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "play");
            context.sendBroadcast(i);
        }
    }

    /**
     * -2 marks that there is no saved volume to restore; see dismiss.
     */
    public int currentVolume = -2;
    public boolean mOtherPlaying = false;

    /**
     * Seconds until the automatic close; multiplied by 1000 wherever the timer is posted.
     */
    public float closeTime = 0.0f;

    public void setSwitchBackground(boolean switchBackground) {
        this.mSwitchBackground = switchBackground;
    }

    public boolean isSwitchBackground() {
        return this.mSwitchBackground;
    }

    @Override
    public void loadAd() {
        if (flashAdManager == null) {
            if (listener != null) {
                listener.onFailedToReceiveAd(this, null);
            }
            return;
        }
        if (context == null) {
            flashAdManager.onAdError(null, "context is null");
            return;
        }
        flashAdManager.loadAd();
    }

    @Override
    public void showCloseButton() {
    }

    @Override
    public void hideCloseButton() {
    }

    /**
     * The load manager, when attached, takes priority over the controller as the source of the
     * current ad.
     */
    public AdInfo getAdInfo() {
        if (flashAdLoadManager != null) {
            return flashAdLoadManager.getAdInfo();
        } else if (flashAdManager != null) {
            return flashAdManager.getAdInfo();
        }
        return null;
    }

    @Override
    public boolean isReady() {
        if (flashAdLoadManager != null) {
            return flashAdLoadManager.isAdReady();
        } else if (flashAdManager != null) {
            return flashAdManager.isDestroyed();
        }
        return false;
    }

    @Override
    public void doAdExpose(AdInfo adInfo) {
        if (adInfo != null && flashAdManager != null) {
            flashAdManager.onAdExposed(adInfo);
        }
    }

    /**
     * 退到后台时间
     */
    public void setEnterBackgroundTime(long lastEnterBackgroundTime) {
        this.lastEnterBackgroundTime = lastEnterBackgroundTime;
    }

    public boolean isSwitchBackgroundTimeout() {
        // True when either the last-show interval or the background interval has elapsed.
        return isLastAdShowTimeout() || isSwitchBackgroundTimeoutInternal();
    }

    private boolean isSwitchBackgroundTimeoutInternal() {
        // Example: no stored value gives 600 s, so 600000 ms; leaving five minutes ago gives
        // 300000 ms, below the limit, so false.
        int switchBackgroundInterval = getServerSwitchBackgroundInterval();
        long enterBackgroundInterval = (int) (System.currentTimeMillis() - lastEnterBackgroundTime);
        // A zero start time means the app was never recorded as backgrounded, which counts as
        // timed out.
        if (lastEnterBackgroundTime == 0) {
            return true;
        }
        return enterBackgroundInterval >= switchBackgroundInterval;
    }

    /**
     * 服务端设置的间隔时间
     * switch background timeout
     *
     * @return unit millis
     */
    private int getServerSwitchBackgroundInterval() {
        int seconds = 0;
        if (flashAdManager != null) {
            if (context != null) {
                String key = AdGreyUtils.isSupportNewCreativeEnable() ? "background_interval"
                        : "background_delay_display_time";
                seconds = KeyValueStorageUtils.getInt(context, key, 0);
            }
            if (seconds == 0) {
                seconds = 600;
            }
            return seconds * 1000;
        }
        return seconds;
    }

    /**
     * Same test with the current time and background time supplied; a zero background time makes
     * now minus 0 huge, which also passes the check.
     */
    public boolean isSwitchBackgroundTimeout(long now, long lastEnterBackgroundTime) {
        return isLastAdShowTimeout() || isSwitchBackgroundTimeoutInternal(now, lastEnterBackgroundTime);
    }

    private boolean isLastAdShowTimeout() {
        // Example: a stored 1800 s becomes 1800000 ms; an ad shown 40 minutes ago gives 2400000
        // ms, which passes when the last-show flag is on.
        int lastAdShowInterval = getServerLastAdShowInterval();
        int interval = (int) (System.currentTimeMillis() - lastAdShowTime);
        // Before the first show, a timeout is reported only when the last-launch check is enabled
        // and this is the main process.
        if (lastAdShowTime == DEFAULT_LAST_SHOW_TIME) {
            if (AdGreyUtils.isVerifyLastLaunchShowEnable() && AdUtil.isMainProcess(context)) {
                return true;
            }
        } else {
            if (interval >= lastAdShowInterval && lastAdShowInterval > 0 && AdGreyUtils.isVerifyLastShowEnable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the background interval there is no default: a stored 0 yields 0 ms, which
     * isLastAdShowTimeout treats as the check being off because it requires a positive interval.
     */
    private int getServerLastAdShowInterval() {
        int seconds = 0;
        if (flashAdManager != null) {
            if (context != null) {
                String key = AdGreyUtils.isSupportNewCreativeEnable() ? "last_ad_show_interval"
                        : "lastAdShow_delay_display_time";
                seconds = KeyValueStorageUtils.getInt(context, key, 0);
            }
            return seconds * 1000;
        }
        return seconds;
    }

    private boolean isSwitchBackgroundTimeoutInternal(long now, long lastEnterBackgroundTime) {
        int switchBackgroundInterval = getServerSwitchBackgroundInterval();
        long enterBackgroundInterval = now - lastEnterBackgroundTime;
        return enterBackgroundInterval >= switchBackgroundInterval;
    }

    @Override
    public void onComplete() {
        if (isSkiped){
            return;
        }
        if (canAutoClose) {
            doComplete();
        }
    }

    @Override
    public void onSkip(boolean isUserCloseOperation) {
        if (isSkiped){
            return;
        }
        // fix Android12 未经上报 闭合广告bug
        if (AdGreyUtils.isFixAndroid12CloseAdBug() && isUserCloseOperation) {
            if (getAdInfo() != null && !getAdInfo().isOnlyDebugShow()) {
                if (flashAdManager != null) {
                    // Under that flag, a user close of a non-debug ad is reported through
                    // onAdProgress with trigger -1 after the static click URL is set to the close
                    // scheme.
                    AdViewBase.clickUrl = "wbad://closead";
                    flashAdManager.onAdProgress(-1);
                }
            }
        }
        if (!isUserCloseOperation) {
            // Skips not started by the user, such as from the home-key receiver, are reported as
            // error closes.
            AdEventDispatcher.getInstance().dispatchClose(getAdInfo(), "error_close");
        }
        if (AdGreyUtils.isTvSupportCardMoreFrame()) {
            // 当开机页点击终止时，通知feed页更多视频卡片恢复到第一视频（不管之前停留在第几个视频，再进入时都置为第一个视频）
            tryResetFeedCardMoreFrameToFirst();
        }
        isSkiped = true;
        if (AdGreyUtils.isSupportTvInterstitialEnable()) {
            // isUserSkip is only updated under this flag; it is passed to playZoomOut in dismiss
            // and closeAdDialog.
            isUserSkip = isUserCloseOperation;
        }
        jumpNextIntent(context, nextIntent);
        if (flashAdManager != null) {
            flashAdManager.notifyDismissScreen(false);
        }
        LogUtils.debug("FlashAd --> onSkip");
        dismiss(false);
    }

    /**
     * Prefers the stored activity so the next screen opens in the same task; only when that
     * activity is gone does it use the given context, which needs FLAG_ACTIVITY_NEW_TASK because
     * it is not an activity.
     */
    private void jumpNextIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // 优先使用Activity 进行启动
        if (activityWeakReference != null) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                activity.startActivity(intent);
                return;
            }
        }
        if (context == null) {
            return;
        }
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAdClick(AdInfo.AdClickSource clickSource) {
        LogUtils.debug("FlashAd#onAdClick --> flashAdManager is " + flashAdManager + " context is " + context);
        if (isSkiped){
            return;
        }
        if (flashAdManager != null && context != null) {
            addAdCloseObservable();
            FlashAdActivity.startWithClickRect(context, flashAdManager, clickSource, nextIntent);
            flashAdManager.setAdInfoExtra(clickSource);
            // Marked skipped only after the click activity starts, so the pending timer then just
            // closes without completing.
            isSkiped = true;
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (this.flashAdManager != null) {
            this.flashAdManager.setListener(listener);
        }
    }

    public AdListener getListener() {
        return listener;
    }

    /**
     * @return the mAdWebviewDelegate
     */
    @Override
    public IWeiboAdUrlCallback getmAdWebviewDelegate() {
        return iWeiboAdUrlCallback;
    }

    /**
     * @param mAdWebviewDelegate the mAdWebviewDelegate to set
     */
    public void setAdWebviewDelegate(IWeiboAdUrlCallback mAdWebviewDelegate) {
        this.iWeiboAdUrlCallback = mAdWebviewDelegate;
    }

    @Override
    public void setWindowAnimations(int resId) {
        if (flashAdDialog != null) {
            flashAdDialog.setWindowAnimations(resId);
        }
    }

    public void onPause() {
        // Pauses the controller's refresh; nothing happens without a controller.
        if (flashAdManager != null) {
            flashAdManager.pauseRefresh();
            this.setBackgroundDrawable(this.getBackground());
        }
    }

    @Override
    public void destroy() {
        if (getFlashAdActionListener() != null) {
            getFlashAdActionListener().onStop();
        }

        if (flashAdLoadManager != null) {
            flashAdLoadManager.detachFlashAd();
        }
        if (flashAdManager != null) {
            flashAdManager.destroy();
            if (homeReciver != null) {
                try {
                    // Unregistering can throw if the receiver is already gone; the error is
                    // ignored and the field cleared anyway.
                    context.unregisterReceiver(homeReciver);
                } catch (Exception e) {
                }
                homeReciver = null;
            }
            if (dismissRunnable != null) {
                HandlerUtil.getHandler().removeCallbacks(dismissRunnable);
            }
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
     * Returns null when no external creator was set, leaving the click view to the caller.
     */
    public AdClickCallback getAdExternalClickView(Context context, final AdInfo adInfo,
                                                  final AdInfo.AdClickSource clickSource,
                                                  final AdClickView.InternalAdClickListener internalAdClickListener) {
        if (externalViewCreator != null) {
            return externalViewCreator.createAdExternalClickView(context, adInfo, clickSource, internalAdClickListener);
        }
        return null;
    }

    public View getExternalView(AdInfo adInfo) {
        if (externalViewCreator != null) {
            return externalViewCreator.createAdView(adInfo, this);
        }
        return null;
    }

    public void setExternalViewCreator(ExternalViewCreator externalViewCreator) {
        this.externalViewCreator = externalViewCreator;
    }

    /**
     * The controller's ad container doubles as the action listener that receives onActive, onPlay
     * and onStop.
     */
    public AdContainer getFlashAdActionListener() {
        if (flashAdManager != null) {
            return flashAdManager.getAdContainer();
        }
        return null;
    }

    public void setFlashAdActionListener(AdContainer flashAdActionListener) {
        if (flashAdManager != null) {
            flashAdManager.setAdContainer(flashAdActionListener);
        }
    }

    @Override
    public void onVisible() {
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            AdInfo adInfo = getAdInfo();
            if (adInfo != null &&
                    (adInfo.isTopVisionAd() || adInfo.isLongViewAd() || adInfo.isRealtimeVideoAd())) {
                for (int i = 0; i < adLayout.getChildCount(); i++) {
                    View child = adLayout.getChildAt(i);
                    Object tag = child.getTag();
                    boolean isSkipButton = "skipbutton".equals(tag);
                    boolean isAdTag = "adtag".equals(tag);
                    boolean isTopLogo = "toplogo".equals(tag);
                    if (child instanceof AdClickView || isSkipButton || isAdTag || isTopLogo) {
                        child.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (adInfo != null && adInfo.isRealtimeVideoAd() && adInfo.isHalfScreenAd()) {
                View ground = adLayout.findViewWithTag("bottom_logo_group");
                if (ground != null) {
                    ground.setVisibility(View.VISIBLE);
                }
            }
        }
        // The old schedule is removed even when auto-close is off, so the ad then waits for a skip
        // or click.
        if (closeTime > 0) {
            HandlerUtil.getHandler().removeCallbacks(dismissRunnable);
            if (canAutoClose) {
                HandlerUtil.postDelayed(dismissRunnable, (int) (closeTime * 1000));
            }
        }
    }

    private void setActivity(Activity activity) {
        // A null activity keeps any earlier reference rather than clearing it.
        if (activity == null) {
            return;
        }
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Unregisters itself before anything else so it handles a single broadcast; the context here
     * is the one passed to onReceive, not the field.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 只处理一次
            context.unregisterReceiver(this);
            if (intent == null || !intent.getAction().equals("weibo_close_falshad")) {
                return;
            }
            if (flashAdManager != null) {
                int nullClickRect = intent.getIntExtra("null_click_rect", 0); //1：不处理
                int adTriggerType = intent.getIntExtra("ad_trigger_type", -1);
                // A click-rect value of 1 or a debug-only ad skips the progress report; the screen
                // is still dismissed as not normal.
                if (nullClickRect == 1
                        || (getAdInfo() != null && getAdInfo().isOnlyDebugShow())) {

                } else {
                    flashAdManager.onAdProgress(adTriggerType);
                }
                flashAdManager.notifyDismissScreen(false);// 一定要设置为false
                dismiss(false);
            }
        }
    };
    
    /**
     * Plays the zoom-out animation only; unlike dismiss it does not destroy the controller or
     * cancel the timer.
     */
    public void closeAdDialog() {
        try {
            if (flashAdDialog != null && flashAdDialog.isShowing()) {
                flashAdDialog.playZoomOut(false, isUserSkip);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the touch as a percentage of this view's size, e.g. x 540 on a 1080-wide view gives
     * 50; a view with no size yet records nothing.
     */
    private void recordClickPoint(String seatid, String adId, MotionEvent event) {
        if (event != null) {
            float x = event.getX();
            float y = event.getY();
            int width = getWidth();
            int height = getHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            int resultX = (int) (100 * x / width);
            int resultY = (int) (100 * y / height);
            AdTrackLogger.trackClickPoint(seatid, adId, resultX, resultY);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 3.0 gives 30.5, truncated to 30.
     */
    private int dip2px(Context context, float dpValue) {
        DisplayMetrics metrics = DeviceUtil.getDisplayMetrics(context);
        final float scale = metrics.density;
        return (int) (dpValue * scale + 0.5f);
    }


    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    public void setCanAutoClose(boolean canAutoClose) {
        // When false, no timer or home-key receiver is set up and onComplete leaves the ad on
        // screen.
        this.canAutoClose = canAutoClose;
    }

    /**
     * Only card-more-frame ads post the move-first message, carrying the ad's top-vision status as
     * its payload.
     */
    public void tryResetFeedCardMoreFrameToFirst() {
        if (getAdInfo() == null) {
            return;
        }
        if (isCardMoreFrameTv()) {
            AdCloseObservable.getInstance().postMessage(
                    "msg_feedCardMoreFrameMoveFirst", getAdInfo().getTopVisionStatus());
        }
    }

    public boolean isCardMoreFrameTv() {
        AdInfo adInfo = getAdInfo();
        if (adInfo != null) {
            return adInfo.isCardMoreFrameTv();
        }
        return false;
    }

    public boolean isSpecialLv() {
        AdInfo adInfo = getAdInfo();
        if (adInfo != null) {
            return adInfo.isSpecialLv();
        }
        return false;
    }

    /**
     * 当某些广告样式下，关闭按钮并不在Native层上，隐藏之，防止点击击穿
     */
    public void hideTopVisionClickLayout() {
        if (adLayout != null) {
            for (int i = 0; i < adLayout.getChildCount(); i++) {
                final View child = adLayout.getChildAt(i);
                Object tag = child.getTag();
                boolean isSkipButton = "skipbutton".equals(tag);
                boolean isAdTag = "adtag".equals(tag);
                boolean isTopLogo = "toplogo".equals(tag);
                if (child instanceof AdClickView || isSkipButton || isAdTag || isTopLogo) {
                    child.setVisibility(View.GONE);
                }
            }

            AdInfo adInfo = getAdInfo();
            // Half-screen realtime video ads also hide the bottom logo group found by tag.
            if (adInfo != null && adInfo.isRealtimeVideoAd() && adInfo.isHalfScreenAd()) {
                View ground = adLayout.findViewWithTag("bottom_logo_group");
                if (ground != null) {
                    ground.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable == null ) {
            return;
        }
        if (observable instanceof AdCloseObservable) {
            if (data != null && data instanceof KeyValueItem) {
                KeyValueItem keyValueItem = (KeyValueItem) data;
                if ("weibo_close_flash".equals(keyValueItem.getKey())) {
                    if (flashAdManager != null) {
                        if (keyValueItem.getValue() != null && keyValueItem.getValue() instanceof AdCloseResult) {
                            delAdCloseObservable();
                            AdCloseResult jump = (AdCloseResult) keyValueItem.getValue();
                            int isRectNull = jump.getNullClickRect();
                            int adTriggerType = jump.getAdTriggerType();
                            LogUtils.debug("FlashAd->收到观察者通知  isRectNull：" + isRectNull + "，adTriggerType：" + adTriggerType);
                            // Same rule as the close broadcast: a null click rect or a debug-only
                            // ad suppresses the progress report.
                            if (isRectNull == 1
                                    || (getAdInfo() != null && getAdInfo().isOnlyDebugShow())) {

                            } else {
                                flashAdManager.onAdProgress(adTriggerType);
                            }
                            flashAdManager.notifyDismissScreen(false);// 一定要设置为false
                            dismiss(false);
                        }
                    }
                }
            }
        }
    }

    private void addAdCloseObservable() {
        // Paired with delAdCloseObservable in update; registered from onAdClick only.
        AdCloseObservable.getInstance().addObserver(this);
    }

    private void delAdCloseObservable() {
        AdCloseObservable.getInstance().deleteObserver(this);
    }

    /**
     * The manager is stored before attachFlashAd runs, so getAdInfo and isReady switch to it even
     * if attaching returns false.
     */
    public boolean loadAdWithLoadManager(FlashAdLoadManager flashAdLoadManager) {
        AdLaunchLogHelper.recordLog(TAG, "loadAdWithLoadManager ####");
        if (flashAdLoadManager != null) {
            this.flashAdLoadManager = flashAdLoadManager;
            boolean result = flashAdLoadManager.attachFlashAd(this);
            AdLaunchLogHelper.recordLog(TAG, "loadAdWithLoadManager：" + result);
            return result;
        } else {
            AdLaunchLogHelper.recordLog(TAG, "loadAdWithLoadManager：false");
            return false;
        }
    }

    /**
     * Presents the dialog only after a successful attach; unlike the show methods it sets no
     * nextIntent, posts no timer and reports no exposure.
     */
    public void loadAndShowAd(FlashAdLoadManager flashAdLoadManager, Activity context) {
        if (loadAdWithLoadManager(flashAdLoadManager)) {
            if (context != null) {
                if (flashAdDialog == null) {
                    createDialog(context);
                }
                flashAdDialog.showAd(this);
            }
        }
    }

    public ExternalLottieViewCreator getExternalLottieViewCreator() {
        // Returns null without a controller; the setter below likewise does nothing then.
        if (flashAdManager != null) {
            return flashAdManager.getLottieViewCreator();
        }
        return null;
    }

    public void setExternalLottieViewCreator(ExternalLottieViewCreator externalLottieViewCreator) {
        if (flashAdManager != null) {
            flashAdManager.setLottieViewCreator(externalLottieViewCreator);
        }
    }

    @Override
    public void onViewClick() {

    }

    /**
     * Null when no external view creator is set.
     */
    public Rect getZoomLocation() {
        if (externalViewCreator != null) {
            return externalViewCreator.getZoomLocation(getAdInfo());
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch-down points are logged before normal dispatch, and the event is still passed on,
        // so logging never consumes the touch.
        if (AdGreyUtils.isClickPointEnable()) {
            if (getAdInfo() != null) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    recordClickPoint(getAdInfo().getPosId(), getAdInfo().getAdId(), ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
