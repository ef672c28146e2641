/*
 * Shows one country's name and code in a row and reports taps on that row to the listener.
 */
package com.sina.wbsupergroup.account.adapter

import android.view.View
import android.widget.TextView

import com.sina.wbsupergroup.account.R
import com.sina.wbsupergroup.account.models.BaseCountryCard
import com.sina.wbsupergroup.account.models.CountryCard

class CountryViewHolder(rootView: View) : CountryCardViewHolder(rootView) {

    private val nameView: TextView = rootView.findViewById(R.id.item_country_name)
    private val codeView: TextView = rootView.findViewById(R.id.item_country_code)

    override fun bind(card: BaseCountryCard, listener: OnItemClickListener?) {
        // This cast works because ViewHolderFactory builds this holder only for TYPE_COUNTRY,
        // which CountryCard always carries; any other card here throws ClassCastException.
        val countryCard = card as CountryCard
        nameView.text = countryCard.country.name
        codeView.text = countryCard.country.code

        itemView.setOnClickListener { listener?.onItemClicked(card) }
    }
}
