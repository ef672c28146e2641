/*
 * Carries the section chosen for a post, an id, a type and a score taken from the intent URI, and
 * passes them along as a Parcelable.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.sina.wbsupergroup.composer.send.manage.PageController

class SectionAccessory : Accessory {

    var sectionId: String? = null
    var sectionType = -1
    var sectionScore = -1

    override fun initIntentData(intent: Intent?, controller: PageController?) {
        val uri = intent?.data
        // The whole URI string is decoded before parseScheme reads its parameters.
        val data = uri?.let { Uri.decode(it.toString()) }
        val bundle = data?.let { parseScheme(it) }
        sectionId = bundle?.getString("section_id")
        // Missing values fall back to -1, and a non-numeric value makes parseInt throw; every call
        // overwrites all three fields, so a missing URI resets them to null and -1.
        sectionType = bundle?.getString("section_type")?.let { Integer.parseInt(it) } ?: -1
        sectionScore = bundle?.getString("section_score")?.let { Integer.parseInt(it) } ?: -1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(sectionId)
        out.writeInt(sectionType)
        out.writeInt(sectionScore)
    }

    constructor() : super() {
        type = 9
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        this.sectionId = `in`.readString()
        this.sectionType = `in`.readInt()
        this.sectionScore = `in`.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<SectionAccessory> {

        override fun createFromParcel(parcel: Parcel): SectionAccessory {
            return SectionAccessory(parcel)
        }

        override fun newArray(size: Int): Array<SectionAccessory?> {
            return arrayOfNulls(size)
        }
    }
}
