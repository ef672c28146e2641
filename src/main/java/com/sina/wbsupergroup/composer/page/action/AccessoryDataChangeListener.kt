/*
 * Single-method callback interface whose implementer receives the current video index.
 */
package com.sina.wbsupergroup.composer.page.action

/**
 * 附件数据变化的回调
 */
interface AccessoryDataChangeListener {
    fun dateChanged(currentVideoIndex: Int)
}
