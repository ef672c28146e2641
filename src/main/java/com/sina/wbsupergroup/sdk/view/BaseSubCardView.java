/*
 * Card view for cards nested inside another card: it sets the left and right card margins and the
 * mIvTriang margins to zero in initMarginValues, so the sub card lines up flush inside its parent
 * rather than using BaseCardView's margins.
 */
package com.sina.wbsupergroup.sdk.view;

import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.weibo.wcff.WeiboContext;

public abstract class BaseSubCardView extends BaseCardView {

    public BaseSubCardView(WeiboContext weiboContext) {
        super(weiboContext);
    }

    public BaseSubCardView(WeiboContext weiboContext, @Nullable AttributeSet attrs) {
        super(weiboContext, attrs);
    }

    @Override
    protected void postInit() {
        super.postInit();
    }

    @Override
    protected void initMarginValues() {
        mCardMarginLeft = 0;
        mCardMarginRight = 0;
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }
}
