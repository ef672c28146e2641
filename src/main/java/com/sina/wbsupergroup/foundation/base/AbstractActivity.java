/*
 * A base activity that adds swipe-to-go-back, an immersive status bar, event-bus registration,
 * page logging, and scheme or float-back handling when it finishes. onCreate builds the swipe
 * helper when enableSwipe allows it, a SchemeActionHelper from the launch intent, and the
 * float-back flag. finish later uses that flag to choose between going back through the float-back
 * manager and running schemeActionCheck. Bus registration is guarded by isRegiest: onResume
 * registers, and either onPause or onDestroy unregisters, depending on needUnregiestEventBus.
 * Subclasses change this behaviour by overriding hooks such as enableSwipe, needImmersive,
 * handleScheme and shouldInterceptBackPressed.
 */
package com.sina.wbsupergroup.foundation.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.finish.SchemeActionHelper;
import com.sina.wbsupergroup.foundation.floatview.FloatBackView;
import com.sina.wbsupergroup.foundation.floatview.FloatBackViewManager;
import com.sina.wbsupergroup.foundation.handler.CommonExceptionHandler;
import com.sina.wbsupergroup.foundation.notification.NotificationHelper;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.base.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public abstract class AbstractActivity extends BaseActivity implements SwipeBackLayout.SwipeListener {

    protected boolean isSwipeBack = false;

    /**
     * Held weakly so the activity does not keep an attached media handler alive; it is set through
     * attach and asked first when back is pressed.
     */
    private WeakReference<MediaHandler> mediaHandler;
    protected SwipeBackActivityHelper mSwipeBackActivityHelper;
    protected SchemeActionHelper mSchemeActionHelper;
    /**
     * Holds the result of createFloatBackView for the launch intent, or for the latest intent
     * after onNewIntent; it decides which branch finish takes.
     */
    private boolean hasfloatview = false;

    public String preUIcode = "";
    public String preEndUIcode = "";

    /**
     * onResume registers only when this flips from false to true, and each unregister path resets
     * it so the next resume registers again.
     */
    protected AtomicBoolean isRegiest = new AtomicBoolean(false);

    @Deprecated
    public boolean needlog() {
        return true;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // If the normal lookup returns null, the swipe helper's lookup is tried next. The cast is
        // unchecked, so a wrong target type fails at the caller with ClassCastException.
        View v = super.findViewById(id);
        if (v == null && mSwipeBackActivityHelper != null) {
            v = mSwipeBackActivityHelper.findViewById(id);
        }
        return (T)v;
    }

    @Override
    public void finish() {
        super.finish();
        // With a float-back view, the manager navigates back to its URL only when the view itself
        // was not clicked; otherwise nothing more happens. Without one, the scheme checks run.
        if (hasfloatview) {
            if (FloatBackView.isClickView == false) {
                FloatBackViewManager.getInstance().goBackUrl();
            }
        } else {
            schemeActionCheck();
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        // Returns null when swipe is disabled, so callers must check the result. When swipe is
        // enabled, onCreate must already have created the helper.
        if (enableSwipe()) {
            return mSwipeBackActivityHelper.getSwipeBackLayout();
        }
        return null;
    }

    protected boolean intercepterBackPressed4media() {
        // Returns true only when a handler was attached, is still reachable and consumes the press
        // itself.
        if (mediaHandler != null) {
            MediaHandler handler = mediaHandler.get();
            if (handler != null) {
                return handler.intercepterBackPressed();
            }
        }
        return false;
    }


    @Override
    public void onEdgeTouch(int edgeFlag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results of the third-party share requests
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object obj) {

                }

                @Override
                public void onError(UiError err) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: the media handler gets the first chance, then the subclass hook, and only
        // then the default back behaviour.
        if (intercepterBackPressed4media()) {
            return;
        }

        if (shouldInterceptBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (enableSwipe()) {
            mSwipeBackActivityHelper = new SwipeBackActivityHelper(this);
            mSwipeBackActivityHelper.onActivityCreate();
            // The scrim colour has zero alpha and the scrim is disabled, so nothing dims the
            // activity underneath during a swipe.
            mSwipeBackActivityHelper.getSwipeBackLayout().setScrimColor(0x00FFFFFF);
            // Registering this activity as a listener lets onScrollOverThreshold set isSwipeBack.
            mSwipeBackActivityHelper.getSwipeBackLayout().addSwipeListener(this);
            mSwipeBackActivityHelper.getSwipeBackLayout().setScrimEnable(false);
        }

        if (needImmersive()) {
            ImmersiveManager.getInstance().updateImmersiveStatus(this, immersiveStatus());
        }

        // getForceFinish, setForceFinish and showCheckFinish use this helper without a null check,
        // so they need onCreate to have run.
        mSchemeActionHelper = new SchemeActionHelper();
        mSchemeActionHelper.processScheme(getIntent());

        hasfloatview = FloatBackViewManager.getInstance().createFloatBackView(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the hook returns true, onPause has already unregistered, so onDestroy only covers
        // the case where the hook returns false.
        if (needUnregiestEventBus() == false) {
            BusProvider.getInstance().unregister(this);
            isRegiest.set(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-evaluates the float-back view from the new intent, which updates the branch finish() will take.
        hasfloatview = FloatBackViewManager.getInstance().createFloatBackView(this, intent);
    }

    @Override
    protected void onPause() {
        // The float-back view is hidden while paused; onWindowFocusChanged shows it again when
        // focus returns.
        if (FloatBackViewManager.getInstance().getFloatBackView() != null) {
            FloatBackViewManager.getInstance().dismissFloatBackView();
        }
        if (needUnregiestEventBus()) {
            BusProvider.getInstance().unregister(this);
            isRegiest.set(false);
        }
        super.onPause();
        LogHelper.onPageEnd(this);
        LogHelper.onPause(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (enableSwipe()) {
            mSwipeBackActivityHelper.onPostCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.onPageStart(this);
        LogHelper.onResume(this);
        // getAndSet checks and sets in one step. For example, if needUnregiestEventBus returns
        // false, a second resume finds true and skips registering again.
        if (!isRegiest.getAndSet(true)) {
            BusProvider.getInstance().register(this);
        }
    }

    @Override
    public void onScrollOverThreshold() {
        isSwipeBack = true;
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (FloatBackViewManager.getInstance().getFloatBackView() != null && hasFocus == true) {
            FloatBackViewManager.getInstance().showFloatBackView(this);
        }
    }

    protected void schemeActionCheck() {
        // The checks run in order and stop at the first that applies: splash, callback URL, forced
        // close, then a visible float view. Only when none applies can the main screen be started.
        if (SchemeActionHelper.isSplash(this)) {
            return;
        }
        if (mSchemeActionHelper != null && mSchemeActionHelper.goCallbackUrl(this)) {
            return;
        }
        if (mSchemeActionHelper != null && mSchemeActionHelper.checkForceCloseAction(this)) {
            return;
        }
        if (FloatBackView.hasViewShow) {
            return;
        }
        if (SchemeActionHelper.needStartMain(this)) {
            SchemeActionHelper.goMain(this);
        }
    }

    public void scrollToFinishActivity() {
        if (enableSwipe()) {
            // The activity is made translucent first so the one below is drawn while the layout
            // slides this one away. This does nothing when swipe is disabled.
            Utils.convertActivityToTranslucent(this);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            // Any exception is caught and its stack trace printed. Every exception except
            // IllegalArgumentException also shows a debug toast.
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (!(ex instanceof IllegalArgumentException)) {
                ToastUtils.showDebugToast(ex.getMessage());
            }
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        if (enableSwipe()) {
            getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (intent == null) {
            return;
        }
        if (options == null) {
            options = new Bundle();
        }
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical() && handleScheme(uri, intent)) {
            return;
        }
        super.startActivity(intent, options);
    }

    public void attach(MediaHandler mediaHandler) {
        this.mediaHandler = new WeakReference<>(mediaHandler);
    }

    public boolean enableSwipe() {
        // An override returning false skips creating the swipe helper; getSwipeBackLayout then
        // returns null and the swipe methods do nothing.
        return true;
    }

    protected boolean handleScheme(Uri data, Intent intent) {
        return false;
    }

    protected int getForceFinish() {
        return mSchemeActionHelper.getForceFinish();
    }

    @Override
    protected void handleCommonThrowable(Throwable e) {
        CommonExceptionHandler.handle(this, e);
    }

    protected boolean immersiveStatus() {
        return true;
    }

    protected boolean needImmersive() {
        return true;
    }

    protected boolean needUnregiestEventBus() {
        // Returning true unregisters the bus in onPause; returning false defers it to onDestroy.
        return true;
    }

    protected void setForceFinish(int forceFinishAction) {
        mSchemeActionHelper.setForceFinish(forceFinishAction);
    }

    @Override
    protected boolean shouldInterceptBackPressed() {
        return false;
    }

    protected boolean showCheckFinish(String hint, SchemeActionHelper.CheckBackCallback callback) {
        return mSchemeActionHelper.showBackDialog(this, hint, callback);
    }

    public void showOpenNotificationDialog() {
        NotificationHelper.Companion.getInstance().showNotificationRemindDialog(getActivity());
    }
}
