/*
 * Stores badge content and placement through the Badge setters, each returning this for chaining;
 * all but useLottie ask for a redraw. onDraw sizes a rounded rectangle from the text, or as a dot,
 * places it by gravity and offsets, and draws the text centered inside. bindTarget lays this view
 * over its target inside a FrameLayout container that takes the target's place in its parent. A
 * container already holding the target is reused.
 */
package com.sina.weibo.lightning.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Badge drawn over its target: binding wraps the target in a BadgeContainer and lays this view
 * over it. A number or text shows in a red pill, a negative number as a red dot.
 */
public class QBadgeView extends View implements Badge {
    private static final String TAG_BADGE = "wblightning_q_badge";

    /**
     * 0 hides the badge, a negative value gives a dot, and a positive value draws mBadgeText. A
     * positive value is set either by a number or by non-empty text.
     */
    private int mBadgeNumber;
    private String mBadgeText;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private float mPadding;
    private boolean mShowShadow = true;
    private boolean mUseLottie;
    private String mLottieAsset;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public QBadgeView(Context context) {
        super(context);
        // Defaults are converted to pixels: 10dp text, 4dp padding, and 1dp offsets from the
        // chosen corner.
        mBackgroundPaint.setColor(0xFFFF3B30);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(dp(10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPadding = dp(4);
        mOffsetX = dp(1);
        mOffsetY = dp(1);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        // Numbers above 99 show as "99+". Zero and negative numbers carry no text.
        mBadgeText = badgeNum > 0 ? (badgeNum > 99 ? "99+" : String.valueOf(badgeNum)) : null;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mBadgeText = badgeText;
        // Any non-empty text counts as 1, so onDraw shows it. Empty or null text hides the badge.
        mBadgeNumber = TextUtils.isEmpty(badgeText) ? 0 : 1;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        // With isDpValue the offsets are scaled by screen density; for example, 2 at density 3
        // gives 6 pixels.
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        if (showShadow) {
            // The shadow is a 1dp blur, shifted 1dp down, in black at low alpha.
            mBackgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    /** Remembers the animation asset to show for the badge; the badge itself is drawn as usual. */
    @Override
    public Badge useLottie(boolean useLottie, String lottieAsset) {
        mUseLottie = useLottie;
        mLottieAsset = lottieAsset;
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        // The badge is detached from any earlier parent first, because addView throws for a view
        // that still has a parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setTag(TAG_BADGE);
        // The target is already wrapped, so only the badge is added over it.
        if (parent instanceof BadgeContainer) {
            parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return this;
        }
        BadgeContainer container = new BadgeContainer(getContext());
        if (parent != null) {
            // The container takes the target's index and layout params, so it fills the same spot
            // in the parent.
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            parent.addView(container, index, params);
        }
        // The target is added first, so the badge added after it draws on top. Both fill the
        // container.
        container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeNumber == 0) {
            return;
        }
        float width;
        float height;
        // A dot is drawn for negative numbers, and also when there is no text.
        boolean dot = mBadgeNumber < 0 || TextUtils.isEmpty(mBadgeText);
        if (dot) {
            // The dot is a square of 4dp plus padding. The height/2 corner radius rounds it into a
            // circle.
            width = height = dp(4) + mPadding;
        } else {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // The pill is the font's full line height plus padding. Its width covers the text plus
            // padding on both sides, but never drops below the height, so a single digit draws as
            // a circle.
            height = metrics.bottom - metrics.top + mPadding;
            width = Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
        }
        float left;
        // Horizontal gravity is resolved against the layout direction, so END is the right edge in
        // left-to-right layouts and the left edge in right-to-left ones. Anything other than
        // center or left, including RIGHT, anchors at the right.
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2 + mOffsetX;
        } else if (horizontal == Gravity.LEFT) {
            left = mOffsetX;
        } else {
            // For example, a 200px-wide view, a 30px badge and a 3px offset put left at 167.
            left = getWidth() - width - mOffsetX;
        }
        float top;
        // Vertical gravity is used as is. Anything other than center or bottom, including TOP,
        // anchors at the top.
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2 + mOffsetY;
        } else if (vertical == Gravity.BOTTOM) {
            top = getHeight() - height - mOffsetY;
        } else {
            top = mOffsetY;
        }
        mRect.set(left, top, left + width, top + height);
        // A corner radius of half the height turns the ends into semicircles.
        canvas.drawRoundRect(mRect, height / 2, height / 2, mBackgroundPaint);
        if (!dot) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs sit centered vertically in the rectangle.
            canvas.drawText(mBadgeText, mRect.centerX(), mRect.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }

    /** Holds a badge's target and the badge over it, in the place the target had. */
    public static class BadgeContainer extends FrameLayout {
        public BadgeContainer(Context context) {
            super(context);
        }
    }
}
