/*
 * A measurable title that can also be refreshed from an UpdateBundle, such as its unread badge.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs;

import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.model.UpdateBundle;

public interface IUpdatableMPagerTitleView extends IMeasurablePagerTitleView {
    void updateChild(UpdateBundle updateBundle);
}
