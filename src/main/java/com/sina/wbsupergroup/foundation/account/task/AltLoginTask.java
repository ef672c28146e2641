/*
 * Logs in with an alt credential as a background task. taskParamsToALTyLoginParam builds the
 * request from the alt value and the third-register flag, setCommonLoginBuilder adds device
 * parameters and body flags, and login posts the request and parses a User. onPreExecute shows a
 * progress dialog. doInBackground sends the request, registers a user that has both gsid and uid,
 * and stores any APIException in mThr. onPostExecute reports that error, dismisses the dialog and
 * delivers the user on the UI thread. A shared-preferences flag makes requests send firstLogin
 * until a login returns a user with a uid.
 */
package com.sina.wbsupergroup.foundation.account.task;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.DevicePrivateInfo;

public class AltLoginTask extends BaseAsyncTask<Void, Void, User> {

    /**
     * Preference file and key for the first-login flag. The flag defaults to true and is set to
     * false by logged.
     */
    private static final String              SP_NAME              = "ACCOUNT_LOGIN";
    private static final String              SP_KEY_IS_FIRST_LOGIN     = "sp_key_is_first_login";
    private Throwable                        mThr;
    private AltLoginTaskCallback             mCallback;
    private AltLoginTaskParams               mTaskParams;

    public AltLoginTask(WeiboContext context, AltLoginTaskCallback callback,
                        AltLoginTaskParams params) {
        super(context);
        mCallback = callback;
        mTaskParams = params;
    }

    private static boolean isFirstLogin() {
        return AppCore.getInstance().getAppManager(StorageManager.class).getSharedPreferences(SP_NAME).getBoolean(SP_KEY_IS_FIRST_LOGIN, true);
    }

    /**
     * Clears the first-login flag only when the server returns a user with a non-empty uid.
     * commit() writes synchronously on the calling thread.
     */
    private static void logged(User user) {
        if (user != null
         && !TextUtils.isEmpty(user.getUid())
         && !TextUtils.isEmpty(user.getUid()))
            AppCore.getInstance().getAppManager(StorageManager.class).getSharedPreferences(SP_NAME).edit().putBoolean(SP_KEY_IS_FIRST_LOGIN, false).commit();
    }

    /**
     * Returns null without a request when the builder or the NetWorkManager is missing; otherwise
     * returns the parsed User, which may itself be null.
     */
    public static User login(RequestParam.Builder builder) throws APIException {
        if (builder == null) {
            return null;
        }
        NetWorkManager netMan = AppCore.getInstance().getAppManager(NetWorkManager.class);
        if (netMan == null) {
            return null;
        }
        User user = null;
        try {
            builder.addGetParam("gsid", "");
            builder.addGetParam("s", "");

            // Sent only while the stored flag is still true, so it stops after the first login
            // that yields a uid.
            if (isFirstLogin())
                builder.addBodyParam("firstLogin", 1);

            RequestParam requestParam =
                    builder.setUrl("https://api.service.example/2/account/login")
                            .build();
            user = netMan.post(requestParam, User.class);
            logged(user);
            LogUtils.d("LoginDebug", "login user:" + user);
        } catch (Throwable throwable) {
            // 只向外抛出 APIException，其他异常包装为 APIException 抛出
            if (throwable instanceof APIException) {
                throw (APIException) throwable;
            }
            throw new APIException(String.valueOf(throwable));
        }
        // Any other Throwable is rethrown as an APIException.
        return user;
    }

    public static void setCommonLoginBuilder(RequestParam.Builder builder, Context context) {
        // Every login sends the device id and IMEI. When the active user has user type 1, that
        // user's uid is also sent as guestid.
        builder.addGetParam("device_id", DevicePrivateInfo.getDeviceId());
        builder.addGetParam("imei", DevicePrivateInfo.getImei());
        AccountManager accMgr =
                AppCore.getInstance().getAppManager(AccountManager.class);
        if (accMgr != null) {
            User user = accMgr.getActiveUser();

            if (user != null) {
                if (1 == user.getUserType()) {
                    builder.addGetParam("guestid", user.getUid());
                }
            }
        }

        // The getcookie, getuser and getoauth body flags are set to 1 for every login built here.
        builder.addBodyParam("getcookie", 1);
        builder.addBodyParam("getuser", 1);
        builder.addBodyParam("getoauth", 1);
        builder.addBodyParam("device_name", DeviceInfo.getDeviceName());
        builder.addBodyParam("entity_type", (short)3);
    }

    /**
     * 将url的参数转换为http请求的参数
     */
    public static RequestParam.Builder taskParamsToALTyLoginParam(WeiboContext context,
                                                                  AltLoginTaskParams params) {
        // Targets the HOSTCODE_MAPI host, and login() sets the full URL later. The common
        // parameters are read using the context from Utils rather than the WeiboContext passed in.
        RequestParam.Builder builder =
                new RequestParam.Builder().setWeibiContext(context).setHostCode(RequestParam.HOSTCODE_MAPI);
        builder.addGetParam("alt", params.alt);
        builder.addGetParam("thirdregist", params.isAltThirdRegist);
        setCommonLoginBuilder(builder, Utils.getContext());
        return builder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Skips the dialog once the WeiboContext has been collected; isContextAvailable also
        // refreshes mContext.
        if (!isContextAvailable()) {
            return;
        }
        showProgressDialog(getLoadingTextId());
    }

    @Override
    protected User doInBackground(Void... args) {
        if (!isContextAvailable()) {
            return null;
        }
        User user = null;
        try {
            if (mTaskParams == null) {
                return null;
            }
            RequestParam.Builder builder = taskParamsToALTyLoginParam(mContext, mTaskParams);
            user = login(builder);

            // Registration and the worker-thread callback happen only when a callback is set.
            // Without one, the user is returned but not added as the active user.
            if (user != null && mCallback != null) {
                if (user.getGsid() != null && user.getUid() != null) {
                    AccountManager actManager =
                            AppCore.getInstance().getAppManager(AccountManager.class);
                    if (actManager != null) {
                        actManager.addActiveUser(user);
                    }
                    mCallback.onLoginSuccessInWorkThread(user);
                } else {
                    // A user missing gsid or uid is turned into an APIException and caught below,
                    // so the task returns null and onPostExecute reports the error.
                    throw new APIException("no uid or gsid");
                }

            }

            return user;

        } catch (APIException e) {
            // The error is kept for onPostExecute, which runs the error callback on the UI thread.
            mThr = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        super.onPostExecute(user);
        if (!isContextAvailable()) {
            return;
        }
        // mThr is set only on paths that return null, so an error report and a success delivery
        // never both happen for one run.
        if (mThr != null && mCallback != null && mTaskParams != null) {
            mCallback.handleLoginTaskError(mThr);
        }
        dismissProgressDialog();
        if (user != null && mCallback != null) {
            mCallback.onLoginSuccessInUIThread(user);
        }

    }

    private int getLoadingTextId() {
        return R.string.logining;
    }

    /**
     * alt is sent as the alt GET parameter and isAltThirdRegist as thirdregist.
     */
    public static class AltLoginTaskParams {
        public String  alt;
        public boolean isAltThirdRegist;

    }

    /**
     * onLoginSuccessInWorkThread runs inside doInBackground after the user is registered; the
     * other two methods run in onPostExecute.
     */
    public interface AltLoginTaskCallback {

        public void onLoginSuccessInUIThread(User user);

        public void onLoginSuccessInWorkThread(User user);

        public void handleLoginTaskError(Throwable err);
    }
}
