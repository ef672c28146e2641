/*
 * Sends a read mark for one item to the setread endpoint on a background thread, with params[0]
 * posted as mid and params[1] as type in the request body. Exceptions from the post are only
 * logged, and the task returns 0 on every path that returns.
 */
package com.sina.wbsupergroup.video.blackstream.task

import android.content.Context

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

class BlackStreamReportTask(val context: Context?) : ExtendedAsyncTask<String, Void?, Int>() {
    override fun doInBackground(vararg params: String?): Int {
        val netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
        netWorkManager?.let {
            val builder = RequestParam.Builder(context)
            builder.setUrl("https://chaohua.weibo.cn/operation/blacklight/setread")
            val requestParam = builder.addBodyParam("mid", params[0])
                    .addBodyParam("type", params[1])
                    .build()
            try {
                val response = it.post(requestParam)
                response.isSuccessful
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        return 0
    }
}
