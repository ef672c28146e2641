/*
 * Builds a channel-style tab bar on MagicIndicator from a list of IndicatorItem values. The
 * adapter turns each item into a GroupTitleView with its padding, fixed colours and sizes, a
 * shortened title and an icon, and draws a fixed 9 dp by 2 dp white line under the selected tab.
 * Tapping a title moves the bound ViewPager, which in turn drives selection through
 * ViewPagerHelper. updateData swaps the list and asks the navigator to rebuild, and
 * getUpdateBundle passes each item's dot type and value on to the navigator.
 */
package com.sina.wbsupergroup.page.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道性质的IndicatorView
 */
public class GroupingPagerIndicator extends MagicIndicator {
    private List<IndicatorItem> mDataList = new ArrayList<>();
    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // Reads the field at call time, so after updateData the count reflects the new list.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {

            GroupTitleView groupTitleView = new GroupTitleView(context);
            int[] paddings = mDataList.get(index).paddings;
            // Only a full four-value array is used, in left, top, right, bottom order; any other
            // array or null gives 10 dp left and right with no vertical padding.
            if (paddings != null && paddings.length == 4) {
                groupTitleView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            } else {
                groupTitleView.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
            }
            // This only sets the starting size; onSelected and onDeselected then apply 19 or 14
            // dip.
            groupTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            groupTitleView.setNormalColor(Color.parseColor("#66ffffff"));
            groupTitleView.setSelectedColor(Color.parseColor("#e6ffffff"));
            groupTitleView.setSelectedSize(19);
            // Titles are cut to ten width units, where ASCII counts one and other characters two.
            groupTitleView.setText(ellipsisText(mDataList.get(index).title, 10));
            groupTitleView.setIcon(mDataList.get(index).pic);

            groupTitleView.setNormalSize(14);
            groupTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mViewPager is set only by bindViewPager, so taps do nothing before a pager
                    // is bound.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            return groupTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 2));
            indicator.setLineWidth(UIUtil.dip2px(context, 9));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
            indicator.setYOffset(UIUtil.dip2px(context, 2));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
            return indicator;
        }

        @Override
        public UpdateBundle getUpdateBundle(Context context, int index) {
            // Out-of-range indexes and null items return null, so no badge data is passed for
            // them.
            if (index < 0 || index >= mDataList.size()) {
                return null;
            }
            IndicatorItem item = mDataList.get(index);
            if (item == null) {
                return null;
            }
            UpdateBundle pram = new UpdateBundle();
            pram.dotType = item.dotType;
            pram.dotValue = item.dotValue;
            return pram;
        }
    };

    private ViewPager mViewPager;

    public GroupingPagerIndicator(Context context) {
        this(context, null);
    }

    public GroupingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        CommonNavigator mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(adapter);
        mCommonNavigator.setFollowTouch(true);
        setNavigator(mCommonNavigator);
    }

    /**
     * ViewPagerHelper.bind forwards the pager's scroll and selection events into this indicator.
     */
    public void bindViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        ViewPagerHelper.bind(this, mViewPager);
    }

    public int getDataSize() {
        return adapter.getCount();
    }

    /**
     * The list is held, not copied, so later changes made by the caller are seen on the next
     * rebuild.
     */
    public void updateData(@NonNull List<IndicatorItem> dataList) {
        mDataList = dataList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the navigator's selection is updated; the ViewPager does not move.
     */
    public void mSetCurrentItem(int position) {
        mNavigator.onPageSelected(position);
    }

    /**
     * Walks the text adding widths until the current character makes the total exactly length, or
     * overshoots it by one for a wide character; it keeps that character and appends "..." unless
     * it is the last one. With length 10, "abcdefghijkl" becomes "abcdefghij..." and "a" followed
     * by six wide characters keeps six characters (width 11) plus "...". Text that never reaches
     * the limit, and null or empty text, is returned unchanged.
     */
    public static String ellipsisText(String text, int length) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        boolean ellipsis = false;
        int number = 0;
        int i = 0;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            int oneLength = c < 128 ? 1 : 2;
            if (length == number + oneLength || (c >= 128 && length + 1 == number + oneLength)) {
                // Text ending exactly at the limit gets no ellipsis, since nothing is dropped.
                ellipsis = i != text.length() - 1;
                break;
            }
            number += oneLength;
        }
        if (ellipsis) {
            text = text.substring(0, i + 1) + "...";
        }
        return text;
    }

    public static class IndicatorItem {
        // 标题文案
        public String title;
        // 跳转箭头
        public boolean showArrow;
        // 内边距
        public int[] paddings;
        // 小红点类型
        public int dotType;
        //小红点额外数值
        public String dotValue;

        public String pic;

        /**
         * dotValue is not set here; it stays null until setDotValue is called.
         */
        public IndicatorItem(String title, boolean showArrow, String pic, int[] paddings, int dotType) {
            this.title = title;
            this.showArrow = showArrow;
            this.paddings = paddings;
            this.dotType = dotType;
            this.pic = pic;
        }

        /**
         * 小红点类型
         */
        public void setDotType(int dotType) {
            this.dotType = dotType;
        }

        /**
         * 额外信息
         */
        public void setDotValue(String dotValue) {
            this.dotValue = dotValue;
        }
    }
}
