/*
 * Callbacks a title receives as its page is selected or deselected, and as scrolling moves it in
 * or out, with a percentage and a direction.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /**
     * 被选中
     */
    void onSelected(int index, int totalCount);

    /**
     * 未被选中
     */
    void onDeselected(int index, int totalCount);

    /**
     * 已移出屏幕
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * 已进入屏幕
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
