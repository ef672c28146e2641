/*
 * Logs the user in from an alt token supplied by the page, running AltLoginTask with this action
 * as its callback. startAction parses alt and thirdregist, checks its inputs, keeps weak
 * references to the activity, and starts the task unless one is already running.
 * onLoginSuccessInWorkThread passes a user with a gsid to AccountUtils.onLoginSuccess.
 * onLoginSuccessInUIThread broadcasts a stack clear and finishes the activity.
 * handleLoginTaskError answers the page with a service-forbidden failure.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.account.task.AltLoginTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.account.model.User;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class LoginWithALTAction extends AbstractJSBridgeAction implements AltLoginTask.AltLoginTaskCallback {
    private AltLoginTask mLoginTask;
    /**
     * Set only when the activity is an AbstractActivity and null otherwise; when null,
     * onLoginSuccessInWorkThread does nothing.
     */
    private WeakReference<AbstractActivity> mActivity;
    private String alt;
    private Boolean thirdregist;
    /**
     * A weak reference lets a finished activity be collected while the task runs, so each callback
     * checks for null before using it.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Empty params or invalid JSON leave alt and thirdregist as they were, which is null for a
     * fresh action, and startAction then rejects the missing alt. A JSON object without alt gives
     * "" from optString, which is rejected the same way.
     */
    private void parseALT(String params) {
        if (TextUtils.isEmpty(params))
            return;

        try {
            JSONObject json = new JSONObject(params);
            alt = json.optString("alt");
            thirdregist = json.optBoolean("thirdregist");
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoginSuccessInUIThread(User user) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        AccountUtils.sendClearStackBroadcast(activity);
        activity.finish();
    }

    @Override
    public void onLoginSuccessInWorkThread(User user) {
        if (mActivity == null || mActivity.get() == null)
            return;

        // Only a user carrying a non-empty gsid is passed on; any other success is ignored here.
        if (user != null && !TextUtils.isEmpty(user.getGsid())) {
            AccountUtils.onLoginSuccess(mActivity.get(), user);
        }
    }

    @Override
    protected void startAction(Activity activityContext, JSBridgeInvokeMessage message) {
        parseALT(message.getParams());
        if (TextUtils.isEmpty(alt)) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_MISSING_PARAMS, "Error:ALT is null.");
            return;
        }

        if (activityContext == null) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_MISSING_PARAMS, "Error:Make sure the Activity is com.sina.weibo.lightning.foundation.base.AbstractActivity");
            return;
        }

        activityRef = new WeakReference<>(activityContext);
        mActivity = activityContext instanceof AbstractActivity
                ? new WeakReference<AbstractActivity>((AbstractActivity) activityContext) : null;

        // A second call while the task is running returns without starting another task or
        // replying.
        if (isLoginTaskRunning()) {
            return;
        }
        try {
            AltLoginTask.AltLoginTaskParams params = new AltLoginTask.AltLoginTaskParams();
            params.alt = alt;
            params.isAltThirdRegist = thirdregist;

            mLoginTask = new AltLoginTask(new CompatWBContext(activityContext), this, params);
            mLoginTask.execute();
        } catch (RejectedExecutionException e) {
            // A RejectedExecutionException from execute is answered as an internal error.
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR, "Error:Some exceptions occured in LoginTask.");
        }
    }

    private boolean isLoginTaskRunning() {
        return mLoginTask != null && mLoginTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
    }

    @Override
    public void handleLoginTaskError(Throwable e) {
        setFailureResult(JSBridgeStatusCode.STATUS_CODE_SERVICE_FORBIDDEN, "Error:" + e.getMessage());
    }
}
