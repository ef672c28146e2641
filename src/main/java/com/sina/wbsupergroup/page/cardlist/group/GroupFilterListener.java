/*
 * Receives a chosen filter group id, or a request to show the group panel.
 */
package com.sina.wbsupergroup.page.cardlist.group;

public interface GroupFilterListener {
    void onFilterGroup(String newGroupId);

    void onShowGroupPanel();
}
