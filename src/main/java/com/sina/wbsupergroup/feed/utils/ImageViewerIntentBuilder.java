/*
 * Declares an empty public class with no members.
 */
package com.sina.wbsupergroup.feed.utils;

public class ImageViewerIntentBuilder {
}
