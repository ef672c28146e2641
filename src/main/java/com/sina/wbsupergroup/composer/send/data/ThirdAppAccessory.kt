/*
 * Holds the app key, package name and sign that a calling app passes in the launching intent's
 * extras, and writes them to and restores them from a Parcel after the base Accessory data. The
 * accessory counts as valid only when an app key is present, and it needs no bound view.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.sina.wbsupergroup.composer.send.manage.PageController

class ThirdAppAccessory : Accessory {
    var appKey: String? = null
        private set
    private var packageName: String? = null
    private var sign: String? = null
    private var secureDomain: String? = null

    constructor() {
        type = 6
    }

    override fun isValid(): Boolean {
        // A null or empty app key makes the accessory invalid whatever the base checks say;
        // otherwise the base class decides.
        return if (TextUtils.isEmpty(appKey)) false else super.isValid()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Base fields go first and these four strings follow; the Parcel constructor must read
        // them back in exactly this order.
        super.writeToParcel(dest, flags)
        dest.writeString(appKey)
        dest.writeString(packageName)
        dest.writeString(sign)
        dest.writeString(secureDomain)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        appKey = `in`.readString()
        packageName = `in`.readString()
        sign = `in`.readString()
        secureDomain = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun needBindView(): Boolean {
        return false
    }

    override fun initIntentData(intent: Intent?, pageController: PageController?) {
        // A null intent throws here; when the intent has no extras, every field keeps its previous
        // value.
        val bundle = intent!!.extras
        if (bundle != null) {
            appKey = bundle.getString("_weibo_appKey")
            packageName = bundle.getString("_weibo_appPackage")
            sign = bundle.getString("_weibo_sign")
        }
    }

    companion object {
        /**
         * Android uses this creator to rebuild instances through the protected Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdAppAccessory?> = object : Parcelable.Creator<ThirdAppAccessory?> {
            override fun createFromParcel(source: Parcel): ThirdAppAccessory? {
                return ThirdAppAccessory(source)
            }

            override fun newArray(size: Int): Array<ThirdAppAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
