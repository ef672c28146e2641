/*
 * Maps a Flutter page id to a fixed numeric-string UI code.
 */
package com.sina.wbsupergroup.flutter.manager

object FlutterUiCodeManager{
    fun getUiCodeWithId(id: String?): String{
        if (id == null) {
            return ""
        }
        // A null id and an unknown id both give an empty string, and "IC_interest" and
        // "interest_collection" share one code.
        return when (id) {
            "page_alert" -> {
                "30000521"
            }
            "immesive_alert" -> {
                "30000522"
            }
            "page_detail" -> {
                "30000316"
            }
            "IC_interest", "interest_collection" -> {
                "30000314"
            }
            "IC_super" -> {
                "30000315"
            }
            "gender_collection" -> {
                "30000313"
            }
            else -> {
                ""
            }
        }
    }
}
