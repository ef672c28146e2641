/*
 * Handles share requests from the Weibo SDK and replies to the calling app. fetchIntent checks the
 * flag and caller package, then unpacks a WeiboMultiMessage. It turns the text, video, image list
 * or raw image bytes into PicInfo values and passes them to a ThirdAppSharedListener; raw bytes
 * are first written to a temp JPEG by SavePicTask. The send*Response methods strip payload keys
 * from the bundle and start the caller's SDK activity with code 0 for ok, 1 for cancel or 2 for
 * error. Cancel and error replies also schedule ComposerDeleteResTask.
 */
package com.sina.wbsupergroup.sdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.sdk.api.WeiboMultiMessage
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.model.PicInfo
import java.io.File

object SDKShareHelper {

    /**
     * Each response method strips this bundle key along with the message payload keys.
     */
    const val WEIBO_TAGET_ACTIVITY = "WEIBO_TAGET_ACTIVITY"

    /**
     * Removes the payload keys in place. The bundle must not be null, because the !! throws on
     * null.
     */
    fun clearThirdAppObjectBundle(bundle: Bundle?) {
        bundle!!.remove("_weibo_message_text")
        bundle.remove("_weibo_message_image")
        bundle.remove("_weibo_message_media")
    }

    /**
     * Returns true when the request is consumed here: either the package check failed, or raw
     * image bytes are being saved in the background. Returns false when the intent is not from the
     * SDK or the command is unknown. It also returns false after the listener was called directly
     * or a check-args error was sent.
     */
    fun fetchIntent(
            activity: Activity,
            intent: Intent,
            isLogin: Boolean,
            listener: ThirdAppSharedListener?): Boolean {
        val message: WeiboMultiMessage = WeiboMultiMessage()
        if (SdkUtils.isFromSdk(intent)){

            // An empty caller package fails the check. The error reply and finish happen only when
            // logged in, but true is returned either way.
            if (!SdkUtils.checkArgs(SdkUtils.getPackageName(intent.extras))){
                if(isLogin){
                    sendSdkErrorResponse(activity, intent.extras, "auth faild!!!!")
                    activity.finish()
                }
                return true
            }

            // Command type 1 is a share request. A missing key reads as -1 and falls to the else
            // branch.
            when(SdkUtils.getCommandTye(intent.extras)){
                1 ->{
                    val extras = intent.extras
                    if (extras == null) {
                        sendSdkErrorResponse(activity, intent.extras, "bundle is null!!!!")
                    }
                    message.toObject(extras)
                    // A null listener also lands in the check-args error branch.
                    if (message.checkArgs() && listener != null) {
                        val picList: ArrayList<PicInfo> = ArrayList()
                        // Text becomes an empty string only when there is no text object.
                        val text: String? = if (message.textObject != null) message.textObject!!.text else ""
                        var videoInfo: PicInfo? = null
                        // Only one source is used: video before the image list, and the image list
                        // before single image data. A video without a path gives no video info.
                        if (message.videoSourceObject != null) {
                            val videoPath = message.videoSourceObject!!.videoPath
                            if (videoPath != null) {
                                videoInfo = PicInfo().also {
                                    if (message.videoSourceObject!!.coverPath != null) {
                                        it.turmbPath = message.videoSourceObject!!.coverPath!!.path
                                    }
                                    it.originalPath = videoPath.path
                                    it.duration = message.videoSourceObject!!.during
                                }
                            }
                        } else if (message.multiImageObject != null) {
                            // Each URI's path serves as both the original path and the thumbnail
                            // path.
                            val tempUriList = message.multiImageObject!!.imageList
                            if (tempUriList != null) {
                                for (uri in tempUriList) {
                                    picList.add(PicInfo().apply {
                                        originalPath = uri!!.path
                                        turmbPath = uri.path
                                    })
                                }
                            }
                        } else if (message.imageObject != null) {
                            val imageData = message.imageObject!!.imageData
                            if (imageData != null) {
                                val picList: ArrayList<PicInfo> = ArrayList()
                                // The file name is fixed, so each share overwrites the last temp
                                // picture.
                                val cacheFilePath = activity.getExternalFilesDir(null).toString() + "/.composerTem/_tempPic.jpg"
                                val file = File(cacheFilePath)
                                file.mkdirs()
                                if (file.exists()) {
                                    file.delete()
                                }
                                // The listener is called from the save callback, so this method
                                // returns true right away. A failed or false save sends an error
                                // reply instead.
                                ConcurrentManager.getInsance().execute(SavePicTask(activity, imageData, cacheFilePath, object : CallBack<Boolean> {
                                    override fun onCancelled() {
                                    }

                                    override fun onError(error: Throwable) {
                                        sendSdkErrorResponse(activity, intent.extras, "save pic failed!!!!")
                                    }

                                    override fun onSuccess(result: Boolean?) {
                                        if (result!!) {
                                            val picInfo = PicInfo()
                                            picInfo.originalPath = cacheFilePath
                                            picInfo.turmbPath = cacheFilePath
                                            picList.add(picInfo)
                                            listener.onThirdAppShared(text, picList, null)
                                        } else {
                                            sendSdkErrorResponse(activity, intent.extras, "save pic failed!!!!")
                                        }
                                    }

                                    override fun onStart() {
                                    }

                                }))
                                return true
                            }
                        }
                        // For video the picture list is empty; for an image list the video info is
                        // null.
                        listener.onThirdAppShared(text, picList, videoInfo)
                    }else{
                        sendSdkErrorResponse(activity, intent.extras, "check args false!!!!")
                    }
                }
                else -> {
                    if(isLogin){
                        sendSdkErrorResponse(activity, intent.extras, "error unknown!!!!")
                        activity.finish()
                    }
                }
            }

        }
        return false
    }

