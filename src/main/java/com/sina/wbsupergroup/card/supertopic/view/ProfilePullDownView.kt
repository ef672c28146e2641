/*
 * Subclasses PagePullDownView, giving a child layout rect that starts at the origin with width and
 * height from Utils, and drawing no attachment.
 */
package com.sina.wbsupergroup.card.supertopic.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet

import com.sina.wbsupergroup.sdk.utils.Utils

class ProfilePullDownView(context: Context, attrs: AttributeSet) :
    PagePullDownView(context, attrs) {

    override fun getChildLayoutRect(childLayoutRect: Rect) {
        childLayoutRect.set(0,
            0,
            Utils.getChildLayoutWidth(this@ProfilePullDownView),
            Utils.getChildLayoutHeight(this@ProfilePullDownView))
    }

    /**
     * Empty body, so this view draws no attachment.
     */
    override fun drawAttachment(canvas: Canvas) {
    }
}
