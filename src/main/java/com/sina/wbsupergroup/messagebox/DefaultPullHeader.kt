/*
 * Provides a pull-to-refresh header showing an animated loading image only while refreshing. The
 * lazily built image is added at full width and maxHeaderHeight tall. In STATE_UPDATE the header
 * is shown and its animation started; in every other state it is hidden and stopped, and progress
 * is ignored.
 */
package com.sina.wbsupergroup.messagebox

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.wbsupergroup.message.R

class DefaultPullHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PullHeader {

    private val loadingImage by lazy {
        ImageView(context).also {
            it.setImageResource(R.drawable.loading)
            it.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    init {
        addView(loadingImage, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeaderHeight))
    }


    override fun onStateChange(state: RefreshState, progress: Float) {
        // The cast requires R.drawable.loading to be an AnimationDrawable, or it throws
        // ClassCastException.
        val drawable = loadingImage.drawable as AnimationDrawable

        if (state == RefreshState.STATE_UPDATE) {
            visibility = VISIBLE
            drawable.start()
        } else {
            // INVISIBLE keeps the header's layout space, unlike GONE.
            visibility = INVISIBLE
            drawable.stop()
        }
    }

    override val maxHeaderHeight: Int
        get() = getDp2px(50)

    override val view: View
        get() = this
}
