/*
 * Section heading card, always tagged TYPE_TITLE so TitleViewHolder renders it.
 */
package com.sina.wbsupergroup.account.models

class TitleCard(val title: String) : BaseCountryCard(TYPE_TITLE)
