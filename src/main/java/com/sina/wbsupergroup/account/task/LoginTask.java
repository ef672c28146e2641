/*
 * Runs one login request off the UI thread and hands the resulting user to a callback. The
 * loginType in LoginTaskParams picks, in doInBackground, one of the static builder methods. Each
 * builder fills a RequestParam.Builder with the parameters for its login type, and all but the
 * token builder finish with setCommonLoginBuilder. A returned user must carry a gsid and uid, and
 * is then stored through AccountManager and passed to onLoginSuccessInWorkThread. Any Throwable is
 * kept in mThr so that onPostExecute can report it on the UI thread; enableBackground and
 * justAddAccount must be called before the task runs, because the lifecycle methods read the flags
 * they set.
 */
package com.sina.wbsupergroup.account.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.business.AccountApi;
import com.sina.wbsupergroup.account.utils.AccessCodeUtils;
import com.sina.wbsupergroup.account.utils.AccountConstants;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.security.RsaKey;
import com.sina.weibo.wcff.security.SecurityManager;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.DevicePrivateInfo;

public class LoginTask extends BaseAsyncTask<Void, Void, User> {
    public static final String OPERATE_TYPE_TELECOM = "ct";        // 电信(默认)
    public static final String OPERATE_TYPE_CMCC = "cmcc";          // 中国移动
    /**
     * Login-type codes stored in LoginTaskParams.loginType; doInBackground switches on them, and a
     * code with no case there leaves the user null, so the task returns null without calling
     * either success or error callback.
     */
    public static final int ACCOUNT_MANAGER_LOGIN = 0;
    public static final int QQ_LOGIN = 6;
    public static final int SMSCODE_LOGIN = 5;
    public static final int WEIBO_SSO_LOGIN = 12;
    public static final int SWITCHUSER_LOGIN = 7;
    public static final int VERIFY_ACCOUNT_SAFE = 8;
    public static final int WECHAT_LOGIN = 10;
    public static final int FAST_LOGIN = 11;
    /**
     * Set only by the catch in doInBackground; when it is non-null, onPostExecute reports the
     * error.
     */
    private Throwable mThr;
    /**
     * When true, onPreExecute shows no progress dialog and onPostExecute does not dismiss one.
     */
    private boolean mBackground = false;
    private WeiboContext mContext;
    private LoginTaskCallback mCallback;
    private LoginTaskParams mTaskParams;
    /**
     * When true, doInBackground stores the user with addOrUpdate instead of addActiveUser.
     */
    private boolean isJustAddAccount = false;

    /**
     * A null params makes doInBackground return null with no error, and a null callback suppresses
     * every result.
     */
    public LoginTask(WeiboContext weiboContext, LoginTaskCallback callback, LoginTaskParams params) {
        super(weiboContext);
        mContext = weiboContext;
        mCallback = callback;
        mTaskParams = params;
    }

    /** Maps the task's login type to the login type string; empty for unmapped types. */
    private String getLoginType() {
        // WEIBO_SSO_LOGIN and FAST_LOGIN fall to the default and map to the empty string;
        // SWITCHUSER_LOGIN maps to the PWD type.
        switch (mTaskParams.loginType) {
            case ACCOUNT_MANAGER_LOGIN:
                return AccountConstants.LoginType.ACCOUNTMANAGER.getType();
            case WECHAT_LOGIN:
                return AccountConstants.LoginType.WECHAT.getType();
            case SMSCODE_LOGIN:
                return AccountConstants.LoginType.SMS.getType();
            case QQ_LOGIN:
                return AccountConstants.LoginType.QQ.getType();
            case SWITCHUSER_LOGIN:
                return AccountConstants.LoginType.PWD.getType();
            case VERIFY_ACCOUNT_SAFE:
                return AccountConstants.LoginType.ACCOUNTSAFE.getType();
            default:
                return "";
        }
    }

