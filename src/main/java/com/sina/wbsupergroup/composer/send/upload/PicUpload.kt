/*
 * Uploads one local picture to an album service in three network steps. An init request sends the
 * file suffix and returns a chunk strategy. Each chunk of the file is then Base64-encoded and
 * posted with its part number, and a final request merges the collected part results.
 * uploadPicToAlbum is the entry point and fixes this order: mChuckStrategyResp and mChunkInfo are
 * filled by the init step and read with !! by the later steps, so those steps fail if called
 * first. Network and parsing failures become SendException, and the merge step also shows a toast.
 */
package com.sina.wbsupergroup.composer.send.upload

import android.os.Bundle
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.weibo.wcfc.utils.Base64
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import org.json.JSONObject
import java.io.File

class PicUpload(context: WeiboContext?, path: String?, user: User, extraParams: Bundle?) :
        FileUpload(context, path, user, extraParams) {
    /**
     * Set only by buildChunkInfoForInitResult. Its upload_id and spid tie every part request and
     * the merge request to the same upload session.
     */
    var mChuckStrategyResp: ChuckStrategyResp? = null

    /**
     * 根据ChuckStrategy构建FileChunkInfo
     */
    private fun buildChunkInfoForInitResult(initResult: ChuckStrategyResp): FileChunkInfo {
        mChuckStrategyResp = initResult
        var chunkInfo = FileChunkInfo()
        //赋值分批策略
        var chunkSize = initResult.part_size
        // A negative part_size becomes Int.MAX_VALUE, so the chunk size passed on is never
        // negative.
        if (chunkSize < 0) {
            chunkSize = Int.MAX_VALUE
        }
        chunkInfo.chunkSize = chunkSize
        chunkInfo.chunkTotalCount = calculateChunckCount(
                uploadFile, chunkSize)
        // Starts at the first chunk; startUploadToAlbum computes its read offset from this index.
        chunkInfo.currentChunkIndex = 0
        chunkInfo.filePath = picPath
        chunkInfo.displayName = uploadFile!!.name
        chunkInfo.uploadedChunk = ArrayList()
        chunkInfo.uploadHost = "https://upload.example/operation/album/multiupload"
        return chunkInfo
    }

    /**
     * Sends the upload_id and spid from the init step plus all part results as a JSON array, and
     * returns the response's data field as a string. Any failure, including a missing data field,
     * shows an error toast and becomes a SendException.
     */
    private fun combinePic(picResultList: List<UploadPicResult>): String {
        val request = RequestParam.Builder().setWeibiContext(context).setUrl("https://upload.example/operation/album/completemultiupload")
                .addBodyParam("upload_id", mChuckStrategyResp!!.upload_id)
                .addBodyParam("spid", mChuckStrategyResp!!.spid)
                .addBodyParam("part_infos", GsonUtils.toJson(picResultList))
                .addBodyParam(mExtraParams)
                .disableCheckUserValid()
        LogUtils.d("uploadlog", "spid: " + mChuckStrategyResp!!.spid + "  upload_id: " + mChuckStrategyResp!!.upload_id + "  part_infos : " + GsonUtils.toJson(picResultList))
        LogUtils.d("uploadlog", "mExtraParams : "+mExtraParams)

        try {
            val resp = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(request.build())
            val jsonObject = JSONObject(resp.string)
            return jsonObject.getString("data")
        } catch (throwable: Throwable) {
            ToastUtils.showShortToast(R.string.composer_album_error_info)
            LogUtils.d("uploadlog", "combinePic : " + throwable.message)
            throw SendException("上传图片网络请求失败")
        }

    }

    /**
     * Posts the file suffix from getFormatName with the extra params, parses data into a
     * ChuckStrategyResp and stores the derived chunk info in mChunkInfo. Any failure is rethrown
     * as SendException without a toast.
     */
    @Throws(SendException::class)
    private fun loadPicChunkInfo() {
        try {
            val request = RequestParam.Builder().setWeibiContext(context).setUrl("https://upload.example/operation/album/initmultiupload")
                    .addBodyParam("suffix", getFormatName(picPath!!))
                    .addBodyParam(mExtraParams)
                    .disableCheckUserValid().build()
            val resp = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(request)
            val jsonObject = JSONObject(resp.string)
            val initResult = GsonUtils.fromJson<ChuckStrategyResp>(jsonObject.getString("data"), ChuckStrategyResp::class.java)
            mChunkInfo = buildChunkInfoForInitResult(initResult)
        } catch (throwable: Throwable) {
            LogUtils.d("uploadlog", "loadPicChunkInfo : " + throwable.message)
            throw SendException("上传图片网络请求失败")
        }
    }

    /**
     * Reads the file chunk by chunk, starting at currentChunkIndex, and collects each part result
     * in upload order before merging them.
     */
    private fun startUploadToAlbum(): UploadPicResultWrapper {
        val picResultList = ArrayList<UploadPicResult>()
        val chunkSize = mChunkInfo!!.chunkSize
        val chunkCount = mChunkInfo!!.chunkTotalCount
        var chunkIndex = mChunkInfo!!.currentChunkIndex
        val fileReader = FileReaderChunk(uploadFile)
        fileReader.chunkSize = chunkSize
        // Byte offset of the chunk: for example, chunk size 1000 and index 2 give offset 2000.
        var offset = chunkIndex * chunkSize
        val chunkUploadUrl = mChunkInfo!!.uploadHost
        val requestBuilder = RequestParam.Builder().setWeibiContext(context).setUrl(chunkUploadUrl).disableCheckUserValid()
        while (chunkIndex < chunkCount) {
            fileReader.offset = offset
            val chunkData = fileReader.readChunk()
            // The chunk is sent as the bytes of its Base64 text, not as raw file bytes.
            val postData = String(Base64.encode(chunkData)).toByteArray()
            // The same builder is reused for every chunk, and part_num carries the zero-based
            // chunk index.
            requestBuilder.addBodyParam("data", postData)
                    .addBodyParam("upload_id", mChuckStrategyResp!!.upload_id)
                    .addBodyParam("spid", mChuckStrategyResp!!.spid)
                    .addBodyParam(mExtraParams)
                    .addBodyParam("part_num", chunkIndex)
            try {
                picResultList.add(uploadPicByChunk(requestBuilder, postData))
                chunkIndex++
                offset = chunkIndex * chunkSize
                // Progress is written back only after a part succeeds, so a failure leaves
                // currentChunkIndex at the chunk that failed.
                mChunkInfo!!.currentChunkIndex = chunkIndex
                retryTime = 0
            } catch (e: Exception) {
                throw e
            }
        }
        val picInfo = combinePic(picResultList)
        val spId = mChuckStrategyResp!!.spid
        return UploadPicResultWrapper(picInfo, spId)
    }

    /**
     * Rejects empty chunk data before making any request. Otherwise it posts the built request and
     * parses the data field into an UploadPicResult, turning any failure into SendException.
     */
    private fun uploadPicByChunk(requestBuilder: RequestParam.Builder, data: ByteArray?): UploadPicResult {
        var picResult: UploadPicResult

        if (data == null || data.isEmpty()) throw SendException("分片信息错误")
        try {
            val resp = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(requestBuilder.build())
            val jsonObject = JSONObject(resp.string)
            picResult = GsonUtils.fromJson(jsonObject.getString("data"), UploadPicResult::class.java)
        } catch (throwable: Throwable) {
            LogUtils.d("uploadlog", "uploadPicByChunk : " + throwable.message)
            throw SendException("上传图片网络请求失败")
        }
        return picResult
    }

    companion object {

        /**
         * Returns the text after the last dot once leading and trailing characters up to space are
         * trimmed: for example, " a.b.JPG " gives "JPG". Names of length 0 or 1, names without a
         * dot and names ending in a dot give an empty string.
         */
        fun getFormatName(fileName: String): String {
            var start = 0
            var end = fileName.length - 1
            var flag = false
            if (end <= start) return ""
            // trim leading and trailing whitespace
            while (end >= start) {
                // While flag is false, the scan moves start forward past whitespace; once a
                // non-space character is found, it switches to moving end backward. An
                // all-whitespace name ends with start past end and yields an empty substring.
                val c = fileName[if (!flag) start else end]
                if (flag) {
                    if (c > ' ') break
                    end--
                } else {
                    if (c <= ' ') start++
                    else flag = true
                }
            }
            val fileNameInfo = fileName.subSequence(start, end + 1).toString().split(".")
            return if (fileNameInfo.size >= 2) {
                fileNameInfo[fileNameInfo.size - 1]
            } else ""
        }
    }

    /**
     * Checks that the file exists and throws SendException with code -1 if not. It then runs the
     * init step before the chunk upload, which needs its results, and returns the merged picture
     * info with the spid.
     */
    @Throws(SendException::class)
    fun uploadPicToAlbum(): UploadPicResultWrapper {
        uploadFile = File(picPath)

        if (!uploadFile!!.exists()) {
            throw SendException("文件不存在", -1)
        }
        loadPicChunkInfo()
        return startUploadToAlbum()
    }


}
