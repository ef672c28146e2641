package com.sina.weibo.streamservice.channel;

import androidx.viewpager.widget.ViewPager;

/**
 *
 * Descroption: 频道视图接口，用来定义页面切换所需要的功能
 */
public interface IChannelView {

    /**
     * 添加页面切换监听
     *
     * @param pageChangeListener 页面切换监听
     */
    void addPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener);

}
