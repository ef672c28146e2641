/*
 * Sends profile edits to the server and reads the active account's full user info, keeping the
 * local account copy in step with what the server returns. updateUserInfo builds and posts the
 * request, parses the reply's userInfo object and passes it to updateLocalUserInfo before
 * returning it. loadUserInfo only asks the account manager. Both public methods turn exceptions
 * into a null result instead of throwing.
 */
package com.sina.wbsupergroup.card.profile

import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.storage.StorageManager
import org.json.JSONObject
import java.io.File

class UserInfoRepository {

    // 静态内部类单例
    companion object {
        /**
         * Created on first access; lazy synchronizes initialization by default, so all callers
         * share one repository.
         */
        val instance: UserInfoRepository by lazy { UserInfoRepository() }
    }

    /**
     * Does nothing unless both managers are present. The active user's name and screen_name are
     * copied from the fresh info and the account is re-saved. The full info is then set on the
     * account manager and stored under the account/full_user_info keys, even when there is no
     * active user.
     */
    private fun updateLocalUserInfo(
        accountManager: AccountManager?,
        info: JsonUserInfo,
        storageManager: StorageManager?
    ) {
        if (accountManager != null && storageManager != null) {
            val activeUser = accountManager.activeUser
            if (activeUser != null) {
                activeUser.name = info.name
                activeUser.screen_name = info.screen_name
                accountManager.updateActiveUser(activeUser)
            }
            accountManager.setActiveFullUserInfo(info)
            storageManager.save(
                info,
                activeUser,
                "account",
                "full_user_info",
                StorageManager.STRATEGY.KEEP
            )
        }
    }

    /**
     * Returns the server's updated user, or null when the picture file is missing, there is no
     * network manager or reply, the reply has no userInfo object, or anything throws. editType
     * picks the extra field: 2 sends editInfo as gender, 3 sends it as description, and 1 treats
     * it as a path and uploads that file as a JPEG. Any other value sends only edit_type.
     */
    suspend fun updateUserInfo(
        context: WeiboContext?, editType: String, editInfo: String,
        netManager: NetWorkManager?, accountManager: AccountManager?, storageManager: StorageManager?
    ): JsonUserInfo? {
        try {
            val builder = RequestParam.Builder(context?.activity)
            builder.setHostCode(RequestParam.HOSTCODE_MAPI)
            builder.setUrl("https://chaohua.weibo.cn/operation/updateprofile")
            builder.addBodyParam("edit_type", editType)
            when (editType) {
                "2" -> builder.addBodyParam("gender", editInfo)
                "3" -> builder.addBodyParam("description", editInfo)
                "1" -> {
                    val file = File(editInfo)
                    if (!file.exists()) {
                        return null
                    }
                    builder.addBodyParam("pic", file, "image/jpeg")
                }
            }
            val param = builder.build()
            val response = netManager?.post(param)
            return if (response != null && !response.string.isNullOrEmpty()) {
                val jsonObject = JSONObject(response.string)
                val userInfoJson = jsonObject.optJSONObject("userInfo")
                if (userInfoJson != null) {
                    val userInfo = JsonUserInfo(userInfoJson)
                    updateLocalUserInfo(accountManager, userInfo, storageManager)
                    userInfo
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * isNet is passed straight through; a null manager or any exception gives null.
     */
    suspend fun loadUserInfo(accountManager: AccountManager?, isNet: Boolean): JsonUserInfo? {
        return try {
            accountManager?.getFullActiveUser(isNet)
        } catch (e: Exception) {
            null
        }
    }
}
