/*
 * Shared category key reported by feed stream data such as FootModel.
 */
package com.sina.wbsupergroup.feed.newfeed.viewmodel;

public interface Category {
    String FEED = "chaohua_feed";
}
