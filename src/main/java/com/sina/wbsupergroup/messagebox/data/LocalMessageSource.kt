/*
 * Caches message results in an in-memory map keyed by message type plus since id. A lookup returns
 * a success Result when a value is stored, and a failure Result otherwise.
 */
package com.sina.wbsupergroup.messagebox.data

import android.content.Context

import com.sina.wbsupergroup.data.Result

class LocalMessageSource: MessageSource {
    private val memoryCache = mutableMapOf<Int, MessageResult?>()
    override suspend fun getMessages(
            msgType: String,
            sinceId: String,
            loadType: String?,
            context: Context
    ): Result<MessageResult> {
        // Plain concatenation means "ab" with "c" and "a" with "bc" share one entry.
        val key = (msgType + sinceId).hashCode()
        // A stored null is treated as missing and also yields the failure.
        return memoryCache[key]?.let {
            Result.success(it)
        } ?: run {
            Result.failure(Throwable("is null"))
        }
    }

    override suspend fun saveMessages(msgType: String, sinceId: String, messageResult: MessageResult?) {
        val key = (msgType + sinceId).hashCode()
        memoryCache[key] = messageResult
    }
}
