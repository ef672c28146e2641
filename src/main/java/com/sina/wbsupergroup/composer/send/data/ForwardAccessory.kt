/*
 * Describes the post being forwarded (id, author uid, user name, title, content and picture) plus
 * a commentBolg flag, as an accessory of type ACCESSORY_TYPE_FOREARD. initIntentData copies the
 * values it finds in the Intent's data URI query. writeToParcel and the Parcel constructor carry
 * every field in one fixed order.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.sina.wbsupergroup.composer.send.manage.PageController

class ForwardAccessory : Accessory {
    var id: String? = null
    var mbloguid: String? = null
    var forwardBlogUserName: String? = null
    var forwardBlogTitle: String? = null
    var forwardBlogContent: String? = null
    var forwardBlogPic: String? = null
    var commentBolg = false

    constructor() {
        type = ACCESSORY_TYPE_FOREARD
    }

    override fun initIntentData(intent: Intent?, pageController: PageController?) {
        // intent must not be null because of the !!. With no data URI every field keeps its value,
        // and each absent query parameter sets its field to null. forwardBlogUserName and
        // commentBolg are not read from the Intent.
        val intentData = intent!!.data
        if (intentData != null) {
            id = intentData.getQueryParameter("forward_blog_id")
            forwardBlogTitle = intentData.getQueryParameter("forward_blog_title")
            forwardBlogContent = intentData.getQueryParameter("forward_blog_content")
            forwardBlogPic = intentData.getQueryParameter("forward_blog_pic")
            mbloguid = intentData.getQueryParameter("forward_blog_uid")
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(id)
        dest.writeString(mbloguid)
        dest.writeString(forwardBlogUserName)
        dest.writeString(forwardBlogTitle)
        dest.writeString(forwardBlogContent)
        dest.writeString(forwardBlogPic)
        dest.writeByte((if (commentBolg) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads type through super first, then the six strings in the order written, then the flag
     * byte, where any nonzero value means true.
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        id = `in`.readString()
        mbloguid = `in`.readString()
        forwardBlogUserName = `in`.readString()
        forwardBlogTitle = `in`.readString()
        forwardBlogContent = `in`.readString()
        forwardBlogPic = `in`.readString()
        commentBolg = `in`.readByte().toInt() != 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForwardAccessory?> = object : Parcelable.Creator<ForwardAccessory?> {
            override fun createFromParcel(source: Parcel): ForwardAccessory? {
                return ForwardAccessory(source)
            }

            override fun newArray(size: Int): Array<ForwardAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
