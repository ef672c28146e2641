/*
 * Builds the button face in code: an icon, a single-line title and a hidden, centred progress bar.
 * Each colour or shape setter stores its value and rebuilds a StateListDrawable from a pressed and
 * a normal GradientDrawable. onSizeChanged rebuilds it too, because a corner based on height needs
 * the real height. onTouchEvent drives the pressed state itself, and reset clears the style fields
 * before another style is applied.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The face of a CommonButton: an icon, a title and a progress bar on a rounded background whose
 * colours the button styles set.
 */
public class CommonButtonView extends RelativeLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final ProgressBar mProgressBar;

    private int mBgNormalColor;
    private int mHighLightBgColor;
    private int mBgStrokeColor;
    private int mStrokeWidth;
    /**
     * Corner radius as a share of the current height; for example, 0.5 of a 72 px height gives 36
     * px.
     */
    private float mCornerHeightRate;
    /** A fixed corner radius in pixels; below 0 the radius follows the height rate. */
    private int mCornerRadius = -1;
    /**
     * Set by the two-argument setLayoutSize or by a call with override true. It is not cleared
     * here, not even by reset, and callers read it through isSizeOverride.
     */
    private boolean mSizeOverride;

    public CommonButtonView(Context context) {
        this(context, null);
    }

    public CommonButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIcon = new ImageView(context);
        mIcon.setId(View.generateViewId());
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setId(View.generateViewId());
        mTitle.setSingleLine();
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The spinner is centred over the icon and title so it takes their place.
        lp.addRule(CENTER_IN_PARENT);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, lp);
        setGravity(android.view.Gravity.CENTER);
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public TextView getTitle() {
        return mTitle;
    }

    /**
     * Clears what a style set before, so one view can be styled again with another state.
     */
    public void reset() {
        mBgNormalColor = 0;
        mHighLightBgColor = 0;
        mBgStrokeColor = 0;
        mStrokeWidth = 0;
        mCornerHeightRate = 0;
        mCornerRadius = -1;
        // The icon is hidden after reset, so a style that wants it must show it again.
        mIcon.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        refreshBackground();
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Alpha rather than GONE hides the icon and title without changing the button's measured
        // size.
        mTitle.setAlpha(0f);
        mIcon.setAlpha(0f);
    }

    public void dismissProgressBar() {
        mProgressBar.setVisibility(View.GONE);
        mTitle.setAlpha(1f);
        mIcon.setAlpha(1f);
    }

    /**
     * A size given by the button's owner overrides the sizes the styles give.
     */
    public void setLayoutSize(int width, int height) {
        setLayoutSize(width, height, true);
    }

    /**
     * With override false the size is applied, but the override flag is left as it was.
     */
    public void setLayoutSize(int width, int height, boolean override) {
        if (override) {
            mSizeOverride = true;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        setLayoutParams(lp);
    }

    public boolean isSizeOverride() {
        return mSizeOverride;
    }

    public void setIconSize(int width, int height) {
        // New params are made on each call, so earlier rules on the icon are dropped and it stays
        // centred.
        LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(CENTER_IN_PARENT);
        mIcon.setLayoutParams(lp);
    }

    public int getBgNormalColor() {
        return mBgNormalColor;
    }

    public void setBgNormalColor(int color) {
        mBgNormalColor = color;
        refreshBackground();
    }

    public int getHighLightBgColor() {
        return mHighLightBgColor;
    }

    public void setHighLightBgColor(int color) {
        mHighLightBgColor = color;
        refreshBackground();
    }

    public int getBgStrokeColor() {
        return mBgStrokeColor;
    }

    public void setBgStrokeColor(int color) {
        mBgStrokeColor = color;
        refreshBackground();
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        refreshBackground();
    }

    public float getCornerHeightRate() {
        return mCornerHeightRate;
    }

    public void setCornerHeightRate(float rate) {
        mCornerHeightRate = rate;
        refreshBackground();
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        refreshBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshBackground();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent's handling runs first. The explicit pressed flag then shows the highlight
        // even on a view that is not clickable, and returning true keeps the gesture here.
        super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
        }
        return true;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A fixed radius of 0 or more wins. Otherwise the radius is height times the rate, which
        // is 0 before the first layout and is recomputed in onSizeChanged.
        drawable.setCornerRadius(mCornerRadius >= 0 ? mCornerRadius : getHeight() * mCornerHeightRate);
        // There is no stroke at width 0, the value after reset.
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mBgStrokeColor);
        }
        return drawable;
    }

    private void refreshBackground() {
        StateListDrawable background = new StateListDrawable();
        // The pressed entry comes first because StateListDrawable uses the first entry that
        // matches, and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(mHighLightBgColor));
        background.addState(new int[]{}, shape(mBgNormalColor));
        setBackground(background);
    }
}
