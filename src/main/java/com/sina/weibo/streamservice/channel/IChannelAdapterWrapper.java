/*
 * Declares a wrapper that ties a list of fragments to a ViewPager: bind a pager, supply the
 * fragments, then read or move the current page and observe data changes.
 */
package com.sina.weibo.streamservice.channel;

import android.database.DataSetObserver;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 *
 * Descroption: adapter结构封装接口，简化数据绑定
 */
public interface IChannelAdapterWrapper {

    void bindView(ViewPager viewPager);

    void unbindView();

    void addDataSetObserver(DataSetObserver observer);

    int getCurrentItem();

    void setCurrentItem(int item);

    void setFragment(List<Fragment> fragments);

    Fragment getFragment(int position);

    Fragment getCurrentFragment();

}
