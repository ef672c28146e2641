/*
 * A background item for the composer that can be read from JSON, converted with Gson and passed
 * through a Parcel. initFromJsonObject fills the server fields, and the @SerializedName keys on
 * those fields match the same JSON keys, so Gson and the manual parser read one format. The local
 * flags and ids are set only in code or restored from a Parcel. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order.
 */
package com.sina.wbsupergroup.composer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sina.weibo.wcff.model.JsonDataObject
import java.io.Serializable
import org.json.JSONObject

public class BgUtilItemModel : JsonDataObject, Serializable, Parcelable {
    constructor(){}
    /**
     * Reads fields in the same order writeToParcel writes them, so adding or reordering a field
     * means changing both methods.
     */
    constructor(parcel: Parcel) : this() {
        desc = parcel.readString()
        descColor = parcel.readString()
        descTextSize = parcel.readInt()
        // Booleans travel as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        isLocal = parcel.readByte() != 0.toByte()
        localId = parcel.readInt()
        localCoverId = parcel.readInt()
        isNet = parcel.readByte() != 0.toByte()
        url = parcel.readString()
        select = parcel.readByte() != 0.toByte()
        hint = parcel.readString()
        coverurl = parcel.readString()
        place_holder_color = parcel.readString()
    }

    constructor(jsonObjStr: String) : super(jsonObjStr) {}

    /**
     * The opt getters never throw on missing keys. An absent "font_size" gives 0 and an absent
     * "desc" gives an empty string, so the string fields are non-null after this call.
     */
    public override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        coverurl = jsonObj.optString("small_image")
        url = jsonObj.optString("big_image")
        descTextSize = jsonObj.optInt("font_size")
        descColor = jsonObj.optString("text_color")
        hint = jsonObj.optString("placeholder_text")
        desc = jsonObj.optString("desc")
        place_holder_color = jsonObj.optString("placeholder_text_color")
        return this
    }
    /**
     * These fields have no JSON key in initFromJsonObject, but Gson still serializes them under
     * their Kotlin field names.
     */
    var isLocal = false
    var localId = 0
    var localCoverId = 0
    var isNet = false
    var select = false

    @SerializedName("placeholder_text")
    var hint: String? = null

    @SerializedName("big_image")
    var url: String? = null

    @SerializedName("font_size")
    var descTextSize = 0

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("text_color")
    var descColor: String? = null

    @SerializedName("small_image")
    var coverurl: String? = null

    @SerializedName("placeholder_text_color")
    var place_holder_color: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        parcel.writeString(descColor)
        parcel.writeInt(descTextSize)
        parcel.writeByte(if (isLocal) 1 else 0)
        parcel.writeInt(localId)
        parcel.writeInt(localCoverId)
        parcel.writeByte(if (isNet) 1 else 0)
        parcel.writeString(url)
        parcel.writeByte(if (select) 1 else 0)
        parcel.writeString(hint)
        parcel.writeString(coverurl)
        parcel.writeString(place_holder_color)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it; createFromParcel delegates to
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<BgUtilItemModel> {
        override fun createFromParcel(parcel: Parcel): BgUtilItemModel {
            return BgUtilItemModel(parcel)
        }

        override fun newArray(size: Int): Array<BgUtilItemModel?> {
            return arrayOfNulls(size)
        }
    }

}
