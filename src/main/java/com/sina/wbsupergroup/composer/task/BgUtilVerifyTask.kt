/*
 * Sends a piece of text to the server as the text_bg parameter for a sensitivity check and passes
 * the parsed BgUtilVerifyModel to the callback's onSuccess. Unlike the load task, it has no
 * default model. The result is null when the context reference is gone, when the request or
 * parsing throws, or when the body parses to null, so callers must handle a null result.
 */
package com.sina.wbsupergroup.composer.task

import android.os.Bundle
import com.google.gson.Gson
import com.sina.wbsupergroup.composer.model.BgUtilVerifyModel
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

class BgUtilVerifyTask(context: WeiboContext, callBack: CallBack<BgUtilVerifyModel?>?) : BaseBusinessTask<String, Void, BgUtilVerifyModel>(context, callBack) {

    override fun doInBackground(vararg params: String): BgUtilVerifyModel? {
        val context = mRefrence.get()
        if (context != null) {
            val bundle = Bundle()
            // Only params[0] is sent. Extra arguments are ignored, and no arguments means no
            // text_bg parameter.
            if (params.isNotEmpty()) {
                val desc = params[0]
                bundle.putString("text_bg", desc)
            }
            val mgr = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
            val param = RequestParam.Builder()
                    .setWeibiContext(context)
                    .setUrl("https://api.example/operation/publish/checksensitive")
                    .addGetParam(bundle)
                    .build()
            try {
                val response = mgr.get(param)
                val gson = Gson()
                return gson.fromJson(response.string, BgUtilVerifyModel::class.java)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        return null
    }

    override fun onPostExecute(data: BgUtilVerifyModel?) {
        mCallBack.onSuccess(data)
    }
}
