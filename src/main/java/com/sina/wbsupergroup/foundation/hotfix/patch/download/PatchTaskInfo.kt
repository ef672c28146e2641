/*
 * Describes one patch to download: its URL, signature, Wi-Fi-only flag, patch version, apk hash
 * and channel. Gson fills these fields from JSON using the serialized names. convertTasksInfo()
 * takes the "data" object out of a server response and builds the instance from it. The same
 * fields can be written to and read back from a Parcel, and the apk hash and version produce the
 * file name the downloader saves under.
 */
package com.sina.wbsupergroup.foundation.hotfix.patch.download

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.sina.wbsupergroup.foundation.hotfix.Constants
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcfc.utils.LogUtils
import java.io.Serializable
import org.json.JSONObject

/**
 * The only constructor is private and reads from a Parcel, so instances are created by Gson or by
 * CREATOR.
 */
class PatchTaskInfo private constructor(`in`: Parcel) : Parcelable, Serializable {

    @SerializedName("url")
    var url: String? = null

    @SerializedName("signature")
    var signature: String? = null

    @SerializedName("wifionly")
    var isWifiOnly = false

    @SerializedName("patch_version")
    var patchVersion: String? = null

    @SerializedName("apkhash")
    var deployCurrentMd5: String? = null

    @SerializedName("channel")
    private var channel: String? = null
    /**
     * An empty or null channel is reported as "request".
     */
    private fun getChannel(): String? {
        return if (TextUtils.isEmpty(channel)) {
            "request"
        } else channel
    }

    /**
     * Derived from the apk hash and the patch version each time it is read, so changing either
     * field changes the target file. PatchDownloader uses it to find an existing download.
     */
    val saveName: String
        get() = Constants.createPatchFileName(deployCurrentMd5, patchVersion)

    override fun toString(): String {
        return "PatchTaskInfo{" +
                "'save_name='" + saveName + '\'' +
                "save_dir='" + Constants.getSaveDir() + '\'' +
                ", url='" + url + '\'' +
                ", signature='" + signature + '\'' +
                ", wifi_only=" + isWifiOnly +
                "patch_version='" + patchVersion + '\'' +
                "deployCurrentMd5='" + deployCurrentMd5 + '\'' +
                "channel='" + getChannel() + '\'' +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in init exactly. Channel is written through
     * getChannel(), so an empty channel comes back as "request".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(signature)
        // The Boolean is stored as one byte, 1 for true and 0 for false. init reads any non-zero
        // byte as true.
        dest.writeByte((if (isWifiOnly) 1 else 0).toByte())
        dest.writeString(patchVersion)
        dest.writeString(deployCurrentMd5)
        dest.writeString(getChannel())
    }

    init {
        url = `in`.readString()
        signature = `in`.readString()
        isWifiOnly = `in`.readByte().toInt() != 0
        patchVersion = `in`.readString()
        deployCurrentMd5 = `in`.readString()
        channel = `in`.readString()
    }

    companion object {
        private val TAG = PatchTaskInfo::class.java.simpleName
        const val PREFIX = "patch_"
        const val SUFFIX = ".jar"

        @JvmField
        val CREATOR: Parcelable.Creator<PatchTaskInfo> =
            object : Parcelable.Creator<PatchTaskInfo> {
                override fun createFromParcel(`in`: Parcel): PatchTaskInfo {
                    return PatchTaskInfo(`in`)
                }

                override fun newArray(size: Int): Array<PatchTaskInfo?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Returns null when the response has no "data" object or when parsing throws any
         * Exception. Otherwise it returns the task that Gson builds from that object.
         */
        fun convertTasksInfo(response: String?): PatchTaskInfo? {
            try {
                val dataObject: JSONObject? = JSONObject(response).optJSONObject("data")
                if (dataObject != null) {
                    val task = GsonUtils.fromJson(
                        dataObject.toString(),
                        PatchTaskInfo::class.java
                    )
                    // Logs the whole data object, including url and signature, at error level.
                    LogUtils.e(TAG, "json = $dataObject")
                    LogUtils.e(TAG, "task = " + task.url)
                    return task
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "DownloadStrategy jsonException " + e.message)
                return null
            }
            return null
        }
    }
}
