/*
 * Callback that receives the card of a tapped row in the country list.
 */
package com.sina.wbsupergroup.account.adapter

import com.sina.wbsupergroup.account.models.BaseCountryCard

interface OnItemClickListener {
    fun onItemClicked(item: BaseCountryCard)
}
