/*
 * Provides a tab strip linked to a ViewPager, in which each IndicatorItem becomes a title tab and
 * a gradient line marks the selected page. init attaches a CommonNavigator whose adapter reads
 * mDataList, so updateData swaps the list and asks the navigator to rebuild. A tap changes the
 * page only after bindViewPager has stored the pager, and a tap on the tab already showing is
 * first reported to the double-click listener. Badge data for each tab is supplied through
 * getUpdateBundle.
 */
package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.sina.weibo.lightning.widget.magicindicator.MagicIndicator;
import com.sina.weibo.lightning.widget.magicindicator.ViewPagerHelper;
import com.sina.weibo.lightning.widget.magicindicator.buildins.UIUtil;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.model.UpdateBundle;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonMagicIndocator extends MagicIndicator {

    private ViewPager mViewPager;
    /**
     * Held by reference: updateData stores the caller's own list, so changes the caller later
     * makes to it appear at the next adapter refresh.
     */
    private List<IndicatorItem> mDataList = new ArrayList<>();
    private CurrentDoubleClickListener mCurrentDoubleClickListener;

    public CommonMagicIndocator(Context context) {
        super(context);
        init();
    }

    public CommonMagicIndocator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors; the adapter field is already set at this point because instance
     * field initializers run before the constructor body.
     */
    private void init() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);

        commonNavigator.setAdapter(adapter);
        commonNavigator.setAdjustMode(true);

        setNavigator(commonNavigator);
    }


    public void bindViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Lets ViewPagerHelper link page scrolling and selection to this indicator; this must come
        // before any tap-driven page change or mSetCurrentItem call, since both use mViewPager.
        ViewPagerHelper.bind(this, mViewPager);
    }

    /**
     * Replaces the list and notifies the adapter, so the navigator rebuilds its tabs from the new
     * items.
     */
    public void updateData(@NonNull List< IndicatorItem > dataList) {
        mDataList = dataList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the count from the adapter, so it is 0 when the list is null or empty.
     */
    public int getDataSize() {
        return adapter.getCount();
    }

    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        // Builds the tab for index; the item's paddings are used only when it holds exactly four
        // values, otherwise the tab gets 12dp on both horizontal sides and 0 vertically.
        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            final SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setShowArrow(mDataList.get(index).showArrow);
            simplePagerTitleView.setText(mDataList.get(index).title);
            int[] padding = mDataList.get(index).paddings;
            if (padding != null && padding.length == 4) {
                simplePagerTitleView.setTitleTextPadding(padding[0], padding[1], padding[2], padding[3]);
            } else {
                simplePagerTitleView.setTitleTextPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
            }
            // The normal and selected sizes are both 14, so selecting a tab changes only its
            // color.
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            simplePagerTitleView.setNormalColor(Color.parseColor("#6B6B6B"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
            simplePagerTitleView.setSelectedSize(14);
            simplePagerTitleView.setNormalSize(14);

            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // The check runs before setCurrentItem so it compares against the page
                        // shown before the tap; a tap on the current tab is reported to the
                        // listener, and then the same page is set again.
                        if (mCurrentDoubleClickListener != null && mViewPager.getCurrentItem() == index) {
                            mCurrentDoubleClickListener.onCurrentDoubleClicked(simplePagerTitleView);
                        }
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // The line's height, width, corner radius and offset are converted from dp, and its
            // colors are the two gradient ends supplied by ColorUtils.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(2);
            indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
            indicator.setLineWidth(UIUtil.dip2px(context, 20));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
            indicator.setYOffset(UIUtil.dip2px(context, 3));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

            indicator.setColors(ColorUtils.getGradientStartColor(), ColorUtils.getGradientEndColor());
            return indicator;
        }

        @Override
        public UpdateBundle getUpdateBundle(Context context,int index) {
            // Returns null for an index outside the list or for a null item, so callers must
            // handle a tab that has no badge data.
            if ((index < 0) || (index >= mDataList.size())) {
                return null;
            }

            IndicatorItem item = mDataList.get(index);
            if (item == null) {
                return null;
            }

            UpdateBundle updateBundle = new UpdateBundle();
            updateBundle.dotType = item.dotType;
            updateBundle.dotValue = item.dotValue;
            return updateBundle;
        }
    };

    /**
     * Describes one tab; dotValue is not set by the constructor and stays null until setDotValue
     * is called.
     */
    public static class IndicatorItem {
        public String title;
        public boolean showArrow;
        public int[] paddings;
        public int dotType;
        public String dotValue;

        public void setDotType(int dotType) {
            this.dotType = dotType;
        }

        public void setDotValue(String dotValue) {
            this.dotValue = dotValue;
        }

        public IndicatorItem(String title, boolean showArrow, int[] paddings, int dotType) {
            this.title = title;
            this.showArrow = showArrow;
            this.paddings = paddings;
            this.dotType = dotType;
        }
    }

    public static interface CurrentDoubleClickListener {
        void onCurrentDoubleClicked(SimplePagerTitleView simplePagerTitleView);
    }

    /**
     * Switches the bound pager directly; throws if bindViewPager was never called, because
     * mViewPager is then still null.
     */
    public void mSetCurrentItem(int currentItem) {
        mViewPager.setCurrentItem(currentItem);
    }

    public void setCurrentDoubleClickListener(CurrentDoubleClickListener currentDoubleClickListener) {
        mCurrentDoubleClickListener = currentDoubleClickListener;
    }
}
