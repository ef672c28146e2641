/*
 * Wraps the info_list array of the privacy response. The @Parser annotation names GsonResultParser
 * as its decoder.
 */
package com.sina.wbsupergroup.settings.data

import com.google.gson.annotations.SerializedName
import com.sina.weibo.wcff.network.base.GsonResultParser
import com.sina.weibo.wcff.network.parser.Parser

@Parser(GsonResultParser::class)
data class PrivacyResult(
    @SerializedName("info_list")
    val infoList: List<PrivacyInfo>
)
