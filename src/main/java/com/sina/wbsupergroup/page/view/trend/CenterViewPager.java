/*
 * Extends ViewPager with only the two standard constructors and adds a nested listener interface.
 */
package com.sina.wbsupergroup.page.view.trend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose page change listener is declared here.
 */
public class CenterViewPager extends ViewPager {

    public CenterViewPager(Context context) {
        super(context);
    }

    public CenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is a separate type from ViewPager.OnPageChangeListener, so ViewPager's listener methods
     * do not accept it.
     */
    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
