/*
 * Pair of bundles carrying statistics data for one media item.
 */
package com.sina.wbsupergroup.sdk.video;

import android.os.Bundle;

/**
 * 此类包含给给定的Media提供的数据
 */
public class MediaStatistic {
    public Bundle extras;

    public Bundle content;

}
