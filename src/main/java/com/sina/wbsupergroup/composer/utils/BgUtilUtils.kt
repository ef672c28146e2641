/*
 * Maps a background model to a PNG path in the pictures cache directory and saves a bitmap there
 * unless a file already exists at that path.
 */
package com.sina.wbsupergroup.composer.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import com.sina.wbsupergroup.composer.model.BgUtilItemModel
import com.sina.weibo.wcff.utils.MD5Helper as MD5
import com.sina.weibo.wcfc.utils.FileUtils
import com.sina.weibo.wcfc.utils.LogUtils

object BgUtilUtils {
    fun cacheBgUtilImg(context: Context?, bitmap: Bitmap?, model: BgUtilItemModel?) {
        val filePath = getBgUtilCachePath(context, model)
        // An existing file is never overwritten, so the first bitmap saved for a key is kept.
        if (!FileUtils.isFileExist(filePath)) {
            FileUtils.savaImage(context, bitmap, filePath)
            LogUtils.d("BgUtil", "bgUtil save img : $filePath")
        }
    }

    /**
     * Returns null when the model is null or the cache directory comes back empty.
     */
    fun getBgUtilCachePath(context: Context?, model: BgUtilItemModel?): String? {
        if (model == null) {
            return null
        }
        // Size, color and url are joined with no separator and then hashed. The same url with a
        // different size or color therefore gets its own file.
        var fileName = "${model.descTextSize}${model.descColor}${model.url}"
        fileName = MD5.hexdigest(fileName)
        LogUtils.d("BgUtil", "bgUtil md5 : $fileName")
        val cacheDir = FileUtils.getCacheDirectory(context, Environment.DIRECTORY_PICTURES)
        return if (!TextUtils.isEmpty(cacheDir)) {
            "$cacheDir$fileName.png"
        } else null
    }
}
