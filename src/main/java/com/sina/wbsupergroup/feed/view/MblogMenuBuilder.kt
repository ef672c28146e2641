/*
 * Turns a Bundle into a bottom-sheet menu: the serialized list stored under MBLOG_BEAN becomes one
 * choice item per button, shown under the optional MBLOG_TITLE text. Taps on any row are passed to
 * the lambda given to setActionListener. That lambda is read only when a row is tapped, so it may
 * be set before or after createBottomSheetDialog.
 */
package com.sina.wbsupergroup.feed.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.sina.wbsupergroup.feed.view.bottomsheet.dialog.BottomSheetDialog
import com.sina.wbsupergroup.feed.view.bottomsheet.dialog.BottomSheetListMenuView
import com.sina.wbsupergroup.feed.view.bottomsheet.dialog.OnBlogMenuItemClickListener
import com.sina.wbsupergroup.sdk.models.JsonButton
import com.sina.weibo.wcff.utils.WeiboDialog

class MblogMenuBuilder(private val mContext: Context, mBeanBundle: Bundle) {

    private var mBeanBundle: Bundle? = null
    private var onAction: ((WeiboDialog.ChoiceItem)->Unit)? = null

    init {
        this.mBeanBundle = mBeanBundle
    }

    fun createBottomSheetDialog(): BottomSheetDialog {
        val mblog = mBeanBundle?.getSerializable(MBLOG_BEAN)
        // Anything under MBLOG_BEAN that is not a List, including a missing key, yields an empty
        // menu rather than an error.
        var beans:List<WeiboDialog.ChoiceItem> = if (mblog is List<*>) {
            @Suppress("UNCHECKED_CAST")
            (mblog as List<JsonButton>)
                .map { jb ->
                    WeiboDialog.ChoiceItem().apply {
                        itemText = jb.name
                        picRes = jb.iconLocalResId
                        // A non-empty pic wins over icon; an empty pic string falls back to icon
                        // just as null does.
                        iconUrl = if (jb.pic.isNullOrEmpty()) jb.icon
                                  else jb.pic
                        // Keeps the source button so the action listener can reach its full data
                        // from the tapped item.
                        itemObject = jb
                    }
                }

        } else {
            emptyList()
        }

        // A missing or non-String title becomes an empty title below.
        var title = mBeanBundle?.getSerializable(MBLOG_TITLE) as? String
        val bottomSheetListMenuView =
            BottomSheetListMenuView(mContext, beans, title ?: "")
        bottomSheetListMenuView.setOnMenuClickListener(object :
            OnBlogMenuItemClickListener<WeiboDialog.ChoiceItem> {
            override fun onClick(choiceItem: WeiboDialog.ChoiceItem, view: View) {
                onAction?.invoke(choiceItem)
            }
        })
        val blogMenuBottomSheetDialog =
            BottomSheetDialog(mContext, bottomSheetListMenuView)
        return blogMenuBottomSheetDialog
    }

    companion object{
        const val MBLOG_BEAN = "mblog"
        const val MBLOG_TITLE = "title"
    }

    fun setActionListener(onAction: (WeiboDialog.ChoiceItem) -> Unit){
        this.onAction = onAction
    }
}
