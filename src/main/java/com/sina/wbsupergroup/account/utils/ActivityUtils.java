/*
 * Launches the account verification screens with their inputs packed as Intent extras. SMS-code
 * verification starts without asking for a result. Each account-safety path copies the server
 * ErrorMessage fields, then adds its login method's credentials: account and password, QQ openid,
 * token and expiry, or a WeChat code. It starts for a result under
 * REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE, so the calling activity's onActivityResult receives the
 * outcome. Registration and password recovery go through the Router by path or URI instead.
 */
package com.sina.wbsupergroup.account.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.wbsupergroup.account.VerifyAccountSafeActivity;
import com.sina.wbsupergroup.account.VerifySmsCodeActivity;
import com.sina.wbsupergroup.account.common.QQLoginManager;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.base.ErrorMessage;

public class ActivityUtils {

    /**
     * An empty password or cfrom is left out of the Intent rather than stored as an empty string.
     * Phone is always put, even when null or empty.
     */
    public static void forwardVerifySmsCodeActivity(Activity activity, int mode, String phone, String password, String cfrom) {
        if (activity == null) {
            return;
        }
        // The Intent is built on the app context from the wcfc Utils, but it is started through
        // the activity, so no new-task flag is needed.
        Intent intent = new Intent(com.sina.weibo.wcfc.utils.Utils.getContext(), VerifySmsCodeActivity.class);
        intent.putExtra("phone", phone);
        if (!TextUtils.isEmpty(password)) intent.putExtra("password", password);
        if (!TextUtils.isEmpty(cfrom)) intent.putExtra("cfrom", cfrom);
        intent.putExtra(AccountConstants.VERIFY_MODE, mode);
        activity.startActivity(intent);
    }

    /**
     * Same as the five-argument overload, plus an optional code extra that is also skipped when
     * empty.
     */
    public static void forwardVerifySmsCodeActivity(Activity activity, int mode, String phone, String password, String cfrom, String code) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(com.sina.weibo.wcfc.utils.Utils.getContext(), VerifySmsCodeActivity.class);
        intent.putExtra("phone", phone);
        if (!TextUtils.isEmpty(password)) intent.putExtra("password", password);
        if (!TextUtils.isEmpty(cfrom)) intent.putExtra("cfrom", cfrom);
        if (!TextUtils.isEmpty(code)) intent.putExtra("code", code);
        intent.putExtra(AccountConstants.VERIFY_MODE, mode);
        activity.startActivity(intent);
    }

    /**
     * 登录发现账号安全问题时，调转的验证身份页面。
     *
     * @param activity
     * @param msg
     * @param account
     * @param pwd
     */
    public static void forwardVerifyAccountSafeActivity4UserPwd(Activity activity, ErrorMessage msg, String account, String pwd) {
        // Only a null activity is checked; msg is read without a check, so callers must pass a
        // non-null ErrorMessage.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(com.sina.weibo.wcfc.utils.Utils.getContext(), VerifyAccountSafeActivity.class);
        intent.putExtra(AccountConstants.EXTRA_KEY_MSGVERIFY, msg.msgverify);
        intent.putExtra(AccountConstants.EXTRA_KEY_PHONELIST, msg.phone_list);
        intent.putExtra(AccountConstants.EXTRA_KEY_PHONE, msg.phone);
        intent.putExtra(AccountConstants.EXTRA_KEY_RETCODE, msg.retcode);
        intent.putExtra(AccountConstants.EXTRA_KEY_CODE, msg.code);
        intent.putExtra(AccountConstants.EXTRA_KEY_ACCOUNT, account);
        intent.putExtra(AccountConstants.EXTRA_KEY_PWD, pwd);
        LogUtils.d("account_dev", "start account safe activity msg:" + msg);
        // Request code 8 lets the caller's onActivityResult recognise the return from the safety
        // screen.
        activity.startActivityForResult(intent, AccountConstants.REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE);
    }

    /**
     * msg and qqLoginManager must both be non-null. The QQ openid, token and expiry are put in
     * place of account and password.
     */
    public static void forwardVerifyAccountSafeActivity4QQ(Activity activity, ErrorMessage msg, QQLoginManager qqLoginManager) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(com.sina.weibo.wcfc.utils.Utils.getContext(), VerifyAccountSafeActivity.class);
        intent.putExtra(AccountConstants.EXTRA_KEY_MSGVERIFY, msg.msgverify);
        intent.putExtra(AccountConstants.EXTRA_KEY_PHONELIST, msg.phone_list);
        intent.putExtra(AccountConstants.EXTRA_KEY_PHONE, msg.phone);
        intent.putExtra(AccountConstants.EXTRA_KEY_RETCODE, msg.retcode);
        intent.putExtra(AccountConstants.EXTRA_KEY_CODE, msg.code);
        intent.putExtra(AccountConstants.EXTRA_KEY_QQ_OPENID, qqLoginManager.getOpenid());
        intent.putExtra(AccountConstants.EXTRA_KEY_QQ_TOKEN, qqLoginManager.getToken());
        intent.putExtra(AccountConstants.EXTRA_KEY_QQ_EXPIRES, qqLoginManager.getExpires());
        activity.startActivityForResult(intent, AccountConstants.REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE);
    }

    /**
     * Same ErrorMessage extras as the other safety paths, with the WeChat code as the only
     * credential.
     */
    public static void forwardVerifyAccountSafeActivity4WeChat(Activity activity, ErrorMessage msg, String code) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(com.sina.weibo.wcfc.utils.Utils.getContext(), VerifyAccountSafeActivity.class);
        intent.putExtra(AccountConstants.EXTRA_KEY_MSGVERIFY, msg.msgverify);
        intent.putExtra(AccountConstants.EXTRA_KEY_PHONELIST, msg.phone_list);
        intent.putExtra(AccountConstants.EXTRA_KEY_PHONE, msg.phone);
        intent.putExtra(AccountConstants.EXTRA_KEY_RETCODE, msg.retcode);
        intent.putExtra(AccountConstants.EXTRA_KEY_CODE, msg.code);
        intent.putExtra(AccountConstants.EXTRA_KEY_WECHAT_CODE, code);
        activity.startActivityForResult(intent, AccountConstants.REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE);
    }

    /**
     * Navigates by route path, so the target is whatever is registered for /account/register with
     * the Router.
     */
    public static void forwardRegisterActivity(WeiboContext context) {
        Router.getInstance().build("/account/register").navigation(context);
    }

    public static void openFindPasswordUrl(WeiboContext context, String account) {
        final AppConfig appConfig = (AppConfig) AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        // Gives "...loginname?aid=<aid>&loginname=<account>&from=<from>&showmenu=0&lang=<lang>".
        // The account is URL-encoded.
        Uri uri = Uri.parse(AccountConstants.URL_RETRIEVE_PWD +
                "?aid=" + appConfig.getAid() +
                "&loginname=" + Uri.encode(account) +
                "&from=" + appConfig.getFrom()
                + "&showmenu="
                + "0"
                + "&lang=" + appConfig.getLang());
        // The finished https Uri is handed to the Router, which chooses how to open it.
        Router.getInstance().build(uri).navigation(context);
    }

}
