/*
 * Shows a section heading in the country list from a TitleCard; heading rows are not clickable.
 */
package com.sina.wbsupergroup.account.adapter

import android.view.View
import android.widget.TextView

import com.sina.wbsupergroup.account.R
import com.sina.wbsupergroup.account.models.BaseCountryCard
import com.sina.wbsupergroup.account.models.TitleCard

class TitleViewHolder(rootView: View) : CountryCardViewHolder(rootView) {

    private val titleView: TextView = rootView.findViewById(R.id.select_country_title)

    /**
     * The listener is ignored, so title rows never report clicks.
     */
    override fun bind(card: BaseCountryCard, listener: OnItemClickListener?) {
        val titleCard = card as TitleCard
        titleView.text = titleCard.title
    }
}
