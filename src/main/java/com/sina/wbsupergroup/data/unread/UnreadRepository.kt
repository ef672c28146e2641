package com.sina.wbsupergroup.data.unread

import android.content.Context
import com.sina.wbsupergroup.foundation.NetConstants
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The message box's unread counts, as the server's remind/unread_count last gave them
 * (notice, mention_status, mention_cmt, comment, attitude and their sum, all).
 */
class UnreadRepository private constructor() {
    private val counts = ConcurrentHashMap<String, Int>()

    fun getAllUnreadNum(): Int {
        return counts["all"] ?: 0
    }

    /**
     * Asks the server for the unread counts and keeps them. Runs the request on the calling
     * thread; a failed request leaves the last counts as they were.
     */
    fun fetchUnreadCount(context: Context) {
        val param = RequestParam.Builder(context)
                .setHostCode(1007)
                .setUrl("https://api.example/" + NetConstants.REMIND_UNREAD_COUNT_URL)
                .build()
        val manager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
        val json = JSONObject(manager.get(param).getString())
        for (key in json.keys()) {
            val value = json.opt(key)
            if (value is Number) {
                counts[key] = value.toInt()
            }
        }
    }

    fun cancelPollingRemind() {
        UnreadPollTask.cancelPolling()
    }

    companion object {
        @Volatile
        private var instance: UnreadRepository? = null

        @JvmStatic
        fun getInstance(): UnreadRepository {
            return instance ?: synchronized(this) {
                instance ?: UnreadRepository().also { instance = it }
            }
        }
    }
}
