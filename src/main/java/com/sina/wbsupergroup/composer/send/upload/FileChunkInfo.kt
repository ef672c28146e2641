/*
 * Serializable per-file state for a chunked upload. It holds the path and display name, host
 * names, ids, the token from the previous request, chunk counts and size, the resume data the
 * server returns, concurrency and tuning values. Callers read and write fields directly. Only
 * concurrentCount changes the value it is given, and urlTag can only be written through
 * setUploadUrlTag.
 */
package com.sina.wbsupergroup.composer.send.upload

import java.io.Serializable

class FileChunkInfo : Serializable {
    /**
     * 文件路径
     */
    var filePath: String? = null

    /**
     * 文件显示名称
     */
    var displayName: String? = null
    var uploadHost: String? = null
    var checkHost: String? = null
    var mergeHost: String? = null
    var idc: String? = null
    var uid: String? = null
    /**
     * 上一个请求返回的 fileToken
     */
    var fileToken: String? = null
    var byPass: String? = null
    /**
     * 分块总数量
     */
    var chunkTotalCount: Int = 0
    /**
     * 分块已的序号
     */
    var currentChunkIndex: Int = 0
    /**
     * 文件MD5
     */
    var fileMd5: String? = null

    /**
     * 上次上传的分块序号，由服务器返回
     */
    var storedOffset: Int = 0

    /**
     * 上次上传的分块序号，由服务器返回
     */
    var uploadedChunk: List<Int>? = null

    /**
     * 修改后的分块大小
     */
    var chunkSize: Int = 0

    /**
     * 资源类型
     */
    var fileType: String? = null

    /**
     * 并发数
     */
    var concurrentCount = 0
        set(value) {
            // A zero or negative value becomes 3: assigning 0 stores 3, and assigning 5 stores 5.
            // The initializer skips this setter, so the field reads 0 until it is first assigned.
            field = if (value <= 0) {
                DEFAULT_CONCURRENT_COUNT
            } else {
                value
            }
        }
    var urlTag: String? = null
        private set
    /**
     * 动态初始化值
     */
    var dynamicInitialValue: DynamicInitialValue? = null

    fun setUploadUrlTag(urlTag: String?) {
        this.urlTag = urlTag
    }

    companion object {

        private val serialVersionUID = 3641163332048137015L
        private val DEFAULT_CONCURRENT_COUNT = 3
    }
}
