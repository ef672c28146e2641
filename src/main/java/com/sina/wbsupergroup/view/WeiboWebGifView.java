package com.sina.wbsupergroup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that shows a gif page at a size given by its owner: setMeasureSpec fixes the width
 * and height it measures to, until the next call.
 */
public class WeiboWebGifView extends WebView {
    private int mMeasureWidth;
    private int mMeasureHeight;

    public WeiboWebGifView(Context context) {
        super(context);
    }

    public WeiboWebGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasureSpec(int width, int height) {
        mMeasureWidth = width;
        mMeasureHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMeasureWidth > 0 && mMeasureHeight > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMeasureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mMeasureHeight, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
