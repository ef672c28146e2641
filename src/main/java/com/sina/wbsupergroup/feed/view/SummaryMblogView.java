/*
 * A text view that can drop its background and put it back 200 ms later.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sina.wbsupergroup.view.MBlogTextView;

public class SummaryMblogView extends MBlogTextView {

    private Drawable lastWidgetBg;

    public SummaryMblogView(Context context) {
        super(context);
    }

    public SummaryMblogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryMblogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the current background and clears it; call this before restoreBackground(), otherwise
     * a null background is restored.
     */
    public void saveBackground() {
        lastWidgetBg = getBackground();
        super.setBackgroundDrawable(null);
    }

    public void restoreBackground(){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundDrawable(lastWidgetBg);
                // Cleared after use, so a second restore without a new save sets no background.
                lastWidgetBg = null;
            }
        },200);
    }
}
