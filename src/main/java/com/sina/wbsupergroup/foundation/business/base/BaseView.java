package com.sina.wbsupergroup.foundation.business.base;

/**
 * Marks a contract of a screen's view.
 */
public interface BaseView {
}
