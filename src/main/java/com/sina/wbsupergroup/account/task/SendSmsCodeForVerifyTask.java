/*
 * Submits a phone number, SMS code and password to register by phone, then logs in the returned
 * account. onPreExecute picks the progress text from the mode. doInBackground builds the request
 * with the device id, the app config values and any visitor uid, and in mode 0 calls
 * AccountApi.registByPhone. On a result it stores the generated user, logs it in and broadcasts
 * the switch. onPostExecute shows any error message, closes the dialog and calls onVerifySuccess
 * only if tUser was set, which makes tUser the success signal shared between the two threads.
 */
package com.sina.wbsupergroup.account.task;

import android.content.Intent;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.business.AccountApi;
import com.sina.wbsupergroup.account.models.NewRegistResult;
import com.sina.wbsupergroup.account.utils.Utils;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.Constants;
import com.sina.weibo.wcff.utils.DevicePrivateInfo;

public class SendSmsCodeForVerifyTask extends BaseAsyncTask<Void, Void, NewRegistResult> {
    private AbstractActivity mContext;
    private SendSmsCodeForVerifyTaskCallback mCallback;
    private SendSmsCodeForVerifyParams mParams;
    /**
     * Mode 0 selects the registration call and the "registering" text; any other value shows
     * R.string.processing and sends no request.
     */
    private int mMode;
    /**
     * Set only when a result came back, and checked in onPostExecute in place of the result.
     */
    private User tUser = null;
    private Throwable mThr;

    public static class SendSmsCodeForVerifyParams {
        public String mPhoneNum = null;
        public String mAreaCode = null;
        public String mSmsCode = null;
        public String mRsaPwd = null;
        public String mExtParams = null;
    }

    public interface SendSmsCodeForVerifyTaskCallback {
        void onVerifySuccess(int mode, NewRegistResult result, SendSmsCodeForVerifyParams params);
        void showErrorTips(String errorTips);
    }

    public SendSmsCodeForVerifyTask(AbstractActivity context, SendSmsCodeForVerifyTaskCallback callback,
                                    SendSmsCodeForVerifyParams params, int mode) {
        super(context);
        mContext = context;
        mCallback = callback;
        mParams = params;
        mMode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isContextAvailable()) {
            return;
        }
        // Example: mode 0 shows new_regist_confirm_registing, and mode 1 shows processing.
        int msgId = mMode != 0 ? R.string.processing : R.string.new_regist_confirm_registing;
        showProgressDialog(msgId);
    }

    @Override
    protected NewRegistResult doInBackground(Void... params) {
        if (!isContextAvailable()) {
            return null;
        }
        NewRegistResult result = null;
        try {
            RequestParam.Builder builder = new RequestParam.Builder(mContext.getActivity())
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .addGetParam("extparam", mParams.mExtParams)
                    .addGetParam("did", DevicePrivateInfo.getDeviceId())
                    .addGetParam("getcookie", 1)
                    .addGetParam("getuser", 1)
                    .addGetParam("getoauth", 1)
                    .addGetParam("sflag", "1")
                    .addGetParam("gsid", "")
                    .addBodyParam("phone", mParams.mPhoneNum)
                    .addBodyParam("smscode", mParams.mSmsCode)
                    .addBodyParam("pwd", mParams.mRsaPwd)
                    .addBodyParam("flag", "1");

            // Overseas numbers get the trimmed area code prefixed and the raw area code sent,
            // while other numbers send an empty area.
            if (Utils.isOverseaAreaCode(mParams.mAreaCode)) {
                builder.addBodyParam("phone", mParams.mAreaCode.trim() + mParams.mPhoneNum);
                builder.addBodyParam("area", mParams.mAreaCode);
            } else {
                builder.addBodyParam("phone", mParams.mPhoneNum);
                builder.addBodyParam("area", "");
            }
            // Adds the app config's i and aid values to the body only when that config is present.
            ConfigManager configManager = AppCore.getInstance().getAppManager(ConfigManager.class);
            AppConfig appConfig = configManager.getConfig(ConfigManager.TYPE_APP);
            if (appConfig != null) {
                builder.addBodyParam("i", appConfig.getI());
                builder.addBodyParam("aid", appConfig.getAid());
            }
            // Adds the stored visitor user's uid as guestid when there is a visitor user.
            AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
            if (accountManager != null) {
                User user = accountManager.getVisitorUser();
                if (user != null) {
                    builder.addGetParam("guestid", user.getUid());
                }
            }
            if (mMode == 0) {
                result = AccountApi.registByPhone(builder);
            }
            if (result != null) {
                // The user is generated once per task, then named after the phone number before
                // login.
                if (tUser == null) {
                    tUser = result.generateUser();
                }
                tUser.setName(mParams.mPhoneNum);
                AccountUtils.onLoginSuccess(mContext, tUser);
                com.sina.weibo.wcfc.utils.Utils.sendAppInsideBroadcast(mContext, new Intent(Constants.WEIBO_SWITCH_USER_DONE));
                com.sina.weibo.wcfc.utils.Utils.sendAppInsideBroadcast(mContext, new Intent(Constants.WEIBO_USER_CHANGE));
            }
        } catch (APIException e) {
            mThr = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(NewRegistResult result) {
        super.onPostExecute(result);
        if (!isContextAvailable()) {
            return;
        }
        // The tip text is the exception's getMessage, passed on as is.
        if (mThr != null) {
            if (mCallback != null) {
                String errorTips = mThr.getMessage();
                mCallback.showErrorTips(errorTips);
            }
        }
        dismissProgressDialog();
        // Success is read from tUser, which is non-null only after the login step ran in
        // doInBackground.
        if (tUser != null) {
            mCallback.onVerifySuccess(mMode, result, mParams);
        }
    }
}
