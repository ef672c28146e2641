/*
 * Turns exceptions into user feedback. handle reacts only to WrongPasswordException, by showing a
 * prompt dialog that cannot be cancelled. getExceptionErrorMessage maps API and common exceptions
 * to text, and showExceptionToast shows that text when it is non-empty. Clicking the prompt with
 * its check set logs the account out and routes to the visitor frame.
 */
package com.sina.wbsupergroup.foundation.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.business.base.CommonException;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class CommonExceptionHandler {
    //默认的错误码（没有网络连接）
    public static final int DEFAULT_ERROR_CODE_NONETWORK = 13;
    public static final int DEFAULT_ERROR_CODE_NETWORK_ANOMALY = 21;

    public static void handle(final WeiboContext context, Throwable e) {
        // Every other exception type is ignored here.
        if (e instanceof WrongPasswordException) {
            handleWrongPasswordException(context, (WrongPasswordException) e);
        }
    }

    public static String getExceptionErrorMessage(final WeiboContext context, Throwable e) {
        // A null input, or any type not listed below, yields null, so showExceptionToast shows
        // nothing.
        if (context == null || e == null) {
            return null;
        } else if (e instanceof APIException) {
            // API exceptions are turned into readable text using the current activity.
            return Utils.translationThrowable(context.getActivity(), e);
        } else if (e instanceof CommonException) {
            return e.getMessage();
        }
        return null;
    }

    public static void showExceptionToast(final WeiboContext context, Throwable e) {
        String errorMessage = getExceptionErrorMessage(context, e);
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        ToastUtils.showShortToast(errorMessage);
    }

    public static void handleWrongPasswordException(final WeiboContext context, WrongPasswordException e) {
        showUserInvalidDialog(context, e.getErrorMessage());
    }

    public static void showUserInvalidDialog(final WeiboContext context, ErrorMessage errorMessage) {
        final Activity activity = context.getActivity();
        // Without an activity, no dialog is shown and logout can never be triggered from it.
        if (activity == null) {
            return;
        }
        WeiboDialog.Builder.createPromptDialog(activity,
                new WeiboDialog.OnDialogClickListener() {

                    @Override
                    public void onClick(boolean withCheck, boolean checkState, boolean isRightBtn) {
                        // Logout happens only when the click carries a check. Any other click just
                        // closes the prompt, and it cannot be dismissed by cancelling.
                        if (withCheck) {
                            logout(context);
                        }
                    }
                })
                .setCancelable(false)
                .setContentText(errorMessage.getErrorMessage())
                .setButton1Text(activity.getString(R.string.ok))
                .show();
    }

    /**
     * Ends the session first, then opens the visitor frame with CLEAR_TOP, so activities stacked
     * above an existing visitor frame are cleared.
     */
    private static void logout(final WeiboContext context) {
        // 退出登录
        AppCore.getInstance().getAppManager(AccountManager.class).logout();
        // 并退到游客模式
        Router.getInstance().build("/main/visitorframe")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }
}
