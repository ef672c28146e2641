/*
 * Builds, but does not send, the request parameters for a guest login. The host code depends on
 * whether the app config has an smid. The request carries the device name and a signature computed
 * from the device id, plus a fingerprint and a key hash computed for the running package. When the
 * active user has a gsid, it is also attached as "sub".
 */
package com.sina.weibo.wcff.account.request;

import android.text.TextUtils;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.AidTask;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.DevicePrivateInfo;

/**
 * 获取登录所需的request param
 */
public class LoginHelper {
    public static RequestParam getVisitorLoginParams() {
        RequestParam.Builder builder = new RequestParam.Builder();

        ConfigManager configManager = AppCore.getInstance().getAppManager(ConfigManager.class);
        AppConfig config = configManager.getConfig(ConfigManager.TYPE_APP);
        String smid = config.getSmid();
        // When smid is non-empty, the default host code is used and smid is added to the query.
        // Otherwise the MAPI host code is used. Both branches set the same URL.
        if(!TextUtils.isEmpty(smid)) {
            builder.setHostCode(RequestParam.HOSTCODE_DEFAULT);
            builder.setUrl("https://api.weibo.cn/2/guest/login");
            builder.addGetParam("smid", smid);
        } else {
            builder.setHostCode(RequestParam.HOSTCODE_MAPI);
            builder.setUrl("https://api.weibo.cn/2/guest/login");
        }
        builder.disableCheckUserValid();

        String deviceId = DevicePrivateInfo.getDeviceId();
        builder.addGetParam("device_name", DeviceInfo.getDeviceName());
        com.sina.weibo.wcff.security.SecurityManager securityManager =
                AppCore.getInstance().getAppManager(com.sina.weibo.wcff.security.SecurityManager.class);
        // The value to sign falls back to an empty string when there is no device id. A non-empty
        // id must be at least 32 characters long, because substring(0, 32) throws otherwise, and
        // only those first 32 characters are signed.
        String deviceToCalcDs = "";
        if(!TextUtils.isEmpty(deviceId)) {
            deviceToCalcDs = deviceId.substring(0, 32);
        }
        String calculateSign = securityManager.calculateSign(deviceToCalcDs);
        builder.addGetParam("ds", calculateSign);
        builder.addGetParam("entity_type", (short) 3);
        // The real package name is used only to compute key_hash. The packagename parameter below
        // is a fixed string.
        String packageName = Utils.getContext().getPackageName();
        String mKeyHash = AidTask.getInstance().getSign(Utils.getContext(), packageName);
        String mfp = AidTask.getInstance().getMfp(Utils.getContext());
        builder.addGetParam("mfp", mfp);
        builder.addGetParam("packagename", "com.sina.weibo");
        builder.addGetParam("key_hash", mKeyHash);

        // "sub" is added only when the account manager, its active user and that user's gsid are
        // all present. If any of them is missing, the parameter is simply left out.
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        if(accountManager != null) {
            User user = accountManager.getActiveUser();
            if(user != null) {
                String gsid = user.getGsid();
                if(!TextUtils.isEmpty(gsid)) {
                    builder.addGetParam("sub", gsid);
                }
            }
        }
        return builder.build();
    }
}
