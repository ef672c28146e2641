/*
 * Provides a RelativeLayout base for composer accessory panels that are typed by an Accessory
 * subclass. Subclasses supply the view type, the current accessory and a way to redraw from one.
 * notifyDataChanged passes the subclass's view type to pageController through dateChanged.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.annotation.AttrRes

import com.sina.wbsupergroup.composer.page.action.AccessoryDataChangeListener
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.manage.PageController

abstract class AccessoryView<T : Accessory> : RelativeLayout, AccessoryDataChangeListener {
    var pageController: PageController? = null

    constructor (context: Context) : super(context) {

    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor (context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    /**
     * Throws NullPointerException if pageController was never assigned, so it must be set before
     * any change is reported.
     */
    override fun dateChanged(viewType: Int) {
        pageController!!.dateChanged(viewType)
    }

    abstract fun getViewType(): Int

    open fun getContentLength(): Int = 0

    abstract fun getAccessory(): T?

    open fun isContentValid(): Boolean = false

    abstract fun updateViewData(accessory: T)

    fun notifyDataChanged() {
        dateChanged(getViewType())
    }

    open fun checkContentValid(): Boolean {
        return false
    }
}
