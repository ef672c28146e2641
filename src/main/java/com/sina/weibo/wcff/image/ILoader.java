/*
 * Image-loading contract driven by ImageConfig: cache control, lifecycle hooks, and synchronous or
 * asynchronous loads that return a file or bitmap, report to listeners, or fill a view.
 * GlideImageLoader implements it with Glide.
 */
package com.sina.weibo.wcff.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.MemoryCategory;

import java.io.File;

/**
 * 图片loader
 */
public interface ILoader {
    /**
     * Activity pause
     */
    void pause(Context activity);

    void resume(Context activity);

    /**
     * 清理磁盘缓存
     */
    void clearDiskCache();

    /**
     * 清理内存缓存
     */
    void clearMomory();

    void trimMemory(int level);

    boolean isCached(String cacheKey);

    void init(Context context, int memoryCacheSize, MemoryCategory memoryCategory, boolean isLargeHeap);

    File downLoadSync(ImageConfig config);

    void downloadAsync(ImageConfig config);

    /**
     * 异步bitmap
     */
    void loadBitmapAsync(ImageConfig config);

    Bitmap loadBitmapSync(ImageConfig config);

    void loadIntoView(ImageConfig config);
}
