/*
 * Collects string keys for page statistics: scheme query parameters, the extra carrying statistics
 * info, the ext key and the session log key.
 */
package com.sina.weibo.wcff.statistics

object Constants {

    const val KEY_FID = "fid"
    const val KEY_CARDID = "cardid"
    const val KEY_LFID = "lfid"
    const val KEY_LCARDID = "lcardid"
    const val KEY_LUICODE = "luicode"
    const val KEY_UICODE = "uicode"

    const val EXT_KEY_STATISTICSINFO = "key_statisticsInfo"

    const val KEY_EXT = "ext"

    //sessionlog
    const val KEY_SESSION_LOG = "session_logs"
}
