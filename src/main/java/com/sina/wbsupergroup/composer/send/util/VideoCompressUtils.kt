/*
 * Compresses a video into a given output path. compressVideo makes sure the output's parent
 * directory exists and reads the source's width, height and rotation into a MediaInfo through the
 * shared MediaCompressHelper. It passes them through doCompress and doFFmpegCompress to
 * compressVideoWithMediaInfo, which picks an orientation code and runs the helper's compressVideo.
 * The result is true only when that call returns 0.
 */
package com.sina.wbsupergroup.composer.send.util

import com.sina.weibo.mediautils.MediaCompressHelper
import com.sina.weibo.mediautils.MediaInfo
import com.sina.weibo.wcfc.utils.Utils
import java.io.File

object VideoCompressUtils {

    private const val VIDEO_COMPRESS_MIN_SIZE = 480

    /**
     * compressPath is the output file and path is the source, in that order.
     */
    fun compressVideo(compressPath: String, path: String): Boolean {
        val originalMediaInfo = MediaInfo()

        val tmpFileName = compressPath

        val tmpOutputFile = File(tmpFileName)

        val parentFile = File(tmpOutputFile.parent)

        if (!parentFile.exists()) {

            parentFile.mkdirs()

        }

        MediaCompressHelper.getInstance(Utils.getContext()).getMediaInfo(path, originalMediaInfo)

        return if (doCompress(path, tmpFileName, originalMediaInfo)) {

            return true
        } else {

            false
        }

    }

    // 按照MediaInfo表征信息进行目标视频生成
    private fun doCompress(path: String, outPath: String, originalMediaInfo: MediaInfo): Boolean {
        return doFFmpegCompress(path, outPath, originalMediaInfo)
    }


    // 使用ffmpeg库执行转码过程
    private fun doFFmpegCompress(path: String, outPath: String, mediaInfo: MediaInfo): Boolean {
        return compressVideoWithMediaInfo(path, outPath, mediaInfo.mWidth,
                mediaInfo.mHeight, mediaInfo.mVideoMetadataRotate)

    }

    private fun compressVideoWithMediaInfo(inputPath: String, outputPath: String, originWidth: Int, originHeight: Int,
                                           videoRotate: Int): Boolean {
        val startTime = System.currentTimeMillis()
        val maxSide: Int
        val minSide = VIDEO_COMPRESS_MIN_SIZE
        var videoOrientation: Int

        // 根据原始分辨率的横竖(含旋转信息)计算target横竖
        maxSide = if (videoRotate != 0 && videoRotate != 180) {
            if (originHeight < originWidth) 1 else 2
        } else {
            if (originHeight < originWidth) 2 else 1
        }

        videoOrientation = maxSide

        // 初始化压缩进度
        MediaCompressHelper.getInstance(Utils.getContext()).initProgress()
        val ret = MediaCompressHelper.getInstance(Utils.getContext()).compressVideo(inputPath, outputPath,
                1, videoOrientation, minSide, 0, 0, 0, 0,
                -1, null, null, false)


        return ret == 0
    }



}
