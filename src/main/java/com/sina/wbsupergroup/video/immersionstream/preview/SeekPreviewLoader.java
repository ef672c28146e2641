/*
 * Turns a seek position into a small preview thumbnail cut from sprite-sheet images and delivers
 * it to a callback on the main thread. executeTask maps the position to a slice index, throttles
 * and dedupes requests, and queues a Task on one shared single-thread executor. A Task looks for a
 * cached sprite sheet (480p first, then 360p). On a miss it starts an async image load and reports
 * failure. When the load finishes, the listener caches the sheet and resubmits the last finished
 * task for that slice, so the rerun hits the cache and crops the thumbnail. mTaskMap, mLastTask
 * and the cancel flags are guarded by the class lock.
 */
package com.sina.wbsupergroup.video.immersionstream.preview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.PriorityRunnable;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.CacheStrategy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class SeekPreviewLoader implements SeekPreviewLoaderApi {
    /**
     * Lazily created singleton; all preview state lives on this one instance.
     */
    private static SeekPreviewLoader mInstance;
    private static Object mHandlerLock = new Object();
    private static InternalHandler sHandler;
    /**
     * Shared by every instance; one worker thread means tasks run one at a time in submission
     * order.
     */
    private static Executor mSingleThreadExecutor;

    /**
     * One-entry caches, one per quality, so each holds only the most recently loaded sprite sheet.
     */
    private PreviewBitmapCache mPreviewLdBitmapCache = new PreviewBitmapCache();
    private PreviewBitmapCache mPreviewSdBitmapCache = new PreviewBitmapCache();
    private MediaDataObject.ScrubberPreview mScrubberPreview;
    /**
     * Slice index to queued task, used to skip a second request for a slice already queued;
     * entries are removed when the task finishes running.
     */
    private Map<Integer, WeakReference<Task>> mTaskMap = new HashMap<>();
    /**
     * The task that most recently finished; an image-load success resubmits it when its slice
     * matches, and removeAllTask cancels it.
     */
    private Task mLastTask;
    /**
     * URLs whose image loads are in flight, so doTask does not start the same download twice.
     */
    private Set<String> mRunningImageLoadTask = new HashSet<>();
    /**
     * Starts at -1 so the first throttle check in isExecuteTask always passes.
     */
    private long mLastTime = -1;

    private SeekPreviewLoader() {
        // Creates the executor only on the first construction, since the field is static.
        if (mSingleThreadExecutor == null) {
            ConcurrentManager.getInsance();
            mSingleThreadExecutor = ConcurrentManager.createSingleThreadExecutor(1);
        }
    }

    public static SeekPreviewLoader getMInstance() {
        if (mInstance == null) {
            mInstance = new SeekPreviewLoader();
        }
        return mInstance;
    }

    @Override
    public void executeTask(int targetPosition, int duration, Callback callback) {
        int sliceIndex = getPreviewSliceIndex("360p", targetPosition);
        if (sliceIndex < 0) {
            sliceIndex = getPreviewSliceIndex("480p", targetPosition);
        }
        boolean taskExists;
        synchronized (SeekPreviewLoader.class) {
            taskExists = mTaskMap.containsKey(sliceIndex);
        }
        if (sliceIndex < 0) {
            return;
        } else if (taskExists) {
            return;
        } else if (!isExecuteTask()) {
            return;
        } else {
            Task task = new Task(sliceIndex, callback);
            addTask(task);
        }
    }

    @Override
    public boolean isSeekPreviewEnable() {
        if (mScrubberPreview == null) {
            return false;
        }
        if (mScrubberPreview.getPreviews() == null
                || mScrubberPreview.getPreviews().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Throttle: accepts a call only if more than 30 ms have passed since the last accepted one,
     * and records the new time only on acceptance.
     */
    private boolean isExecuteTask() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastTime > 30) {
            mLastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Starts from the first item, then replaces it with any later item whose pixel count is
     * positive and smaller than the current pick.
     */
    private MediaDataObject.ScrubberPreviewItem getMinSizePreviewItem() {
        MediaDataObject.ScrubberPreviewItem minSizePreviewItem = null;
        if (mScrubberPreview != null) {
            for (MediaDataObject.ScrubberPreviewItem scrubberPreviewItem :
                    mScrubberPreview.getPreviews()) {
                if (minSizePreviewItem == null
                        || (scrubberPreviewItem.getPixels() > 0
                        && scrubberPreviewItem.getPixels() < minSizePreviewItem.getPixels())) {
                    minSizePreviewItem = scrubberPreviewItem;
                }
            }
        }
        return minSizePreviewItem;
    }


    /**
     * If several items carry the 360p label, the last one wins.
     */
    private MediaDataObject.ScrubberPreviewItem getLdPreviewItem() {
        MediaDataObject.ScrubberPreviewItem ldPreviewItem = null;
        if (mScrubberPreview != null) {
            for (MediaDataObject.ScrubberPreviewItem scrubberPreviewItem :
                    mScrubberPreview.getPreviews()) {
                if ("360p".equals(scrubberPreviewItem.getLabel())) {
                    ldPreviewItem = scrubberPreviewItem;
                }
            }
        }
        return ldPreviewItem;
    }

    /**
     * Same scan as getLdPreviewItem but for the 480p label; again the last match wins.
     */
    private MediaDataObject.ScrubberPreviewItem getSdPreviewItem() {
        MediaDataObject.ScrubberPreviewItem sdPreviewItem = null;
        if (mScrubberPreview != null) {
            for (MediaDataObject.ScrubberPreviewItem scrubberPreviewItem :
                    mScrubberPreview.getPreviews()) {
                if ("480p".equals(scrubberPreviewItem.getLabel())) {
                    sdPreviewItem = scrubberPreviewItem;
                }
            }
        }

        return sdPreviewItem;
    }


    /**
     * Lazily creates the main-thread handler under its own lock, so it is built at most once.
     */
    private static Handler getHandler() {
        synchronized (mHandlerLock) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    // 获取sliceIndex
    private int getPreviewSliceIndex(String label, int targetPosition) {
        // Stays -1 when no item has this label or the matching item's interval is not positive,
        // and callers treat that as "no preview".
        int sliceIndex = -1;
        if (mScrubberPreview != null && mScrubberPreview.getPreviews() != null) {
            for (MediaDataObject.ScrubberPreviewItem scrubberPreviewItem : mScrubberPreview.getPreviews()) {
                if (!TextUtils.isEmpty(label) && label.equals(scrubberPreviewItem.getLabel())) {
                    if (scrubberPreviewItem.getInterval() > 0) {
                        // Position is truncated to whole seconds before the offset is added.
                        // Example: targetPosition 12500, offset 0, interval 5 gives 12 / 5 = 2.
                        sliceIndex = (int) ((targetPosition / 1000 + scrubberPreviewItem.getOffset()) / scrubberPreviewItem.getInterval());
                    }
                }
            }
        }
        return sliceIndex;
    }

    /**
     * Returns null when the URL cannot be built or this quality's cache holds a different URL or a
     * collected bitmap.
     */
    private Bitmap getPreviewBitmap(MediaDataObject.ScrubberPreviewItem previewItem, PreviewBitmapCache previewBitmapCache, int sliceIndex) {
        String previewUrl = getPreviewUrl(previewItem, sliceIndex);
        return previewBitmapCache.getPreviewBitmap(previewUrl);
    }

    private String getPreviewUrl(MediaDataObject.ScrubberPreviewItem previewItem, int sliceIndex) {
        String previewUrl = null;

        if (previewItem == null || sliceIndex < 0) {
            return null;
        }

        // Each URL is a sprite sheet holding previewSliceSize slices. Example: slice 27 with 25
        // slices per sheet uses URL index 1.
        int previewBitmapIndex = sliceIndex / previewItem.getPreviewSliceSize();

        // Returns null when the computed sheet index is beyond the URL list.
        if (previewItem.getUrls() != null && previewItem.getUrls().size() > previewBitmapIndex) {
            previewUrl = previewItem.getUrls().get(previewBitmapIndex);
        }

        return previewUrl;
    }

    private void addTask(Task task) {
        // Submits at maximum priority on the single worker thread.
        PriorityRunnable runnable = new PriorityRunnable(task);
        runnable.setmPriority(AsyncUtils.Priority.MAX_PRIORITY);
        mSingleThreadExecutor.execute(runnable);
        synchronized (SeekPreviewLoader.class) {
            // Stored as a weak reference, so the map alone does not keep a queued task alive.
            mTaskMap.put(task.sliceIndex, new WeakReference<Task>(task));
        }
    }

    @Override
    public void removeAllTask() {
        // Cancels every still-reachable queued task and the last finished one. A cancelled task
        // that runs later, including one resubmitted by an image load, posts onCancel instead of a
        // bitmap.
        synchronized (SeekPreviewLoader.class) {
            Set<Integer> keys = mTaskMap.keySet();
            for (int key : keys) {
                WeakReference<Task> taskWeakReference = mTaskMap.get(key);
                if (taskWeakReference != null) {
                    Task task = taskWeakReference.get();
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
            mTaskMap.clear();
            if (mLastTask != null) {
                mLastTask.cancel();
            }
        }
    }

    @Override
    public void updateScrubberPreview(MediaDataObject.ScrubberPreview scrubberPreview) {
        // Cancels outstanding work before swapping the data, because tasks read mScrubberPreview
        // only when they run.
        removeAllTask();
        this.mScrubberPreview = scrubberPreview;
    }

    /**
     * One preview request for one slice index. Its cancel flag is read and written under the class
     * lock because cancel is called from other threads.
     */
    public class Task implements Runnable {
        int sliceIndex;
        Callback mCallback;
        boolean isCanceled;

        public Task(int sliceIndex) {
            this.sliceIndex = sliceIndex;
        }

        public Task(int sliceIndex, Callback callback) {
            this.sliceIndex = sliceIndex;
            this.mCallback = callback;
        }

        @Override
        public void run() {
            // Any exception thrown while looking up or cropping is turned into an onFailure
            // callback instead of escaping the executor thread.
            try {
                doTask();
            } catch (Exception e) {
                postFailure(sliceIndex, e);
            } finally {
                // Always drops the map entry, so the slice can be requested again. The removed
                // task becomes mLastTask so a later image load can rerun it.
                synchronized (SeekPreviewLoader.class) {
                    WeakReference<Task> taskWeakReference = mTaskMap.remove(sliceIndex);
                    if (taskWeakReference != null) {
                        mLastTask = taskWeakReference.get();
                    }
                }
            }
        }

        private void doTask() {
            // Checked before any lookup so a task cancelled while queued does no work.
            if (isCanceled()) {
                postCancel(sliceIndex);
                return;
            }
            long nowTime = System.currentTimeMillis();
            PreviewItemBitmapWrapper previewItemBitmapWrapper =
                    SeekPreviewLoader.this.new PreviewItemBitmapWrapper();
            // Prefers the 480p sheet and falls back to 360p; the wrapper remembers which item the
            // bitmap came from because the crop geometry depends on it.
            Bitmap bitmap = SeekPreviewLoader.this.getPreviewBitmap(
                    SeekPreviewLoader.this.getSdPreviewItem(),
                    mPreviewSdBitmapCache, sliceIndex);
            if (bitmap != null) {
                previewItemBitmapWrapper.setContent(
                        SeekPreviewLoader.this.getSdPreviewItem(), bitmap);
            } else {
                bitmap = SeekPreviewLoader.this.getPreviewBitmap(
                        SeekPreviewLoader.this.getLdPreviewItem(),
                        mPreviewLdBitmapCache, sliceIndex);
                if (bitmap != null) {
                    previewItemBitmapWrapper.setContent(
                            SeekPreviewLoader.this.getLdPreviewItem(), bitmap);
                }
            }
            // Cache miss: starts at most one download, 480p unless its URL is empty or already
            // loading, otherwise 360p. This run still ends with onFailure; the thumbnail arrives
            // only when the load listener resubmits the task.
            if (bitmap == null) {
                String sdPreviewUrl =
                        SeekPreviewLoader.this.getPreviewUrl(
                                SeekPreviewLoader.this.getSdPreviewItem(), sliceIndex);
                if (!TextUtils.isEmpty(sdPreviewUrl) && !mRunningImageLoadTask.contains(sdPreviewUrl)) {
                    ImageLoader.with(Utils.getContext())
                            .url(sdPreviewUrl)
                            .diskCacheStrategy(CacheStrategy.ALL)
                            .loadBitmapAsync(SeekPreviewLoader.this.new SeekPreviewImageLoadingListener(
                                    sliceIndex, mPreviewSdBitmapCache));
                } else {
                    String ldPreviewUrl =
                            SeekPreviewLoader.this.getPreviewUrl(
                                    SeekPreviewLoader.this.getLdPreviewItem(), sliceIndex);
                    if (!TextUtils.isEmpty(ldPreviewUrl) && !mRunningImageLoadTask.contains(ldPreviewUrl)) {
                        ImageLoader.with(Utils.getContext())
                                .url(ldPreviewUrl)
                                .diskCacheStrategy(CacheStrategy.ALL)
                                .loadBitmapAsync(SeekPreviewLoader.this.new SeekPreviewImageLoadingListener(sliceIndex, mPreviewLdBitmapCache));
                    }
                }
            }

            // Checked again after the cache lookup and any download start, so a cancel arriving
            // meanwhile is reported as onCancel rather than as a result.
            if (isCanceled()) {
                postCancel(sliceIndex);
                return;
            }

            if (!previewItemBitmapWrapper.isValid()) {
                postFailure(sliceIndex, new Exception("previewItemBitmapWrapper not valid " + sliceIndex));
                return;
            }
            MediaDataObject.ScrubberPreviewItem scrubberPreviewItem = previewItemBitmapWrapper.getPreviewItem();
            // Slices fill the sheet row by row. Example: slice 27, 25 per sheet, 5 columns gives
            // 27 % 25 = 2, so row 0, column 2, and the crop starts at x = 2 * width.
            int row = (sliceIndex % scrubberPreviewItem.getPreviewSliceSize() / scrubberPreviewItem.getCol());
            int col = (sliceIndex % scrubberPreviewItem.getPreviewSliceSize() % scrubberPreviewItem.getCol());
            Bitmap previewSliceBitmap = Bitmap.createBitmap(previewItemBitmapWrapper.getBitmap(),
                    col * scrubberPreviewItem.getWidth(),
                    row * scrubberPreviewItem.getHeight(),
                    scrubberPreviewItem.getWidth(),
                    scrubberPreviewItem.getHeight());
            postSuccess(sliceIndex, previewSliceBitmap);
        }


        public void cancel() {
            synchronized (SeekPreviewLoader.class) {
                isCanceled = true;
            }
        }

        public boolean isCanceled() {
            synchronized (SeekPreviewLoader.class) {
                return isCanceled;
            }
        }

        private void postSuccess(final int sliceIndex, final Bitmap bitmap) {
            // Callbacks are posted to the main looper, so receivers always run on the UI thread.
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSuccess(sliceIndex, bitmap);
                    }
                }
            });
        }

        private void postFailure(final int sliceIndex, final Exception e) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailure(sliceIndex, e);
                    }
                }
            });
        }

        private void postCancel(final int sliceIndex) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onCancel(sliceIndex);
                    }
                }
            });
        }
    }

    /**
     * Pairs a bitmap with the preview item it came from; isValid is false until setContent is
     * called with both values non-null.
     */
    private class PreviewItemBitmapWrapper {
        private MediaDataObject.ScrubberPreviewItem previewItem;
        private Bitmap bitmap;

        public void setContent(MediaDataObject.ScrubberPreviewItem previewItem, Bitmap bitmap) {
            this.previewItem = previewItem;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public MediaDataObject.ScrubberPreviewItem getPreviewItem() {
            return previewItem;
        }

        public boolean isValid() {
            return previewItem != null && bitmap != null;
        }
    }

    /**
     * Keeps only one URL and a weak bitmap, so a new sheet replaces the old one and the garbage
     * collector may clear it; after that, lookups return null and a download starts again.
     */
    private class PreviewBitmapCache {
        private String previewUrl;
        private WeakReference<Bitmap> bitmapWeakReference;

        public Bitmap getPreviewBitmap(String previewUrl) {
            // A null or empty cached URL never matches, so an empty cache always misses.
            if (!TextUtils.isEmpty(this.previewUrl) && this.previewUrl.equals(previewUrl)
                    && bitmapWeakReference != null) {
                return bitmapWeakReference.get();
            }
            return null;
        }

        public void putPreviewBitmap(String previewUrl, Bitmap bitmap) {
            this.previewUrl = previewUrl;
            this.bitmapWeakReference = new WeakReference<>(bitmap);
        }
    }

    /**
     * Receives the result of one sprite-sheet download and feeds it into one quality's cache.
     */
    private class SeekPreviewImageLoadingListener implements ImageConfig.BitmapListener {
        private int sliceIndex;
        private PreviewBitmapCache previewBitmapCache;
        private String key;

        public SeekPreviewImageLoadingListener(int sliceIndex, PreviewBitmapCache previewBitmapCache) {
            this.sliceIndex = sliceIndex;
            this.previewBitmapCache = previewBitmapCache;
        }

        @Override
        public void onStart(String key) {
            // Marks the load as running so doTask will not start it again.
            this.key = key;
            mRunningImageLoadTask.add(key);
        }

        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            // Caches the sheet, then resubmits the last finished task when it is for this slice so
            // it can crop from the cache. Tasks for other slices are not retried.
            previewBitmapCache.putPreviewBitmap(url, bitmap);
            mRunningImageLoadTask.remove(url);
            if (mLastTask != null && mLastTask.sliceIndex == sliceIndex) {
                addTask(mLastTask);
            }
        }

        @Override
        public void onFail() {
            // Clears the running mark so a later request may try the download again.
            mRunningImageLoadTask.remove(key);
        }
    }

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread.
     */
    private static class InternalHandler extends Handler {
        public InternalHandler() {
            // 加载图片回来的工作都在UI线程中
            super(Looper.getMainLooper());
        }
    }
}
