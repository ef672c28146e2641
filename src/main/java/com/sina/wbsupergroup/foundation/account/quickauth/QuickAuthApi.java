/*
 * Exchanges tokens over two blocking HTTP calls. generateAccessToken posts the quick-auth token,
 * app key, aid, package name and signature hash to the SSO authorize endpoint, and passes the
 * returned access token to a GetTokenListener. token2Gsid sends that access token to the account
 * login endpoint and turns the JSON reply into an AvatarUserInfo with uid, gsid, name and avatar
 * URL. Both methods report failure by giving the listener null instead of throwing, and both must
 * be called off the main thread because they wait for the network.
 */
package com.sina.wbsupergroup.foundation.account.quickauth;

import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.account.quickauth.listener.GetGsidListener;
import com.sina.wbsupergroup.foundation.account.quickauth.module.AvatarUserInfo;
import com.sina.wbsupergroup.foundation.account.quickauth.module.SsoAuthorizeResult;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;

public class QuickAuthApi {
    /**
     * The token reaches the listener only when getSsoAuthorizeInfo parses a successful response.
     * The second argument, codert, is always null here.
     */
    public static void generateAccessToken(final WeiboContext mContext, final String token, GetTokenListener listener) {
        try {
            String appKey = ((AppConfig) AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP))
                    .getAppKey();
            String packageName = Utils.getContext().getPackageName();

            RequestParam.Builder builder = new RequestParam.Builder()
                    .setWeibiContext(mContext);
            builder.addBodyParam("redirect_uri", "http://www.sina.com");
            builder.addBodyParam("client_id", appKey);
            builder.addBodyParam("action", "submit");
            builder.addBodyParam("aid", QuickAuthUtils.getAid());
            builder.addBodyParam("packagename", packageName);
            // key_hash is the MD5 of this package's own signing signature, so the server can match
            // the caller to the app key it claims.
            builder.addBodyParam("key_hash", QuickAuthUtils.getSignatureWithMd5(Utils.getContext(), packageName));
            builder.addBodyParam("access_token", token);
            builder.addBodyParam("scope", "");
            // getSsoAuthorizeInfo sets the host code and URL on this same builder before building
            // the request.
            SsoAuthorizeResult ssoAuthorizeResult = getSsoAuthorizeInfo(builder);
            if (ssoAuthorizeResult == null) {
                listener.onGetToken(null, null);
                return;
            }
            listener.onGetToken(ssoAuthorizeResult.getmAccessToken(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onGetToken(null, null);
        } catch (Throwable ex) {
            ex.printStackTrace();
            listener.onGetToken(null, null);
        }
    }

    public interface GetTokenListener
    {
        void onGetToken(String token, String codert);
    }

    /**
     * Returns null when the builder is null or the response is not successful. Otherwise the raw
     * response body is handed to SsoAuthorizeResult for parsing.
     */
    public static SsoAuthorizeResult getSsoAuthorizeInfo(final RequestParam.Builder builder) {

        SsoAuthorizeResult result = null;
        if (builder != null) {
            builder.setHostCode(RequestParam.HOSTCODE_MAPI).setUrl("https://api.weibo.com/oauth2/sso_authorize");
            NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            IResponse response = netWorkManager.post(builder.build());
            if (response.isSuccessful()) {
                result = new SsoAuthorizeResult(response.getString());
            }
        }
        return result;
    }

    public static void token2Gsid(WeiboContext context, String token, GetGsidListener listener){
        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        AppConfig appConfig = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);

        RequestParam requestParam = new RequestParam.Builder()
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("access_token", token)
                .addGetParam("source", appConfig.getAppKey())
                .build();

        try {
            IResponse response = netWorkManager.get(requestParam);
            // A null response, a failed response or an empty body each give the listener null
            // before any JSON parsing is tried.
            if (response == null || !response.isSuccessful() || TextUtils.isEmpty(response.getString())) {
                listener.onGetGsid(null);
                return;
            }

            JSONObject json = new JSONObject(response.getString());
            // optJSONObject yields null when the reply has no "user" object. The JsonUserInfo is
            // built from whatever it returns.
            JsonUserInfo userInfo = new JsonUserInfo(json.optJSONObject("user"));

            // optString returns an empty string when "gsid" is absent, so the reported user can
            // carry an empty gsid rather than null.
            String gsid = json.optString("gsid");

            User user = new User();
            user.setUid(userInfo.getId());
            user.setGsid(gsid);
            user.setName(userInfo.getName());
            AvatarUserInfo avatarUserInfo = new AvatarUserInfo();
            avatarUserInfo.setAvatarUrl(userInfo.getProfileImageUrl());
            avatarUserInfo.setUser(user);

            listener.onGetGsid(avatarUserInfo);
        }
        catch (Throwable th) {
            LogUtils.i("ZGP", "error:" + th.toString());
            th.printStackTrace();
            listener.onGetGsid(null);
        }
    }

}