    /**
     * Returns without sending if the bundle is null or has no caller package, after clearing its
     * keys. Otherwise it sends code 1 and schedules temp clean-up.
     */
    fun sendSdkCancleResponse(activity: Activity, bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        clearThirdAppObjectBundle(bundle)
        bundle.remove(WEIBO_TAGET_ACTIVITY)
        if (TextUtils.isEmpty(SdkUtils.getPackageName(bundle))) {
            return
        }
        val start = Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
        start.flags = (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val pkgName = SdkUtils.getPackageName(bundle)
        start.setPackage(pkgName)
        start.putExtra("_weibo_appPackage", activity.packageName)
        start.putExtra("_weibo_resp_errcode", 1)
        start.putExtra("_weibo_resp_errstr", "send cancel!!!")
        try {
            // If the caller has no matching activity, the exception is swallowed and clean-up
            // still runs.
            activity.startActivityForResult(start, 765)
        } catch (e: ActivityNotFoundException) {

        }
        deleteShareRes()
    }

    /**
     * Builds the intent before stripping keys and checking the package. A null bundle or an empty
     * package returns without sending or cleaning up. Otherwise it sends code 2 with msg.
     */
    fun sendSdkErrorResponse(activity: Activity, bundle: Bundle?, msg: String?){
        val start = Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
        start.flags = (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        start.setPackage(SdkUtils.getPackageName(bundle))
        if (bundle != null) {
            clearThirdAppObjectBundle(bundle)
        }
        bundle?.remove(WEIBO_TAGET_ACTIVITY)
        if(TextUtils.isEmpty(if (bundle != null) SdkUtils.getPackageName(bundle) else null)){
            return
        }
        start.putExtra("_weibo_appPackage", activity.packageName)
        start.putExtra("_weibo_resp_errcode", 2)
        start.putExtra("_weibo_resp_errstr", msg)
        try {
            activity.startActivityForResult(start, 765)
        }catch (e: ActivityNotFoundException){
            
        }
        deleteShareRes()
    }

    /**
     * Sends code 0. Unlike cancel and error, it does not schedule temp folder clean-up.
     */
    fun sendSdkOkResponse(activity: Activity, bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        clearThirdAppObjectBundle(bundle)
        bundle.remove(WEIBO_TAGET_ACTIVITY)
        if (TextUtils.isEmpty(SdkUtils.getPackageName(bundle))) {
            return
        }
        val start = Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
        start.flags = (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val pkgName = SdkUtils.getPackageName(bundle)
        start.setPackage(pkgName)
        start.putExtra("_weibo_appPackage", activity.packageName)
        start.putExtra("_weibo_resp_errcode", 0)
        start.putExtra("_weibo_resp_errstr", "send ok!!!")
        try {
            activity.startActivityForResult(start, 765)
        } catch (e: ActivityNotFoundException) {

        }
    }

    /**
     * Runs ComposerDeleteResTask on the shared executor with the application context and ignores
     * every callback.
     */
    fun deleteShareRes() {
        ConcurrentManager.getInsance().execute(ComposerDeleteResTask(Utils.getContext(), object : CallBack<Boolean> {
            override fun onCancelled() {
            }

            override fun onError(error: Throwable) {
            }

            override fun onSuccess(result: Boolean?) {
            }

            override fun onStart() {
            }

        }))
    }
}
