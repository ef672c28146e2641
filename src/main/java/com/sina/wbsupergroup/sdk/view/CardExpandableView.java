/*
 * Abstract layout base for an expandable card area. Subclasses must fill it from a
 * CardExpandableBean, reset it, and report whether a given bean can be expanded.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sina.wbsupergroup.sdk.model.CardExpandableBean;

public abstract class CardExpandableView extends ViewGroup {

    public CardExpandableView(Context context) {
        super(context);
    }

    public CardExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void bindData(CardExpandableBean bean);

    public abstract void resetView();

    public abstract boolean canExpand(CardExpandableBean bean);
}
