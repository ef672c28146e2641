/*
 * Shows a card's text beside a rounded picture, with an optional trailing icon looked up by
 * drawable name. The views are inflated either through initLayout or by the constructor, which
 * adds them directly when the card is not in a card list. update then fills the views from the
 * card data.
 */
package com.sina.wbsupergroup.card.view

import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardPicText
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader

class CardPicTextView @JvmOverloads constructor(context: WeiboContext, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    private lateinit var mCard: CardPicText
    private lateinit var ivAvatar: RoundedImageView
    private lateinit var tv: TextView
    private lateinit var ivArrow: ImageView

    private fun initView(): View {
        // Inflating with no parent means the root's layout params from the XML are not applied;
        // the caller attaches the returned view.
        val v = LayoutInflater.from(context).inflate(R.layout.card_pic_text_layout, null)
        tv = v.findViewById(R.id.tv_text)
        ivAvatar = v.findViewById(R.id.iv_avatar)
        ivArrow = v.findViewById(R.id.iv_arrow)
        return v
    }

    public override fun update() {
        // Any other card type leaves the views as they were.
        if (mCardInfo is CardPicText) {
            mCard = mCardInfo as CardPicText
            tv.text = mCard.text
            // The same colour is shown while loading and on failure.
            ImageLoader.with(context).url(mCard.picUrl).error(R.color.common_ec).placeHolder(R.color.common_ec).into(ivAvatar)

            val iconAssets = mCard.icon
            if (TextUtils.isEmpty(iconAssets)) {
                // 当箭头资源为空，则不进行显示
                ivArrow.visibility = View.GONE
            } else {
                ivArrow.visibility = View.VISIBLE
                // The icon field holds a drawable name that is looked up in this app's package.
                // getIdentifier returns 0 when no such drawable exists.
                val iconId = resources.getIdentifier(iconAssets, "drawable", context.packageName)
                ivArrow.setImageResource(iconId)
            }
        }
    }

    constructor(context: WeiboContext, inCardList: Boolean) : this(context) {
        // Outside a card list, the inflated views are added to this view here.
        if (!inCardList) {
            addView(initView())
        }
    }

    override fun initLayout(): View {
        return initView()
    }

}
