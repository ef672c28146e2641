/*
 * Transparent activity that shows a sheet action as a bottom list, one row per menu entry. It
 * reads the ActionModel from its intent. When unifiedStyle is "1" it builds a styled list with
 * subtitles, icons and colors; otherwise it builds a plain list with title color and type. Tapping
 * a row runs that entry's ActionModel, and dismissing the list finishes the activity.
 */
package com.sina.wbsupergroup.foundation.action.widget

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.foundation.action.ActionOperator
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog
import com.sina.wbsupergroup.foundation.widget.BottomVerticalStyleDialog
import com.sina.weibo.wcff.base.BaseActivity

class SheetActivity : BaseActivity() {

    private fun showOptionDialog() {
        val actionModel = intent?.getSerializableExtra(PARAM_ACTION_MODEL) as? ActionModel ?: return
        // A missing params or menuList, or an empty menu, closes the activity at once.
        val menuList = actionModel.params?.menuList?.toList() ?: return finish()
        if (menuList.isEmpty()) return finish()
        val unifiedStyle = actionModel.params?.unifiedStyle
        // Only the exact string "1" selects the styled list. Any other value, null included, falls
        // to the plain list.
        if (!unifiedStyle.isNullOrEmpty() && unifiedStyle == "1") {
            val itemList = menuList.map {
                val item = BottomVerticalStyleDialog.Item()
                item.title = it.title
                item.subTitle = it.subTitle
                item.icon = it.icon
                if (!it.titleColor.isNullOrEmpty()) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read.
                    // This applies to both color fields.
                    item.titleColor = Color.parseColor(it.titleColor)
                }
                if (!it.subTitleColor.isNullOrEmpty()) {
                    item.subTitleColor = Color.parseColor(it.subTitleColor)
                }
                return@map item
            }.toList()
            // The dialog is built on the activity's sourceContext.
            BottomVerticalStyleDialog.newBuilder(sourceContext)
                    .title(actionModel.params?.title)
                    .addList(itemList, object : BottomVerticalStyleDialog.OnAlbumDialogItemClickListener {
                        override fun onItemClick(position: Int) {
                            // Row positions match menuList indexes because itemList was mapped
                            // from it in order. An entry without an actionModel does nothing when
                            // tapped.
                            menuList[position].actionModel?.let {
                                // The operator is bound to this activity and gets no listener, so
                                // the result is not observed here.
                                val operator = ActionOperator(this@SheetActivity)
                                operator.action(it, null)
                            }

                        }
                    })
                    .show()
                    .setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialogInterface: DialogInterface?) {
                            // Every dismissal ends the activity, whether or not an action ran.
                            finish()
                        }
                    })
        } else {
            // Plain rows take only title, title color and type, so subTitle, icon and
            // subTitleColor are ignored on this branch.
            val itemList = menuList.map {
                val item = BottomVerticalDialog.Item(it.title)
                if (!it.titleColor.isNullOrEmpty()) {
                    item.textColor = Color.parseColor(it.titleColor)
                }
                if (!it.type.isNullOrEmpty()) {
                    // Type is copied only when non-empty; otherwise the item keeps its default
                    // type.
                    item.type = it.type
                }
                return@map item
            }
            BottomVerticalDialog.newBuilder(sourceContext)
                    .title(actionModel.params?.title)
                    .addList(itemList, object : BottomVerticalDialog.OnDialogItemClickListener {
                        override fun onItemClick(position: Int) {
                            // Same index mapping as the styled branch: position n runs
                            // menuList[n]'s action.
                            menuList[position].actionModel?.let {
                                val operator = ActionOperator(this@SheetActivity)
                                operator.action(it, null)
                            }
                        }
                    })
                    .show()
                    .setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialogInterface: DialogInterface?) {
                            // Keeps the activity open only as long as the list is shown.
                            finish()
                        }
                    })
        }
    }

    override fun finish() {
        super.finish()
        // Removes the exit animation after the activity finishes.
        overridePendingTransition(0, 0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_transparent_dialog_activity)
        // The dialog is built in onCreate, after the layout is set.
        showOptionDialog()
    }

    companion object {
        /**
         * activity启动参数
         */
        const val PARAM_ACTION_MODEL = "action_model"
    }
}
