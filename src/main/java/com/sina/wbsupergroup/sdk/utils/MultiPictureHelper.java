/*
 * Loads a list of Picture entries into bitmaps sized to a target region, one background task per
 * picture, and reports each result by list position. setPictures queues a LoadLocalPictureTask on
 * the HIGH_IO pool for each entry unless task execution is off. The task fetches the picture's
 * file through ImageLoader, then decodes it at the region size and reports to the optional
 * IDownloadState and the listener. Setters should be called before setPictures, and destroy
 * cancels and forgets every queued task.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.net.IDownloadState;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class MultiPictureHelper {
    /**
     * Target size given to ImageLoader.override for every decoded bitmap.
     */
    private final int mRegionWidth;
    private final int mRegionHeight;
    private final boolean mMulti;
    private OnPictureResultListener mListener;
    private Context mContext;
    private List<Picture> mPics;
    private static Semaphore sDownloadImageSemaphore;
    private static HashMap<String, Object> sLockMap;
    private static Object sLock;
    private IDownloadState mDownloadState;
    private List<LoadLocalPictureTask> mLocalTasks;
    private static int NET_TASK_MAX_SEMAPHORE = 2;
    /**
     * When false, setPictures queues nothing and no listener callback fires.
     */
    private boolean executeTask = true;
    private int mAdapterBitmapSize = 0;
    /**
     * 0 keeps each picture's own urlType; any other value replaces it inside the task before
     * loading.
     */
    private int mRequestType = 0;

    public static final int ADAPTER_NONE = 0;
    public static final int ADAPTER_SMALL = 1;
    public static final int ADAPTER_ALL = 2;

    static {
        sLockMap = new HashMap<>();
        sLock = new Object();
        sDownloadImageSemaphore = new Semaphore(NET_TASK_MAX_SEMAPHORE, true);
    }

    /**
     * Pairs a PicInfo with a urlType that selects which size variant the getters return.
     */
    public static class Picture {
        public static final int NONE = 0;
        public static final int THUMBNAIL = 1;
        public static final int BMIDDLE = 2;
        public static final int LARGE = 3;
        public static final int ORIGINAL = 4;
        public static final int MIDDLEPLUS = 5;
        public static final int BLUR = 6;

        private PicInfo picInfo;
        private int urlType;

        /**
         * Reads picInfo directly, so setPicInfo must come first. NONE, ORIGINAL and any unknown
         * value fall to the original, so urlType 2 returns the bmiddle URL and 0 the original URL.
         */
        public String getPath() {
            if (urlType == THUMBNAIL) {
                return picInfo.getThumbnailUrl();
            } else if (urlType == BMIDDLE) {
                return picInfo.getBmiddleUrl();
            } else if (urlType == LARGE) {
                return picInfo.getLargeUrl();
            } else if (urlType == MIDDLEPLUS) {
                return picInfo.getMiddlePlusUrl();
            } else if (urlType == BLUR) {
                return picInfo.getBlurUrl();
            } else {
                return picInfo.getOriginalUrl();
            }
        }

        public PicInfo getPicInfo() {
            return picInfo;
        }

        public PicInfo.CutType getCutType() {
            if (urlType == THUMBNAIL) {
                return picInfo.getThumbnailCutType();
            } else if (urlType == BMIDDLE) {
                return picInfo.getBmiddleCutType();
            } else if (urlType == LARGE) {
                return picInfo.getLargeCutType();
            } else if (urlType == MIDDLEPLUS) {
                return picInfo.getMiddlePlusCutType();
            } else if (urlType == BLUR) {
                return picInfo.getBlurCutType();
            } else {
                return picInfo.getOriginalCutType();
            }
        }

        /**
         * Unlike the other getters, the variant comes from the argument rather than from urlType.
         */
        public PicInfoSize getPicInfoSize(int requestUrlType) {
            if (requestUrlType == THUMBNAIL) {
                return picInfo.getThumbnail();
            } else if (requestUrlType == BMIDDLE) {
                return picInfo.getBmiddle();
            } else if (requestUrlType == LARGE) {
                return picInfo.getLarge();
            } else if (requestUrlType == MIDDLEPLUS) {
                return picInfo.getMiddleplus();
            } else if (requestUrlType == BLUR) {
                return picInfo.getBlur();
            } else {
                return picInfo.getOriginal();
            }
        }

        public void setPicInfo(PicInfo picInfo) {
            this.picInfo = picInfo;
        }

        public PicInfo.PicType getType() {
            if (urlType == THUMBNAIL) {
                return picInfo.getThumbnailType();
            } else if (urlType == BMIDDLE) {
                return picInfo.getBmiddleType();
            } else if (urlType == LARGE) {
                return picInfo.getLargeType();
            } else if (urlType == MIDDLEPLUS) {
                return picInfo.getMiddlePlusType();
            } else if (urlType == BLUR) {
                return picInfo.getBlurType();
            } else {
                return picInfo.getOriginalType();
            }
        }

        public void setUrlType(int urlType) {
            this.urlType = urlType;
        }

        public int getUrlType() {
            return urlType;
        }

        private String localMblogId;

        public void setLocalMblogId(String localMblogId) {
            this.localMblogId = localMblogId;
        }

        /** The picture's file on this device, for a post not sent yet. */
        public String getLocalPath() {
            // Returns null instead of dereferencing a missing picInfo.
            return picInfo == null ? null : picInfo.getLocalPath();
        }

        @Override
        public boolean equals(Object o) {
            // Equality depends only on picInfo, so two pictures sharing a PicInfo but with
            // different urlTypes are equal; a null picInfo makes this return false.
            if (!(o instanceof Picture)) {
                return false;
            }

            Picture otherPic = (Picture) o;
            if (picInfo == null) {
                return false;
            }

            return picInfo.equals(otherPic.picInfo);
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing picInfo only, with 0 for null.
            return picInfo == null ? 0 : picInfo.hashCode();
        }

        public PicInfo.FocusPoint getFocusPoint(){
            // Returns a fresh default FocusPoint rather than null when there is no picInfo.
            if (picInfo != null) {
                return picInfo.getFocusPoint();
            } else {
                return new PicInfo.FocusPoint();
            }
        }
    }


    public MultiPictureHelper(Context context, List<Picture> pics,
                              int regionWidth, int regionHeight, boolean multi,
                              OnPictureResultListener listener) {
        mContext = context;
        mPics = pics;
        mRegionWidth = regionWidth;
        mRegionHeight = regionHeight;
        mMulti = multi;
        mListener = listener;
    }

    /**
     * mIndex is the picture's position in the list and is handed back to the listener so results
     * can be matched to slots.
     */
    private class LoadLocalPictureTask extends ExtendedAsyncTask<Void, Void, Bitmap> {

        /**
         * Volatile because doInBackground writes it and onPostExecute reads it later; it stays
         * null when the file could not be fetched.
         */
        private volatile String mFilePath;
        private int mIndex;
        private Picture mPic;

        public LoadLocalPictureTask(int index, Picture pic) {
            mIndex = index;
            mPic = pic;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // This changes the caller's Picture, so its urlType stays changed after the task ends.
            if (mRequestType != 0 && mPic.getUrlType() != mRequestType) {
                mPic.setUrlType(mRequestType);
            }

            // wait for load image finished
            File file = ImageLoader.with(mContext).url(mPic.getPath()).loadFileSync();

            Bitmap bitmap = null;
            if (file != null && file.exists()) {
                mFilePath = file.getPath();
                bitmap = ImageLoader.with(mContext).url(mPic.getPath())
                        .priority(PriorityMode.IMMEDIATE)
                        .override(mRegionWidth, mRegionHeight)
                        .loadBitmapSync();
            }

            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A task cancelled by destroy reports nothing.
            if (isCancelled()) {
                return;
            }

            // Reads the download state at delivery time, so a setDownloadState call made after
            // setPictures still applies.
            IDownloadState downloadState = mDownloadState;

            // onComplete needs a non-empty file path, while onFail gets the path as is, null if
            // the file never arrived.
            if (isValidBitmap(bitmap)) {
                if (downloadState != null && !TextUtils.isEmpty(mFilePath)) {
                    downloadState.onComplete(mFilePath);
                }

                if (mListener != null) {
                    mListener.onPictureResult(mIndex, mPic, bitmap);
                }
            } else {
                if (downloadState != null) {
                    downloadState.onFail(mFilePath);
                }
                if (mListener != null) {
                    mListener.onPictureFailed(mIndex, mPic);
                }
            }

        }

    }

    public static interface OnPictureResultListener {
        public void onPictureResult(int index, Picture pic, Bitmap bitmap);

        public void onPictureDefault(int index, Picture pic);

        public void onPictureFailed(int index, Picture pic);
    }

    /**
     * Cancels with interruption allowed and empties the list, so a later setPictures builds a new
     * set of tasks.
     */
    public void destroy() {
        if (mLocalTasks != null) {
            for (LoadLocalPictureTask task : mLocalTasks) {
                task.cancel(true);
            }
            mLocalTasks.clear();
        }
    }

    public void setPictures() {
        int index = 0;
        // Tasks are queued in list order, but callers should match results by index rather than by
        // arrival order.
        for (Picture pic : mPics) {
            setPicture(index, pic);
            index++;
        }
    }

    private void setPicture(int index, Picture pic) {
        if (executeTask) {
            // Created lazily, so destroy before any setPictures call does nothing.
            if (mLocalTasks == null) {
                mLocalTasks = new ArrayList<LoadLocalPictureTask>();
            }
            LoadLocalPictureTask task = new LoadLocalPictureTask(index, pic);
            mLocalTasks.add(task);
            ConcurrentManager.getInsance().execute(task,
                    AsyncUtils.Business.HIGH_IO, "");
        }
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        // A recycled bitmap counts as a failure, just like null.
        return bitmap != null && !bitmap.isRecycled();
    }

    public void setAdapterBitmapSize(int adapterBitmapSize) {
        this.mAdapterBitmapSize = adapterBitmapSize;
    }

    public void setDownloadState(IDownloadState downloadState) {
        mDownloadState = downloadState;
    }

    public void setExecuteTask(boolean executeTask) {
        this.executeTask = executeTask;
    }

    public void setRequestType(int requestType) {
        this.mRequestType = requestType;
    }

}
