/*
 * Contract for supplying picture-choice item views, counts and types.
 */
package com.sina.wbsupergroup.composer.view

import android.view.View

interface PicChoiceViewAdapter {
    fun getItemView(parent: View?, pos: Int): View?
    val count: Int
    fun getType(pos: Int): Int
    fun dateChanged()
}
