/*
 * Holds the state of a background-styled text accessory: a BgUtilItemModel, flags for which views
 * show, focus and keyboard, a picture and a topic id. The init block builds a local model with a
 * fixed description color, placeholder color and text size, with tools shown and focus on.
 * initIntentData may then swap in a model from the Intent and take the topic id from the Intent
 * URI. Fields are parceled in one fixed order that the Parcel constructor reads back.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.sina.wbsupergroup.composer.model.BgUtilItemModel
import com.sina.wbsupergroup.composer.send.manage.PageController
import com.sina.weibo.wcff.model.PicInfo

class BgUtilAccessory() : Accessory() {

    var model: BgUtilItemModel
    var showBgEditView = false
    var showToolsView = false
    var needFocus = false
    var keyboardShow = false
    var picInfo: PicInfo? = null
    var superTopicId: String? = null

    init {
        this.showToolsView = true
        this.needFocus = true
        model = BgUtilItemModel().apply {
            isLocal = true
        }
        model.descColor = "#CC7577D7"
        model.place_holder_color = "#CC7577D7"
        model.descTextSize = 18
        type = ACCESSORY_TYPE_BGUTIL
    }

    override fun initIntentData(intent: Intent?, pageController: PageController?) {
        // intent must not be null, or the !! throws. A model passed as "common_bgutil" replaces
        // the default one. If that model has a non-empty desc, the accessory switches to the edit
        // view with the keyboard up and tools hidden.
        val bgUtil = intent!!.getSerializableExtra("common_bgutil")
        if (bgUtil != null) {
            model = bgUtil as BgUtilItemModel
            if (!TextUtils.isEmpty(model.desc)) {
                showBgEditView = true
                keyboardShow = true
                showToolsView = false
                needFocus = true
            }
        }
        if (TextUtils.isEmpty(superTopicId)) {
            val data = intent.data
            if (data != null) {
                superTopicId = parseScheme(Uri.decode(data.toString().substringAfter('?'))).getString("blog_id")
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(model, flags)
        dest.writeByte((if (showBgEditView) 1 else 0).toByte())
        dest.writeByte((if (showToolsView) 1 else 0).toByte())
        dest.writeByte((if (needFocus) 1 else 0).toByte())
        dest.writeByte((if (keyboardShow) 1 else 0).toByte())
        dest.writeParcelable(picInfo, flags)
        dest.writeString(superTopicId)
    }

    /**
     * Runs the init block through this() first, then overwrites each default in writeToParcel's
     * order: type, model, four flag bytes, picInfo, superTopicId.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        model = parcel.readParcelable<BgUtilItemModel>(BgUtilItemModel::class.java.classLoader)!!
        showBgEditView = parcel.readByte() != 0.toByte()
        showToolsView = parcel.readByte() != 0.toByte()
        needFocus = parcel.readByte() != 0.toByte()
        keyboardShow = parcel.readByte() != 0.toByte()
        picInfo = parcel.readParcelable(PicInfo::class.java.classLoader)
        superTopicId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BgUtilAccessory> {
        override fun createFromParcel(parcel: Parcel): BgUtilAccessory {
            return BgUtilAccessory(parcel)
        }

        override fun newArray(size: Int): Array<BgUtilAccessory?> {
            return arrayOfNulls(size)
        }
    }
}
