/*
 * Feeds a list of mixed title and country cards to a RecyclerView: each card's type picks the view
 * type, ViewHolderFactory builds the matching holder, and the holder binds the card with the
 * shared click listener.
 */
package com.sina.wbsupergroup.account.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.account.models.BaseCountryCard

class CountryCardlistAdapter : RecyclerView.Adapter<CountryCardViewHolder>() {

    var data: List<BaseCountryCard>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickListener: OnItemClickListener? = null

    override fun getItemViewType(position: Int): Int {
        return if (data == null) {
            super.getItemViewType(position)
        } else {
            data!![position].type
        }
    }

    override fun onBindViewHolder(holder: CountryCardViewHolder, position: Int) {
        holder.bind(data!![position], onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryCardViewHolder {
        return ViewHolderFactory.createViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }
}
