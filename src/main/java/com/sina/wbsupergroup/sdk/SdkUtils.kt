/*
 * Helpers for Weibo SDK intents. They read request fields from an extras bundle, recognise SDK
 * requests by a fixed flag value, fill response intents, and read or write image bytes. Optional
 * reads fall back to -1 or an empty string, while several getters use !! and throw when their key
 * is missing.
 */
package com.sina.wbsupergroup.sdk

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import com.sina.weibo.wcfc.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable

object SdkUtils {

    /**
     * Overwrites the action, flags and package of the passed intent in place. It adds the flag,
     * command type 2, caller package and transaction extras.
     */
    fun buildFromWeiboRequest(intent: Intent, transaction: String?, appPackage: String?, targetPackage: String?) {
        intent.action = "com.sina.weibo.sdk.action.ACTION_SDK_RESP_ACTIVITY"
        intent.flags = 0x18000000
        intent.setPackage(targetPackage)
        intent.putExtra("_weibo_flag", 538116905)
        intent.putExtra("_weibo_command_type", 2)
        intent.putExtra("_weibo_appPackage", appPackage)
        intent.putExtra("_weibo_transaction", transaction)
    }

    /**
     * True only if no argument is null or empty. With no arguments it returns true.
     */
    fun checkArgs(vararg args: String): Boolean {
        for (arg in args) {
            if (TextUtils.isEmpty(arg)) {
                return false
            }
        }
        return true
    }

    /**
     * A null bundle and a missing key both give -1, so callers treat both as an unknown command.
     */
    fun getCommandTye(bundle: Bundle?) : Int {
        if (bundle == null){
            return -1
        }
        return bundle.getInt("_weibo_command_type", -1)
    }

    /**
     * True only when the extras carry the same flag value that buildFromWeiboRequest writes.
     * Missing extras give null, which never matches.
     */
    fun isFromSdk(intent: Intent?): Boolean {
        if (intent == null){
            return false
        }
        val identity = intent.extras?.let { getIdentity(it) }
        if (538116905 == identity){
            return true
        }
        return false
    }

    /**
     * 获取 {@code extend_info} 字段。
     */
    fun getExtendInfo(bundle: Bundle): HashMap<String, out Serializable> {
        // The cast throws if the value is missing or is not a HashMap.
        return bundle.getSerializable("extend_info") as HashMap<String, out Serializable>
    }

    /**
     * 获取微博标识，用于判断请求是否来自 SDK。
     *
     * @param bundle Intent 中附带的 Bundle
     *
     * @return 微博标识
     */
    fun getIdentity(bundle: Bundle): Int {
        return bundle.getInt("_weibo_flag", -1)
    }

    /**
     * Never returns null. A null bundle or a missing key gives an empty string, which checkArgs
     * and the response methods treat as no caller.
     */
    fun getPackageName(bundle: Bundle?) : String{
        if (bundle == null){
            return ""
        }
        return bundle.getString("_weibo_appPackage") ?: ""
    }

    /**
     * 获取应用的唯一标识 appId/appKey
     *
     * @param bundle Intent 中附带的 Bundle
     *
     * @return 应用的唯一标识 appId/appKey
     */
    fun getAppIdKey(bundle: Bundle): String {
        return bundle.getString("_weibo_appKey")!!
    }

    /**
     * 微博客户端 SDK 版本号。
     *
     * @param bundle Intent 中附带的 Bundle
     *
     * @return 微博客户端 SDK 版本号
     */
    fun getSdkVersion(bundle: Bundle): Int {
        // A missing key reads as 0.
        return bundle.getInt("_weibo_sdkVersion")
    }

    /**
     * 获取自定义 Scheme。
     *
     * @param bundle Intent 中附带的 Bundle
     *
     * @return 自定义 Scheme 字段
     */
    fun getSchema(bundle: Bundle): String {
        return bundle.getString("_weibo_scheme")!!
    }

    /**
     * 获取应用的安全域名。
     *
     * @param bundle Intent 中附带的 Bundle
     *
     * @return 安全域名
     */
    fun getSecureDomain(bundle: Bundle): String {
        return bundle.getString("_weibo_host")!!
    }

    /**
     * 获取发送请求时所对应的 Transaction
     *
     * @param bundle Intent 中附带的 Bundle
     *
     * @return Transaction
     */
    fun getTransaction(bundle: Bundle): String {
        return bundle.getString("_weibo_transaction")!!
    }

    /**
     * 获取响应结果的错误码。
     *
     * @param bundle Intent 中附带的 Bundle
     *
     * @return 响应结果的错误码, 0：成功 1：取消分享 2：分享错误
     */
    fun getResponseErrcode(bundle: Bundle): Int {
        return bundle.getInt("_weibo_resp_errcode", -1)
    }

    /**
     * 读取指定路径的文件内容，读取失败时返回 null。
     */
    fun loadJpegFile(path: String?): ByteArray? {
        if (TextUtils.isEmpty(path)) {
            return null
        }

        var buf: ByteArray? = null
        try {
            // Only IOException is turned into null; other exceptions propagate.
            buf = FileUtils.readFile(path);
        } catch (e: IOException) {
            return null
        }

        return buf
    }

    /**
     * Compresses as JPEG at the given quality. Any exception while opening or writing gives false,
     * and use closes the stream.
     */
    fun saveBitmap(bitmap: Bitmap, path: String?, quality: Int): Boolean {
        val f = File(path)
        return try {
            val fOut = FileOutputStream(f)
            fOut.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut)
                fOut.flush()
            }
            true
        } catch (e: Exception) {
            false
        }

    }

    /**
     * Writes the bytes in one call, replacing any existing content. Null data or an IOException
     * gives false. A failed close is only printed, so true is still returned.
     */
    fun saveJpegFile(imageData: ByteArray?, path: String?): Boolean {
        if (imageData == null) {
            return false
        }

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(path)
            fos.write(imageData)
        } catch (e: IOException) {
            return false
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        return true
    }
}
