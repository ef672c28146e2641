/*
 * Shows one picture from a detail feed. The picture is either a single decoded bitmap or, when it
 * is large and a region decoder exists, a sampled thumbnail with full-resolution slices one screen
 * high laid over it. setImageUrl computes size limits that all instances share, skips a reload of
 * the same large URL, and starts LoadFromNetTask. That task downloads a file, decodes it through
 * loadImageFromPath, and then installs the result and sizes the view with updateLayout. Before
 * each frame, the visible rect goes to ChipBmps, which keeps slices around the visible one for
 * onDraw to paint.
 */
package com.sina.wbsupergroup.feed.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.utils.BitmapRegionDecoderUtils;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.net.IDownloadState;
import com.sina.wbsupergroup.sdk.photoalbum.IPicMatrixAgent;
import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper;
import com.sina.wbsupergroup.sdk.utils.Pair;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.glide.progress.ProgressListenerAdapter;
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl;

import java.io.File;
import java.lang.ref.WeakReference;

public class BigImageView extends AppCompatImageView implements IPicMatrixAgent {

    /**
     * Only used when region decoding is unavailable and the view is hardware accelerated; a side
     * above this many pixels then forces a larger sample size.
     */
    private static final int MAX_HEIGHT_HARDWAREACCELERATED = 4096;

    /**
     * densityDpi / 160, computed once in setImageUrl and shared by every instance; for example,
     * 480 dpi gives 3.
     */
    private static float sScale;

    /**
     * Maximum display widths in pixels, computed once in setImageUrl from the shorter screen side.
     * Both are shared by every instance.
     */
    private static int DETAIL_MAX_SRC_PIC_SIZE;
    private static int DETAIL_MAX_FORWARD_PIC_SIZE;

    /**
     * STATE_FAILD_HASIMAGE marks a failed load while an earlier bitmap is still shown.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILD = 3;
    private static final int STATE_FAILD_HASIMAGE = 4;

    /**
     * Last bitmap passed to setImageBitmap; when null, updateLayout falls back to wrap_content.
     */
    private Bitmap bitmap;
    /**
     * Path of the last decoded file; setImageUrl reports it to onComplete when the same picture
     * has already loaded.
     */
    private String file = "";
    /**
     * Picture being loaded, matched by large URL in setImageUrl; onPostExecute clears it whether
     * the load succeeds or fails.
     */
    private MultiPictureHelper.Picture imageInfo;

    /**
     * Set by setExpectPicSize; only imageHeight is read, in one branch of updateLayout.
     */
    private int imageHeight;

    private int imageWidth;

    /**
     * When true, updateLayout uses the screen width as the maximum, and in its plain branch leaves
     * an oversize picture's params unchanged.
     */
    private boolean fromArticle;

    private int state;

    private String mImageUrl;
    private boolean isRetweetedBlog;

    /**
     * Non-null only while a chipped picture is installed.
     */
    private ChipBmps chips;
    private Paint paint;

    /**
     * Cleared for the whole process when creating a decoder fails, so every later decode uses the
     * sampled single-bitmap path.
     */
    private static boolean isSupportRegionDecoder = true;
    /**
     * onDraw paints slices only while this is true.
     */
    private boolean isChiped = false;
    /**
     * A width or height above this many pixels triggers chipping.
     */
    private static final int maxHeight = 2048;

    /**
     * Read on attach; used as the maximum width for article pictures.
     */
    private int screenWidth;
    private OnLayoutUpdateListener onLayoutUpdateListener;

