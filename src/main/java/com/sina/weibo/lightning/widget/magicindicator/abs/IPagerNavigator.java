/*
 * Contract for the navigator that MagicIndicator hosts: it receives page callbacks, attach and
 * detach notices, and requests to refresh its children.
 */
package com.sina.weibo.lightning.widget.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void updateChild();

    void notifyDataSetChanged();
}
