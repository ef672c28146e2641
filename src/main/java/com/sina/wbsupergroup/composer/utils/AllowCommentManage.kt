/*
 * Asks the server whether comments are allowed for a given mid by running
 * CheckComposerPermissionTask on ConcurrentManager, then reports the answer through the onBack
 * lambda. When comments are disallowed, it may also run a server-provided action. When no result
 * comes back, it shows an error toast.
 */
package com.sina.wbsupergroup.composer.utils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.task.CheckComposerPermissionTask
import com.sina.wbsupergroup.foundation.action.ActionOperator
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext

class AllowCommentManage {
    fun checkCommentPrivilege(context: WeiboContext, mid: String, onBack: (Boolean)->Unit) {
        val task = CheckComposerPermissionTask(context,
                object : CheckComposerPermissionTask.OnCheckComposerPermissionListener {
                    override fun onFinish(data: CheckComposerPermissionTask.ComposerCheckModel?) {
                        // onBack runs once per result. It gets false whenever comments are
                        // disallowed; an action model, if any, runs first.
                        data?.apply {
                            if (!data.isAllow_comment) {
                                if (data.actionModel != null) {
                                    val operator = ActionOperator(context)
                                    // The action is started with a SimpleOperationListener.
                                    // onBack(false) is called as soon as action() returns, without
                                    // waiting on that listener.
                                    operator.action(data.actionModel!!, CommonAction.SimpleOperationListener())
                                }
                                onBack(false)
                            }else{
                                onBack(true)
                            }
                        }?:apply {
                            ToastUtils.showShortToast(R.string.setting_receive_msg_error)
                            onBack(false)
                        }
                    }
                })
        task.setmParams(*arrayOf(mid))
        ConcurrentManager.getInsance().execute(task)
    }
}
