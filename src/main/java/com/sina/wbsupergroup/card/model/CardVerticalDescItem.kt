package com.sina.wbsupergroup.card.model

/**
 * str1 and str2 are desc[0] and desc[1] of one item.
 */
data class CardVerticalDescItem(var str1:String,var str2:String)
