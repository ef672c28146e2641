/*
 * Binds a list of SettingCard items into rows, each showing a title, an optional hint and an
 * optional divider. Row taps go to a single listener along with the row view, position and card.
 * The activity replaces the whole list through notifyData, which redraws every row.
 */
package com.sina.wbsupergroup.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.settings.data.SettingCard

class SettingAdapter : RecyclerView.Adapter<SettingAdapter.MyHolder>() {
    var list: List<SettingCard> = ArrayList()
    var onItemClickListener: OnItemClickLestener? = null
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val data = list[position]
        holder.tv_content.text = data.tetle
        holder.tv_hint.visibility = if (data.isHint) View.VISIBLE else View.GONE
        // Hint text is set only when the hint is shown; a hidden hint keeps whatever text it had
        // from an earlier bind.
        if (data.isHint) {
            holder.tv_hint.text = data.hint
        }
        holder.devider.visibility = if (data.isLine) View.VISIBLE else View.GONE
        // A new listener is set on every bind and captures this position and card, so it matches
        // the data until the row is rebound.
        holder.line.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener?.onItemClick(holder.line, position, data)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.ly_info_view, parent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Swaps in the new list reference and redraws all rows with no diffing, so any change rebinds
     * every row.
     */
    fun notifyData(list: List<SettingCard>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setonItemClickListenner(onItemChildClickListener: OnItemClickLestener) {
        onItemClickListener = onItemChildClickListener
    }

    /**
     * Looks up the row's views once per inflated row, so binding needs no further lookups.
     */
    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        val tv_hint = itemView.findViewById<TextView>(R.id.tv_hint)
        val devider = itemView.findViewById<View>(R.id.line_devider)
        val line = itemView.findViewById<RelativeLayout>(R.id.line_item)

    }

    interface OnItemClickLestener {
        fun onItemClick(item: View, position: Int, card: SettingCard)
    }
}
