/*
 * Fetches message pages over the network by building a GET request with msg_type, since_id and an
 * optional load_type. It bridges NetWorkManager's callback-based getAsync into a suspend function.
 */
package com.sina.wbsupergroup.messagebox.data

import android.content.Context

import com.sina.wbsupergroup.data.Result
import com.sina.weibo.wcff.network.IResult
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RemoteMessageSource(private val chaohuaService: NetWorkManager) : MessageSource {

    override suspend fun getMessages(msgType: String, sinceId: String, loadType: String?, context: Context): Result<MessageResult> {
        // suspendCoroutine keeps the caller suspended until one callback resumes it. It ignores
        // cancellation, and a second resume would throw IllegalStateException.
        return suspendCoroutine { continuation ->
            val paramBuilder = RequestParam.Builder(context)
            paramBuilder.setHostCode(RequestParam.HOSTCODE_MAPI)
            paramBuilder.setUrl("https://api.example" + MB_REQUEST_URL)
            paramBuilder.addGetParam("msg_type", msgType)
            paramBuilder.addGetParam("since_id", sinceId)
            // load_type is sent only for a non-empty value; null and "" both omit it.
            if (!loadType.isNullOrEmpty()) {
                paramBuilder.addGetParam("load_type", loadType)
            }
            val param = paramBuilder.build()
            chaohuaService.getAsync(param, object : IResult<MessageResult> {
                override fun onResponse(t: MessageResult) {
                    continuation.resume(Result.success(t))
                }

                override fun onFailure(e: Throwable?) {
                    // The Throwable may be null and is wrapped as-is into the failure result.
                    continuation.resume(Result.failure(e))
                }
            })

        }
    }

    override suspend fun saveMessages(msgType: String, sinceId: String, messageResult: MessageResult?) {
        TODO("Not yet implemented")
    }

    companion object {
        private const val MB_REQUEST_URL = "/messageflow"
    }
}
