package com.sina.wbsupergroup.foundation.business.base;

/**
 * Marks a screen's presenter that hosts others.
 */
public interface BasePresenter {
}
