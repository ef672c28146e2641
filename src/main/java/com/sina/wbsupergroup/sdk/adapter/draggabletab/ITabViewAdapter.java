/*
 * Operations a draggable tab view calls on its adapter: list edits, moving a tab between slots,
 * drag-state updates, and replacing the list along with its selection.
 */
package com.sina.wbsupergroup.sdk.adapter.draggabletab;

import java.util.List;

public interface ITabViewAdapter<T> {

    void addTab(int addIndex, T obj);

    void exchange(int dragPosition, int dropPosition);

    List<T> getTabList();

    boolean isShowPlaceViewByPosition(int position);

    T removeTab(int position);

    void setDraggingViewPosition(int holdPosition);

    void setMovingState(boolean isMoving);

    void update(List<T> list, T selected);

    void measureItemWidth();

}
