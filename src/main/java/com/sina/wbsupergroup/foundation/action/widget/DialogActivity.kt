/*
 * Transparent activity that turns a dialogSure-style action into a prompt of at most two buttons
 * built from the first two menu entries. A button press runs the chosen entry's own ActionModel
 * through a new ActionOperator. Dismissing the dialog finishes the activity. Entries past index 1
 * get no button.
 */
package com.sina.wbsupergroup.foundation.action.widget

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.foundation.action.ActionOperator
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog
import com.sina.weibo.wcff.CompatWBContext
import com.sina.weibo.wcff.base.BaseActivity
import com.sina.weibo.wcff.utils.WeiboDialog

class DialogActivity : BaseActivity() {

    private fun showOptionDialog() {
        val actionModel = intent?.getSerializableExtra(PARAM_ACTION_MODEL) as? ActionModel ?: return
        // The list is copied so the click listener indexes a fixed snapshot.
        val menuList = actionModel.params?.menuList?.toList()
        val itemList = menuList?.map {
            val item = BottomVerticalDialog.Item(it.title)
            if (!it.titleColor.isNullOrEmpty()) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                item.textColor = Color.parseColor(it.titleColor)
            }
            return@map item
        }
        // With no params, no menu or an empty menu there is nothing to show, so the activity
        // closes.
        if (menuList == null || itemList == null || itemList.isEmpty()) {
            finish()
            return
        }
        val dialog = WeiboDialog.Builder.createPromptDialog(this, object : WeiboDialog.OnDialogClickListener {
            override fun onClick(firstButton: Boolean, middleButton: Boolean, lastButton: Boolean) {
                // Item 0 is fired when the listener reports the last button. For example, with
                // menu [Cancel, OK], pressing the last button runs Cancel's action.
                if (lastButton && menuList[0].actionModel != null) {
                    // Each press builds its own operator on a fresh CompatWBContext, with a
                    // SimpleOperationListener for the result.
                    val operator = ActionOperator(CompatWBContext())
                    operator.action(menuList[0].actionModel!!, CommonAction
                            .SimpleOperationListener())

                }
                // With a single item, button 1 shows item 0 and fires it.
                val first = menuList[if (menuList.size == 1) 0 else 1]
                if (firstButton && first.actionModel != null) {
                    val operator = ActionOperator(CompatWBContext())
                    operator.action(first.actionModel!!, CommonAction
                            .SimpleOperationListener())
                }
            }
        })
        // Example: with menu [Cancel, OK], button 1 reads "OK" (index 1) and button 2 reads
        // "Cancel" (index 0). With menu [OK] only button 1 is set.
        if (itemList.size == 1) {
            dialog.setButton1Text(itemList[0].content)
        } else {
            dialog.setButton1Text(itemList[1].content)
            dialog.setButton2Text(itemList[0].content)
        }
        dialog.setTitleText(actionModel.params?.title)
                .setContentText(actionModel.params?.richContent)
                .show()
                .setOnDismissListener(
                        object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                // Finishing here closes the activity whichever way the dialog
                                // closed.
                                finish()
                            }
                        }
                )

    }

    override fun finish() {
        super.finish()
        // Suppresses the exit animation so the transparent host vanishes with its dialog.
        overridePendingTransition(0, 0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent layout must be in place before the dialog is shown.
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
