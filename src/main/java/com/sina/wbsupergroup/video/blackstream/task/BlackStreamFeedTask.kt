/*
 * Fetches a page of up to ten feed items on a background thread and turns the reply into a
 * BlackStreamDataModel. doInBackground reads params[0] as the oid and params[1] as the since_id.
 * It checks the network first, then sends a GET request through the app's NetWorkManager. All
 * results and failures reach the NetCallback from the worker thread. getJson separately reads an
 * assets file into one string.
 */
package com.sina.wbsupergroup.video.blackstream.task

import android.content.Context

import com.sina.wbsupergroup.video.blackstream.common.BlackStreamContract
import com.sina.wbsupergroup.video.blackstream.model.BlackStreamDataModel
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.utils.NetUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONObject

/**
 * Description:
 * 拉取10条feed
 */
class BlackStreamFeedTask(val context: Context, val callback: BlackStreamContract.NetCallback<BlackStreamDataModel>) : ExtendedAsyncTask<String, Void?, BlackStreamDataModel>() {

    fun getJson(fileName: String, context: Context): String {
        //将json数据变成字符串
        val stringBuilder = StringBuilder()
        try {
            //获取assets资源管理器
            val assetManager = context.assets
            //通过管理器打开文件并读取
            val bf = BufferedReader(InputStreamReader(
                    assetManager.open(fileName)))
            // use closes the reader, and with it the asset stream, whether the loop ends or
            // readLine throws; an IOException is then logged and the text appended so far is
            // returned, which is empty if open itself failed.
            bf.use {
                var line: String?
                while (true) {
                    line = bf.readLine()
                    if (line == null)
                        break
                    // readLine strips line endings, so the lines are joined with no separators.
                    stringBuilder.append(line)
                }
            }


        } catch (e: IOException) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }

    override fun doInBackground(vararg params: String?): BlackStreamDataModel {

        var dataModel = BlackStreamDataModel()
        // When offline only netError fires; finish is not called and an empty model is returned.
        if (!NetUtils.isNetworkAvalible(context)) {
            callback.netError()
            return dataModel
        }

        val netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
        netWorkManager?.let {
            val builder = RequestParam.Builder(context)
            builder.setUrl("https://chaohua.weibo.cn/operation/blacklight/getfeed")
            val requestParam = builder.addGetParam("oid", params[0])
                    .addGetParam("since_id", params[1]).addGetParam("count", 10)
                    .build()
            try {
                val response = it.get(requestParam)
                if (response.isSuccessful) {
                    val jsonObject = JSONObject(response.string)
                    val data = jsonObject.optString("data")
                    val code = jsonObject.optString("code")
                    // Any other code, or an unsuccessful response, leaves the empty model in place
                    // for finish.
                    if (code == "100000" && data != null) {
                        dataModel = BlackStreamDataModel(data.toString())
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // After error, control still falls through, so finish is also called with the
                // empty model.
                callback.error()
            }
        }
        callback.finish(dataModel)
        return dataModel
    }
}
