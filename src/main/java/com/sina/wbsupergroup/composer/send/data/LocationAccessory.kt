/*
 * Carries a chosen place (poiid, poititle, lat, lon) as a parcelable composer accessory, adding
 * these four fields after whatever the superclass writes and reads. CREATOR rebuilds it through
 * the protected constructor, so the field order in writeToParcel and the reads here must stay in
 * step.
 */
package com.sina.wbsupergroup.composer.send.data

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.sina.wbsupergroup.composer.send.manage.PageController

class LocationAccessory protected constructor(`in`: Parcel) : Accessory(`in`) {
    lateinit var poiid: String
    lateinit var poititle: String

    init {
        // The superclass constructor has already been handed the parcel before this block runs, so
        // these reads follow its part, just as writeToParcel writes these fields after calling
        // super.
        poiid = `in`.readString()
        poititle = `in`.readString()
    }

    // Read after poiid and poititle to keep the parcel order
    var lat: Double = `in`.readDouble()
    var lon: Double = `in`.readDouble()

    override fun isValid(): Boolean = super.isValid()

    override fun initIntentData(intent: Intent?, intentData: PageController?) {

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(poiid)
        dest.writeString(poititle)
        dest.writeDouble(lat)
        dest.writeDouble(lon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LocationAccessory?> = object : Parcelable.Creator<LocationAccessory?> {
            override fun createFromParcel(source: Parcel): LocationAccessory? {
                return LocationAccessory(source)
            }

            override fun newArray(size: Int): Array<LocationAccessory?> {
                return arrayOfNulls(size)
            }
        }
    }


}
