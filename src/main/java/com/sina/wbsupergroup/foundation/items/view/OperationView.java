/*
 * A horizontal, vertically centered row of an 18 dp icon followed by a text label, both built in
 * code in init. Each setter shows or hides its part based on its input: a null drawable or an
 * empty URL hides the icon, empty text hides the label, and showContent toggles both at once. The
 * label starts at the pixel size for 11 dp and the color_text_main color. setTextColor and
 * setDescMarginLeft later adjust only the label.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.image.ImageLoader;

public class OperationView extends LinearLayout {

    private ImageView mIvIcon;

    private TextView mTvDesc;

    /**
     * Pixel size for 11 dp, set in init before the text view uses it.
     */
    private int DEFAULT_TEXT_SIZE;

    public OperationView(@NonNull Context context) {
        this(context, null);
    }

    public OperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DEFAULT_TEXT_SIZE = SizeUtils.dp2px(11.0f);
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mIvIcon = new ImageView(context);
        mIvIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams params = new LayoutParams(SizeUtils.dp2px(18), SizeUtils.dp2px(18));
        // A 1 dp left margin on the icon and a 2 dp left margin on the text, below, keep the two
        // slightly apart.
        params.setMargins(SizeUtils.dp2px(1), 0, 0, 0);
        addView(mIvIcon, params);

        mTvDesc = new TextView(context);
        // COMPLEX_UNIT_PX is used because the value is already in pixels; the plain
        // setTextSize(float) would read it as sp and scale it again.
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
        mTvDesc.setTextColor(getResources().getColor(R.color.color_text_main));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(SizeUtils.dp2px(2), 0, 0, 0);
        addView(mTvDesc, textParams);
    }

    /**
     * The argument is in dp and is converted here. All four margins are replaced, so only the left
     * one remains; for example, 4 gives a left margin of dp2px(4).
     */
    public void setDescMarginLeft(int desMarginLeft) {
        LayoutParams layoutParams = (LayoutParams) mTvDesc.getLayoutParams();
        layoutParams.setMargins(SizeUtils.dp2px(desMarginLeft), 0, 0, 0);
        mTvDesc.setLayoutParams(layoutParams);
    }


    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            mIvIcon.setVisibility(GONE);
        } else {
            mIvIcon.setVisibility(VISIBLE);
            mIvIcon.setImageDrawable(drawable);
        }
    }

    /**
     * A non-empty URL shows the icon at once and hands the loading to ImageLoader.
     */
    public void setDrawable(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            mIvIcon.setVisibility(GONE);
        } else {
            mIvIcon.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).url(iconUrl).into(mIvIcon);
        }
    }

    /**
     * Always makes the icon visible, unlike the other setters.
     */
    public void setDrawableResourceID(int imgResourceID) {
        mIvIcon.setVisibility(VISIBLE);
        mIvIcon.setImageResource(imgResourceID);
    }

    public void setText(String desc) {
        if (TextUtils.isEmpty(desc)) {
            mTvDesc.setVisibility(GONE);
        } else {
            mTvDesc.setVisibility(VISIBLE);
            mTvDesc.setText(desc);
        }
    }

    /**
     * 0 is treated as no color, so the current color is kept; a fully transparent 0x00000000
     * cannot be set through this method.
     */
    public void setTextColor(int textColor) {
        if (textColor == 0) {
            return;
        }
        mTvDesc.setTextColor(textColor);
    }

    /**
     * showContent(true) makes both parts visible even if the text was empty or the icon had no
     * image.
     */
    public void showContent(boolean show) {
        if (show) {
            mTvDesc.setVisibility(VISIBLE);
            mIvIcon.setVisibility(VISIBLE);
        } else {
            mTvDesc.setVisibility(GONE);
            mIvIcon.setVisibility(GONE);
        }
    }
}
