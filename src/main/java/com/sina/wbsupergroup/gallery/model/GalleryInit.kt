/*
 * Mutable holder of gallery start-up values: item lists, a selection limit, a start index and an
 * album configuration, all defaulting to null, zero or false.
 */
package com.sina.wbsupergroup.gallery.model

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.sdk.models.AlbumConfig

class GalleryInit {
    var selectedItems: List<GalleryItem>? = null
    var items: MutableList<GalleryItem>? = null
    var currentMaxSelectNum: Int = 0
    var from: Int = 0
    var targetIndex: Int = 0
    var loadMorePIc: Boolean = false
    var params1: String? = null
    var params2: String? = null
    var isSerializable: Boolean = false
    var albumConfig : AlbumConfig? = null
}
