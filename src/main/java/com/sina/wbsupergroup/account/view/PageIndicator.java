package com.sina.wbsupergroup.account.view;

import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;

/**
 * Because an indicator is itself a ViewPager.OnPageChangeListener, it has the same callback type as the listener
 * given to setOnPageChangeListener, which receives events forwarded from it.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view the associated ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view    the associated ViewPager.
     * @param initialPosition the scroll position for ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item the item in the viewpager
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener the page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the associated ViewPager has been updated.
     */
    void notifyDataSetChanged();

    @Override
    void onPageScrollStateChanged(int state);

    @Override
    void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels);

    @Override
    void onPageSelected(int position);
}
