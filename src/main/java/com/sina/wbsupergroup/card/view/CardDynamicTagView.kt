/*
 * Renders a card of tappable tag chips with an optional header title and clear button. initLayout
 * inflates the layout once and caches its header, title, clear button and FlowLayout. update then
 * reads the bound CardDynamicTag from mCardInfo and rebuilds every chip from scratch on each call.
 * Tapping the clear button posts an InvokeClearDataEvent on the bus and collapses the card to zero
 * height, while tapping a chip opens either the tag's own scheme or a search scheme built from the
 * card's fields. update relies on initLayout having run first, because it dereferences the cached
 * views with !!.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sina.wbsupergroup.card.manager.InvokeClearDataEvent
import com.sina.wbsupergroup.card.model.CardDynamicTag
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.view.FlowLayout
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

class CardDynamicTagView : BaseCardView {
    private var searchHistoryHeader: View? = null
    private var tvTitle: TextView? = null
    private var ivCancel: ImageView? = null
    private var flowLayout: FlowLayout? = null

    private var cardData: CardDynamicTag? = null

    constructor(context: WeiboContext) : super(context) {
        mContext = context
    }

    constructor(context: WeiboContext?, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun initLayout(): View {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.ly_search_history, null)
        searchHistoryHeader = view.findViewById(R.id.search_history_header)
        tvTitle = view.findViewById(R.id.tv_title_tag)
        ivCancel = view.findViewById(R.id.delete_all_search_history)
        flowLayout = view.findViewById(R.id.flowlayout)
        ivCancel?.setOnClickListener {
            BusProvider.getInstance()
                .post(InvokeClearDataEvent(true))
            // Setting the height to 0 and reassigning layoutParams collapses the whole inflated
            // card at once, so it disappears without waiting for another update.
            var mLayoutParams = view.layoutParams;
            mLayoutParams.height = 0
            view.layoutParams = mLayoutParams
            LogHelper.log(Utils.getContext(),"3598")
        }
        return view
    }

    override fun update() {
        // The cast assumes the bound card info is a CardDynamicTag, and any other type throws
        // ClassCastException.
        cardData = mCardInfo as CardDynamicTag
        // An empty tag set hides the header and also clears the chips, so none from a previous
        // bind stay visible.
        if (cardData!!.isTagEmpty()) {
            searchHistoryHeader!!.visibility = View.GONE
            flowLayout!!.removeAllViews()
        } else {
            searchHistoryHeader!!.visibility = View.VISIBLE
            if (cardData!!.isNeedButton()) {
                ivCancel!!.visibility = View.VISIBLE
            } else {
                ivCancel!!.visibility = View.GONE
            }
            tvTitle?.let {
                it.text = cardData!!.cardTitle + ""
            }
            // A maxLines of zero or less leaves the FlowLayout's current limit untouched, so a
            // limit set for an earlier card carries over.
            if (cardData!!.maxLines > 0) {
                flowLayout!!.maxLines = cardData!!.maxLines
            }

            // Clearing first stops chips from piling up when the same view is updated again.
            flowLayout!!.removeAllViews()
            // All chips share this one params object, with margins of 10 raw pixels on each side.
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            params.leftMargin = 10
            params.rightMargin = 10
            params.topMargin = 10
            params.bottomMargin = 10
            // Tags with null or empty content get no chip, so the chip count can be smaller than
            // tags.size.
            for (i in 0 until cardData!!.tags!!.size) {
                val view = TextView(getContext())
                val content = cardData!!.tags?.get(i)?.content
                if (!TextUtils.isEmpty(content)) {
                    view.text = content
                    view.textSize = 14f
                    view.setTextColor(Color.parseColor("#666666"))
                    view.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_selector_textview))
                    view.isSingleLine = true
                    view.ellipsize = TextUtils.TruncateAt.END
                    view.setOnClickListener {
                        var openScheme: String
                        if (!TextUtils.isEmpty(cardData!!.tags?.get(i)?.scheme)) {
                            openScheme = cardData!!.tags?.get(i)?.scheme
                                .toString()
                            LogHelper.log(Utils.getContext(),"4779")
                        } else {
                            // With requestType "1" the query carries the card's containerId,
                            // params as topic_id and the type. Otherwise a fixed containerid and
                            // only the encoded content are used, so content "a b" becomes q=a%20b.
                            openScheme = if (cardData!!.requestType == "1") {
                                "wbchaohua://searchall?containerid=" + cardData!!.containerId + "&q=" + Uri.encode(
                                    content
                                ) + "&topic_id=" + cardData!!.params + "&type=" + cardData!!.requestType + "&hashot=0"
                            } else {
                                "wbchaohua://searchall?containerid=100803_-_topic&q=" + Uri.encode(
                                    content
                                )

                            }
                            LogHelper.log(Utils.getContext(),"3599")
                        }
                        SchemeUtils.openScheme(mContext, openScheme)
                    }
                    flowLayout!!.addView(view, params)
                }

            }
        }


    }
}
