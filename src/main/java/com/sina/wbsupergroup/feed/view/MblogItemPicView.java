/*
 * Shows a status's pictures either as one picture, sized by its aspect ratio and pixel size, or as
 * a grid of equal squares that uses two columns for exactly four pictures and three otherwise.
 * update() records the network and density state and passes the picture list to showPicViews.
 * showPicViews builds Picture entries, picks a URL type for each and works out the display size;
 * when the list has changed it resets the per-slot arrays and starts a PictureLoadHelper. The
 * helper reports back through onPictureResult, onPictureFailed and onPictureDefault, which fill
 * the slot arrays and invalidate the matching cell. onMeasure, onDraw, invalidateWarper and
 * clickIndex all depend on the square sizes computed in initPicParam, and onTouchEvent turns a tap
 * into a gallery launch.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.FeedScrollListener;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentPicView;
import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper.Picture;
import com.sina.wbsupergroup.feed.utils.OldPicLoadHelper;
import com.sina.wbsupergroup.feed.utils.PictureLoadHelper;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.BitmapHelper;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.widget.rounded.RoundedCornersUtils;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives picture-loading callbacks as the listener passed to the helper. Every slot array, size
 * and rect is shared by the measure, draw and touch paths, so all of them must be refreshed
 * together when the picture list or the width changes.
 */