    /**
     * Runs before every frame. The visible rect stays in this view's own coordinates, which is the
     * space viewPortChange slices into screen-height steps. Returning true lets the frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener drawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            Rect rect = new Rect();
            getLocalVisibleRect(rect);
            // Single-bitmap pictures have no chips, so there is no viewport to track.
            if (chips != null) {
                chips.viewPortChange(rect);
            }
            return true;
        }
    };

    static {
        // Probes for the region decoder class; if it is absent, every picture is decoded as one
        // sampled bitmap.
        try {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            classLoader.loadClass("android.graphics.BitmapRegionDecoder");
            isSupportRegionDecoder = true;
        } catch (ClassNotFoundException e) {
            isSupportRegionDecoder = false;
        }
    }

    public BigImageView(Context context) {
        super(context);
    }

    /**
     * Uses cached files only and tries them best first: large, middle-plus, bmiddle, thumbnail. It
     * decodes the first one that exists and records its url type (3, 5, 2, 1). It returns null for
     * a null pair or when nothing is cached.
     */
    private Object loadImage(Pair<MultiPictureHelper.Picture, IDownloadState> pair) {
        if (pair == null) {
            return null;
        }

        boolean isLoadOrg = false;

        // loadImageFromPath clears this flag for url types 3 and 4, so it only survives for the
        // lower-quality fallbacks.
        if (Utils.isOptionalImage(getContext()) || pair.first.getPicInfo().hasPhotoTag()) {
            isLoadOrg = true;

        }
        String orgUrl = pair.first.getPicInfo().getLargeUrl();
        PicInfo.PicType orgType = pair.first.getPicInfo().getLargeType();
        File cacheFile = ImageLoader.with(getContext())
                .url(orgUrl)
                .onlyFromCache()
                .loadFileSync();
        if (cacheFile != null && cacheFile.exists()) {
            pair.first.setUrlType(3);
            Object temp = loadImageFromPath(cacheFile.getPath(), orgUrl, isLoadOrg, 3, orgType);
            return temp;
        } else if (pair.first.getPicInfo().hasPhotoTag()) {
            return null;
        }

        PicInfo.PicType plusType = pair.first.getPicInfo().getMiddlePlusType();
        String plusUrl = pair.first.getPicInfo().getMiddlePlusUrl();
        File cacheFile1 = ImageLoader.with(getContext())
                .url(plusUrl)
                .onlyFromCache()
                .loadFileSync();
        // The empty-URL check comes after the cache lookup, so an empty URL is still queried but
        // never accepted.
        if (cacheFile1 != null && !TextUtils.isEmpty(plusUrl) && cacheFile1.exists()) {
            pair.first.setUrlType(5);
            Object temp = loadImageFromPath(cacheFile1.getPath(), plusUrl, isLoadOrg, 5, plusType);
            return temp;
        }

        PicInfo.PicType middleType = pair.first.getPicInfo().getBmiddleType();
        String midUrl = pair.first.getPicInfo().getBmiddleUrl();
        File cacheFile2 = ImageLoader.with(getContext())
                .url(midUrl)
                .onlyFromCache()
                .loadFileSync();
        if (cacheFile2 != null && !TextUtils.isEmpty(midUrl) && cacheFile2.exists()) {
            pair.first.setUrlType(2);
            Object temp = loadImageFromPath(cacheFile2.getPath(), midUrl, isLoadOrg, 2, middleType);
            return temp;
        }

        PicInfo.PicType thumbnailType = pair.first.getPicInfo().getThumbnailType();
        String thumbnailUrl = pair.first.getPicInfo().getThumbnailUrl();
        File cacheFile3 = ImageLoader.with(getContext())
                .url(thumbnailUrl)
                .onlyFromCache()
                .loadFileSync();
        if (cacheFile3 != null && !TextUtils.isEmpty(thumbnailUrl) && cacheFile3.exists()) {
            pair.first.setUrlType(1);
            Object temp = loadImageFromPath(cacheFile3.getPath(), thumbnailUrl, isLoadOrg, 1, thumbnailType);
            return temp;
        }
        return null;
    }

    /**
     * Reads the image bounds, chooses a sample size, then decodes once. It returns a ChipBmps when
     * chipping applies and a decoder can be created, and otherwise a Pair of the bitmap and the
     * adjusted flag. It also stores the path in file.
     */
    private Object loadImageFromPath(String path, String picId, boolean isLoadOrg, int urlType, PicInfo.PicType picType) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // For example, urlType 1 with isLoadOrg true stays true, while urlType 3 always gives
        // false.
        isLoadOrg = isLoadOrg && (urlType != 3 && urlType != 4);

        file = path;
        Bitmap bitmap = null;

        BitmapFactory.Options theOptions = new BitmapFactory.Options();
        theOptions.inJustDecodeBounds = true;
        Rect orgBmpSize = new Rect();

        // A bounds-only decode fills outWidth and outHeight without allocating pixels; orgBmpSize
        // keeps the full-resolution size for region decoding and layout.
        BitmapFactory.decodeFile(path, theOptions);
        orgBmpSize.top = 0;
        orgBmpSize.left = 0;
        orgBmpSize.right = theOptions.outWidth;
        orgBmpSize.bottom = theOptions.outHeight;

