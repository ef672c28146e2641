/*
 * A relative layout that inflates a full-toolbar layout into itself, wraps its left and right
 * buttons, content frame and divider, and can resize itself. Custom views go into the content
 * frame through addContentView, buttons and the frame take listeners through pass-through setters,
 * and setToolBarHeight changes the height held in this view's own layout params.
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

public class FullToolBar extends RelativeLayout {
    public View mContainer;
    public FrameLayout mContentView;
    public View mDivider;
    public Button mLeftButton;
    public Button mRightButton;

    public FullToolBar(Context context) {
        super(context);
        initViews();
    }

    public FullToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FullToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root and attaching returns the root itself, so this field
        // refers to this toolbar and setToolBarHeight resizes the toolbar as a whole.
        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.widget_full_toolbar_layout, this);
        mLeftButton = (Button) findViewById(R.id.button_left);
        mRightButton = (Button) findViewById(R.id.button_right);
        mContentView = (FrameLayout) findViewById(R.id.fl_content);
        mDivider = findViewById(R.id.v_divider);
    }

    public void addContentView(View contentView, ViewGroup.LayoutParams params) {
        mContentView.addView(contentView, params);
    }

    public void removeContentView(View contentView) {
        mContentView.removeView(contentView);
    }

    /**
     * Registers on the content frame itself rather than on any view added to it.
     */
    public void setContentViewOnClickListener(View.OnClickListener onClickListener) {
        this.mContentView.setOnClickListener(onClickListener);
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

    /**
     * 设置右侧按钮的可见性
     */
    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }


    /**
     * Changes the enabled state of the right button, not its visibility.
     */
    public void setRightButtonVisibility(boolean enabled) {
        mRightButton.setEnabled(enabled);
    }

    /**
     * 设置toolbar高度
     *
     * @param height 高度（px）
     */
    public void setToolBarHeight(int height) {
        // Zero is ignored, and so is a call while this view has no layout params yet.
        if (height == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // An unchanged height returns without a relayout; otherwise, for example params at
        // wrap-content (-2) and height 120, the field becomes 120 and setLayoutParams requests a
        // new layout.
        if (layoutParams.height == height) {
            return;
        }
        layoutParams.height = height;
        mContainer.setLayoutParams(layoutParams);
    }

    /**
     * 设置左侧和右侧按钮的点击监听器
     *
     * @param leftListener  左侧按钮的点击监听器
     * @param rightListener 右侧按钮的点击监听器
     */
    public void setButtonClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // A button whose lookup found nothing is skipped; a null listener clears that button's
        // click handler.
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(leftListener);
        }
        if (mRightButton != null) {
            mRightButton.setOnClickListener(rightListener);
        }
    }
}
