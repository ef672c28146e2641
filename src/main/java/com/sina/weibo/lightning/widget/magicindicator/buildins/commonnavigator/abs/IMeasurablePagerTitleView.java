/*
 * A pager title that also reports the edges of its visible content, not just its view bounds.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView{
    int getContentLeft();
    int getContentTop();
    int getContentRight();
    int getContentBottom();
}
