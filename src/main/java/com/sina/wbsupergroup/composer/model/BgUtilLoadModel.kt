/*
 * Gson-mapped payload holding a flag, the list of background items and the time of the last
 * update.
 */
package com.sina.wbsupergroup.composer.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BgUtilLoadModel : Serializable {
    @SerializedName("is_show")
    var is_show = false

    @SerializedName("text_bg")
    var text_bg: List<BgUtilItemModel> = ArrayList()

    /**
     * Stays -1 unless the payload supplies a timestamp.
     */
    @SerializedName("last_update_timestamp")
    var last_update_timestamp: Long = -1

}
