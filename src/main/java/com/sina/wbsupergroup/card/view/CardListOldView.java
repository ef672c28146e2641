/*
 * Extends DiscoverListView so that an exception thrown while drawing the list does not escape
 * draw, and it holds a uuid string set through setUuid that the code here only stores.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 卡片列表
 */
public class CardListOldView extends DiscoverListView {
    private String mUuid;

    public CardListOldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardListOldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardListOldView(Context context) {
        super(context);
    }

    /**
     * 绘制过程中抛出的异常只打印，不再向外抛出
     */
    @Override
    public void draw(Canvas c) {
        try {
            super.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }
}
