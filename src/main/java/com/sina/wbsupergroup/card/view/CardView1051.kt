/*
 * Shows a single avatar and title on a rounded, bordered background whose colors come from the
 * card data. initLayout inflates the layout and keeps the three views, and update reads the
 * Card1051 data to apply the image, text and colors. Because update uses those views, it must run
 * after initLayout.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sina.wbsupergroup.card.model.Card1051
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader

class CardView1051 @JvmOverloads constructor(
        weiboContext: WeiboContext,
        attrs: AttributeSet? = null
): BaseCardView(weiboContext, attrs) {

    private lateinit var containerView: ConstraintLayout
    private lateinit var avatarView: ImageView
    private lateinit var titleView: TextView

    override fun initLayout(): View? {
        LayoutInflater.from(context).inflate(R.layout.card_view_1051, this, true)

        avatarView = findViewById(R.id.iv_avatar)
        titleView = findViewById(R.id.tv_title)
        containerView = findViewById(R.id.cl_container)
        return null
    }

    override fun update() {
        with(pageCardInfo as Card1051) {

            ImageLoader
                    .with(context).url(this.avatarUrl).into(avatarView)

            titleView.text = this.title
            // Text color falls back to black when the data gives none.
            titleView.setTextColor(this.textColor?.getParseColor() ?: Color.BLACK)

            // A new background is built on each update, with 12dp corners and a 0.5dp border. A
            // missing fill or border color becomes transparent, so that part is not drawn.
            val mGD = GradientDrawable()
            mGD.setColor(this.bgColor?.getParseColor() ?: Color.TRANSPARENT)
            mGD.setStroke(getDp2px(0.5f), this.borderColor?.getParseColor() ?: Color.TRANSPARENT)
            mGD.cornerRadius = getDp2px(12f).toFloat()

            containerView.background = mGD
        }
    }
}
