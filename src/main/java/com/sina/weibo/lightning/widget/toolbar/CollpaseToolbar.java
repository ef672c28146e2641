/*
 * A relative layout that inflates a fixed toolbar layout into itself and wraps its left button,
 * right button and content frame behind pass-through setters. Callers place custom views in the
 * content frame with addContentView and configure the buttons through the setters or the public
 * fields directly.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sina.weibo.widget.R;

public class CollpaseToolbar extends RelativeLayout {
    public FrameLayout mContentView;
    public Button mLeftButton;
    public Button mRightButton;

    public CollpaseToolbar(Context context) {
        super(context);
        initViews();
    }

    public CollpaseToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CollpaseToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from each constructor; the lookups below search this view after the layout is
     * attached to it, and every other method dereferences these fields without a null check.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_collpase_toolbar_layout, this);
        mLeftButton = (Button) findViewById(R.id.button_left);
        mRightButton = (Button) findViewById(R.id.button_right);
        mContentView = (FrameLayout) findViewById(R.id.fl_content);
    }

    /**
     * The view goes into the content frame, not directly into this layout; removeContentView takes
     * it out of the same frame.
     */
    public void addContentView(View contentView, ViewGroup.LayoutParams params) {
        mContentView.addView(contentView, params);
    }

    public void removeContentView(View contentView) {
        mContentView.removeView(contentView);
    }

    public void setLeftButtonBackgroundResource(int backgroundResource) {
        mLeftButton.setBackgroundResource(backgroundResource);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        mLeftButton.setEnabled(enabled);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener onClickListener) {
        mLeftButton.setOnClickListener(onClickListener);
    }

    public void setLeftButtonText(CharSequence leftText) {
        mLeftButton.setText(leftText);
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeftButton.setVisibility(visibility);
    }

    public void setRightButtonBackgroundResource(int backgroundResource) {
        mRightButton.setBackgroundResource(backgroundResource);
    }

    public void setRightButtonOnClickListener(View.OnClickListener onClickListener) {
        mRightButton.setOnClickListener(onClickListener);
    }

    public void setRightButtonText(CharSequence rightText) {
        mRightButton.setText(rightText);
    }

    public void setRightButtonVisibility(int visibility){
        mRightButton.setVisibility(visibility);
    }

    /**
     * Despite its name, this overload changes the right button's enabled state and leaves its
     * visibility alone.
     */
    public void setRightButtonVisibility(boolean enabled) {
        mRightButton.setEnabled(enabled);
    }

}
