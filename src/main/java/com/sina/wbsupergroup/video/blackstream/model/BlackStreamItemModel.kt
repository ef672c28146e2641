/*
 * Pairs a Status with an integer row type for a list item, plus an isFromLocal flag that starts
 * false.
 */
package com.sina.wbsupergroup.video.blackstream.model

import com.google.gson.annotations.SerializedName
import com.sina.wbsupergroup.sdk.models.Status

import java.io.Serializable

class BlackStreamItemModel(@SerializedName("status") var status: Status, @SerializedName("type") var type: Int) : Serializable {

    var isFromLocal: Boolean = false

    /**
     * Row types 0 to 5 separate video rows from loading, more, load-failure, network-error and
     * empty rows; setters are private, so they are read-only outside.
     */
    companion object ITEM_TYPE {
        val TYPE_VIDEO = 0
        var TYPE_LOAD = 1
            private set
        var TYPE_MORE = 2
            private set
        var TYPE_LOAD_FAIL = 3
            private set
        var TYPE_NET_ERROR = 4
            private set
        var TYPE_NONE = 5
            private set
    }

}
