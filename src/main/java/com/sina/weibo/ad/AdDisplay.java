package com.sina.weibo.ad;

/**
 * Marks a view that shows a display (splash) ad.
 */
public interface AdDisplay {
}
