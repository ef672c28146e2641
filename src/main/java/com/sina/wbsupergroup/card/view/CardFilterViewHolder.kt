/*
 * Recycler holder for one filter label; the TextView is looked up once, at creation.
 */
package com.sina.wbsupergroup.card.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.cardlist.R

class CardFilterViewHolder(val item:View) : RecyclerView.ViewHolder(item) {
    val tv = item.findViewById<TextView>(R.id.id_filter_label)
}
