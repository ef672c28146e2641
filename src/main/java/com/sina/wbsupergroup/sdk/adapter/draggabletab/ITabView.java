/*
 * Contract for a tab cell that redraws itself from its position, data and state flags.
 */
package com.sina.wbsupergroup.sdk.adapter.draggabletab;

public interface ITabView<T> {

    boolean isMoveable();

    void update(int position, T obj, boolean isHeader, boolean isSelected, boolean editStatus);
}
