/*
 * Renders one contact search result as a list cell. initLayout inflates the cell into this view
 * and caches its parts. update then fills them from the bound card, but only when the card is a
 * CardContact with user info. The screen name is shown with each occurrence of the card's
 * highlight word wrapped in a colored font tag and parsed as HTML. Tapping the cell passes the
 * screen name to the hosting context through ItemClickListener.
 */
package com.sina.wbsupergroup.contact.view

import android.annotation.SuppressLint
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.card.view.BaseCardView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils
import com.sina.wbsupergroup.foundation.items.view.AvatarView
import com.sina.weibo.wcff.WeiboContext

/**
 * 用户卡片
 *
 */
@SuppressLint("ViewConstructor")
class CardContactView(context: WeiboContext?) : BaseCardView(context) {
    private lateinit var titleView: TextView
    private lateinit var mCard: CardContact
    private lateinit var itemView: View
    private lateinit var avatarView: AvatarView
    private lateinit var normalLayout: LinearLayout
    private lateinit var dividerLine: View
    private lateinit var concernTitleTv: TextView
    private lateinit var atContentTv: TextView
    private lateinit var footerLayout: LinearLayout
    private lateinit var footerTv: TextView

    interface ItemClickListener {
        fun onItemClick(userName: String)
    }

    override fun initLayout(): View? {
        // The cell is attached to this view here, and null is returned rather than the inflated
        // root.
        itemView = LayoutInflater.from(context).inflate(R.layout.ly_cell_user_info, this, true)
        avatarView = itemView.findViewById(R.id.iv_avatar)
        titleView = itemView.findViewById(R.id.tv_title)
        normalLayout = itemView.findViewById(R.id.normal_ly)
        dividerLine = itemView.findViewById(R.id.divider_ly)
        concernTitleTv = itemView.findViewById(R.id.title_tv)
        atContentTv=itemView.findViewById(R.id.at_content_tv)
        footerLayout=itemView.findViewById(R.id.footer_ly)
        footerTv=itemView.findViewById(R.id.footer_tv)
        return null
    }

    /**
     * Scans left to right, inserting an opening tag before each match and a closing tag after it.
     * It resumes the search after the closing tag, so inserted markup is never rescanned. For
     * source "abxab" and highlight "ab", the result wraps both "ab" runs and leaves "x" between
     * them. highlightText must be non-empty, which update ensures before calling.
     */
    private fun decorateHighlightWord(sourceText: String, highlightText: String): Spanned {
        val stringBuilder = StringBuilder(sourceText)
        val startIndex = stringBuilder.indexOf(highlightText)
        var currentIndex = startIndex
        while (currentIndex != -1) {
            val startFormatText = "<font color='#FC7B00'>"
            val endFormatText = "</font>"
            stringBuilder.insert(currentIndex, startFormatText)
            currentIndex += startFormatText.length + highlightText.length
            stringBuilder.insert(currentIndex, endFormatText)
            currentIndex += endFormatText.length
            currentIndex = stringBuilder.indexOf(highlightText, currentIndex)
        }
        return Html.fromHtml(stringBuilder.toString())
    }

    override fun update() {
        if (mCardInfo is CardContact) {
            mCard = mCardInfo as CardContact
        } else {
            // Cards of any other type leave the cell untouched.
            return
        }

        if (mCard.userInfo != null) {
            normalLayout.visibility= View.VISIBLE
            // The avatar and title are only set when their values are non-empty; otherwise they
            // keep what was shown before.
            if (!TextUtils.isEmpty(mCard.userInfo!!.profileImageUrl)) {
                avatarView.update(mCard.userInfo!!.profileImageUrl, AvatarUtils.getLevelFromJsonUserInfo(mCard.userInfo))
            }
            if (!TextUtils.isEmpty(mCard.userInfo!!.screenName)) {
                val text = if (!TextUtils.isEmpty(mCard.highlightWord)) {
                    decorateHighlightWord(mCard.userInfo!!.screenName,mCard.highlightWord!!)
                } else {
                    mCard.userInfo!!.screenName
                }
                titleView.text = text
            }
            concernTitleTv.visibility= View.GONE
            atContentTv.visibility = View.GONE
            dividerLine.visibility= View.VISIBLE
            footerLayout.visibility= View.GONE
            itemView.setOnClickListener {
                // The hosting context must implement ItemClickListener, or this cast throws
                // ClassCastException on tap.
                val activity = context as ItemClickListener
                val userName = mCard.userInfo!!.screenName
                activity.onItemClick(userName!!)
            }
        }
    }

}
