/*
 * Fetches upload discovery info for images and videos from two endpoints and caches the combined
 * result in one process-wide instance until it reports itself expired. getDiscoveryInfoList checks
 * expiry and, only when needed, calls getDiscoveryInfoListDirectly, which runs the image fetch and
 * then the video fetch. The combined result replaces the cache only if both parts are non-null;
 * otherwise an exception is thrown. Each per-endpoint fetcher catches every failure, logs it and
 * returns null, so a failed request shows up only as a missing part.
 */
package com.sina.wbsupergroup.composer.send.upload

import android.text.TextUtils

import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

class UploadDiscoveryManager private constructor() {

    companion object {
        private var mInstance: UploadDiscoveryManager? = null

        /**
         * Synchronized so that concurrent first calls create a single instance; the cached list
         * itself is not guarded by this lock.
         */
        @Synchronized
        fun getInstance(): UploadDiscoveryManager? {
            if (mInstance == null) {
                mInstance = UploadDiscoveryManager()
            }
            return mInstance
        }

        /**
         * Both the image part and the video part must be present; one null part makes the whole
         * list invalid.
         */
        fun isDiscoveryInfoListValid(discoveryInfoList: UploadDiscoveryInfoList?): Boolean {
            return discoveryInfoList != null &&
                    discoveryInfoList.videoInfo != null &&
                    discoveryInfoList.imageInfo != null
        }
    }

    private var mDiscoveryInfoList: UploadDiscoveryInfoList? = null

    @Throws(Exception::class)
    fun getDiscoveryInfoList(context: WeiboContext?, user: User?): UploadDiscoveryInfoList? {
        // Having no cached list counts as expired, so the first call always fetches.
        if (isDiscoveryInfoListExpired()) {
            val discoveryInfoList = getDiscoveryInfoListDirectly(context, user)
            if (isDiscoveryInfoListValid(discoveryInfoList)) {
                mDiscoveryInfoList = discoveryInfoList
            } else {
                // The old cached list, even if expired, stays in place; callers get a bare
                // exception with no message.
                throw Exception()
            }
        }
        return mDiscoveryInfoList
    }

    /**
     * Blocks for two network posts in sequence and does not check whether either part is null.
     */
    fun getDiscoveryInfoListDirectly(context: WeiboContext?, user: User?): UploadDiscoveryInfoList {
        val result = UploadDiscoveryInfoList()
        result.imageInfo = getPicDiscoveryInfoListDirectly(context)
        result.videoInfo = getVideoDiscoveryInfoListDirectly(context)
        return result
    }

    fun getPicDiscoveryInfoListDirectly(context: WeiboContext?): UploadDiscoveryInfo? {
        try {
            val paramBuilder = RequestParam.Builder()
                    .setWeibiContext(context)
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://chaohua.weibo.cn/operation/statuses/postimage")
                    .disableCheckUserValid()
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(paramBuilder.build())
            val api = response.string
            var result: UploadDiscoveryInfo? = null
            // An empty or null response body gives null instead of an attempt to parse it.
            if (!TextUtils.isEmpty(api)) {
                result = UploadDiscoveryInfo(api)
            }
            return result
        } catch (e: Throwable) {
            LogUtils.v("zxs", "缓存策略加载error " + e)
        }
        return null
    }

    fun getVideoDiscoveryInfoListDirectly(context: WeiboContext?): UploadDiscoveryInfo? {
        try {
            val paramBuilder = RequestParam.Builder()
                    .setWeibiContext(context)
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://chaohua.weibo.cn/operation/statuses/postvideo")
                    .disableCheckUserValid()
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).post(paramBuilder.build())
            val api = response.string
            var result: UploadDiscoveryInfo? = null
            if (!TextUtils.isEmpty(api)) {
                result = UploadDiscoveryInfo(api)
            }
            return result
        } catch (e: Throwable) {
            LogUtils.v("zxs", "缓存策略加载error " + e)
        }
        return null
    }

    fun isDiscoveryInfoListExpired(): Boolean {
        return mDiscoveryInfoList?.isExpired ?: true
    }
}
