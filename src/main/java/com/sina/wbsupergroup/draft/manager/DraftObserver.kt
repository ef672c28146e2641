/*
 * Callback contract through which DraftManager pushes a data-type code to registered listeners.
 */
package com.sina.wbsupergroup.draft.manager

interface DraftObserver {


    /**
     * 数据更新通知
     */
    fun notifyData(dataType: Int)
}
