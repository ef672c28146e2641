/*
 * Transparent activity that shows an alert action as a one-button prompt. It uses the title and
 * rich content from the ActionModel in its intent, then closes itself when the dialog is
 * dismissed. It is started with PARAM_ACTION_MODEL holding the model.
 */
package com.sina.wbsupergroup.foundation.action.widget

import android.content.DialogInterface
import android.os.Bundle
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.weibo.wcfc.utils.toResString
import com.sina.weibo.wcff.base.BaseActivity
import com.sina.weibo.wcff.utils.WeiboDialog

class AlertActivity : BaseActivity() {

    private fun showOptionDialog() {
        // A missing or non-ActionModel extra returns without calling finish.
        val actionModel = intent?.getSerializableExtra(PARAM_ACTION_MODEL) as? ActionModel ?: return
        // A model with no params closes the activity at once.
        actionModel.params ?: return finish()
        WeiboDialog.Builder.createPromptDialog(this, object : WeiboDialog.OnDialogClickListener {
            // No click handling is done here. Closing the activity relies on the dismiss listener
            // below.
            override fun onClick(firstButton: Boolean, secondButton: Boolean, isCheckItemClick: Boolean) {
            }
        })
                .setTitleText(actionModel.params?.title)
                .setButton1Text(R.string.ok.toResString(this))
                .setContentText(actionModel.params?.richContent)
                .show()
                .setOnDismissListener(
                        object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                // Ties the activity's lifetime to the dialog, so it never lingers
                                // behind it.
                                finish()
                            }
                        }
                )

    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit uses no animation.
        overridePendingTransition(0, 0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent layout is set before the dialog is shown on top of it.
        setContentView(R.layout.ly_transparent_dialog_activity)
        showOptionDialog()
    }

    companion object {
        /**
         * activity启动参数
         */
        const val PARAM_ACTION_MODEL = "action_model"
    }
}
