/*
 * Shows the first picture of a comment as an animated GIF inside a list row. update stores that
 * PicInfo in the image view's tag and, unless playback is paused, cancels the previous download
 * and starts a DownloadImageTask. The task sizes the view on the main thread, fetches the
 * original-size file in the background, decodes it into a GifDrawable and shows it. As a scroll
 * listener the view pauses playback while the list is touched or flung, and on restart downloads
 * the tagged picture if no GIF is shown yet. initData must run before update, since it finds the
 * child views and derives every size field.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.gifdecoder.GifDrawable;
import com.sina.gifdecoder.GifIOException;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.utils.CommentPictureManager;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.utils.BitmapHelper;
import com.sina.wbsupergroup.sdk.view.RoundProgressBar;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.NetUtils;

import java.io.File;
import java.util.List;

public class CommentGifView extends FrameLayout implements CommentPictureManager.ICommentPicState, AbsListView.OnScrollListener {

    /**
     * Kept only so that pictureCallBack can be handed the same list and comment when decoding
     * fails with GIF_ERROR_LOG.
     */
    private List<PicInfo> picInfos;
    private JsonComment jsonComment;

    /**
     * Set on every update from NetUtils.isCachedWifi; when true, bmiddle and middleplus sizes are
     * used instead of thumbnail sizes.
     */
    protected boolean isOptimal;

    /**
     * All size fields are zero until initData derives them from the config.
     */
    protected int BMP_WIDTH = 0;
    private int HORIZONTAL_WIDTH;
    private int HORIZONTAL_HEIGHT;
    private int VERTICAL_HEIGHT;
    private int VERTICAL_WIDTH;
    private int BMP_MAXHEIGHT;
    private int BMP_MAXWIDTH;
    protected int SUPER_SMALL_BMP_WIDTH = 0;
    private int BMP_MINWIDTH;
    private int BMP_MINHEIGHT;

    private Drawable imageLoading;
    private Drawable imageError;

    protected boolean isXXHighDpi = false;
    private ImageView weiboGifView;

    /**
     * The most recently started task; reset cancels it before a new one replaces it.
     */
    private DownloadImageTask downloadImageTask = null;
    /**
     * Matched exactly against a GifIOException message to tell this decode failure apart from
     * others.
     */
    private final String GIF_ERROR_LOG = "GifError 500: Giflib open failed";

    private RoundProgressBar roundProgressBar;
    protected int showWidth;
    protected int showHeight;

    /**
     * Scale for the short side of non-square boxes; with GENERALPICSIZE 400, horizontal boxes are
     * 400x300 and vertical ones 300x400.
     */
    float mOmega = 0.75f;

    private CommentPictureManager.PictureCallBack pictureCallBack = null;

    /**
     * Set by showPause and cleared by showRestart; while true, update only sizes the view and
     * starts no download, and a GIF that finishes loading is paused at once.
     */
    private boolean mPaused = false;
    /**
     * Pictures no larger than this in both width and height are drawn in the super-small square.
     */
    private int SMALL_MAX_SIZE = 256;
    private int INIT_SIZE = 5;

    /**
     * The GifDrawable shown last, kept so releaseGifDrawable can recycle it on reset, cancel or
     * detach.
     */
    private GifDrawable lastDrawable = null;

    /**
     * 根据PicInfo 得到合适的下载图 size
     */
    private int getRealDecision(PicInfo picInfo, int size) {
        // Scales size by the ratio of the chosen variant's width to the original width, following
        // the same variant choice as handlePicSize; e.g. bmiddle width 440, original 2000, size
        // 300 gives 66. Without both widths the size is returned unchanged.
        int tempSize = size;
        if ((picInfo.getOriginalWidth() > 0) && (picInfo.getBmiddleWidth() > 0)) {
            if (isOptimal) {
                tempSize = (picInfo.getBmiddleWidth() * size) / picInfo.getOriginalWidth();
                if (isXXHighDpi && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                    tempSize = (picInfo.getMiddlePlusWidth() * size) / picInfo.getOriginalWidth();
                }
            } else {
                tempSize = (picInfo.getThumbnailWidth() * size) / picInfo.getOriginalWidth();
                if (isXXHighDpi) {
                    tempSize = (picInfo.getBmiddleWidth() * size) / picInfo.getOriginalWidth();
                }
            }
        }

        return tempSize;
    }

    /**
     * Sets showWidth and showHeight from the server variant size, or from the local file with
     * width and height swapped for rotation values 1 and 3. Checks run in order: small or
     * keep-size pictures get the super-small square, unknown sizes get the maximum box, pictures
     * within tempSize get the minimum box, and others are boxed by aspect ratio, e.g. 800x400
     * gives the horizontal box.
     */
    private void handlePicSize(PicInfo picInfo) {
        int width = 0;
        int height = 0;

        boolean isSnapShot = picInfo.isKeepSize();
        int tempSize = getRealDecision(picInfo, BMP_MINWIDTH);
        if (TextUtils.isEmpty(picInfo.getLocalPath())) {
            if (isOptimal) {
                width = picInfo.getBmiddleWidth();
                height = picInfo.getBmiddleHeight();
                if (isXXHighDpi && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                    width = picInfo.getMiddlePlusWidth();
                    height = picInfo.getMiddlePlusHeight();
                }
            } else {
                width = picInfo.getThumbnailWidth();
                height = picInfo.getThumbnailHeight();
                if (isXXHighDpi) {
                    width = picInfo.getBmiddleWidth();
                    height = picInfo.getBmiddleHeight();
                }
            }
        } else {
            int rotation = BitmapHelper.getImageRotatation(picInfo.getLocalPath());
            if (rotation == 1 || rotation == 3) {
                width = picInfo.getLocalHeight();
                height = picInfo.getLocalWidth();
            } else {
                width = picInfo.getLocalWidth();
                height = picInfo.getLocalHeight();
            }
        }

        isSnapShot = (height <= SMALL_MAX_SIZE && width <= SMALL_MAX_SIZE) ? true : isSnapShot;
        if (isSnapShot) {
            showHeight = SUPER_SMALL_BMP_WIDTH;
            showWidth = SUPER_SMALL_BMP_WIDTH;
        } else {
            if (width <= 0 || height <= 0) {
                showWidth = BMP_MAXWIDTH;
                showHeight = BMP_MAXHEIGHT;
            } else if (width <= tempSize && height <= tempSize) {
                showWidth = BMP_MINWIDTH;
                showHeight = BMP_MINHEIGHT;
            } else {
                float f = (float) width / (float) height;
                if (f > 1.0f) {
                    showWidth = HORIZONTAL_WIDTH;
                    showHeight = HORIZONTAL_HEIGHT;
                } else if (f < 1.0f) {
                    showWidth = VERTICAL_WIDTH;
                    showHeight = VERTICAL_HEIGHT;
                } else {
                    showWidth = BMP_WIDTH;
                    showHeight = BMP_WIDTH;
                }
            }
        }
    }

    public CommentGifView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Each constructor runs this, so the child views exist before initData looks them up.
        LayoutInflater inflater = (LayoutInflater) Utils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stub_comment_gif_view_layout, this);
    }

    public CommentGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommentGifView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void initData(CommentPictureConfig config) {
        // Everything below depends on the config's sizes, so a null config fails here instead of
        // leaving the sizes at zero.
        WBPreconditions.checkNotNull(config);

        roundProgressBar = (RoundProgressBar) findViewById(R.id.comment_round_progress_bar);
        weiboGifView = (ImageView) findViewById(R.id.comment_git_view);

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        com.sina.wbsupergroup.sdk.utils.Utils.removeViewHardWareAccelerated(this);

        BMP_WIDTH = config.GENERALPICSIZE;
        SUPER_SMALL_BMP_WIDTH = config.SUPERSMALLPIC;

        // With GENERALPICSIZE 400 and mOmega 0.75, the square and maximum boxes are 400, the
        // minimum box is 300x300, horizontal is 400x300 and vertical 300x400; the int casts
        // truncate fractions.
        HORIZONTAL_WIDTH = BMP_WIDTH;
        HORIZONTAL_HEIGHT= (int) (BMP_WIDTH * mOmega);
        VERTICAL_HEIGHT = BMP_WIDTH;
        VERTICAL_WIDTH = (int) (BMP_WIDTH * mOmega);
        BMP_MAXHEIGHT = BMP_WIDTH;
        BMP_MAXWIDTH = BMP_WIDTH;
        BMP_MINWIDTH = (int) (BMP_WIDTH * mOmega);
        BMP_MINHEIGHT = BMP_MINWIDTH;

        // Loads the loading and error drawables, which updateLayout and onPostExecute show.
        initSkin();
    }

    @Override
    public void initSkin() {
        imageLoading = Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.timeline_image_loading);
        imageError = Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.timeline_image_failure);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles the playing GIF so its frames are not kept once the row leaves the window.
        releaseGifDrawable();
        super.onDetachedFromWindow();
    }

    /**
     * One download-and-decode pass for a single PicInfo; onPreExecute and onPostExecute touch
     * views on the main thread, doInBackground does the blocking file load and decode.
     */
    private class DownloadImageTask extends ExtendedAsyncTask<Void, Void, GifDrawable> {
        private final PicInfo picInfo;
        private boolean isError = false;

        public DownloadImageTask(PicInfo picInfo) {
            this.picInfo = picInfo;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task hides the progress bar and recycles whatever GIF is still held in
            // lastDrawable.
            if (roundProgressBar != null) {
                roundProgressBar.setVisibility(GONE);
            }
            releaseGifDrawable();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sizes the box and shows the loading image before the background work starts, so the
            // row keeps its final size while loading.
            if (picInfo != null) {
                handlePicSize(picInfo);
                updateLayout(showWidth, showHeight);
            }
        }

        @Override
        protected GifDrawable doInBackground(Void... params) {
            GifDrawable gifDrawable = null;
            // Any exception or OutOfMemoryError is swallowed and null is returned; only a
            // GifIOException whose message equals GIF_ERROR_LOG sets isError.
            try {
                if (picInfo == null) {
                    return null;
                }

                Uri pictureUri = loadPicture(picInfo);
                gifDrawable = new GifDrawable(pictureUri.getPath(), INIT_SIZE);
            } catch (GifIOException e) {
                if (TextUtils.equals(GIF_ERROR_LOG, e.getMessage())) {
                    isError = true;
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return gifDrawable;
        }

        @Override
        protected void onPostExecute(GifDrawable gifDrawable) {
            super.onPostExecute(gifDrawable);

            try {
                // Hides the progress bar whatever the result, before choosing what to show.
                roundProgressBar.setVisibility(GONE);
                if (gifDrawable == null) {
                    // For the GIF_ERROR_LOG failure the image is cleared and the callback gets the
                    // pictures and comment; other failures show the error drawable.
                    if (isError) {
                        weiboGifView.setImageDrawable(null);
                        if (pictureCallBack != null) {
                            pictureCallBack.callBack(picInfos, jsonComment);
                        }
                    } else {
                        weiboGifView.setImageDrawable(imageError);
                    }
                    return;
                } else {
                    // Recorded before display so a later reset or detach can recycle it.
                    lastDrawable = gifDrawable;
                    weiboGifView.setImageDrawable(gifDrawable);
                    gifDrawable.executeStart();
                    // A GIF that arrives while the list is still scrolling starts and is paused at
                    // once.
                    if (mPaused) {
                        gifDrawable.pause();
                    }
                }
            } catch (Exception e) {
                // If showing or starting the GIF throws, the drawable is recycled and the error
                // image shown instead.
                if (gifDrawable != null) {
                    gifDrawable.recycle();
                }
                weiboGifView.setImageDrawable(imageError);
            }
        }
    }

    private Uri loadPicture(PicInfo picInfo) {
        Uri uri = null;

        // 先缓存大图
        String path = null;
        // Only the original-size URL is fetched; an empty URL or an empty cache path gives null.
        String url = picInfo.getOriginalUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                path = loadLargeImage(url);
                if (TextUtils.isEmpty(path)) {
                    return null;
                } else {
                    uri = Uri.parse("file://" + path);
                    return uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String loadLargeImage(String url) {
        String cachePath = null;
        try {
            // Blocks until the image loader has the file, so this must run off the main thread, as
            // doInBackground does.
            File file = ImageLoader.with(getContext())
                    .url(url)
                    .loadFileSync();
            if (roundProgressBar != null && roundProgressBar.getVisibility() == View.VISIBLE) {
                // This runs off the main thread, so the bar is changed on the main thread.
                roundProgressBar.post(() -> {
                    roundProgressBar.setProgress(100);
                    roundProgressBar.setVisibility(View.GONE);
                });
            }
            // The returned path is what loadPicture turns into a file Uri for the GIF decoder.
            cachePath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachePath;
    }

    private void releaseGifDrawable() {
        try {
            // Clearing the field after recycling keeps a second call from recycling the same
            // drawable again.
            if (lastDrawable != null) {
                lastDrawable.recycle();
                lastDrawable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging pause playback; any other state, such as idle, resumes it
        // or starts the pending download.
        switch(scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                showPause();
                break;
            case SCROLL_STATE_FLING:
                showPause();
                break;
            default:
                showRestart();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    public void showPause() {
        // Recorded even when no GIF is shown, so a download finishing later pauses too.
        mPaused = true;
        try {
            if (weiboGifView != null) {
                Drawable d = weiboGifView.getDrawable();
                // Only GifDrawable supports pause, so loading and error images are left alone.
                if (d != null && d instanceof GifDrawable) {
                    ((GifDrawable) d).setCallback(weiboGifView);
                    ((GifDrawable) d).pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRestart() {
        // Cleared first so that a task started below, or one still running, does not pause its GIF
        // when it arrives.
        mPaused = false;
        try {
            if (weiboGifView != null) {
                Drawable d = weiboGifView.getDrawable();
                if (d != null) {
                    // Here the view still holds a non-GIF drawable, such as the loading image set
                    // by updateLayout, so the PicInfo that the last update stored in the tag is
                    // downloaded now.
                    if (d instanceof GifDrawable) {
                        ((GifDrawable) d).setCallback(weiboGifView);
                        ((GifDrawable) d).start();
                    } else {
                        reset();
                        PicInfo picInfo = (PicInfo) weiboGifView.getTag();
                        downloadImageTask = new DownloadImageTask(picInfo);
                        ConcurrentManager.getInsance().execute(downloadImageTask);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reset() {
        // Cancelling the old task keeps a late result for an earlier PicInfo from replacing the
        // current picture.
        if (!(downloadImageTask == null) && !(downloadImageTask.isCancelled())) {
            downloadImageTask.cancel(true);
        }

        releaseGifDrawable();
        // Shrinks the box to the super-small square and shows the loading image until the new
        // task's onPreExecute sets the real size.
        updateLayout(SUPER_SMALL_BMP_WIDTH, SUPER_SMALL_BMP_WIDTH);
    }

    private void updateLayout(int width, int height) {
        if (weiboGifView != null) {
            ViewGroup.LayoutParams lp = weiboGifView.getLayoutParams();
            // Existing params are changed in place; new ones are created only when the view has
            // none.
            if (lp != null) {
                lp.width = width;
                lp.height = height;
            } else {
                weiboGifView.setLayoutParams(new LayoutParams(width, height));
            }

            weiboGifView.setImageDrawable(imageLoading);
        }
    }

    @Override
    public void setIsPlace(boolean place) {}

    @Override
    public void setPictureCallBack(CommentPictureManager.PictureCallBack pictureCallBack) {
        this.pictureCallBack = pictureCallBack;
    }

    @Override
    public void update(List<PicInfo> picInfo, boolean isPlace) {
        // Delegates with no comment attached, so a callback gets null for the comment.
        update(picInfo, null, isPlace);
    }

    @Override
    public void update(List<PicInfo> picInfos, JsonComment comment, boolean isPlace) {
        // A null list leaves the view and its stored data unchanged; an empty list stores the list
        // but shows nothing new.
        if (picInfos == null) return;

        this.picInfos = picInfos;
        this.jsonComment = comment;
        PicInfo picInfo = picInfos.isEmpty() ? null : picInfos.get(0);
        if (picInfo == null) return;

        // Network and density are read again on each update, so sizes follow the current
        // connection.
        isOptimal = NetUtils.isCachedWifi(Utils.getContext());
        isXXHighDpi = com.sina.wbsupergroup.sdk.utils.Utils.isXXHighDpi(Utils.getContext());

        // The tag is what showRestart downloads when scrolling stops, so it must always hold the
        // latest picture.
        weiboGifView.setTag(picInfo);
        //滑动时候，处理暂停状态
        if (!mPaused) {
            reset();
            downloadImageTask = new DownloadImageTask(picInfo);
            ConcurrentManager.getInsance().execute(downloadImageTask);
        } else {
            // While paused the view is only sized and shows the loading image; showRestart later
            // finds that non-GIF drawable and downloads the tagged picture.
            handlePicSize(picInfo);
            updateLayout(showWidth, showHeight);
        }
    }
}
