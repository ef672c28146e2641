/*
 * Binds a CardAirBorne page card into a view with a timeline strip, a header and rows of text
 * entries. initLayout inflates the layout and looks up the three child views, so it must run
 * before update or onMeasure use the lateinit fields. update does nothing when the incoming card
 * equals the last one bound. Otherwise it passes the timeline type to the timeline, builds an
 * AirBorneHeader from the card's desc, title and user, and rebuilds the content rows. After each
 * measure pass the timeline gets the card's measured height.
 */
package com.sina.wbsupergroup.card.view

import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.card.model.AirBorneHeader
import com.sina.wbsupergroup.card.model.CardAirBorne
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcff.WeiboContext

class CardAirborneContentView @JvmOverloads constructor(
        context: WeiboContext, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    private lateinit var mTimeLineView: TimeLineView
    private lateinit var  mHeaderView: AirBorneHeaderView
    private lateinit var  mLinear: LinearLayout

    /**
     * Last card bound by update, compared with the incoming card with ==. An equal but distinct
     * card object is therefore also skipped.
     */
    private var mCard: CardAirBorne? = null

    override fun initLayout(): View? {

        LayoutInflater.from(context).inflate(R.layout.card_airborn_layout, this, true)
        mTimeLineView = findViewById(R.id.timeline_view)
        mHeaderView = findViewById(R.id.airborne_header)
        mLinear = findViewById(R.id.line_desc)
        setCardOnClickListener(View.OnClickListener { handleClickEvent() })
        return null
    }

    override fun initMarginValues() {
        mCardMarginLeft = 0
        mCardMarginRight = 0
        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs after super.onMeasure, so measuredHeight already holds this pass's result. The
        // timeline then matches the card's height, whatever the number of content rows.
        mTimeLineView.setHeight(measuredHeight)
    }

    override fun update() {
        val card = getPageCardInfo()
        // Cards of any other type are ignored, and the previous binding stays on screen.
        if (card != null && card is CardAirBorne) {
            if (mCard != null && mCard == card)
                return
            mCard = card
            mTimeLineView.update(mCard!!.timelineType)
            updateHeader()
            updateContents()
        }

    }

    override fun getvCardForSubCard(): View = this

    // Lays out the contents two per row
    private fun updateContents(){
        val contents = mCard?.contents
        // Rows from the previous bind are cleared first, so a null or empty list leaves no rows.
        mLinear.removeAllViews()
        if(contents == null || contents.size<=0)
            return
        // Zero width with weight 1 splits a row evenly between two items. A row holding a single
        // item gives that item the full width.
        val layoutParams = LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT,1f)
        var i = 0
        while (i<contents.size){
            val linearlayout = LinearLayout(context)
            linearlayout.orientation = LinearLayout.HORIZONTAL
            var goon = false
            if(contents[i] !=null) {
                val itemView: View = LayoutInflater.from(context).inflate(R.layout.airbone_content_item, null)
                itemView.layoutParams = layoutParams
                val itemTv = itemView.findViewById<TextView>(R.id.iv_item_content)
                itemTv.text = contents[i]
                linearlayout.addView(itemView,0)
                goon = true
            }
            if(contents.size > i+1 && contents[i+1] != null){
                val itemView: View = LayoutInflater.from(context).inflate(R.layout.airbone_content_item, null)
                itemView.layoutParams = layoutParams
                val itemTv = itemView.findViewById<TextView>(R.id.iv_item_content)
                itemTv.text = contents[i+1]
                // When the first entry was null the row is still empty, so the second entry goes
                // to index 0. For [null, b], the row holds only b.
                if(goon) linearlayout.addView(itemView,1) else linearlayout.addView(itemView,0)
                goon = true
            }
            if(goon) mLinear.addView(linearlayout)
            // If both entries of a pair are null, no row is added and the loop moves on.
            // For [a, null, null, b], the rows are [a] and [b].
            i+=2
        }
    }

    private fun updateHeader(){
        val headerInfo = AirBorneHeader()
        headerInfo.desc = mCard?.desc
        headerInfo.title = mCard?.cardTitle
        headerInfo.user = mCard?.user
        mHeaderView.update(headerInfo)
    }


}
