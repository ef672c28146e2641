/*
 * Base ClickableSpan that holds its context weakly. It draws the link in SpanUtils' cached span
 * color, or in the paint's link color when that is -1, and never underlines it.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.sina.weibo.wcfc.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class WeiboClicker extends ClickableSpan {
	private WeakReference<Context> mWeakRefContext;

	public WeiboClicker() {
	}

	public WeiboClicker(Context context) {
		mWeakRefContext = new WeakReference<Context>(context);
	}

	/**
	 * Only usable after the Context constructor, because the no-argument constructor leaves the
	 * reference null.
	 */
	public Context getContext() {
		return mWeakRefContext.get();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
        int spanColor = SpanUtils.getSpanColor(Utils.getContext());
		if (spanColor != -1) {
			ds.setColor(spanColor);
		} else {
			ds.setColor(ds.linkColor);
		}

		ds.setUnderlineText(false);
	}
}
