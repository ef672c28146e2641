/*
 * A title made of a single-line centred TextView, a small optional arrow at its right edge, and a
 * badge bound to the text. Selecting or deselecting the title switches the text between stored
 * colours and dip sizes. When arrows are enabled, the arrow is shown on the selected title and
 * hidden on the others. trigerArrow plays an up or down animation and records the state that
 * isArrowTriggered returns. Content bounds are measured from the text paint, so an indicator can
 * match the text rather than the whole view. updateChild turns an UpdateBundle into a badge state.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sina.weibo.lightning.widget.badgeview.QBadgeView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.UIUtil;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IUpdatableMPagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.model.UpdateBundle;
import com.sina.weibo.widget.R;

/**
 * 带文本的指示器标题
 */
public class SimplePagerTitleView extends FrameLayout implements IUpdatableMPagerTitleView {

    private TextView mTitleText;
    /**
     * These four values are applied only in onSelected and onDeselected, and the sizes are applied
     * as dip. Until their setters run they are 0, so selection would apply colour 0 and size 0.
     */
    protected int mNormalColor;
    protected int mSelectedColor;
    protected int mNormalSize;
    protected int mSelectedSize;
    private QBadgeView mBadgeView;
    private Animation mArrowUpAnimation;
    private Animation mArrowDownAnimation;

    private AppCompatImageView mArrow;
    /**
     * Every arrow change checks this flag. setShowArrow only stores it, so it must be set before
     * selection callbacks arrive for the arrow to appear.
     */
    private boolean showArrow = false;
    /**
     * Holds the last value passed to trigerArrow while arrows are enabled, and is reset to false
     * while they are not.
     */
    private boolean isArrowTriggered;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        // The text fills the height but wraps its width and sits centred. getContentLeft and
        // getContentRight rely on that centring.
        LayoutParams matchParentParams = generateDefaultLayoutParams();
        matchParentParams.height = LayoutParams.MATCH_PARENT;
        matchParentParams.width = LayoutParams.WRAP_CONTENT;
        matchParentParams.gravity = Gravity.CENTER;
        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setMaxLines(1);
        addView(mTitleText, matchParentParams);

        // The arrow is 6 by 5 dip, pinned to the right edge with a 3 dip margin, and starts out
        // gone.
        LayoutParams arrowParams = generateDefaultLayoutParams();
        arrowParams.height = UIUtil.dip2px(context, 5f);
        arrowParams.width = UIUtil.dip2px(context, 6f);
        arrowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        arrowParams.setMargins(0, 0, UIUtil.dip2px(context, 3f), 0);
        mArrow = new AppCompatImageView(context);
        mArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        mArrow.setImageResource(R.drawable.ic_group_navigationbar_arrow_down);
        mArrow.setVisibility(GONE);
        addView(mArrow, arrowParams);


        mArrowUpAnimation = AnimationUtils.loadAnimation(context, R.anim.indicator_arrow_up);
        mArrowDownAnimation = AnimationUtils.loadAnimation(context, R.anim.indicator_arrow_down);

