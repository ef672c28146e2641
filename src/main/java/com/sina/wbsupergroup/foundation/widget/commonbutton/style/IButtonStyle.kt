/*
 * Contract for applying a CommonButtonJson's settings to a button of type T.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson

interface IButtonStyle<T> {
    fun setStyle(button: T?, json: CommonButtonJson?)
}
