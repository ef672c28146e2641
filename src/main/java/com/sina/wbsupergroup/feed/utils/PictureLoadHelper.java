/*
 * Starts feed-picture loads and then crops or scales each decoded bitmap so it fits its slot.
 * setPicture and setPicturesAsync start loads through ImageLoader and hand this helper, the path
 * and the region size to the loader's transition through BitmapTransData. process and processNew
 * take a decoded bitmap with its path and pick a crop rectangle. The choice rests on the item's
 * flags, the bitmap's aspect ratio and the picture's focus point, and clipBitmap then cuts that
 * rectangle. Results go to a weakly held listener, and setPicInfo must run before any load because
 * every other method reads the mPics and mblogItemPicData it sets.
 */
package com.sina.wbsupergroup.feed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.feed.FeedScrollListener;
import com.sina.wbsupergroup.feed.model.BitmapTransData;
import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper.Picture;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.utils.WBDebug;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 基于FocusPoint方案的图片处理
 * 先缩放图片，然后按照约定的区域裁剪出新图。
 */
public class PictureLoadHelper {
    private static final String TAG = "PictureLoadHelper";
    /**
     * Pictures of the current item; getPicture searches it by path, and the single-picture
     * branches of process read only its first element.
     */
    public List<Picture> mPics;
    /**
     * Overwritten by process and processNew with the size of the last decoded bitmap they handled.
     */
    public OriginalData mOriginalImage;
    public boolean isMulti;
    /**
     * When true, clipBitmap outlines the focus area in yellow on the cropped bitmap.
     */
    public static boolean showOptLine = false;
    /**
     * Read once when the class loads; the GIF and keep-ratio branches halve a bitmap until its
     * height falls below this width.
     */
    static int screenWidth = DisplayUtils.getScreenWidth(Utils.getContext());
    public MblogItemPicData mblogItemPicData;
    /**
     * Held weakly so the listener can be collected while loads are in flight; every callback
     * checks get() before using it.
     */
    protected WeakReference<OnPictureResultListener> mListenerRef;
    /**
     * Only getDecodingBitmapOpt reads this and mRegionHeight, as the requested decode size.
     */
    private int mRegionWidth;
    private int mRegionHeight;

    /**
     * Paths requested while the filter flag is on; process and processNew return null for any path
     * not in this list.
     */
    protected Vector<String> mPicsPath = new Vector<>();
    protected boolean mAsyncLoadPicBugFixEnable;

    /**
     * When null, isLoadEnabled allows loading.
     */
    private FeedScrollListener mFeedScrollListener;

    public PictureLoadHelper(MblogItemPicData mPicInfo, OriginalData mOriginalImage, OnPictureResultListener listener) {
        setPicInfo(mPicInfo, mOriginalImage, listener);
    }

    /**
     * Width and height of the most recently processed bitmap, written in place so the caller's
     * instance sees the change.
     */
    public static class OriginalData {
        public int width;
        public int height;

    }

    /**
     * The flags choose the crop in process: isMulti leads to a focus-shifted square, isKeep and
     * isSmall lead to squares, and otherwise the ratio bounds omega and lambda pick the shape.
     */
    public static class MblogItemPicData {
        public boolean isSmall;// 是小图
        public boolean isKeep;// 是否保持原比例
        public float omega;// 微博比例限制
        public float lambda;// 微博比例限制

        public boolean isMulti;// 是否宫格图
        public int regionWidth;// 外框宽度
        public int regionHeight;// 外框高度
        public List<Picture> mPics;
    }

    /**
     * The helper can be rebound to a new item; clearing mPicsPath keeps paths recorded for the
     * previous item from passing the filter in process. mPics shares the list object of mPicInfo
     * rather than copying it.
     */
    public void setPicInfo(MblogItemPicData mPicInfo, OriginalData mOriginalImage, OnPictureResultListener listener) {
        mblogItemPicData = mPicInfo;
        mPics = mPicInfo.mPics;
        mRegionWidth = mPicInfo.regionWidth;
        mRegionHeight = mPicInfo.regionHeight;
        isMulti = mPicInfo.isMulti;
        mListenerRef = new WeakReference<>(listener);
        this.mOriginalImage = mOriginalImage;
        mPicsPath.clear();
        mAsyncLoadPicBugFixEnable = false;
    }

