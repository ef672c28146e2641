/*
 * Holds the relative request paths for fetching the feed and reporting items as read.
 */
package com.sina.wbsupergroup.video.blackstream.common

class BlackStreamContracts {
    companion object {
        const val GET_FEED = "/operation/blacklight/getfeed"
        const val UPLOAD_READ = "/operation/blacklight/setread"

    }
}