    /**
     * Adds the fields every builder except the token one shares: device identifiers as query
     * parameters, a guest uid when one applies, and the body flags getcookie, getuser and getoauth
     * set to 1 with the device name.
     */
    public static void setCommonLoginBuilder(RequestParam.Builder builder, Context context) {
        builder.addGetParam("device_id", DevicePrivateInfo.getDeviceId());
        builder.addGetParam("imei", DevicePrivateInfo.getImei());

        // The active user is read only to send a guest uid; a missing AccountManager, no active
        // user or a user type other than 1 adds nothing.
        AccountManager accountManager = AppCore.getInstance()
                                                                .getAppManager(AccountManager.class);
        if (accountManager != null) {
            User user = accountManager.getActiveUser();
            if (user != null) {
                // user type 1 is a guest account
                if (1 == user.getUserType()) {
                    builder.addGetParam("guestid", user.getUid());
                }
            }
        }
        builder.addBodyParam("getcookie", 1);
        builder.addBodyParam("getuser", 1);
        builder.addBodyParam("getoauth", 1);

        builder.addBodyParam("device_name", DeviceInfo.getDeviceName());
        builder.addBodyParam("entity_type", (short) 3);
    }




    /**------------------封装task参数为request-------------------*/
    public static RequestParam.Builder taskParamsToUserLoginParam(WeiboContext weiboContext,
                                                                  LoginTaskParams taskParams) {
        // Reuses a stored session: the user's gsid and uid are sent with a signature over the uid.
        // taskParams.user must be non-null, otherwise the NullPointerException is caught by
        // doInBackground and reported through mThr.
        User user = taskParams.user;

        RequestParam.Builder builder = new RequestParam.Builder().setWeibiContext(weiboContext)
                                                                 .setHostCode(RequestParam.HOSTCODE_MAPI);

        builder.addGetParam("gsid", user.getGsid());
        builder.addGetParam("u", user.getUid());
        builder.addGetParam("s",
                AppCore.getInstance().getAppManager(SecurityManager.class).calculateSign(user.getUid()));
        setCommonLoginBuilder(builder, Utils.getContext());
        return builder;

    }

    /** 第5种登录 */
    public static RequestParam.Builder taskParamsToSMSLoginParam(WeiboContext weiboContext,
                                                                 LoginTaskParams taskParams) {
        RequestParam.Builder builder = new RequestParam.Builder().setWeibiContext(weiboContext)
                                                                 .setHostCode(RequestParam.HOSTCODE_MAPI);

        // Exactly one identity form is sent: username if set, else an overseas phone prefixed with
        // its trimmed area code plus the area, else the bare phone with an empty area. Example:
        // areaCode " 44" and phoneNum "123" (if isOverseaAreaCode accepts it) give phone "44123"
        // but area " 44", because only the phone copy is trimmed.
        if (taskParams.username != null) {
            builder.addGetParam("username", taskParams.username);
        } else if (com.sina.wbsupergroup.account.utils.Utils.isOverseaAreaCode(taskParams.areaCode)) {
            builder.addGetParam("phone", taskParams.areaCode.trim() + taskParams.phoneNum);
            builder.addGetParam("area", taskParams.areaCode);
        } else {
            builder.addGetParam("phone", taskParams.phoneNum);
            builder.addGetParam("area", "");
        }
        builder.addGetParam("smscode", taskParams.smsCode);
        builder.addGetParam("cfrom", taskParams.cfrom);
        builder.addGetParam("number", taskParams.number);
        // Code-based logins send an empty signature; only the password paths compute one.
        builder.addGetParam("s", "");
        // Merges whatever parameters AccessCodeUtils derives from the access code into the query.
        builder.addGetParam(AccessCodeUtils.preAccessCodeBundle(taskParams.accessCode));

        setCommonLoginBuilder(builder, Utils.getContext());
        return builder;
    }

    /** 第6、10种登录 */
    public static RequestParam.Builder taskParamsToThirdPartyLoginParam(WeiboContext weiboContext,
                                                                        LoginTaskParams taskParams,
                                                                        boolean isQQ,
                                                                        boolean isWechat) {
        // doInBackground sets exactly one of isQQ and isWechat, so thirdsource and s are written
        // once per request.
        RequestParam.Builder builder = new RequestParam.Builder().setWeibiContext(weiboContext)
                                                                 .setHostCode(RequestParam.HOSTCODE_MAPI);
        if (isQQ) {
            builder.addGetParam("qqopenid", taskParams.openid);
            builder.addGetParam("qqaccesstoken", taskParams.token);
            builder.addGetParam("qqtokenexpiresin", taskParams.expires_in);
            builder.addGetParam("thirdsource", "qq");
            builder.addGetParam("s", "");
        }
        if (isWechat) {
            builder.addGetParam("wechat_code", taskParams.wechatCode);
            builder.addGetParam("thirdsource", "wechat");
            builder.addGetParam("s", "");
        }
        // mobile_accesstoken is sent only when non-empty and isbind only when positive; the phone,
        // code, cfrom and number fields below are always added, even when null.
        if (!TextUtils.isEmpty(taskParams.mobileAccesstoken)) {
            builder.addGetParam("mobile_accesstoken", taskParams.mobileAccesstoken);
        }
        if (taskParams.isBind > 0) {
            builder.addGetParam("isbind", taskParams.isBind);
        }

        builder.addGetParam("phone", taskParams.phoneNum);
        builder.addGetParam("smsverifycode", taskParams.smsCode);
        builder.addGetParam("cfrom", taskParams.cfrom);
        builder.addGetParam("number", taskParams.number);

        setCommonLoginBuilder(builder, Utils.getContext());
        return builder;
    }

