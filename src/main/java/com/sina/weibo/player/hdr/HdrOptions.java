/*
 * HDR strategy switches; HdrOptionsHelper reads each by ordinal, so order matters.
 */
package com.sina.weibo.player.hdr;

public enum HdrOptions {
    ENABLE_HDR_DISPLAY,
    DISABLE_HDR_CAPACITIES_REPORT,
    ENABLE_CLEAR_SURFACE_BEFORE_PLAY
}
