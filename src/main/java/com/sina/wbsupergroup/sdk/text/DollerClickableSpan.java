/*
 * Defines a span whose tap handler does nothing.
 */
package com.sina.wbsupergroup.sdk.text;

import android.view.View;

import com.sina.wbsupergroup.sdk.utils.WeiboClicker;

public class DollerClickableSpan extends WeiboClicker {

	@Override
	public void onClick(View widget) {
	}

}
