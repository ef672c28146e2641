/*
 * Renders a horizontal row of items, each a vertical stack of a rounded picture above a
 * single-line caption, from the Card1052 model held by the base card view. On each update, update
 * computes a shrink rate from the screen width. It applies the card's margins, padding and
 * background to the inflated container. It then either rebinds the existing views through
 * itemHolder or rebuilds every item view, and finally attaches click handlers by child position.
 * Horizontal spacing and picture sizes are multiplied by rate, while vertical spacing, corner
 * radii and text sizes are not.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get

import com.bumptech.glide.Glide
import com.sina.wbsupergroup.card.model.Card1052
import com.sina.wbsupergroup.card.model.Card1052Item
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.parseColor
import com.sina.weibo.wcfc.utils.screenSize
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

import java.util.ArrayList

@SuppressLint("ViewConstructor")
class CardView1052 @JvmOverloads constructor(
        context: WeiboContext,
        attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    /**
     * Set only inside update, so the item builders and binders must run after that assignment.
     */
    private lateinit var card: Card1052
    private lateinit var mItemContainer: LinearLayout
    /**
     * Ratio of screen width to 385dp in pixels, capped at 1, so layouts only shrink. For example,
     * a 1080px screen at density 3 gives 1080 / 1155 ≈ 0.935.
     */
    private var rate = 1f

    private fun createItemViews(list: List<Card1052Item>?) {
        // Clearing both the children and the held pairs keeps itemHolder indices aligned with
        // child indices for later rebinding.
        mItemContainer.removeAllViews()
        itemHolder.clear()
        if (list.isNullOrEmpty()) {
            return
        }
        var index = 1
        for (item in list) {
            val containerParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val view = initItem(item)
            // index counts from 1, so every item except the last gets the gap. With three items,
            // paddingEachItem 10, density 3 and rate 0.935, the first two get 28px (30 × 0.935
            // truncated).
            if (index != list.size) {
                containerParams.rightMargin = (card.paddingEachItem.dp2px * rate).toInt()
            } else {
                containerParams.rightMargin = 0
            }
            mItemContainer.addView(view, containerParams)
            index += 1
        }
    }

    /**
     * Holds one picture and caption pair per item that has both, in child order; updateItemViews
     * reads it by list index.
     */
    private val itemHolder = ArrayList<Pair<RoundedImageView, TextView>>()

    private fun initImageView(item: Card1052Item, view: LinearLayout): RoundedImageView? {
        var imageView: RoundedImageView? = null
        // With an empty pic, nothing is added and null is returned, so initItem records no pair
        // for this item.
        if (item.pic.isNotEmpty()) {
            imageView = RoundedImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.cornerRadius = item.radius.dp2px.toFloat()
            Glide.with(context).load(item.pic).into(imageView)

            // A zero or negative size falls back to WRAP_CONTENT; positive sizes are scaled by
            // rate, unlike the corner radius.
            val width = if (item.picWidth > 0) (item.picWidth.dp2px * rate).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
            val height = if (item.picHeight > 0) (item.picHeight.dp2px * rate).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
            imageView.layoutParams = LinearLayout.LayoutParams(width, height)
            view.addView(imageView)

        }

        return imageView
    }

    private fun initItem(item: Card1052Item): LinearLayout {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.gravity = Gravity.CENTER
        val imageView = initImageView(item, view)
        val textView = initTextView(item, view)
        // A pair is stored only when both parts exist, which is what the size check in update
        // depends on.
        if (imageView != null && textView != null) {
            itemHolder.add(Pair(imageView, textView))
        }
        return view
    }

    private fun initTextView(item: Card1052Item, view: LinearLayout): TextView? {
        var textView: TextView? = null
        if (item.text.isNotEmpty()) {
            textView = TextView(context)
            textView.gravity = Gravity.CENTER
            // The caption stays on one line and is cut with an ellipsis at the end when it does
            // not fit its width.
            textView.setSingleLine()
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.text = item.text
            // Size is given in dip and is not scaled by rate; a non-positive value keeps the
            // TextView default.
            if (item.textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.textSize.toFloat())
            }
            if (item.textColor.isNotEmpty()) {
                textView.setTextColor(item.textColor.parseColor)
            }
            val textParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textParams.topMargin = item.picTextSpacing.dp2px
            view.addView(textView, textParams)
        }
        return textView
    }

    override fun initLayout(): View? {
        //初始化布局
        val view = LayoutInflater.from(context).inflate(R.layout.card_1052, this, true)
        this.mItemContainer = view.findViewById(R.id.layout)
        return null
    }

    override fun update() {
        // The local copy lets the is-check smart-cast the value to Card1052.
        val pageCardInfo = pageCardInfo
        if (pageCardInfo is Card1052) {
            card = pageCardInfo
            // 计算宽度占比
            rate = context.screenSize.first.toFloat() / 385.dp2px
            if (rate > 1) {
                rate = 1f
            }
            // The cast requires the container's parent to provide margin layout params. Only the
            // left and right values are scaled by rate.
            val layoutParams = mItemContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins((card.marginLeft.dp2px * rate).toInt(), card.marginTop.dp2px,
                    (card.marginRight.dp2px * rate).toInt(), card.marginBottom.dp2px)

            mItemContainer.setPadding((card.paddingLeft.dp2px * rate).toInt(), card.paddingTop.dp2px,
                    (card.paddingRight.dp2px * rate).toInt(), card.paddingBottom.dp2px)

            val radius = card.radius
            val color = card.bgColor
            // 有圆角或背景色时，添加背景色
            if (radius > 0 || !color.isNullOrEmpty()) {
                val drawable = GradientDrawable()
                if (card.radius > 0) {
                    drawable.cornerRadius = card.radius.dp2px.toFloat()
                }
                if (!color.isNullOrEmpty()) {
                    drawable.setColor(color.parseColor)
                }
                mItemContainer.background = drawable
            } else {
                // Clearing the background stops a drawable from an earlier card carrying over when
                // this card has neither a radius nor a color.
                mItemContainer.background = null
            }

            val items = card.items
            // Views are reused only when the item count equals both the number of held pairs and
            // the number of children. Any item lacking a picture or text adds no pair, so that card
            // is rebuilt on every update.
            if (items != null && items.size == itemHolder.size && items.size == mItemContainer.childCount) {
                updateItemViews(card.items)
            } else {
                createItemViews(card.items)
            }

            // Listeners are reattached on every update, so each click uses the item bound in this
            // pass. Child i corresponds to items[i] because both paths keep one child per item.
            for (i in 0 until mItemContainer.childCount) {
                card.items?.get(i)?.let { item ->
                    mItemContainer[i].setOnClickListener {
                        // Opens the item's scheme first, then logs its actionLog only when one is
                        // present.
                        SchemeUtils.openSchemeWithContext(context, item.scheme)
                        item.actionLog?.let {
                            LogHelper.log(context, it.log)
                        }
                    }
                }
            }
        }

    }

    private fun updateItemViews(list: List<Card1052Item>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // Indexing itemHolder by list position is valid only because update checked that the sizes
        // match.
        for (i in list.indices) {
            val cardItem = list[i]
            updateImageView(itemHolder[i].first, cardItem)
            updateTextView(itemHolder[i].second, cardItem)
        }
    }

    private fun updateTextView(textView: TextView, cardItem: Card1052Item) {
        textView.text = cardItem.text
        // When the new item has no size or color, the caption keeps whatever the previous binding
        // set.
        if (cardItem.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cardItem.textSize.toFloat())
        }
        if (cardItem.textColor.isNotEmpty()) {
            textView.setTextColor(cardItem.textColor.parseColor)
        }
        val textParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textParams.topMargin = cardItem.picTextSpacing.dp2px

        // Params are replaced so that a changed picTextSpacing takes effect.
        textView.layoutParams = textParams
    }

    private fun updateImageView(roundedImageView: RoundedImageView, cardItem: Card1052Item) {
        // Only the image source and size are refreshed; the corner radius and scale type keep the
        // values set when the view was created.
        Glide.with(context).load(cardItem.pic).into(roundedImageView)
        val width = if (cardItem.picWidth > 0) (cardItem.picWidth.dp2px * rate).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        val height = if (cardItem.picHeight > 0) (cardItem.picHeight.dp2px * rate).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT

        roundedImageView.layoutParams = LinearLayout.LayoutParams(width, height)
    }

}
