/*
 * Background task that writes raw image bytes to a path through SdkUtils.saveJpegFile. It passes
 * the boolean outcome to onSuccess, so a failed write arrives as onSuccess(false).
 */
package com.sina.wbsupergroup.sdk

import android.content.Context
import android.text.TextUtils
import com.sina.wbsupergroup.foundation.business.base.BaseTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack

class SavePicTask(context: Context, private val mImageData: ByteArray?, private val mFilePath: String, callBack: CallBack<Boolean>)
    : BaseTask<String, Void, Boolean>(context, callBack) {

    init {
        mCallBack = callBack
    }

    override fun doInBackground(vararg strings: String?): Boolean {
        var res = false
        // An empty path, null data or zero-length data skips the write and reports false.
        if (!TextUtils.isEmpty(mFilePath) && mImageData != null && mImageData.isNotEmpty()) {
            res = SdkUtils.saveJpegFile(mImageData, mFilePath)
        }
        return res
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        mCallBack?.onSuccess(aBoolean)
    }
}
