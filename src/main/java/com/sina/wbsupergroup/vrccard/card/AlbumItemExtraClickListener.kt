/*
 * Callback that takes a picture id and returns a Boolean.
 */
package com.sina.wbsupergroup.vrccard.card

interface AlbumItemExtraClickListener {
    fun doExtraAction(picId: String): Boolean
}
