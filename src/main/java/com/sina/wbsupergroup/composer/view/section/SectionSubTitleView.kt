/*
 * Builds a horizontal row with a fixed grey label followed by a horizontal RecyclerView of
 * subtitle strings. bindTitles hands the list to the adapter and hides the whole row when the list
 * is null or empty. Each item's text is run through PatternUtil.matcher on a
 * SpannableStringBuilder before it is shown. A tap on an item forwards its string to the callback
 * stored by setOnSubTitleClickListener. The field is read at tap time, so the callback may be
 * registered before or after binding.
 */
package com.sina.wbsupergroup.composer.view.section

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.foundation.adapter.BaseQuickAdapter
import com.sina.wbsupergroup.foundation.adapter.BaseViewHolder
import com.sina.wbsupergroup.sdk.utils.PatternUtil
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.setMarginLR

class SectionSubTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val mAdapter: BaseQuickAdapter<String>
    private var subTitleClick: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val title = TextView(context)
        title.setTextColor(Color.parseColor("#A8A8A8"))
        title.textSize = 14f
        title.text = "小标题"
        // The same 15dp value is used for both the left and the right margin, which keeps the
        // label apart from the list.
        setMarginLR(title, intArrayOf(getDp2px(15), getDp2px(15)))
        addView(title)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // mAdapter is a val with no initializer, so it has to be assigned here in init before it
        // is attached to the RecyclerView.
        mAdapter = getSubAdapter()
        recyclerView.adapter = mAdapter
        addView(recyclerView)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, item: Any) {
                // The listener receives the item as Any, so this check guards the cast, and
                // anything that is not a String is ignored.
                if (item is String) {
                    subTitleClick?.invoke(item)
                }
            }
        })
    }


    fun bindTitles(list: List<String>?) {
        // A null or empty list collapses the row to GONE so it takes no space, and the adapter
        // still receives the list exactly as given.
        visibility = if (list == null || list.isEmpty()) GONE else VISIBLE
        mAdapter.setData(list)
    }

    private fun getSubAdapter(): BaseQuickAdapter<String> {
        return object : BaseQuickAdapter<String>(layoutId = R.layout.item_section_sub_title) {
            override fun bind(holder: BaseViewHolder, item: String, position: Int) {
                val title: TextView = holder.getView(R.id.tv_sub_title)
                val spannableStringBuilder = SpannableStringBuilder(item)
                // The return value of the matcher call is not used, so only changes it makes to
                // the builder itself reach the TextView.
                PatternUtil.matcher(title.context, spannableStringBuilder)
                title.text = spannableStringBuilder
            }
        }
    }

    /**
     * Only one callback is held, so a later call replaces the earlier one.
     */
    fun setOnSubTitleClickListener(subTitle: ((String) -> Unit)) {
        subTitleClick = subTitle
    }
}
