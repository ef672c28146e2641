package com.sina.wbsupergroup.foundation.interfaces

/**
 * Implementers get one callback, whichever container switched to them.
 */
interface IPageSupport {
    /**
     * viewpager、 tabhost、 fragment 切换统一接口
     */
    fun onPageSelected()
}
