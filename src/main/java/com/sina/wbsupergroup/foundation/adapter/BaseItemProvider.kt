package com.sina.wbsupergroup.foundation.adapter

import androidx.annotation.LayoutRes

/**
 * One row type of a list: its layout and how an item is bound to it.
 */
abstract class BaseItemProvider<T, VH : BaseViewHolder> {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun bind(holder: VH, item: T, position: Int)
}
