package com.sina.wbsupergroup.foundation.action

import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.weibo.wcff.WeiboContext

/**
 * One kind of server-driven action. action() takes the model and runs it; the listener hears of
 * its start, end or cancel.
 */
abstract class CommonAction(weiboContext: WeiboContext) {

    protected val mWeiboContext: WeiboContext = weiboContext

    protected lateinit var mModel: ActionModel

    var mListener: OperationListener? = null

    fun setOperationListener(listener: OperationListener?) {
        mListener = listener
    }

    fun action(model: ActionModel) {
        mModel = model
        onAction()
    }

    protected abstract fun onAction(vararg params: Any)

    /**
     * For actions that finish at once: tells the listener that the action is done.
     */
    protected fun notifyDone(success: Boolean) {
        mListener?.onActionDone(mModel, success, null, null)
    }

    interface OperationListener {
        fun onActionStart(model: ActionModel)

        fun onActionDone(model: ActionModel, success: Boolean, result: Any?, throwable: Throwable?)

        fun onActionCanceled(model: ActionModel)
    }

    open class SimpleOperationListener : OperationListener {
        override fun onActionStart(model: ActionModel) {
        }

        override fun onActionDone(model: ActionModel, success: Boolean, result: Any?, throwable: Throwable?) {
        }

        override fun onActionCanceled(model: ActionModel) {
        }

        /**
         * Returning true keeps a button from running its action.
         */
        open fun onInterceptAction(buttonModel: CommonButtonJson?): Boolean {
            return false
        }
    }
}
