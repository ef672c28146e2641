/*
 * Reports whether images in the feed may currently be loaded.
 */
package com.sina.wbsupergroup.feed;

public interface FeedScrollListener {

   boolean isImageLoadEnabled();

}
