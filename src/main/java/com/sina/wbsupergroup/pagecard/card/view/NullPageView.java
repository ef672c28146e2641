/*
 * An empty small-page card view: it creates no children, binds and releases nothing, and reports
 * view type 0.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.util.AttributeSet;

public class NullPageView extends BaseSmallPageView {

    public NullPageView(Context context) {
        super(context);
    }

    public NullPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildViews() {

    }

    @Override
    protected void refreshViews() {

    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void release() {

    }
}
