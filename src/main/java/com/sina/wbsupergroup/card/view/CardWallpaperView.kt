/*
 * Shows a wallpaper sub-card: a rounded image loaded with Glide and a title, where tapping the
 * image opens the card's scheme and logs its action log. initLayout inflates the layout into this
 * view and makes its background transparent, and update fills both views only when mCardInfo is a
 * CardWallpaper.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sina.wbsupergroup.card.model.CardWallpaper
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.view.BaseSubCardView
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.toWeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

@SuppressLint("ViewConstructor")
class CardWallpaperView(context: WeiboContext?): BaseSubCardView(context) {

    lateinit var wallpaper: RoundedImageView

    lateinit var stName: TextView

    override fun initLayout(): View? {

        val view = LayoutInflater.from(context).inflate(R.layout.card_wallpaper_layout, this, true)

        this.setBackgroundColor(0)

        wallpaper = view.findViewById(R.id.wallpaper)

        stName = view.findViewById(R.id.st_name)

        return null
    }

    /**
     * Overridden as a no-op, so no background or padding change is applied for this card.
     */
    override fun adjustBackgroundAndPadding(pageCardInfo: PageCardInfo) {
        //donothing
    }

    override fun update() {
        val card = mCardInfo
        if (card != null && card is CardWallpaper) {
            stName.text  = card.cardTitle
            Glide.with(context).load(card.pic).into(wallpaper)
            // The listener is replaced on each update and reads mCardInfo when clicked, so it uses
            // the card bound at click time.
            wallpaper.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    SchemeUtils.openScheme(context.toWeiboContext, mCardInfo.scheme)
                    LogHelper.logJSON(Utils.getContext(), mCardInfo.actionlog)
                }

            })
        }
    }
}
