/*
 * Gives each tab cell one content view built by the subclass, inside a FrameLayout. Every
 * constructor runs init, which adds the result of getView at full width and wrapped height.
 * TabViewDelegate passes a tab's delete request back to its owner.
 */
package com.sina.wbsupergroup.sdk.adapter.draggabletab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseTabView<T> extends FrameLayout implements ITabView<T> {

    public static final float ALPHA = .4f;

    protected View mRootView;

    public BaseTabView(Context context) {
        super(context);
        init();
    }

    public BaseTabView(Context context, AttributeSet
            attrs) {
        super(context, attrs);
        init();
    }

    public BaseTabView(Context context, AttributeSet
            attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from the superclass constructor, before subclass field initializers run, so it must
     * not rely on subclass fields.
     */
    protected abstract View getView();

    protected void init() {
        mRootView = getView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mRootView, layoutParams);
    }

    public interface TabViewDelegate<T> {
        void deleteTab(T data);
    }
}
