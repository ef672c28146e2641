/*
 * Holds a shared post attached to a new post: the raw JSON from the intent URI plus the container
 * id, icon URL, title and description parsed from it. The raw JSON is kept alongside the parsed
 * fields, and both are passed as a Parcelable.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.sina.wbsupergroup.composer.send.manage.PageController
import org.json.JSONException
import org.json.JSONObject

class ShareSGAccessory : Accessory {

    var sg_containerid: String? = null  //分享的贴子携带ContainerId
    var sg_icon_url: String? = null //分享的贴子的图片
    var sg_title: String? = null //分享的贴子标题
    var sg_desc: String? = null //分享的贴子内容
    var sg_json_str: String? = null //整个携带数据的json数据 ，用于分享携带


    constructor() : super() {
        type = 8
    }

    /**
     * The annotation lets Java callers see that malformed JSON in share_sg_json surfaces as a
     * JSONException.
     */
    @Throws(JSONException::class)
    override fun initIntentData(intent: Intent?, controller: PageController?) {
        // The intent must be non-null, and with no data URI every field keeps its earlier value.
        val uri = intent!!.data
        if (uri != null) {
            sg_json_str = uri.getQueryParameter("share_sg_json")
            // With no JSON the parsed fields keep their previous values.
            if (TextUtils.isEmpty(sg_json_str)) {
                return
            }
            val mJSONObject = JSONObject(sg_json_str)
            // optString gives an empty string for a missing key, so these fields are not null
            // after a successful parse.
            sg_containerid = mJSONObject.optString("share_sg_obj_id")
            sg_icon_url = mJSONObject.optString("share_sg_icon_url")
            sg_title = mJSONObject.optString("share_sg_title")
            sg_desc = mJSONObject.optString("share_sg_desc")
        }

    }

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Five strings are written in the order the parcel constructor reads them back.
        dest.writeString(sg_containerid)
        dest.writeString(sg_icon_url)
        dest.writeString(sg_title)
        dest.writeString(sg_desc)
        dest.writeString(sg_json_str)

    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        this.sg_containerid = `in`.readString()
        this.sg_icon_url = `in`.readString()
        this.sg_title = `in`.readString()
        this.sg_desc = `in`.readString()
        this.sg_json_str = `in`.readString()

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ShareSGAccessory> = object : Parcelable.Creator<ShareSGAccessory> {
            override fun createFromParcel(source: Parcel): ShareSGAccessory? {
                return ShareSGAccessory(source)
            }

            override fun newArray(size: Int): Array<ShareSGAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
