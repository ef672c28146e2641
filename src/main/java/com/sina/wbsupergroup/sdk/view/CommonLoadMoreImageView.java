/*
 * Adds an image to the load-more row that is shown only in blank mode. init() appends a hidden
 * ImageView to the centred inner row. The mode overrides toggle it after the superclass has set
 * its own views, and the two-argument initSkin() gives it an eye icon as its background.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;

/**
 * setIoErrorMode() and setNoNetMode() are not overridden, so they leave the image as the previous
 * mode left it.
 */
public class CommonLoadMoreImageView extends CommonLoadMoreView {

    private ImageView mImageView;

    public CommonLoadMoreImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommonLoadMoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonLoadMoreImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLy.setGravity(Gravity.CENTER);
        mImageView = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setVisibility(View.GONE);
        mLy.addView(mImageView);
    }

    @Override
    public void initSkin(int bgResId, int colorId) {
        // The icon is only set through this overload; the superclass's init calls the no-argument
        // initSkin().
        super.initSkin(bgResId, colorId);
        Theme theme = Theme.getInstance(getContext());
        Drawable drawable = theme.getDrawableFromIdentifier(R.drawable.statusdetail_comment_icon_eye);
        mImageView.setBackgroundDrawable(drawable);
    }

    @Override
    public void setBlankMode() {
        super.setBlankMode();
        // The superclass constructor calls setNormalMode() before this class's init() has created
        // the image, so these null checks cover that call.
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadingMode() {
        super.setLoadingMode();
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNormalMode() {
        super.setNormalMode();
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
    }
}
