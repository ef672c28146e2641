/*
 * Shows a horizontal row of equal-width columns, one for each entry in the CardModel1042 item
 * list, with three centered text lines per column: title, desc and desc1. update rebinds the
 * columns by position. It reuses the holders cached in itemHolderList and calls createItemView
 * only when the list is longer than any list seen before. Columns left over from an earlier,
 * longer list stay attached to rootView but are cleared and set GONE. createItemView adds columns
 * to rootView, so initLayout must have created it first.
 */
package com.sina.wbsupergroup.card.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardModel1042
import com.sina.wbsupergroup.sdk.utils.CollectionUtil
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.WeiboContext

class CardView1042(context: WeiboContext?) : BaseCardView(context) {
    /**
     * Holders are cached by item position. The list only grows, so its size is the largest item
     * count this view has shown.
     */
    val itemHolderList = mutableListOf<ViewHolder>()
    /**
     * Horizontal row that receives every column from createItemView. It stays null when initLayout
     * had no context.
     */
    var rootView: LinearLayout? = null

    override fun initLayout(): View? {
        context?.let {
            rootView = LinearLayout(it)
            rootView?.orientation = LinearLayout.HORIZONTAL
            return rootView
        }


        return null
    }

    override fun postInit() {
        super.postInit()
        setMarginValues(SizeUtils.dp2px(18f), SizeUtils.dp2px(18f))
    }

    override fun update() {
        // Unchecked cast: a model of any other type throws ClassCastException here.
        val pageCardInfo = pageCardInfo as CardModel1042
        val numItemList = pageCardInfo.numItems
        // A null or empty list hides the whole row and leaves the cached holders untouched, ready
        // for later reuse.
        if (CollectionUtil.isEmpty(numItemList)) {
            rootView?.visibility = View.GONE
            return
        }

        rootView?.visibility = View.VISIBLE
        // After the loop, i is the number of items bound (last index + 1), which is where the
        // stale holders begin. Example: 3 items and 5 cached holders give i = 3, so holders 3 and
        // 4 are hidden below.
        var i = 0
        for ((index, itemInfo) in numItemList!!.withIndex()) {
            var holder: ViewHolder
            // Holders are only ever appended in order, so when none exists yet index equals the
            // list size and add(index, holder) appends.
            if (itemHolderList.size > index) {
                holder = itemHolderList[index]
            } else {
                holder = createItemView()
                itemHolderList.add(index, holder)
            }

            holder.txtLine1?.let {
                it.text = itemInfo.title
            }

            holder.txtLine2?.let {
                it.text = itemInfo.desc
            }

            holder.txtLine3?.let {
                it.text = itemInfo.desc1
            }

            // Re-shows a column that an earlier, shorter list had set GONE.
            holder.container?.let {
                it.visibility = View.VISIBLE
            }

            i = index + 1
        }

        // hide the holders left over from an earlier, longer item list
        if (itemHolderList.size > i) {
            // The columns are not removed from rootView. LinearLayout ignores GONE children when
            // sharing out weight, so the visible columns still span the full row.
            for (j in i until itemHolderList.size) {
                itemHolderList[j].txtLine1?.let {
                    it.text = null
                }

                itemHolderList[j].txtLine2?.let {
                    it.text = null
                }

                itemHolderList[j].txtLine3?.let {
                    it.text = null
                }

                itemHolderList[j].container?.let {
                    it.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Keeps one column's views so update can rebind text without searching the view tree.
     */
    class ViewHolder {
        var txtLine1: TextView? = null
        var txtLine2: TextView? = null
        var txtLine3: TextView? = null

        var container: View? = null
    }

    /**
     * Builds one vertical column and attaches it to rootView at once. Width 0 with weight 1 gives
     * every visible column an equal share of the row width.
     */
    private fun createItemView() : ViewHolder {
        //container
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER_HORIZONTAL
        val layoutParamsContainer = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParamsContainer.weight = 1f
        rootView?.addView(container, layoutParamsContainer)


        //line1
        val line1 = createLine1Theme(context)
        // The container is a LinearLayout, so of these RelativeLayout params only the size and
        // margins take effect.
        val layoutParamsLine1 = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(line1, layoutParamsLine1)


        //line2
        val line2MarginTop = SizeUtils.dp2px(3f)
        val line2 = createLine2Theme(context)
        val layoutParamsLine2 = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParamsLine2.topMargin = line2MarginTop
        container.addView(line2, layoutParamsLine2)


        //line3
        val line3MarginTop = SizeUtils.dp2px(2f)
        val line3 = createLine3Theme(context)
        val layoutParamsLine3 = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParamsLine3.topMargin = line3MarginTop
        container.addView(line3, layoutParamsLine3)


        val holder = ViewHolder()
        holder.txtLine1 = line1
        holder.txtLine2 = line2
        holder.txtLine3 = line3
        holder.container = container


        return holder
    }

    /**
     * Title style: 30sp, dark grey, one line ending in an ellipsis. Without a context this returns
     * null; the holder field is then null and update's let blocks skip it.
     */
    private fun createLine1Theme(context: Context?): TextView? {
        context?.let {
            val textView = TextView(context)
            textView.textSize = 30f
            textView.setTextColor(Color.parseColor("#333333"))
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER
            return textView
        }
        return null
    }

    /**
     * Same style as the title line at 14sp.
     */
    private fun createLine2Theme(context: Context?): TextView? {
        context?.let {
            val textView = TextView(context)
            textView.textSize = 14f
            textView.setTextColor(Color.parseColor("#333333"))
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER
            return textView
        }
        return null
    }

    /**
     * Lighter grey and 12sp for the third line.
     */
    private fun createLine3Theme(context: Context?): TextView? {
        context?.let {
            val textView = TextView(context)
            textView.textSize = 12f
            textView.setTextColor(Color.parseColor("#939393"))
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER
            return textView
        }
        return null
    }
}
