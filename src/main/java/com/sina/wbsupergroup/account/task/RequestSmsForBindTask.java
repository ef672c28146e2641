/*
 * Asks the server to send an SMS code for binding a phone number to a third-party login source. A
 * progress dialog is shown first, then the phone and source are sent through
 * AccountApi.thirdBindPhoneRequestSms in the background. On the UI thread, the callback receives
 * either the failure or the result, with phone and source passed back so the caller can continue
 * the binding.
 */
package com.sina.wbsupergroup.account.task;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.business.AccountApi;
import com.sina.wbsupergroup.account.models.ThirdBindPhoneResult;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class RequestSmsForBindTask extends BaseAsyncTask<Void, Void, ThirdBindPhoneResult> {
    private String mPhone;
    private String mSource;
    private Throwable err;
    /**
     * Marked non-null and called in onPostExecute without a check.
     */
    private RequestSmsForBindCallback mCallback;

    public RequestSmsForBindTask(AbstractActivity context,
                                 @NonNull RequestSmsForBindCallback callBack,
                                 @NonNull String phone,
                                 @NonNull String source) {
        super(context);
        this.mCallback = callBack;
        this.mPhone = phone;
        this.mSource = source;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isContextAvailable()) {
            return;
        }
        showProgressDialog(R.string.processing);
    }

    @Override
    protected ThirdBindPhoneResult doInBackground(Void... voids) {
        ThirdBindPhoneResult result = null;
        try {
            result = AccountApi.thirdBindPhoneRequestSms(getThirdBindParam());
        } catch (APIException e) {
            e.printStackTrace();
            // Only APIException is caught; the error is kept for onPostExecute and the result
            // stays null.
            err = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(ThirdBindPhoneResult thirdBindPhoneResult) {
        super.onPostExecute(thirdBindPhoneResult);
        if (!isContextAvailable()) {
            return;
        }
        // On an API failure, handleRequestError fires first, then onRequestFaild also fires
        // because the result is null.
        if (err != null) {
            mCallback.handleRequestError(err);
        }
        if (thirdBindPhoneResult == null) {
            mCallback.onRequestFaild();
        } else {
            mCallback.onRequestSuccess(thirdBindPhoneResult, mPhone, mSource);
        }
        dismissProgressDialog();
    }

    private RequestParam.Builder getThirdBindParam() {
        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(mContext)
                .setHostCode(RequestParam.HOSTCODE_MAPI);
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        // For any account type other than 2, empty gsid and s query params are added; if the
        // manager is missing or the type is 2, they are left out.
        if (accountManager != null && 2 != accountManager.getAccountType()) {
            builder.addGetParam("gsid", "");
            builder.addGetParam("s", "");
        }
        builder.addGetParam("phone", mPhone);
        builder.addGetParam("thirdsource", mSource);
        return builder;
    }

    public interface RequestSmsForBindCallback {
        void onRequestSuccess(ThirdBindPhoneResult result, String phone, String source);

        void onRequestFaild();

        void handleRequestError(Throwable throwable);
    }
}
