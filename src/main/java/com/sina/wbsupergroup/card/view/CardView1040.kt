/*
 * Shows a card row with a fixed-size title on the left and a wrapping tag container filling the
 * rest. initLayout builds the views and keeps them in fields; update reads the current
 * CardModel1040 into them. update relies on initLayout having run, since every view access is a
 * safe call and does nothing while the fields are null.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.card.model.CardModel1040
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.WeiboContext

class CardView1040(context: WeiboContext?) : BaseCardView(context) {

    var rootLayout: LinearLayout? = null
    var tagContainerView: CardView1040TagContainer? = null
    var titleView: TextView? = null

    override fun initLayout(): View? {

        // Without a context no views are built and null is returned, so the fields stay null.
        val context = context ?: return null

        LinearLayout(context).let {

            it.orientation = LinearLayout.HORIZONTAL

            rootLayout = it

            TextView(context).let {
                it.setTextSize(14f)
                it.gravity = Gravity.CENTER_VERTICAL
                it.setTextColor(Color.parseColor("#636363"))
                titleView = it
                // The title gets a fixed 54 by 56 dp box; the tag container added after it uses
                // MATCH_PARENT width in this horizontal row.
                rootLayout?.addView(it, LinearLayout.LayoutParams(
                        SizeUtils.dp2px(54f), SizeUtils.dp2px(56f)))
            }

            CardView1040TagContainer(context).let {
                tagContainerView = it
                rootLayout?.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
            }

            return rootLayout
        }
    }

    override fun postInit() {
        super.postInit()
        // Passes 18 dp for both values of setMarginValues after the base postInit has run.
        setMarginValues(SizeUtils.dp2px(18f), SizeUtils.dp2px(18f))
    }

    override fun update() {
        // pageCardInfo must hold a CardModel1040; any other model makes this cast throw.
        val model = pageCardInfo as CardModel1040

        titleView?.text = model.cardTitle

        // A null tagList skips the container update, so tags from the previous model stay on
        // screen.
        model.tagList?.let { tagContainerView?.update(it) }
    }

}
