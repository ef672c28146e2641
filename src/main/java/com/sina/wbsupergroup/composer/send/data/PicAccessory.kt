/*
 * Builds the picture attachment of a composer page from the launching intent's URI and passes it
 * between components as a Parcelable. initIntentData fills two lists: picInfos holds local
 * pictures to attach, and uploadPics holds pictures that already carry a remote picture id.
 * Assigning picInfos through its setter runs checkUpload, which drops from uploadPics any entry
 * whose output path matches a picture in picInfos. The check runs only on assignment, not when
 * items are appended to the existing list. The parcel constructor restores uploadPics before
 * picInfos so that this check sees both lists.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.sina.wbsupergroup.composer.send.manage.PageController
import com.sina.weibo.wcff.model.PicInfo
import java.util.Collections
import kotlin.jvm.JvmField
import kotlin.jvm.JvmName

class PicAccessory : Accessory {

    /**
     * The setter re-runs checkUpload on every assignment, including the empty list created on
     * first use in initIntentData.
     */
    var picInfos: ArrayList<PicInfo>? = null
        set(picInfos) {
            field = picInfos
            checkUpload()
        }

    @set:JvmName("setUploadpics")
    var uploadPics: MutableList<PicInfo>? = null

    /**
     * The getter always reports 0 whatever was assigned, while assignments still reach the
     * superclass field.
     */
    override var type: Int
        get() = 0
        set(type) {
            super.type = type
        }

    constructor() : super() {
        type = 0
    }

    override fun initIntentData(intent: Intent?, controller: PageController?) {
        intent?.data?.run {
            var extend = getQueryParameter("common_pic_type")
            // A missing or empty type counts as 0, and a non-numeric value makes parseInt throw.
            extend = if (extend.isNullOrEmpty()) "0" else extend
            //类型为 3 时不读取外部传入的图片
            if ((Integer.parseInt(extend) == 3)) return
            var pic = getQueryParameter("common_pics")
            if (!pic.isNullOrEmpty() && !"null".equals(pic, ignoreCase = true)) {
                // Each comma-separated entry becomes one local picture, for example "a.jpg,b.jpg"
                // yields two items whose original and thumbnail paths are the raw strings.
                val list = pic.split(",")
                for (str in list) {
                    val item = PicInfo()
                    item.originalPath = str
                    item.turmbPath = str
                    item.isVideo = false
                    if (picInfos == null) {
                        picInfos = ArrayList()
                    }
                    picInfos!!.add(item)
                }
            }
            pic = getQueryParameter("picids")
            if ((!pic.isNullOrEmpty() && !"null".equals(pic, ignoreCase = true))) {
                //格式：path:id
                val paths = pic.split(",")
                for (path in paths) {
                    val pathId = path.split(":")
                    // Entries without a non-empty id after the first colon are skipped, so
                    // "p1:42,p2" adds only p1, and a path containing a colon is cut at its first
                    // colon.
                    if ((pathId.size >= 2 && !TextUtils.isEmpty(pathId[1]))) {
                        val item = PicInfo()
                        item.originalPath = pathId[0]
                        item.turmbPath = pathId[0]
                        item.picId = pathId[1]
                        item.isVideo = false
                        if (uploadPics == null) {
                            uploadPics = Collections.synchronizedList(ArrayList())
                        }
                        uploadPics!!.add(item)

                    }
                }
            }
            val localIds = getQueryParameter("common_media_local_id")
            if (!localIds.isNullOrEmpty()) {
                val ids = localIds.split(",")
                // Local ids are matched to picInfos by position, so picInfos must already hold at
                // least as many items as there are ids, and each id must parse as a long.
                for (i in ids.indices) {
                    picInfos!![i].localId = java.lang.Long.parseLong(ids[i])
                }
            }
        }
    }

    private fun checkUpload() {
        uploadPics?.run {
            val iterator: MutableIterator<PicInfo> = iterator()
            var next: PicInfo
            while (iterator.hasNext()) {
                next = iterator.next()
                picInfos?.run {
                    // 每张上传图片最多移除一次
                    if (any { it.outPutPicPath == next.outPutPicPath }) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The write order here must match the read order in the parcel constructor.
        dest.writeTypedList(uploadPics)
        dest.writeTypedList(picInfos)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        // uploadPics is read first so that assigning picInfos next runs checkUpload against the
        // restored upload list.
        uploadPics = `in`.createTypedArrayList(PicInfo.CREATOR)
        picInfos = `in`.createTypedArrayList(PicInfo.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PicAccessory> = object : Parcelable.Creator<PicAccessory> {
            override fun createFromParcel(source: Parcel): PicAccessory {
                return PicAccessory(source)
            }

            override fun newArray(size: Int): Array<PicAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
