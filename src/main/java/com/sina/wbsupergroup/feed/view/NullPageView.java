/*
 * A BaseSmallPageView whose init, theme, update and release hooks are all empty and whose
 * getViewType returns 0 for any data, so it shows no content of its own.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;

public class NullPageView extends BaseSmallPageView {
    public NullPageView(Context context) {
        super(context);
    }

    public NullPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initViews() {
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    protected void refreshThemeCache() {
    }

    @Override
    protected void update() {
    }

    @Override
    public void release() {
    }
}
