/*
 * Compresses the file of a video accessory and uploads it, returning a PicSendResult that holds
 * either the uploaded file id or a SendException. doTask runs both steps in order on the picture
 * info of the VideoAccessory. Compression writes to a fixed file under the app's external files
 * directory and, on success, points scalePath at it. The upload then sends scalePath when it is
 * set, otherwise the original path, and stores the returned id back on the picture info. The
 * context given through setAppContext is passed to the uploader, which gets null if it was never
 * set.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.text.TextUtils
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.data.VideoAccessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.PicSendResult
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.composer.send.upload.FileUpload
import com.sina.wbsupergroup.composer.send.util.VideoCompressUtils
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.model.PicInfo
import java.io.File
import java.math.BigDecimal

class SendVideoOperation(accessory: Accessory?, draftStruct: DraftStruct?) : BaseAccessoryOperation(accessory, draftStruct) {

    private var appContext: WeiboContext? = null

    fun setAppContext(context: WeiboContext?) {
        appContext = context
    }

    override fun doTask(): PublishResult? {
        LogUtils.d("Composer", "SendVideoOperation.doTask()")

        // 得到待发送的图片信息
        val picInfo = if (accessory != null) (accessory as VideoAccessory).picInfo else null

        // 图片发送结果
        val result = PicSendResult()
        // A null accessory also ends here, because picInfo is then null.
        if (picInfo == null) {
            result.exception = SendException("picInfo null")
            return result
        }

        val fileUploader: FileUpload
        try {
            var videoCompressResult = false
            LogUtils.v("zxs", "开始压缩")
            // Every run compresses to this same path.
            val compressVideoPath = "${Utils.getContext().getExternalFilesDir(null)}/.composerTem/compressVideo"
            videoCompressResult = VideoCompressUtils.compressVideo(compressVideoPath, picInfo.originalPath)
            LogUtils.v("zxs", "压缩结果$videoCompressResult")
            if (videoCompressResult) {
                if (File(compressVideoPath).exists()) {
                    picInfo.scalePath = compressVideoPath
                }
            } else {
                // A false result records an exception but does not return. The upload still
                // proceeds with the path chosen below from scalePath or originalPath, and a
                // successful upload clears this exception.
                result.exception = SendException("视频压缩失败")
            }
        } catch (e: java.lang.Exception) {
            LogUtils.v("zxs", "压缩异常$e")
            result.exception = SendException("视频压缩失败")
            return result
        } catch (unsatisfiedLinkError: UnsatisfiedLinkError) {
            LogUtils.v("zxs", "压缩异常 unsatisfiedLinkError")
            result.exception = SendException("视频压缩失败")
            return result
        }

        var picPath = picInfo.originalPath
        val scalePath = picInfo.scalePath
        if (!TextUtils.isEmpty(scalePath)) {
            picPath = scalePath
        }

        fileUploader = FileUpload(appContext, picPath, AppCore.getInstance().getAppManager(AccountManager::class.java).activeUser)
        fileUploader.setFileType("video")
        fileUploader.setDiscoveryInfoType("video")
        fileUploader.setVideoType("normal")
        fileUploader.setOutputWidth(1080)
        fileUploader.setOutputHeight(500)
        fileUploader.ori = 0
        fileUploader.printMark = 1

        // The duration is divided by one million, rounded to three places and then truncated by
        // toLong. For example, 12,345,678 becomes 12.346 and is sent as 12.
        val videoDuration = BigDecimal(picInfo.duration / 1000.0 / 1000.0).setScale(3, BigDecimal.ROUND_HALF_UP).toDouble()
        fileUploader.setVideoDuration(videoDuration.toLong())

        try {
            val uploadResult = fileUploader.uploadFileOptimizationForResult()
            // A null result or an empty fid counts as failure. On success the id is written to
            // both picInfo and the result, and any exception from compression is cleared.
            // Exceptions other than SendException propagate to the caller.
            if (uploadResult == null || TextUtils.isEmpty(uploadResult.fid)) {
                result.exception = SendException("上传失败")
            } else {
                picInfo.picId = uploadResult.fid
                picInfo.byPass = fileUploader.byPass
                result.pid = uploadResult.fid
                result.exception = null
            }
        } catch (e: SendException) {
            result.exception = e
        }

        return result
    }
}
