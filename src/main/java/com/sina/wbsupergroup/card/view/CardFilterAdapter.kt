/*
 * Feeds a RecyclerView with filter labels, each one a TextView wrapped in a LinearLayout.
 * buttonStyle stores a height and colors that onCreateViewHolder reads when it builds new holders,
 * so it must be called before views are created; holders made earlier keep their old look. notify
 * replaces the list contents and redraws everything. onBindViewHolder sets each label's text and
 * selected state and forwards taps to the listener given to setOnFilterClickListener.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.card.model.CardFilterModel
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcfc.utils.getDp2px

/**
 * This list is the single backing store, and notify changes it in place rather than swapping it
 * for a new one.
 */
class CardFilterAdapter(
    val list: MutableList<CardFilterModel> = ArrayList()
    ) :
    RecyclerView.Adapter<CardFilterViewHolder>() {

    private var listener: OnClickListener? = null
    var buttonHeight: Int = 0
    var buttonTitleColor : String? = null
    var buttonBgColor : String? = null

    fun buttonStyle(height : Int , titleColor : String?,buttonBgColor : String?){
        this.buttonHeight = height
        this.buttonTitleColor = titleColor
        this.buttonBgColor = buttonBgColor
    }

    fun notify(l: MutableList<CardFilterModel>) {
        list.clear()
        list.addAll(l)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CardFilterViewHolder, position: Int) {
        val model = list[position]
        holder.tv.let {
            it.text = model.name
            it.isSelected = model.selected
        }

        // The listener is read at click time, so one set after binding still gets taps; with none
        // set, taps do nothing.
        holder.item.setOnClickListener {
            listener?.onClickFilter(model)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CardFilterViewHolder {
        val tv = TextView(parent.context)
        tv.textSize = 12f
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tv.gravity = Gravity.CENTER
        // A nonzero height gives rounded ends with a radius of getDp2px(height/2) using integer
        // division, so 28 gives getDp2px(14) and 27 gives getDp2px(13). Without a background color
        // the drawable has no fill.
        if(buttonHeight != 0){
            var background = GradientDrawable()
            background.cornerRadius = getDp2px(buttonHeight/2).toFloat()
            if(!buttonBgColor.isNullOrEmpty()){
                background.setColor(Color.parseColor(buttonBgColor))
            }
            tv.setBackground(background)
        }else{
            tv.setBackgroundResource(R.drawable.bg_card_filter)
        }

        // Both color strings go through Color.parseColor, which throws IllegalArgumentException on
        // a value it cannot parse.
        if(!buttonTitleColor.isNullOrEmpty()){
            tv.setTextColor(Color.parseColor(buttonTitleColor))
        }else{
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.filter_label_text))
        }
        tv.id = R.id.id_filter_label
        tv.setPadding(getDp2px(13), 0, getDp2px(13), 0)
        val ll = LinearLayout(parent.context)
        ll.addView(tv,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getDp2px(28)
            ).apply {
                leftMargin = getDp2px(4)
                rightMargin = getDp2px(4)
            })
        val vh = CardFilterViewHolder(ll)
        return vh
    }


    override fun getItemCount() = list.size

    fun setOnFilterClickListener(l: OnClickListener) {
        listener = l
    }

    interface OnClickListener {
        fun onClickFilter(filterModel: CardFilterModel)
    }
}
