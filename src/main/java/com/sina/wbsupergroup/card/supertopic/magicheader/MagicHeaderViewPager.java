package com.sina.wbsupergroup.card.supertopic.magicheader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.wbsupergroup.sdk.view.mhvp.InnerScroller;
import com.sina.wbsupergroup.sdk.view.mhvp.OuterPagerAdapter;
import com.sina.wbsupergroup.sdk.view.mhvp.OuterScroller;
import com.sina.wbsupergroup.sdk.view.mhvp.ScrollableViewPager;

/**
 * A pager of lists under a header (the added header views and a tabs area). The header scrolls up
 * with the list of the current page until only its stable area (the tabs and any added stable
 * height) is left; on a page change the new page's list lines up with the header.
 */
public class MagicHeaderViewPager extends FrameLayout implements OuterScroller {

    private ScrollableViewPager mViewPager;
    private LinearLayout mHeader;
    private LinearLayout mCustomHeader;
    private View mTabsArea;
    private PageSlidingTabStrip mPagerSlidingTabStrip;
    private OnHeaderScrollListener mOnHeaderScrollListener;

    private final SparseArray<InnerScroller> mInnerScrollers = new SparseArray<>();
    private int mCurrentIndex = 0;
    private int mHeaderHeight = 0;
    private int mHeaderScrollY = 0;
    private int mCustomStableAreaHeight = 0;

    public MagicHeaderViewPager(Context context) {
        super(context);
        init();
    }

    public MagicHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mViewPager = new ScrollableViewPager(getContext());
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                InnerScroller scroller = mInnerScrollers.get(position);
                if (scroller != null) {
                    scroller.syncScroll();
                }
            }
        });

        mHeader = new LinearLayout(getContext());
        mHeader.setOrientation(LinearLayout.VERTICAL);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCustomHeader = new LinearLayout(getContext());
        mCustomHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.addView(mCustomHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        initTabsArea(mHeader);
        mHeader.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height != mHeaderHeight) {
                    mHeaderHeight = height;
                    onHeaderHeightChanged();
                }
            }
        });
    }

    /**
     * Adds the tabs area under the header views; this pager has none.
     */
    protected void initTabsArea(LinearLayout parentView) {
    }

    protected void setTabsArea(View tabsArea) {
        mTabsArea = tabsArea;
    }

    protected void setPagerSlidingTabStrip(PageSlidingTabStrip tabStrip) {
        mPagerSlidingTabStrip = tabStrip;
    }

    protected int getTabHeight() {
        return mTabsArea == null ? 0 : mTabsArea.getHeight();
    }

    public PageSlidingTabStrip getPagerSlidingTabStrip() {
        return mPagerSlidingTabStrip;
    }

    public ScrollableViewPager getViewPager() {
        return mViewPager;
    }

    public void addHeaderView(View view) {
        mCustomHeader.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Measures the header again, e.g. after the tabs area was shown or hidden. */
    public void reMeasureCustomHeader() {
        mHeader.requestLayout();
    }

    /** Adds height that stays shown at the top, such as a title bar over the header. */
    public void addCustomStableAreaHeight(int height) {
        mCustomStableAreaHeight += height;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    /**
     * The pages get this pager as their outer scroller before the pager creates them; the tab
     * strip, if any, follows the pager.
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        if (adapter instanceof OuterPagerAdapter) {
            ((OuterPagerAdapter) adapter).setOuterScroller(this);
        }
        mViewPager.setAdapter(adapter);
        mCurrentIndex = mViewPager.getCurrentItem();
        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.setViewPager(mViewPager);
        }
    }

    public void setTabOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.setOnPageChangeListener(listener);
        } else {
            mViewPager.addOnPageChangeListener(listener);
        }
    }

    /**
     * Whether a touch at y (in the parent's coordinates) falls on the header, which can't be
     * dragged sideways.
     */
    public boolean interceptCanNotScroll(int y) {
        return y - getTop() < getHeaderVisibleHeight();
    }

    private int getStableAreaHeight() {
        return getTabHeight() + mCustomStableAreaHeight;
    }

    private int getMaxHeaderScrollY() {
        return Math.max(0, mHeaderHeight - getStableAreaHeight());
    }

    private void onHeaderHeightChanged() {
        for (int i = 0; i < mInnerScrollers.size(); i++) {
            mInnerScrollers.valueAt(i).adjustEmptyHeaderHeight();
        }
        InnerScroller current = mInnerScrollers.get(mCurrentIndex);
        if (current != null) {
            current.triggerOuterScroll();
        } else {
            onInnerScroll(mCurrentIndex, mHeaderScrollY);
        }
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        mInnerScrollers.put(index, innerScroller);
    }

    @Override
    public void onInnerScroll(int index, int scrollY) {
        if (index != mCurrentIndex) {
            return;
        }
        int y = Math.min(Math.max(scrollY, 0), getMaxHeaderScrollY());
        mHeaderScrollY = y;
        mHeader.setTranslationY(-y);
        if (mOnHeaderScrollListener != null) {
            mOnHeaderScrollListener.onHeaderScroll(y);
        }
    }

    @Override
    public int getCurrentInnerScrollerIndex() {
        return mCurrentIndex;
    }

    @Override
    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    @Override
    public int getHeaderVisibleHeight() {
        return mHeaderHeight - mHeaderScrollY;
    }

    @Override
    public int getContentAreaMaxVisibleHeight() {
        return getHeight() - getStableAreaHeight();
    }

    @Override
    public void updateRefreshState(boolean refreshing) {
        // The header keeps its place while a page refreshes.
    }

    public interface OnHeaderScrollListener {
        /** The header scrolled up by currentY pixels. */
        void onHeaderScroll(int currentY);
    }
}
