/*
 * Holds the relative request paths for liking a photo, deleting it, and getting its download URL.
 */
package com.sina.wbsupergroup.gallery.common

object NetConstants {
    const val PHOTO_LIKE = "/operation/album/likepic"
    const val PHOTO_DELETE = "/operation/album/delpic"
    const val PHOTO_GET_DOWNLOAD_URL = "/operation/album/getdownloadurl"
}