    /** 第11种登录 */
    public static RequestParam.Builder taskParamsToFasyLoginParam(WeiboContext weiboContext,
                                                                  LoginTaskParams taskParams) {
        RequestParam.Builder builder = new RequestParam.Builder().setWeibiContext(weiboContext)
                                                                 .setHostCode(RequestParam.HOSTCODE_MAPI);

        // operator defaults to OPERATE_TYPE_TELECOM in LoginTaskParams unless the caller overrides
        // it.
        builder.addBodyParam("mobile_accesstoken", taskParams.mobileAccesstoken);
        builder.addBodyParam("easyregister", "1");  // 开启轻微博注册
        builder.addGetParam("s", "");
        builder.addBodyParam("operator", taskParams.operator);

        setCommonLoginBuilder(builder, Utils.getContext());
        return builder;
    }

    /** 第7种登录 */
    public static RequestParam.Builder taskParamsToPWDLoginParam(WeiboContext weiboContext,
                                                                 LoginTaskParams taskParams) {
        RequestParam.Builder builder = new RequestParam.Builder().setWeibiContext(weiboContext)
                                                                 .setHostCode(RequestParam.HOSTCODE_MAPI);

        // The signature covers name concatenated with the plain password, and is left out entirely
        // when no SecurityManager is registered.
        SecurityManager securityManager = AppCore.getInstance()
                                                                  .getAppManager(SecurityManager.class);
        if (securityManager != null) {
            builder.addGetParam("s",
                    securityManager.calculateSign(taskParams.name + taskParams.pwd));
        }

        // If RSA encryption throws, the error is only printed and p goes out as an empty string,
        // so the request is still sent.
        String encryptedPwd = "";
        try {
            RsaKey key = new RsaKey();
            encryptedPwd = key.encrypt(taskParams.pwd);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

        builder.addGetParam("flag", "1");
        builder.addGetParam("u", taskParams.name);
        builder.addGetParam("p", encryptedPwd);
        builder.addGetParam(AccessCodeUtils.preAccessCodeBundle(taskParams.accessCode));
        // checkUserValid defaults to true; clearing it turns off the builder's user-validity check
        // for this request.
        if (!taskParams.checkUserValid) {
            builder.disableCheckUserValid();
        }

        setCommonLoginBuilder(builder, Utils.getContext());
        return builder;
    }

    /** VERIFY_ACCOUNT_SAFE */
    public static RequestParam.Builder taskParamsToLoginWithSmsVerifyParam(WeiboContext weiboContext,
                                                                 LoginTaskParams taskParams) {
        RequestParam.Builder builder = new RequestParam.Builder().setWeibiContext(weiboContext)
                .setHostCode(RequestParam.HOSTCODE_MAPI);

        // Sends the verification fields, then one credential set chosen by which original input is
        // present: a non-empty openid resends the qq fields, else a non-empty wechatCode resends
        // the wechat fields, else the name and encrypted password are sent as in
        // taskParamsToPWDLoginParam.
        builder.addGetParam("code", taskParams.code);
        builder.addGetParam("retcode", taskParams.retcode);
        builder.addGetParam("phone", taskParams.phoneNum);
        builder.addGetParam("smsverifycode", taskParams.smsverify);
        builder.addGetParam("number", taskParams.number);
        builder.addGetParam("type", taskParams.type);
        builder.addGetParam("user_id", taskParams.user_id);
        builder.addGetParam("phone_id", taskParams.phone_id);
        builder.addGetParam("s", "");

        if (!TextUtils.isEmpty(taskParams.openid)) {
            builder.addGetParam("qqopenid", taskParams.openid);
            builder.addGetParam("qqaccesstoken", taskParams.token);
            builder.addGetParam("qqtokenexpiresin", taskParams.expires_in);
            builder.addGetParam("thirdsource", "qq");
        } else if (!TextUtils.isEmpty(taskParams.wechatCode)) {
            builder.addGetParam("wechat_code", taskParams.wechatCode);
            builder.addGetParam("thirdsource", "wechat");
        } else {
            builder.addGetParam("flag", "1");
            builder.addGetParam("u", taskParams.name);
            SecurityManager securityManager = AppCore.getInstance()
                    .getAppManager(SecurityManager.class);
            if (securityManager != null) {
                builder.addGetParam("s",
                        securityManager.calculateSign(taskParams.name + taskParams.pwd));
            }
            String encryptedPwd = "";
            try {
                RsaKey key = new RsaKey();
                encryptedPwd = key.encrypt(taskParams.pwd);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            builder.addGetParam("p", encryptedPwd);
        }

        setCommonLoginBuilder(builder, Utils.getContext());
        return builder;
    }

    /** WEIBO_SSO_LOGIN */
    public static RequestParam.Builder taskParamsToTokenToUserParam(WeiboContext weiboContext,
                                                                    LoginTaskParams taskParams) {
        // Unlike the other builders, this sets no host code and skips setCommonLoginBuilder; the
        // app config's aid goes in the body and the token travels only in a header of the form
        // "OAuth2 <token>".
        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(weiboContext);
        builder.addBodyParam("aid",
                ((AppConfig) (AppCore.getInstance().getAppManager(ConfigManager.class)).
                        getConfig(ConfigManager.TYPE_APP)).getAid());

        builder.addHeader("AUTHORIZATION", "OAuth2 " + taskParams.token);
        return builder;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Each lifecycle method checks the context first, so once it is gone the task stops
        // without showing, reporting or dismissing anything.
        if (!isContextAvailable()) {
            return;
        }
        if (!mBackground) {
            int loginTextId = getLoadingTextId();
            showProgressDialog(loginTextId);
        }

    }

    @Override
    protected User doInBackground(Void... params) {
        // Returning null here leaves mThr null, so onPostExecute calls neither the error nor the
        // success callback.
        if (!isContextAvailable()) {
            return null;
        }
        User user = null;
        try {
            if (mTaskParams == null) {
                return null;
            }
            switch (mTaskParams.loginType) {
                case ACCOUNT_MANAGER_LOGIN:
                    user = AccountApi.loginByGsid(taskParamsToUserLoginParam(mContext, mTaskParams));
                    break;
                case SMSCODE_LOGIN:
                    user = AccountApi.login(taskParamsToSMSLoginParam(mContext, mTaskParams));
                    // Filled after the request so that the username, or else the phone used for
                    // SMS login, is copied into the user by setName below.
                    mTaskParams.name =
                            mTaskParams.username != null ? mTaskParams.username : mTaskParams.phoneNum;
                    break;
                case WEIBO_SSO_LOGIN:
                    user = AccountApi.loginByWeiboToken(taskParamsToTokenToUserParam(mContext, mTaskParams));
                    break;
                case QQ_LOGIN:
                    user = AccountApi.login(taskParamsToThirdPartyLoginParam(mContext, mTaskParams, true, false));
                    break;
                case WECHAT_LOGIN:
                    user = AccountApi.login(taskParamsToThirdPartyLoginParam(mContext, mTaskParams, false, true));
                    break;
                case SWITCHUSER_LOGIN:
                    user = AccountApi.login(taskParamsToPWDLoginParam(mContext, mTaskParams));
                    break;
                case VERIFY_ACCOUNT_SAFE:
                    user = AccountApi.login(taskParamsToLoginWithSmsVerifyParam(mContext, mTaskParams));
                    break;
            }

            // Post-processing runs only when a callback exists; with mCallback null a user is
            // still returned but not checked, stored or reported.
            if (user != null && mCallback != null) {
                // A user without gsid or uid becomes a failure: the APIException lands in the
                // catch, user is reset to null and the error reaches onPostExecute.
                if (user.getGsid() == null || user.getUid() == null) {
                    throw new APIException("no uid or gsid");
                }
                LogUtils.d("devtag", "logintask result goto_scheme:" + user.getGoto_scheme()
                        + ", fast:" + user.getFastregist_callback_scheme());
                user.setName(mTaskParams.name);

                AccountManager accountManager = AppCore.getInstance()
                                                                        .getAppManager(AccountManager.class);
                if (accountManager != null) {
                    if (isJustAddAccount) {
                        accountManager.addOrUpdate(user);
                    } else {
                        accountManager.addActiveUser(user);
                    }
                }

                // Resets this user's bottom_nav_page_index to 0; commit writes synchronously,
                // which runs here on the worker thread.
                StorageManager storageManager = AppCore.getInstance().getAppManager(
                        StorageManager.class);
                if (storageManager != null) {
                    storageManager.getUserSharedPreferences("bottom_nav", user).edit()
                            .putInt("bottom_nav_page_index", 0).commit();
                }

                // Called before onPostExecute; if it throws, the catch discards the already stored
                // user and reports the error instead.
                mCallback.onLoginSuccessInWorkThread(user);
            }

        }
        catch (Throwable e) {
            mThr = e;
            user = null;
        }
        return user;
    }

    @Override
    protected void onPostExecute(User user) {
        super.onPostExecute(user);
        if (!isContextAvailable()) {
            return;
        }

        // The uid reported with an error comes from params.uid, else params.user's uid, else "".
        // Example: uid "" with user uid "42" reports "42".
        if (mThr != null && mCallback != null && mTaskParams != null) {
            String uid = "";
            if (!TextUtils.isEmpty(mTaskParams.uid)) {
                uid = mTaskParams.uid;
            } else if (mTaskParams.user != null && !TextUtils.isEmpty(mTaskParams.user.getUid())) {
                uid = mTaskParams.user.getUid();
            }
            mCallback.handleLoginTaskError(mThr, uid);
        }

        // Dismissal follows the error callback, so the dialog is still visible while the error is
        // handled.
        if (!mBackground) {
            dismissProgressDialog();
        }

        // Success and error are exclusive, because the catch always nulls the user it reports.
        if (user != null && mCallback != null) {
            mCallback.onLoginSuccessInUIThread(user);
        }
    }

    private int getLoadingTextId() {
        return R.string.logining;
    }

    /**
     * Must be called before execution; onPreExecute reads the flag.
     */
    public void enableBackground() {
        mBackground = true;
    }

    /**
     * Must be called before execution; doInBackground reads the flag when storing the user.
     */
    public void justAddAccount() {
        isJustAddAccount = true;
    }

    /**--------------内部接口--------------*/
    public interface LoginTaskCallback {
        /**
         * Called on the UI thread after a caught failure; the other two run in order on success,
         * worker thread first.
         */
        void handleLoginTaskError(Throwable e, String uid);

        void onLoginSuccessInUIThread(User user);

        void onLoginSuccessInWorkThread(User user);
    }

    public interface ProgressCallback {
        @UiThread
        void showProgress();
        void dismissProgress();
    }

    public interface LoginTaskViaQQCallback {
        @WorkerThread
        void onLoginViaQQSuccess(User user);
    }



    /**---------------内部类--------------------*/
    public static class LoginTaskParams {
        public boolean checkUserValid = true;
        public AccessCode accessCode;

        public LoginTaskParams(int type) {
            this.loginType = type;
        }

        public LoginTaskParams(int type, User u) {
            this.loginType = type;
            this.user = u;
        }
        public String areaCode;     // 手机区号
        public String number;
        public String smsCode;      // 验证码

        public String username;     // while sms login

        public int loginType;
        public User user;

        public String openid;
        public String token;
        public String expires_in;
        public String wechatCode;
        public String uid;

        public String gsid;
        public String name;
        public String pwd;

        public String cfrom;   // while sms login

        public String operator = OPERATE_TYPE_TELECOM;
        public LoginTaskViaQQCallback qqCallback;

        public String mobileAccesstoken;
        /**
         * Sent as isbind only when greater than 0.
         */
        public int isBind;
        public String phoneNum;

        public String code;
        public String retcode;
        public String smsverify;
        public String type;
        public String user_id;
        /**
         * An int, so it is always sent, as 0 when unset.
         */
        public int phone_id;

    }

}
