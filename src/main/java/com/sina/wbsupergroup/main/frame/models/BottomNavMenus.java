/*
 * Holds the list of navigation items; menus stays null when the source JSON has no such key and
 * nothing sets it.
 */
package com.sina.wbsupergroup.main.frame.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 导航最外级结构数据实体
 */
@Keep
public class BottomNavMenus implements Serializable {
    
    private List<BottomNavMenu> menus;
    
    public List<BottomNavMenu> getMenus() {
        return menus;
    }
    public void setMenus(List<BottomNavMenu> menus) {
        this.menus = menus;
    }
}
