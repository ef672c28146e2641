/*
 * Background task that fetches recommended videos from a content-list endpoint and passes the
 * parsed VideoRecommendData to a callback on the main thread. The params are read in order as oid,
 * since_id, mid, count and an add flag. If the network manager is missing, the response fails, the
 * code is wrong or an exception occurs, the task ends without calling the callback.
 */
package com.sina.wbsupergroup.video.detail.task

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.video.detail.model.VideoRecommendData
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class VideoDetailLoadRecommendTask(
    val context: WeiboContext,
    callback: CallBack<VideoRecommendData>
) : ExtendedAsyncTask<String?, Void, Unit>() {
    val callBack: CallBack<VideoRecommendData> = callback
    protected override fun doInBackground(vararg params: String?) {
        val netWorkManager =
            AppCore.getInstance().getAppManager<NetWorkManager>(NetWorkManager::class.java)
        if (netWorkManager == null) {
            return
        }
        val builder = RequestParam.Builder().setWeibiContext(context)
        builder.setUrl("https://api.example/video/contentlist")
        // params needs at least five entries: indexes 0 to 3 are read here, outside the try block,
        // and index 4 is read inside it.
        val requestParam = builder
                .addGetParam("oid", params[0])
                .addGetParam("since_id", params[1])
                .addGetParam("mid", params[2])
                .addGetParam("count", params[3])
                .build()
        try {
            val iResponse = netWorkManager.get(requestParam)
            if (!iResponse.isSuccessful) {
                return
            }
            val jsonObject = JSONObject(iResponse.string)
            val data = jsonObject.optString("data")
            // Only the string code 100000 lets parsing continue; any other code ends the task with
            // no callback.
            if (!jsonObject.optString("code").equals("100000") || data == null) {
                return
            }
            val videoRecommendData = VideoRecommendData(jsonObject.optJSONObject("data"))
            // Only params[4] equal to "1" sets the add flag; any other value, including null,
            // gives false.
            videoRecommendData.setIsAdd(params[4].equals("1"))
            // onSuccess is posted to the main thread, so it may update views.
            Handler(Looper.getMainLooper()).post { callBack.onSuccess(videoRecommendData) }
        } catch (throwable: Throwable) {
            // Network and parsing exceptions are printed and swallowed, so the callback gets
            // neither a success nor an error.
            throwable.printStackTrace()
        }
    }
}
