/*
 * Interface for a grid that supplies its status, the picture size info at a position, and fills a
 * given Rect for the item at an index.
 */
package com.sina.wbsupergroup.video;

import android.graphics.Rect;

import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.Status;

public interface GifGrid {
    Status getBlog();

    PicInfoSize getPicSizeInfoAt(int pos);

    void gifRectAt(int i, Rect rect);
}