    protected boolean isLoadEnabled() {
        return mFeedScrollListener != null ? mFeedScrollListener.isImageLoadEnabled() : true;
    }

    /**
     * Returns null for a null or recycled bitmap, for a path rejected by the filter, or for a path
     * not found in mPics. Otherwise it returns the input, a scaled copy or a crop. br is compared
     * with == as a float, so only an exact 1.0 counts as square.
     */
    public Bitmap process(String path, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (mAsyncLoadPicBugFixEnable && !mPicsPath.contains(path)) {
                return null;
            }
            Picture pic = getPicture(path);
            if (pic == null) {
                return null;
            }
            PicInfo.FocusPoint mFocusPoint = pic.getFocusPoint();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float br = (float) w / h;//小于1为竖图，大于1为横图
            mOriginalImage.width = w;
            mOriginalImage.height = h;
            Bitmap destBitmap = bitmap;
            PicInfo.RectPoint point = new PicInfo.RectPoint();
            //图片区域
            point.x = 0;
            point.y = 0;
            point.width = w;
            point.height = h;
            // Grid pictures skip the per-item flags; a square bitmap is kept, and any other shape
            // becomes the centred square shifted toward the focus point.
            if (isMulti) {
                //宫格图单独处理，GIF不做焦点调整
                if (br == 1) {
                    return destBitmap;
                }
                point = getImageRect(w, h, mFocusPoint, pictureIsGif(pic));
            } else {
                if (null == mPics || mPics.size() <= 0) {
                    return destBitmap;
                }
                Picture firstPic = mPics.get(0);
                // The GIF test looks at the first picture, not at the path being processed. A GIF
                // that fits the screen is returned whole; otherwise it is halved until its height
                // is below screenWidth. With screenWidth 1080, a 2000x1500 GIF becomes 1000x750.
                if (pictureIsGif(firstPic)) {
                    if (point.height <= PictureLoadHelper.screenWidth &&
                            point.width <= PictureLoadHelper.screenWidth) {
                        return bitmap;
                    }
                    while (point.height >= PictureLoadHelper.screenWidth) {
                        point.height = point.height >> 1;
                        point.width = point.width >> 1;
                    }
                    return Bitmap.createScaledBitmap(destBitmap, point.width, point.height, true);
                }
                // Sizes known from picture metadata select the flag branches; when either is zero
                // or less, the bitmap is cut to a centred square instead.
                PicInfoSize size = firstPic.getPicInfoSize(firstPic.getUrlType());
                int regionWidth = size.getWidth();
                int regionHeight = size.getHeight();
                if (regionWidth > 0 && regionHeight > 0) {
                    //添加对已知尺寸的处理
                    if (mblogItemPicData.isKeep) {
                        // Dimensions are halved on height alone, so destBitmap may be a smaller
                        // scaled copy. The crops below use its coordinates while clipBitmap still
                        // receives the original, which lets it recycle the copy.
                        if (point.height > PictureLoadHelper.screenWidth ||
                                point.width > PictureLoadHelper.screenWidth) {
                            while (point.height >= PictureLoadHelper.screenWidth) {
                                point.height = point.height >> 1;
                                point.width = point.width >> 1;
                            }
                            destBitmap = Bitmap.createScaledBitmap(destBitmap, point.width, point.height, true);
                        }
                        if (br == 1) {
                            return destBitmap;
                        } else if (br < 1) {
                            // A portrait image keeps its top square, as wide as the bitmap.
                            point.height = point.width;
                            return clipBitmap(bitmap, destBitmap, point);
                        } else if (br > 1) {
                            // A landscape image keeps a centred square, as high as the bitmap.
                            // 1200x800 gives x 200.
                            point.x = point.width - point.height >> 1;
                            point.width = point.height;
                            return clipBitmap(bitmap, destBitmap, point);
                        }

                    } else if (mblogItemPicData.isSmall) {
                        if (br == 1) {
                            return destBitmap;
                        }
                        if (br < 1) {
                            point.height = w;
                        } else if (br > 1) {
                            point.x = w - h >> 1;
                            point.width = h;
                        }
                    } else {
                        // The bitmap is kept whole when its ratio is exactly 1 or exactly one of
                        // the two bounds, or when the slot is a square.
                        if (br == 1 || br == mblogItemPicData.lambda || br == mblogItemPicData.omega) {
                            return bitmap;
                        }
                        if (mblogItemPicData.regionHeight > 0 &&
                                mblogItemPicData.regionHeight == mblogItemPicData.regionWidth) {
                            return bitmap;
                        }
                        point = getSingleImageRect(w, h, mFocusPoint);
                    }
                } else {
                    //没有尺寸时裁剪为正方形
                    if (point.width > point.height) {
                        // Shift binds looser than minus, so this is (width - height) >> 1. A
                        // 1000x800 bitmap gives x 100 and an 800x800 square.
                        point.x = point.width - point.height >> 1;
                        point.width = point.height;
                    } else if (point.width < point.height) {
                        // For 800x1000, y = (1000 - 800) >> 1 = 100 and the square is 800x800.
                        point.y = h - point.width >> 1;
                        point.height = point.width;
                    }
                    destBitmap = bitmap;
                }
            }
            // Passing the original as well lets clipBitmap recycle destBitmap only when it is an
            // intermediate scaled copy.
            return clipBitmap(bitmap, destBitmap, point);
        }
        return null;
    }

    /**
     * 加载单张图片，路径为空时回调默认图
     *
     * @param index
     * @param pic
     */
    public void setPicture(final int index, final Picture pic) {
        // A missing picture or an empty path gets the placeholder callback at once, and no load is
        // started.
        if (pic == null || TextUtils.isEmpty(pic.getPath())) {
            if (mListenerRef != null && (null != mListenerRef.get())) {
                mListenerRef.get().onPictureDefault(index, pic);
            }
            return;
        }
        // While loading is disabled the call returns without any callback, so the slot keeps
        // whatever it showed before.
        if (!isLoadEnabled()) {
            return;
        }
        if (mAsyncLoadPicBugFixEnable) {
            mPicsPath.add(pic.getPath());
        }
        pic.getPicInfoSize(pic.getUrlType());
        int width = mblogItemPicData.regionWidth;
        int height = mblogItemPicData.regionHeight;
        // Callbacks here call the listener directly on the thread ImageLoader uses. onStart
        // reports the placeholder, and onSuccess and onFail then replace it.
        ImageLoader.with(Utils.getContext()).url(pic.getPath())
                .priority(PriorityMode.IMMEDIATE)
                .feedTransition(new FeedBitmapTransition(new BitmapTransData(this, pic.getPath(), width, height))).loadBitmapAsync(new ImageConfig.BitmapListener() {

            @Override
            public void onStart(String url) {
                if (mListenerRef != null && (null != mListenerRef.get())) {
                    mListenerRef.get().onPictureDefault(index, pic);
                }
            }

            @Override
            public void onSuccess(String url, Bitmap bmp) {
                if (mListenerRef != null && (null != mListenerRef.get())) {
                    mListenerRef.get().onPictureResult(index, pic, bmp);
                }
            }

            @Override
            public void onFail() {
                if (mListenerRef != null && (null != mListenerRef.get())) {
                    mListenerRef.get().onPictureFailed(index, pic);
                }
            }
        });
    }

    /**
     * Differs from setPicture in two ways: an empty path produces no callback, and success or
     * failure goes through onPictureResult and onPictureFailed, which move to the main thread.
     */
    protected void setPictureAsync(final int index, final Picture pic) {
        if (pic == null || TextUtils.isEmpty(pic.getPath())) {
            return;
        }
        if (!isLoadEnabled()) {
            return;
        }
        if (mAsyncLoadPicBugFixEnable) {
            mPicsPath.add(pic.getPath());
        }
        pic.getPicInfoSize(pic.getUrlType());

        int width = mblogItemPicData.regionWidth;
        int height = mblogItemPicData.regionHeight;
        ImageLoader.with(Utils.getContext()).url(pic.getPath())
                .priority(PriorityMode.IMMEDIATE)
                .feedTransition(new FeedBitmapTransition(new BitmapTransData(this, pic.getPath(), width, height))).loadBitmapAsync(new ImageConfig.BitmapListener() {

            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String url, Bitmap bmp) {
                onPictureResult(index, pic, bmp);
            }

            @Override
            public void onFail() {
                onPictureFailed(index, pic);
            }
        });
    }

    protected void onPictureFailed(final int index, final Picture pic) {
        if (mListenerRef == null || null == mListenerRef.get()) {
            return;
        }
        final OnPictureResultListener listener = mListenerRef.get();
        if (null == listener) {
            return;
        }
        // On the main thread the listener is called directly; otherwise the call is posted. The
        // posted task checks the weak reference again because the listener may be collected before
        // it runs.
        if (WBDebug.isMainThread()) {
            listener.onPictureFailed(index, pic);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListenerRef == null || null == mListenerRef.get()) {
                        return;
                    }
                    mListenerRef.get().onPictureFailed(index, pic);
                }
            });
        }
    }

    /**
     * Unlike onPictureFailed, the posted task checks the weak reference but calls the captured
     * listener, so that listener stays reachable until the task runs.
     */
    protected void onPictureResult(final int index, final Picture pic, final Bitmap bmp) {
        if (mListenerRef == null) {
            return;
        }
        final OnPictureResultListener listener = mListenerRef.get();
        if (null == listener) {
            return;
        }
        if (WBDebug.isMainThread()) {
            listener.onPictureResult(index, pic, bmp);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListenerRef == null || null == mListenerRef.get()) {
                        return;
                    }
                    listener.onPictureResult(index, pic, bmp);
                }
            });
        }
    }

    /*
     * 对外接口
     */
    public void setPicturesAsync() {
        if (mListenerRef == null || CollectionUtil.isEmpty(mPics)) {
            return;
        }
        OnPictureResultListener listener = (mListenerRef.get());
        if (listener == null) {
            return;
        }
        for (int index = 0; index < mPics.size(); index++) {
            Picture pic = mPics.get(index);
            listener.onPictureDefault(index, pic);
        }
        List<Picture> pictures = new ArrayList<>(mPics);
        for (int index = 0; index < pictures.size(); index++) {
            Picture pic = pictures.get(index);
            setPictureAsync(index, pic);
        }
    }

    @Nullable
    public static Bitmap clipBitmap(Bitmap srcBitmap, Bitmap destBitmap, PicInfo.RectPoint point) {
        Bitmap clipedBitmap = destBitmap;
        try {
            clipedBitmap = Bitmap.createBitmap(destBitmap, point.x, point.y, point.width, point.height);
            if (point.mRect != null && showOptLine) {
                //draw
                Canvas canvas = new Canvas(clipedBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.YELLOW);
                canvas.drawRect(point.mRect, paint);
            }
        } catch (OutOfMemoryError e) {
            //内存不足时降低色彩配置，并按比例缩小裁剪区域后重试
            if (destBitmap.isMutable()) {
                destBitmap.setConfig(Bitmap.Config.RGB_565);
            }
            int sampleSize = 2;
            while (point.height >= screenWidth / 2 || sampleSize < 8) {
                point.height = point.height / sampleSize;
                point.width = point.width / sampleSize;
                if (point.width <= 0 || point.height <= 0) {
                    break;
                }
                try {
                    clipedBitmap = Bitmap.createBitmap(destBitmap, point.x, point.y, point.width, point.height);
                    break;
                } catch (OutOfMemoryError error) {
                    sampleSize = sampleSize << 1;
                }
            }
        }
        //中间生成的缩放图不再使用时回收
        if (clipedBitmap != destBitmap && destBitmap != srcBitmap && !destBitmap.isRecycled()) {
            destBitmap.recycle();
        }
        return clipedBitmap;
    }

    @Nullable
    public static Bitmap clipBitmap(Bitmap destBitmap, PicInfo.RectPoint point) {
        Bitmap clipedBitmap = null;
        try {
            clipedBitmap = Bitmap.createBitmap(destBitmap, point.x, point.y, point.width, point.height);
            if (point.mRect != null && showOptLine) {
                //draw
                Canvas canvas = new Canvas(clipedBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.YELLOW);
                canvas.drawRect(point.mRect, paint);
            }
        } catch (OutOfMemoryError e) {
            //内存不足时降低色彩配置，并按比例缩小裁剪区域后重试
            if (destBitmap.isMutable()) {
                destBitmap.setConfig(Bitmap.Config.RGB_565);
            }
            int sampleSize = 2;
            while (point.height >= screenWidth / 2 || sampleSize < 8) {
                point.height = point.height / sampleSize;
                point.width = point.width / sampleSize;
                if (point.width <= 0 || point.height <= 0) {
                    break;
                }
                try {
                    clipedBitmap = Bitmap.createBitmap(destBitmap, point.x, point.y, point.width, point.height);
                    break;
                } catch (OutOfMemoryError error) {
                    sampleSize = sampleSize << 1;
                }
            }
        }
        if (clipedBitmap != destBitmap) {
            destBitmap = clipedBitmap;
        }
        return destBitmap;
    }

    /**
     * Differs from process in several ways. A large GIF is scaled but then goes on into the size
     * branches, so it can also be cropped. The isSmall and no-size branches use the possibly
     * scaled dimensions. The square-slot check is absent, and getSingleImageRectNew replaces
     * getSingleImageRect. br still comes from the unscaled size.
     */
    public Bitmap processNew(String path, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (mAsyncLoadPicBugFixEnable && !mPicsPath.contains(path)) {
                return null;
            }
            Picture pic = getPicture(path);
            if (pic == null) {
                return null;
            }
            PicInfo.FocusPoint mFocusPoint = pic.getFocusPoint();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float br = (float) w / h;//小于1为竖图，大于1为横图
            mOriginalImage.width = w;
            mOriginalImage.height = h;
            Bitmap destBitmap = bitmap;
            PicInfo.RectPoint point = new PicInfo.RectPoint();
            //图片区域
            point.x = 0;
            point.y = 0;
            point.width = w;
            point.height = h;
            if (isMulti) {
                //宫格图单独处理，GIF不做焦点调整
                if (br == 1) {
                    return destBitmap;
                }
                point = getImageRect(w, h, mFocusPoint, pictureIsGif(pic));
            } else {
                if (null == mPics || mPics.size() <= 0) {
                    return destBitmap;
                }
                Picture firstPic = mPics.get(0);
                if (pictureIsGif(firstPic)) {
                    if (point.height > PictureLoadHelper.screenWidth ||
                            point.width > PictureLoadHelper.screenWidth) {
                        while (point.height >= PictureLoadHelper.screenWidth) {
                            point.height = point.height >> 1;
                            point.width = point.width >> 1;
                        }
                        destBitmap = Bitmap.createScaledBitmap(destBitmap, point.width, point.height, true);
                    }
                }
                PicInfoSize size = firstPic.getPicInfoSize(firstPic.getUrlType());
                int regionWidth = size.getWidth();
                int regionHeight = size.getHeight();
                if (regionWidth > 0 && regionHeight > 0) {
                    //添加对已知尺寸的处理
                    if (mblogItemPicData.isKeep) {
                        // For a GIF already halved above, these dimensions are under the screen
                        // width, so no second copy is made.
                        if (point.height > PictureLoadHelper.screenWidth ||
                                point.width > PictureLoadHelper.screenWidth) {
                            while (point.height >= PictureLoadHelper.screenWidth) {
                                point.height = point.height >> 1;
                                point.width = point.width >> 1;
                            }
                            destBitmap = Bitmap.createScaledBitmap(destBitmap, point.width, point.height, true);
                        }
                        if (br == 1) {
                            return destBitmap;
                        } else if (br < 1) {
                            point.height = point.width;
                        } else if (br > 1) {
                            point.x = point.width - point.height >> 1;
                            point.width = point.height;
                        }
                    } else if (mblogItemPicData.isSmall) {
                        if (br == 1) {
                            return destBitmap;
                        } else if (br < 1) {
                            point.height = point.width;
                        } else if (br > 1) {
                            point.x = point.width - point.height >> 1;
                            point.width = point.height;
                        }
                    } else {
                        if (br == 1 || br == mblogItemPicData.lambda || br == mblogItemPicData.omega) {
                            return destBitmap;
                        }
                        point = getSingleImageRectNew(point.width, point.height, mFocusPoint);
                    }
                } else {
                    //没有尺寸时裁剪为正方形
                    if (point.width > point.height) {
                        point.x = point.width - point.height >> 1;
                        point.width = point.height;
                    } else if (point.width < point.height) {
                        point.y = point.height - point.width >> 1;
                        point.height = point.width;
                    }
                }
            }
            return clipBitmap(bitmap, destBitmap, point);
        }
        return null;
    }

    /**
     * Portrait images whose ratio lies between omega and 1 become a centred square; 900x1200 gives
     * y 150 and 900x900. Narrower ones keep a top strip 4/3 of the width tall. Landscape images
     * wider than lambda keep a centred strip 4/3 of the height wide, and those between 1 and
     * lambda become a centred square. dealWithOptFocus may then move the window along the long
     * axis.
     */
    public PicInfo.RectPoint getSingleImageRectNew(int width, int height, PicInfo.FocusPoint point) {
        int targetX, targetY, targetWidth, targetHeight;
        float br = (float) width / height;
        if (br < 1) {
            if (br > mblogItemPicData.omega) {
                //裁剪为正方形
                targetX = 0;
                targetY = height - width >> 1;
                targetHeight = targetWidth = width;
            } else if (br < mblogItemPicData.omega) {
                //强制变为3:4的长图
                targetX = 0;
                targetY = 0;
                targetWidth = width;
                targetHeight = 4 * width / 3;
            } else {
                targetX = 0;
                targetY = 0;
                targetWidth = width;
                targetHeight = height;
            }
        } else if (br > 1) {
            if (br > mblogItemPicData.lambda) {
                //强制变为3:4的宽图
                targetHeight = height;
                targetWidth = height * 4 / 3;
                targetX = width - targetWidth >> 1;
                targetY = 0;
            } else if (br < mblogItemPicData.lambda) {
                //裁剪为正方形
                targetWidth = height;
                targetX = width - height >> 1;
                targetHeight = height;
                targetY = 0;
            } else {
                targetX = 0;
                targetY = 0;
                targetWidth = width;
                targetHeight = height;
            }
        } else {
            targetX = 0;
            targetY = 0;
            targetWidth = width;
            targetHeight = height;
        }
        PicInfo.RectPoint rect = new PicInfo.RectPoint();
        rect.x = targetX;
        rect.y = targetY;
        rect.width = targetWidth;
        rect.height = targetHeight;
        dealWithOptFocus(width, height, targetWidth, targetHeight, rect, point);
        return rect;
    }

    /**
     * Unlike getSingleImageRectNew, a portrait ratio between omega and 1 keeps full height at 3/4
     * of it in width, centred. A landscape ratio between 1 and lambda keeps full width with a
     * height of 3/4 of it, centred: 1000x900 gives 1000x750 at y 75.
     */
    public PicInfo.RectPoint getSingleImageRect(int width, int height, PicInfo.FocusPoint point) {
        int targetX, targetY, targetWidth, targetHeight;
        float br = (float) width / height;
        if (br < 1) {
            if (br > mblogItemPicData.omega) {
                //强制变为3:4的长图
                targetHeight = height;
                targetWidth = height * 3 / 4;
                targetX = width - targetWidth >> 1;
                targetY = 0;
            } else if (br < mblogItemPicData.omega) {
                //强制变为3:4的长图
                targetX = 0;
                targetY = 0;
                targetWidth = width;
                targetHeight = 4 * width / 3;
            } else {
                targetX = 0;
                targetY = 0;
                targetWidth = width;
                targetHeight = height;
            }
        } else if (br > 1) {
            if (br > mblogItemPicData.lambda) {
                //强制变为3:4的宽图
                targetHeight = height;
                targetWidth = height * 4 / 3;
                targetX = width - targetWidth >> 1;
                targetY = 0;
            } else if (br < mblogItemPicData.lambda) {
                //强制变为3:4的宽图
                targetX = 0;
                targetY = height - width * 3 / 4 >> 1;
                targetHeight = 3 * width / 4;
                targetWidth = width;
            } else {
                targetX = 0;
                targetY = 0;
                targetWidth = width;
                targetHeight = height;
            }
        } else {
            targetX = 0;
            targetY = 0;
            targetWidth = width;
            targetHeight = height;
        }

        //二次处理，当不处于中心情况时，需要修正
        PicInfo.RectPoint rect = new PicInfo.RectPoint();
        rect.x = targetX;
        rect.y = targetY;
        rect.width = targetWidth;
        rect.height = targetHeight;
        dealWithOptFocus(width, height, targetWidth, targetHeight, rect, point);
        return rect;
    }

    /**
     * Places a window of length rect so that its centre sits at sz, clamped to 0 and edge - rect.
     * With edge 1000 and rect 400, sz 100 gives 0, sz 900 gives 600 and sz 500 gives 300.
     */
    private static int getClipPos(int edge, int sz, int rect) {
        int ret;
        if (sz <= rect / 2) {
            ret = 0;
        } else if (edge - sz <= rect / 2) {
            ret = edge - rect;
        } else {
            ret = sz - rect / 2;
        }
        return ret;
    }

    /**
     * Focus values are fractions of the image size: with imgW 1000, left 0.2 and width 0.1, the
     * focus spans 200 to 300 and has its centre at 250. Only the long axis moves: y when the image
     * is taller, otherwise x. The focus rectangle is kept in mRect so clipBitmap can draw it.
     */
    private static void dealWithOptFocus(int imgW, int imgH, int targetW, int targetH, PicInfo.RectPoint rect,
            PicInfo.FocusPoint focus) {
        if (focus == null) {
            return;
        }
        if (focus.isInvalid()) {
            return;
        }
        int sz = (int) ((double) imgW * focus.left);
        int sw = (int) ((double) imgW * focus.width);
        int sy = (int) ((double) imgH * focus.top);
        int sh = (int) ((double) imgH * focus.height);
        rect.mRect = new Rect(sz, sy, sz + sw, sy + sh);//焦点区域

        //按焦点中心微调剪切的区域
        if (imgH > imgW) {
            int clipy = getClipPos(imgH, sy + sh / 2, targetH);
            rect.y = clipy;
        } else {
            int clipx = getClipPos(imgW, sz + sw / 2, targetW);
            rect.x = clipx;
        }
    }

    /**
     * Takes a centred square of the shorter side; 1200x800 gives x 200, y 0 and 800x800. GIFs keep
     * that centre, and other images have the square moved toward the focus point.
     */
    public static PicInfo.RectPoint getImageRect(int w, int h, PicInfo.FocusPoint focus, boolean isGif) {
        PicInfo.RectPoint rect = new PicInfo.RectPoint();
        int targetWidth = Math.min(w, h);
        rect.x = (w - targetWidth) >> 1;
        rect.y = (h - targetWidth) >> 1;
        rect.width = targetWidth;
        rect.height = targetWidth;
        if (isGif) {//不需要重新计算
            return rect;
        }
        dealWithOptFocus(w, h, targetWidth, targetWidth, rect, focus);
        return rect;
    }

    /**
     * The sample size is the ratio from getInSampleSize cut down to an integer. A mutable decode
     * is what lets clipBitmap's isMutable check allow switching to RGB_565.
     */
    private BitmapFactory.Options getDecodingBitmapOpt(int sourceW, int sourceH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (sourceW <= 0 || sourceH <= 0) {
            options.inSampleSize = 1;
        }
        float inSampleSize = getInSampleSize(sourceW, sourceH, mRegionWidth, mRegionHeight, isMulti);
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) inSampleSize;
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inMutable = true;
        return options;
    }

    /**
     * For grids, 1 is returned when either side already fits or a requested size is zero or less.
     * Otherwise the smaller ratio is used so both sides stay at least as large as requested:
     * 2000x1000 to 500x500 gives 2.
     */
    private float getInSampleSize(int sourceW, int sourceH, int reqWidth, int reqHeight, boolean isMultiPic) {
        if (isMultiPic) {
            if (sourceW <= reqWidth || reqWidth <= 0 || sourceH <= reqHeight || reqHeight <= 0) {
                return 1;
            }
            float inSampleSize;
            float wsize = sourceW / (float) reqWidth;
            float hsize = sourceH / (float) reqHeight;
            if (wsize < hsize) {
                inSampleSize = wsize;
            } else {
                inSampleSize = hsize;
            }
            return inSampleSize;
        } else {
            //非宫格图，取宽高缩放比中较大者
            if ((sourceW <= reqWidth || reqWidth <= 0) && (sourceH <= reqHeight || reqHeight <= 0)) {
                return 1;
            }
            int inSampleSize;
            int wsize = sourceW / reqWidth;
            int hsize = sourceH / reqHeight;
            if (wsize > hsize) {
                inSampleSize = wsize;
            } else {
                inSampleSize = hsize;
            }
            return inSampleSize;
        }
    }

    /**
     * index is the picture's position in mPics. onPictureDefault marks a placeholder, and each
     * successful load is followed by onPictureResult, each failed one by onPictureFailed.
     */
    public interface OnPictureResultListener {
        void onPictureResult(int index, Picture pic, Bitmap bitmap);

        void onPictureFailed(int index, Picture pic);

        void onPictureDefault(int index, Picture pic);
    }

    /**
     * Returns the first picture whose path equals the given one, or null when none matches.
     */
    public Picture getPicture(String path) {
        for (Picture pic : mPics) {
            if (pic.getPath().equals(path)) {
                return pic;
            }
        }
        return null;
    }

    public boolean pictureIsGif(Picture pic) {
        // The local path is used when it is set, and always for a long GIF; otherwise the remote
        // path is used. The result depends only on whether that path ends like a GIF.
        String path = TextUtils.isEmpty(pic.getLocalPath()) && !isLongGif(pic) ? pic.getPath() : pic.getLocalPath();// 优先使用本地图片
        return com.sina.wbsupergroup.sdk.utils.Utils.isEndWithGif(path);
    }

    /**
     * Long means the medium-size width is below a third of its height; 300x1000 gives 0.3 and
     * counts. A missing height gives false.
     */
    public static boolean isLongGif(Picture pic) {
        if (pic != null && pic.getPicInfo() != null) {
            PicInfo info = pic.getPicInfo();
            if (info.getBmiddleHeight() > 0) {
                return info.getBmiddleWidth() / (float) info.getBmiddleHeight() < 1f / 3;
            }
        }
        return false;
    }

    /**
     * Passing null makes isLoadEnabled allow loading again.
     */
    public void setFeedScrollListener(FeedScrollListener mFeedScrollListener) {
        this.mFeedScrollListener = mFeedScrollListener;
    }
}
