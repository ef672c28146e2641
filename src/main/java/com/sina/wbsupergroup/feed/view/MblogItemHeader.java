/*
 * Draws a feed item's header as a single custom View: a round portrait with an optional pendant,
 * then the nick name, then a status line. The name is drawn either plain, with an ellipsis and
 * loaded badge icons, or through NickNameDrawer when name suffixes exist. The status line holds
 * the time or a rating, a "from" prefix, source texts, an edit status and a picture flag.
 * onMeasure sizes the view and prepares the suffix layout, and onDraw paints in a fixed order in
 * which each step records rectangles (portraitRect, nickNameRect, timeRect, fromPrefixRect,
 * fromRect, source touch bounds) that later steps read for placement. onTouchEvent hit-tests those
 * same rectangles, so tap regions always match the last draw.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.blogedit.BlogStatusInfoStyle;
import com.sina.wbsupergroup.feed.screennamesurfix.NickNameDrawer;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.models.ScreenNameSurfix;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.WeiboSource;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.ViewEventListener;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.model.Icon;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class MblogItemHeader extends View implements RecyclerInterface {
    /**
     * Corner radius, in px, of the rounded border that drawAuthMark strokes around the content
     * mark text.
     */
    private static int sMarkBorderRadius = DeviceInfo.convertDpToPx(2);
    /**
     * Pendant and portrait geometry in px, filled from dimension resources in init. Portrait width
     * and height come from one resource, so the portrait box is square.
     */
    protected int AVATAR_PENDANT_HEIGHT;
    protected int AVATAR_PENDANT_START_X;
    protected int AVATAR_PENDANT_START_Y;
    protected int AVATAR_PENDANT_WIDTH;
    protected int PORTRAIT_HEIGHT;
    protected int PORTRAIT_START_X;
    protected int PORTRAIT_START_Y;
    protected int PORTRAIT_WIDTH;
    private Paint drawFromHighlightedPaint;
    private Paint drawNickNameSurfixLinkPaint;
    /**
     * Target width in px for binarySearch. It is shared state: drawFrom and drawNickName each
     * assign it just before their search call, so it must be set before the search runs or the
     * previous caller's value is used.
     */
    protected int ellipsizedWidth;
    private int fromColor;
    private int fromHighlightedColor;
    private int fromHighlightedPadding;
    private int fromPrefixColor;
    /**
     * Width reserved after the name for badges when the icon manager has no handles;
     * getNameIconsWidth adds these to memberCronPaddingLeft.
     */
    int memberCronWidth;
    int worldCupWidth;

    /**
     * Callback a handle fires once its icon bitmap has loaded and been stored.
     */
    interface ILoadIconCallBack {
        public void onFinsh();
    }

    /**
     * Keeps one IconHandle per badge icon of the author, starts their bitmap loads, draws them in
     * a row after the nick name and maps a tap back to the icon under it. A finished load calls
     * invalidate through onFinsh, so each icon shows on the first draw after its bitmap arrives.
     */
    class IconHandleManager implements ILoadIconCallBack {
        List<IconHandle> handles = new ArrayList<IconHandle>();


        public void drawIcons(Canvas canvas) {
            // The name baseline is read once before the loop, so every icon is bottom-aligned to
            // the same line even though nickNameRect changes inside the loop.
            float iconY = nickNameRect == null ? 0 : nickNameRect.bottom;

            for (IconHandle handle : handles) {
                // nickNameRect.right is re-read on each pass, and the set call below moves it past
                // the icon just drawn, so icons line up left to right with mIconLeftPadding
                // between them.
                int startX = nickNameRect.right;
                BitmapDrawable drawable = handle.getDrawable();
                if (drawable != null) {
                    // Falls back to a square of mNickNameIconsHeight when the handle reports zero
                    // width.
                    int width = handle.getWidth() > 0 ? handle.getWidth() : mNickNameIconsHeight;
                    // The icon box is mNickNameIconsHeight tall and ends memberIconBottomOffset
                    // below the baseline; with baseline 60, height 16 and offset 2 it spans y 46
                    // to 62.
                    int startY = (int) (memberIconBottomOffset + iconY - mNickNameIconsHeight);
                    int endX = width + startX;
                    int endY = (int) iconY + memberIconBottomOffset;
                    drawable.setBounds(startX, startY, endX, endY);
                    drawable.draw(canvas);
                    // Widening nickNameRect over the icon makes the icon part of the name tap
                    // region used by isInNameRegion, which performNameClick then resolves to an
                    // icon.
                    nickNameRect.set(portraitRect.right, 0, endX + mIconLeftPadding, (int) iconY);

                } else {
                    // An icon whose bitmap is still loading takes no space; the rect keeps its
                    // current right edge, so the next icon starts at the same x.
                    nickNameRect.set(portraitRect.right, 0, startX, (int) iconY);
                }
            }
        }

        /**
         * Sums padding plus width for each handle. A handle whose bitmap has not loaded reports
         * width 0 but still adds its padding; two loaded icons of 24 and 16 px with padding 4 give
         * 4+24+4+16 = 48.
         */
        public int getIconsWidth() {
            int width = 0;
            for (IconHandle handle : handles) {
                width = width + mIconLeftPadding + handle.getWidth();
            }
            return width;
        }

        /**
         * Returns the icon of the first handle whose drawn bounds contain the point, or null.
         * Bounds are set only in drawIcons, so an icon that was never drawn cannot be hit.
         */
        public Icon handleClickEvent(int x, int y) {
            if (handles == null || handles.size() == 0) {
                return null;
            }

            for (IconHandle handle : handles) {
                if (isInIconRegion(x, y, handle.getDrawable())) {
                    return handle.icon;
                }
            }
            return null;
        }

        /**
         * Starts an async load for every handle, each reporting back to this manager; it acts on
         * whatever list setIcons last built, so call setIcons first.
         */
        public void loadIcons() {
            if (handles == null || handles.size() == 0) {
                return;
            }
            for (IconHandle handle : handles) {
                handle.loadPicture(this);
            }
        }

        /**
         * Replaces all handles; a null or empty list leaves none, which makes isUseful false and
         * switches getNameIconsWidth to the fixed crown widths.
         */
        public void setIcons(List<Icon> icons) {
            if (icons == null || icons.size() == 0) {
                handles.clear();
            } else {
                handles.clear();
                for (Icon icon : icons) {
                    handles.add(new IconHandle(icon));
                }
            }
        }

        private boolean isInIconRegion(int x, int y, BitmapDrawable drawable) {
            if (drawable == null) {
                return false;
            } else {
                return isPointInRegion(x, y, drawable.getBounds());
            }
        }

        public boolean isUseful() {
            return !(handles == null || handles.size() == 0);
        }

        /**
         * Redraws the whole view so newly loaded icons are painted and the name layout takes their
         * width into account.
         */
        @Override
        public void onFinsh() {
            invalidate();
        }
    }


    /**
     * Pairs one Icon with its bitmap; drawable stays null until loadPicture succeeds, and a null
     * drawable means zero width and no tap target.
     */
    class IconHandle {
        Icon icon;
        BitmapDrawable drawable;

        public IconHandle(Icon icon) {
            this.icon = icon;
        }

        public String getScheme() {
            return icon != null ? icon.getScheme() : null;
        }

        /**
         * Width is icon.getLength() times the icon height: length 1.5 at height 16 gives round(24)
         * = 24 px, and a length of zero or less gives a square. Without a bitmap the width is 0,
         * so layout ignores icons not yet loaded.
         */
        public int getWidth() {
            if (drawable == null) {
                return 0;
            }


            return icon != null && icon.getLength() > 0
                    ? Math.round(icon.getLength() * mNickNameIconsHeight)
                    : mNickNameIconsHeight;
        }

        /**
         * Does nothing for a null icon or when mShowPicture is false; otherwise requests the
         * bitmap asynchronously at immediate priority.
         */
        public void loadPicture(final ILoadIconCallBack callBack) {
            if (icon == null) {
                return;
            }
            if (mShowPicture) {
                final String realUrl = getRealPictureUrl(icon.getUrl());
                ImageLoader.with(getContext())
                        .url(icon.getUrl())
                        .priority(PriorityMode.IMMEDIATE)
                        .loadBitmapAsync(new ImageConfig.BitmapListener() {
                            @Override
                            public void onFail() {
                                LogUtils.e("aaaaaaaa", "loadfail");
                            }

                            @Override
                            public void onStart(String url) {
                            }

                            @Override
                            public void onSuccess(String url, Bitmap bitmap) {
                                // Accepts only a result whose url equals getRealPictureUrl of the
                                // icon url. The bitmap is stored on this handle object, so a
                                // handle dropped by a later setIcons is still updated but no
                                // longer drawn.
                                if (!TextUtils.isEmpty(realUrl) && realUrl.equals(url)) {
                                    drawable = new BitmapDrawable(getResources(), bitmap);
                                    if (callBack != null) {
                                        callBack.onFinsh();
                                    }
                                }
                            }
                        });


            }
        }

        public BitmapDrawable getDrawable() {
            return drawable;
        }
    }


    /**
     * Both story flags must be true, together with a portrait bitmap and hasNewStory, before
     * needShowStoryRing lets onMeasure add the extra gradient height.
     */
    private boolean isStoryRingEnabled;
    private boolean isStoryRingABEnabled;
    private IMblogItemHeaderClickListener mHeaderViewClickListener;
    /**
     * When false, a touch that starts inside mTouchAreaHeader is refused at ACTION_DOWN, so the
     * view gets no further events of that gesture.
     */
    protected boolean mTouchHeaderEnabled = false;
    /**
     * Band at the top of the view, from 53 dp to the full measured width and 20 dp tall, rebuilt
     * on every onMeasure.
     */
    private final Rect mTouchAreaHeader = new Rect();
    /**
     * Portrait shader and its scale matrix, built by setPortrait and applied through
     * mPortraitBmpPaint when drawPortrait fills the round rect.
     */
    private BitmapShader mBitmapShader;
    private Paint mCoverBorderPaint;
    private final Rect mBitmapRect = new Rect();
    private final Matrix mShaderMatrix = new Matrix();
    private int mBitmapWidth;
    private int mBitmapHeight;
    private int mContentMarkBorderHeight;
    private String mContentMarkText;
    private Paint mEditStatusPaint;
    /**
     * Scratch font metrics, overwritten by every getFontMetricsInt call in onMeasure and
     * drawBlogStatusInfo; read it only right after filling it.
     */
    private Paint.FontMetricsInt mMetricsInt;
    private BitmapShader mPendantBitmapShader;
    protected Bitmap mPendantBmp;
    private Paint mPendantBmpPaint;
    protected Bitmap mPortraitBmp;
    private Paint mPortraitBmpPaint;
    /**
     * Maximum movement in px, on each axis, between down and up for the touch to count as a tap.
     */
    private int mTouchSlop;
    private boolean feedLikedWeibo;
    private String fromPrefix;
    private Paint drawFromPrefixPaint;
    /**
     * Area of the "from" prefix, from timeRect.right to the end of the prefix text, with its
     * bottom on the prefix baseline; drawFrom starts the sources at its right edge and on its
     * bottom line.
     */
    private Rect fromPrefixRect = new Rect();
    private Paint drawFromPaint;



    /**
     * Sources shown after the prefix. Each carries its own touch bound and inTouch flag, written
     * during drawFrom and isInFromRegion and read when drawing the highlight.
     */
    private List<WeiboSource> froms;
    /**
     * Selects the link colour and the padded hit area for sources, makes non-clickable sources
     * unhittable, and gates both the pressed highlight and performFromClick.
     */
    private boolean isFromCanClick = false;
    /**
     * Span of the drawn source texts; the edit status and the picture flag are placed after its
     * right edge, so it must be set before they are drawn.
     */
    private Rect fromRect = new Rect();
    private Rect fromHighlightRect = new Rect();
    /**
     * True from a down on a source until the matching up or cancel; drawFromHighlightedRect paints
     * the highlight only while it is set.
     */
    private boolean isFromClicked = false;
    private String time;
    private TextPaint starsPaint;
    private Paint drawTimePaint;
    private NickNameDrawer nickNameDrawer;
    protected Paint drawNickNamePaint;
    private Paint mPaintContentMark;
    /**
     * Starts with no handles; setIcons fills it from the status author.
     */
    private IconHandleManager mIconManager = new IconHandleManager();







    /**
     * Area of the time or rating text, set by drawTime or drawStars; it anchors the prefix and is
     * hit-tested for time taps.
     */
    private Rect timeRect = new Rect();


    /**
     * Portrait radius, mask size and border colour, filled in init; the radius is half the
     * portrait width, so the round rect becomes a circle.
     */
    private int PORTRAIT_MASK_WIDTH, PORTRAIT_MASK_HEIGTH, PORTRAIT_ROUND_RADIUS, PORTRAIT_COVER_BODER_COLOR;
    /**
     * Stroke width of the portrait border; drawPortrait strokes the border only while this is
     * above zero.
     */
    private int PORTRAIT_COVER_BORD_WIDTH = 1;

    /**
     * Down coordinates. The up branch hit-tests these rather than the up point, after checking
     * that the finger stayed within mTouchSlop.
     */
    private int downX;

    private int downY;

    /**
     * Extra px added on every side of a source bound when isFromCanClick is true; also handed to
     * NickNameDrawer for its own hit areas.
     */
    private int touchDelegatePadding;
    private int mContentMarkTextSize;
    private String mEditStatus;
    private int mEditTextPaddingLeft;
    protected int memberIconPaddingLeft;
    private int mIconLeftPadding;
    private int memberIconBottomOffset;
    private String mRating;
    /**
     * Cached layout of the rating text, rebuilt only when the rating text changes.
     */
    private StaticLayout mStaticLayout;

    protected boolean forceNickNameCenterVertical = false;
    /**
     * X at which name badges start, computed by drawNickName after the name or its ellipsis.
     */
    protected float iconsStartX;
    protected int nickNamePaddingLeftNoPortrait;
    protected String nickName;
    protected int nickNamePaddingLeft;
    protected int nickNamePaddingTop;
    private int timePaddingTop;
    private int dp8;
    protected ViewEventListener<Status> listener;
    private int nickNameSurfixTextSize;
    private int nickNameTextSize;
    private int timeTextSize;
    private Status status;
    /**
     * Both rects are rewritten during measure and draw and read by hit tests. nickNameRect runs
     * from the portrait edge to past the last drawn icon, with top 0 and bottom at the name
     * baseline.
     */
    protected Rect portraitRect = new Rect();
    protected Rect nickNameRect = new Rect();
    private boolean isVip;
    private int memberRank;
    private Drawable picFlagDrawable;
    private int fromPaddingLeft;
    private int picFlagPaddingLeft;
    /**
     * A place blog with sendState equal to 1 ignores time and source taps in onTouchEvent.
     */
    private boolean isPlaceBlog;
    private boolean mShowPictureFlag;
    /**
     * Name suffixes; a non-empty list, unless disableLikeRecommendInfo is set, routes the name
     * through NickNameDrawer instead of drawNickName.
     */
    private List<ScreenNameSurfix> screenNameSurfixList;
    private int mContentMarkInnerHorizonPadding;
    private RectF mContentMarkBorder = new RectF();
    Paint ptTmp;
    private TextPaint drawNickNameSurfixPaint;
    /**
     * Scratch rects reused on every measure or draw call; their contents are valid only until the
     * next call fills them.
     */
    private final Rect drawNickNameRect = new Rect();
    private final Rect highLightRect = new Rect();
    /**
     * Pendant area; emptied whenever there is no pendant bitmap, so it has no size when nothing is
     * drawn.
     */
    protected RectF avatarPendantRect = new RectF();
    private Rect rectForMeasure = new Rect();

    private boolean disableLikeRecommendInfo;
    /**
     * When true, the name is centred in the measured height and onMeasure does not add
     * nickNamePaddingTop a second time.
     */
    private boolean keepMeasureHeight = false;
    private boolean hasNewStory;
    int mNickNameIconsHeight;
    /**
     * When false, loadPicture never requests icon bitmaps, so badges keep zero width.
     */
    private boolean mShowPicture = true;
    private int nickNameLeftPadding = 0;
    /**
     * Padding around the portrait for the story gradient, and the extra height onMeasure adds
     * while the ring shows.
     */
    private int STORY_GRADIENT_PADDING = DeviceInfo.convertDpToPx(3.5f);
    private int STORY_GRADIENT_EXTRA_HEIGHT = DeviceInfo.convertDpToPx(2);
    private int sendState = 0;

    /**
     * Each constructor runs init, so dimensions and paints exist before any setter is called.
     */
    public MblogItemHeader(Context context) {
        super(context);
        init();
    }

    public MblogItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MblogItemHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the portrait size from resources, not the size of the loaded bitmap.
     */
    public int getPortaintHeight() {
        return PORTRAIT_HEIGHT;
    }

    public int getPortaintWidth() {
        return PORTRAIT_WIDTH;
    }

    /**
     * Returns the rect the portrait is drawn into; setPortrait fills it, and it stays empty until
     * a portrait bitmap is set.
     */
    public RectF getPortraitReac() {
        return mDrawableRect;
    }

    private void drawTouchRect(Canvas canvas) {
    }

    /**
     * Wraps value in a SpannableStringBuilder for the rating layout; a null value gives null.
     */
    private Spannable getEmotionSpan(String value, int size) {
        if (value != null) {
            Spannable textSpan = new SpannableStringBuilder(value);
            return textSpan;
        } else {
            return null;
        }
    }

    /**
     * True when at least one source has non-empty text; a null or empty list gives false, which
     * blanks the prefix and the picture-flag padding.
     */
    private boolean checkHasFromSource() {
        boolean result = false;
        if (froms != null) {
            for (int i = 0; i < froms.size(); i++) {
                if (!TextUtils.isEmpty(froms.get(i).getDesc())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Draws the content mark as text inside an outlined rounded box on the status line,
     * left-aligned with where the time would start. Its right edge is the text width plus inner
     * padding on both sides: a 40 px text with 4 px padding gives a 48 px box.
     */
    private void drawAuthMark(Canvas canvas, String markText) {
        float borderPadding = DeviceInfo.convertDpToPx(1.5f);
        float authMarkLeft = nickNameRect.left + (mPortraitBmp == null ? nickNamePaddingLeftNoPortrait : nickNamePaddingLeft);
        float authMarkBottom =
                nickNameRect.bottom + timePaddingTop + getTextHeight(drawTimePaint);
        float textWidth = mPaintContentMark.measureText(markText);
        float textHeight = getTextRect(mPaintContentMark).height();
        mContentMarkBorder.left = authMarkLeft;
        mContentMarkBorder.bottom = authMarkBottom + borderPadding;
        // Box height is the sample text height plus 1.5 border paddings, measured up from a bottom
        // set one border padding below the time baseline.
        mContentMarkBorder.top = mContentMarkBorder.bottom - (textHeight + borderPadding * 1.5f);
        // 这里认证信息打底上要缩进两边，让视觉上底边左右两边缩进排放效果
        mContentMarkBorder.right =
                mContentMarkBorder.left + textWidth + mContentMarkInnerHorizonPadding * 2;
        // One paint serves both steps: it strokes the border at 191 of 255 alpha, then is reset to
        // full alpha and fill for the text. Skipping the reset would draw the text outlined and
        // faded.
        mPaintContentMark.setAlpha(191);
        mPaintContentMark.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(
                mContentMarkBorder, sMarkBorderRadius, sMarkBorderRadius, mPaintContentMark);
        mPaintContentMark.setAlpha(0xff);
        mPaintContentMark.setStyle(Paint.Style.FILL);
        canvas.drawText(markText, authMarkLeft + mContentMarkInnerHorizonPadding,
                mContentMarkBorder.bottom - borderPadding * 1.5f, mPaintContentMark);
    }

    /**
     * Follows the last drawn source, or the time when there are no sources. It reads fromRect, so
     * it must run after drawFrom.
     */
    private void drawEditStatus(Canvas canvas) {
        int editX = fromRect.right + mEditTextPaddingLeft;

        if (froms == null || froms.isEmpty()) {
            editX = timeRect.right + mEditTextPaddingLeft;
        }
        // Baseline is dp8 plus one text line below the name baseline.
        float editY = nickNameRect.bottom + dp8 + getTextHeight(mEditStatusPaint);
        canvas.drawText(getEditStatus(), editX, editY, mEditStatusPaint);
    }

    /**
     * Draws the sources left to right after the prefix and ellipsizes the first one that does not
     * fit, then stops. Each drawn source gets a touch bound covering exactly its visible text, and
     * fromRect grows to the last drawn source.
     */
    private void drawFrom(Canvas canvas) {
        // Sources start at the prefix end, on the prefix baseline.
        float startDrawX = fromPrefixRect.right;
        float startDrawY = fromPrefixRect.bottom;
        // Room is kept for the picture flag and, just below, for the edit status text and its
        // padding. For example, width 1080, prefix end 400 and a 30 px flag with 8 px padding
        // leave 642 px for sources.
        float offsetX = mShowPictureFlag ? picFlagDrawable.getIntrinsicWidth() + picFlagPaddingLeft
                : 0;
        float maxWidth = getWidth() - fromPrefixRect.right - offsetX;
        if (isDrawEditStatus()) {
            Paint paint = mEditStatusPaint;
            maxWidth -= measureTextByPaint(paint, getEditStatus());
            maxWidth -= mEditTextPaddingLeft;
        }
        final float ellipsisWidth = drawFromPaint.measureText("...", 0, 3);
        // Starts as a zero-width rect at the prefix end, so later steps still have a position when
        // no source is drawn.
        fromRect.set(fromPrefixRect.right, nickNameRect.bottom, fromPrefixRect.right,
                fromPrefixRect.bottom);
        WeiboSource prevSource = null;
        // The loop also ends once the remaining width reaches zero.
        for (int i = 0; froms != null && i < froms.size() && maxWidth > 0; i++) {
            prevSource = froms.get(i);
            WeiboSource nextSource = null;
            // Finds the next source that has text. It stays null when this is the last such
            // source, which decides whether room for "..." must be kept.
            for (int j = i + 1; j < froms.size(); j++) {
                nextSource = froms.get(j);
                if (nextSource != null && !TextUtils.isEmpty(nextSource.getDesc())) {
                    break;
                }
                nextSource = null;
            }
            if (prevSource == null || TextUtils.isEmpty(prevSource.getDesc())) {
                continue;
            }
            float textWidth = drawFromPaint
                    .measureText(prevSource.getDesc(), 0, prevSource.getDesc().length());
            // Clickable sources take the link colour, the others the prefix colour; the paint is
            // shared across sources, so the colour is set for each one.
            if (prevSource.isClickAble()) {
                drawFromPaint.setColor(fromColor);
            } else {
                drawFromPaint.setColor(fromPrefixColor);
            }
            // A source without a bound gets one here, so later hit tests and the highlight can see
            // it.
            Rect rect = prevSource.getTouchBound();
            if (rect == null) {
                rect = new Rect();
                prevSource.setTouchBound(rect);
            }
            // With 380 px left, a 300 px source followed by another fits only if 300 plus the
            // ellipsis width is within 380; a last source needs only 300 ≤ 380.
            if (nextSource == null && (maxWidth - textWidth) >= 0//是最后一个source，并且剩余宽度可以放下这个文字
                    || nextSource != null && (maxWidth - textWidth) - ellipsisWidth >= 0)// 不是最后一个，在有省略号时，剩余宽度可以放下这个最后一个source
            {
                rect.set((int) startDrawX, nickNameRect.bottom, (int) (startDrawX + textWidth),
                        (int) startDrawY);
                // The highlight is painted before the text so the text stays on top.
                drawFromHighlightedRect(canvas, prevSource);
                canvas.drawText(prevSource.getDesc(), startDrawX, startDrawY, drawFromPaint);

                // Advances x and shrinks the remaining width by the drawn text.
                startDrawX = startDrawX + textWidth;
                maxWidth = maxWidth - textWidth;
                fromRect.set(
                        fromPrefixRect.right, nickNameRect.bottom, rect.right, rect.bottom);
            } else {
                // The search target is what is left after the ellipsis; with 380 px left and a 30
                // px ellipsis, binarySearch looks for about 350 px of text.
                ellipsizedWidth = (int) (maxWidth - ellipsisWidth);
                // 不能放下了，根据点计算最大的能放下的文字，并且加上省略号
                Pair<Integer, Integer> posPair =
                        binarySearch(prevSource.getDesc(), 0, prevSource.getDesc().length(),
                                drawFromPaint);
                // 点击范围也只能包含能显示出来的文字
                float realWidth = posPair.second;
                // If at least one character fits, the prefix and then "..." are drawn, and the
                // touch bound covers both; otherwise only "..." is drawn in the prefix colour. A
                // negative target makes binarySearch return 0 characters, which takes the second
                // path.
                if (prevSource.getDesc() != null && posPair.first != null
                        && posPair.first > 0) {
                    rect.set((int) startDrawX, nickNameRect.bottom, (int) (startDrawX + realWidth + ellipsisWidth),
                            (int) startDrawY);
                    drawFromHighlightedRect(canvas, prevSource);
                    canvas.drawText(
                            prevSource.getDesc(), 0, posPair.first, startDrawX, startDrawY,
                            drawFromPaint);
                    canvas.drawText("...", startDrawX + realWidth, startDrawY, drawFromPaint);
                } else {
                    drawFromPaint.setColor(fromPrefixColor);
                    rect.set((int) startDrawX, nickNameRect.bottom, (int) (startDrawX + ellipsisWidth),
                            (int) startDrawY);
                    canvas.drawText("...", startDrawX, startDrawY, drawFromPaint);
                }
                fromRect.set(
                        fromPrefixRect.right, nickNameRect.bottom, rect.right, rect.bottom);
                // Nothing after an ellipsized source is drawn, and any later source keeps whatever
                // touch bound it already had.
                break;
            }
        }
    }


    /**
     * Fills the source's touch bound, with its top moved down by timePaddingTop and both edges
     * widened by fromHighlightedPadding, in the highlight colour while the source is pressed,
     * clickable and in touch; otherwise the fill is transparent.
     */
    private void drawFromHighlightedRect(Canvas canvas, WeiboSource source) {
        Rect touchBound = source.getTouchBound();
        if (touchBound == null) {
            return;
        }
        if (isFromClicked && source.isClickAble() && source.isInTouch()) {
            drawFromHighlightedPaint.setColor(fromHighlightedColor);
        } else {
            drawFromHighlightedPaint.setColor(Color.TRANSPARENT);
        }

        highLightRect.set(
                touchBound.left,
                touchBound.top + timePaddingTop - fromHighlightedPadding,
                touchBound.right,
                touchBound.bottom + fromHighlightedPadding);
        canvas.drawRect(highLightRect, drawFromHighlightedPaint);
    }

    /**
     * Clears the fromPrefix field when no source has text or the status hides the prefix; it stays
     * cleared until the next setTimeAndFrom.
     */
    private void drawFromPrefix(Canvas canvas) {
        if (checkHasFromSource()) {
            if (status != null && status.isHideFromPrefix()) {
                fromPrefix = "";
            }
        } else {
            fromPrefix = "";
        }
        // With a time, the prefix follows it after fromPaddingLeft on the same baseline. Without
        // one, it starts at timeRect.right and gets its own baseline one text line below the name
        // baseline plus timePaddingTop.
        float offsetX = timeRect.right;
        float offsetY;
        if (!TextUtils.isEmpty(time)) {
            offsetX += fromPaddingLeft;
            offsetY = timeRect.bottom;
        } else {
            offsetY = nickNameRect.bottom + timePaddingTop + getTextHeight(drawFromPrefixPaint);
        }

        canvas.drawText(fromPrefix, offsetX,
                offsetY,
                drawFromPrefixPaint);
        float fromPrefixWidth = drawFromPrefixPaint.measureText(fromPrefix, 0, fromPrefix.length());
        // The left edge is timeRect.right rather than offsetX, so the gap before the prefix lies
        // inside the rect.
        fromPrefixRect.set(timeRect.right , nickNameRect.bottom, (int) (offsetX + fromPrefixWidth), (int) offsetY);


    }

    /**
     * The prefix must be drawn first because drawFrom starts from fromPrefixRect.
     */
    private void drawFromprefixAndFrom(Canvas canvas) {
        // 加上"来自"两个字

        drawFromPrefix(canvas);

        drawFrom(canvas);
    }

    /**
     * Draws the rating where the time would go and records its area in timeRect, so the picture
     * flag and time taps use it.
     */
    private void drawStars(Canvas canvas) {
        float startDrawX = nickNameRect.left + (mPortraitBmp == null ? nickNamePaddingLeftNoPortrait : nickNamePaddingLeft);
        float startDrawY = nickNameRect.bottom + timePaddingTop;
        float starheight = 0;
        if (!TextUtils.isEmpty(mRating)) {
            Spannable emotionSpan = getEmotionSpan(mRating, timeTextSize);
            // Rebuilt only when the text differs from the cached layout. The width is the measured
            // rating width, so the text fits on one line.
            if (mStaticLayout == null
                    || !mStaticLayout.getText().toString().equals(emotionSpan.toString())) {
                mStaticLayout =
                        new StaticLayout(emotionSpan, starsPaint,
                                (int) starsPaint.measureText(mRating),
                                Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);
            }
            // Holds the first line's width, which is how far x advances past the rating.
            starheight = mStaticLayout.getLineWidth(0);
            canvas.save();
            canvas.translate(startDrawX, startDrawY);
            mStaticLayout.draw(canvas);
            canvas.restore();
            startDrawX += starheight;
            startDrawY += mStaticLayout.getHeight();
        }
        timeRect.set(portraitRect.right, nickNameRect.bottom, (int) startDrawX, (int) startDrawY);
    }

    /**
     * Draws the time one text line below the name baseline plus timePaddingTop, then stores its
     * extent in timeRect for the prefix and for hit tests. An empty time leaves timeRect ending at
     * the start x.
     */
    private void drawTime(Canvas canvas) {
        float startDrawX = nickNameRect.left + (mPortraitBmp == null ? nickNamePaddingLeftNoPortrait : nickNamePaddingLeft);
        if (needDrawContentMark()) {
            startDrawX = mContentMarkBorder.right + DeviceInfo.convertDpToPx(6);
        }
        float startDrawY = nickNameRect.bottom + timePaddingTop;
        float timeLength = 0;
        if (!TextUtils.isEmpty(time)) {
            timeLength = drawTimePaint.measureText(time);
            startDrawY += getTextHeight(drawTimePaint);
            canvas.drawText(time, startDrawX, startDrawY, drawTimePaint);
            startDrawX += timeLength;
        }
        timeRect.set(portraitRect.right, nickNameRect.bottom, (int) startDrawX, (int) startDrawY);
    }

    /**
     * Sets the spoken description to the author label with the name, the send-time label with the
     * time, and the source texts, each part only when present.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean result = super.dispatchPopulateAccessibilityEvent(event);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(nickName)) {
            builder.append(getContext().getString(R.string.acc_author));
            builder.append(nickName);
        }
        if (!TextUtils.isEmpty(time)) {
            builder.append(getContext().getString(R.string.acc_send_time));
            builder.append(time);
        }
        if (checkHasFromSource()) {
            builder.append(getFromSource());
        }
        event.setContentDescription(builder.toString());
        return result;


    }

    /**
     * Joins the non-empty source texts with no separator; a null list gives an empty string.
     */
    private String getFromSource() {
        StringBuilder result = new StringBuilder();
        if (froms != null) {
            for (int i = 0; i < froms.size(); i++) {
                WeiboSource source = froms.get(i);
                if (source != null && !TextUtils.isEmpty(source.getDesc())) {
                    result.append(source.getDesc());
                }
            }
        }
        return result.toString();
    }

    /**
     * Null for an empty url, otherwise the url after the replace call; onSuccess in loadPicture
     * accepts a bitmap only when its url equals this value.
     */
    private String getRealPictureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.replace(".png", ".png");
    }


    /**
     * Portrait box in view coordinates, set once in init from the start offsets and the portrait
     * size; setPortrait copies its size into mDrawableRect.
     */
    protected final RectF mDisplayRect = new RectF();

    private final RectF mDrawableRect = new RectF();

    /**
     * Right and bottom of the portrait box plus mask padding; they size portraitRect and set the
     * minimum height in onMeasure.
     */
    protected int portraitMaskRight;

    protected int portraitMaskBottom;
    /**
     * Gap between the name and the badges when the name fits without an ellipsis.
     */
    int memberCronPaddingLeft;
    /**
     * Returns 0 for a null paint; otherwise the line height, descent minus ascent, read from
     * drawTimePaint's font metrics.
     */
    protected float getTextHeight(Paint paint) {
        if (paint == null) {
            return 0.0f;
        }
        float descent = 0.0f;
        float ascent = 0.0f;
        Paint.FontMetrics fontMetrics = drawTimePaint.getFontMetrics();
        if (fontMetrics != null) {
            descent = fontMetrics.descent;
            ascent = fontMetrics.ascent;
        }
        return descent - ascent;
    }

    /**
     * Measures a fixed sample string with paint into rectForMeasure and returns that shared rect,
     * so the next call overwrites the result.
     */
    protected Rect getTextRect(Paint paint) {
        String text = "微博Android";
        paint.getTextBounds(text, 0, text.length(), rectForMeasure);
        return rectForMeasure;
    }



    private boolean isDrawEditStatus() {
        return !TextUtils.isEmpty(mEditStatus);
    }

    /**
     * Edges count as inside; a null rect never matches.
     */
    private boolean isPointInRegion(int x, int y, Rect rect) {
        if (rect == null) {
            return false;
        } else {
            return x >= rect.left && y >= rect.top && x <= rect.right && y <= rect.bottom;
        }
    }

    /**
     * The same test on the rect grown by touchDelegatePadding on every side: a bound from 100 to
     * 200 with padding 10 accepts 90 to 210.
     */
    private boolean isPointInRegion4LargerTouchDelegate(int x, int y, Rect rect) {
        if (rect == null) {
            return false;
        } else {
            return x >= rect.left - touchDelegatePadding && y >= rect.top - touchDelegatePadding
                    && x <= rect.right + touchDelegatePadding
                    && y <= rect.bottom+ touchDelegatePadding;
        }
    }

    /**
     * Adds 5 px above and below nickNameRect. The x range follows the rect, which includes any
     * drawn icons.
     */
    protected boolean isInNameRegion(int x, int y) {

        //水平方向结合nickRegion动态变化，垂直方向抬高响应范围
        return x >= nickNameRect.left && y >= nickNameRect.top - 5 && x <= nickNameRect.right
                && y <= nickNameRect.bottom + 5;

    }

    /**
     * Returns the first source whose bound contains the point and marks it inTouch. Sources tested
     * before it are marked false, and the second loop clears every source after it. With
     * isFromCanClick the bounds are enlarged and non-clickable sources cannot be hit.
     */
    protected WeiboSource isInFromRegion(int x, int y) {
        WeiboSource result = null;
        if (froms != null) {
            int i = 0;
            for (; i < froms.size(); i++) {
                WeiboSource source = froms.get(i);
                if (source == null || source.getTouchBound() == null) {
                    continue;
                }
                boolean isHit = !isFromCanClick ? isPointInRegion(x, y, source.getTouchBound())
                        : isPointInRegion4LargerTouchDelegate(x, y, source.getTouchBound());
                if (isHit && isFromCanClick && !source.isClickAble()) {
                    isHit = false;
                }
                source.setInTouch(isHit);
                if (isHit) {
                    result = source;
                    // Steps past the hit source so the clearing loop begins with the next one.
                    i++;
                    break;
                }
            }
            for (; i < froms.size(); i++) {
                froms.get(i).setInTouch(false);
            }
        }
        return result;
    }

    /**
     * Portrait or name area. The up branch tests isInNameRegion first, so on a tap this mostly
     * catches the portrait.
     */
    protected boolean isInProfileRegion(int x, int y) {
        return isPointInRegion(x, y, portraitRect) || isPointInRegion(x, y, nickNameRect);
    }

    protected boolean isInTimeRegion(int x, int y) {
        return isPointInRegion(x, y, timeRect);
    }

    protected boolean isInTouchHeaderRegion(int x, int y) {
        return isPointInRegion(x, y, mTouchAreaHeader);
    }



    /**
     * Width of the whole text drawn with paint; text must not be null.
     */
    private float measureTextByPaint(Paint paint, String text) {
        float result = paint.measureText(text, 0, text.length());
        return result;
    }

    private boolean needDrawContentMark() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * The paint's shader, set in setAvatarPendant, maps the scaled bitmap onto avatarPendantRect,
     * so drawRect paints the image. With no bitmap the rect is emptied.
     */
    protected void drawAvatarPendant(Canvas canvas) {
        if (mPendantBmp != null) {
            if (mPendantBmpPaint == null) {
                mPendantBmpPaint = new Paint();
                mPendantBmpPaint.setAntiAlias(true);
                mPendantBmpPaint.setFilterBitmap(true);
                mPendantBmpPaint.setDither(true);
            }

            canvas.drawRect(avatarPendantRect, mPendantBmpPaint);
        } else {
            avatarPendantRect.setEmpty();
        }
    }

    /**
     * 绘制时间、来源、编辑状态等微博状态信息
     *
     * @param canvas
     */
    protected void drawBlogStatusInfo(Canvas canvas) {
        // With a rating, the stars replace time, prefix, sources and edit status, and fromRect is
        // copied from timeRect so the picture flag follows the stars.
        if (!TextUtils.isEmpty(mRating)) {
            drawStars(canvas);
            fromRect.set(timeRect);
        } else {
            if (needDrawContentMark()) {
                drawAuthMark(canvas, mContentMarkText);
            }
            drawTime(canvas);
            drawFromprefixAndFrom(canvas);
            drawEditStatus(canvas);
        }

        // The flag sits after fromRect, with picFlagPaddingLeft added only when some source has
        // text.
        if (mShowPictureFlag) {
            int offsetX = 0;
            if (checkHasFromSource()) {
                offsetX = picFlagPaddingLeft;
            }
            int drawX = fromRect.right + offsetX;
            int drawY;
            // The bottom is the source baseline plus the font descent: baseline 120, descent 5 and
            // a flag 30 tall give y 95 to 125.
            drawFromPaint.getFontMetricsInt(mMetricsInt);
            drawY = fromRect.bottom + mMetricsInt.descent - picFlagDrawable.getIntrinsicHeight();


            picFlagDrawable.setBounds(drawX, drawY, picFlagDrawable.getIntrinsicWidth() + drawX,
                    fromRect.bottom + mMetricsInt.descent);
            picFlagDrawable.draw(canvas);
        }


    }

    /**
     * With icons, the manager draws them and extends nickNameRect; otherwise the rect just ends at
     * iconsStartX.
     */
    protected void drawNameIcons(Canvas canvas) {
        float startDrawY = nickNameRect.bottom;
        float offsetX = iconsStartX;
        if (mIconManager.isUseful()) {
            mIconManager.drawIcons(canvas);
        } else {
            nickNameRect.set(portraitRect.right, 0, (int) offsetX, (int) startDrawY);
        }
    }

    /**
     * Draws the plain nick name, ellipsized to leave room for badges, then sets nickNameRect and
     * draws the icons after it.
     */
    protected void drawNickName(Canvas canvas) {
        float startDrawX = getNickNameUIBoundLeftX();
        float startDrawY = nickNamePaddingTop;
        if (TextUtils.isEmpty(nickName)) {
            startDrawY = drawNickNamePaint.descent() - drawNickNamePaint.ascent();
        } else {
            Rect textBounds = new Rect();
            drawNickNamePaint.getTextBounds(nickName, 0, nickName.length(), textBounds);

            // Baseline: when centring is forced, the text is centred in the space below
            // nickNamePaddingTop (height 100, padding 10 and text 30 give 10 + 30 = 40); with
            // keepMeasureHeight it is padding plus (height − text)/2; otherwise padding plus text
            // height.
            if (forceNickNameCenterVertical && !keepMeasureHeight) {
                startDrawY += ((getMeasuredHeight() - nickNamePaddingTop - textBounds.height()) / 2.0f);
            } else {
                startDrawY += keepMeasureHeight ? (getMeasuredHeight() - textBounds.height()) / 2 : textBounds
                        .height();
            }
        }
        if (!TextUtils.isEmpty(nickName)) {

            // Room left after the badge width and nickNameLeftPadding; width 1080, start 120,
            // icons 48 and padding 0 leave 912.
            float usefulWidth = getWidth() - startDrawX - getNameIconsWidth() - nickNameLeftPadding;
            float trueWidth = drawNickNamePaint.measureText(nickName, 0, nickName.length());
            if (usefulWidth >= trueWidth) {
                canvas.drawText(nickName, startDrawX, startDrawY, drawNickNamePaint);
                iconsStartX = ((int) (startDrawX + trueWidth));
                iconsStartX = iconsStartX + memberCronPaddingLeft;

            } else {
                // Too long: binarySearch finds a prefix close to the room minus the dots, and
                // badges start after the dots plus memberIconPaddingLeft.
                final float dotWidth = drawNickNamePaint.measureText("...", 0, 3);
                ellipsizedWidth = (int) (usefulWidth - dotWidth);
                Pair<Integer, Integer> posPair = binarySearch(nickName, 0, nickName.length(),
                        drawNickNamePaint);
                canvas.drawText(nickName, 0, posPair.first, startDrawX, startDrawY, drawNickNamePaint);
                int textWidth = posPair.second;
                canvas.drawText("...", startDrawX + textWidth, startDrawY, drawNickNamePaint);
                iconsStartX = ((int) (startDrawX + textWidth + dotWidth));
                iconsStartX +=  memberIconPaddingLeft;


            }
            // Top 0 and bottom on the baseline; drawNameIcons then widens it over the icons.
            nickNameRect.set(portraitRect.right, 0, (int) iconsStartX, (int) startDrawY);
            drawNameIcons(canvas);
        }

    }

    /**
     * Loaded icon width while there are handles, otherwise the fixed crown and extra widths.
     */
    protected int getNameIconsWidth() {
        return mIconManager.isUseful() ? mIconManager.getIconsWidth() : memberCronWidth + memberCronPaddingLeft + worldCupWidth;
    }

    /**
     * The gap after the portrait depends on whether a portrait bitmap is set.
     */
    protected float getNickNameUIBoundLeftX() {
        return portraitRect.right + (mPortraitBmp == null ? nickNamePaddingLeftNoPortrait : nickNamePaddingLeft);
    }

    /**
     * With the radius at half the portrait width the round rect is a circle; the border is stroked
     * on top of the image.
     */
    protected void drawPortrait(Canvas canvas) {
        if (mPortraitBmp == null) {
            return;
        }
        portraitRect.set(0, 0, portraitMaskRight, portraitMaskBottom);
        canvas.drawRoundRect(mDrawableRect, PORTRAIT_ROUND_RADIUS, PORTRAIT_ROUND_RADIUS, mPortraitBmpPaint);
        if (PORTRAIT_COVER_BORD_WIDTH > 0) {
            canvas.drawRoundRect(mDrawableRect, PORTRAIT_ROUND_RADIUS, PORTRAIT_ROUND_RADIUS, mCoverBorderPaint);
        }
    }

    /**
     * 初始化函数，用来设定尺寸等
     */
    protected void init() {
        // Reads sizes from resources and builds every paint; the setters write colours and sizes
        // into these paints, so init must run first.
        PORTRAIT_WIDTH = PORTRAIT_HEIGHT = this.getResources().getDimensionPixelSize(
                R.dimen.portrait_width);

        PORTRAIT_START_X = 0;
        PORTRAIT_START_Y = this.getResources().getDimensionPixelSize(
                R.dimen.feed_portrait_start_y);

        AVATAR_PENDANT_WIDTH = this.getResources().getDimensionPixelSize(
                R.dimen.feed_avatar_pendant_width);
        AVATAR_PENDANT_HEIGHT = this.getResources().getDimensionPixelSize(
                R.dimen.feed_avatar_pendant_height);
        AVATAR_PENDANT_START_X = this.getResources().getDimensionPixelSize(
                R.dimen.feed_avatar_pendant_left_margin);
        AVATAR_PENDANT_START_Y = this.getResources().getDimensionPixelSize(
                R.dimen.feed_avatar_pendant_top_margin);

        mDisplayRect.set(PORTRAIT_START_X, PORTRAIT_START_Y, PORTRAIT_START_X + PORTRAIT_WIDTH,
                PORTRAIT_START_Y + PORTRAIT_HEIGHT);

        // A width of 80 px gives a radius of 40.
        PORTRAIT_ROUND_RADIUS = PORTRAIT_WIDTH >> 1;
        PORTRAIT_MASK_HEIGTH = PORTRAIT_MASK_WIDTH = this.getResources().getDimensionPixelSize(
                R.dimen.feed_portrait_mask_width);
        PORTRAIT_COVER_BODER_COLOR = getResources().getColor(R.color.detail_portrait_border_color);

        // The portrait rect used for layout and taps is the display rect plus mask padding.
        portraitMaskRight =
                (int) (mDisplayRect.right + this.getResources().getDimensionPixelSize(
                        R.dimen.feed_portrait_mask_padding_x));
        portraitMaskBottom =
                (int) (mDisplayRect.bottom + this.getResources().getDimensionPixelSize(
                        R.dimen.feed_portrait_mask_padding_y));

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        nickNameTextSize = Utils.getNickTextSize(getContext());
        nickNameSurfixTextSize = Utils.getNickNameSurfixTextSize(getContext());
        timeTextSize = Utils.getTimeTextSize(getContext());
        mContentMarkTextSize =
                getResources().getDimensionPixelSize(R.dimen.feed_content_mark_textsize);
        mContentMarkInnerHorizonPadding =
                getResources().getDimensionPixelSize(R.dimen.feed_content_mark_horizon_padding);
        mContentMarkBorderHeight = DeviceInfo.convertDpToPx(13);

        nickNamePaddingTop =
                this.getResources().getDimensionPixelSize(R.dimen.feed_item_header_nick_padding_top);
        nickNamePaddingLeft =
                this.getResources().getDimensionPixelSize(R.dimen.feed_item_header_nick_padding_left);
        nickNamePaddingLeftNoPortrait =
                this.getResources().getDimensionPixelSize(
                        R.dimen.feed_item_header_nick_padding_left_no_portrait);

        timePaddingTop = this.getResources().getDimensionPixelSize(R.dimen.feed_item_header_time_padding_top);
        dp8 = this.getResources().getDimensionPixelSize(R.dimen.feed_item_header_time_padding_top);
        memberIconPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_member_icon_padding_left);
        memberIconBottomOffset = getResources().getDimensionPixelSize(R.dimen.feed_item_header_member_icon_bottom_offset);

        fromPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_from_padding_left);
        picFlagPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_picflag_padding_left);
        mEditTextPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_edit_padding_left);
        mIconLeftPadding = DeviceInfo.convertDpToPx(2);
        // Height of each name badge, which is also the default badge width.
        mNickNameIconsHeight = Theme.getInstance(getContext()).getDimensionPixelSizeFromIdentifier(
                R.dimen.timeline_small_card_icon_width);
        picFlagDrawable = Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.pic);
        touchDelegatePadding = getResources().getDimensionPixelSize(R.dimen.feed_item_header_touch_delegate_padding);
        fromHighlightedPadding = getResources().getDimensionPixelSize(R.dimen.feed_item_header_from_highlighted_padding);
        fromHighlightedColor = Theme.getInstance(getContext()).getColorFromIdentifier(R.color.timeline_clickable_text_highlighted_background);

        //从 nickame 开始
        drawNickNamePaint = new Paint();
        drawNickNamePaint.setAntiAlias(true);
        drawNickNamePaint.setTextSize(nickNameTextSize);

        drawNickNameSurfixPaint = new TextPaint();
        drawNickNameSurfixPaint.setAntiAlias(true);
        drawNickNameSurfixPaint.setTextSize(nickNameSurfixTextSize);

        drawNickNameSurfixLinkPaint = new Paint();
        drawNickNameSurfixLinkPaint.setAntiAlias(true);
        drawNickNameSurfixLinkPaint.setTextSize(nickNameSurfixTextSize);

        //timeAndFrom
        drawTimePaint = new Paint();
        drawTimePaint.setAntiAlias(true);
        drawTimePaint.setTextSize(timeTextSize);

        starsPaint = new TextPaint();
        starsPaint.setTextSize(timeTextSize);

        drawFromPrefixPaint = new Paint();
        drawFromPrefixPaint.setAntiAlias(true);
        drawFromPrefixPaint.setTextSize(timeTextSize);


        drawFromPaint = new Paint();
        drawFromPaint.setAntiAlias(true);
        drawFromPaint.setTextSize(timeTextSize);
        drawFromHighlightedPaint = new Paint();



        ptTmp = new Paint();
        ptTmp.setAntiAlias(true);
        ptTmp.setARGB(256, 34, 34, 34);
        ptTmp.setStyle(Paint.Style.STROKE);

        // NickNameDrawer shares the name paints, so the text size and colour set in setNickName
        // reach it.
        nickNameDrawer = new NickNameDrawer(getContext(), this, drawNickNamePaint, drawNickNameSurfixPaint, drawNickNameSurfixLinkPaint);
        nickNameDrawer.setTouchDelegatePadding(touchDelegatePadding);

        mMetricsInt = new Paint.FontMetricsInt();
        mEditStatusPaint = new Paint();

        mPaintContentMark = new Paint();
        mPaintContentMark.setTextSize(mContentMarkTextSize);
        mPaintContentMark.setAntiAlias(true);

    }


    /**
     * Order matters: the portrait comes first, then the name, which sets nickNameRect; the status
     * line reads its bottom and left for placement.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTouchRect(canvas);

        drawPortrait(canvas);
        drawAvatarPendant(canvas);

        if (isShowScreenNameSurfix()) {

            nickNameDrawer.setHighlightTextBackgroundColor(fromHighlightedColor);
            nickNameDrawer.setForceNickNameCenterVertical(forceNickNameCenterVertical);
            nickNameDrawer.setKeepMeasureHeight(keepMeasureHeight);
            nickNameDrawer.doDraw(canvas);
            // Copies the drawer's result into nickNameRect so taps and the status line use it.
            nickNameRect.set(portraitRect.right, 0, nickNameDrawer.getNickNameDrawResult().getNickNameRect().right, nickNameDrawer.getNickNameDrawResult().getBottom());
        } else {

            if (!TextUtils.isEmpty(nickName)) {
                drawNickName(canvas);
            }
        }

        // The status line is drawn only when a time, a source with text or an edit status exists.
        if (!TextUtils.isEmpty(time) || checkHasFromSource() || isDrawEditStatus()) {
            drawBlogStatusInfo(canvas);
        }
    }

    /**
     * Height is the larger of the text stack and the portrait mask; width is the spec size
     * whatever the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int nameHeight = 0;
        int picHeight = 0;
        int timeHeight = 0;

        if (mPortraitBmp != null) {
            picHeight = portraitMaskBottom;
            portraitRect.set(0, 0, portraitMaskRight, picHeight);
        } else {
            portraitRect.set(0, 0, 0, 0);
        }

        if (drawNickNamePaint != null) {
            drawNickNamePaint.getFontMetricsInt(mMetricsInt);

            // The name line uses the taller of the name and suffix fonts.
            nameHeight = mMetricsInt.descent - mMetricsInt.ascent;

            int tHeight = 0;
            if (isShowScreenNameSurfix()) {
                drawNickNameSurfixPaint.getFontMetricsInt(mMetricsInt);
                tHeight = mMetricsInt.descent - mMetricsInt.ascent;
            }
            nameHeight = Math.max(nameHeight, tHeight);

        }
        // Name 40, paddings 10 and 8, and a time line of 30 give 88; a portrait mask bottom of 100
        // raises the height to 100.
        measureHeight += nameHeight + nickNamePaddingTop + timePaddingTop;

        if (drawTimePaint != null) {
            drawTimePaint.getFontMetricsInt(mMetricsInt);
            timeHeight = mMetricsInt.descent - mMetricsInt.ascent;
        }

        measureHeight += timeHeight;

        //判断是否图片高度超过文字高度，并取大的那个
        measureHeight = measureHeight > picHeight ? measureHeight : picHeight;


        //加上渐变背景的额外高度
        if (needShowStoryRing()) {
            measureHeight += STORY_GRADIENT_EXTRA_HEIGHT;
        }
        final int HEADER_LEFT_REGION_WIDTH = DeviceInfo.convertDpToPx(53);
        final int HEADER_HEIGTH = DeviceInfo.convertDpToPx(20);
        mTouchAreaHeader.set(HEADER_LEFT_REGION_WIDTH, 0, width, HEADER_HEIGTH);
        // Without keepMeasureHeight, forced centring adds nickNamePaddingTop once more.
        if (keepMeasureHeight) {
            setMeasuredDimension(width, measureHeight);
        } else {
            setMeasuredDimension(width,
                    measureHeight + (forceNickNameCenterVertical ? nickNamePaddingTop : 0));
        }
        // The drawer lays out the name and suffixes right of the portrait using the final height,
        // so this must follow setMeasuredDimension.
        if (isShowScreenNameSurfix()) {

            drawNickNameRect.set((int) getNickNameUIBoundLeftX(), nickNamePaddingTop, getMeasuredWidth(), getMeasuredHeight());
            nickNameDrawer.makeNickNameAndSurfix(nickName, screenNameSurfixList, drawNickNameRect, getMeasuredHeight());
        }

        int STORY_GRADIENT_WIDTH = PORTRAIT_WIDTH + STORY_GRADIENT_PADDING * 2;
        MeasureSpec.makeMeasureSpec(STORY_GRADIENT_WIDTH, MeasureSpec.EXACTLY);
    }

    /**
     * Returns true after an accepted down so the view receives the rest of the gesture; returning
     * false at down refuses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) e.getX();
            downY = (int) e.getY();
            // NickNameDrawer gets the first claim on each down, up, move and cancel it is offered.
            if (nickNameDrawer.dealTouchEvent(e)) {
                // 已由昵称绘制器处理
            } else if (isInProfileRegion(downX, downY) || isInTimeRegion(downX, downY)
                    || isInFromRegion(downX, downY) != null || isInNameRegion(downX, downY)
                    || isInTouchHeaderRegion(downX, downY)) {

                // Header band touches are refused unless mTouchHeaderEnabled is set.
                if ((isInTouchHeaderRegion(downX, downY) && !mTouchHeaderEnabled)) {
                    return false;
                }

                // Highlights a pressed source unless the point is also in the name area.
                if (!isInNameRegion(downX, downY) && isInFromRegion(downX, downY) != null) {
                    if (isFromCanClick) {
                        isFromClicked = true;
                        invalidate();
                    }
                }
            } else {
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            nickNameDrawer.dealTouchEvent(e);
        } else if (action == MotionEvent.ACTION_UP) {
            int posX = (int) e.getX();
            int posY = (int) e.getY();
            // Counts as a tap only if both axes moved less than the slop; checks then run name,
            // profile, time, source, header band.
            if (Math.abs(downX - posX) < mTouchSlop && Math.abs(downY - posY) < mTouchSlop) {
                if (nickNameDrawer.dealTouchEvent(e)) {
                    // 已由昵称绘制器处理
                } else if (isInNameRegion(downX, downY)) {
                    // Fires a callback only when the tap hit an icon.
                    performNameClick(downX, downY);
                } else if (isInProfileRegion(downX, downY)) {
                    performPortraitClick();
                } else if (isInTimeRegion(downX, downY)) {
                    if ((!isPlaceBlog || sendState != 1)) {
                        performClick();
                    }
                } else {
                    WeiboSource source = isInFromRegion(downX, downY);

                    if (source != null) {
                        if ((!isPlaceBlog || sendState != 1)) {
                            performFromClick(source);
                        }
                    } else if (isInTouchHeaderRegion(downX, downY)) {
                        performSelectBgTouchAreaClicked();
                    }
                }
            }
            // The highlight is cleared on every up, tap or not.
            if (isFromClicked) {
                isFromClicked = false;
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            nickNameDrawer.dealTouchEvent(e);
            if (isFromClicked) {
                isFromClicked = false;
                invalidate();
            }
        }

        return true;
    }

    private void performSelectBgTouchAreaClicked() {
        if (mHeaderViewClickListener != null) {
            mHeaderViewClickListener.onSelectBgTouchAreaClicked();
        }
    }

    /**
     * Reports only while sources are clickable.
     */
    private void performFromClick(WeiboSource source) {
        if (mHeaderViewClickListener != null) {
            if (isFromCanClick) {
                mHeaderViewClickListener.onFromClicked(source);
            }
        }
    }

    /**
     * Passes the tapped icon's scheme, if an icon was hit.
     */
    private void performNameClick(int x, int y) {
        Icon icon = mIconManager.handleClickEvent(x, y);
        if (icon != null) {
            if (mHeaderViewClickListener != null) {
                mHeaderViewClickListener.onTitleIcon(icon.getScheme());
            }
        }
    }

    private void performPortraitClick() {
        if (mHeaderViewClickListener != null) {
            mHeaderViewClickListener.onPortraitClicked();
        }
    }

    /**
     * Drops the bitmap references; after this drawPortrait draws nothing and drawAvatarPendant
     * empties the pendant rect.
     */
    @Override
    public void release() {
        mPortraitBmp = null;
        mPendantBmp = null;
    }

    public void setAvatarPendant(Bitmap pendantBmp) {
        mPendantBmp = pendantBmp;
        if (mPendantBmp != null) {
            if (mPendantBmpPaint == null) {
                mPendantBmpPaint = new Paint();
                mPendantBmpPaint.setAntiAlias(true);
                mPendantBmpPaint.setFilterBitmap(true);
                mPendantBmpPaint.setDither(true);
            }

            final int width = mPendantBmp.getWidth();
            final int height = mPendantBmp.getHeight();
            Matrix pendantShaderMatrix = new Matrix();
            // Scales each axis separately so any bitmap fills the pendant box exactly; a 120x60
            // bitmap into a 60x60 box scales by 0.5 and 1.
            pendantShaderMatrix.setScale(AVATAR_PENDANT_WIDTH * 1.0f / width,
                    AVATAR_PENDANT_HEIGHT * 1.0f / height);
            pendantShaderMatrix.postTranslate(AVATAR_PENDANT_START_X, AVATAR_PENDANT_START_Y);
            mPendantBitmapShader = new BitmapShader(mPendantBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPendantBitmapShader.setLocalMatrix(pendantShaderMatrix);
            mPendantBmpPaint.setShader(mPendantBitmapShader);
            avatarPendantRect.set(AVATAR_PENDANT_START_X, AVATAR_PENDANT_START_Y,
                    AVATAR_PENDANT_START_X + AVATAR_PENDANT_WIDTH,
                    AVATAR_PENDANT_START_Y + AVATAR_PENDANT_HEIGHT);
            invalidate();
        } else {
            avatarPendantRect.setEmpty();
            invalidate();
        }
    }

    /**
     * Replaces the icons and starts loading them at once.
     */
    public void setIcons(List<Icon> icons) {
        mIconManager.setIcons(icons);
        mIconManager.loadIcons();
    }

    public void setNickName(String nickName,
                            List<ScreenNameSurfix> surfixMap, int color, int memberRank, boolean isVip) {
        // Also refreshes text sizes from Utils, clears the drawer's previous result and requests
        // layout, because the height depends on fonts and suffixes.
        drawNickNamePaint.setColor(color);
        this.isVip = isVip;
        this.memberRank = memberRank;
        this.nickName = nickName;
        this.screenNameSurfixList = surfixMap;
        initNativeData();

        int textSize = Utils.getTimeTextSize(getContext());
        drawNickNamePaint.setTextSize(Utils.getNickTextSize(getContext()));
        drawNickNameSurfixPaint.setTextSize(Utils.getNickNameSurfixTextSize(getContext()));
        drawNickNameSurfixLinkPaint.setTextSize(drawNickNameSurfixPaint.getTextSize());
        drawTimePaint.setTextSize(textSize);
        drawFromPrefixPaint.setTextSize(textSize);
        drawFromPaint.setTextSize(textSize);

        if (nickNameDrawer != null) {
            nickNameDrawer.clear();
        }

        requestLayout();
    }

    public void setNickRightPadding(int nickNameLeftPadding) {
        this.nickNameLeftPadding = nickNameLeftPadding;
        invalidate();
    }

    /**
     * Shows or hides the picture flag after the sources.
     */
    public void setPictureFlag(boolean outwardsFlg) {
        mShowPictureFlag = outwardsFlg;
        invalidate();
    }

    /**
     * A null portrait only triggers a new layout, which sets portraitRect empty.
     */
    public void setPortrait(Bitmap result) {

        mPortraitBmp = result;
        if (mPortraitBmp == null) {
            requestLayout();
            return;
        }
        mBitmapWidth = mPortraitBmp.getWidth();
        mBitmapHeight = mPortraitBmp.getHeight();
        mBitmapRect.set(0, 0, mBitmapWidth, mBitmapHeight);
        int width = mBitmapWidth;
        int height = mBitmapHeight;
        if (mPortraitBmpPaint == null) {
            mPortraitBmpPaint = new Paint();
            // 将Paint设定为抗锯齿和过滤
            mPortraitBmpPaint.setAntiAlias(true);
            mPortraitBmpPaint.setFilterBitmap(true);
            mPortraitBmpPaint.setDither(true);
        }
        if (mCoverBorderPaint == null) {
            mCoverBorderPaint = new Paint();
            mCoverBorderPaint.setAntiAlias(true);
            mCoverBorderPaint.setStyle(Paint.Style.STROKE);
            mCoverBorderPaint.setColor(PORTRAIT_COVER_BODER_COLOR);
            mCoverBorderPaint.setStrokeWidth(PORTRAIT_COVER_BORD_WIDTH);
        }

        // The scale fits the shorter side to PORTRAIT_WIDTH: 200x300 at 80 px gives 0.4, so
        // 80x120, and the top 80 px show in the square.
        final int minendSide = Math.min(width, height);
        final float scale = PORTRAIT_WIDTH * 1.0f / minendSide;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(PORTRAIT_START_X, PORTRAIT_START_Y);

        // The default portrait uses a shader from Utils, and its local matrix is set here as well.
        if (mPortraitBmp == Utils.getDefaultPortrait(getContext())) {
            this.mBitmapShader = Utils.getDefaultPortraitShader(getContext());
        } else {
            this.mBitmapShader = new BitmapShader(mPortraitBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        this.mBitmapShader.setLocalMatrix(mShaderMatrix);
        mPortraitBmpPaint.setShader(mBitmapShader);

        // The drawing area has the same size and position as the display rect.
        mDrawableRect.set(PORTRAIT_START_X, PORTRAIT_START_Y, mDisplayRect.width()
                + PORTRAIT_START_X, mDisplayRect.height() + PORTRAIT_START_Y);
        requestLayout();
    }

    /**
     * Loads the author's badge icons, or clears them when the status or its user is null.
     */
    public void setStatus(Status status) {
        this.status = status;
        if (status != null && status.getUser() != null) {
            setIcons(status.getUser().getIcons());
        } else {
            setIcons(null);
        }
        invalidate();
    }

    /**
     * Picks the prefix and source colour: a hidden prefix gives an empty prefix and subtitle
     * colour, clickable sources get the link colour, others the subtitle colour.
     */
    public void setTimeAndFrom(String time, int timeColor, List<WeiboSource> froms, int fromType,
                               boolean hideFromPrefix, boolean isFromCanClick,
                               BlogStatusInfoStyle.Builder builder) {
        String fromPrefix = getResources().getString(R.string.text_from) + " ";
        int fromPrefixColor = Theme.getInstance(getContext())
                .getColorFromIdentifier(R.color.main_content_subtitle_text_color);
        int fromColor;
        if (hideFromPrefix) {
            fromColor = Theme.getInstance(getContext())
                    .getColorFromIdentifier(R.color.main_content_subtitle_text_color);
            fromPrefix = "";
        } else if (isFromCanClick) {
            fromColor = Theme.getInstance(getContext()).getColorFromIdentifier(R.color.main_link_text_color);
        } else {
            fromColor = Theme.getInstance(getContext())
                    .getColorFromIdentifier(R.color.main_content_subtitle_text_color);
        }
        setTimeAndFrom(time, timeColor, fromPrefix, fromPrefixColor, froms, fromColor, isFromCanClick, builder);
    }

    protected void setTimeAndFrom(String time, int timeColor, String fromPrefix, int fromPrefixColor,
                                  List<WeiboSource> froms, int fromColor, boolean isFromCanClick,
                                  BlogStatusInfoStyle.Builder builder) {
        drawTimePaint.setColor(timeColor);
        drawFromPrefixPaint.setColor(fromPrefixColor);
        drawFromPaint.setColor(fromColor);
        this.time = time;
        this.fromPrefix = fromPrefix;
        this.froms = froms;
        this.isFromCanClick = isFromCanClick;
        this.fromPrefixColor = fromPrefixColor;
        this.fromColor = fromColor;
        // Each source gets a new empty touch bound, so bounds from an earlier binding cannot be
        // hit before the next draw.
        if (froms != null) {
            for (int i = 0; i < froms.size(); i++) {
                froms.get(i).setTouchBound(new Rect());
            }
        }
        // Without a builder, the edit status and content mark keep their previous values.
        if (builder != null) {
            BlogStatusInfoStyle style = builder.build();
            setEditStatus(style);
            setContentMarkStatus(style);
        }
        invalidate();
    }

    private void setContentMarkStatus(BlogStatusInfoStyle style) {
        mContentMarkText = style.mContentMarkText;
        mPaintContentMark.setColor(style.mContentMarkTextColor);
        mPaintContentMark.setStrokeWidth(style.mContentMarkBorderSize);
    }

    /**
     * Copies the prefix paint, including size and colour, then overrides the colour; it must
     * follow the prefix colour set just before in setTimeAndFrom.
     */
    private void setEditStatus(BlogStatusInfoStyle style) {
        mEditStatus = style.mEditStatusText;
        mEditStatusPaint.set(drawFromPrefixPaint);
        mEditStatusPaint.setColor(style.mEditStatusTextColor);
    }


    private void initNativeData() {

    }


    /**
     * Callbacks for taps on parts of the header.
     */
    public interface IMblogItemHeaderClickListener {

        public abstract void onFromClicked(WeiboSource source);

        public abstract void onNickNameClicked();

        void onPortraitClicked();

        public abstract void onSelectBgTouchAreaClicked();

        public abstract void onTitleIcon(String scheme);
    }

    /**
     * Suffixes are shown only when not disabled and the list is non-empty.
     */
    public boolean isShowScreenNameSurfix() {
        return !disableLikeRecommendInfo && screenNameSurfixList != null
                && screenNameSurfixList.size() > 0;
    }

    public boolean isStoryRingBothEnabled() {
        return isStoryRingABEnabled && isStoryRingEnabled;
    }

    /**
     * Requires both flags, a portrait bitmap and a new story.
     */
    public boolean needShowStoryRing() {
        return isStoryRingBothEnabled() && mPortraitBmp != null && hasNewStory;
    }

    /**
     * A real portrait: present, not recycled and not the shared default.
     */
    public boolean hasPortrait() {
        return mPortraitBmp != null && !mPortraitBmp.isRecycled() && mPortraitBmp != Utils.getDefaultPortrait(getContext());
    }

    public void setDisableLikeRecommendInfo(boolean disableLikeRecommendInfo) {
        this.disableLikeRecommendInfo = disableLikeRecommendInfo;
    }

    public void setHeaderViewClickListener(IMblogItemHeaderClickListener listener) {
        mHeaderViewClickListener = listener;
    }

    /**
     * Only stores the value; nothing here re-measures, so call requestLayout for it to take
     * effect.
     */
    public void setKeepMeasureHeight(boolean keepMeasureHeight) {
        this.keepMeasureHeight = keepMeasureHeight;
    }

    public void setPlaceBlog(boolean isPlaceBlog) {
        this.isPlaceBlog = isPlaceBlog;
    }

    /**
     * Only stores the rating; the next draw uses it, and nothing here requests one.
     */
    public void setRating(String rating) {
        mRating = rating;
    }

    public void setShowPicture(boolean showPicture) {
        mShowPicture = showPicture;
    }

    /**
     * Recursively finds a character count whose prefix width is close to ellipsizedWidth and
     * returns the count with its width. It stops when mid meets start or end, on an exact match,
     * or when under target by 20 px or less. For 10 chars of 10 px and target 47: mid 5 (50) is
     * too wide; mid 2 (20) is short by 27; mid 3 (30) is within 20, so the result is (3, 30).
     */
    protected Pair<Integer, Integer> binarySearch(String text, int start, int end,
                                                  Paint paint) {
        int mid = (end - start) / 2 + start;
        int midWid = (int) paint.measureText(text, 0, mid);
        if (mid == end || mid == start) {
            return new Pair<Integer, Integer>(mid, midWid);
        }
        if (midWid > ellipsizedWidth) {
            end = mid;
        } else if (midWid < ellipsizedWidth) {

            // 与目标宽度相差不超过20像素时提前结束查找
            if (Math.abs(midWid - ellipsizedWidth) <= 20) {
                return new Pair<Integer, Integer>(mid, midWid);
            }

            start = mid;
        } else {
            return new Pair<Integer, Integer>(mid, midWid);
        }
        return binarySearch(text, start, end, paint);
    }

    public void setTouchHeaderEnabled(boolean enabled) {
        mTouchHeaderEnabled = enabled;
    }



    public String getRating() {
        return mRating;
    }



    /**
     * Never null; returns an empty string when no edit status is set.
     */
    public String getEditStatus() {
        return mEditStatus == null ? "" : mEditStatus;
    }

}
