/*
 * Feeds a list of setting models into a RecyclerView. Each model's type chooses the view that
 * SettingViewFactory builds, and binding passes the model at that position to the view's update
 * method when the view is a BaseSettingView. The data setter only swaps the list reference and
 * calls no notify method.
 */
package com.sina.wbsupergroup.settings.manager

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.view.BaseSettingView

class SettingAdapter() : RecyclerView.Adapter<SettingAdapter.SettingViewHolder>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Starts as an empty list, so getItemCount returns 0 until data is assigned.
     */
    var data: List<BaseSettingModel> = ArrayList()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 12543, arrayOf(MutableList::class.java), Void.TYPE).isSupported) {
                return
            }
            field = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(parent, viewType), this, changeQuickRedirect, false, 12544, arrayOf(ViewGroup::class.java, Int::class.java), SettingViewHolder::class.java)
        if (result.isSupported) {
            return result.result as SettingViewHolder
        }
        val context = parent.context
        val view = SettingViewFactory.createViewByType(context, viewType)
        // The row fills the RecyclerView's width and wraps its content's height, replacing any
        // layout params the created view had.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams
        return SettingViewHolder(view)
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 12546, arrayOf(SettingViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        val view = holder.itemView
        // Any other kind of view stays as the factory built it and receives no model.
        if (view is BaseSettingView) {
            view.update(data[position])
        }
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12549, arrayOf(), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 12548, arrayOf(Int::class.java), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }
        // The model's type becomes the viewType given to onCreateViewHolder. For example, type 1
        // yields an InfoView, and an unknown type yields a DividerView.
        return data[position].type
    }

    /**
     * Adds nothing to the base holder and only wraps the row view.
     */
    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

}
