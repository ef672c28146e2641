/*
 * Shows an empty-content prompt from an inflated layout and offers setters for its text and its
 * text color.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;

public class EmptyContentView extends LinearLayout {
    private LinearLayout llContainer;
    private TextView tvText;

    public EmptyContentView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this, so llContainer and tvText are set once construction finishes.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vw_empty_detailweibo_guide, this);
        llContainer = findViewById(R.id.ll_container);
        tvText = findViewById(R.id.tvEmptyGuidePrompt);
    }

    public EmptyContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Copies only the width and height onto the inner container as new LinearLayout params, so a
     * match_parent or fixed size reaches the inflated content too; margins and weight are not
     * copied.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        llContainer.setLayoutParams(new LayoutParams(params.width, params.height));
    }

    public void setText(String content) {
        tvText.setText(content);
    }

    public void setTextColor(int color) {
        tvText.setTextColor(color);
    }
}
