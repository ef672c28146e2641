/*
 * Holds the data for one album group in the drop-down. Position and name define its identity, and
 * state marks whether the row is highlighted.
 */
package com.sina.wbsupergroup.composer.dropdowncontainer

import com.sina.wbsupergroup.gallery.model.BucketInfo

class GroupItem {
    var groupName: String? = null
    var groupCover: String? = null
    var count: Long = 0
    /**
     * The backing field is Java-transient, and equals and hashCode ignore it.
     */
    @Transient
    var state = 0

    var bucketInfo: BucketInfo? = null
    /**
     * Equality needs the exact class, the same position, and names that are equal or both null.
     * For example, a null name at position 3 hashes to 3.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || GroupItem::class.java != o.javaClass) return false
        val item = o as GroupItem
        if (position != item.position) return false
        return !(if (groupName != null) groupName != item.groupName else item.groupName != null)
    }

    override fun hashCode(): Int {
        return (groupName?.hashCode() ?: 0) * 31 + position
    }

    var position = 0

    companion object {
        const val STATE_TRUE = 1
        const val STATE_FALSE = 0
    }
}
