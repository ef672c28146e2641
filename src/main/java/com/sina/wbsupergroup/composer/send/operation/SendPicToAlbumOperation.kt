/*
 * Prepares one picture for an album upload and sends it. doTask checks the picture and calls
 * compressPic, which may shrink and rotate the original into a temporary JPEG recorded as
 * scalePath. It then uploads that file, or the original, through PicUpload with the album and
 * topic ids from the draft. On success the pid is appended to the draft's picIds and the result to
 * its uploaded album pics while holding a lock on the draft, and the temporary file is deleted in
 * finally. setAppContext and setPicInfo must be called before doTask.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.PicSendResult
import com.sina.wbsupergroup.composer.send.upload.PicUpload
import com.sina.wbsupergroup.composer.send.upload.UploadPicResultWrapper
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.model.PicInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.sqrt

class SendPicToAlbumOperation(accessory: Accessory?, draftStruct: DraftStruct) : BaseAccessoryOperation(accessory, draftStruct) {

    /**
     * Album and topic ids copied from the draft at construction and handed to PicUpload as extra
     * parameters.
     */
    private val mExtParams = Bundle()
    private var picInfo: PicInfo? = null
    private var appContext: WeiboContext? = null
    /**
     * Name of the temporary JPEG written by compressPic; doTask deletes scalePath only when it
     * ends with this name, so a scalePath set elsewhere is left alone.
     */
    private var temFileName: String? = null// 只在子操作执行时创建

    init {
        mExtParams.putLong("album_id", draftStruct.albumId)
        mExtParams.putString("topic_id", draftStruct.superTopicId)
    }

    fun setAppContext(appContext: WeiboContext?) {
        this.appContext = appContext
    }

    fun setPicInfo(picInfo: PicInfo?) {
        this.picInfo = picInfo
    }

    /**
     * 压缩图片及旋转
     *
     * @throws SendException
     * @throws IOException
     */
    @Throws(SendException::class, IOException::class)
    private fun compressPic() {
        var bitmap: Bitmap? = null
        var fos: FileOutputStream? = null
        try {
            val originalFile = File(picInfo!!.originalPath)
            LogUtils.d(TAG, " origin length " + originalFile.length() / ONE_MB)
            // A compressSize of zero or less means no compression, and the original is uploaded as
            // is.
            if (draftStruct!!.compressSize <= 0) {
                return
            }
            // compressSize is in megabytes: with compressSize 2, any file of at most 2,097,152
            // bytes is left uncompressed.
            if (draftStruct!!.compressSize > 0 && originalFile.length() <= draftStruct!!.compressSize * ONE_MB) {
                return
            }
            var degree = 0// 图片旋转角度
            var needRotate = false
            var exif: ExifInterface?
            try {
                exif = ExifInterface(picInfo!!.originalPath)
            } catch (e2: IOException) {
                e2.printStackTrace()
                exif = null
            }

            // A missing tag yields 0, which matches no branch and leaves the picture unrotated.
            val orientation = exif!!.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    degree = 90
                    needRotate = true
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                    needRotate = true
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                    needRotate = true
                }
            }
            LogUtils.d(TAG, " needRotate " + needRotate)
            // When rotating, computeScale works with half the memory budget, because the rotated
            // copy is built from the decoded bitmap.
            val scale = computeScale(needRotate)
            LogUtils.d(TAG, " scale " + scale)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            // inSampleSize is an integer, so the scale is rounded up: a scale of 1.6 becomes 2,
            // and the decoder may further round it down to a power of two.
            options.inSampleSize = ceil(scale.toDouble()).toInt()
            LogUtils.d(TAG, " inSampleSize " + options.inSampleSize)
            bitmap = BitmapFactory.decodeFile(picInfo!!.originalPath, options)

            //图片旋转
            if (needRotate) {
                val matrix = Matrix()
                matrix.postRotate(degree.toFloat())
                bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width,
                        bitmap.height, matrix, true)
            }
            val now = Calendar.getInstance()
            // The millisecond timestamp gives the file its name, and the same name lets doTask
            // find it again for cleanup.
            temFileName = now.timeInMillis.toString() + "cut.jpg"
            val dirF = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
            File(dirF.path).mkdirs()
            val cutFile = File(Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path + "/" + temFileName!!)
            cutFile.createNewFile()
            fos = FileOutputStream(cutFile)
            // Always written as JPEG at quality 80, whatever the source format.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            fos.flush()
            val file = File(Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path + "/" + temFileName!!)
            // scalePath is set only when a non-empty file was written; otherwise doTask falls back
            // to originalPath.
            if (file.exists() && file.length() > 0) {
                LogUtils.d(TAG, " cutFile.length" + file.length())
                picInfo!!.scalePath = file.path
            }
        } catch (e: Exception) {
            // Any other failure, including an IOException while creating the file, is rethrown as
            // a SendException, so doTask sees one exception type.
            if (e is SendException) {
                throw e
            } else {
                throw SendException("图片压缩失败")
            }
        } finally {
            // Recycled both after writing and when a step failed after decoding.
            if (bitmap != null) {
                bitmap.recycle()
            }
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    @Throws(SendException::class)
    private fun computeScale(haveRotate: Boolean): Double {
        var scale = 1.0
        var multiple = 1
        if (haveRotate)
            multiple = 2
        // The budget is the heap size the runtime currently holds minus the 20 MB reserve. With
        // 100 MB this gives 80 MB, halved to 40 MB when rotating.
        var freeMemory = Runtime.getRuntime().totalMemory() - PREMIUM
        LogUtils.d(TAG, " freeMemory " + freeMemory)
        if (freeMemory <= 0)
            throw SendException("剩余内存过低，压缩图片失败")

        freeMemory /= multiple.toLong()

        // At 4 bytes per pixel, a square of side sqrt(bytes / 4) fits the budget. For example, 80
        // MB gives about 4,579, which is capped at 3000.
        var max_w_h = sqrt(freeMemory / 4.toDouble())
        if (max_w_h > MAX_W_H)
            max_w_h = MAX_W_H.toDouble()
        LogUtils.d(TAG, " max_w_h $max_w_h")
        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true

        BitmapFactory.decodeFile(picInfo!!.originalPath, bmOptions)
        LogUtils.d(TAG, " bmOptions.outWidth " + bmOptions.outWidth)
        LogUtils.d(TAG, " bmOptions.outHeight " + bmOptions.outHeight)
        // The scale is width divided by the limit: a 6000 by 4000 image with a limit of 3000 gives
        // 2.0, and an image inside the limit keeps 1.0.
        if (bmOptions.outWidth > max_w_h || bmOptions.outHeight > max_w_h) {
            scale = bmOptions.outWidth / max_w_h
            // A narrow, tall image can exceed the limit only in height, giving a ratio under 1,
            // which is raised to 1.
            if (scale < 1) scale = 1.0
        }

        return scale

    }

    @Throws(IOException::class)
    override fun doTask(): PicSendResult? {
        LogUtils.d(TAG, "SendPicOperation.doTask()")
        val rows = PicSendResult()
        // A missing picture is reported through the result rather than thrown.
        if (picInfo == null) {
            rows.exception = SendException("picInfo null")
            return rows
        }
        try {
            compressPic()
            val uploadPath: String
            val accountBean = AppCore.getInstance().getAppManager<AccountManager>(AccountManager::class.java).activeUser
            // Uses the original when compression was skipped or wrote nothing.
            uploadPath = if (TextUtils.isEmpty(picInfo!!.scalePath))
                picInfo!!.originalPath
            else
                picInfo!!.scalePath
            val uploadPic = PicUpload(appContext, uploadPath, accountBean, mExtParams)
            uploadPic.setFileType("pic")
            uploadPic.ori = 1
            val result: UploadPicResultWrapper? = uploadPic.uploadPicToAlbum()
            // Only a non-empty pid counts as success; a null result or empty pid becomes an upload
            // failure in the result.
            if (result != null && !TextUtils.isEmpty(result.pid)) {
                picInfo!!.picId = result.pid
                // the wrapper uploads the pictures in parallel: one at a time appends to the shared draft
                draftStruct?.let { synchronized(it) {
                    val picIds = it.picIds
                    val pidBuilder = StringBuilder()
                    if (!TextUtils.isEmpty(picIds))
                        pidBuilder.append(picIds)
                    // Each entry has the form outPutPicPath:pid followed by a comma, so the string
                    // always ends with a comma.
                    pidBuilder.append(picInfo!!.outPutPicPath).append(":").append(picInfo!!.picId).append(",")
                    it.picIds = pidBuilder.toString()
                    // A copy of the list is extended and set back, rather than the draft's list
                    // being changed in place.
                    val uploadedAlbumPics = it.getUploadedAlbumPics().toMutableList()
                    uploadedAlbumPics.add(result)
                    it.setUploadedAlbumPics(uploadedAlbumPics)
                } }
                rows.pid = result.pid
                LogUtils.d(TAG, "SendPicOperation.task upload success")
            } else {
                rows.exception = SendException("上传失败")
            }

        } catch (e: SendException) {
            // Only SendException is caught; other exceptions such as IOException leave doTask
            // after finally has run.
            LogUtils.d(TAG, "SendPicOperation.task error: " + e.stackTrace)
            rows.exception = e
        } finally {
            // Runs on success and failure alike; clearing scalePath stops picInfo from pointing at
            // the deleted file.
            if (!TextUtils.isEmpty(temFileName)) {
                picInfo?.let {
                    val scalePath = it.scalePath
                    if (!TextUtils.isEmpty(scalePath) && scalePath!!.endsWith(temFileName!!)) {
                        val temFile = File(scalePath)
                        if (temFile.exists()) {
                            temFile.delete()
                            it.scalePath = null
                        }
                    }
                }
            }
            LogUtils.d(TAG, "SendPicOperation.task finally")
        }

        return rows
    }

    companion object {
        private const val TAG = "ASendToAlbum"

        private const val ONE_MB = 1024 * 1024

        /**
         * Memory held back from the decoding budget in computeScale.
         */
        private const val PREMIUM = 20 * ONE_MB.toLong() // 预留空间

        /**
         * Upper bound in pixels used by computeScale for width and height.
         */
        private const val MAX_W_H = 3000// 图片最大宽高
    }

}
