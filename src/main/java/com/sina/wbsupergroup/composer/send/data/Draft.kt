/*
 * Models a composer draft: a random id, topic and user fields, an extras Bundle and a list of
 * accessories of mixed subclasses, all sent through a Parcel. writeToParcel records each
 * accessory's class name before the accessories themselves. The Parcel constructor uses those
 * names to rebuild the list in the same order, so the two methods must change together.
 * getAccessory looks up an accessory by its type code.
 */
package com.sina.wbsupergroup.composer.send.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList
import java.util.UUID

import kotlin.jvm.JvmField

class Draft : Parcelable {
    /**
     * functionLimit and isObturate are not written to the Parcel, so a Draft read back from one
     * has 0 and false here.
     */
    var functionLimit = 0
    var isObturate = false
    var extras: Bundle? = Bundle()
    var accessoryListName: ArrayList<String>? = ArrayList()
    var accessoryList: ArrayList<Accessory>? = ArrayList()
    var id: String?

    fun getAccessory(type: Int): Accessory? {
        // Returns the first accessory whose type matches, or null when none does. The list must
        // not be null here because of the !!.
        for (accessory in accessoryList!!) {
            if (accessory.type == type) {
                return accessory
            }
        }
        return null
    }

    var topicId: String? = null
    var syncWeibo = 0
    var uid: String? = null
    var sgExtparam: String? = null
    var extparam: String? = null
    var lcardid: String? = null
    var shareJSON: String? = null

    constructor() {
        id = UUID.randomUUID().toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(topicId)
        dest.writeInt(syncWeibo)
        dest.writeBundle(extras)
        val accessoryList = this.accessoryList
        // accessoryListName is rebuilt on each write from the current accessoryList. A null or
        // empty list writes an empty name list and no accessories.
        accessoryListName = ArrayList()
        if (accessoryList != null && accessoryList.size > 0) {
            for (accessory in accessoryList) {
                accessoryListName!!.add(accessory.javaClass.name)
            }
        }
        // The class names precede the accessories so each one can be read back with its own class loader.
        dest.writeStringList(accessoryListName)
        if (accessoryList != null && accessoryList.size > 0) {
            for (accessory in accessoryList) {
                dest.writeParcelable(accessory, flags)
            }
        }
        dest.writeString(uid)
        dest.writeString(sgExtparam)
        dest.writeString(extparam)
        dest.writeString(lcardid)
        dest.writeString(shareJSON)
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) {
        id = `in`.readString()
        topicId = `in`.readString()
        syncWeibo = `in`.readInt()
        extras = `in`.readBundle()
        val names = `in`.createStringArrayList()
        accessoryListName = names
        // With a null or empty name list, accessoryList keeps its initial empty list and no
        // accessories are read.
        if (names != null && names.size > 0) {
            accessoryList = ArrayList()
            for (className in names) {
                try {
                    val clazz = Class.forName(className)
                    val o = `in`.readParcelable<Parcelable>(clazz.classLoader)
                    accessoryList!!.add(o!! as Accessory)
                } catch (ignore: ClassNotFoundException) {
                }
            }
        }
        uid = `in`.readString()
        sgExtparam = `in`.readString()
        extparam = `in`.readString()
        lcardid = `in`.readString()
        shareJSON = `in`.readString()
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Draft?> = object : Parcelable.Creator<Draft?> {
            override fun createFromParcel(source: Parcel): Draft? {
                return Draft(source)
            }

            override fun newArray(size: Int): Array<Draft?> {
                return arrayOfNulls(size)
            }
        }
    }
}
