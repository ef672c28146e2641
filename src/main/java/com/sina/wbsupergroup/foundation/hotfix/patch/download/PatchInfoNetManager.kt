/*
 * Builds and sends the GET request that asks the server whether a patch exists for this app build.
 * The query holds the app's patch hash and app configuration values from AppConfig plus the device
 * id. Depending on the account type, it also holds a truncated device id and a check token. When
 * there is an active user, it adds their uid, a sign computed from that uid, and their gsid. The
 * raw response body is returned for the caller to parse, for example with
 * PatchTaskInfo.convertTasksInfo.
 */
package com.sina.wbsupergroup.foundation.hotfix.patch.download

import android.os.Bundle
import android.text.TextUtils
import com.meituan.robust.RobustApkHashUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.IResponse
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.security.SecurityManager
import com.sina.weibo.wcff.utils.DevicePrivateInfo

class PatchInfoNetManager {
    companion object {
        private val TAG = PatchInfoNetManager::class.java.simpleName

        /**
         * Returns the body string only for a successful response. Returns null for a
         * non-successful response and for any Throwable raised while building or sending the
         * request.
         */
        fun requestTaskInfo(): String? {
            try {
                val netWorkManager: NetWorkManager? =
                    AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                val config: AppConfig =
                    AppCore.getInstance().getAppManager(ConfigManager::class.java)
                        .getConfig(ConfigManager.TYPE_APP) as AppConfig
                // Every parameter is added with addGetParam, so all values travel in the query
                // string.
                val params = Bundle()
                params.putString("apkhash", RobustApkHashUtils.readRobustApkHash(Utils.getContext()))
                params.putString("from", config.getFrom())
                params.putString("wm", config.getWM())
                params.putString("imei", config.imei)
                params.putString("hotfix_version", config.getVersionName())
                params.putString("networktype", config.getNetworkType())
                params.putString("device_id", DevicePrivateInfo.getDeviceId())
                val accountManager: AccountManager =
                    AppCore.getInstance().getAppManager(AccountManager::class.java)
                val securityManager =
                    AppCore.getInstance().getAppManager(SecurityManager::class.java)
                // Each branch adds its own parameters and also picks the user whose credentials
                // are added below. Account type 1 uses the active user's uid for the check token.
                // Type 2 adds no did and no check token. Any other type signs the check token with
                // an empty uid.
                val user: User? = when (accountManager.accountType) {
                    1 -> {
                        val currentUser: User = accountManager.activeUser
                        val did = config.did
                        val didSub: String = if (!TextUtils.isEmpty(did)) {
                            // Keeps only the first 32 characters of did. An empty did becomes an
                            // empty string, and that empty value is still sent and used for the
                            // check token.
                            did.substring(0, 32)
                        } else {
                            ""
                        }
                        params.putString("did", didSub)
                        params.putString(
                            "checktoken",
                            securityManager.generateCheckToken(currentUser.uid, didSub)
                        )

                        currentUser
                    }
                    2 -> {
                        val currentUser: User? = accountManager.activeUser
                        currentUser
                    }
                    else -> {
                        // This branch also takes the active user when one exists. So uid, s and
                        // gsid can be sent even though the check token was built without a uid.
                        val didSub: String
                        val currentUser: User? = accountManager.activeUser
                        val did = config.did
                        didSub = if (!TextUtils.isEmpty(did)) {
                            did.substring(0, 32)
                        } else {
                            ""
                        }
                        params.putString("did", didSub)
                        params.putString(
                            "checktoken",
                            securityManager.generateCheckToken("", didSub)
                        )
                        currentUser
                    }
                }


                // With no user, the request carries no uid, s or gsid.
                if (user != null) {
                    val sign: String? = securityManager.calculateSign(user.uid)
                    params.putString("uid", user.uid)
                    params.putString("s", sign)
                    params.putString("gsid", user.gsid)
                }
                val url = StringBuilder("https://patch-server.example/remind/patch")
                val response: IResponse? = netWorkManager?.get(
                    RequestParam.Builder()
                        .setUrl(url.toString())
                        .addGetParam(params)
                        .build()
                )
                // If netWorkManager or response is null, the !! throws. The catch block below then
                // turns that into a null result.
                if (response!!.isSuccessful()) {
                    return response.getString()
                }
            } catch (e: Throwable) {
                // Only the message is logged. The caller cannot tell a failure apart from a
                // non-successful response, because both give null.
                LogUtils.e(TAG, "request patch error " + e.message)
                return null
            }
            return null
        }
    }
}
