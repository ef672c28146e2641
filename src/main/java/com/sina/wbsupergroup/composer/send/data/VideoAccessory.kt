/*
 * Carries one video picked for a post in a single PicInfo marked as video. initIntentData fills it
 * from query parameters on the launching intent's data URI. The base Accessory fields are
 * parcelled first and picInfo after them.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.sina.wbsupergroup.composer.send.manage.PageController
import com.sina.weibo.wcff.model.PicInfo

class VideoAccessory : Accessory {
    var picInfo: PicInfo? = null

    constructor() {
        type = 5
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(picInfo, flags)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        // The PicInfo class loader is passed so the nested Parcelable can be rebuilt.
        picInfo = `in`.readParcelable<PicInfo>(PicInfo::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun initIntentData(intent: Intent?, pageController: PageController?) {
        // Without a data URI nothing is read, and picInfo stays as it was.
        if (intent == null || intent.data == null) {
            return
        }
        val uri = intent.data
        val localPath: String? = uri!!.getQueryParameter("common_pics")
        val localId: String? = uri.getQueryParameter("common_media_local_id")
        try {
            val source: String? = uri.getQueryParameter("common_from")
            // When common_from is a nonzero number, parsing continues only for pic type 3. For
            // example, common_from=1 with common_pic_type=2 returns early, while
            // common_pic_type=3, or an empty type, continues.
            if (!source.isNullOrEmpty() && source.toInt() != 0) {
                val type: String? = uri.getQueryParameter("common_pic_type")
                if (!type.isNullOrEmpty() && type.toInt() != 3) return
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // The literal text "null", in any letter case, is treated the same as a missing path.
        if (localPath.isNullOrEmpty() || localPath.equals("null", ignoreCase = true)) return

        val task_ids: List<String>? = localPath.split(",")
        if (picInfo == null) picInfo = PicInfo()
        // Each comma-separated path overwrites the same PicInfo, so for "a,b" only "b" ends up as
        // originalPath and turmbPath. A missing or non-numeric common_video_during throws here.
        task_ids!!.forEach {
            picInfo!!.isVideo = true
            picInfo!!.originalPath = it
            picInfo!!.turmbPath = it
            picInfo!!.duration = uri.getQueryParameter("common_video_during")!!.toLong()
        }

        val taskIds: List<String>? = localId?.split(",")
        // The last id in the list wins in the same way, and a non-numeric id throws.
        taskIds?.forEach {
            picInfo!!.localId = it.toLong()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoAccessory?> = object : Parcelable.Creator<VideoAccessory?> {
            override fun createFromParcel(source: Parcel): VideoAccessory? {
                return VideoAccessory(source)
            }

            override fun newArray(size: Int): Array<VideoAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