public class MblogItemPicView extends BaseMblogItemPicView implements PictureLoadHelper.OnPictureResultListener,
        RecyclerInterface {

    /**
     * A single picture whose width and height are both at most this many pixels counts as small
     * and is shown at the minimum size.
     */
    private static final int SUPPER_SMALL_SIZE_LIMIT = 192;
    /**
     * First cap on the incoming list. The count left after it decides between single and grid
     * layout, and it sets the length of mPics and mPicsIsFlag.
     */
    private final int MAX_SHOW_PICTURE_COUNT = 18;
    /**
     * Second cap, applied to what is actually shown; it also bounds mShowPicSize.
     */
    private final int MAX_RECOMMEND_FEED_SHOW_PICTURE_COUNT = 9;

    /**
     * One entry per index. An entry holds a rounded Bitmap once loaded, a placeholder Drawable
     * (imageLoading, squareLoaddrawable or imageError) before or after a failure, or null before
     * any callback.
     */
    protected Object[] mPics;
    /**
     * Holds the PIC_FLAG_* value for each loaded slot. onDraw reads it to choose the gif or cut
     * badge.
     */
    protected byte[] mPicsIsFlag;
    /**
     * Portrait and landscape single-picture sizes. Both are derived from BMP_WIDTH and mOmega in
     * initPicParam, so they go stale until that method runs again.
     */
    protected int VERTICAL_HEIGHT;
    protected int VERTICAL_WIDTH;
    protected int HORIZONTAL_HEIGHT;
    protected int HORIZONTAL_WIDTH;

    protected List<Picture> mPicPaths;

    /**
     * These rects are reused as scratch space by onDraw so drawing does not allocate them;
     * initPicParam empties them.
     */
    protected Rect rectFromImage;
    protected Rect rect;
    protected Rect dst;

    protected Drawable flag_cut;
    protected Drawable flag_gif;
    protected Drawable flag_largeImage;
    protected Drawable flagVPlus;

    /**
     * After initStandardWidth this equals two squares plus one gap, not the full view width.
     */
    protected int BMP_WIDTH;
    protected int BMP_MINWIDTH;
    protected int BMP_MINHEIGHT;
    protected int BMP_MAXWIDTH;
    protected int BMP_MAXHEIGHT;

    /**
     * Zero or less means initPicParam falls back to the cached screen size.
     */
    protected int viewWidth = 0;

    /** 带shape的gif专用 */
    protected int VIDEO_GIF_16_9_WIDTH;
    protected int VIDEO_GIF_16_9_HEIGHT;
    protected int VIDEO_GIF_3_4_WIDTH;
    protected int VIDEO_GIF_3_4_HEIGHT;

    protected int SQUARE_PIC_SIZE;// 方图宽度
    protected int SQUARE_PIC_SPACE;// 方图之间的间隔
    protected Rect SQUARE_DST_RECT;//wh都等于SQUARE_PIC_SIZE
    /**
     * Set when a single picture has no positive width or height. onDraw then uses an aspect of 1
     * instead of the bmiddle dimensions.
     */
    protected boolean mDataNoSize;

    protected boolean isXXHighDpi = false;//用于判断手机像素超高清
    /**
     * Short-to-long side ratio used for the landscape, portrait and minimum sizes; it is also
     * handed to the loader.
     */
    protected float mOmega = 0.75f;
    protected float mLambda = 4.0f / 3.0f;

    //flag信息
    protected byte PIC_FLAG_NORMAL = 0;
    protected byte PIC_FLAG_GIF = 1;
    protected byte PIC_FLAG_CUT = 2;
    protected byte PIC_FLAG_MULTI_PICTURE_COUNT = 3;

    /**
     * Describes the current list for the loader; it is replaced whenever isPicDiff reports a
     * change.
     */
    protected PictureLoadHelper.MblogItemPicData mMblogItemPicData;

    /**
     * Filled in by the loader. onDraw reads its width and height to get the single picture's
     * aspect.
     */
    protected PictureLoadHelper.OriginalData mOriginalData;

    private Drawable squareLoaddrawable;
    private Drawable imageLoading;
    private Drawable imageError;

    protected boolean executeTask = true;

    protected Paint mCornerCuePaint;

    private int BMP_SINGLEMODE_HEIGHT;
    private int BMP_SINGLEMODE_WIDTH;

    protected Status mblog;
    protected PicInfo picInfo;
    /**
     * Total count reported by the status, falling back to the list size. It can exceed what is
     * shown, and it drives the corner cue and the "+N" overlay.
     */
    private int mAllPicSize;
    private int mShowPicSize;

    private float sScale;
    /**
     * Drawn size of the single picture, set in showPicViews and read by onMeasure and onDraw.
     */
    protected int showWidth;
    protected int showHeight;

    private Rect singlePicCueBgRect;
    private Drawable singlePicCueBgDrawable;

    private boolean mIsFromFeed = false;

    private Theme mTheme;
    protected boolean singlePicMode = false;
    protected Paint paint = new Paint();

    /** 图片加载类 */
    private PictureLoadHelper mPictureHelper;
    protected boolean isWifi;
    /**
     * Position of the last claimed ACTION_DOWN. ACTION_UP compares against it and click() uses it.
     */
    private float downEventX = 0;
    private float downEventY = 0;
    private FeedScrollListener mScrollListener;

    /**
     * Both constructors run init while viewWidth is still 0, so the first dimensions come from the
     * screen size.
     */
    public MblogItemPicView(Context context) {
        super(context);
        init(context);
    }

    public MblogItemPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Maps a point to a picture index. Rows are 3 cells apart when there are more than 4 pictures,
     * otherwise 2. With SQUARE_PIC_SIZE 318 and spacing 9 the stride is 327; for 6 pictures, x=400
     * and y=340 give r=1 and c=1, so the index is 3+1=4.
     */
    private int clickIndex(float x, float y, int pictureCount) {
        int nPic = 0;
        if (pictureCount == 1) {
            nPic = 0;
        } else if (singlePicMode) {
            nPic = 0;
        } else {
            // 图的边长加图之间的间距,x,y是相对于左上角的坐标.
            int square_width = SQUARE_PIC_SIZE + SQUARE_PIC_SPACE;
            int r = (int) (y / square_width);
            if (pictureCount > 4) {
                nPic = r * 3;
            } else {
                nPic = r * 2;
            }
            int c = (int) (x / square_width);
            nPic += c;
        }

        // A point on an empty cell gives -1. With 5 pictures, a tap on row 1, column 2 yields
        // 3+2=5, which is not below 5.
        if (nPic >= pictureCount) {
            return -1;
        } else {
            return nPic;
        }
    }

    private boolean cacheCheck(String url) {
        return false;
    }

    /**
     * Derives every layout size from one width. Example: a 1080 px wide screen at 3x density gives
     * 1080-2*54=972. With a 9 px margin the square is (972-18)/3=318, BMP_WIDTH is 318*2+9=645,
     * landscape is 645x483 and portrait is 483x645.
     */
    private void initPicParam() {

        SQUARE_PIC_SPACE = getContext().getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin);

        int width = viewWidth;
        // Uses the shorter screen side, so the sizes do not depend on orientation.
        if (width <= 0) {
            int screenWidth = DeviceInfo.getCacheScreenWidth();
            int screenHight = DeviceInfo.getCacheScreenHeight();
            if (screenWidth < screenHight) {
                width = screenWidth - SizeExtKt.getDp2px(18) * 2;
            } else {
                width = screenHight - SizeExtKt.getDp2px(18) * 2;
            }
        }

        BMP_WIDTH = width;
        // Three squares and two gaps fill the width, and integer division drops any remainder
        // pixels.
        SQUARE_PIC_SIZE = (BMP_WIDTH - SQUARE_PIC_SPACE * 2) / 3;

        // Must run after SQUARE_PIC_SIZE is known and before the sizes below, which all read
        // BMP_WIDTH. Subclasses override it to change the unit width.
        initStandardWidth();

        HORIZONTAL_WIDTH = BMP_WIDTH;
        HORIZONTAL_HEIGHT = (int) (BMP_WIDTH * mOmega);

        VERTICAL_HEIGHT = BMP_WIDTH;
        VERTICAL_WIDTH = (int) (BMP_WIDTH * mOmega);

        // setViewWidth runs this method again, so existing rects are cleared and reused rather
        // than replaced.
        if (rectFromImage == null) {
            rectFromImage = new Rect();
        } else {
            rectFromImage.setEmpty();
        }

        if (rect == null) {
            rect = new Rect();
        } else {
            rect.setEmpty();
        }

        if (dst == null) {
            dst = new Rect();
        } else {
            dst.setEmpty();
        }
        // In the example above the maximum is 645 and the minimum is (int)(645*0.75)=483.
        BMP_MAXHEIGHT = BMP_MAXWIDTH = BMP_WIDTH;
        BMP_MINHEIGHT = BMP_MINWIDTH = (int) (BMP_WIDTH * mOmega);

        // The 16:9 gif size starts from the full width rather than BMP_WIDTH, giving 972x546 in
        // the example. The 3:4 size below is 645x860.
        VIDEO_GIF_16_9_WIDTH = width;
        VIDEO_GIF_16_9_HEIGHT = (int) (width * 9f / 16f); // 宽16高9

        VIDEO_GIF_3_4_WIDTH = SQUARE_PIC_SIZE * 2 + SQUARE_PIC_SPACE;
        VIDEO_GIF_3_4_HEIGHT = (int) (VIDEO_GIF_3_4_WIDTH * 4f / 3f); // 宽3高4

        // initSkin uses this rect as the bounds of squareLoaddrawable, so it has to be set before
        // initSkin runs.
        if (SQUARE_DST_RECT == null) {
            SQUARE_DST_RECT = new Rect(0, 0, SQUARE_PIC_SIZE, SQUARE_PIC_SIZE);
        } else {
            SQUARE_DST_RECT.set(0, 0, SQUARE_PIC_SIZE, SQUARE_PIC_SIZE);
        }

        if (singlePicCueBgRect == null) {
            singlePicCueBgRect = new Rect(0, 0, Utils.dipToPX(getContext(), 28),
                    Utils.dipToPX(getContext(), 18));
        } else {
            singlePicCueBgRect.set(0, 0, Utils.dipToPX(getContext(), 28),
                    Utils.dipToPX(getContext(), 18));
        }

        // Single-picture mode always uses a fixed 197dp square.
        BMP_SINGLEMODE_WIDTH = BMP_SINGLEMODE_HEIGHT = Utils.dipToPX(getContext(), 197);

        if (mCornerCuePaint == null) {
            mCornerCuePaint = new Paint();
        }
    }

    /**
     * 初始化子类标准宽度（单位）
     */
    protected void initStandardWidth() {
        // Default unit width of two squares plus one gap.
        BMP_WIDTH = SQUARE_PIC_SIZE * 2 + SQUARE_PIC_SPACE;
    }

    /**
     * 调用invalidate(left, top, right, bottom)
     *
     * @param nPic
     */
    private void invalidateWarper(int nPic, boolean singleMode) {
        if (singleMode) {
            invalidate();
        } else {
            int row = 0;
            int col = 0;
            if (mPicPaths.size() != 4) {
                row = nPic / 3;
                col = nPic % 3;
            } else {
                row = nPic / 2;
                col = nPic % 2;
            }

            int top = row * SQUARE_PIC_SIZE + row * SQUARE_PIC_SPACE;
            int left = col * SQUARE_PIC_SIZE + col * SQUARE_PIC_SPACE;

            invalidate(left, top, left + SQUARE_PIC_SIZE, top + SQUARE_PIC_SIZE);
        }
    }

    /**
     * The order matters: the theme must exist before initSkin, and initPicParam must run first
     * because initSkin bounds drawables with SQUARE_DST_RECT and singlePicCueBgRect.
     */
    protected void init(Context context) {
        /* 皮肤开始 */
        mTheme = Theme.getInstance(com.sina.weibo.wcfc.utils.Utils.getContext());
        /* 皮肤结束 */
        if (sScale == 0) {
            // Converts dpi to a scale factor, so 480 dpi gives 3.0. It is computed only while
            // still zero.
            sScale = getResources().getDisplayMetrics().densityDpi / 160f;
        }

        initPicParam();

        if (imageLoading == null) {
            initSkin();
        }
    }

    /**
     * 皮肤
     */
    @Override
    public void initSkin() {
        if (squareLoaddrawable == null) {
            squareLoaddrawable = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_loading);
        }
        squareLoaddrawable.setBounds(SQUARE_DST_RECT);
        if (singlePicCueBgDrawable == null) {
            singlePicCueBgDrawable = mTheme
                    .getDrawableFromIdentifier(R.drawable.feed_pic_single_mode_cue_bg_drawable);
        }
        singlePicCueBgDrawable.setBounds(singlePicCueBgRect);
        if (imageLoading == null) {
            imageLoading = mTheme.getDrawableFromIdentifier(R.drawable.default_graph);
        }
        if (imageError == null) {
            imageError = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_failure);
        }
        if (flag_cut == null) {
            flag_cut = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_thumbnail);
        }
        flag_cut.setBounds(0, 0, flag_cut.getIntrinsicWidth(), flag_cut.getIntrinsicHeight());
        if (flag_gif == null) {
            flag_gif = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_gif);
        }
        flag_gif.setBounds(0, 0, flag_gif.getIntrinsicWidth(), flag_gif.getIntrinsicHeight());

        if (flag_largeImage == null) {
            flag_largeImage = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_longimage);
        }
        flag_largeImage.setBounds(0, 0, flag_largeImage.getIntrinsicWidth(), flag_largeImage.getIntrinsicHeight());
    }

    /**
     * True only for a Status that has no id but does have a local mblog id. showPicViews skips the
     * offline URL choice for such a status.
     */
    protected boolean isPlace(Object item) {
        if (item instanceof Status) {
            Status status = (Status) item;
            String id = status.getId();
            String localMblogId = status.getLocalMblogId();
            return TextUtils.isEmpty(id) && !TextUtils.isEmpty(localMblogId);
        }
        return false;
    }

    /**
     * Gates the corner flag on the single picture; subclasses can override it.
     */
    public boolean getIsShowFlag() {
        return true;
    }

    /**
     * 给大图加号
     *
     * @param index
     * @return
     */
    protected boolean isShowVFlag(int index) {
        if (!CollectionUtil.isEmpty(mPicPaths) && index < mPicPaths.size() && mPicPaths.get(index) != null) {
            Picture picture = mPicPaths.get(index);
            if (picture != null && picture.getPicInfo() != null) {
                return !TextUtils.isEmpty(picture.getPicInfo().getBlurUrl());
            }
        }
        return false;
    }

    /**
     * @param picInfoList 图片列表
     */
    protected void showPicViews(List<PicInfo> picInfoList) {
        //判断服务器返回的pic数量是否大于最大显示数量
        picInfoList = sublistPicInfos(picInfoList, MAX_SHOW_PICTURE_COUNT);
        if (picInfoList == null) {
            return;
        }

        int picinfoCount = picInfoList.size();
        if (mblog != null) {
            mAllPicSize = mblog.getPic_num();
        } else {
            mAllPicSize = picInfoList.size();
        }

        //多张图最多显示9张
        picInfoList = sublistPicInfos(picInfoList, MAX_RECOMMEND_FEED_SHOW_PICTURE_COUNT);

        // Only the first 9 infos become Picture entries, so mPicPaths is never longer than mPics.
        mShowPicSize = picInfoList.size();
        List<Picture> pictures = new ArrayList<>();

        boolean isMulti = true;
        boolean isSmall = false;
        int regionWidth;
        int regionHeight;
        // Single layout is used for exactly one picture, or when single mode forces it, in which
        // case only the first info is used.
        if (picinfoCount == 1 || singlePicMode) {
            isMulti = false;
            int width = 0;
            int height = 0;
            // 单图
            picInfo = picInfoList.get(0);
            Picture bmp = new Picture();
            bmp.setPicInfo(picInfo);
            if (mblog != null) {
                bmp.setLocalMblogId(mblog.getLocalMblogId());
            }
            // Remote pictures take the dimensions of the size variant the URL choice below is
            // expected to load. Local files use their own dimensions, with width and height
            // swapped for rotation codes 1 and 3.
            if (TextUtils.isEmpty(picInfo.getLocalPath())) {
                if (isWifi) {
                    if (isXXHighDpi && picInfo.getLarge() != PicInfoSize.NULL) {
                        // use large url
                        width = picInfo.getLargeWidth();
                        height = picInfo.getLargeHeight();
                    } else {
                        width = picInfo.getMiddlePlusWidth();
                        height = picInfo.getMiddlePlusHeight();
                    }
                } else {
                    if (isXXHighDpi && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                        width = picInfo.getMiddlePlusWidth();
                        height = picInfo.getMiddlePlusHeight();
                    } else {
                        width = picInfo.getBmiddleWidth();
                        height = picInfo.getBmiddleHeight();
                    }
                }
            } else {
                // 本地返回的信息

                int rotate = BitmapHelper.getImageRotatation(picInfo.getLocalPath());
                if (rotate == 1 || rotate == 3) {
                    height = picInfo.getLocalWidth();
                    width = picInfo.getLocalHeight();
                } else {
                    width = picInfo.getLocalWidth();
                    height = picInfo.getLocalHeight();
                }
            }

            // The URL type selects which PicInfoSize the Picture uses, matching the getPicInfoSize
            // numbers below. A blur variant takes precedence over everything else. On wifi,
            // high-density screens get type 3 when a large variant exists and type 5 otherwise.
            if (picInfo.getBlur() != PicInfoSize.NULL) {
                bmp.setUrlType(6);
            } else if (isWifi) {
                if (isXXHighDpi && picInfo.getLarge() != PicInfoSize.NULL) {
                    bmp.setUrlType(3);
                } else {
                    bmp.setUrlType(5);
                }
            } else {
                // With a connection but not on wifi, high-density screens get type 5 only when
                // middleplus exists; everything else gets type 2.
                if (NetUtils.isNetConnected(getContext())) {
                    if (isXXHighDpi && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                        bmp.setUrlType(5);
                    } else {
                        bmp.setUrlType(2);
                    }
                } else if (!isPlace(mblog)) {
                    if (isXXHighDpi) {
                        bmp.setUrlType(5);
                        if (!TextUtils.isEmpty(bmp.getPicInfoSize(5).getUrl())
                                && !TextUtils.isEmpty(bmp.getPicInfoSize(2)
                                .getUrl())) {
                            if (cacheCheck(bmp.getPicInfoSize(5).getUrl())) {
                                bmp.setUrlType(5);
                            } else if (cacheCheck(bmp.getPicInfoSize(2)
                                    .getUrl())) {
                                bmp.setUrlType(2);
                            }
                        }
                    } else {
                        bmp.setUrlType(2);
                        if (!TextUtils.isEmpty(bmp.getPicInfoSize(
                                2).getUrl())
                                && !TextUtils.isEmpty(bmp.getPicInfoSize(
                                1).getUrl())) {
                            if (cacheCheck(bmp.getPicInfoSize(2)
                                    .getUrl())) {
                                bmp.setUrlType(2);
                            } else if (cacheCheck(bmp.getPicInfoSize(
                                    1).getUrl())) {
                                bmp.setUrlType(1);
                            }
                        }
                    }
                }
            }

            pictures.add(bmp);

            // Size cascade. Example: 2000x1000 has aspect 2 and becomes 645x483, while 150x150 is
            // at most 192 on both sides, so it becomes 483x483 and is marked small. Missing sizes
            // fall back to 645x645.
            if (singlePicMode) {
                showWidth = BMP_SINGLEMODE_WIDTH;
                showHeight = BMP_SINGLEMODE_HEIGHT;
            } else if (picInfo.isKeepSize()) {
                // keep微博图片大小单位=
                showWidth = BMP_MINWIDTH;
                showHeight = BMP_MINHEIGHT;
            } else if (width > 0 && height > 0) {
                // 根据图片大小显示图片显示尺寸
                mDataNoSize = false;
                if (width <= SUPPER_SMALL_SIZE_LIMIT && height <= SUPPER_SMALL_SIZE_LIMIT) {
                    showWidth = BMP_MINWIDTH;
                    showHeight = BMP_MINHEIGHT;
                    isSmall = true;
                } else {
                    float scale = 1.0f * width / height;
                    if (scale > 1) {
                        showWidth = HORIZONTAL_WIDTH;
                        showHeight = HORIZONTAL_HEIGHT;
                    } else if (scale < 1) {
                        showWidth = VERTICAL_WIDTH;
                        showHeight = VERTICAL_HEIGHT;
                    } else {
                        showWidth = BMP_WIDTH;
                        showHeight = BMP_WIDTH;
                    }
                }
            } else {
                mDataNoSize = true;
                showWidth = BMP_MAXWIDTH;
                showHeight = BMP_MAXHEIGHT;
            }

            // Gifs get a fixed box unless they are long gifs, in single mode, or inside
            // CommentPicView. The 16:9 box is used when Utils.isNewVideoCardRatio accepts the
            // info, and the 3:4 box otherwise.
            if (!(this instanceof CommentPicView) && !singlePicMode) {
                // gif
                if (isGif(picInfo) && !PictureLoadHelper.isLongGif(bmp)) {
                    // gif 图片固定尺寸
                    if (Utils.isNewVideoCardRatio(picInfo)) {
                        showWidth = VIDEO_GIF_16_9_WIDTH;
                        showHeight = VIDEO_GIF_16_9_HEIGHT;
                    } else {
                        showWidth = VIDEO_GIF_3_4_WIDTH;
                        showHeight = VIDEO_GIF_3_4_HEIGHT;
                    }
                }
            }
            regionWidth = showWidth;
            regionHeight = showHeight;
        } else {

            // Grid cells use smaller variants: on wifi type 5 only for high density with
            // middleplus, otherwise 2. With a connection but not on wifi the types are 2 and 1.
            for (PicInfo picInfo : picInfoList) {
                Picture bmp = new Picture();
                bmp.setPicInfo(picInfo);

                if (picInfo.getBlur() != PicInfoSize.NULL) {
                    bmp.setUrlType(6);
                } else if (isWifi) {
                    if (isXXHighDpi && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                        bmp.setUrlType(5);
                    } else {
                        bmp.setUrlType(2);
                    }
                } else {
                    if (NetUtils.isNetConnected(getContext())) {
                        if (isXXHighDpi) {
                            bmp.setUrlType(2);
                        } else {
                            bmp.setUrlType(1);
                        }
                    } else if (!isPlace(mblog)) {
                        if (isXXHighDpi) {
                            bmp.setUrlType(5);
                            if (!TextUtils.isEmpty(bmp.getPicInfoSize(5).getUrl())
                                    && !TextUtils.isEmpty(bmp.getPicInfoSize(2)
                                    .getUrl())) {
                                if (cacheCheck(bmp.getPicInfoSize(5).getUrl())) {
                                    bmp.setUrlType(5);
                                } else if (cacheCheck(bmp.getPicInfoSize(2)
                                        .getUrl())) {
                                    bmp.setUrlType(2);
                                }
                            }
                        } else {
                            bmp.setUrlType(2);
                            if (!TextUtils.isEmpty(bmp.getPicInfoSize(2)
                                    .getUrl())
                                    && !TextUtils.isEmpty(bmp.getPicInfoSize(
                                    1).getUrl())) {
                                if (cacheCheck(bmp.getPicInfoSize(2)
                                        .getUrl())) {
                                    bmp.setUrlType(2);
                                } else if (cacheCheck(bmp.getPicInfoSize(
                                        1).getUrl())) {
                                    bmp.setUrlType(1);
                                }
                            }
                        }
                    }
                }
                pictures.add(bmp);
            }

            // Every grid cell is one square, and this is the region the loader fits pictures into.
            regionWidth = SQUARE_PIC_SIZE;
            regionHeight = SQUARE_PIC_SIZE;
        }

        // The count or the show size may have changed, so the view is measured again either way.
        requestLayout();

        // The first call has mPicPaths null, which isPicDiff treats as changed. A new list resets
        // every slot and starts a fresh async load.
        if (isPicDiff(mPicPaths, pictures)) {
            // Clears the old slots so the old array stops referencing previous bitmaps before it
            // is replaced.
            if (this.mPics != null) {
                for (int i = 0; i < mPics.length; i++) {
                    mPics[i] = null;
                }
            }
            this.mPics = new Object[picinfoCount];
            mPicsIsFlag = new byte[picinfoCount];
            this.mPicPaths = pictures;

            mOriginalData = new PictureLoadHelper.OriginalData();
            mMblogItemPicData = new PictureLoadHelper.MblogItemPicData();
            mMblogItemPicData.isMulti = isMulti;
            // picInfo is assigned only in the single branch, and isMulti is false only there, so
            // this read never sees a stale multi-picture value.
            mMblogItemPicData.isKeep = !isMulti && picInfo.isKeepSize();
            mMblogItemPicData.mPics = pictures;
            mMblogItemPicData.lambda = mLambda;
            mMblogItemPicData.omega = mOmega;
            mMblogItemPicData.regionHeight = regionHeight;
            mMblogItemPicData.regionWidth = regionWidth;
            mMblogItemPicData.isSmall = isSmall;

            // The helper is created once and rebound afterwards. The scroll listener is set before
            // setPicturesAsync starts loading.
            if (mPictureHelper == null) {
                mPictureHelper = new OldPicLoadHelper(mMblogItemPicData, mOriginalData, this);
            } else {
                mPictureHelper.setPicInfo(mMblogItemPicData, mOriginalData, this);
            }
            mPictureHelper.setFeedScrollListener(mScrollListener);
            mPictureHelper.setPicturesAsync();
        } else {
            // Same list as before: slots that still hold null or a placeholder are reloaded, and
            // bitmaps that already loaded are kept.
            for (int i = 0; i < mPicPaths.size(); i++) {
                if (mPics[i] == null || mPics[i] == imageLoading || mPics[i] == squareLoaddrawable
                        || mPics[i] == imageError) {
                    mPictureHelper.setPicture(i, mPicPaths.get(i));
                }
            }
        }
    }

    /**
     * 是否显示数量 由子类控制
     *
     * @param picInfoList
     * @param size
     * @return
     */
    protected List<PicInfo> sublistPicInfos(List<PicInfo> picInfoList, int size) {
        if (picInfoList == null) {
            return null;
        }

        if (picInfoList.size() > size) {
            return picInfoList.subList(0, size);
        } else {
            return picInfoList;
        }
    }

    /**
     * 图片是否是gif
     *
     * @param picInfo
     * @return
     */
    public static boolean isGif(PicInfo picInfo) {
        boolean localPath = !TextUtils.isEmpty(picInfo.getLocalPath())
                && Utils.isEndWithGif(picInfo.getLocalPath());
        boolean url = !TextUtils.isEmpty(picInfo.getOriginalUrl())
                && Utils.isEndWithGif(picInfo.getOriginalUrl());
        return localPath || url;
    }

    /**
     * 图片是否是gif
     *
     * @param picture
     * @return
     */
    public static boolean isGif(Picture picture) {
        boolean localPath = !TextUtils.isEmpty(picture.getLocalPath())
                && Utils.isEndWithGif(picture.getLocalPath());
        boolean path = !TextUtils.isEmpty(picture.getPath())
                && Utils.isEndWithGif(picture.getPath());
        return localPath || path;
    }

    @Override
    public void release() {
    }

    /**
     * Draws the total-count badge at the bottom-right of the show area. Only the single-mode
     * branch of onDraw calls it, and it returns early when the total is 1.
     */
    protected void drawCornerCue(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        //如果只有1张图片，则不需要展示角标
        if (mAllPicSize == 1) {
            return;
        }

        if (singlePicCueBgDrawable == null) {
            return;
        }

        // 角标文字大小.
        float fontSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11f,
                getContext().getResources().getDisplayMetrics());

        mCornerCuePaint.reset();
        mCornerCuePaint.setTextSize(fontSize);
        // The badge text is the formatted total count, not the shown count.
        final String text = String.format(
                getResources().getString(R.string.feed_mblog_pic_single_mode_cue),
                mAllPicSize);

        Rect textBounds = new Rect();
        mCornerCuePaint.getTextBounds(text, 0, text.length(), textBounds);

        // The offsets use the intrinsic size, so the background's right and bottom edges meet the
        // show area's corner.
        int cueBgWidth = singlePicCueBgDrawable.getIntrinsicWidth();
        int cueBgHeight = singlePicCueBgDrawable.getIntrinsicHeight();

        // 微调 x,y 的位置
        int offsetCueBgX = showWidth - cueBgWidth;
        int offsetCueBgY = showHeight - cueBgHeight;

        // Text is centred horizontally on the background. The baseline is derived from the text
        // bounds and the font metrics so that the glyphs sit vertically centred.
        int offsetTextX = cueBgWidth / 2;
        //垂直居中计算
        int offsetTextY = cueBgHeight - (((int) ((textBounds.height() - (mCornerCuePaint.descent() -
                mCornerCuePaint.ascent())) / 2 + mCornerCuePaint.getFontMetrics().bottom))) - (cueBgHeight
                - textBounds.height()) / 2;

        canvas.translate(offsetCueBgX, offsetCueBgY);
        singlePicCueBgDrawable.draw(canvas);

        // 绘制角标文字
        mCornerCuePaint.reset();
        mCornerCuePaint.setTextSize(fontSize);
        mCornerCuePaint.setColor(Color.WHITE);
        mCornerCuePaint.setAntiAlias(true);
        mCornerCuePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, offsetTextX, offsetTextY, mCornerCuePaint);

        // 移动到开始绘制的位置，方便后续绘图
        canvas.translate(-offsetCueBgX, -offsetCueBgY);
    }

    /**
     * Indexes outside the flag array are ignored. Gif takes precedence over cut, and anything else
     * is normal.
     */
    private void setResultBitmap(Picture picture, byte[] picsIsFlag, int index) {
        if (index < 0 || index >= picsIsFlag.length) {
            return;
        }

        if (isGif(picture)) {
            picsIsFlag[index] = PIC_FLAG_GIF;
        } else if (picture.getCutType() == PicInfo.CutType.CUT) {
            picsIsFlag[index] = PIC_FLAG_CUT;
        } else {
            picsIsFlag[index] = PIC_FLAG_NORMAL;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPicPaths == null || mPicPaths.size() == 0 || mPics == null || mPics.length == 0
                || mPics[0] == null) {
            return;
        }

        int count = mPicPaths.size();
        if (count > 1 && !singlePicMode) {

            if (mPics == null) {
                return;
            }

            // Each cell is drawn at the origin after a translate, using the same 4-picture
            // 2-column rule as onMeasure and invalidateWarper, and is translated back at the end
            // of the iteration.
            for (int i = 0; i < count; i++) {

                int row = 0;
                int column = 0;
                if (count != 4) {
                    row = i / 3;
                    column = i % 3;
                } else {
                    row = i / 2;
                    column = i % 2;
                }

                int top = row * SQUARE_PIC_SIZE + row * SQUARE_PIC_SPACE;
                int left = column * SQUARE_PIC_SIZE + column * SQUARE_PIC_SPACE;

                Drawable flag = null;
                // Grid badges: gif unless it is a long gif, otherwise cut, otherwise none.
                if (mPicsIsFlag[i] == PIC_FLAG_GIF) {
                    flag = flag_gif;
                    if (PictureLoadHelper.isLongGif(mPicPaths.get(i))) {
                        flag = null;
                    }
                } else if (mPicsIsFlag[i] == PIC_FLAG_CUT) {
                    flag = flag_cut;
                }

                Object pic = mPics[i];
                canvas.translate(left, top);
                if (pic instanceof Bitmap) {
                    Bitmap draw = (Bitmap) pic;
                    int w = draw.getWidth();
                    int h = draw.getHeight();
                    rectFromImage.left = 0;
                    rectFromImage.top = 0;
                    rectFromImage.right = w;
                    rectFromImage.bottom = h;
                    if (!draw.isRecycled()) {
                        canvas.drawBitmap(draw, rectFromImage, SQUARE_DST_RECT, null);

                        //九宫格填充超出部分
                        if (count != 2 && count != 4) {
                            canvas.drawBitmap(draw, rectFromImage, SQUARE_DST_RECT, null);
                            // The ninth cell (index 8) gets a dark rounded overlay with "+" and
                            // the hidden count when the total exceeds 9. For example, pic_num 15
                            // with 9 shown draws "+6".
                            if (mAllPicSize > 9 && i == 8) {
                                paint.setColor(Color.parseColor("#4D000000"));
                                paint.setStyle(Paint.Style.FILL);
                                RectF rectF = new RectF(SQUARE_DST_RECT);
                                canvas.drawRoundRect(rectF, SizeUtils.dp2px(6), SizeUtils.dp2px(6), paint);
                                paint.setColor(Color.parseColor("#FFFFFF"));
                                paint.setTextSize(DeviceInfo.convertDpToPx(28));
                                String exceedPicCount = "" + (mAllPicSize - mShowPicSize);
                                String exceed = "+" + exceedPicCount;
                                canvas.drawText(exceed, (int) (1.0f * SQUARE_DST_RECT.right / 2.0f) - 40, (int) (1.0f * SQUARE_DST_RECT.bottom / 2.0f) + 30, paint);
                            }
                        }
                    }
                } else if (pic instanceof Drawable) {
                    ((Drawable) pic).draw(canvas);
                }

                // The badge goes in the cell's bottom-right corner, and the reverse translate
                // returns to the cell origin.
                if (flag != null) {
                    canvas.translate(SQUARE_PIC_SIZE - flag.getIntrinsicWidth(), SQUARE_PIC_SIZE - flag.getIntrinsicHeight());
                    flag.setBounds(0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight());
                    flag.draw(canvas);
                    canvas.translate(-SQUARE_PIC_SIZE + flag.getIntrinsicWidth(), -SQUARE_PIC_SIZE + flag.getIntrinsicHeight());
                }

                //给大图加号
                canvas.save();
                if (isShowVFlag(i)) {
                    canvas.translate(SQUARE_PIC_SIZE - getFlagVPlusDrawable().getBounds().width(), 0);
                    getFlagVPlusDrawable().draw(canvas);
                }
                canvas.restore();

                canvas.translate(-left, -top);
            }
        } else {
            Object pic = mPics[0];
            Drawable flag = null;
            // Single badge: cut or gif, as recorded by setResultBitmap.
            if (mPicsIsFlag[0] == PIC_FLAG_CUT) {
                flag = flag_cut;
            } else if (mPicsIsFlag[0] == PIC_FLAG_GIF) {
                flag = flag_gif;
            }

            dst.left = 0;
            dst.top = 0;
            dst.right = showWidth;
            dst.bottom = showHeight;
            if (pic instanceof Bitmap) {
                Bitmap draw = (Bitmap) pic;
                int w = draw.getWidth();
                int h = draw.getHeight();

                // The aspect ratio comes from the loader's original size when it has one,
                // otherwise from bmiddle, otherwise 1. Outside 1:3 to 3:1 an unflagged picture
                // shows the long-image badge; for example, 600x2400 gives 0.25. A gif taller than
                // 1:3 shows it too.
                float scale = 1f;
                if (mOriginalData.height == 0) {
                    if (!mDataNoSize) {
                        scale = picInfo.getBmiddleWidth() / (float) picInfo.getBmiddleHeight();
                    }
                } else {
                    scale = mOriginalData.width / (float) mOriginalData.height;
                }
                if (flag == null && (scale < 0.33333334f || scale > 3.0f)) {
                    flag = flag_largeImage;
                } else if (flag == flag_gif && scale < 0.33333334f) {
                    flag = flag_largeImage;
                }

                canvas.save();

                // Single mode centre-crops a square from the bitmap. For 800x600 the source rect
                // is 100..700 by 0..600, which is then scaled into the fixed square.
                if (singlePicMode) {
                    if (w > h) {
                        rect.left = (w - h) / 2;
                        rect.top = 0;
                        rect.right = (w + h) / 2;
                        rect.bottom = h;
                    } else {
                        rect.left = 0;
                        rect.top = (h - w) / 2;
                        rect.right = w;
                        rect.bottom = (w + h) / 2;
                    }
                    if (draw.isRecycled()) {
                        mPicPaths.get(0).getPath();
                        if (mblog != null) {
                            String id = mblog.id;
                        }
                    } else {

                        canvas.drawBitmap(draw, rect, dst, null);
                    }
                    // With one picture the badge goes in the bottom-right corner; with more, the
                    // count cue is drawn instead.
                    if (mAllPicSize == 1) {
                        if (flag != null && getIsShowFlag()) {
                            canvas.translate(dst.right - flag.getIntrinsicWidth(), dst.bottom
                                    - flag.getIntrinsicHeight());
                            flag.draw(canvas);
                        }
                    } else {
                        drawCornerCue(canvas);
                    }
                } else {

                    // Outside single mode the whole bitmap is scaled into the show size, so the
                    // aspect can change.
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = w;
                    rect.bottom = h;
                    canvas.drawBitmap(draw, rect, dst, null);
                    if (flag != null && getIsShowFlag()) {
                        canvas.translate(dst.right - flag.getIntrinsicWidth(), dst.bottom
                                - flag.getIntrinsicHeight());
                        flag.draw(canvas);
                    }
                }
                canvas.restore();

                //给大图加号
                if (isShowVFlag(0)) {
                    canvas.save();
                    canvas.translate(dst.right - getFlagVPlusDrawable().getBounds().width(), dst.top);
                    getFlagVPlusDrawable().draw(canvas);
                    canvas.restore();
                }
            } else {
                Drawable drawable = (Drawable) pic;
                // The error drawable is centred when it fits. For a 645x483 area and a 200x150
                // drawable, x=222 and y=166. When it is taller, it is scaled by height; when both
                // sides are larger, it is scaled by the smaller ratio.
                if (drawable == imageError) {
                    int drawableHeight = imageError.getIntrinsicHeight();
                    int drawableWidth = imageError.getIntrinsicWidth();

                    if ((showHeight >= drawableHeight) && (showWidth >= drawableWidth)) {
                        int y = (showHeight  - drawableHeight) >> 1;
                        int x = (showWidth - drawableWidth) >> 1;
                        canvas.translate(x, y);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        drawable.draw(canvas);
                        canvas.translate(-x, -y);
                    } else if ((showHeight < drawableHeight) && (showWidth >= drawableWidth)) {
                        float scale = 1.0f * showHeight / drawableHeight;
                        drawable.setBounds(0, 0, (int) (drawableWidth * scale), showHeight);
                        drawable.draw(canvas);
                    } else if ((showHeight < drawableHeight) && (showWidth < drawableWidth)) {
                        float scaleH = 1.0f * showHeight / drawableHeight;
                        float scaleW = 1.0f * showWidth / drawableWidth;
                        float scale = Math.min(scaleW, scaleH);
                        drawable.setBounds(0, 0, (int) (drawableWidth * scale), (int) (drawableHeight * scale));
                        drawable.draw(canvas);
                    }
                } else {
                    // Other placeholders are stretched over the whole show area.
                    drawable.setBounds(dst);
                    drawable.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mPicPaths == null || mPicPaths.size() == 0) {
            return;
        }
        int picCount = mPicPaths.size();
        int width = 0;
        int height = 0;
        // Sizes are always set EXACTLY, so the parent's constraints are overridden.
        if (picCount > 1 && !singlePicMode) {
            if (picCount != 4) {
                height = picCount / 3 + 1;
                width = picCount % 3;
                if (width == 0) {
                    height--;
                    width = 3;
                }

                // 多行或正好3张时占满3列
                if (height > 1 || picCount == 3) {
                    width = 3;
                }
            } else {
                height = picCount / 2 + 1;
                width = picCount % 2;
                if (width == 0) {
                    height--;
                    width = 2;
                }

                if (height > 1 || picCount == 2) {
                    width = 2;
                }
            }

            int measurewidth = width * SQUARE_PIC_SIZE + (width - 1) * SQUARE_PIC_SPACE;
            width = MeasureSpec.makeMeasureSpec(measurewidth, MeasureSpec.EXACTLY);
            int measureheight = height * SQUARE_PIC_SIZE + SQUARE_PIC_SPACE * (height - 1);
            height = MeasureSpec.makeMeasureSpec(measureheight, MeasureSpec.EXACTLY);
            super.onMeasure(width, height);
        } else {
            if (singlePicMode) {
                width = MeasureSpec.makeMeasureSpec(BMP_SINGLEMODE_WIDTH,
                        MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec(BMP_SINGLEMODE_HEIGHT,
                        MeasureSpec.EXACTLY);
            } else if (showWidth == BMP_MINWIDTH && showHeight == BMP_MINWIDTH) {
                width = MeasureSpec.makeMeasureSpec(BMP_MINWIDTH, MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec(BMP_MINHEIGHT, MeasureSpec.EXACTLY);
            } else if (showWidth != showHeight) {
                width = MeasureSpec.makeMeasureSpec(showWidth, MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec(showHeight, MeasureSpec.EXACTLY);
            } else {
                width = MeasureSpec.makeMeasureSpec(BMP_WIDTH, MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec(BMP_WIDTH, MeasureSpec.EXACTLY);
            }
            super.onMeasure(width, height);
        }
    }

    /**
     * Returns false only when both lists are non-null, the same size, and equal element by element
     * with no null element; every other case counts as changed.
     */
    private static boolean isPicDiff(List<Picture> oldpic, List<Picture> picture) {
        if (oldpic != null && picture != null && oldpic.size() == picture.size()) {
            for (int i = 0; i < oldpic.size(); i++) {
                if (oldpic.get(i) != null && picture.get(i) != null) {
                    if (!oldpic.get(i).equals(picture.get(i))) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPictureResult(int index, Picture path, Bitmap bmp) {
        if (mPics != null && mMblogItemPicData != null && bmp != null) {
            if (index < mPicPaths.size() && mPicPaths.get(index).equals(path)) {
                Bitmap bitmap = RoundedCornersUtils.getInstance().setmRadius(SizeUtils.dp2px(6.0f)).transform(bmp);
                if (mMblogItemPicData.mPics.size() == 1) {
                    mPics[0] = bitmap;
                    setResultBitmap(path, mPicsIsFlag, 0);
                } else {
                    mPics[index] = bitmap;
                    setResultBitmap(path, mPicsIsFlag, index);
                }
                invalidateWarper(index, mMblogItemPicData.mPics.size() == 1 ? true : false);
            }
        }
    }

    @Override
    public void onPictureFailed(int index, Picture path) {
        if (mMblogItemPicData != null && index < mPicPaths.size() && mPicPaths.get(index).equals(path)) {
            if (mMblogItemPicData.mPics.size() == 1) {
                mPics[0] = imageError;
                if (imageError.getIntrinsicHeight() >= showHeight || imageError.getIntrinsicWidth() <= showWidth) {
                    invalidateWarper(index, true);
                } else {
                    this.showWidth = imageError.getIntrinsicWidth();
                    requestLayout();
                }
            } else {
                mPics[index] = squareLoaddrawable;
                invalidateWarper(index, false);
            }
        }
    }

    @Override
    public void onPictureDefault(int index, Picture path) {
        if (mMblogItemPicData != null && index < mPicPaths.size() && mPicPaths.get(index).equals(path)) {
            if (mMblogItemPicData.mPics.size() == 1) {
                mPics[0] = imageLoading;
            } else {
                mPics[index] = squareLoaddrawable;
            }
            invalidateWarper(index, mMblogItemPicData.mPics.size() == 1 ? true : false);
        }
    }

    /**
     * When the status reports more than 9 pictures, empty PicInfo entries are appended to its own
     * list up to that count, and the gallery is asked to load the rest. Example: 15 reported and 9
     * present adds 6. A repeat tap adds nothing because the gap is then 0.
     */
    protected void viewBigsizeBmp(int position) {
        if (mblog != null) {
            int count = mblog.getPic_num();// 获取真实的微博图片个数
            if (count > 9) {

                List<PicInfo> temp = new ArrayList<>();
                int res = count - mblog.getPicInfos().size();
                for (int i = 0; i < res; i++) {
                    temp.add(new PicInfo());
                }
                mblog.getPicInfos().addAll(temp);

                if (!mblog.getPicInfos().isEmpty()) {
                    new GalleryBuilder(getContext())
                            .setFrom(1)
                            .setPicInfoList(mblog.getPicInfos())
                            .setShowIndex(position)
                            .setLoadMoreBlogPic(true)
                            .setParams1(mblog.isLongStatus() ? "1" : "0")
                            .setParams2(mblog.getId())
                            .go();
                }
            } else {
                if (!mblog.getPicInfos().isEmpty()) {
                    new GalleryBuilder(getContext())
                            .setFrom(1)
                            .setPicInfoList(mblog.getPicInfos())
                            .setShowIndex(position)
                            .setLoadMoreBlogPic(false)
                            .go();
                }
            }
        }
    }

    /**
     * Taps outside any picture are ignored. Otherwise the tap is logged with the status id when
     * there is one, the gallery opens at that index, and the click sound plays.
     */
    protected void click(float x, float y) {
        int idx = clickIndex(x, y, mPicPaths.size());
        if (idx < 0) {
            return;
        }

        JSONObject extValue = new JSONObject();
        try {
            if (mblog != null) {
                extValue.put("mid", mblog.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogHelper.log(com.sina.weibo.wcfc.utils.Utils.getContext(), "3725", extValue);

        viewBigsizeBmp(idx);
        playSoundEffect(SoundEffectConstants.CLICK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pictures, touch handling falls back to the default View behaviour.
        if (mPicPaths == null || mPicPaths.size() == 0) {
            return super.onTouchEvent(event);
        }
        // ACTION_DOWN is claimed only on an occupied cell; a down outside one returns false so the
        // parent handles it. UP within 15 px of the down point, in both axes, counts as a tap at
        // the down point; CANCEL never does.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                return true;
            case MotionEvent.ACTION_UP: {
                if (Math.abs(downEventX - event.getX()) < 15 && Math.abs(downEventY - event.getY()) < 15) {
                    //判断是否滑动
                    click(downEventX, downEventY);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                return false;
            }
            case MotionEvent.ACTION_DOWN: {
                int clickIndex = clickIndex(event.getX(), event.getY(), mPicPaths.size());
                if (clickIndex < 0) {
                    return false;
                }
                downEventX = event.getX();
                downEventY = event.getY();
                return true;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void setFeedScrollListener(FeedScrollListener feedScrollListener) {
        this.mScrollListener = feedScrollListener;
    }

    @Override
    public void setFromFeed() {
        this.mIsFromFeed = true;
    }

    public void setSinglePicMode(boolean singlePicMode) {
        this.singlePicMode = singlePicMode;
    }

    @Override
    public void update(Status mblog, boolean executeTask) {
        isWifi = NetUtils.isCachedWifi(getContext());
        isXXHighDpi = Utils.isXXHighDpi(getContext());

        this.mblog = mblog;
        this.executeTask = executeTask;

        List<PicInfo> picInfos = mblog.getPicInfos();
        if (!picInfos.isEmpty()) {
            showPicViews(picInfos);
        }
    }

    @Override
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        initPicParam();
        initSkin();
    }

    /**
     * Created lazily as a 30dp square. onDraw places it using the width of these bounds.
     */
    protected Drawable getFlagVPlusDrawable() {
        if (flagVPlus == null) {
            flagVPlus = mTheme.getDrawableFromIdentifier(R.drawable.timeline_card_v);
            int size = DeviceInfo.convertDpToPx(30);
            flagVPlus.setBounds(0, 0, size, size);
        }
        return flagVPlus;
    }
}
