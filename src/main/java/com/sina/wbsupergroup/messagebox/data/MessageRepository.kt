/*
 * Combines a local and a remote MessageSource behind one entry point. getMessages returns the
 * local result when it reports success and otherwise asks the remote source, while fetchMessages
 * always asks the remote source. In both paths a successful remote result is passed to the local
 * source's saveMessages under the same msgType and sinceId; loadType is not part of that save.
 * getInstance lazily builds one shared repository.
 */
package com.sina.wbsupergroup.messagebox.data

import android.content.Context

import com.sina.wbsupergroup.data.Result
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager

class MessageRepository(private val localSource: MessageSource, private val remoteSource: MessageSource) {

    /**
     * Returns the locally stored messages if available, otherwise loads them remotely and stores them locally.
     */
    suspend fun getMessages(
        msgType: String, sinceId: String, loadType: String?, context: Context
    ): Result<MessageResult> {
        val cachedMessages = localSource.getMessages(msgType, sinceId, loadType, context)
        return if (cachedMessages.isSuccess) {
            return cachedMessages
        } else {
            // Reached only when the local read did not succeed; a failed remote result is returned
            // unchanged and nothing is saved.
            val newMessages = remoteSource.getMessages(msgType, sinceId, loadType, context)
            if (newMessages.isSuccess) {
                localSource.saveMessages(msgType, sinceId, newMessages.getOrNull())
            }
            newMessages
        }
    }

    /**
     * Skips the local read entirely, so the caller always gets the remote answer, for example on a
     * refresh.
     */
    suspend fun fetchMessages(
        msgType: String, sinceId: String, loadType: String?, context: Context
    ): Result<MessageResult> {
        val newMessages = remoteSource.getMessages(msgType, sinceId, loadType, context)
        if (newMessages.isSuccess) {
            localSource.saveMessages(msgType, sinceId, newMessages.getOrNull())
        }
        return newMessages
    }


    companion object {
        @Volatile
        private var instance: MessageRepository? = null

        @JvmStatic
        fun getInstance(): MessageRepository {
            // Double-checked locking: the unlocked read skips the lock once built, the second
            // check inside synchronized stops two threads from both building, and @Volatile makes
            // the published instance visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: run {
                    val local = LocalMessageSource()
                    // The NetWorkManager comes from AppCore's manager registry and is cast, so it
                    // must be registered before the first call.
                    val remote = RemoteMessageSource(
                        (AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                                as NetWorkManager)
                    )
                    val repository = MessageRepository(local, remote)
                    instance = repository
                    repository
                }
            }
        }
    }
}
