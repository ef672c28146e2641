package com.sina.wbsupergroup.card.event

/**
 * How data is read depends on type; for SLIDE_TAB it is the tab name.
 */
data class TagClickEvent(val type: String, val data: String) {

    companion object {

        /**
         * data 为 string 类型的 要切换的标签页名
         */
        const val SLIDE_TAB = "slide_tab"
    }
}
