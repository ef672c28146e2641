/*
 * Builds a single horizontal row of four text views: left title, left description, right title and
 * right description. update fills them from CardModel1039 and hides any slot whose text is null.
 * Both titles have a fixed width and both descriptions share the leftover width equally. If
 * initLayout returned null, the fields stay null and update skips every view through the safe
 * calls.
 */
package com.sina.wbsupergroup.card.view

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardModel1039
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.WeiboContext

class CardView1039(context: WeiboContext?) : BaseCardView(context) {


    var titleViewLeft: TextView? = null
    var titleViewRight: TextView? = null
    var descViewLeft: TextView? = null
    var descViewRight: TextView? = null

    override fun initLayout(): View? {
        // With no context, no views are built and the card has no content.
        val weiboContext = context ?: return null
        val container = LinearLayout(weiboContext).also {
            it.orientation = LinearLayout.HORIZONTAL
        }
        titleViewLeft = TextView(weiboContext).also {
            it.textSize = 14f
            it.gravity = Gravity.CENTER_VERTICAL
        }
        descViewLeft = TextView(weiboContext).also {
            it.textSize = 14f
            it.gravity = Gravity.CENTER_VERTICAL
        }
        titleViewRight = TextView(weiboContext).also {
            it.textSize = 14f
            it.gravity = Gravity.CENTER_VERTICAL
        }
        descViewRight = TextView(weiboContext).also {
            it.textSize = 14f
            it.gravity = Gravity.CENTER_VERTICAL
        }
        // Titles are 54dp by 34dp. For a 360dp row, 360 - 2 × 54 = 252dp remains, so each
        // description gets 126dp.
        val titleWidth = SizeUtils.dp2px(54f)
        val titleHeight = SizeUtils.dp2px(34f)
        val titleLp = LinearLayout.LayoutParams(titleWidth, titleHeight)

        // A width of 0 with weight 1 shares the leftover width; this same params object is used
        // for both description views.
        val descLp = LinearLayout.LayoutParams(0, titleHeight).also {
            it.weight = 1f
        }
        val titleRightLp = LinearLayout.LayoutParams(titleWidth, titleHeight)

        container.addView(titleViewLeft, titleLp)
        container.addView(descViewLeft, descLp)
        container.addView(titleViewRight, titleRightLp)
        container.addView(descViewRight, descLp)
        return container
    }


    override fun postInit() {
        super.postInit()
        val margin = SizeUtils.dp2px(18f)
        // Both margin values are 18dp, converted to pixels.
        setMarginValues(margin, margin)
    }

    override fun update() {
        // Throws ClassCastException if the card info is not a CardModel1039.
        val model = pageCardInfo as CardModel1039
        var title = model.cardTitle
        titleViewLeft?.also {
            // Only null hides a slot; an empty string stays VISIBLE. A GONE view gives up its
            // width, so the remaining description widens.
            it.visibility = if (title == null) View.GONE else View.VISIBLE
            it.text = title
            it.setTextColor(model.titleColor(false))
        }

        var desc = model.desc
        descViewLeft?.also {
            it.visibility = if (desc == null) View.GONE else View.VISIBLE
            it.setTextColor(model.descColor(false))
            it.text = desc
        }

        // The title and desc locals are reused for the right-hand pair.
        title = model.title1
        titleViewRight?.also {
            it.visibility = if (title == null) View.GONE else View.VISIBLE
            it.setTextColor(model.titleColor(false))
            it.text = title
        }

        desc = model.desc1
        descViewRight?.also {
            it.visibility = if (desc == null) View.GONE else View.VISIBLE
            it.setTextColor(model.descColor(false))
            it.text = desc
        }

    }
}
