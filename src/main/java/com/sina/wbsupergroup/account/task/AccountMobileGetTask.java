/*
 * Looks up the mobile number for a username (the phone passed in) through AccountApi in the
 * background, showing a progress dialog while the request runs, and reports to a MobileGetCallback
 * afterwards. doInBackground keeps any APIException in mThr instead of rethrowing it, and
 * onPostExecute reads it to pick the success or error callback. An APIException whose error
 * message has code "0" still counts as success, with the mobile taken from that message.
 */
package com.sina.wbsupergroup.account.task;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.business.AccountApi;
import com.sina.wbsupergroup.account.models.JsonUserMobileInfo;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class AccountMobileGetTask extends
        BaseAsyncTask<Void, Void, JsonUserMobileInfo> {

    public final static String ACOOUNT_NOT_BIND_PHONE = "-1008";

    public final static String ACCOUNT_NOT_EXIST = "-1009";

    private MobileGetCallback mCallback;

    private String mPhone;

    /**
     * Set only by doInBackground when the request throws, and read by onPostExecute; it stays null
     * on a normal reply.
     */
    private Throwable mThr;

    public AccountMobileGetTask(AbstractActivity activity, MobileGetCallback callback,String phone) {
        super(activity);
        mCallback = callback;
        mPhone = phone;
    }

    @Override
    protected void onPreExecute() {
        if(!isContextAvailable()){
            return;
        }
        // Skipped when the context is unavailable, so no dialog appears in that case.
        showProgressDialog(R.string.processing);
    }

    @Override
    protected JsonUserMobileInfo doInBackground(Void... params) {
        JsonUserMobileInfo uinfo = null;
        if(!isContextAvailable()){
            return uinfo;
        }
        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(mContext)
                .setHostCode(RequestParam.HOSTCODE_MAPI);

        // The phone number is sent under the "username" key.
        builder.addGetParam("username", mPhone);

        try {
            uinfo = AccountApi.getUserMobileInfo(builder);
        } catch (APIException e) {
            e.printStackTrace();
            mThr = e;
        }
        return uinfo;
    }

    @Override
    protected void onPostExecute(JsonUserMobileInfo result) {
        super.onPostExecute(result);
        // Runs ahead of the context check, so the dialog is dismissed even when both callbacks are
        // skipped.
        dismissProgressDialog();
        if (!isContextAvailable()) {
            return;
        }
        // A reply counts as success only when its errno is 0.
        if (mCallback != null && result != null && result.getErrno() == 0) {
            mCallback.onMobileGetSuccess(result);
        }
        if (mThr != null && mCallback != null) {
            if (mThr instanceof APIException) {
                ErrorMessage msg = ((APIException) mThr).getErrorMessage();
                // Example: an exception with code "0" and mobile M yields a new info with errno 0
                // and mobile M, passed to onMobileGetSuccess; the return then skips the error
                // callback.
                if (msg != null && "0".equals(msg.getErrorCode())) {
                    JsonUserMobileInfo info = new JsonUserMobileInfo();
                    info.setErrno(0);
                    info.setMobile(msg.getMobile());
                    mCallback.onMobileGetSuccess(info);
                    return;
                }
            }
            // Reached for any other throwable, including an APIException with no error message or
            // a code other than "0".
            mCallback.handleMobileGetTaskError(mThr);
        }
    }

    public interface MobileGetCallback {

        void onMobileGetSuccess(JsonUserMobileInfo result);

        void handleMobileGetTaskError(Throwable thr);
        void showErrTips(String msg);

    }

}
