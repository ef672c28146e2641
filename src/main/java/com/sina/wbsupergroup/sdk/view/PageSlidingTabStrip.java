/*
 * Builds one inflated tab per adapter page inside a horizontal LinearLayout, and draws the
 * underline, the dividers and the sliding indicator itself in onDraw. setViewPager registers a
 * PageListener and rebuilds the tabs; tabs are built only in notifyDataSetChanged, so it must run
 * again whenever the adapter's pages or titles change. PageListener writes mCurrentPosition and
 * mCurrentPositionOffset on every scroll frame for the indicator, and mSelectedPosition on
 * selection for the text styles, then forwards each event to the delegate. Style setters that
 * neither restyle nor invalidate take effect at the next updateTabStyles or rebuild.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.R;

/**
 * The tab row over a view pager: one tab per page title, a line under the selected tab that
 * follows the pager's scrolling, and a tap on a tab selects its page.
 */
public class PageSlidingTabStrip extends HorizontalScrollView {

    /**
     * Receives the tab index when a tab is tapped, before the pager moves to that page.
     */
    public interface TabClickListener {
        void onClick(int tab);
    }

    /**
     * Told of every down and of every up or cancel on the strip, including touches on the tabs.
     */
    public interface OnTabTouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    public interface OnScrollChangedListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    /** An adapter that gives its tabs icons besides titles. */
    public interface TitleWithIconProvider {
        String getIconNormal(int position);

        String getIconSelected(int position);
    }

    /**
     * The scroll view's only child; tab i is its child i and matches textViews[i] and dotViews[i].
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mPager;
    /**
     * Receives each page event after the strip has updated itself; setting a new one replaces the
     * previous one.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private TabClickListener mTabClickListener;
    private OnTabTouchListener mOnTabTouchListener;
    private OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Both arrays start empty and are reallocated to the tab count on each rebuild.
     */
    protected TextView[] textViews = new TextView[0];
    protected ImageView[] dotViews = new ImageView[0];

    /**
     * Fixed at the last rebuild; it bounds every loop over the tabs.
     */
    private int mTabCount;
    /**
     * Together with mCurrentPositionOffset, follows the finger for the indicator: the page
     * position plus a fraction from 0 to 1 toward the next page.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    /**
     * Changes only on a page selection and decides which tab is styled, so text styles change once
     * per selection rather than on every scroll frame.
     */
    private int mSelectedPosition;

    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    private int mIndicatorColor = 0xFFFF8200;
    /**
     * Two or more colors draw a left-to-right gradient and one color draws a solid indicator; null
     * or empty falls back to mIndicatorColor.
     */
    private int[] mNewIndicatorColors;
    private int mUnderlineColor = 0x1A000000;
    /**
     * Transparent means that no dividers are drawn.
     */
    private int mDividerColor = Color.TRANSPARENT;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    /**
     * The inset at both ends of the indicator, measured from the tab's edges.
     */
    private int mIndicatorPadding;
    private int mTabPadding;
    private int mTextSize;
    private int mTextColor = 0xFF333333;
    /**
     * When set, the selected tab is bold in mActiveSelectedColor and the others use
     * mActiveNormalColor; otherwise every tab uses mTextColor and mTypefaceStyle.
     */
    private boolean mActiveColorEnabled;
    private int mActiveSelectedColor = 0xFF333333;
    private int mActiveNormalColor = 0xFF939393;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;

    public PageSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PageSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A wrap-content width lets the row grow wider than the strip and scroll.
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(2);
        mUnderlineHeight = dp(1);
        mTabPadding = dp(12);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Truncates rather than rounds: 1dp at density 2.75 gives 2px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public View getTabsContainer() {
        return mTabsContainer;
    }

    public void setViewPager(ViewPager pager) {
        // the channel views hand the pager in before their data (and adapter) comes: no tabs yet
        mPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // Rebuilds from the pager's adapter; with no adapter yet there are zero tabs and onDraw
        // draws nothing.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setTabClickListener(TabClickListener listener) {
        mTabClickListener = listener;
    }

