/*
 * Loads each given background model's image as a Bitmap through Glide and stores each one in the
 * local cache through BgUtilUtils.cacheBgUtilImg as it arrives. doInBackground only starts the
 * loads and returns null right away. As a result, onPostExecute reports success to the callback
 * without waiting for any image to be saved.
 */
package com.sina.wbsupergroup.composer.task

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.composer.model.BgUtilItemModel
import com.sina.wbsupergroup.composer.utils.BgUtilUtils
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.GlideRequest

class BgUtilCacheTask(context: WeiboContext, callBack: CallBack<Void>?) : BaseBusinessTask<BgUtilItemModel?, Void?, Void?>(
        context, callBack) {

    override fun doInBackground(vararg backgroundModels: BgUtilItemModel?): Void? {
        val context = mRefrence.get()
        if (backgroundModels.size > 0) {
            for (model in backgroundModels) {
                // A new request is built for each model. Each target captures its own model, so
                // the cached file is keyed by that model's text size, color and url.
                val requestBuilder: GlideRequest<Bitmap> = GlideApp.with(context!!.activity)
                        .asBitmap()
                requestBuilder.load(model!!.url)
                        .into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                BgUtilUtils.cacheBgUtilImg(context.sourceContext, resource, model)

                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                // 不回收bitmap
                            }
                        })

            }
        }
        return null
    }

    override fun onPostExecute(aVoid: Void?) {
        mCallBack.onSuccess(aVoid)
    }
}
