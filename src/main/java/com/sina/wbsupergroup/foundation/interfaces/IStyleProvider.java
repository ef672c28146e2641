/*
 * Gives access to the Style object of whatever implements it.
 */
package com.sina.wbsupergroup.foundation.interfaces;

import com.sina.wbsupergroup.foundation.view.cellview.Style;

public interface IStyleProvider {

    Style provideStyle();
}
