/*
 * Extends PicDynamicAdapter so an empty picList still yields one cell, and gives view type 1 to
 * the slot just past the last picture while fewer than showMaxPicSize are present.
 */
package com.sina.wbsupergroup.composer.page.adapter

import android.content.Context

class MorePicDynacimAdapter(context: Context?, columnCount: Int) :
    PicDynamicAdapter(context, columnCount) {
    override fun getCount(): Int {
        return if (picList!!.size == 0) {
            1
        } else super.getCount()
    }

    override fun getItemViewType(position: Int): Int {
        if (picList!!.size != 0) {
            // Example: with 3 pictures and showMaxPicSize 9, position 3 is type 1 and positions 0
            // to 2 are type 0.
            if (position == picList!!.size && picList!!.size < showMaxPicSize) {
                return 1
            }
        } else {
            return 1
        }
        return 0
    }
}
