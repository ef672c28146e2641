/*
 * A relative layout that inflates a base toolbar layout into itself and exposes its left and right
 * buttons, right image view, content frame and divider as public fields, with pass-through setters
 * for each. Subclasses such as SearchToolbar and SearchEditToolbar put their own views into the
 * content frame through addContentView after the super constructor has run initViews.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.weibo.widget.R;

public class ToolBar extends RelativeLayout {
    public FrameLayout mContentView;
    public View mDivider;
    public Button mLeftButton;
    public Button mRightButton;
    /**
     * An image view despite the checkbox name, with its own click listener, image and background
     * setters.
     */
    public ImageView mRightCheckBox;

    public ToolBar(Context context) {
        super(context);
        initViews();
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs in every constructor, before any subclass constructor body, so subclass setup can
     * already use these fields; every setter relies on them being non-null.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_toolbar_layout, this);
        mLeftButton = (Button) findViewById(R.id.button_left);
        mRightButton = (Button) findViewById(R.id.button_right);
        mContentView = (FrameLayout) findViewById(R.id.fl_content);
        mRightCheckBox = (ImageView) findViewById(R.id.checkbox_right);
        mDivider = findViewById(R.id.v_divider);
    }

    /**
     * The frame converts params of another type, such as the relative-layout params SearchToolbar
     * passes, into its own layout params when adding.
     */
    public void addContentView(View contentView, ViewGroup.LayoutParams params) {
        mContentView.addView(contentView, params);
    }

    public void removeContentView(View contentView) {
        mContentView.removeView(contentView);
    }

    /**
     * Takes a View visibility constant such as View.GONE rather than a boolean.
     */
    public void setDividerVisible(int visibility) {
        mDivider.setVisibility(visibility);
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

    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    /**
     * Changes the right button's enabled state, not its visibility.
     */
    public void setRightButtonVisibility(boolean enabled) {
        mRightButton.setEnabled(enabled);
    }

    /**
     * Sets the background drawn behind the image view, while setRightCheckBoxResource sets the
     * image it shows.
     */
    public void setRightCheckBoxBackgroudResource(int resId) {
        mRightCheckBox.setBackgroundResource(resId);
    }

    public void setRightCheckBoxClickListener(View.OnClickListener clickListener) {
        mRightCheckBox.setOnClickListener(clickListener);
    }

    public void setRightCheckBoxResource(int resId) {
        mRightCheckBox.setImageResource(resId);
    }

    public void setRightCheckBoxVisibility(int visibility) {
        mRightCheckBox.setVisibility(visibility);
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
