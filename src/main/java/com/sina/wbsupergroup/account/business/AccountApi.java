package com.sina.wbsupergroup.account.business;

import com.sina.wbsupergroup.account.NetConstants;
import com.sina.wbsupergroup.account.models.JsonUserMobileInfo;
import com.sina.wbsupergroup.account.models.NewRegistResult;
import com.sina.wbsupergroup.account.models.ThirdBindPhoneResult;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.base.BaseResponseHandler;
import com.sina.weibo.wcff.network.impl.RequestParam;

/**
 * The account server calls: each takes the request built by its task, sends it to its path in
 * NetConstants and parses the answer. A server error arrives as an APIException; any other
 * failure is wrapped in one.
 */
public class AccountApi {
    private AccountApi() {
    }

    private static <T> T post(RequestParam.Builder builder, String path, Class<T> type) throws APIException {
        NetWorkManager netMan = AppCore.getInstance().getAppManager(NetWorkManager.class);
        if (builder == null || netMan == null) {
            return null;
        }
        try {
            // the account answers carry an error in the errno/errmsg form, with the fields of a
            // protected login (phone, code, retcode) beside it: the plain post reads that form
            return new BaseResponseHandler<T>().parse(netMan.post(builder.setUrl(path).build()), type);
        } catch (Throwable throwable) {
            if (throwable instanceof APIException) {
                throw (APIException) throwable;
            }
            throw new APIException(throwable);
        }
    }

    /** Password, SMS-code, third-party and login-protection logins. */
    public static User login(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.ACCOUNT_LOGIN_URL, User.class);
    }

    /** Signs a saved account in again with its gsid (switching accounts). */
    public static User loginByGsid(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.ACCOUNT_LOGIN_URL, User.class);
    }

    /** Trades the other app's token for this app's session. */
    public static User loginByWeiboToken(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.LOGIN_BY_WEIBO_TOKEN_URL, User.class);
    }

    public static NewRegistResult loginSendCode(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.ACCOUNT_LOGIN_SEND_CODE_URL, NewRegistResult.class);
    }

    public static NewRegistResult registerSendCode(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.REGISTER_SEND_CODE_URL, NewRegistResult.class);
    }

    /** Sends the code that confirms a protected login to the bound phone. */
    public static NewRegistResult requestVerifyAccountSafeSms(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.ACCOUNT_LOGIN_SMS_VERIFY_URL, NewRegistResult.class);
    }

    public static NewRegistResult registByPhone(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.REGISTER_BY_PHONE_URL, NewRegistResult.class);
    }

    public static JsonUserMobileInfo getUserMobileInfo(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.ACCOUNT_MOBILE_GET_URL, JsonUserMobileInfo.class);
    }

    public static ThirdBindPhoneResult thirdBindPhoneRequestSms(RequestParam.Builder builder) throws APIException {
        return post(builder, NetConstants.ACCOUNT_BIND_THIRD_PHONE_URL, ThirdBindPhoneResult.class);
    }
}
