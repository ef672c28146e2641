/*
 * Posts an optional message id to the comment-privacy endpoint in the background, then hands a
 * ComposerCheckModel or null to the listener on the main thread. doInBackground turns an empty
 * body, any code other than "100000", or any thrown error into null. So onFinish must treat null
 * as "no usable answer". On success the "response" object is wrapped in ComposerCheckModel, which
 * maps its fields in initFromJsonObject.
 */
package com.sina.wbsupergroup.composer.page.task

import android.os.Bundle
import android.text.TextUtils

import com.google.gson.Gson
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.model.JsonDataObject
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

import org.json.JSONObject

class CheckComposerPermissionTask(private val mContext: WeiboContext,
                                  private val mListener: OnCheckComposerPermissionListener) :
        ExtendedAsyncTask<Any, Void,
                CheckComposerPermissionTask.ComposerCheckModel>() {

    override fun doInBackground(vararg params: Any): ComposerCheckModel? {
        try {
            val getParamsBundle = Bundle()
            // Only the first argument is read, and it must be a String. Any other type throws
            // ClassCastException, which the catch below turns into a null result.
            if (params.isNotEmpty()) {
                getParamsBundle.putString("mid", params[0] as String)
            }
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(
                    RequestParam.Builder().setWeibiContext(mContext)
                            .setUrl("https://chaohua.weibo.cn/operation/statuses/commentprivacy")
                            .addBodyParam(getParamsBundle).build())
            val responseData = response.string
            if (TextUtils.isEmpty(responseData)) {
                return null
            }

            val jsonObject = JSONObject(responseData)
            // When "code" is absent, optString cannot equal "100000", so a missing code is handled
            // like a failure.
            if (jsonObject.optString("code") != "100000") {
                return null
            }
            // If "response" is absent, this is null and fails the constructor's non-null parameter
            // check. The throw is caught and the task yields null.
            val responseObj = jsonObject.optJSONObject("response")
            val gson = Gson()
            return ComposerCheckModel(responseObj)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return null
    }

    override fun onPostExecute(composerCheckModel: ComposerCheckModel?) {
        super.onPostExecute(composerCheckModel)
        // This runs on the main thread and is called whether or not the request succeeded.
        this.mListener.onFinish(composerCheckModel)
    }

    interface OnCheckComposerPermissionListener {
        fun onFinish(composerCheckModel: ComposerCheckModel?)
    }

    /**
     * Being inner, each model keeps a reference to the task that built it.
     */
    inner class ComposerCheckModel(jsonObj: JSONObject) : JsonDataObject(jsonObj) {
        var actionModel: ActionModel? = null
        var isAllow_comment: Boolean = false
        var relation: Int = 0
        var comment_privilege: Int = 0
        var isPic_cmt_in: Boolean = false

        /**
         * The opt* calls leave missing keys at false or 0. actionModel stays null when "act" is
         * absent.
         */
        override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
            isAllow_comment = jsonObj.optBoolean("allow_comment")
            relation = jsonObj.optInt("relation")
            comment_privilege = jsonObj.optInt("comment_privilege")
            isPic_cmt_in = jsonObj.optBoolean("pic_cmt_in")
            val act = jsonObj.optJSONObject("act")
            if (act != null) {
                this.actionModel = ActionModel(act)
            }

            return this
        }
    }
}
