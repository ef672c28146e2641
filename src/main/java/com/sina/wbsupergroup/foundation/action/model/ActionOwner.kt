/*
 * Callback an action uses to report completion, with optional data, or cancellation.
 */
package com.sina.wbsupergroup.foundation.action.model

interface ActionOwner {
    fun onActionDone(data : Any? = null)
    /**
     * 表示触发action失败，action没有执行。
     */
    fun onActionCanceled()

}
