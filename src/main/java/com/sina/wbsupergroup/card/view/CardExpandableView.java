/*
 * Abstract base for views that show a CardExpandableBean. Subclasses render the bean in update,
 * apply a skin in initSkin, and report through fit whether they can show a given bean. The
 * constructors pass straight through to ViewGroup.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sina.wbsupergroup.card.model.CardExpandableBean;

/**
 * 可扩展的展示内容view
 */

public abstract class CardExpandableView extends ViewGroup {
    /**根据内容更新视图*/
    public abstract void update(CardExpandableBean bean);
    /**支持特定的皮肤*/
    public abstract void initSkin();

    public CardExpandableView(Context context) {
        super(context);
    }

    public CardExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**策略方法，返回是否支持以给定的参数进行展示*/
    public abstract boolean fit(CardExpandableBean bean);
}
