/*
 * Maps a view type from BaseCountryCard to an inflated layout and its matching holder, so the
 * adapter only needs the card's type number.
 */
package com.sina.wbsupergroup.account.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.sina.wbsupergroup.account.R
import com.sina.wbsupergroup.account.models.BaseCountryCard

class ViewHolderFactory {

    companion object {
        fun createViewHolder(parent: ViewGroup, viewType: Int): CountryCardViewHolder {
            return when (viewType) {
                BaseCountryCard.TYPE_TITLE -> {
                    // Passing the parent with attachToRoot false resolves layout params against
                    // the RecyclerView and leaves attaching the view to it.
                    val titleView = LayoutInflater.from(parent.context).inflate(R.layout.select_country_title_view, parent, false)
                    TitleViewHolder(titleView)
                }
                BaseCountryCard.TYPE_COUNTRY -> {
                    val countryView = LayoutInflater.from(parent.context).inflate(R.layout.select_country_item_view, parent, false)
                    CountryViewHolder(countryView)
                }
                // Unknown view types fail with a null pointer exception
                else -> null!!
            }
        }
    }
}
