/*
 * Collects the text side of a new post from the intent URI: initial content, topic id, hint,
 * placeholder and whether the post comes from a draft. Hint and placeholder fall back to the page
 * controller's hint when the URI gives none, and the result is passed as a Parcelable.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.sina.wbsupergroup.composer.send.manage.PageController
import kotlin.jvm.JvmField
import kotlin.jvm.JvmName

class SendWeiboAccessory : Accessory {

    var sendContent: String? = null

    var superTopicId: String? = null

    /**
     * Java callers set this through setHintContent, and it is filled from the hint parameter.
     */
    @set:JvmName("setHintContent")
    var hideContent: String? = null

    var isDraft: Boolean = false

    var placeHolder: String? = null

    constructor() : super() {
        type = 1
    }

    override fun initIntentData(intent: Intent?, controller: PageController?) {
        intent!!.data?.run {
            // Only the text after the first '?' is decoded and parsed, and if there is no '?' the
            // whole URI string is used.
            val data = Uri.decode(toString().substringAfter('?'))
            val bundle = parseScheme(data)
            if (bundle != null) {
                superTopicId = bundle.getString("blog_id")
                sendContent = bundle.getString("blog_content")
                // An empty value or the literal string "null" becomes an empty string, so later
                // code sees "" rather than null for these two fields.
                if (TextUtils.isEmpty(sendContent) || "null" == sendContent)
                    sendContent = ""
                if (TextUtils.isEmpty(superTopicId) || "null" == superTopicId)
                    superTopicId = ""
                hideContent = bundle.getString("hint")
                placeHolder = bundle.getString("placeholder")
                // 是否是草稿
                val common_from = bundle.getString("common_from")
                // Any non-zero common_from marks a draft, for example "1" gives true and "0"
                // false, and a non-numeric value makes parseInt throw.
                isDraft = if (TextUtils.isEmpty(common_from)) {
                    false
                } else {
                    Integer.parseInt(common_from) != 0
                }
            }

        }

        // The controller's hint fills hideContent first, and placeHolder takes the controller's
        // hint only when hideContent is still empty afterwards and no placeholder came from the
        // URI.
        if (hideContent.isNullOrEmpty() && controller != null) {
            hideContent = controller.hint
        }

        if (hideContent.isNullOrEmpty()) {
            if (placeHolder.isNullOrEmpty() && controller != null) {
                placeHolder = controller.hint
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(sendContent)
        dest.writeString(hideContent)
        dest.writeString(superTopicId)
        // The draft flag travels as 1 or 0, and the field order must match the parcel constructor.
        dest.writeInt(if (isDraft) 1 else 0)
        dest.writeString(placeHolder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SendWeiboAccessory> = object : Parcelable.Creator<SendWeiboAccessory> {
            override fun createFromParcel(source: Parcel): SendWeiboAccessory? {
                return SendWeiboAccessory(source)
            }

            override fun newArray(size: Int): Array<SendWeiboAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        sendContent = `in`.readString()
        hideContent = `in`.readString()
        superTopicId = `in`.readString()
        isDraft = `in`.readInt() != 0
        placeHolder = `in`.readString()
    }
}
