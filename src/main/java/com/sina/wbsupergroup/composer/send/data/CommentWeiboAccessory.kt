/*
 * Carries the id of the post being commented on, plus a forwardBlog flag, as an accessory of type
 * ACCESSORY_TYPE_COMMENT that can pass through a Parcel.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.sina.wbsupergroup.composer.send.manage.PageController

import kotlin.jvm.JvmField

class CommentWeiboAccessory : Accessory {
    var id: String? = null

    var forwardBlog = false

    constructor() {
        type = ACCESSORY_TYPE_COMMENT
    }

    override fun initIntentData(intent: Intent?, pageController: PageController?) {
        val intentData = intent!!.data
        // Reads the comment_blog_id query parameter. id becomes null when the Intent has no data
        // URI or the parameter is absent. forwardBlog is not touched here.
        id = intentData?.getQueryParameter("comment_blog_id")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(id)
        dest.writeByte((if (forwardBlog) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in writeToParcel's order: type through super, then id, then the flag byte, where any
     * nonzero byte means true.
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        id = `in`.readString()
        forwardBlog = `in`.readByte().toInt() != 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentWeiboAccessory?> = object : Parcelable.Creator<CommentWeiboAccessory?> {
            override fun createFromParcel(source: Parcel): CommentWeiboAccessory? {
                return CommentWeiboAccessory(source)
            }

            override fun newArray(size: Int): Array<CommentWeiboAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
