/*
 * Country row card, always tagged TYPE_COUNTRY so CountryViewHolder renders it.
 */
package com.sina.wbsupergroup.account.models

class CountryCard(val country: Country) : BaseCountryCard(TYPE_COUNTRY)
