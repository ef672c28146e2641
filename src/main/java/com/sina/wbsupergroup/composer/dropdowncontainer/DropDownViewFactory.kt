/*
 * Builds row views for the drop-down list by view type, and shares one factory instance.
 */
package com.sina.wbsupergroup.composer.dropdowncontainer

import android.content.Context
import android.view.View

class DropDownViewFactory {

    private object SingletonHolder {
        val instance = DropDownViewFactory()
    }

    fun createViewByType(context: Context, type: Int): View? {
        // Type 0 gives a GroupItemView; any other type gives null.
        return if (type != 0) {
            null
        } else GroupItemView(context)
    }

    companion object {
        val instance: DropDownViewFactory
            get() = SingletonHolder.instance
    }
}
