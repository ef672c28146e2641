/*
 * An indicator that follows the same page scroll callbacks as the navigator. It is also given a
 * list of title positions to place itself against.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs;

import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
