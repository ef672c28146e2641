package com.sina.wbsupergroup.composer.task

import android.os.Bundle
import android.text.TextUtils

import com.sina.wbsupergroup.composer.common.NetConstants
import com.sina.wbsupergroup.composer.interfaces.ComposerCommonCallback
import com.sina.wbsupergroup.composer.model.CommonDataModel
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

import org.json.JSONObject

/**
 * Loads the composer's sections and tip for the super topic being posted to; the callback gets
 * them on the main thread, and nothing when the request fails.
 */
class ComposerCommonTask(
    private val context: WeiboContext,
    private val superTopicId: String,
    private val sgExtparams: String,
    private val extparams: String,
    private val uid: String?,
    private val lcardId: String,
    private val callback: ComposerCommonCallback
) : ExtendedAsyncTask<Void, Void, CommonDataModel>() {

    fun startTask() {
        setmParams()
        ConcurrentManager.getInsance().execute(this)
    }

    override fun doInBackground(vararg params: Void): CommonDataModel? {
        try {
            val bundle = Bundle()
            bundle.putString("containerid", superTopicId)
            bundle.putString("sg_extparams", sgExtparams)
            bundle.putString("extparams", extparams)
            bundle.putString("uid", uid ?: "")
            bundle.putString("lcardid", lcardId)
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).get(
                RequestParam.Builder().setWeibiContext(context)
                    .setUrl("https://chaohua.weibo.cn" + NetConstants.COMPOSER_COMMON)
                    .addGetParam(bundle).build())
            val responseData = response.string
            if (TextUtils.isEmpty(responseData)) {
                return null
            }
            val jsonObject = JSONObject(responseData)
            if (jsonObject.optString("code") != "100000" || jsonObject.optJSONObject("section") == null) {
                return null
            }
            return CommonDataModel().initFromJsonObject(jsonObject) as CommonDataModel
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: CommonDataModel?) {
        super.onPostExecute(result)
        if (result != null) {
            callback.handleCommonData(result)
        }
    }
}
