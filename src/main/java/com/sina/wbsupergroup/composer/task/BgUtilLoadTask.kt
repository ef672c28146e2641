/*
 * Fetches the background image data from the server for an optional object id and passes the
 * parsed BgUtilLoadModel to the callback's onSuccess. Any failure in the request or in JSON
 * parsing is printed and swallowed. The callback then gets an empty default model instead of an
 * error.
 */
package com.sina.wbsupergroup.composer.task

import android.os.Bundle
import com.google.gson.Gson
import com.sina.wbsupergroup.composer.model.BgUtilLoadModel
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

class BgUtilLoadTask(context: WeiboContext, callBack: CallBack<BgUtilLoadModel?>?) : BaseBusinessTask<String?, Void?, BgUtilLoadModel?>(context, callBack) {
    override fun doInBackground(vararg strings: String?): BgUtilLoadModel? {
        val bundle = Bundle()
        // Only the first string is used. With no arguments, the request goes out without obj_id.
        if (strings.isNotEmpty()) {
            val objId = strings[0]
            bundle.putString("obj_id", objId)
        }
        val mgr = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
        val param = RequestParam.Builder()
                .setWeibiContext(mRefrence.get())
                .addGetParam(bundle)
                .setUrl("https://api.example/operation/publish/bgimg")
                .build()
        var bgUtilLoadModel: BgUtilLoadModel? = BgUtilLoadModel()
        try {
            val response = mgr.get(param)
            val gson = Gson()
            // Gson returns null for an empty body, and in that case the empty model built above is
            // kept.
            bgUtilLoadModel = gson.fromJson(response.string, BgUtilLoadModel::class.java) ?: bgUtilLoadModel
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return bgUtilLoadModel!!
    }

    override fun onPostExecute(bgUtilLoadModel: BgUtilLoadModel?) {
        mCallBack.onSuccess(bgUtilLoadModel)
    }
}
