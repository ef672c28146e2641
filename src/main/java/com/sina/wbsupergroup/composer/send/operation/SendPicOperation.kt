/*
 * Uploads one picture for a draft and records the id the server returns. doTask runs cutPic unless
 * picInfo is marked original. It then uploads originalPath or scalePath as the active account and
 * stores the returned fid on picInfo and on the result. It also appends an entry to the draft's
 * picIds while holding a lock on the draft. cutPic writes a downsampled, EXIF-rotated copy to the
 * app's external pictures directory and remembers its name in temFileName, so doTask's finally
 * block can delete that copy after the upload. picInfo must be set before doTask runs.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Environment
import android.text.TextUtils

import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.PicSendResult
import com.sina.wbsupergroup.composer.send.upload.FileUpload
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.MD5Helper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * 图片操作。
 */
class SendPicOperation(accessory: Accessory?, draftStruct: DraftStruct?) : BaseAccessoryOperation(accessory,
        draftStruct) {

    /**
     * Name of the temporary compressed copy written by cutPic; while it stays null, doTask deletes
     * nothing.
     */
    private var temFileName: String? = null
    var md5: String? = null
    var appContext: WeiboContext? = null
    /**
     * Every assignment hashes the file at outPutPicPath, not originalPath, into md5; a null value
     * fails the !! check.
     */
    var picInfo: PicInfo? = null
        set(value) {
            field = value
            val picPath = value!!.outPutPicPath
            val filePath = File(picPath)
            md5 = MD5Helper.getMD5(filePath)

        }

    /**
     * Returns a PicSendResult that carries either pid or an exception; a SendException from the
     * upload is caught and stored in the result rather than rethrown.
     */
    override fun doTask(): PicSendResult? {
        LogUtils.d("Composer", "SendPicOperation.doTask() : ${picInfo!!.outPutPicPath}")
        val result = PicSendResult()
        if (picInfo == null) {
            result.exception = SendException("picInfo null")
            return result
        }
        if (!picInfo!!.original) {
            cutPic()
        }
        val activeUser = AppCore.getInstance().getAppManager(AccountManager::class.java).activeUser
        // cutPic's finally block sets scalePath to originalPath when it is empty, so the
        // non-original branch has a path even when no compression took place.
        val picPath = if (picInfo!!.original) picInfo!!.originalPath else picInfo!!.scalePath
        val upload = FileUpload(appContext, picPath, activeUser)
        upload.setFileType("pic")
        if (draftStruct != null) {
            if (draftStruct!!.bgdata != null && !TextUtils.isEmpty(draftStruct!!.bgdata!!.desc))
                // file_source is set only when the draft has background data with non-empty desc
                // text.
                upload.file_source = 65
        }
        // ori mirrors picInfo.original as 1 or 0.
        upload.ori = if (picInfo!!.original) 1 else 0
        upload.printMark = 1
        try {
            val wrap = upload.uploadFileOptimizationForResult()
            // A blank fid counts as a failure, just like a null response.
            if (wrap != null && !TextUtils.isEmpty(wrap.fid)) {
                picInfo!!.picId = wrap.fid
                picInfo!!.byPass = upload.byPass
                if (draftStruct != null) synchronized(draftStruct!!) {
                    // picIds accumulates "outPutPicPath:picId," entries, each ending with a comma,
                    // so every successful upload appends to the list rather than replacing it. The
                    // pictures upload on several threads at once: one at a time, no entry is lost.
                    val picIds = draftStruct!!.picIds
                    val picStringBuilder = java.lang.StringBuilder()
                    if (!TextUtils.isEmpty(picIds)) {
                        picStringBuilder.append(picIds)
                    }
                    // Example: existing "a.png:111," with path b.png and id 222 becomes
                    // "a.png:111,b.png:222,".
                    picStringBuilder.append(picInfo!!.outPutPicPath).append(":").append(picInfo!!.picId).append(",")
                    draftStruct!!.picIds = picStringBuilder.toString()
                }
                result.pid = wrap.fid
                LogUtils.d("Composer", "SendPicOperation.task upload success")
            } else {
                result.exception = SendException("上传失败")
            }
        } catch (e: SendException) {
            LogUtils.d("Composer", "SendPicOperation.task error: ${e.stackTrace}")
            result.exception = e
        } finally {
            // Deletes scalePath only when it ends with this operation's temFileName, so a
            // scalePath that fell back to originalPath is left in place.
            if (!TextUtils.isEmpty(temFileName) && picInfo != null && !TextUtils.isEmpty(picInfo!!.scalePath) && picInfo!!.scalePath.endsWith(temFileName!!)) {
                val deleteFile = picInfo!!.scalePath
                val file = File(deleteFile)
                if (file.exists()) {
                    file.delete()
                }
            }
            LogUtils.d("Composer", "SendPicOperation.task finally")
        }

        return result
    }

    /**
     * 压缩图片
     */
    private fun cutPic() {
        var fOut: FileOutputStream? = null
        try {
            try {
                val boundOptions = BitmapFactory.Options()
                boundOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(picInfo!!.originalPath, boundOptions)
                val imgWidth = boundOptions.outWidth
                val imgHeight = boundOptions.outHeight
                val maxSize = 1500
                var tempSize = 1f
                if (imgWidth > maxSize || imgHeight > maxSize) {
                    // The sample size comes from the width alone and is truncated to an integer.
                    // Example: for 4000x3000, 4000/1500=2.67 gives a sample of 2 and a decode near
                    // 2000x1500. For 1000x2000, w<1, so tempSize stays 1 and the full size is
                    // decoded. BitmapFactory also rounds the sample down to a power of two.
                    val w = imgWidth * 1f / maxSize
                    tempSize = if (w < 1) 1f else w
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    options.inSampleSize = (tempSize).toInt()

                    var exif: ExifInterface? = null
                    try {
                        exif = ExifInterface(picInfo!!.originalPath)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Orientations other than the four handled here, such as mirrored ones, leave
                    // degrees at 0.
                    val orientation = exif!!.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    var degrees = 0
                    if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                        degrees = 0
                    }
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        degrees = 90
                    }
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        degrees = 180
                    }
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        degrees = 270
                    }
                    var mBitmap = BitmapFactory.decodeFile(picInfo!!.originalPath, options)
                    if (degrees != 0) {
                        val m = android.graphics.Matrix()
                        m.postRotate(degrees.toFloat())
                        // Rotating the pixels applies the EXIF orientation, because
                        // Bitmap.compress writes the copy without the original EXIF tags.
                        mBitmap = Bitmap.createBitmap(mBitmap,
                                0, 0, mBitmap.width,
                                mBitmap.height, m, true)
                    }

                    // The last three characters pick the format: "png" or "PNG" keeps PNG, and
                    // anything else, such as "peg" from a .jpeg name, becomes JPEG.
                    val extensionName = picInfo!!.originalPath.substring(picInfo!!.originalPath.length - 3, picInfo!!.originalPath.length)

                    if (extensionName == "png" || extensionName == "PNG") {
                        val ca = Calendar.getInstance()
                        // The timestamp-based name is what doTask later matches by suffix before
                        // deleting the copy.
                        temFileName = ca.timeInMillis.toString() + "cut.png"
                    } else {
                        val ca = Calendar.getInstance()
                        temFileName = ca.timeInMillis.toString() + "cut.jpg"
                    }
                    File(Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path).mkdirs()
                    val fileName = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path + "/" + temFileName
                    val file = File(fileName)
                    file.createNewFile()
                    fOut = FileOutputStream(file)
                    try {
                        if (extensionName == "png" || extensionName == "PNG") {
                            // PNG is lossless and ignores the quality of 80; the quality applies
                            // only to JPEG.
                            mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut)
                        } else {
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
                        }

                        fOut.flush()
                        val fileNAME = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path + "/" + temFileName
                        val newFile = File(fileNAME)
                        // scalePath is taken only when the written file exists and has content;
                        // otherwise the finally block falls back to originalPath.
                        if (newFile.exists() && newFile.length() > 0) {
                            picInfo!!.scalePath = newFile.path
                        }
                    } catch (e: Exception) {
                        LogUtils.v("zxs", "压缩失败$e")
                        LogUtils.d("Composer", "SendPicOperation.task cut error")

                    }

                }
            } catch (e: Exception) {
                LogUtils.v("zxs", "压缩失败$e")
                LogUtils.d("Composer", "SendPicOperation.task cut error")
            }

        } finally {
            // Closing the stream and the scalePath fallback run even when decoding, rotating or
            // writing throws.
            try {
                if (fOut != null) {
                    fOut.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()

            }

            if (TextUtils.isEmpty(picInfo!!.scalePath)) {
                picInfo!!.scalePath = picInfo!!.originalPath
            }
        }
    }
}