        // The same options are reused. The loops below halve outHeight as a counter, which is
        // harmless because orgBmpSize already holds the true size.
        theOptions.inJustDecodeBounds = false;
        theOptions.inSampleSize = 1;
        int i = 1;
        isChiped = false;
        if (isSupportRegionDecoder) {
            // Only height drives the sample size. Example: 5000 px high gives 2500 then 1250, so
            // inSampleSize is 4. A picture wider than 2048 but under 2048 high is chipped with
            // inSampleSize 1. isChiped is cleared before each decode, so it reflects only the
            // current picture.
            if (theOptions.outHeight > maxHeight || theOptions.outWidth > maxHeight) {
                isChiped = true;
                while (true) {
                    if (theOptions.outHeight < maxHeight) {
                        break;
                    }
                    i = i * 2;
                    theOptions.outHeight = theOptions.outHeight / 2;
                }
                theOptions.inSampleSize = i;
            }
        } else if (Utils.isHardwareAccelerated(this)
                && (theOptions.outHeight > MAX_HEIGHT_HARDWAREACCELERATED
                || theOptions.outWidth > MAX_HEIGHT_HARDWAREACCELERATED)) {
            while (true) {
                if (theOptions.outHeight < MAX_HEIGHT_HARDWAREACCELERATED) {
                    break;
                }
                i = i * 2;
                theOptions.outHeight = theOptions.outHeight / 2;
            }
            theOptions.inSampleSize = i;

        }

        // On OutOfMemoryError it requests a gc and retries once at double the sample size. A
        // second failure returns null, which onPostExecute treats as a failed load.
        try {
            bitmap = BitmapFactory.decodeFile(path, theOptions);
        } catch (OutOfMemoryError e) {
            System.gc();
            theOptions.inSampleSize = theOptions.inSampleSize * 2;
            try {
                bitmap = BitmapFactory.decodeFile(path, theOptions);
            } catch (OutOfMemoryError e2) {
                return null;
            }
        }
        Object decoder = null;
        if (isChiped) {
            decoder = BitmapRegionDecoderUtils.newInstance(path, true);
            if (decoder == null) {
                // If no decoder can be created, chipping is switched off for this and all later
                // pictures, and the already sampled bitmap is returned as a Pair.
                isSupportRegionDecoder = false;
                isChiped = false;
            } else {
                ChipBmps chipBmps = new ChipBmps(this, file, decoder, orgBmpSize, bitmap);
                // Scale 1 sizes the slice array from the full-resolution height; onMeasure later
                // resets the scale from the measured width.
                chipBmps.setScale(1);
                return chipBmps;
            }
        }

