/*
 * Handles the way back when a page is opened by an outside scheme that carries a callback URL.
 * processScheme is called first with the launching Intent and fills callbackurl and forceFinish.
 * goCallbackUrl then routes to that URL; when no route is found and forceFinish asks for it, it
 * falls back to the main screen if this is the last activity. showBackDialog offers the same
 * choice through a prompt, and goMain picks the main or visitor frame from the account type. The
 * instance fields hold per-page state, while the static helpers use only their arguments and
 * app-wide singletons.
 */
package com.sina.wbsupergroup.foundation.finish;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.RouteCallback;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.appstate.AppState;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class SchemeActionHelper {
    private static final String SKIP_KEY_SPLASH = "com.sina.wbsupergroup.main.SplashActivity";
    private static final String SKIP_KEY_MAIN_FRAME = "com.sina.weibo.lightning.main.MainFrameActivity";
    private static final String SKIP_KEY_VISITOR_FRAME = "com.sina.weibo.lightning.main.VisitorFrameActivity";
    private static final String SKIP_KEY_VISITOR_TAB = "com.sina.weibo.lightning.main.visitortab.VisitorTabActivity";
    /**
     * Values of forceFinish; checkForceCloseAction treats anything other than 1 or 2 like 0.
     */
    public static final int FORCE_FINISH_FALSE = 0;
    public static final int FORCE_FINISH_TRUE = 1;
    public static final int FORCE_FINISH_CHECK = 2;
    public static final String SCHEME_CALLBACK_URL = "callbackurl";
    //finish=1:强制回调完关闭，finish=2,需要弹窗确认是否返回微博首页，确认之后再关闭当前页
    public static final String SCHEME_BACK_FORCE_FINISH = "finish";
    /**
     * Set by processScheme and cleared once routing to it is found, arrives or is interrupted.
     */
    public String callbackurl;
    public int forceFinish = FORCE_FINISH_FALSE;

    /**
     * Kept so that a second showBackDialog call does not open another prompt while this one is
     * still on screen.
     */
    public Dialog checkDialog;

    public static void goMain(final AbstractActivity activity) {
        if (activity == null) {
            return;
        }
        AppCore appCore = AppCore.getInstance();
        if (appCore == null) {
            return;
        }
        // Only TYPE_ACTIVE_USER goes to the main frame; every other account type gets the visitor
        // frame, and FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance.
        int accountType = appCore.getAppManager(AccountManager.class).getAccountType();
        if (accountType == AccountManager.TYPE_ACTIVE_USER) {
            Router.getInstance().build("/main/frame")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(activity);

        } else {
            Router.getInstance().build("/main/visitorframe")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(activity);
        }
    }

    public boolean goCallbackUrl(final AbstractActivity activity) {
        if (TextUtils.isEmpty(callbackurl)) {
            return false;
        }
        // True is returned as soon as the request is issued, whatever the route outcome turns out
        // to be.
        Router.getInstance().build(Uri.parse(callbackurl)).navigation(activity, new RouteCallback() {

            @Override
            public void onLost(Route matcher) {
                // With no matching route, falls back to the main screen only when forceFinish is 1
                // or 2 and AppState counts exactly one activity; callbackurl is not cleared on
                // this path.
                if (!checkForceCloseAction(activity))
                    return;
                if (needStartMain(activity)) {
                    goMain(activity);
                }
            }

            @Override
            public void onArrival(Route matcher) {
                // Every other outcome consumes the URL, so a later goCallbackUrl returns false.
                clearCallback();

            }

            @Override
            public void onFound(Route matcher) {
                clearCallback();
            }

            @Override
            public void onInterrupt(Route matcher) {
                clearCallback();
            }
        });

        return true;
    }

    public void processScheme(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            // A missing parameter leaves callbackurl null.
            callbackurl = uri.getQueryParameter(SchemeActionHelper.SCHEME_CALLBACK_URL);
            int finish = SchemeActionHelper.FORCE_FINISH_FALSE;
            try {
                finish = Integer.parseInt(uri.getQueryParameter(SchemeActionHelper.SCHEME_BACK_FORCE_FINISH));
            } catch (NumberFormatException e) {
                // 参数缺失或不是数字时保持默认值
            }
            // The URI value replaces any earlier forceFinish, even when it is 0.
            forceFinish = finish;
        }
        // A URI with finish=0 still lets the Intent extra decide; with no URI data, the earlier
        // value is kept unless it is 0.
        if (forceFinish == FORCE_FINISH_FALSE) { //如果uri并没有设置此值，检查是否intent设置
            try {
                // A RuntimeException here is only logged, and forceFinish stays at 0.
                forceFinish = intent.getIntExtra(SCHEME_BACK_FORCE_FINISH, FORCE_FINISH_FALSE);
            } catch (RuntimeException e) {
                LogUtils.e(e);
            }
        }
    }

    public boolean showBackDialog(final AbstractActivity activity, String msg, CheckBackCallback callback) {
        // The prompt is offered only when this is the only existing activity; otherwise false
        // tells the caller that nothing was shown.
        if (!needStartMain(activity)) {
            return false;
        }
        // Reports true without building a new dialog while the earlier one is still showing.
        if (checkDialog != null) {
            if (checkDialog.isShowing()) {
                return true;
            }
        }
        final CheckBackCallback finalCallback = callback;
        WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(activity,
                new WeiboDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(boolean isTitleClick,
                                        boolean isCheckBoxChecked,
                                        boolean buttonClick) {
                        // A title click calls stay() and then goMain; a button click calls back()
                        // only; other clicks do nothing, and a null callback is skipped.
                        if (isTitleClick) {//stay
                            if (finalCallback != null) {
                                finalCallback.stay();
                            }
                            goMain(activity);
                        } else if (buttonClick) {//close
                            if (finalCallback != null) {
                                finalCallback.back();
                            }
                        }
                    }
                })
                .setButton2Text(activity.getString(R.string.back_to_app))
                .setButton1Text(activity.getString(R.string.stay_in_weibo))
                .setContentText(TextUtils.isEmpty(msg) ? activity.getString(R.string.check_leave) : msg);
        checkDialog = builder.build();
        checkDialog.show();
        return true;
    }


    private void clearCallback() {
        callbackurl = null;
    }

    public static boolean isSplash(AbstractActivity activity) {
        if (activity == null) {
            return false;
        }
        // Exact match on the runtime class name, so a subclass of that activity does not match.
        return activity.getClass().getName().equals(SKIP_KEY_SPLASH);
    }

    public static boolean needStartMain(AbstractActivity activity) {
        if (activity == null) {
            return false;
        }
        // True only when AppState counts exactly one existing activity; a count of 0 or 2 gives
        // false, and the activity is only checked for null.
        int existCount = AppState.getInstance().getExistCount();
        return existCount == 1;
    }

    public boolean checkForceCloseAction(AbstractActivity activity) {
        // The result depends only on forceFinish: 1 or 2 give true, and any other value gives
        // false.
        if (forceFinish == FORCE_FINISH_TRUE) {
            return true;
        }
        if (forceFinish == FORCE_FINISH_CHECK) {
            return true;
        }
        return false;
    }

    public int getForceFinish() {
        return forceFinish;
    }

    public void setForceFinish(int forceFinish) {
        this.forceFinish = forceFinish;
    }

    /**
     * Receives the choice the user makes in showBackDialog's prompt.
     */
    public interface CheckBackCallback {
        void stay();

        void back();
    }

}
