/*
 * Sends an activity request to the server and applies what it answers. request checks privacy
 * consent and moves the work to a ConcurrentManager task. requestInner allows one run at a time
 * through the static isRunning flag and sends apkhash, hotfix_version and the last stored
 * acversion. It then saves the returned acversion per user, passes patchversion to HotFixManager
 * and shows any toast on the main thread.
 */
package com.sina.wbsupergroup.foundation.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.RobustApkHashUtils;
import com.sina.wbsupergroup.foundation.hotfix.patch.download.HotFixManager;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.PrivacyUtils;
import com.sina.weibo.wcff.utils.SharePrefManager;
import com.sina.weibo.wcff.utils.StaticInfo;

import org.json.JSONObject;

public class PushActiveHelper {

    /**
     * Volatile because the reset at the end of requestInner is made outside the lock and must be
     * seen by other pool threads.
     */
    private static volatile boolean isRunning = false;

    public static void request() {
        // Without privacy consent nothing is queued and no request is made.
        if (!PrivacyUtils.isPrivacyAgreed(Utils.getContext())) {
            return;
        }

        ConcurrentManager.getInsance().execute(() -> {
            requestInner();
        });
    }

    private static void requestInner() {
        // The check and the set share the class lock, so two tasks cannot both pass. A call made
        // while another run is in progress returns at once instead of waiting, so its request is
        // dropped.
        synchronized (PushActiveHelper.class) {
            if (isRunning) {
                return;
            } else {
                isRunning = true;
            }
        }

        User user = StaticInfo.getUser();
        // Preferences are kept per user: uid "123" gives the file "push_activie_123", and no user
        // gives "push_activie__default".
        String name = DEFAULT_UID_PREFIX;
        if (user != null) {
            name = user.getUid();
        }
        name = PUSH_SP_NAME + name;

        SharePrefManager pref = SharePrefManager.getInstance(Utils.getContext(), name);
        // The stored acversion, if any, is echoed back as the acversion GET parameter.
        String current = pref.getString(SP_KEY_ACVER, null);

        AppConfig config = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);

        // Although it is sent with post, every field set here goes as a GET parameter.
        RequestParam.Builder requestBuilder = new RequestParam.Builder(Utils.getContext())
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .addGetParam("apkhash", RobustApkHashUtils.readRobustApkHash(Utils.getContext()))
                .addGetParam("hotfix_version", config != null ? config.getVersionName() : null)
                .setUrl("https://app.example" + REQUEST_URL);

        if (!TextUtils.isEmpty(current)) {
            requestBuilder.addGetParam(FIELD_KEY, current);
        }

        JSONObject jsonObject = null;
        try {
            // Any failure, from the network call or from JSON parsing, is caught and ignored.
            // Steps already done stay done, for example a saved acversion, and isRunning is still
            // reset below.
            String response = AppCore.getInstance().getAppManager(NetWorkManager.class).post(requestBuilder.build()).getString();
            if (!TextUtils.isEmpty(response)) {
                jsonObject = new JSONObject(response);
                String acversion = jsonObject.optString(FIELD_KEY);
                // An empty or missing acversion keeps the value stored before.
                if (!TextUtils.isEmpty(acversion)) {
                    pref.putString(SP_KEY_ACVER, acversion);
                }
                // The patch version the server announces goes to the hot-fix check of the next start.
                if (jsonObject.has(FIELD_PATCH_VERSION)) {
                    // has is checked first because optInt returns 0 for a missing key, which would
                    // otherwise be passed on as a version.
                    HotFixManager.Companion.updateVersion(jsonObject.optInt(FIELD_PATCH_VERSION));
                }

                String toastMsg = jsonObject.optString(FIELD_TOAST);
                if (!TextUtils.isEmpty(toastMsg)) {
                    // Posted to the main looper because this code runs on a background thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        ToastUtilsNew.showToast(Utils.getContext(), toastMsg);
                    });
                }
            }
        } catch (Throwable e) {
        }
        // Reset after the try, so the next request can run whether this one succeeded or failed.
        isRunning = false;
    }

    private static final String PUSH_SP_NAME = "push_activie_";
    /**
     * acversion is both sent in the request and read back from the response under the same key.
     */
    private static final String FIELD_KEY = "acversion";
    private static final String FIELD_PATCH_VERSION = "patchversion";
    private static final String FIELD_TOAST = "toast";
    private static final String SP_KEY_ACVER = "sp_key_acversion";
    private static final String REQUEST_URL = "/remind/active";
    private static final String DEFAULT_UID_PREFIX = "_default";
}