        return new Pair<Bitmap, Boolean>(bitmap, isLoadOrg);
    }

    /**
     * Truncates toward zero; for example, sScale 2.75 turns 100 into 275.
     */
    private int getScaleSize(int value) {
        return (int) (sScale * value);
    }

    private boolean isRetweetedBlog() {
        return isRetweetedBlog;
    }

    /**
     * Sets layout width and height from the source size and the allowed maximum width, then tells
     * the listener the maximum width and the resulting height.
     */
    private void updateLayout(MultiPictureHelper.Picture target) {
        int maxWidth;

        ViewGroup.LayoutParams l = getLayoutParams();
        if (bitmap == null) {
            l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(l);
            return;
        }

        // When chipped, the drawable is only the sampled thumbnail, so the full-resolution size
        // from orgBmpSize is used instead.
        int drawableWidth = chips == null ? getDrawable().getIntrinsicWidth() : chips.orgBmpSize.width();
        int drawableHeight = chips == null ? getDrawable().getIntrinsicHeight() : chips.orgBmpSize.height();

        if (isRetweetedBlog()) {
            maxWidth = DETAIL_MAX_FORWARD_PIC_SIZE;
        } else {
            maxWidth = DETAIL_MAX_SRC_PIC_SIZE;
        }

        if (fromArticle) {
            maxWidth = screenWidth;
        }

        // Optional-image mode showing the bmiddle file (url type 2): the view is sized as if for
        // the larger picture.
        if (Utils.isOptionalImage(getContext()) && target.getUrlType() == 2) {
            // Example: a 300x200 drawable is doubled to 600x400. With sScale 3 and maxWidth 1000,
            // 1800 exceeds 1000, so the result is 1000 wide and 400*1000/600 = 666 high.
            if (target.getPicInfo().getLargeWidth() == 0) {
                drawableWidth = 2 * drawableWidth;
                drawableHeight = 2 * drawableHeight;
                if (getScaleSize(drawableWidth) > maxWidth) {
                    l.width = maxWidth;
                    l.height = drawableHeight * maxWidth / drawableWidth;
                } else {
                    l.width = getScaleSize(drawableWidth);
                    l.height = getScaleSize(drawableHeight);
                }
            } else {
                int tempWidth = target.getPicInfo().getLargeWidth();
                int tempHeight = target.getPicInfo().getLargeHeight();
                int bWidth = target.getPicInfo().getBmiddleWidth();
                int bHeight = target.getPicInfo().getBmiddleHeight();
                // This cross-multiplied test is true when the large image is relatively taller
                // than bmiddle. Width then follows the large width and height keeps the drawable's
                // aspect ratio; otherwise height is the expected imageHeight.
                if (tempHeight * bWidth > bHeight * tempWidth) {
                    if (getScaleSize(tempWidth) > maxWidth) {
                        l.width = maxWidth;
                        l.height = drawableHeight * maxWidth / drawableWidth;
                    } else {
                        l.width = getScaleSize(tempWidth);
                        l.height = getScaleSize(tempWidth) * drawableHeight / drawableWidth;
                    }
                } else {
                    l.width = imageHeight * drawableWidth / drawableHeight;
                    l.height = imageHeight;
                }
            }
        } else {
            // Example: a 400x300 drawable with sScale 2 and maxWidth 700 gives 800, which is over
            // 700, so the result is 700x525.
            if (getScaleSize(drawableWidth) > maxWidth) {
                if (!fromArticle) {
                    l.width = maxWidth;
                    l.height = drawableHeight * maxWidth / drawableWidth;
                }
            } else {
                l.width = getScaleSize(drawableWidth);
                l.height = getScaleSize(drawableHeight);
            }
        }

        setLayoutParams(l);

        // The listener gets maxWidth, not the width just assigned.
        if (onLayoutUpdateListener != null) {
            onLayoutUpdateListener.onLayoutUpdate(target, maxWidth, l.height);
        }
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be WRAP_CONTENT rather than a pixel size when no bitmap is shown.
     */
    @Override
    public int getDisplayBitmapHeight() {
        return getLayoutParams().height;
    }

    @Override
    public int getDisplayBitmapWidth() {
        return getLayoutParams().width;
    }

    String getFilePath() {
        return file == null ? "" : file;
    }

    MultiPictureHelper.Picture getImageInfo() {
        return imageInfo;
    }

    /**
     * A fresh identity matrix on each call, so callers' changes never reach this view.
     */
    @Override
    public Matrix getPicMatrix() {
        return new Matrix();
    }

    ChipBmps getChips() {
        return chips;
    }

    int getState() {
        return state;
    }

    public boolean isFromArticle() {
        return fromArticle;
    }

    /**
     * Dither and filtering smooth the slices that onDraw scales. The listener added here is
     * removed in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        getViewTreeObserver().addOnPreDrawListener(drawListener);
        screenWidth = DisplayUtils.getScreenWidth(getContext());
    }

    /**
     * Stops detached views from feeding viewport changes to the chips.
     */
    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(drawListener);
        super.onDetachedFromWindow();

    }

    /**
     * Nothing is drawn while the drawable holds a recycled bitmap, for example after
     * recycleBitmap, because Canvas throws on recycled bitmaps. Otherwise the thumbnail is drawn
     * by super, and the current, previous and next slices are painted over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap temp = ((BitmapDrawable) getDrawable()).getBitmap();
            if (temp != null && temp.isRecycled()) {
                return;
            }
        }

        super.onDraw(canvas);
        if (!isChiped || chips == null) {
            return;
        }
        Matrix m = new Matrix();
        // chips.scale is source pixels per view pixel, and its inverse maps slice pixels to view
        // pixels. At scale 1 it falls back to slice width over measured width; for example, a
        // 2000-wide slice in a 1000-wide view gives 2.
        float scale = 1 / chips.scale;
        if (chips.getCurrentBmp() != null && scale == 1) {
            if (getMeasuredWidth() == 0) {
                return;
            }
            scale = 1f * chips.getCurrentBmp().getWidth() / getMeasuredWidth();
            if (scale == 0f) {
                return;
            }
        }
        m.setScale(scale, scale);
        if (chips != null && chips.getCurrentBmp() != null) {
            // Slices sit end to end: previous at offset - screenHeight, current at offset, next at
            // offset + screenHeight. Each translate is undone immediately so the canvas returns to
            // its origin.
            canvas.translate(0f, chips.offset);
            canvas.drawBitmap(chips.getCurrentBmp(), m, paint);
            canvas.translate(0f, -chips.offset);
        }

        if (chips != null && chips.getPreBmp() != null) {
            canvas.translate(0f, chips.offset - chips.screenHeight);
            canvas.drawBitmap(chips.getPreBmp(), m, paint);
            canvas.translate(0f, -chips.offset + chips.screenHeight);
        }

        if (chips != null && chips.getNextBmp() != null) {
            canvas.translate(0f, chips.offset + chips.screenHeight);
            canvas.drawBitmap(chips.getNextBmp(), m, paint);
            canvas.translate(0f, -chips.offset - chips.screenHeight);
        }

    }

    /**
     * For chipped pictures this stretches the thumbnail through the image matrix and forces the
     * measured height to bmpSize height. scaleY uses the bmpSize from the previous setScale call,
     * because setScale runs only afterwards. The chip scale becomes original width over measured
     * width; for example, 1080 over 540 gives 2.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (chips == null || chips.orgBmpSize == null || getDrawable() == null) {
            return;
        }
        int f_width = MeasureSpec.getSize(widthMeasureSpec);
        int f_height = MeasureSpec.getSize(heightMeasureSpec);
        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();
        float scaleX = (float) f_width / width;
        float scayleY = (float) chips.bmpSize.height() / height;
        Matrix m = new Matrix();
        m.setScale(scaleX, scayleY);
        setImageMatrix(m);
        if (chips != null) {
            chips.setScale((float) chips.orgBmpSize.width() / f_width);
            setMeasuredDimension(f_width, chips.bmpSize.height());
        }
    }

    /**
     * Turning loading back on immediately loads slices for the current position.
     */
    public void onScrollStateChange(int state) {
        if (chips == null) {
            return;
        }
        // 0 and 1 keep loading chips, 2 pauses loading
        switch (state) {
            case 0:
            case 1: {
                chips.setIsLoad(true);
                break;
            }
            case 2: {
                chips.setIsLoad(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Drops the field reference and recycles the drawable's bitmap while leaving the drawable set;
     * onDraw then skips drawing. For chipped pictures only the thumbnail is recycled.
     */
    public void recycleBitmap() {
        if (this.bitmap != null) {
            this.bitmap = null;
        }

        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap temp = ((BitmapDrawable) getDrawable()).getBitmap();
            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
            }
        }
    }

    /**
     * Only the height is read later, by updateLayout.
     */
    public void setExpectPicSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /**
     * The field copy lets updateLayout and onPostExecute tell whether anything is already shown.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setImageUrl(MultiPictureHelper.Picture pic, final IDownloadState iDownloadState) {
        // Computed once per process and shared by every instance.
        if (sScale == 0) {
            sScale = getResources().getDisplayMetrics().densityDpi / 160f;
        }

        // The context must be an Activity for this cast. Using the shorter screen side keeps both
        // limits independent of orientation. Example: a 1080 side with 36 px padding gives 1008; a
        // popup padding of 20 then leaves 988 for forwarded pictures.
        if (BigImageView.DETAIL_MAX_SRC_PIC_SIZE == 0 || BigImageView.DETAIL_MAX_FORWARD_PIC_SIZE == 0) {
            int popupwindowPadding;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = DisplayUtils.getScreenWidth(getContext());
            int height = DisplayUtils.getScreenHeight(getContext());
            width = width < height ? width : height;
            BigImageView.DETAIL_MAX_SRC_PIC_SIZE = width - getResources().getDimensionPixelSize(R.dimen.timeline_padding_left)
                    * 2;
            // The themed popup drawable is cast to NinePatchDrawable, and its left plus right
            // padding is taken off for forwarded pictures.
            NinePatchDrawable black = (NinePatchDrawable) Theme.getInstance(
                    getContext())
                    .getDrawableFromIdentifier(R.drawable.popup);
            Rect rect = new Rect();
            black.getPadding(rect);
            popupwindowPadding = rect.left + rect.right;
            BigImageView.DETAIL_MAX_FORWARD_PIC_SIZE = BigImageView.DETAIL_MAX_SRC_PIC_SIZE - popupwindowPadding;
        }

        // The same large URL while loading or loaded starts no new task. Because onPostExecute
        // clears imageInfo, this branch matches mainly while a task is still running, or after
        // setImageInfo has restored imageInfo.
        if (imageInfo != null && imageInfo.getPicInfo().getLargeUrl().equals(pic.getPicInfo().getLargeUrl())
                && (state == STATE_SUCCESS || state == STATE_LOADING)) {
            if (state == STATE_SUCCESS) {
                iDownloadState.onComplete(file);
            }
            updateLayout(imageInfo);
            return;
        }
        this.imageInfo = pic;
        // Marking the state loading before the task starts makes repeated calls during the load
        // take the branch above.
        state = STATE_LOADING;
        //直接加载图片

        final LoadFromNetTask loadFromNetTask = new LoadFromNetTask();
        // The single pair set here is what doInBackground reads as params[0].
        loadFromNetTask.setmParams(new Pair[]{new Pair<MultiPictureHelper.Picture, IDownloadState>(pic, iDownloadState)});
        ConcurrentManager.getInsance().execute(loadFromNetTask);
    }

    void setImageInfo(MultiPictureHelper.Picture imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setOnLayoutUpdateListener(OnLayoutUpdateListener onLayoutUpdateListener) {
        this.onLayoutUpdateListener = onLayoutUpdateListener;
    }

    /**
     * Selects which of the two shared maximum widths updateLayout applies.
     */
    public void setRetweetedBlog(boolean isRetweetedBlog) {
        this.isRetweetedBlog = isRetweetedBlog;
    }

    void setState(int state) {
        this.state = state;
    }

    public void setFromArticle(boolean fromArticle) {
        this.fromArticle = fromArticle;
    }

    /**
     * Holds the region decoder, the full-size and display-size rects, the thumbnail, and an array
     * of slices, each one screen high in view pixels. currentPoint is the visible slice index and
     * offset is its view y. The view is held weakly so the chips do not keep it alive.
     */
    private static class ChipBmps {
        private Object decoder;
        private Rect orgBmpSize;
        private Rect bmpSize;
        private Bitmap[] chips;
        private Bitmap thumbnail;
        private float scale;
        private WeakReference<View> refView;
        private int currentPoint = 0;
        private int preCurrentPoint = -1;
        private boolean isLoad = true;
        private int screenHeight;
        private int offset;

        public ChipBmps(View view, String filePath, Object decoder, Rect orgBmpSize, Bitmap thumbnail) {
            this.refView = new WeakReference<View>(view);
            this.decoder = decoder;
            this.orgBmpSize = orgBmpSize;
            // bmpSize starts as the same Rect object as orgBmpSize; setScale replaces it with a
            // new Rect, so orgBmpSize is never changed.
            this.bmpSize = orgBmpSize;
            this.thumbnail = thumbnail;
        }

        /**
         * Drops every slice more than one away from the current one, then decodes the current,
         * previous and next slices at full resolution and invalidates the view. It does nothing
         * while paused, without slices, or when the same index is already loaded.
         */
        private void releaseAndLoad() {
            if (chips == null || chips.length <= 0 || !isLoad) {
                return;
            }

            // An index past the end resets the view to the top slice.
            if (chips != null && currentPoint > chips.length - 1) {
                currentPoint = 0;
                offset = 0;
            }

            if (currentPoint == preCurrentPoint && chips[currentPoint] != null) {
                return;
            }

            // 所有图片释放到只剩3片
            for (int i = 0; i < chips.length; i++) {
                if (i < currentPoint - 1 || i > currentPoint + 1) {
                    chips[i] = null;
                }
            }

            Rect rect = new Rect();
            // Slice height in source pixels. Example: screenHeight 2000 and scale 2 give 4000, so
            // slice 1 covers source rows 4000 to 8000.
            int contentHeight = Math.round(screenHeight * scale);
            //渐进加载
            //首屏
            rect.top = currentPoint * contentHeight;
            rect.bottom = rect.top + contentHeight;
            rect.left = 0;
            rect.right = orgBmpSize.width();
            chips[currentPoint] = BitmapRegionDecoderUtils.decodeRegion(decoder, rect, null);

            //加载前一片
            if (currentPoint != 0) {
                rect.top -= contentHeight;
                rect.bottom -= contentHeight;
                chips[currentPoint - 1] = BitmapRegionDecoderUtils.decodeRegion(decoder, rect, null);
                rect.top += contentHeight;
                rect.bottom += contentHeight;
            }

            //加载后一片
            if (currentPoint != chips.length - 1) {
                rect.top += contentHeight;
                rect.bottom += contentHeight;
                // The next slice is clipped to the image bottom.
                if (rect.bottom > orgBmpSize.bottom) {
                    rect.bottom = orgBmpSize.bottom;
                }
                chips[currentPoint + 1] = BitmapRegionDecoderUtils.decodeRegion(decoder, rect, null);
            }

            // Remembering the index lets the early return skip redecoding when the same slice is
            // requested again.
            preCurrentPoint = currentPoint;
            View view = refView.get();
            if (view != null) {
                view.invalidate();
            }
        }

        public Bitmap getCurrentBmp() {
            if (chips != null && currentPoint < chips.length) {
                return chips[currentPoint];
            }
            return null;
        }

        public Bitmap getNextBmp() {
            if (chips == null) {
                return null;
            }

            if (currentPoint < chips.length - 1) {
                return chips[currentPoint + 1];
            }
            return null;
        }

        public Bitmap getPreBmp() {
            if (chips == null) {
                return null;
            }

            if (currentPoint > 0 && chips.length > currentPoint - 1) {
                return chips[currentPoint - 1];
            }
            return null;
        }

        public void setIsLoad(boolean load) {
            this.isLoad = load;
            if (isLoad) {
                releaseAndLoad();
            }
        }

        /**
         * scale is source pixels per view pixel. This rebuilds bmpSize, reads screenHeight from
         * the window's visible frame, and sizes the slice array by ceiling division; for example,
         * 3000 / 2000 gives 2 slices. The new array drops every loaded slice.
         */
        public void setScale(float scale) {
            this.scale = scale;
            bmpSize = new Rect();
            bmpSize.top = 0;
            bmpSize.left = 0;
            bmpSize.right = (int) (orgBmpSize.right / this.scale);
            bmpSize.bottom = (int) (orgBmpSize.bottom / this.scale);
            View view = refView.get();
            // getWindowVisibleDisplayFrame may throw NullPointerException while the window is being torn down
            Rect outRect = new Rect();
            if (view != null) {
                try {
                    view.getWindowVisibleDisplayFrame(outRect);
                } catch (NullPointerException e) {
                    // Returning here keeps the new scale and bmpSize but leaves the old
                    // screenHeight and slice array in place.
                    return;
                }
            }
            screenHeight = outRect.height();
            int pieceNum = bmpSize.height() / screenHeight;
            if (bmpSize.height() % screenHeight > 0) {
                pieceNum++;
            }
            chips = new Bitmap[pieceNum >= 0 ? pieceNum : 0];
        }

        /**
         * Steps down one screenHeight at a time until the slice contains the visible top. It moves
         * one slice further when the top is past that slice's midpoint and the visible bottom goes
         * beyond midpoint plus screenHeight. Example with height 1000 and rect 1600 to 2600: the
         * loop stops at 1000 to 2000, the midpoint 1500 is below 1600, and 2500 is below 2600, so
         * position is 2 and offset is 2000.
         */
        public void viewPortChange(Rect rect) {
            // A negative top is ignored and leaves the position unchanged.
            if (rect.top < 0) {
                return;
            }

            int position = 0;
            int currentScreen = 0;
            int bottom = screenHeight;
            // Until setScale has set a positive screenHeight, no slice can be chosen.
            if (bottom <= 0) {
                return;
            }

            while (currentScreen < rect.top && bottom < rect.top) {
                currentScreen += screenHeight;
                bottom = currentScreen + screenHeight;
                position++;
            }

            if ((currentScreen + bottom) >> 1 < rect.top) {
                if (((currentScreen + bottom) >> 1) + screenHeight < rect.bottom) {
                    currentScreen += screenHeight;
                    bottom = currentScreen + screenHeight;
                    position++;
                }
            }

            currentPoint = position;
            offset = currentScreen;
            if (chips != null && currentPoint > chips.length - 1) {
                currentPoint = 0;
                offset = 0;

            }
            releaseAndLoad();
        }
    }

    /**
     * Downloads the chosen file and decodes it in doInBackground, reporting progress to the
     * caller's IDownloadState, then installs the result in onPostExecute.
     */
    private class LoadFromNetTask extends ExtendedAsyncTask<Pair<MultiPictureHelper.Picture, IDownloadState>, Void, Object> {

        private Pair<MultiPictureHelper.Picture, IDownloadState> pair;
        /**
         * Set when doInBackground has already reported the failure, so onPostExecute does not
         * report it again.
         */
        private boolean failNotified;

        @Override
        protected Object doInBackground(Pair<MultiPictureHelper.Picture, IDownloadState>... params) {
            //转到子线程
            pair = params[0];
            if (pair == null) {
                return null;
            }

            //加载图片
            boolean isLoadOrg = false;
            String picId = null;
            PicInfo.PicType picType = null;
            int type = 3;
            // Only the large image (type 3) or the thumbnail (type 1) is downloaded here; the
            // middle sizes are never fetched.
            if (Utils.isOptionalImage(getContext()) || pair.first.getPicInfo().hasPhotoTag()) {
                isLoadOrg = true;
            }

            if (isLoadOrg) {
                picType = pair.first.getPicInfo().getLargeType();
                picId = pair.first.getPicInfo().getLargeUrl();
                type = 3;
            } else {
                picType = pair.first.getPicInfo().getThumbnailType();
                picId = pair.first.getPicInfo().getThumbnailUrl();
                type = 1;
            }

            File file2 = ImageLoader.with(getContext()).urlModel(new ProgressUrl(picId, new ProgressListenerAdapter() {
                @Override
                public void onProgress(String imageUrl, long bytesRead, long contentLength, boolean done) {
                    // Percentage of bytes read; for example, 512 of 1024 gives 50. Completion or
                    // exactly 100 is reported as 100f.
                    float value = (float) bytesRead / (float) contentLength * 100;
                    if (pair.second != null) {
                        if (!done && value != 100f) {
                            pair.second.onProgressChanged(value);
                        } else {
                            pair.second.onProgressChanged(100f);
                        }
                    }
                }

                @Override
                public void onStart(String url) {
                    pair.second.onStart(url);
                }
            })).priority(PriorityMode.IMMEDIATE).loadFileSync();

            if (file2 != null && file2.exists()) {
                // onComplete receives the downloaded path before decoding starts.
                pair.first.setUrlType(type);
                if (pair.second != null) {
                    pair.second.onComplete(file2.getPath());
                }
                return loadImageFromPath(file2.getPath(), picId, isLoadOrg, type, picType);
            } else {
                if (pair.second != null) {
                    pair.second.onFail(null);
                    failNotified = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            // With nothing shown yet, the failure drawable is installed at wrap_content; otherwise
            // the previous image stays and only the state changes.
            if (obj == null) {
                if (bitmap == null) {
                    state = STATE_FAILD;
                    ViewGroup.LayoutParams l = getLayoutParams();
                    l.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(l);
                    setImageDrawable(Theme.getInstance(getContext())
                            .getDrawableFromIdentifier(R.drawable.timeline_image_failure));
                } else {
                    state = STATE_FAILD_HASIMAGE;
                }
                // Clearing imageInfo lets the next setImageUrl call for the same picture start a
                // new load.
                imageInfo = null;
                if (!failNotified && pair.second != null) {
                    pair.second.onFail(file);
                }
                return;
            }

            // A Pair is one bitmap shown with FIT_CENTER. ChipBmps needs MATRIX so the image
            // matrix set in onMeasure takes effect.
            if (obj instanceof Pair) {
                setScaleType(ImageView.ScaleType.FIT_CENTER);
                // This local pair hides the task's field only inside this block; the updateLayout
                // call below uses the field, meaning the requested Picture.
                Pair<Bitmap, Boolean> pair = (Pair<Bitmap, Boolean>) obj;
                chips = null;
                setImageBitmap(pair.first);
            } else {
                chips = (ChipBmps) obj;
                setScaleType(ImageView.ScaleType.MATRIX);
                setImageBitmap(chips.thumbnail);
            }

            imageInfo = null;
            state = STATE_SUCCESS;
            // That Picture's url type was set in doInBackground, and updateLayout reads it.
            updateLayout(pair.first);
            // The new layout pass runs onMeasure, which for chipped pictures sets the real scale
            // and slice count.
            requestLayout();
        }
    }

}
