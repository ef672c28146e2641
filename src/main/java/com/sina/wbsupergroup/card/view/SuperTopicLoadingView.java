/*
 * Vertical LinearLayout that fills itself with an inflated loading layout and exposes two
 * adjustments on it: the height of the cover area and the visibility of the content area. All
 * three constructors funnel into init, so both inner views are looked up once.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;

public class SuperTopicLoadingView extends LinearLayout {
    private View coverView;
    private View contentLayout;

    public SuperTopicLoadingView(Context context) {
        this(context, null);
    }

    public SuperTopicLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTopicLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with a null root drops the layout's own root params, which are replaced by the
        // MATCH_PARENT params added below.
        View view = LayoutInflater.from(context).inflate(R.layout.super_topic_default_loading_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
        coverView = view.findViewById(R.id.cover_layout);
        contentLayout = view.findViewById(R.id.content_layout);
    }

    public void setCoverHeight(int height) {
        if (coverView == null) {
            return;
        }
        // Copies width and height from the cover's current params into a new
        // LinearLayout.LayoutParams and changes only the height. For example, passing 200 gives a
        // 200px tall cover with the old width.
        LayoutParams layoutParams = new LayoutParams(coverView.getLayoutParams());
        layoutParams.height = height;
        coverView.setLayoutParams(layoutParams);

    }

    public void showCoverLayout(boolean isShow) {
        if (contentLayout == null) {
            return;
        }
        // true shows content_layout, and false hides it with GONE so it takes no space.
        contentLayout.setVisibility(isShow ? VISIBLE : GONE);
    }
}