    public void setOnTabTouchListener(OnTabTouchListener listener) {
        mOnTabTouchListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /** The layout of one tab: a TextView tab_text and an ImageView tab_dot. */
    protected int getTabLayout() {
        return R.layout.page_sliding_tab_item;
    }

    /** The image view of the tab at this position (its tab_dot), or null. */
    public ImageView getTabByPosition(int position) {
        // Null for an out-of-range position, and also when the tab layout has no tab_dot.
        return position >= 0 && position < dotViews.length ? dotViews[position] : null;
    }

    public void notifyDataSetChanged() {
        // The old tab views are discarded, and a new set is built from the current adapter.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        mTabCount = adapter == null ? 0 : adapter.getCount();
        textViews = new TextView[mTabCount];
        dotViews = new ImageView[mTabCount];
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab label.
            addTextTab(i, title == null ? "" : title.toString());
        }
        // The indicator and the styled tab both start at the pager's current page, with no partial
        // offset.
        mCurrentPosition = mPager == null ? 0 : mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0;
        updateTabStyles();
        // Posted so that it runs after the new tabs are laid out; before that their left and width
        // are zero and the scroll target would be wrong.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(mCurrentPosition);
            }
        });
    }

    protected void addTextTab(final int position, String title) {
        // Inflated without attaching, then added at index position with params that fill the
        // strip's height.
        View tab = LayoutInflater.from(getContext()).inflate(getTabLayout(), mTabsContainer, false);
        TextView textView = (TextView) tab.findViewById(R.id.tab_text);
        textView.setText(title);
        textViews[position] = textView;
        dotViews[position] = (ImageView) tab.findViewById(R.id.tab_dot);
        tab.setFocusable(true);
        // The click listener hears the tap before the pager is moved to that page.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabClickListener != null) {
                    mTabClickListener.onClick(position);
                }
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (tab == null) {
                continue;
            }
            // The padding is reapplied so that a changed mTabPadding reaches tabs that already
            // exist.
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            TextView textView = textViews[i];
            if (textView == null) {
                continue;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // Bold goes only to the selected tab and only in active-color mode; otherwise every
            // tab, selected or not, uses mTypefaceStyle.
            textView.setTypeface(mTypeface, i == mSelectedPosition && mActiveColorEnabled ? Typeface.BOLD : mTypefaceStyle);
            if (mActiveColorEnabled) {
                textView.setTextColor(i == mSelectedPosition ? mActiveSelectedColor : mActiveNormalColor);
            } else {
                textView.setTextColor(mTextColor);
            }
        }
    }

    /** Scrolls the row so that the tab at position is in the middle when it can be. */
    public void scrollToChild(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centring example: tab left 300, width 100 and strip 400 give 300 - 150 = 150;
        // smoothScrollTo clamps to the scroll range, so tabs near either end scroll only as far as
        // the edge.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    /**
     * Applies both paddings to the existing tabs and redraws at once, unlike
     * setTabPaddingLeftRight, which only stores its value.
     */
    public void updateTabPadding(int tabPadding, int indicatorPadding) {
        mTabPadding = tabPadding;
        mIndicatorPadding = indicatorPadding;
        updateTabStyles();
        invalidate();
    }

    /**
     * Only sets the flag; the tabs restyle at the next updateTabStyles, for example on a page
     * selection or a rebuild.
     */
    public void enableActiveColor() {
        mActiveColorEnabled = true;
    }

    public void setActiveColor(int selected, int normal) {
        mActiveSelectedColor = selected;
        mActiveNormalColor = normal;
        updateTabStyles();
    }

    /**
     * Sets the same values as setActiveColor but does not restyle; they show at the next
     * updateTabStyles.
     */
    public void setTabTextActiveColor(int selected, int normal) {
        mActiveSelectedColor = selected;
        mActiveNormalColor = normal;
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = getResources().getColor(resId);
        // Clears the custom colors so that this solid color is the one drawn.
        mNewIndicatorColors = null;
        invalidate();
    }

    public void setNewIndicatorColors(int[] colors) {
        mNewIndicatorColors = colors;
        invalidate();
    }

    /**
     * Only redraws, which picks up changes made to the array that was passed to
     * setNewIndicatorColors.
     */
    public void updateNewIndicatorStyle() {
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        mDividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setIndicatorPadding(int padding) {
        mIndicatorPadding = padding;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        mUnderlineHeight = height;
        invalidate();
    }

    /**
     * Only stores the value; existing tabs change at the next updateTabStyles or rebuild.
     */
    public void setTabPaddingLeftRight(int padding) {
        mTabPadding = padding;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextColorResource(int resId) {
        mTextColor = getResources().getColor(resId);
    }

    /**
     * A size in pixels, applied at the next updateTabStyles or rebuild; the text color and
     * typeface setters work the same way.
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChange(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatchTouchEvent, so the listener sees touches even when a tab consumes
        // them; the masked action keeps a pointer index from hiding a down or an up.
        if (mOnTabTouchListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mOnTabTouchListener.onTouchDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mOnTabTouchListener.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there are no tabs or in the layout editor.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        int height = getHeight();
        if (mUnderlineHeight > 0) {
            mRectPaint.setShader(null);
            mRectPaint.setColor(mUnderlineColor);
            // The canvas is in content coordinates, so the underline spans the whole tab row and
            // scrolls with it.
            canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
        }
        if (mDividerColor != Color.TRANSPARENT) {
            mRectPaint.setShader(null);
            mRectPaint.setColor(mDividerColor);
            // A 1px divider at the right edge of each tab except the last, over the middle half of
            // the height: a strip 48px tall gets one from 12 to 36.
            for (int i = 0; i < mTabCount - 1; i++) {
                View tab = mTabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, mRectPaint);
            }
        }
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null || mIndicatorHeight <= 0) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // The indicator slides between the two tabs: with the current tab at 100 to 200, the next
        // at 200 to 320 and an offset of 0.25, it spans 125 to 230.
        if (mCurrentPositionOffset > 0f && nextTab != null) {
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        // The indicator sits on the bottom edge, over the underline, inset by mIndicatorPadding at
        // both ends.
        mIndicatorRect.set(lineLeft + mIndicatorPadding, height - mIndicatorHeight,
                lineRight - mIndicatorPadding, height);
        if (mNewIndicatorColors != null && mNewIndicatorColors.length > 1) {
            // The gradient is rebuilt on each draw because it spans the indicator's current left
            // and right.
            mRectPaint.setShader(new LinearGradient(mIndicatorRect.left, 0, mIndicatorRect.right, 0,
                    mNewIndicatorColors, null, Shader.TileMode.CLAMP));
        } else {
            mRectPaint.setShader(null);
            mRectPaint.setColor(mNewIndicatorColors != null && mNewIndicatorColors.length == 1
                    ? mNewIndicatorColors[0] : mIndicatorColor);
        }
        // Using half the height as the radius rounds the ends fully.
        float radius = mIndicatorHeight / 2f;
        canvas.drawRoundRect(mIndicatorRect, radius, radius, mRectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair being shown and the offset is the fraction
            // toward the next page; the indicator redraws on every frame.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The row recentres only once the pager settles, not while it is being dragged.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                scrollToChild(mPager.getCurrentItem());
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection restyles the text, while the indicator follows onPageScrolled instead.
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }
}
