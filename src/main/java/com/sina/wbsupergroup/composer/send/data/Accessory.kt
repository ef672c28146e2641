/*
 * Base type for composer accessories. Each subclass holds a type code, fills itself from a launch
 * Intent in initIntentData, and saves itself through Parcelable. The base writes and reads only
 * the type int. A subclass therefore calls super.writeToParcel first, appends its own fields, and
 * reads them back in the same order after super(in). The companion holds the type codes and a
 * helper that turns a query string into a Bundle.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.sina.wbsupergroup.composer.send.manage.PageController

import java.io.Serializable

import org.json.JSONException

abstract class Accessory : Parcelable, Serializable {
    /**
     * Starts at -1, the same value as ACCESSORY_VALUE_DEFAULT, until a subclass sets its own code.
     */
    open var type = -1

    constructor() {}

    open fun isValid(): Boolean {
        return true
    }

    @Throws(JSONException::class)
    abstract fun initIntentData(intent: Intent?, pageController: PageController?)

    open fun needBindView(): Boolean {
        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) {
        type = `in`.readInt()
    }

    companion object {
        const val ACCESSORY_TYPE_PIC = 0
        const val ACCESSORY_TYPE_TEXT = 1
        const val ACCESSORY_TYPE_COMMENT = 2
        const val ACCESSORY_TYPE_FOREARD = 3
        const val ACCESSORY_TYPE_REPLY_COMMENT = 4
        const val ACCESSORY_TYPE_VIDEO = 5
        const val ACCESSORY_TYPE_THIRD_APP = 6
        const val ACCESSORY_TYPE_BGUTIL = 7
        const val ACCESSORY_TYPE_SHARE_SG = 8
        const val ACCESSORY_TYPE_SECTION = 9
        const val ACCESSORY_VALUE_DEFAULT = -1

        const val ACCESSORY_SECTION_SCORE_STAR = "[星星]"
        const val ACCESSORY_SECTION_SCORE_TITLE = "我的评分："

        // Splits "key=value&key=value" pairs into a Bundle; pairs without a value are skipped.
        fun parseScheme(scheme: String): Bundle {
            val extra = Bundle()
            if (TextUtils.isEmpty(scheme)) {
                return extra
            }
            // Example: "a=1&b&c=2=3" gives a to "1" and c to "2". A key that appears twice keeps
            // its last value, because putString replaces the earlier one.
            val param: Array<String> = scheme.split("&").toTypedArray()
            for (s in param) {
                val bitParam = s.split("=").toTypedArray()
                if (bitParam.size > 1) {
                    extra.putString(bitParam[0], bitParam[1])
                }
            }
            return extra
        }
    }
}
