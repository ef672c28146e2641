package com.sina.wbsupergroup.foundation.video;

/**
 * Marks a screen of the video pages, whose lists take the video colours.
 */
public interface VideoContext {
}
