/*
 * Draws a post's pictures inside one custom view, either as one scaled picture or as a grid of
 * square cells in two or three columns. update() takes a Status, and showPicViews() turns its
 * PicInfo list into Picture entries with chosen URL types and a region size, then hands them to a
 * PictureLoadHelper. The helper reports back through onPictureDefault, onPictureResult and
 * onPictureFailed with a slot index; these fill the shared mPics and mPicsIsFlag arrays and
 * repaint the cell. initPicParam must run before initSkin, and both before layout, because
 * onMeasure, onDraw and clickIndex all read the square sizes they compute. Taps are mapped back to
 * a cell index and open a gallery.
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
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.FeedScrollListener;
import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper.Picture;
import com.sina.wbsupergroup.feed.utils.PictureLoadHelper;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.widget.rounded.RoundedCornersUtils;
import com.sina.wbsupergroup.widget.rounded.RoundedDrawable;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMblogItemPicView extends BaseMblogItemPicView implements
    PictureLoadHelper.OnPictureResultListener, RecyclerInterface {

    private static final int SUPPER_SMALL_SIZE_LIMIT = 192;
    /**
     * showPicViews first cuts the PicInfo list to this many entries; the size after this cut (N
     * there) decides the single or grid path and the length of mPics and mPicsIsFlag.
     */
    protected int MAX_SHOW_PICTURE_COUNT = 18;
    /**
     * Only this many entries become Picture objects that are loaded and drawn; when the post has
     * more in total, the third cell shows a "+n" overlay.
     */
    protected int maxShowRealPicCount = 3;
    protected int SQUARE_PIC_SIZE_TWO = 0;       // 2,4
    protected int SQUARE_PIC_SIZE_THREE = 0;     // 3,5,6,7,8,9
    protected int SQUARE_PIC_SPACE = 0;          // 2-9
    /**
     * Destination rects for grid cells, reused by every draw and rebuilt by initSkin only when the
     * matching square size changes.
     */
    protected Rect SQUARE_TWO_RECT;
    protected Rect SQUARE_THREE_RECT;
    /**
     * Zero or less makes initPicParam derive the width from the cached screen size instead.
     */
    protected int viewWidth = 0;
    protected int SINGLE_PIC_HORIZONTAL_W;      // 横图
    protected int SINGLE_PIC_HORIZONTAL_H;
    protected int SINGLE_PIC_VERTICAL_W;        // 纵图
    protected int SINGLE_PIC_VERTICAL_H;
    protected int SINGLE_PIC_SQUARE_W_H;        // 方图
    /**
     * Content width that all grid and horizontal single-picture sizes derive from.
     */
    protected int BMP_WIDTH;
    protected int BMP_MINWIDTH;
    protected int BMP_MINHEIGHT;
    /**
     * Box of the single picture, set by showPicViews from the picture's aspect ratio and used by
     * onMeasure and onDraw; onPictureFailed may widen showWidth so the error image fits.
     */
    protected int showWidth;
    protected int showHeight;
    //绘制图片
    protected Paint paint = new Paint();
    /**
     * Refreshed in update(); when true, higher-resolution size variants are preferred when picking
     * dimensions and URL types.
     */
    protected boolean isXXHighDpi = false;
    /**
     * Aspect thresholds (width/height): at or above mLambda a single picture counts as horizontal
     * and at or below mOmega as vertical. They also set the box heights: horizontal height = width
     * × 0.75, vertical height = 200dp × 4/3.
     */
    protected float mOmega = 0.75f;
    protected float mLambda = 4 / 3f;
    /**
     * Scratch rects reset and reused on every draw, so onDraw allocates no rects of its own except
     * the overlay RectF.
     */
    protected Rect rect;
    protected Rect rectFromImage;
    protected Rect dst;
    protected Drawable flag_cut;
    protected Drawable flag_gif;
    protected Drawable flag_largeImage;
    protected Drawable flagVPlus;
    /**
     * Loads the mark lazily and gives it a 30dp square bound; onDraw reads that bound's width to
     * place it against the top-right corner.
     */
    protected Drawable getFlagVPlusDrawable() {
        if (flagVPlus == null) {
            flagVPlus = mTheme.getDrawableFromIdentifier(R.drawable.timeline_card_v);
            int width = DeviceInfo.convertDpToPx(30);
            flagVPlus.setBounds(0, 0, width, width);
        }
        return flagVPlus;
    }
    /**
     * Shared placeholder instances stored directly in mPics slots; onDraw and showPicViews compare
     * slots against them by identity.
     */
    private Drawable imageLoading;
    private Drawable imageError;
    /**
     * Per-slot content: a corner-rounded Bitmap after success, or imageLoading or imageError, or
     * null before any callback; in the single case slot 0 is always used.
     */
    protected Object[] mPics;
    /**
     * Picture entries currently bound; each load callback compares its picture with the entry at
     * its index and drops results that no longer match.
     */
    protected List<Picture> mPicPaths;
    /**
     * True when the single picture had no positive width or height, so onDraw does not derive an
     * aspect ratio from its bmiddle size.
     */
    protected boolean mDataNoSize;
    /**
     * mAllPicSize is the post's total picture count and mShowPicSize the number actually drawn;
     * their difference is the "+n" on the third cell.
     */
    protected int mAllPicSize;
    protected int mShowPicSize;
    /**
     * Badge code per slot, written by setResultBitmap; a freshly allocated array is all
     * PIC_FLAG_NORMAL, so no badge shows until a result arrives.
     */
    protected byte[] mPicsIsFlag;
    /**
     * Codes stored in mPicsIsFlag; onDraw turns PIC_FLAG_GIF and PIC_FLAG_CUT into corner badges
     * and draws none for the others.
     */
    protected byte PIC_FLAG_NORMAL = 0;
    protected byte PIC_FLAG_GIF = 1;
    protected byte PIC_FLAG_CUT = 2;
    protected byte PIC_FLAG_MULTI_PICTURE_COUNT = 3;
    /**
     * Info of the single picture; onDraw reads its bmiddle size as an aspect-ratio fallback.
     */
    protected PicInfo picInfo;
    protected boolean isWifi;
    protected Status mblog;
    /**
     * Both are handed to the helper; onDraw reads mOriginalData.width and height for the
     * single-picture aspect ratio and falls back when height is 0.
     */
    protected PictureLoadHelper.MblogItemPicData mMblogItemPicData;
    protected PictureLoadHelper.OriginalData mOriginalData;
    protected boolean executeTask = true;
    private boolean mIsFromFeed = false;
    /**
     * Created on the first rebind with new pictures and reused afterwards through setPicInfo.
     */
    private PictureLoadHelper mPictureHelper;
    private FeedScrollListener mScrollListener;

    /**
     * 28 × 18 dp rect, set again on every initPicParam call.
     */
    private Rect singlePicCueBgRect;
    protected Paint mCornerCuePaint;
    private Theme mTheme;


    public NewMblogItemPicView(Context context) {
        super(context);
        init(context);

    }

    public NewMblogItemPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * Density factor computed once in init: a densityDpi of 480 gives 3.0, so getScaleSize(10)
     * returns 30.
     */
    private float sScale = 0;
    private int getScaleSize(int sz) {
        return (int) (sScale * sz);
    }
    /**
     * Only the single-picture path consults this; returning true draws the badge whenever one was
     * chosen, and an override can hide it.
     */
    public boolean getIsShowFlag() {
        return true;
    }
    /**
     * Sizes come first because initSkin builds the grid rects from them; initSkin runs only while
     * the loading placeholder is not yet loaded.
     */
    protected void init(Context context) {
        mTheme = Theme.getInstance(com.sina.weibo.wcfc.utils.Utils.getContext());
        if (sScale == 0) {
            sScale = getResources().getDisplayMetrics().densityDpi / 160f;
        }
        initPicParam();
        if (imageLoading == null) {
            initSkin();
        }
    }


    /**
     * Worked example on a 1080 × 2340 screen at density 3 with a 6px margin: w = 1080 − 2 × 54 =
     * 972, three-column cells (972 − 12) / 3 = 320, two-column cells (972 − 6) / 2 = 483, single
     * square 0.61 × 1080 = 658.
     */
    protected void initPicParam() {
        SQUARE_PIC_SPACE = getContext().getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin);
        int w = viewWidth;
        if (w <= 0) {
            w = DeviceInfo.getCacheScreenWidth();
            int h = DeviceInfo.getCacheScreenHeight();
            // Taking the shorter side keeps the sizes the same in landscape.
            w = Math.min(w, h);
            w -= SizeExtKt.getDp2px(18) * 2;
        }
        BMP_WIDTH = w;
        SQUARE_PIC_SIZE_THREE = (BMP_WIDTH - SQUARE_PIC_SPACE * 2) / 3;
        SQUARE_PIC_SIZE_TWO = (BMP_WIDTH - SQUARE_PIC_SPACE) / 2;
        SINGLE_PIC_SQUARE_W_H = (int) (DeviceInfo.getCacheScreenWidth() * 0.61);

        // Chained assignment: horizontal width is BMP_WIDTH and its height is that width times
        // mOmega, e.g. 972 × 0.75 = 729; vertical is 200dp wide and 4/3 as tall (600 × 800 at
        // density 3).
        SINGLE_PIC_HORIZONTAL_H = (int) ((SINGLE_PIC_HORIZONTAL_W = BMP_WIDTH) * mOmega);
        SINGLE_PIC_VERTICAL_H = (int) ((SINGLE_PIC_VERTICAL_W = DeviceInfo.convertDpToPx(200)) * mLambda);

        // Rects are created once and only cleared afterwards, so repeated calls from setViewWidth
        // don't allocate new ones.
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
        // Both minimums equal the content width.
        BMP_MINWIDTH = BMP_MINHEIGHT = BMP_WIDTH;
        if (singlePicCueBgRect == null) {
            singlePicCueBgRect = new Rect(0, 0, Utils.dipToPX(getContext(), 28), Utils.dipToPX(getContext(), 18));
        } else {
            singlePicCueBgRect.set(0, 0, Utils.dipToPX(getContext(), 28), Utils.dipToPX(getContext(), 18));
        }
        Utils.dipToPX(getContext(), 197);
        // The corner paint is created once and kept across repeated calls.
        if (mCornerCuePaint == null) {
            mCornerCuePaint = new Paint();
        }
    }


    @Override
    public void initSkin() {
        // Only when sizes changed (for example after setViewWidth) are the cell rects replaced;
        // otherwise the existing ones are kept.
        if (SQUARE_THREE_RECT == null || SQUARE_PIC_SIZE_THREE != SQUARE_THREE_RECT.width()) {
            SQUARE_THREE_RECT = new Rect(0, 0, SQUARE_PIC_SIZE_THREE, SQUARE_PIC_SIZE_THREE);
        }
        if (SQUARE_TWO_RECT == null || SQUARE_PIC_SIZE_TWO != SQUARE_TWO_RECT.width()) {
            SQUARE_TWO_RECT = new Rect(0, 0, SQUARE_PIC_SIZE_TWO, SQUARE_PIC_SIZE_TWO);
        }

        // Placeholders load once; keeping the same instances matters because slots are compared
        // with them by identity.
        if (imageLoading == null) {
            imageLoading = mTheme.getDrawableFromIdentifier(R.drawable.default_graph);
        }
        if (imageError == null) {
            imageError = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_failure);
        }

        if (flag_cut == null) {
            flag_cut = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_thumbnail);
        }
        // Bounds are set to the intrinsic size before wrapping, because onDraw and the grid path
        // place badges by intrinsic width and height from a 0,0 origin.
        flag_cut.setBounds(0, 0, flag_cut.getIntrinsicWidth(), flag_cut.getIntrinsicHeight());
        // Every initSkin call wraps the current badge in a RoundedDrawable with a 6dp corner
        // radius.
        flag_cut = RoundedDrawable.fromDrawable(flag_cut);
        ((RoundedDrawable) flag_cut).setCornerRadius(SizeUtils.dp2px(6));
        flag_cut.invalidateSelf();

        if (flag_gif == null) {
            flag_gif = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_gif);
        }
        flag_gif.setBounds(0, 0, flag_gif.getIntrinsicWidth(), flag_gif.getIntrinsicHeight());
        flag_gif = RoundedDrawable.fromDrawable(flag_gif);
        ((RoundedDrawable) flag_gif).setCornerRadius(SizeUtils.dp2px(6));
        ((RoundedDrawable) flag_gif).setCornerType(RoundedCornersUtils.CornerType.BOTTOM_RIGHT);
        flag_gif.invalidateSelf();

        if (flag_largeImage == null) {
            flag_largeImage = mTheme.getDrawableFromIdentifier(R.drawable.timeline_image_longimage);
        }
        flag_largeImage.setBounds(0, 0, flag_largeImage.getIntrinsicWidth(), flag_largeImage.getIntrinsicHeight());
        flag_largeImage = RoundedDrawable.fromDrawable(flag_largeImage);
        ((RoundedDrawable) flag_largeImage).setCornerRadius(SizeUtils.dp2px(6));
        ((RoundedDrawable) flag_largeImage).setCornerType(RoundedCornersUtils.CornerType.BOTTOM_RIGHT);
        flag_largeImage.invalidateSelf();
    }

    /**
     * @param drawable 待判断的对象
     * @return 是否为只有本地 id、尚无服务端 id 的微博
     */
    protected boolean isPlace(Object drawable) {
        // Any argument that is not a Status, null included, fails the instanceof test and gives
        // false.
        String localMblogId = "";
        String id = "";
        if (drawable instanceof Status) {
            id = ((Status) drawable).getId();
            localMblogId = ((Status) drawable).getLocalMblogId();
            if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(localMblogId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the entry at index has a PicInfo with a non-empty blur URL; an empty list, an
     * index out of range or a null entry gives false. It decides whether the 30dp mark is drawn.
     */
    protected boolean isShowVFlag(int index) {
        if (CollectionUtil.isEmpty(mPicPaths) || index >= mPicPaths.size() || mPicPaths.get(index) == null) {
            return false;
        }
        Picture temp = mPicPaths.get(index);
        if (temp == null || temp.getPicInfo() == null) {
            return false;
        }
        return !TextUtils.isEmpty(temp.getPicInfo().getBlurUrl());
    }

    /**
     * Repaints either the whole view or one grid cell. Example: four pictures, index 3 gives row 1
     * and column 1 with the two-column size, so the dirty rect starts at (size + space, size +
     * space) and spans one cell.
     */
    private void invalidateWarper(int index, boolean all) {
        if (all) {
            invalidate();
            return;
        }
        int row;
        int column;
        // Only a size of 4 uses two columns for the row/column split, while sizes 2 and 4 both use
        // the two-column cell size; for size 2 both cells are in row 0 either way.
        if (mPicPaths.size() == 4) {
            row = index / 2;
            column = index % 2;
        } else {
            row = index / 3;
            column = index % 3;
        }
        int size = SQUARE_PIC_SIZE_THREE;
        if (mPicPaths.size() == 2 || mPicPaths.size() == 4) {
            size = SQUARE_PIC_SIZE_TWO;
        }
        // 只重绘对应格子的区域
        int top = size * row + row * SQUARE_PIC_SPACE;
        int left = size * column + SQUARE_PIC_SPACE * column;
        invalidate(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 判断是否加载完成，加载完成后进行绘制

        if (mPicPaths == null || mPicPaths.size() == 0) {
            return;
        }
        // Nothing is drawn until slot 0 has content, including in the grid when other cells are
        // already loaded.
        if (mPics == null || mPics.length == 0 || mPics[0] == null) {
            return;
        }
        // N here is the number of bound Picture entries, not the post's total.
        int N = this.mPicPaths.size();   // 图片张数
        if (N <= 1) {
            // 单图
            Object drawable = mPics[0];
            Drawable flag = null;
            // The badge is chosen from the slot's flag; long-image is decided below from the
            // aspect ratio.
            if (mPicsIsFlag[0] == PIC_FLAG_CUT) {
                flag = flag_cut;
            } else if (mPicsIsFlag[0] == PIC_FLAG_GIF) {
                flag = flag_gif;
            }
            // The destination always covers the whole single-picture box computed in showPicViews.
            dst.left = 0;
            dst.top = 0;
            dst.right = showWidth;
            dst.bottom = showHeight;
            if (drawable instanceof Bitmap) {
                Bitmap temBitmap = (Bitmap) drawable;
                int width = temBitmap.getWidth();
                int height = temBitmap.getHeight();
                float picScale = 1;
                // Aspect-ratio source in order: mOriginalData when its height is non-zero,
                // otherwise the bmiddle size unless size data was missing, otherwise 1. Example:
                // original 300 × 1200 gives 0.25.
                if (mOriginalData.height == 0) {
                    if (!mDataNoSize) {
                        picScale = picInfo.getBmiddleWidth() / (float) picInfo.getBmiddleHeight();
                    }
                } else {
                    picScale = mOriginalData.width / (float) mOriginalData.height;
                }
                // A picture with no other badge gets the long-image badge outside the range 1/3 to
                // 3, so 0.25 qualifies. A GIF is switched only when narrower than 1/3, so a wide
                // GIF keeps its GIF badge, and a cut picture keeps its cut badge.
                if (flag == null && (picScale < 1f / 3f || picScale > 3f)) {
                    flag = flag_largeImage;
                } else if (flag == flag_gif && picScale < 1f / 3f) {
                    flag = flag_largeImage;
                }

                canvas.save();
                rect.left = 0;
                rect.top = 0;
                rect.right = width;
                rect.bottom = height;
                // The whole bitmap is scaled into dst, stretching it to the box's aspect.
                canvas.drawBitmap(temBitmap, rect, dst, null);
                if ((flag != null) && getIsShowFlag()) {
                    // Moves the origin so the badge's bottom-right corner meets the box's
                    // bottom-right corner; the save/restore pair undoes the move.
                    canvas.translate(dst.right - flag.getIntrinsicWidth(), dst.bottom - flag.getIntrinsicHeight());
                    flag.draw(canvas);

                }
                canvas.restore();
                // Drawn after the restore, so the translate starts from the view origin and puts
                // the mark at the top-right corner.
                if (isShowVFlag(0)) {
                    canvas.save();
                    canvas.translate(dst.right - getFlagVPlusDrawable().getBounds().width(), dst.top);
                    getFlagVPlusDrawable().draw(canvas);
                    canvas.restore();
                }
            } else {
                // Any slot that is not a Bitmap is treated as a Drawable here.
                Drawable placeholder = (Drawable) drawable;
                //“加载图片失败”需要居中显示
                if (placeholder == imageError) {
                    int drawableHeight = imageError.getIntrinsicHeight();
                    int drawableWidth = imageError.getIntrinsicWidth();
                    // Fits: centered. Example: a 658 × 658 box and a 200 × 150 image give offsets
                    // 229 left and 254 top; the translate is undone right after drawing.
                    if (showHeight >= drawableHeight && showWidth >= drawableWidth) {
                        int PaddTop = (showHeight - drawableHeight) >> 1;
                        int PadLeft = (showWidth - drawableWidth) >> 1;
                        canvas.translate(PadLeft, PaddTop);
                        placeholder.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
                        placeholder.draw(canvas);
                        canvas.translate(-PadLeft, -PaddTop);
                    } else if (showHeight < drawableHeight && showWidth >= drawableWidth) {
                        float ratio = (float) showHeight / (float) drawableHeight;
                        int newWidth = (int) (drawableWidth * ratio);
                        placeholder.setBounds(0, 0, newWidth, showHeight);
                        placeholder.draw(canvas);
                    } else if (showHeight < drawableHeight) {
                        float heightRatio = (float) showHeight / (float) drawableHeight;
                        float widthRatio = (float) showWidth / (float) drawableWidth;
                        float ratio = Math.min(heightRatio, widthRatio);
                        int newWidth = (int) (drawableWidth * ratio);
                        int newHeight = (int) (drawableHeight * ratio);
                        placeholder.setBounds(0, 0, newWidth, newHeight);
                        placeholder.draw(canvas);
                    }
                } else {
                    // The loading placeholder is stretched to fill the whole box.
                    placeholder.setBounds(dst);
                    placeholder.draw(canvas);
                }
            }

        } else if (N > 1) {
            int row = 0;
            int colom = 0;
            if (mPics != null) {
                // Each cell moves the canvas to its own origin and moves it back at the end of the
                // iteration, so every cell starts from the view origin. Example: in three columns,
                // i = 4 gives row 1 and column 1, so the origin is (size + space, size + space).
                for (int i = 0; i < N; i++) {
                    if (N == 4 || N == 2) {
                        row = i / 2;
                        colom = i % 2;
                        canvas.translate(
                            colom * (SQUARE_PIC_SIZE_TWO + SQUARE_PIC_SPACE),
                            row * (SQUARE_PIC_SIZE_TWO + SQUARE_PIC_SPACE));
                    } else {
                        row = i / 3;
                        colom = i % 3;
                        canvas.translate(
                            colom * (SQUARE_PIC_SIZE_THREE + SQUARE_PIC_SPACE),
                            row * (SQUARE_PIC_SIZE_THREE + SQUARE_PIC_SPACE));
                    }


                    Drawable flag = null;
                    if (mPicsIsFlag[i] == PIC_FLAG_GIF) {
                        flag = flag_gif;
                        //长 GIF 不显示角标
                        if (PictureLoadHelper.isLongGif(mPicPaths.get(i))) {
                            flag = null;

                        }
                    } else if (mPicsIsFlag[i] == PIC_FLAG_CUT) {
                        // Cut pictures keep their badge in the grid, long or not.
                        flag = flag_cut;
                    }

                    // A slot still null matches neither branch below, so the cell stays blank.
                    Object drawable = mPics[i];

                    if (drawable instanceof Bitmap) {
                        Bitmap temBitmap = (Bitmap) drawable;
                        int width = temBitmap.getWidth();
                        int height = temBitmap.getHeight();
                        rectFromImage.left = 0;
                        rectFromImage.top = 0;
                        rectFromImage.right = width;
                        rectFromImage.bottom = height;

                        // Recycled bitmaps are skipped, because drawing one throws.
                        if (!temBitmap.isRecycled()) {
                            if (N == 4 || N == 2) {
                                canvas.drawBitmap(temBitmap, rectFromImage, SQUARE_TWO_RECT, null);
                            } else {
                                canvas.drawBitmap(temBitmap, rectFromImage, SQUARE_THREE_RECT, null);
                                // 在第三张图的遮罩中显示出剩余未显示的图片数
                                if (mAllPicSize > 3 && i == 2) {
                                    // The overlay uses the same 6dp radius as the corners rounded
                                    // in onPictureResult, so it covers the picture exactly.
                                    paint.setColor(Color.parseColor("#4D000000"));
                                    paint.setStyle(Paint.Style.FILL);
                                    canvas.drawRoundRect(new RectF(SQUARE_THREE_RECT), SizeUtils.dp2px(6), SizeUtils.dp2px(6), paint);
                                    paint.setColor(Color.parseColor("#FFFFFF"));
                                    paint.setTextSize(DeviceInfo.convertDpToPx(28));
                                    // Example: 9 pictures in total and 3 shown give "+6"; the
                                    // fixed −40 and +30 pixel offsets put the text roughly at the
                                    // cell center.
                                    String text = Integer.toString(mAllPicSize - mShowPicSize);
                                    text = "+" + text;
                                    canvas.drawText(text,
                                        (int) (1.0f / 2 * SQUARE_THREE_RECT.right) - (40), (int) (1.0f / 2 * SQUARE_THREE_RECT.bottom) + (30),
                                        paint);
                                }
                            }
                        }
                    } else if (drawable instanceof Drawable) {
                        // Placeholder drawables are stretched to the cell rect of the current
                        // layout.
                        if (N == 4 || N == 2) {
                            ((Drawable) drawable).setBounds(SQUARE_TWO_RECT);
                        } else {
                            ((Drawable) drawable).setBounds(SQUARE_THREE_RECT);
                        }
                        ((Drawable) drawable).draw(canvas);
                    }

                    // The same cell size is needed both for the badge offset and for undoing this
                    // cell's translate below.
                    int size = SQUARE_PIC_SIZE_THREE;
                    if (N == 4 || N == 2) {
                        size = SQUARE_PIC_SIZE_TWO;
                    }
                    if (flag != null) {
                        // Moves to the cell's bottom-right, resets the bounds to intrinsic size,
                        // draws, and then moves back by the same amount.
                        canvas.translate(size - flag.getIntrinsicWidth(), size - flag.getIntrinsicHeight());
                        flag.setBounds(0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight());
                        flag.draw(canvas);
                        canvas.translate(-size + flag.getIntrinsicWidth(), -size + flag.getIntrinsicHeight());
                    }
                    // Save and restore keep the mark's translate from leaking into the cell
                    // translate undone below.
                    canvas.save();
                    if (isShowVFlag(i)) {
                        canvas.translate(size - getFlagVPlusDrawable().getBounds().width(), 0);
                        getFlagVPlusDrawable().draw(canvas);
                    }
                    canvas.restore();
                    // Undoes the cell translate with the same size and spacing used above; a
                    // mismatch would shift every later cell.
                    canvas.translate(-colom * (size + SQUARE_PIC_SPACE),
                        -row * (size + SQUARE_PIC_SPACE));
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally first, so a view with no pictures keeps the standard measurement when
        // returning early.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPicPaths == null || mPicPaths.size() == 0) {
            return;
        }

        int N = mPicPaths.size();
        int rowCount = 0, columnCount = 0;
        int width = 0, height = 0;
        if (N <= 1) {
            // A single picture gets exactly its computed box.
            super.onMeasure(MeasureSpec.makeMeasureSpec(showWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(showHeight, MeasureSpec.EXACTLY));
        } else {
            // Example: N = 4 gives 4/2 + 1 = 3 rows; 4 % 2 == 0, so columns become 0 and rows 2;
            // then more than one row resets columns to 2, giving a 2 × 2 grid of width 2 × size +
            // space.
            if (N == 4) {
                columnCount = 2;
                rowCount = N / columnCount + 1;

                if (N % columnCount == 0) {
                    columnCount = N % columnCount;
                    rowCount--;
                } else {
                    columnCount = N % columnCount; // 2或1
                }

                if (rowCount > 1) {
                    columnCount = 2;
                } else if (N == 2) {
                    columnCount = 2;
                }

                width = (SQUARE_PIC_SIZE_TWO * columnCount + SQUARE_PIC_SPACE * (columnCount - 1));
                height = (SQUARE_PIC_SIZE_TWO * rowCount + SQUARE_PIC_SPACE * (rowCount - 1));


            } else if (N == 2) {
                columnCount = 2;
                rowCount = N / columnCount + 1;

                if (N % columnCount == 0) {
                    columnCount = N % columnCount;
                    rowCount--;
                } else {
                    columnCount = N % columnCount; // 2或1
                }

                if (rowCount > 1) {
                    columnCount = 2;
                } else if (N == 2) {
                    columnCount = 2;
                }

                width = (SQUARE_PIC_SIZE_TWO * columnCount + SQUARE_PIC_SPACE * (columnCount - 1));
                height = (SQUARE_PIC_SIZE_TWO * rowCount + SQUARE_PIC_SPACE * (rowCount - 1));
            } else {
                // Example: N = 3 gives 2 rows, then 3 % 3 == 0 makes one row with 0 columns, and
                // the N == 3 check restores 3. N = 5 gives 2 rows and 2 columns, and the row count
                // resets columns to 3, so the view is three cells wide and two tall.
                columnCount = 3;
                rowCount = N / columnCount + 1;

                if (N % columnCount == 0) {
                    columnCount = N % columnCount;
                    rowCount--;
                } else {
                    columnCount = N % columnCount; // 2或1
                }

                if (rowCount > 1) {
                    columnCount = 3;
                } else if (N == 3) {
                    columnCount = 3;
                }
                width = (SQUARE_PIC_SIZE_THREE * columnCount + SQUARE_PIC_SPACE * (columnCount - 1));
                height = (SQUARE_PIC_SIZE_THREE * rowCount + SQUARE_PIC_SPACE * (rowCount - 1));
            }
            // Both dimensions are forced exactly, so a parent cannot stretch the grid.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }


    @Override
    public void onPictureDefault(int index, Picture picture) {
        // Callbacks that arrive before any pictures were bound are ignored.
        if (mMblogItemPicData == null) return;

        if (index >= mPicPaths.size()) return;
        if (!mPicPaths.get(index).equals(picture)) {
            //需要进行判断，防止滑动过快导致下载图片与加载图片不匹配
            return;
        }
        // With one picture, slot 0 is always used whatever index the helper reports, and the whole
        // view is repainted rather than a single cell.
        if (mMblogItemPicData.mPics.size() == 1) {
            mPics[0] = imageLoading;
        } else {
            mPics[index] = imageLoading;
        }
        invalidateWarper(index, mMblogItemPicData.mPics.size() == 1);
    }

    @Override
    public void onPictureResult(int index, Picture picture, Bitmap drawable) {
        // Callbacks with a null bitmap, or that come before anything was bound, are dropped.
        if (mPics == null ||
            mMblogItemPicData == null || drawable == null) {
            return;
        }
        if (index >= mPicPaths.size()) {
            return;
        }
        if (!mPicPaths.get(index).equals(picture)) {
            //需要进行判断，防止滑动过快导致下载图片与加载图片不匹配
            return;
        }

        // All four corners are rounded by 6dp before the bitmap is stored, which the grid's "+n"
        // overlay radius matches.
        Bitmap bitmap = RoundedCornersUtils.getInstance()
            .setmCornerType(RoundedCornersUtils.CornerType.ALL)
            .setmRadius(SizeUtils.dp2px(6))
            .transform(drawable);
        // The slot is filled before its badge flag is set, and both happen before the repaint, so
        // the next draw sees a consistent slot.
        if (mMblogItemPicData.mPics.size() == 1) {
            mPics[0] = bitmap;
            setResultBitmap(picture, mPicsIsFlag, 0);
        } else {
            mPics[index] = bitmap;
            setResultBitmap(picture, mPicsIsFlag, index);
        }
        invalidateWarper(index, mMblogItemPicData.mPics.size() == 1);
    }



    @Override
    public void onPictureFailed(int index, Picture picture) {
        if (mMblogItemPicData == null) return;
        if (index >= mPicPaths.size()) return;
        if (!mPicPaths.get(index).equals(picture)) {
            //需要进行判断，防止滑动过快导致下载图片与加载图片不匹配
            return;
        }
        // A single failure shows the error image; if it is shorter than the box but wider,
        // showWidth grows to its width and a layout is requested instead of only repainting.
        if (mMblogItemPicData.mPics.size() == 1) {
            mPics[0] = imageError;
            if (imageError.getIntrinsicHeight() < showHeight && imageError.getIntrinsicWidth() > showWidth) {
                showWidth = imageError.getIntrinsicWidth();
                requestLayout();
            } else {
                invalidateWarper(index, true);
            }
        } else {
            // A failed grid cell shows the loading placeholder rather than the error image; a
            // later showPicViews with the same pictures asks for that slot again because it holds
            // a placeholder.
            mPics[index] = imageLoading;
            invalidateWarper(index, false);
        }
    }

    /**
     * Reports a difference when either list is null, the sizes differ, or any position holds null
     * on either side, even when both sides are null; otherwise it compares element by element with
     * Picture.equals.
     */
    private static boolean isPicDiff(List<Picture> one, List<Picture> two) {
        if (one == null || two == null || one.size() != two.size()) {
            return true;
        }
        for (int i = 0; i < one.size(); i++) {
            if (one.get(i) == null || two.get(i) == null) {
                return true;
            }
            if (!one.get(i).equals(two.get(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean cacheCheck(String url) {
        return false;

    }

    /**
     * Decides by the GIF suffix of the local path or the original URL; info is dereferenced, so it
     * must not be null.
     */
    public static boolean isGif(PicInfo info) {
        boolean a = !TextUtils.isEmpty(info.getLocalPath()) && Utils.isEndWithGif(info.getLocalPath());
        boolean b = !TextUtils.isEmpty(info.getOriginalUrl()) && Utils.isEndWithGif(info.getOriginalUrl());
        return a || b;
    }

    /**
     * Same suffix test, but on the Picture's path instead of the original URL.
     */
    public static boolean isGif(Picture info) {
        boolean a = !TextUtils.isEmpty(info.getLocalPath()) && Utils.isEndWithGif(info.getLocalPath());
        boolean b = !TextUtils.isEmpty(info.getPath()) && Utils.isEndWithGif(info.getPath());
        return a || b;
    }

    /**
     * Priority is GIF, then cut, then normal; an index outside the array is ignored.
     */
    private void setResultBitmap(final Picture picInfo, final byte[] source, final int n) {
        if (n < 0 || n >= source.length) {
            return;
        }
        if (isGif(picInfo)) {
            source[n] = PIC_FLAG_GIF;
        } else if (picInfo.getCutType() == PicInfo.CutType.CUT) {
            source[n] = PIC_FLAG_CUT;
        } else {
            source[n] = PIC_FLAG_NORMAL;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pictures the base class handles touches.
        if(mPicPaths == null || mPicPaths.size() == 0){
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A down that hits no picture returns false, so the gesture is left to the parent.
                final int index = clickIndex(event.getX(), event.getY(), mPicPaths.size());
                if (index < 0) {
                    return false;
                }
                // The down position is saved because the click is resolved at the down point, not
                // the up point.
                downEventX = event.getX();
                downEventY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                return true;
            case MotionEvent.ACTION_UP:
                // Both axes must move less than 15px from ACTION_DOWN. ACTION_CANCEL never
                // opens the gallery.
                if (Math.abs(downEventX - event.getX()) < 15
                    && Math.abs(downEventY - event.getY()) < 15) {
                    //目前坐标点变化范围小于15则认为是点击事件，否则是竖向滑动，不做任何处理。
                    click(downEventX, downEventY);
                }
                return true;
            // Moves are not consumed here.
            case MotionEvent.ACTION_MOVE:
                return false;
            default:
                return true;
        }
    }

    private float downEventX = 0, downEventY = 0;

    /**
     * Maps a point to a picture index from the cell pitch (cell size plus spacing). Example: 320px
     * cells, 6px gap and a tap at (400, 100) give column 400/326 = 1 and row 0, so index 1. A tap
     * in a gap counts toward the cell to its left or above, and an index past the count returns
     * −1.
     */
    protected int clickIndex(float x, float y, int size) {
        int index;
        if (size == 1) {
            index = 0;
        } else {
            int clickWidth = SQUARE_PIC_SIZE_THREE;
            if (size == 2 || size == 4) {
                clickWidth = SQUARE_PIC_SIZE_TWO;
            }
            // Rows hold three entries only when there are more than four pictures; two to four
            // pictures use a row stride of 2.
            int prefix = size > 4 ? 3 : 2;
            index = (int) (x / (clickWidth + SQUARE_PIC_SPACE)) + (int) (y / (clickWidth + SQUARE_PIC_SPACE)) * prefix;
        }
        if (index >= size) {
            return -1;
        }
        return index;
    }

    /**
     * Repeats the hit test, so a down position that no longer maps to a picture does nothing.
     */
    protected void click(float x, float y) {
        final int imageCount = mPicPaths.size();
        final int index = clickIndex(x, y, imageCount);
        if (index < 0) {
            return;
        }
        // When mblog is null, the log event is sent with empty params.
        JSONObject params = new JSONObject();
        try {
            if (mblog != null) {
                params.put("mid", mblog.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogHelper.log(com.sina.weibo.wcfc.utils.Utils.getContext(), "3725", params);
        viewBigsizeBmp(index);
        playSoundEffect(SoundEffectConstants.CLICK);
    }

    /**
     * Sizes must be recomputed before initSkin, because initSkin compares the cell rects against
     * the new sizes.
     */
    @Override
    public void setViewWidth(int width) {
        this.viewWidth = width;
        initPicParam();
        initSkin();
    }

    /**
     * Returns a subList view of src rather than a copy when cutting, src itself when it is short
     * enough, and null for null.
     */
    protected List<PicInfo> sublistPicInfos(List<PicInfo> src, int size) {
        if (src == null) {
            return null;
        }
        if (src.size() > size) {
            return src.subList(0, size);
        }
        return src;
    }

    protected void showPicViews(List<PicInfo> picInfos) {
        List<PicInfo> result = sublistPicInfos(picInfos, MAX_SHOW_PICTURE_COUNT);
        if (result == null) {
            return;
        }
        // N is the count after the first cut and may exceed the number of entries built below; the
        // layout branch and the array lengths follow N.
        int N = result.size();
        if (mblog != null) {
            // The total comes from the post's pic_num when there is a post, so it can exceed the
            // list length.
            mAllPicSize = mblog.getPic_num();
        } else {
            mAllPicSize = result.size();
        }
        result = sublistPicInfos(result, maxShowRealPicCount);
        mShowPicSize = result.size();

        List<Picture> canvasPicInfos = new ArrayList<>();
        // notify is true exactly for the single-picture case and marks the data as not multi.
        boolean notify = N == 1;
        int regionWidth;
        int regionHeight;
        if (N == 1) {
            picInfo = result.get(0);
            Picture newPic = new Picture();
            newPic.setPicInfo(picInfo);
            if (mblog != null) {
                newPic.setLocalMblogId(mblog.getLocalMblogId());
            }
            int width = 0;
            int height = 0;
            // Picks the dimensions that match the variant to be loaded. On Wi-Fi: large when
            // high-density and present, otherwise middle-plus. Off Wi-Fi: middle-plus when
            // high-density and present, otherwise bmiddle.
            if (isWifi) {

                if (isXXHighDpi && picInfo.getLarge() != PicInfoSize.NULL) {
                    width = picInfo.getLargeWidth();
                    height = picInfo.getLargeHeight();
                } else {
                    width = picInfo.getMiddlePlusWidth();
                    height = picInfo.getMiddlePlusHeight();
                }
            } else {
                //不是Wifi环境
                //显示中等图片
                if (isXXHighDpi && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                    width = picInfo.getMiddlePlusWidth();
                    height = picInfo.getMiddlePlusHeight();
                } else {
                    width = picInfo.getBmiddleWidth();
                    height = picInfo.getBmiddleHeight();
                }
            }
            // A blur size takes precedence and gives URL type 6; otherwise the type follows Wi-Fi,
            // connectivity and density in that order.
            if (picInfo.getBlur() != PicInfoSize.NULL) {
                newPic.setUrlType(6);
            } else if (isWifi) {
                if (isXXHighDpi && picInfo.getLarge() != PicInfoSize.NULL) {
                    newPic.setUrlType(3);
                } else {
                    newPic.setUrlType(5);
                }
            } else if (!NetUtils.isNetConnected(getContext())) {
                if (isXXHighDpi) {
                    newPic.setUrlType(5);
                } else {
                    newPic.setUrlType(2);
                }
            } else if (isXXHighDpi && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                newPic.setUrlType(5);
            } else {
                newPic.setUrlType(2);
            }
            canvasPicInfos.add(newPic);
            // Example with the sizes from initPicParam: 1200 × 800 has ratio 1.5 ≥ 4/3, giving the
            // 972 × 729 horizontal box; 800 × 1200 has ratio 0.667 ≤ 0.75, giving the vertical
            // box; 1000 × 900 has ratio 1.11, giving the square box.
            if (width <= 0 || height <= 0) {
                showHeight = showWidth = SINGLE_PIC_SQUARE_W_H;
                mDataNoSize = true;
            } else {
                mDataNoSize = false;
                float scale = width / (float) height;
                if (scale >= mLambda) {   //横图
                    showWidth = SINGLE_PIC_HORIZONTAL_W;
                    showHeight = SINGLE_PIC_HORIZONTAL_H;
                } else if (scale <= mOmega) {  //纵图
                    showWidth = SINGLE_PIC_VERTICAL_W;
                    showHeight = SINGLE_PIC_VERTICAL_H;
                } else {  //方图
                    showHeight = showWidth = SINGLE_PIC_SQUARE_W_H;
                }
            }
            regionWidth = showWidth;
            regionHeight = showHeight;
        } else {
            // Grid entries get URL types from the same blur, Wi-Fi, connectivity and density
            // order, but with the smaller variants.
            for (PicInfo info : result) {
                final Picture picture = new Picture();
                picture.setPicInfo(info);
                if (info.getBlur() != PicInfoSize.NULL) {
                    picture.setUrlType(6);

                } else if (isWifi) {
                    if (isXXHighDpi && info.getMiddleplus() != PicInfoSize.NULL) {
                        picture.setUrlType(5);
                    } else {
                        picture.setUrlType(2);
                    }
                } else if (!NetUtils.isNetConnected(getContext())) {
                    if (isXXHighDpi) {
                        picture.setUrlType(5);
                        if (!TextUtils.isEmpty(picture.getPicInfoSize(5).getUrl())
                            &&
                            !TextUtils.isEmpty(picture.getPicInfoSize(2).getUrl())
                                ) {
                            if (cacheCheck(picture.getPicInfoSize(5).getUrl())) {
                                picture.setUrlType(5);
                            } else if (cacheCheck(picture.getPicInfoSize(2).getUrl())) {
                                picture.setUrlType(2);
                            }
                        }
                    } else {
                        picture.setUrlType(2);
                        if (!TextUtils.isEmpty(picture.getPicInfoSize(2).getUrl())
                            &&
                            !TextUtils.isEmpty(picture.getPicInfoSize(1).getUrl())
                                ) {
                            if (cacheCheck(picture.getPicInfoSize(2).getUrl())) {
                                picture.setUrlType(2);
                            } else if (cacheCheck(picture.getPicInfoSize(1).getUrl())) {
                                picture.setUrlType(1);
                            }
                        }
                    }
                } else if (isXXHighDpi) {
                    picture.setUrlType(2);
                } else {
                    picture.setUrlType(1);
                }
                canvasPicInfos.add(picture);
            }
            // The helper gets one cell size as its region, two-column size for N of 2 or 4 and
            // three-column size otherwise.
            int heightWidth = SQUARE_PIC_SIZE_THREE;
            if (N == 2 || N == 4) {
                heightWidth = SQUARE_PIC_SIZE_TWO;
            }
            regionHeight = regionWidth = heightWidth;
        }
        // A layout is requested on every bind, because the single-picture box can change even when
        // the pictures are the same.
        requestLayout();
        // New pictures: old slots are cleared, fresh slot and flag arrays of length N are made,
        // and new data objects are handed to the helper before loading starts.
        if (isPicDiff(mPicPaths, canvasPicInfos)) {
            if (mPics != null) {
                for (int i = 0; i < mPics.length; i++) {
                    mPics[i] = null;
                }
            }
            mPics = new Object[N];
            mPicsIsFlag = new byte[N];
            mPicPaths = canvasPicInfos;
            mOriginalData = new PictureLoadHelper.OriginalData();
            mMblogItemPicData = new PictureLoadHelper.MblogItemPicData();
            mMblogItemPicData.isMulti = !notify;
            if (notify) {
                mMblogItemPicData.isKeep = picInfo.isKeepSize();
            } else {
                mMblogItemPicData.isKeep = false;
            }

            mMblogItemPicData.mPics = canvasPicInfos;
            mMblogItemPicData.lambda = mLambda;
            mMblogItemPicData.omega = mOmega;
            mMblogItemPicData.regionHeight = regionHeight;
            mMblogItemPicData.regionWidth = regionWidth;
            mMblogItemPicData.isSmall = false;
            if (mPictureHelper == null) {
                mPictureHelper = new PictureLoadHelper(mMblogItemPicData, mOriginalData, this);
            } else {
                mPictureHelper.setPicInfo(mMblogItemPicData, mOriginalData, this);
            }
            // The scroll listener is passed on each rebind, so one set after the helper was
            // created still reaches it.
            mPictureHelper.setFeedScrollListener(mScrollListener);
            mPictureHelper.setPicturesAsync();
        } else {
            // Same pictures: loaded bitmaps stay, and only slots that are empty or hold a
            // placeholder are requested again.
            for (int i = 0; i < mPicPaths.size(); i++) {
                if (mPics[i] != null) {
                    if (mPics[i] == imageLoading || mPics[i] == imageError) {
                        mPictureHelper.setPicture(i, mPicPaths.get(i));
                    }
                } else {
                    mPictureHelper.setPicture(i, mPicPaths.get(i));
                }
            }
        }
    }

    @Override
    public void update(Status mblog, boolean executeTask) {
        // Network and density flags are read before building, because showPicViews chooses sizes
        // and URL types from them.
        isWifi = NetUtils.isCachedWifi(getContext());
        isXXHighDpi = Utils.isXXHighDpi(getContext());
        this.executeTask = executeTask;
        this.mblog = mblog;
        List<PicInfo> picInfos = mblog.getPicInfos();
        // An empty list returns early and leaves the previously bound pictures in place; mblog and
        // its list are dereferenced, so neither may be null.
        if (picInfos.isEmpty()) return;
        showPicViews(picInfos);
    }

    /**
     * Opens the gallery at the tapped index; nothing happens without a post.
     */
    protected void viewBigsizeBmp(int index) {
        if (mblog == null) {
            return;
        }
        // Beyond nine pictures, empty PicInfo entries are appended until the list length reaches
        // pic_num, so the gallery's index range covers every picture. Example: pic_num 15 with 9
        // entries adds 6; the gallery is also told to load more, with the long-status flag and the
        // post id.
        if (mblog.getPic_num() > 9) {

            List<PicInfo> empty = new ArrayList<>();
            for (int i = 0; i < mblog.getPic_num() - mblog.getPicInfos().size(); i++) {
                empty.add(new PicInfo());
            }
            mblog.getPicInfos().addAll(empty);
            if (!mblog.getPicInfos().isEmpty()) {
                new GalleryBuilder(getContext())
                    .setFrom(1)
                    .setPicInfoList(mblog.getPicInfos())
                    .setShowIndex(index)
                    .setLoadMoreBlogPic(true)
                    .setParams1(mblog.isLongStatus() ? "1" : "0")
                    .setParams2(mblog.getId())
                    .go();
            }
        } else if (!mblog.getPicInfos().isEmpty()) {
            new GalleryBuilder(getContext())
                .setFrom(1)
                .setPicInfoList(mblog.getPicInfos())
                .setShowIndex(index)
                .setLoadMoreBlogPic(false)
                .go();
        }
    }


    @Override
    public void setFeedScrollListener(FeedScrollListener scrollListener) {
        // The listener is stored here and only reaches the helper on the next showPicViews call.
        this.mScrollListener = scrollListener;
    }

    @Override
    public void setFromFeed() {
        mIsFromFeed = true;
    }

    @Override
    public void release() {

    }
}
