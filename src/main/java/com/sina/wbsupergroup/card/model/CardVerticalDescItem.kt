package com.sina.wbsupergroup.card.model

/**
 * desc1 and desc2 are desc[0] and desc[1] of one item.
 */
data class CardVerticalDescItem(var desc1:String,var desc2:String)
