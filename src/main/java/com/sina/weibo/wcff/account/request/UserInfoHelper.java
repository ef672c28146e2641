/*
 * Requests one user's profile from the users/show endpoint through NetWorkManager and parses the
 * response into JsonUserInfo. The request carries the user's gsid and uid, plus a SecurityManager
 * signature of the uid.
 */
package com.sina.weibo.wcff.account.request;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONException;

import lombok.SneakyThrows;

public class UserInfoHelper {
    /**
     * SneakyThrows lets the checked JSONException below be rethrown without declaring it on the
     * method.
     */
    @SneakyThrows
    public static JsonUserInfo getUserInfo(User user) {
        // Returns null for a null user or when no NetWorkManager is registered, so callers must
        // handle a null result.
        if(user == null) {
            return null;
        }
        JsonUserInfo jsonUserInfo = null;
        try {
            NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            if(manager == null) {
                return null;
            }
            jsonUserInfo = manager.get(new RequestParam.Builder()
                    .setUrl("https://api.weibo.cn/2/users/show")
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .addGetParam("gsid", user.getGsid())
                    .addGetParam("uid", user.getUid())
                    .addGetParam("s", AppCore.getInstance().getAppManager(com.sina.weibo.wcff.security.SecurityManager.class).calculateSign(user.getUid()))
                    .build(), JsonUserInfo.class);
        } catch (Throwable e) {
            // Only APIException and JSONException reach the caller. Any other failure is
            // swallowed, and the method returns null, the initial value of jsonUserInfo.
            if(e instanceof APIException) {
                throw (APIException) e;
            } else if(e instanceof JSONException) {
                throw (JSONException) e;
            }
        }
        return jsonUserInfo;
    }
}
