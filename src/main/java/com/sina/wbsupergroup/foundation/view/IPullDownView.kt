/*
 * Contract for a pull-down refresh view that can be triggered, ended with a timestamp, and given
 * an IUpdateHandle callback.
 */
package com.sina.wbsupergroup.foundation.view

import java.util.Date

interface IPullDownView {
    /**
     * 是否需要下拉刷新
     * @return
     */
    val isEnable: Boolean

    fun update()

    fun updateWithoutOffset()

    fun setUpdateHandle(updateHandle: IUpdateHandle)

    fun endUpdate(curDate: Date?)

    interface IUpdateHandle {
        fun onUpdate()
    }
}