        // The badge is attached to the text's top-end corner. updateChild adjusts its offset and
        // padding for each dot type.
        mBadgeView = new QBadgeView(context);
        mBadgeView.bindTarget(mTitleText);
        mBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
        mBadgeView.setShowShadow(false);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mTitleText.setTextColor(mSelectedColor);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSelectedSize);
        // The drawable is set again because onDeselected clears it to 0. clearAnimation drops any
        // leftover up or down animation.
        if (showArrow) {
            mArrow.setVisibility(VISIBLE);
            mArrow.setImageResource(R.drawable.ic_group_navigationbar_arrow_down);
            mArrow.clearAnimation();
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mTitleText.setTextColor(mNormalColor);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mNormalSize);
        if (showArrow) {
            mArrow.setVisibility(GONE);
            mArrow.setImageResource(0);
            mArrow.clearAnimation();
        }
    }

    /**
     * Scroll progress does not change this title; only selection does.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public int getContentLeft() {
        // Assumes the text is centred and measures its pixel width, then returns the left edge in
        // the parent's coordinates. For example, left 100, width 80 and text width 40 give 100 +
        // 40 - 20 = 120. Integer division truncates odd widths.
        Rect bound = new Rect();
        mTitleText.getPaint().getTextBounds(mTitleText.getText().toString(), 0, mTitleText.getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Uses the font's full top-to-bottom height, not the glyphs. The result is relative to
        // this view's own top, not getTop(). For example, height 48 and font height 20 give 24 -
        // 10 = 14.
        Paint.FontMetrics metrics = mTitleText.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        // Mirrors getContentLeft: left 100, width 80 and text width 40 give 100 + 40 + 20 = 160.
        Rect bound = new Rect();
        mTitleText.getPaint().getTextBounds(mTitleText.getText().toString(), 0, mTitleText.getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        // With height 48 and font height 20 this gives 24 + 10 = 34, also relative to this view's
        // own top.
        Paint.FontMetrics metrics = mTitleText.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalSize(int normalSize) {
        mNormalSize = normalSize;
    }

    public void setSelectedSize(int selectedSize) {
        mSelectedSize = selectedSize;
    }

    public void setText(CharSequence text) {
        mTitleText.setText(text);
    }

    /**
     * Takes effect at once, but the next onSelected or onDeselected replaces it with the stored
     * dip size.
     */
    public void setTextSize(int unit, float size) {
        mTitleText.setTextSize(unit, size);
    }

    public void setTitleTextPadding(int left, int top, int right, int bottom) {
        mTitleText.setPadding(left, top, right, bottom);
    }

    /**
     * With arrows disabled, this hides the arrow and clears the state whatever isShow is.
     * Otherwise it records isShow and plays the matching animation. Visibility is not changed
     * here, so only an arrow that onSelected has shown will move.
     */
    public void trigerArrow(boolean isShow) {
        if (!showArrow) {
            mArrow.setVisibility(GONE);
            mArrow.setImageResource(0);
            mArrow.clearAnimation();
            isArrowTriggered = false;
            return;
        }
        isArrowTriggered = isShow;
        mArrow.clearAnimation();
        if (isShow) {
            mArrow.setAnimation(mArrowUpAnimation);
            mArrowUpAnimation.start();
        } else {
            mArrow.setAnimation(mArrowDownAnimation);
            mArrowDownAnimation.start();
        }
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isArrowTriggered() {
        return isArrowTriggered;
    }


    @Override
    public void updateChild(UpdateBundle updateBundle) {
        // A null bundle clears the badge, the same as DOT_TYPE_NONE.
        if (updateBundle == null) {
            mBadgeView.setBadgeNumber(0);
            return;
        }
        if (updateBundle.dotType == UpdateBundle.DOT_TYPE_NONE) {
            mBadgeView.setBadgeNumber(0);
        } else if (updateBundle.dotType == UpdateBundle.DOT_TYPE_SIMPLE) {
            // Offset and padding values are passed with true as the last argument. The two dot
            // types differ only in their first offset, 3 here and 5 for text.
            mBadgeView.setGravityOffset(3, 10, true);
            mBadgeView.setBadgePadding(3, true);
            mBadgeView.setBadgeNumber(-1);
        } else if (updateBundle.dotType == UpdateBundle.DOT_TYPE_TEXT) {
            mBadgeView.setGravityOffset(5, 10, true);
            mBadgeView.setBadgePadding(3, true);
            // Empty text or "0" clears the badge, so "0" is never shown; any other string, such as
            // "12", is shown as given. An unrecognised dotType leaves the badge unchanged.
            if (TextUtils.isEmpty(updateBundle.dotValue) || "0".equals(updateBundle.dotValue)) {
                mBadgeView.setBadgeNumber(0);
            } else {
                mBadgeView.setBadgeText(updateBundle.dotValue);
            }
        }
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * Stops the arrow animation only; visibility, drawable and isArrowTriggered stay as they were.
     */
    public void resetArrow() {
        mArrow.clearAnimation();
    }
}
