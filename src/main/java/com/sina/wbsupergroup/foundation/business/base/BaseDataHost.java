package com.sina.wbsupergroup.foundation.business.base;

/**
 * Marks the object that loads a screen's data.
 */
public interface BaseDataHost {
}
