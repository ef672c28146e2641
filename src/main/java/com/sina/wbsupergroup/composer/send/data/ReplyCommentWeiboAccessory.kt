/*
 * Holds the target of a comment reply: the blog id and comment id read from the intent URI, plus
 * an is_build flag that starts as "1" and changes only through set_build. It is passed as a
 * Parcelable and reports that it needs no bound view.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.sina.wbsupergroup.composer.send.manage.PageController
import kotlin.jvm.JvmField

class ReplyCommentWeiboAccessory : Accessory {

    var id: String? = null
    var cid: String? = null
    private var is_build: String? = "1"

    constructor() : super() {
        type = 4
    }

    public override fun initIntentData(intent: Intent?, controller: PageController?) {
        // The intent must be non-null, and with no data URI both ids keep their earlier values.
        val uri = intent!!.data
        if (uri != null) {
            id = uri.getQueryParameter("comment_blog_id")
            cid = uri.getQueryParameter("cid")
        }
    }

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Fields are written as cid, id, is_build and read back in that same order by the parcel
        // constructor.
        dest.writeString(cid)
        dest.writeString(id)
        dest.writeString(is_build)
    }

    fun is_build(): String? {
        return is_build
    }

    fun set_build(is_build: String?) {
        this.is_build = is_build
    }


    public override fun needBindView(): Boolean {
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        this.cid = `in`.readString()
        this.id = `in`.readString()
        this.is_build = `in`.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReplyCommentWeiboAccessory> = object : Parcelable.Creator<ReplyCommentWeiboAccessory> {
            override fun createFromParcel(source: Parcel): ReplyCommentWeiboAccessory? {
                return ReplyCommentWeiboAccessory(source)
            }

            override fun newArray(size: Int): Array<ReplyCommentWeiboAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
