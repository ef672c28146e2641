/*
 * Shows a CardVerticalDesc as a row of equal-width columns, one per map entry, each with a title
 * and two description lines. initLayout creates the LinearLayout that holds the columns, and
 * update reuses it. update adds columns until there are at least as many as items, fills them in
 * order, and hides the rest.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardVerticalDesc
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext

@SuppressLint("ViewConstructor")
class CardVerticalDescView(context: WeiboContext) : BaseCardView(context) {
    /**
     * Created in initLayout; update reads it, so initLayout must run first.
     */
    lateinit var rootView: LinearLayout
    @SuppressLint("InflateParams")
    override fun update() {
        val model = mCardInfo
        if (model is CardVerticalDesc) {
            val items = model.items
            if (items != null && items.isNotEmpty()) {
                var i = 0
                // Zero width with weight 1 splits the space equally among the columns; all new
                // columns share this one params object.
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                layoutParams.setMargins(getDp2px(4), getDp2px(10), getDp2px(4), 0)
                // Zero or negative when enough columns already exist, so the loop adds none: for
                // example, 3 columns and 2 items give -1, and 2 items with no columns give 2 new
                // ones.
                val deltaNum = items.size - rootView.childCount
                for (j in 0 until deltaNum) {
                    val view = LayoutInflater.from(context).inflate(R.layout.card_vertical_item_view, null, true)
                    val text = view.findViewById<TextView>(R.id.desc1)
                    // The font is loaded from assets again for each new column's desc1 text.
                    text.typeface = (Typeface.createFromAsset(context.assets, "fonts/WeiboPro.ttf"))
                    rootView.addView(view, layoutParams)
                }
                // Rows are filled in the map's iteration order. The key becomes the title, and
                // desc1 and desc2 fill the two description lines.
                for ((key, value) in items) {
                    val child = rootView.getChildAt(i++)
                    val view = child.findViewById<TextView>(R.id.title)
                    view.text = key
                    val text1 = child.findViewById<TextView>(R.id.desc1)
                    text1.text = value.desc1
                    val subDesc = child.findViewById<TextView>(R.id.desc2)
                    subDesc.text = value.desc2
                    child.visibility = View.VISIBLE
                }
            }
            // Rows beyond the current item count stay attached for reuse but are hidden.
            for (k in (items?.size ?: 0) until rootView.childCount) {
                rootView.getChildAt(k).visibility = View.GONE
            }
        }
    }


    override fun initLayout(): View {
        rootView = LinearLayout(context)
        return rootView
    }

}
