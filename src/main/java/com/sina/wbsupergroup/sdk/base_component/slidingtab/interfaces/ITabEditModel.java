/*
 * Declares one tab that can be edited: its id, its display name, and whether it must always be
 * shown.
 */
package com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces;

public interface  ITabEditModel {
    boolean mustShow();
    String getId();
    String getName();
}
