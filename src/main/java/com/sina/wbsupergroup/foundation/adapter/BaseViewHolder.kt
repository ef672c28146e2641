/*
 * A row holder that caches its views by id in a SparseArray. Once a view is found, later lookups
 * of that id skip findViewById.
 */
package com.sina.wbsupergroup.foundation.adapter

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one row; finds the row's views by id once and keeps them.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()

    fun <T : View> getView(id: Int): T {
        return getViewOrNull(id) ?: throw IllegalStateException("No view found with id $id")
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewOrNull(id: Int): T? {
        var view = views.get(id)
        // A view that is not found is not cached, so each later call searches again. getView turns
        // that null into an IllegalStateException.
        if (view == null) {
            view = itemView.findViewById(id)
            if (view != null) {
                views.put(id, view)
            }
        }
        return view as T?
    }
}
