/*
 * Caps a FrameLayout's height by rewriting the height measure spec before the normal measure runs.
 */
package com.sina.weibo.wcff.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that grows with its content up to a maximum height.
 */
public class MaxHeightView extends FrameLayout {
    private final float mMaxHeight;

    public MaxHeightView(Context context, float maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // A limit of 0 or less turns the cap off. With a limit of 300, UNSPECIFIED or EXACTLY 500
        // becomes AT_MOST 300, while EXACTLY 200 is left alone. The cast truncates 300.7 to 300.
        if (mMaxHeight > 0 && (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
