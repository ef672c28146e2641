/*
 * Holds one privacy entry as Gson maps it from JSON. Its act_log value stays raw JSON text through
 * RawStringJsonAdapter.
 */
package com.sina.wbsupergroup.settings.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class PrivacyInfo(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("sub_title")
    val subTitle: String?,
    @SerializedName("switch")
    val switch: String,
    @JsonAdapter(RawStringJsonAdapter::class)
    @SerializedName("act_log")
    val actLog: String?
)
