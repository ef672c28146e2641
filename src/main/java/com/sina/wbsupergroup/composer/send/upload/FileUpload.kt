/*
 * Uploads a local file to the server in chunks and returns the fid the server assigns.
 * uploadFileOptimizationForResult checks the file and hashes it. It then fetches discovery info
 * through UploadDiscoveryManager, picks the entry matching mDiscoveryInfoType, and sends an init
 * request whose reply becomes a FileChunkInfo held in mChunkInfo. startUpload then posts one chunk
 * after another to the upload host, each carrying its own MD5 and the media properties, and hands
 * the fid to the IDownloadState listener after the last chunk. mChunkInfo survives between calls
 * and its chunk index moves forward after each accepted chunk, so a repeated call skips the init
 * request and continues from the saved index.
 */
package com.sina.wbsupergroup.composer.send.upload

import android.os.Bundle
import android.text.TextUtils

import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.IConfig
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.IResponse
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.utils.MD5Helper
import com.sina.weibo.wcff.utils.NetUtils

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

open class FileUpload(
        protected var context: WeiboContext?,
        var picPath: String?,
        private val user: User) {

    //**************** 最后请求后台需要的参数 */
    var ori: Int = 0
    private var videoFormatStrategy: Int = 0
    private var outputWidth: Int = 0
    private var outputHeight: Int = 0
    var videoDuration: Double = 0.toDouble()              //视频时长
    private var videoFormatChangeCount: Int = 0  //视频格式处理次数
    private var createdType: String? = null         // 创建来源
    /**
     * Whole-file MD5 set in uploadFile before the init request; it is sent as check, raw_md5 and
     * filecheck, and copied into FileChunkInfo.
     */
    private var fileMd5: String? = null             // 文件的md5值
    /**
     * Byte length taken in uploadFile and sent as the init request's length.
     */
    private var fileLength: Long = 0// 文件大小
    private var fileType: String? = null             // 文件类型
    private var videoType: String? = null                    //视频格式

    /**
     * 发布视频衍生类型，可选类型为： video | dm_video | image | dm_pic | panorama_image
     */
    private var mDiscoveryInfoType = "image"
    /**
     * Sent as effect_id in the init mediaprops; stays "-1" unless setEffectId is called.
     */
    private var effectId = "-1"
    var printMark = 1

    /**
     * While this is -1 the file_source query parameter is left off chunk requests.
     */
    var file_source = -1
    //****************

    private var uploadListener: IDownloadState? = null /*进度回调*/

    private val mDiscoveryManager: UploadDiscoveryManager?
    protected var uploadFile: File? = null
    /**
     * Reset to 0 after every accepted chunk.
     */
    protected var retryTime: Int = 0
    /**
     * Chunk plan built from the init reply; once set, initChunkInfo reuses it and startUpload
     * resumes from its currentChunkIndex.
     */
    protected var mChunkInfo: FileChunkInfo? = null

    private val appConfig: AppConfig

    protected var mExtraParams: Bundle? = null


    /**
     * Bypass value copied from the discovery entry, or an empty string until mChunkInfo exists.
     */
    val byPass: String?
        get() = if (mChunkInfo != null) {
            mChunkInfo!!.byPass
        } else ""

    /**
     * The cast below fails with ClassCastException if the TYPE_APP config is not an AppConfig.
     */
    init {

        mDiscoveryManager = UploadDiscoveryManager.getInstance()

        val config: IConfig = AppCore.getInstance().getAppManager(ConfigManager::class.java).getConfig(ConfigManager.TYPE_APP)
        appConfig = config as AppConfig
    }

    /**
     * Same as the primary constructor, and also keeps extraParams in mExtraParams.
     */
    constructor(context: WeiboContext?, path: String?, user: User, extraParams: Bundle?) : this(context, path, user) {
        mExtraParams = extraParams
    }

    /**
     * Merges the init reply with the discovery entry: upload and check URLs come from the reply
     * and fall back to the entry's when empty, while the merge URL and bypass always come from the
     * entry.
     */
    private fun buildChunkInfo(result: UploadInitResult, discoveryInfo: UploadDiscoveryInfo?): FileChunkInfo {
        val info = buildChunkInfoForInitResult(result)
        info.byPass = discoveryInfo!!.byPass

        var uploadUrl: String? = result.uploadUrl
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = discoveryInfo.uploadUrl
        }
        info.uploadHost = uploadUrl

        var checkUrl: String? = result.checkUrl
        if (TextUtils.isEmpty(checkUrl)) {
            checkUrl = discoveryInfo.checkUrl
        }
        info.checkHost = checkUrl
        info.mergeHost = discoveryInfo.mergeUrl

        return info
    }

    /**
     * Needs uploadFile and fileMd5 already set by uploadFile, since the chunk count, display name
     * and md5 come from them; the plan starts at index 0 with no uploaded chunks.
     */
    private fun buildChunkInfoForInitResult(result: UploadInitResult): FileChunkInfo {
        val info = FileChunkInfo()
        info.fileToken = result.fileToken
        // The reply gives the chunk length in KB, so 512 becomes 524,288 bytes.
        var size = result.chunkLength
        size *= 1024
        // A negative product, for example 2,097,152 KB giving 2^31, which wraps to Int.MIN_VALUE,
        // is clamped to Integer.MAX_VALUE.
        if (size < 0) {
            size = Integer.MAX_VALUE
        }
        info.chunkSize = size
        info.concurrentCount = result.concurrentCount
        info.chunkTotalCount = calculateChunckCount(uploadFile, size)
        info.setUploadUrlTag(result.urlTag)
        info.currentChunkIndex = 0
        info.filePath = picPath
        info.fileMd5 = fileMd5
        info.displayName = uploadFile!!.name
        info.fileType = fileType
        info.uploadedChunk = ArrayList()
        info.uid = user.uid
        info.idc = result.idc
        info.dynamicInitialValue = result.dynamicInitialValue
        return info
    }

    /**
     * JSON sent as mediaprops in the init request; putOpt skips null values, so edit_info and
     * live_details never appear and video_type appears only once it is set. A JSONException leaves
     * the keys added so far.
     */
    private fun createMediaprops(): String {
        val json = JSONObject()
        try {
            json.putOpt("ori", ori)
            json.putOpt("print_mark", printMark)
            json.putOpt("createtype", CREATE_TYPE_LOCALFILE)
            json.putOpt("raw_md5", fileMd5)
            json.putOpt("video_type", videoType)

            json.putOpt("effect_id", effectId)
            //视频长度
            json.putOpt("duration", videoDuration)
            json.putOpt("width", outputWidth)
            json.putOpt("height", outputHeight)
            json.putOpt("edit_info", null)
            json.putOpt("live_details", null)
            json.putOpt("business_type", "composer")

        } catch (e: JSONException) {
        }

        return json.toString()
    }

    /**
     * Smaller mediaprops attached to every chunk request, holding only ori and print_mark.
     */
    private fun createUploadMediaprops(): String {
        val json = JSONObject()
        try {
            json.putOpt("ori", ori)
            json.putOpt("print_mark", printMark)
        } catch (e: JSONException) {
        }

        return json.toString()
    }


    /**
     * Maps mDiscoveryInfoType to the matching entry; a null list or any other type string gives
     * null, which makes getInitResultFromServer throw when a new chunk plan is needed.
     */
    private fun getDiscoveryInfoByType(discoveryInfoList: UploadDiscoveryInfoList?): UploadDiscoveryInfo? {
        if (discoveryInfoList == null) {
            return null
        }

        if ("video" == mDiscoveryInfoType) {
            return discoveryInfoList.videoInfo
        } else if ("dm_video" == mDiscoveryInfoType) {
            return discoveryInfoList.dmVideoInfo
        } else if ("image" == mDiscoveryInfoType) {
            return discoveryInfoList.imageInfo
        } else if ("dm_pic" == mDiscoveryInfoType) {
            return discoveryInfoList.dmPicInfo
        } else if ("panorama_image" == mDiscoveryInfoType) {
            return discoveryInfoList.panoramaImageInfo
        } else {
            return null
        }
    }

    /**
     * 发送初始化请求，获取上传需要必要参数
     */
    @Throws(SendException::class)
    private fun getInitResultFromServer(discoveryInfo: UploadDiscoveryInfo?): UploadInitResult {
        // A missing discovery entry fails the same way as a failed init request, with code -1.
        if (discoveryInfo == null) {
            throw SendException("分块策略获取失败", -1)
        }
        val props = createMediaprops()

        // Init form posted to the entry's initUrl: the file's name, byte length, whole-file MD5 as
        // check, and the full mediaprops.
        val builder = RequestParam.Builder().setWeibiContext(context).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl(discoveryInfo.initUrl).disableCheckUserValid().addBodyParam("need_https", 1).addBodyParam("act", "init").addBodyParam("uid", user.uid).addBodyParam("name", uploadFile!!.name).addBodyParam("length", fileLength.toString()).addBodyParam("check", fileMd5).addBodyParam("status", NetUtils.getCacheNetworkClass(Utils.getContext())).addBodyParam("type", fileType).addBodyParam("dynamic", false).addBodyParam("source", appConfig.appKey).addBodyParam("mediaprops", props)


        // Any failure here, including a null response or unparsable JSON, becomes SendException
        // with code -1.
        try {
            var response: IResponse? = null
            response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(builder.build())


            val resultString = response!!.getString()
            val uploadInitResult = UploadInitResult()
            uploadInitResult.initFromJsonObject(JSONObject(resultString))

            return uploadInitResult
        } catch (e: Throwable) {
            throw SendException("分块策略获取失败", -1)
        }

    }


    /**
     * 获取全局策略
     */
    @Throws(SendException::class)
    private fun getUploadDiscoveryInfoList(isDirect: Boolean): UploadDiscoveryInfoList? {

        // Any exception from the manager turns into the SendException below; a null list is
        // returned as it is.
        try {
            val uploadDiscoveryInfoList = mDiscoveryManager!!.getDiscoveryInfoList(context, user)

            return uploadDiscoveryInfoList
        } catch (e: Exception) {
        }

        throw SendException("获取发布类型失败", -1)
    }

    /**
     * 初始化上传分块信息，已有分块信息则复用
     */
    @Throws(SendException::class)
    private fun initChunkInfo(info: UploadDiscoveryInfo?) {
        // Reusing the plan keeps its saved chunk index, so a repeat call resumes instead of
        // sending another init request.
        if (mChunkInfo != null) {
            return
        }

        val initResult = getInitResultFromServer(info)
        mChunkInfo = buildChunkInfo(initResult, info)

    }

    /**
     * Sends chunks from the saved index to the end and returns the fid wrapper after the last one;
     * with a zero-chunk plan (empty file) the loop never runs and null is returned.
     */
    private fun startUpload(): UploadResultWrap? {
        val chunkInfo = mChunkInfo
        var chunkSize = chunkInfo!!.chunkSize
        val chunkTotalCount = chunkInfo.chunkTotalCount
        var currentChunkIndex = chunkInfo.currentChunkIndex
        // Byte offset of the chunk: index 2 with 524,288-byte chunks starts at 1,048,576.
        var startLoc: Long = (currentChunkIndex * chunkSize).toLong()
        val chunkReader = FileReaderChunk(uploadFile)
        chunkReader.chunkSize = chunkSize
        var uploadResult: UploadResultWrap? = null
        var uploadHost: String? = chunkInfo.uploadHost

        // One builder serves every iteration; the host comes from the chunk plan.
        val builder = RequestParam.Builder().setWeibiContext(context)
                .setUrl(uploadHost)
                .disableCheckUserValid()
        while (currentChunkIndex < chunkTotalCount) {

            chunkReader.offset = startLoc.toInt()

            builder.addGetParam("act", "send")
            builder.addGetParam("type", chunkInfo.fileType)
            builder.addGetParam("startloc", startLoc.toString() + "")

            val data: ByteArray? = chunkReader.readChunk()
            builder.addGetParam("sectioncheck", getChunckMd5(data))
            builder.addGetParam("filetoken", chunkInfo.fileToken)
            builder.addGetParam("urltag", chunkInfo.urlTag)
            builder.addGetParam("source", appConfig.appKey)
            builder.addGetParam("status", NetUtils.getCacheNetworkClass(Utils.getContext()).toString())
            builder.addGetParam("chunkcount", chunkTotalCount)
            builder.addGetParam("chunkindex", currentChunkIndex)

            // The last chunk can be shorter, so the bytes actually read are sent: a 1,200,000-byte
            // file in 524,288-byte chunks has 3 chunks, and the third holds 151,424 bytes.
            data?.apply {
                builder.addGetParam("chunksize", this.size)
            } ?: builder.addGetParam("chunksize", chunkSize)

            builder.addGetParam("filelength", uploadFile!!.length())
            builder.addGetParam("filecheck", fileMd5)

            if (file_source != -1) {
                builder.addGetParam("file_source", file_source)
            }
            builder.addGetParam("mediaprops", createUploadMediaprops())

            builder.addBodyParam(data)


            // Incremented before sending so isLastChunk compares the number of chunks sent with
            // the total.
            currentChunkIndex++

            val isLastChunk = currentChunkIndex == chunkTotalCount

            try {
                val response = uploadFileByChunk(builder, data)
                val isSuccess = response != null && response.isSuccessed()
                // Progress is saved only on success; a reply that is not successful throws,
                // leaving the saved index on the failed chunk for a later call.
                if (isSuccess) {
                    if (isLastChunk) {
                        // The fid from the final reply goes to the listener and into the returned
                        // wrapper.
                        val fid = response.getFid()

                        uploadListener?.onComplete(fid)

                        uploadResult = UploadResultWrap()
                        uploadResult.fid = fid
                    } else {
                        // The stored index is the next chunk to send.
                        startLoc = (currentChunkIndex * chunkSize).toLong()

                        chunkInfo.currentChunkIndex = currentChunkIndex
                    }
                    retryTime = 0
                } else {
                    throw SendException("上传无效")
                }
            } catch (e: Exception) {
                throw e
            }
        }
        return uploadResult

    }

    /**
     * 执行上传逻辑
     *
     * @return 包含fid的上传结果
     */
    @Throws(SendException::class)
    private fun uploadFile(isDirect: Boolean): UploadResultWrap? {

        uploadFile = File(picPath!!)

        if (!uploadFile!!.exists()) {
            throw SendException("文件不存在", -1)
        }

        // Length and MD5 must be set before initChunkInfo, because the init request and
        // FileChunkInfo read them.
        fileLength = uploadFile!!.length()
        fileMd5 = getFileMd5(uploadFile!!)

        // The discovery list is fetched on every call; the entry choice and init request only
        // matter when mChunkInfo is still null.
        initChunkInfo(getDiscoveryInfoByType(getUploadDiscoveryInfoList(isDirect)))

        return startUpload()
    }

    /**
     * Posts one chunk and parses the reply; a null or empty chunk is refused before any request,
     * and any network or parse error is logged and rethrown as SendException.
     */
    private fun uploadFileByChunk(builder: RequestParam.Builder, chunkData: ByteArray?): UploadResult {
        if (chunkData == null || chunkData.size == 0) {
            throw SendException("分片信息错误")
        }
        try {
            var response: IResponse? = null
            response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(builder.build())

            val uploadResult = UploadResult()
            val jsonString = response!!.string
            uploadResult.initFromJsonObject(JSONObject(jsonString))

            return uploadResult

        } catch (e: Throwable) {
            LogUtils.d("FileUpload", "uploadFileByChunk : " + e.message)
            throw SendException("上传图片网络请求失败")
        }

    }

    /**
     * Kept as a Double for the duration key in mediaprops.
     */
    fun setVideoDuration(l: Long) {
        this.videoDuration = l.toDouble()
    }

    /**
     * Expects one of the type strings matched in getDiscoveryInfoByType; any other string yields
     * no discovery entry.
     */
    fun setDiscoveryInfoType(discoveryInfoType: String) {
        this.mDiscoveryInfoType = discoveryInfoType
    }

    fun setEffectId(effectId: String) {
        this.effectId = effectId
    }

    fun setFileType(fileType: String?) {
        this.fileType = fileType
    }

    fun setOutputHeight(outputHeight: Int) {
        this.outputHeight = outputHeight
    }

    fun setOutputWidth(outputWidth: Int) {
        this.outputWidth = outputWidth
    }

    fun setUploadListener(uploadListener: IDownloadState?) {
        this.uploadListener = uploadListener
    }

    fun setVideoFormatChangeCount(videoFormatChangeCount: Int) {
        this.videoFormatChangeCount = videoFormatChangeCount
    }

    fun setVideoFormatStrategy(videoFormatStrategy: Int) {
        this.videoFormatStrategy = videoFormatStrategy
    }

    fun setVideoType(videoType: String?) {
        this.videoType = videoType
    }

    /**
     * 进行上传,如果上传分块中，上传分块进度会保存下来
     *
     * @return 包含fid的上传结果
     * @throws SendException
     */
    @Throws(SendException::class)
    fun uploadFileOptimizationForResult(): UploadResultWrap? {

        // Runs the non-direct upload; calling it again after a failure resumes with the kept chunk
        // plan.
        return uploadFile(false)
    }

    companion object {

        private val MAX_RETRY_TIME = 1

        const val CREATE_TYPE_LOCALFILE = "localfile"
        const val CREATE_TYPE_GIF_EMOTION = "vip_gif_emotion"
        const val CREATE_TYPE_OTHER = "other"
        const val CREATE_TYPE_SHARE = "share"
        //拍摄
        const val CREATE_TYPE_SHOOTING = "shooting"


        /**
         * Rounds up: 1,200,000 bytes in 524,288-byte chunks is 2.29, giving 3; an empty file gives
         * 0.
         */
        fun calculateChunckCount(file: File?, chunckSize: Int): Int {
            val fileSize = file!!.length()
            if (fileSize == 0L) {
                return 0
            }
            val count = Math.ceil(fileSize.toDouble() / chunckSize).toInt()
            return if (count < 1) 1 else count
        }

        /**
         * Hex MD5 of a single chunk, sent as sectioncheck.
         */
        private fun getChunckMd5(chunckData: ByteArray?): String {
            return if (chunckData != null) {
                MD5Helper.hexdigest(chunckData)
            } else ""

        }

        private fun getFileMd5(file: File): String {
            return MD5Helper.getMD5(file)
        }
    }

}
