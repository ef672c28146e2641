/*
 * Shows a filter card's options either as a centred row of up to four labels or as a horizontally
 * scrolling list, and turns a tap on an option into navigation or a bus event plus an action log.
 * initLayout stacks the RecyclerView and the LinearLayout in one FrameLayout, and initChildLayout
 * makes one of them visible and fills it. update keeps that choice unless the style or the filter
 * count makes it stale. It then either passes the data to the adapter or rewrites the existing
 * labels in place. Both modes end in sendEvent, and labelList must stay the same size as the
 * filter list while the row is shown.
 */
package com.sina.wbsupergroup.card.view

import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.card.model.CardFilter
import com.sina.wbsupergroup.card.model.CardFilterModel
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.isVisible
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

import org.json.JSONObject

import kotlin.jvm.JvmOverloads

class CardFilterView @JvmOverloads constructor(ctx: WeiboContext, attrs: AttributeSet? = null) : BaseCardView(ctx, attrs) {

    /**
     * Root view returned by initLayout; both child containers live in it and initChildLayout hides
     * one of them.
     */
    private val layout by lazy { FrameLayout(context) }
    private val linearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
    }
    private val recyclerView by lazy {
        RecyclerView(context).apply {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                    false)
        }
    }
    /**
     * Only the row's labels, in filter order and without spacers, so update can index filters by
     * label position.
     */
    private val labelList = mutableListOf<TextView>()
    /**
     * Assigned only in initRecyclerLayout; update uses it only when the row is hidden, which comes
     * after initChildLayout chose the list.
     */
    private lateinit var adapter:CardFilterAdapter

    private fun generateLabelView(filter: CardFilterModel): TextView {
        return TextView(context).apply {
            textSize = 12f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.bg_card_filter)
            setTextColor(ContextCompat.getColor(context, R.color.filter_label_text))
            // The tag carries the current model, and update rewrites it, so a click sends the
            // latest data rather than the model present when the label was built.
            this.tag = filter
            setOnClickListener {
                val filter = this@apply.tag as? CardFilterModel
                filter?.let {
                    sendEvent(it)
                }
            }
        }
    }

    // Style 0 with up to four filters fits in one row; anything else uses the scrolling list
    private fun initChildLayout(filters: List<CardFilterModel>, style: Int) {
        if (filters.size > 4 || style != 0) {
            linearLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // A new adapter is created on every call, so each switch to the list starts from a
            // fresh adapter.
            initRecyclerLayout()
        } else {
            linearLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            initLinearLayout(filters)
        }
    }

    private fun initLinearLayout(filters: List<CardFilterModel>) {
        // Cleared first so a rebuild after a count change replaces the old labels instead of
        // adding to them.
        labelList.clear()
        linearLayout.removeAllViews()
        filters.forEachIndexed { index, model ->
            val v = generateLabelView(model)
            // Two filters get fixed 100dp labels with a 40dp gap, centred by the layout's gravity;
            // three or four share the width by weight with 16dp gaps, e.g. 3 filters give label,
            // 16dp, label, 16dp, label.
            if (filters.size == 2) {
                val layoutParams = LinearLayout.LayoutParams(
                        100.getDp2px(),
                        28.getDp2px())
                linearLayout.addView(v, layoutParams)
            } else {
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        28.getDp2px())
                layoutParams.weight = 1f
                linearLayout.addView(v, layoutParams)
            }
            // A spacer follows every label except the last.
            if (index != filters.lastIndex) {
                if (filters.size == 2) {
                    val empty = View(context)
                    linearLayout.addView(empty, LinearLayout.LayoutParams(
                            40.getDp2px(),
                            LinearLayout.LayoutParams.WRAP_CONTENT))
                } else {
                    val empty = View(context)
                    linearLayout.addView(empty, LinearLayout.LayoutParams(
                            16.getDp2px(),
                            LinearLayout.LayoutParams.WRAP_CONTENT))
                }
            }
            labelList.add(v)
        }
    }

    private fun initRecyclerLayout() {
        adapter = CardFilterAdapter()
        adapter.setOnFilterClickListener(object : CardFilterAdapter.OnClickListener{
            override fun onClickFilter(model: CardFilterModel) {
                sendEvent(model)
            }
        })
        recyclerView.adapter = adapter
    }

    private fun sendEvent(filter:CardFilterModel) {
        // When actLog is null or empty the tap does nothing at all; otherwise scheme wins over
        // containerId, and with neither only the log is written.
        if (!filter.actLog.isNullOrEmpty()) {
            if (!filter.scheme.isNullOrEmpty()) {
                SchemeUtils.openScheme(mContext, filter.scheme)
            } else if (!filter.containerId.isNullOrEmpty()) {
                val filterEvent = FilterEvent(filter.containerId!!)
                BusProvider.getInstance().post(filterEvent)
            }
            try {
                // A parse failure is swallowed, so the navigation already done still stands; a
                // missing "code" is passed as null.
                val actionLogObj = JSONObject(filter.actLog)
                LogHelper.log(mContext.activity, actionLogObj.optString("code",null), actionLogObj)
            } catch (e:Exception){}
        }
    }

    override fun update() {
        val filterCard = pageCardInfo as CardFilter
        if (filterCard.filters.isNullOrEmpty()) {
            return
        }
        val filter = filterCard.filters!!
        // Style 1 always rebuilds; otherwise a rebuild happens only when the mode no longer fits
        // the count or the row's label count differs, e.g. a row of 3 labels getting 4 filters is
        // rebuilt, getting 3 again reuses them.
        val listButFitsRow = recyclerView.isVisible && filter.size <= 4
        val rowButTooMany = linearLayout.isVisible && filter.size > 4
        val rowCountChanged = linearLayout.isVisible && filter.size != labelList.size
        if (filterCard.style == 1 || listButFitsRow || rowButTooMany || rowCountChanged) {
            initChildLayout(filter, filterCard.style)
        }
        if(!linearLayout.isVisible) {
            adapter.notify(filter)
            adapter.buttonStyle(filterCard.buttonHeight, filterCard.buttonTitleColor, filterCard.buttonBgColor)
            // indexOfFirst gives -1 when no filter is selected.
            val scrollPosition = filter.indexOfFirst { it.selected }
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(scrollPosition, 0)
            return
        }
        // Row mode: the labels already match the filter count, so each takes its text, tag and
        // selected state by index.
        for (index in labelList.indices) {
            val label = labelList[index]
            label.text = filter[index].name
            label.tag = filter[index]
            label.isSelected = filter[index].selected
        }
    }

    override fun initLayout(): View {
        // Everything is cleared before re-adding because the lazy views persist, and adding a view
        // that still has a parent throws.
        labelList.clear()
        linearLayout.removeAllViews()
        layout.removeAllViews()
        layout.addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(linearLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
        val filterCard = pageCardInfo as CardFilter
        // With no filters the padding is skipped and neither child is hidden yet.
        if (filterCard.filters.isNullOrEmpty()) {
            return layout
        }
        initChildLayout(filterCard.filters!!, filterCard.style)
        // The "low" filter type gets 14dp top and 6dp bottom padding; every other type gets 4dp on
        // both.
        if ("low" == filterCard.filterType) {
            layout.setPadding(0, 14.getDp2px(), 0, 6.getDp2px())
        } else {
            layout.setPadding(0, 4.getDp2px(), 0, 4.getDp2px())
        }
        return layout
    }

    override fun initMarginValues() {
        super.initMarginValues()
        if (pageCardInfo != null) {
            // Top margin comes from the card's top value in dp and replaces whatever the base
            // class set.
            mCardMarginTop = (pageCardInfo as CardFilter).top.getDp2px()
        }
    }

}
