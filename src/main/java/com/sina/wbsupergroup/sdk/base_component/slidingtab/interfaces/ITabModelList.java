/*
 * Declares a typed list of editable tabs split into main and sub lists, with menu settings and the
 * current or default position.
 */
package com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces;

import java.util.List;

public interface ITabModelList<T extends ITabEditModel> {

    boolean isShow_menu();
    String getMenu_scheme();
    List<T> getMainModelList();
    List<T> getSubModelList();
    int getCurPosition();
    T getModelByPosition(int position);
    /**
     * Should report how many tabs have mustShow set, so that they can be kept apart from the
     * movable ones.
     */
    int getMushShowCount();
    void updateDefaultPosition(int position);
}
