/*
 * Base holder for the country list; each subclass fills its views from one card and forwards
 * clicks.
 */
package com.sina.wbsupergroup.account.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.account.models.BaseCountryCard

abstract class CountryCardViewHolder(val root: View) : RecyclerView.ViewHolder(root) {

    abstract fun bind(card: BaseCountryCard, listener: OnItemClickListener?)

}
