/*
 * Requests an SMS code off the main thread for registration, SMS login or an account-safety check,
 * with the flow chosen by the params' requestType. onPreExecute shows either the callback's own
 * loading UI or the task's progress dialog. doInBackground builds one shared request from the
 * params and calls the matching AccountApi method. When the response already carries a gsid, it
 * logs the user in and broadcasts the change. onPostExecute hands the error or the result to the
 * callback and closes whichever loading UI was opened, with the err field carrying a background
 * failure over to the UI thread.
 */
package com.sina.wbsupergroup.account.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.business.AccountApi;
import com.sina.wbsupergroup.account.models.NewRegistResult;
import com.sina.wbsupergroup.account.utils.AccessCodeUtils;
import com.sina.wbsupergroup.account.utils.Utils;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.Constants;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class RequestSmsCodeTask extends BaseAsyncTask<Void, Void, NewRegistResult> {
    public static final String TAG = "RequestSmsCodeTask";
    /**
     * TYPE_DEFAULT is the "no custom text" value for mTextId, while the other three are
     * requestType values matched in doInBackground; any other requestType sends no request, so the
     * task returns null and reports nothing.
     */
    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_SMSCODE_LOGIN = 4;
    public static final int TYPE_VERIFY_ACCOUNT_SAFE = 5;
    public static final int TYPE_REGIST = 0;
    private RequestSmsCodeTaskParams mParams;
    private RequestSmsCodeTaskCallback mCallback;
    /**
     * Written on the background thread and read in onPostExecute; it stays null on success.
     */
    private Throwable err;
    /**
     * A string resource id for the progress dialog, where TYPE_DEFAULT (-1) falls back to
     * R.string.processing; it must be set through setProgressTextId before execute, since
     * onPreExecute reads it.
     */
    private int mTextId = TYPE_DEFAULT;

    public RequestSmsCodeTask(AbstractActivity context, RequestSmsCodeTaskCallback callback, RequestSmsCodeTaskParams params) {
        super(context);
        mCallback = callback;
        mParams = params;
    }

    private void showPromptDialog(String content) {
        if (isContextAvailable() && !mContext.getActivity().isFinishing()) {
            WeiboDialog.Builder.createPromptDialog(mContext.getActivity(), new WeiboDialog.OnDialogClickListener() {
                @Override
                public void onClick(boolean isPositive, boolean isNeutral, boolean isNegative) {
                    if (isPositive) {
                        if (mCallback != null) {
                            mCallback.handleSmsCodeTaskError(err, mContext.getSourceContext());
                        }
                    } else {
                        mContext.getActivity().finish();
                    }
                }
            }).setContentText(content)
                    .setButton1Text(mContext.getSourceContext().getString(R.string.login_manag_new_reg))
                    .setButton2Text(mContext.getSourceContext().getString(R.string.cancel))
                    .show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isContextAvailable()) {
            return;
        }
        // A callback that implements the WithLoading interface owns the loading UI; onPostExecute
        // runs the same instanceof test, so the UI opened here is the one closed there.
        if (mCallback != null && mCallback instanceof RequestSmsCodeTaskCallbackWithLoading) {
            ((RequestSmsCodeTaskCallbackWithLoading) mCallback).showLoadingProcess();
        } else {
            // Example: if setProgressTextId was never called, mTextId is -1 and the dialog shows
            // R.string.processing.
            if (mTextId == TYPE_DEFAULT) {
                showProgressDialog(getDefaultProcessingId());
            } else {
                showProgressDialog(mTextId);
            }
        }
    }

    @Override
    protected NewRegistResult doInBackground(Void... values) {
        // Returning early leaves err null, so no error callback fires for this run.
        if (!isContextAvailable()) {
            return null;
        }
        // Every request type shares this parameter set, with username sent both in the query and
        // in the body.
        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(mContext)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .addGetParam("code", mParams.code)
                .addGetParam("retcode", mParams.retcode)
                .addGetParam("phone_id", mParams.phoneid)
                .addGetParam("type", mParams.type)
                .addGetParam("user_id", mParams.userid)
                .addGetParam("username", mParams.username)
                .addGetParam("getcookie", 1)
                .addGetParam("getuser", 1)
                .addGetParam("getoauth", 1)
                .addBodyParam("username", mParams.username)
                .addBodyParam("flag", "1")
                .addBodyParam("pwd", mParams.rsaPwd);
        // Adds the access-code entries that AccessCodeUtils builds from the params to the query.
        builder.addGetParam(AccessCodeUtils.preAccessCodeBundle(mParams.accessCode));

        // For an overseas area code, the area code is trimmed and prefixed to the number, and also
        // sent untrimmed as area: areaCode "852 " with phoneNum "91234567" gives phone
        // "85291234567" and area "852 ". Other numbers go without an area param.
        if (Utils.isOverseaAreaCode(mParams.areaCode)) {
            builder.addBodyParam("phone", mParams.areaCode.trim() + mParams.phoneNum);
            builder.addBodyParam("area", mParams.areaCode);
        } else {
            builder.addBodyParam("phone", mParams.phoneNum);
        }
        NewRegistResult ret = null;
        try {
            if (mParams.requestType == TYPE_REGIST) {
                ret = AccountApi.registerSendCode(builder);
            } else if (mParams.requestType == TYPE_SMSCODE_LOGIN) {
                try {
                    ret = AccountApi.loginSendCode(builder);
                    // The mode records which flow produced the result, so the caller can tell a
                    // login code from the registration fallback below.
                    ret.setMode(TYPE_SMSCODE_LOGIN);
                } catch (APIException exception) {
                    ErrorMessage errorMessage = exception.getErrorMessage();
                    if (errorMessage != null && TextUtils.equals(errorMessage.getErrorCode(), "1006")) {
                        // error 1006: request a registration code instead
                        ret = AccountApi.registerSendCode(builder);
                        ret.setMode(TYPE_REGIST);
                    } else {
                        // Any other API error is kept for onPostExecute and ret stays null, so the
                        // gsid block below is skipped.
                        err = exception;
                    }
                }
            } else if (mParams.requestType == TYPE_VERIFY_ACCOUNT_SAFE) {
                ret = AccountApi.requestVerifyAccountSafeSms(builder);
            }
            // A non-empty gsid means the response already completed a login: the generated user is
            // named after the phone number, stored through AccountUtils.onLoginSuccess, and only
            // after that are the switch-done and user-change broadcasts sent.
            if (ret != null && !TextUtils.isEmpty(ret.getGsid())) {
                User user = ret.generateUser();
                user.setName(mParams.phoneNum);
                AccountUtils.onLoginSuccess(mContext, user);
                com.sina.weibo.wcfc.utils.Utils.sendAppInsideBroadcast(
                        mContext.getSourceContext(),
                        new Intent(Constants.WEIBO_SWITCH_USER_DONE));
                com.sina.weibo.wcfc.utils.Utils.sendAppInsideBroadcast(
                        mContext.getSourceContext(),
                        new Intent(Constants.WEIBO_USER_CHANGE));
            }
        } catch (Exception err) {
            // This also catches failures from the fallback request and from the login step. Only
            // the error is reported then.
            this.err = err;
            // Clearing ret keeps onPostExecute from reporting a result after a failure in the
            // login step.
            ret = null;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(NewRegistResult result) {
        if (!isContextAvailable()) {
            return;
        }
        // A run reports either the error or the result, not both.
        if (err != null) {
            if (mCallback != null && mParams.handleErrorSelf) {
                mCallback.handleSmsCodeTaskError(err, mContext.getSourceContext());
            } else {
                if (mCallback != null) {
                    mCallback.handleSmsCodeTaskError(err, mContext.getSourceContext());
                }
            }
        }
        // A callback implementing the WithType interface gets the two-argument form with the
        // requestType; every other callback gets the one-argument form.
        if (result != null) {
            if (mCallback != null) {
                if (mCallback instanceof RequestSmsCodeTaskCallbackWithType) {
                    ((RequestSmsCodeTaskCallbackWithType) mCallback).onRequestSmscodeSuccess(result, mParams.requestType);
                } else {
                    mCallback.onRequestSmscodeSuccess(result);
                }
            }
        }
        // Closes the loading UI chosen in onPreExecute, using the same type test.
        if (mCallback != null && mCallback instanceof RequestSmsCodeTaskCallbackWithLoading) {
            ((RequestSmsCodeTaskCallbackWithLoading) mCallback).dismissProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }



    private int getDefaultProcessingId() {
        return R.string.processing;
    }

    /**
     * Takes effect only if called before execute, and only when the callback does not supply its
     * own loading UI.
     */
    public void setProgressTextId(int mProgressTextId) {
        this.mTextId = mProgressTextId;
    }

    public interface RequestSmsCodeTaskCallback {
        boolean onRequestSmscodeSuccess(NewRegistResult result);

        boolean handleSmsCodeTaskError(Throwable error, Context context);

        void showErrorTips(String errorMsg);
    }

    public interface RequestSmsCodeTaskCallbackWithType extends RequestSmsCodeTaskCallback {
        boolean onRequestSmscodeSuccess(NewRegistResult result, int requestType);
    }

    public interface RequestSmsCodeTaskCallbackWithLoading extends RequestSmsCodeTaskCallback {
        void showLoadingProcess();

        void dismissProgressDialog();
    }

    /**
     * A mutable holder filled in by the caller, with requestType fixed at construction;
     * handleErrorSelf is read in onPostExecute, and the rest feed the request in doInBackground.
     */
    public static class RequestSmsCodeTaskParams {
        public String phoneNum;
        public String areaCode;
        public String code;
        public String retcode;
        public String type;
        public int phoneid;
        public String userid;
        public String username;
        public String rsaPwd;
        public AccessCode accessCode;
        public boolean uploadContact;
        public boolean handleErrorSelf = false;
        public boolean isFromVisitor;
        public boolean isFromSdk = false;
        public int requestType;

        public RequestSmsCodeTaskParams(int requestType) {
            this.requestType = requestType;
        }


    }
}
