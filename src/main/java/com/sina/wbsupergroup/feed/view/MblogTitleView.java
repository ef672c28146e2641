/*
 * Lays out and draws a feed item's top row: an optional single-line title strip, a MblogItemHeader
 * below it, and an AvatarVImageView placed on the bottom-right corner of the header's portrait
 * rectangle. It paints its own background inside picBgRectF (either a scaled bitmap shader or a
 * flat color) and draws a right-aligned menu icon, a private-status icon and a flag icon, each to
 * the left of the one before. update(Status) drives everything: it stores the status, hands it to
 * the header and starts async loads for the menu and flag icons, whose results are dropped if the
 * status has changed since. Measuring, layout and drawing do nothing useful until a status is set.
 * Touches are claimed only when they start on the menu icon, and a tap within touch slop calls the
 * listener given to setShowmenuOnClickListener.
 */
package com.sina.wbsupergroup.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.AvatarVImageView;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.models.MBlogExtraButtonInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.StaticInfo;

public class MblogTitleView extends ViewGroup implements RecyclerInterface {
    private static final String TAG = "MblogTitleView";
    /**
     * Static, so every instance shares these; each init call overwrites them with the same
     * dimension resources, and setBackgroundBmp uses them as the bitmap's target size.
     */
    private static int title_image_width;
    private static int title_image_height;
    /**
     * 40dp offset: getTitleBkLeft adds it to the background's left edge, and getRightMenuWidth
     * subtracts it from the reserved right width.
     */
    private static final int temp_offset_bk = DeviceInfo.convertDpToPx(40);
    //header
    protected MblogItemHeader itemHeader;
    protected AvatarVImageView itemHeaderV;

    protected boolean isShowMenu = true;
    protected Drawable showMenuIcon;
    protected Drawable subTitleBg;
    protected int opBtnMarginLeft;
    protected float opBtnMarginTop;
    protected float opBtnMarginRight;
    protected int timelinePaddingLeft;
    protected int showMenuPaddingL;
    protected int showMenuPaddingR;
    protected int showMenuPaddingB;
    protected int showMenuMarginL;
    protected int showMenuPaddingTnoTitle;
    protected int mTitleTextHeight;
    protected int mShowMenuHeight;
    protected int mHideIconHeight;
    protected View.OnClickListener showMenuListener;
    protected View.OnClickListener specialBgListener;
    private Drawable mHidedIcon;

    protected Bitmap backgroundBmp;
    protected int bgMarginRight;
    private Paint backgroundPaint;

    protected int downX;
    protected int downY;
    protected int mTouchSlop;
    private BitmapShader backgroundBitmapShader;
    private int strokeVLineWidth;

    public static final int FOLLOW_ARROW_UP = 2;
    public static final int FOLLOW_ARROW_DOWN = 1;
    private int mFollowRecommendIconMarginTop;
    private int mFollowRecommendIconMarginRight;
    private int mFollowRecommendIconMarginLeft;
    private int mFollowRecommendTouchWidth;
    private int mFollowRecommendTouchHight;
    private Drawable mFollowRecommendArrowIcon;
    private Drawable mFollowArrowDown;
    private Drawable mFollowArrowUp;
    private Drawable mDefaultShowMenuIcon;
    protected Drawable essenceIcon;

    protected int vFlagIconSize;
    private String mSuperBgPicUrl = "";
    int vip7l;
    int vip7t;
    private Bitmap mSuperBgOriginalBitmap = null;
    private Bitmap mSuperBgBitmap = null;
    private int backgroundColor = -1;
    protected Status mStatus;
    protected View.OnClickListener opBtnListener;
    protected View.OnClickListener mFollowRecommendIconListener;
    /**
     * The only area drawBackground fills; it stays empty (so nothing is painted) until
     * setBackgroundBmp receives a bitmap, and it is set from the view's own getRight/getTop.
     */
    protected RectF picBgRectF = new RectF();
    protected boolean isSpecialBgOnClickEnabled;
    protected MBlogTextView titleView;
    private String statusId;
    private String mOldPortraitUrl;

    public MblogTitleView(Context context) {
        super(context);
        init();
    }

    public MblogTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MblogTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Header width used in onMeasure when a background bitmap exists, e.g. picBgRectF.left 300
     * plus 40dp (120px at 3x density) gives 420.
     */
    private int getTitleBkLeft() {
        return ((int) picBgRectF.left) + temp_offset_bk;
    }

    private boolean isShowTitleBk() {
        return backgroundBmp != null;
    }

    /**
     * Builds the three children in the order titleView, itemHeader, itemHeaderV and resolves
     * sizes; initSkin runs last because it sizes showMenuIcon with mShowMenuHeight set here.
     */
    protected void init() {
        Theme theme = Theme.getInstance(com.sina.weibo.wcfc.utils.Utils.getContext());
        if (mFollowArrowDown == null) {
            mFollowArrowDown = theme.getDrawableFromIdentifier(R.drawable.timeline_button_down);
        }

        if (mFollowArrowUp == null) {
            mFollowArrowUp = theme.getDrawableFromIdentifier(R.drawable.timeline_button_up);
        }
        // Movement below this distance on both axes between down and up counts as a tap in
        // onTouchEvent.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // A ViewGroup skips onDraw unless this flag is cleared; the icons and background are drawn
        // there.
        setWillNotDraw(false);
        Resources resources = getResources();
        title_image_width = resources.getDimensionPixelSize(R.dimen.weibo_header_bk_width);
        title_image_height = resources.getDimensionPixelSize(R.dimen.weibo_header_bk_height);
        opBtnMarginLeft = resources.getDimensionPixelSize(R.dimen.timeline_padding_left);
        opBtnMarginTop = resources
                .getDimensionPixelSize(R.dimen.feed_op_btn_padding_top);
        opBtnMarginRight = resources
                .getDimensionPixelSize(R.dimen.timeline_padding_right);

        timelinePaddingLeft = opBtnMarginLeft;
        showMenuPaddingL = resources
                .getDimensionPixelSize(R.dimen.mblogitem_showmenu_btn_padding_left);
        showMenuPaddingR = 0;
        showMenuPaddingTnoTitle = resources.getDimensionPixelSize(R.dimen.mblogitem_showmenu_btn_padding_top_without_title);
        showMenuPaddingB = resources
                .getDimensionPixelSize(R.dimen.mblogitem_showmenu_btn_padding_bottom);
        mShowMenuHeight = DeviceInfo.convertDpToPx(20);
        mHideIconHeight = DeviceInfo.convertDpToPx(20);
        showMenuMarginL = DeviceInfo.convertDpToPx(12);
        vFlagIconSize = resources.getDimensionPixelSize(R.dimen.feed_portrait_mask_width);
        strokeVLineWidth = DeviceInfo.convertDpToPx(1);
        bgMarginRight = DeviceInfo.convertDpToPx(26);
        mFollowRecommendIconMarginRight = DeviceInfo.convertDpToPx(12);
        mFollowRecommendIconMarginTop = DeviceInfo.convertDpToPx(17);
        mFollowRecommendIconMarginLeft = DeviceInfo.convertDpToPx(4);
        mFollowRecommendTouchWidth = DeviceInfo.convertDpToPx(38);
        mFollowRecommendTouchHight = DeviceInfo.convertDpToPx(56);
        mTitleTextHeight = resources.getDimensionPixelOffset(R.dimen.timeline_title_height);

        // Measured with exact width and mTitleTextHeight by onMeasure, so long titles end in an
        // ellipsis.
        titleView = new MBlogTextView(getContext());
        titleView.setSingleLine(true);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
        ViewGroup.LayoutParams titleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);

        itemHeader = new MblogItemHeader(getContext());
        ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemHeader.setLayoutParams(headerParams);
        addView(itemHeader);

        // These 14dp params do not decide the final box; onLayout places this view with
        // getVPosition using vFlagIconSize.
        ViewGroup.LayoutParams headerVParams = new ViewGroup.LayoutParams(DeviceInfo.convertDpToPx(14), DeviceInfo.convertDpToPx(14));
        itemHeaderV = new AvatarVImageView(getContext());
        itemHeaderV.setLayoutParams(headerVParams);
        itemHeaderV.setVisibility(GONE);
        addView(itemHeaderV);

        initSkin();
    }

    /**
     * Reloads themed drawables; the menu icon is reset to a square of mShowMenuHeight, which an
     * async load in setMenuIcon may later replace.
     */
    public void initSkin() {
        Theme theme = Theme.getInstance(getContext());

        subTitleBg = theme.getDrawableFromIdentifier(R.drawable.timeline_card_top_background);
        showMenuIcon = theme.getDrawableFromIdentifier(R.drawable.profile_note_icon_more);
        showMenuIcon.setBounds(0, 0, mShowMenuHeight, mShowMenuHeight);
        mHidedIcon = theme.getDrawableFromIdentifier(R.drawable.profile_note_icon_hide);
    }

    /**
     * Requires mStatus to be non-null; true when a read count should be shown for the logged-in
     * user or the status carries a button.
     */
    protected boolean isShowOpBtn() {
        //阅读数
        if (mStatus.shouldShowReadCount(StaticInfo.getLoginUser())) {
            return true;
        }
        if (mStatus.getButton() != null) {
            return true;
        }
        return false;
    }

    public void setShowMenu(boolean isShowMenu) {
        this.isShowMenu = isShowMenu;
        invalidate();
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDraw(Canvas canvas) {
        // Without a status nothing is drawn, not even the background.
        if (mStatus == null) {
            return;
        }
        // Background is painted first so the title strip and icons land on top of it.
        drawBackground(canvas);
        boolean showTitle = hasSubTitle();
        if (showTitle) {
            subTitleBg.setBounds(0, 0, getMeasuredWidth(), mTitleTextHeight);
            subTitleBg.draw(canvas);
        }
        if (isShowMenu()) {
            // The icon's right edge sits showMenuPaddingR from the view's right edge; its left
            // edge comes from the current bounds width.
            int right = getMeasuredWidth() - getMenuIconWidth() - showMenuPaddingR;
            int showMenuIconMeasuredWidth;
            int showMenuIconMeasuredHeight;
            if (!showTitle) {
                showMenuIconMeasuredWidth = getMenuIconWidth();
                showMenuIconMeasuredHeight = getMenuIconHeight();
                showMenuIcon.setBounds(right, showMenuPaddingTnoTitle, right + showMenuIconMeasuredWidth, showMenuPaddingTnoTitle + showMenuIconMeasuredHeight);
            } else {
                showMenuIconMeasuredWidth = getMenuIconWidth();
                showMenuIconMeasuredHeight = getMenuIconHeight();
                // Centers the icon vertically in the strip, e.g. strip 40px and icon 20px give
                // offsetY 10; the hit test later reuses this bounds top.
                int offsetY = (mTitleTextHeight - showMenuIconMeasuredHeight) >> 1;
                showMenuIcon.setBounds(right, offsetY, (right + showMenuIconMeasuredWidth), offsetY + showMenuIconMeasuredHeight);
            }

            showMenuIcon.draw(canvas);
        }
        if (mStatus.isProfilePrivate()) {
            // Placed one showMenuPaddingL gap left of the menu icon at the no-title top offset,
            // e.g. width 1080, menu 60, padding 30, icon 60 gives left 930.
            int left = getMeasuredWidth() - getMenuIconWidth() - showMenuPaddingR - showMenuPaddingL - mHideIconHeight;
            mHidedIcon.setBounds(left, showMenuPaddingTnoTitle, left + mHideIconHeight, showMenuPaddingTnoTitle + mHideIconHeight);
            mHidedIcon.draw(canvas);
        }
        if (!TextUtils.isEmpty(mStatus.getFlag_pic()) && essenceIcon != null) {
            // Keeps the width set when the bitmap loaded and moves further left by one hide-icon
            // width when the private icon also shows; height is forced to mHideIconHeight.
            int left = getMeasuredWidth() - getMenuIconWidth() - showMenuPaddingR - showMenuPaddingL - essenceIcon.getBounds().width();
            if (mStatus.isProfilePrivate()) {
                left = left - mHideIconHeight;
            }
            essenceIcon.setBounds(left, showMenuPaddingTnoTitle, left + essenceIcon.getBounds().width(), showMenuPaddingTnoTitle + mHideIconHeight);
            essenceIcon.draw(canvas);
        }
    }


    private void drawBackground(Canvas canvas) {
        canvas.save();
        // Created lazily only when neither setBackgroundBmp nor setBackgroundColor has built the
        // paint.
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            initBgPaint(backgroundPaint);
        }
        // setBackgroundBmp and setBackgroundColor both reset this paint, so whichever ran last
        // decides whether the rect gets the shader or the color.
        canvas.drawRect(picBgRectF, backgroundPaint);
        canvas.restore();
    }

    public void initBgPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a status the children keep their previous positions.
        if (mStatus == null) {
            return;
        }

        int pagePosX = 0;
        int pagePosY = 0;
        // Read before the header is laid out; its values are treated as header-relative, which is
        // why getVPosition adds titleHeight.
        RectF portraitReac = itemHeader.getPortraitReac();
        int titleHeight = 0;
        if (hasSubTitle()) {
            // Equals mTitleTextHeight, since onMeasure measures the title with that exact height.
            titleHeight = titleView.getMeasuredHeight();
            pagePosX = timelinePaddingLeft;
            pagePosY = 0;
            titleView.layout(pagePosX, pagePosY, pagePosX + titleView.getMeasuredWidth(), pagePosY + titleHeight);
            // The header starts directly below the title strip.
            itemHeader.layout(0, titleHeight, itemHeader.getMeasuredWidth(), itemHeader.getMeasuredHeight() + titleHeight);
        } else {
            itemHeader.layout(0, 0, itemHeader.getMeasuredWidth(), itemHeader.getMeasuredHeight());
        }
        // Example: portrait right 60, bottom 60, vFlagIconSize 18, stroke 3, titleHeight 40 give
        // the rect (45, 85, 63, 103).
        Rect positionRect = getVPosition(portraitReac, titleHeight, strokeVLineWidth);
        itemHeaderV.layout(positionRect.left,
                positionRect.top, positionRect.right,
                positionRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mStatus == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The size is taken whatever the spec mode, so an UNSPECIFIED width spec yields its size
        // value as is.
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // Right-side space withheld from the header: the menu width, plus two hide-icon widths
        // when the flag icon exists or one when only the private icon shows, plus both paddings
        // when anything is reserved.
        int showWidth = 0;
        if (isShowMenu()) {
            showWidth = getMenuIconWidth();
        }
        if (!TextUtils.isEmpty(mStatus.getFlag_pic()) && essenceIcon != null) {
            // e.g. menu 60px and mHideIconHeight 60px give 180, then 210 after adding
            // showMenuPaddingL 30 and showMenuPaddingR 0.
            showWidth += mHideIconHeight * 2;
        } else if (mStatus.isProfilePrivate()) {
            showWidth += mHideIconHeight;
        }
        if (showWidth > 0) {
            showWidth += showMenuPaddingR + showMenuPaddingL;
        }
        if (isShowTitleBk()) {
            // With a background bitmap the header width ignores showWidth and ends 40dp right of
            // the bitmap's left edge.
            itemHeader.measure(MeasureSpec.makeMeasureSpec(getTitleBkLeft(), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        } else {
            itemHeader.measure(MeasureSpec.makeMeasureSpec(width - showWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
        int titleHeight = 0;

        if (hasSubTitle()) {
            titleHeight += mTitleTextHeight;
            // e.g. width 1080, left padding 45 and a right menu width of 96 leave 939px for the
            // title.
            int maxWidth = width - timelinePaddingLeft - getRightMenuWidth();

            titleView.measure(
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTitleTextHeight, MeasureSpec.EXACTLY));

        }

        // Height is the title strip (0 or mTitleTextHeight) plus the header, whose height spec is
        // passed through unchanged.
        setMeasuredDimension(width, titleHeight + itemHeader.getMeasuredHeight());

    }

    public boolean hasSubTitle() {
        if (mStatus == null) {
            return false;
        }
        return mStatus.getMblogTitle() != null && !TextUtils.isEmpty(mStatus.getMblogTitle().getTitle());
    }

    /**
     * Returns the current bounds width; a drawable whose bounds were never set gives 0, since
     * getBounds is then an empty rect.
     */
    private int getMenuIconWidth() {
        int result = 0;
        Drawable drawable = showMenuIcon;
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            if (rect != null) {
                result = rect.width();
            } else {
                result = drawable.getIntrinsicWidth();
            }
        }
        return result;
    }

    /**
     * With a bitmap the result is the bitmap rect width plus 26dp minus 40dp, e.g. 300 + 78 - 120
     * = 258; otherwise 12dp margin plus menu width plus right padding.
     */
    private int getRightMenuWidth() {
        int width = showMenuMarginL;
        int showMenuIconWidth = 0;
        int result = 0;
        if (backgroundBmp != null) {
            result = (int) (picBgRectF.width() + bgMarginRight - temp_offset_bk);
        } else {
            if (showMenuIcon != null) {
                showMenuIconWidth = showMenuIcon.getBounds().width();
            }
            result = width + showMenuIconWidth + showMenuPaddingR;
        }
        return result;
    }

    /**
     * Square of vFlagIconSize whose bottom-right corner sits strokeV pixels right of and below the
     * portrait's corner, shifted down by offsetY.
     */
    private Rect getVPosition(RectF reac, int offsetY, int strokeV) {
        int right = (int) reac.right;
        int bottom = (int) reac.bottom;
        Rect result = new Rect();
        result.left = right - vFlagIconSize + strokeV;
        result.right = result.left + vFlagIconSize;
        result.top = bottom + offsetY - vFlagIconSize + strokeV;
        result.bottom = result.top + vFlagIconSize;
        return result;
    }


    private int getMenuIconHeight() {
        int result = 0;
        Drawable drawable = showMenuIcon;
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            if (rect != null) {
                result = rect.height();
            } else {
                result = drawable.getIntrinsicHeight();
            }
        }
        return result;
    }


    /**
     * 判断事件坐标有没有落在显示图标内
     */
    private boolean inInShowMenuIcon(int right, int top) {
        // Hit region runs from z to the full width horizontally and from 0 to h vertically; strict
        // comparisons leave the edges out. The parameters are the touch x and y.
        if (!isShowMenu()) {
            return false;
        }
        int z = getMeasuredWidth() - getMenuIconWidth()- showMenuPaddingR  - showMenuPaddingL;
        int x = getMeasuredWidth();
        int y;
        int h;
        if (hasSubTitle()) {
            int topp = showMenuIcon != null ? showMenuIcon.getBounds().top : 0;
            y = 0;
            // With a title, bounds.top is the offsetY set in onDraw, so h spans the icon plus
            // equal space above and below.
            h = topp * 2 + getMenuIconHeight();
        } else {
            y = 0;
            // Without a title the region is the icon plus showMenuPaddingTnoTitle above and below,
            // e.g. padding 30 and icon 60 give h 120.
            h = showMenuPaddingTnoTitle * 2 + getMenuIconHeight();
        }
        if (right > z && right < x && top > y && top < h) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        int x = (int) motionevent.getX();
        int y = (int) motionevent.getY();
        switch (motionevent.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the pressed state; invalidate runs only when setState reports a visual
                // change.
                if (showMenuIcon.setState(new int[]{})) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs both axis offsets under the slop; the check uses the down position,
                // not the up position.
                if (Math.abs(downX - x) < mTouchSlop && Math.abs(downY - y) < mTouchSlop) {
                    if (inInShowMenuIcon(downX, downY)) {
                        if (showMenuIcon.setState(new int[]{})) {
                            invalidate();
                        }
                        performClick(showMenuIcon);
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event while the gesture began on the icon drops the pressed look, even
                // inside the slop.
                if (inInShowMenuIcon(downX, downY)) {
                    if (showMenuIcon.setState(new int[]{})) {
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) motionevent.getX();
                downY = (int) motionevent.getY();

                // Returning false for a down outside the icon means this view gets no further
                // events of that gesture.
                if (inInShowMenuIcon(downX, downY)) {
                    // Pressed state is drawn only while the finger stays down without moving.
                    if (showMenuIcon.setState(new int[]{android.R.attr.state_pressed})) {
                        invalidate();
                    }
                } else {
                    return false;
                }

                break;
        }
        // Events not returned early are consumed, including unhandled actions from the default
        // branch.
        return true;
    }

    public void setBackgroundBmp(Bitmap bmp) {
        boolean requsetReLayout = false;
        // A relayout is needed only when the bitmap changes: null to non-null, one bitmap to
        // another, or non-null to null; the same bitmap again skips it.
        if (backgroundBmp == null && bmp != null
                || (backgroundBmp != null && bmp != null && backgroundBmp != bmp)
                || (backgroundBmp != null && bmp == null)) {
            requsetReLayout = true;
        }

        backgroundBmp = bmp;
        // With null the picture rect is cleared and the method stops here, so nothing is filled.
        if (backgroundBmp == null) {
            picBgRectF.setEmpty();
            if (requsetReLayout) {
                requestLayout();
            }
            invalidate();
            return;
        }
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
        } else {
            // reset drops any earlier shader or color before the new shader is installed.
            backgroundPaint.reset();
        }
        initBgPaint(backgroundPaint);
        int bmpW = backgroundBmp.getWidth();
        int bmpH = backgroundBmp.getHeight();

        // Positions come from getRight and getTop, which are 0 before the first layout; the rect
        // ends bgMarginRight (26dp) short of the right edge.
        float maxRight = getRight() - bgMarginRight;
        float left = maxRight - title_image_width;
        float top = getTop();
        float bottom = top + title_image_height;
        //bitmap scale Matrix

        Matrix matrix = new Matrix();
        // Stretches the bitmap to the target box without keeping aspect, e.g. target 300x150 over
        // a 150x100 bitmap scales by 2.0 and 1.5.
        float widthResale = title_image_width * 1.0f / bmpW;
        float heightResale = title_image_height * 1.0f / bmpH;
        matrix.setScale(widthResale, heightResale);
        // Moves the scaled bitmap's origin to the rect's top-left; CLAMP repeats edge pixels if
        // the shader is sampled outside it.
        matrix.postTranslate(left, top);
        //bitmap shader
        backgroundBitmapShader = new BitmapShader(backgroundBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        backgroundBitmapShader.setLocalMatrix(matrix);
        backgroundPaint.setShader(backgroundBitmapShader);

        picBgRectF.set(left, top, maxRight, bottom);
        // No invalidate is called here on the non-null path, unlike the null path above.
        if (requsetReLayout) {
            requestLayout();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
        } else {
            backgroundPaint.reset();
        }
        initBgPaint(backgroundPaint);
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }


    /**
     * Always returns false here, whatever status is passed.
     */
    public boolean showSpecialBackgroundImg(Status status) {
        return false;
    }


    public boolean isShowRecommendArrow() {
        return mFollowRecommendArrowIcon != null;
    }



    /**
     * Only the menu icon is routed; other icons do nothing on click.
     */
    private void performClick(Object icon) {
        if (icon == showMenuIcon && showMenuListener != null) {
            showMenuListener.onClick(this);
        }
    }

    public MblogItemHeader getHeadView() {
        return itemHeader;
    }

    public AvatarVImageView getHeadViewV() {
        return itemHeaderV;
    }

    public MBlogTextView getTitleTextView() {
        return titleView;
    }

    public Bitmap getSuperBgOriginalBitmap() {
        return mSuperBgOriginalBitmap;
    }

    public Bitmap getSuperBgBitmap() {
        return mSuperBgBitmap;
    }

    public void setSuperBgOriginalBitmap(Bitmap originalBitmap) {
        mSuperBgOriginalBitmap = originalBitmap;
    }

    public void setSuperBgBitmap(Bitmap bmp) {
        mSuperBgBitmap = bmp;
    }

    public void setSuperBgPicUrl(String s) {
        mSuperBgPicUrl = s;
    }

    public String getSuperBgPicUrl() {
        return mSuperBgPicUrl;
    }

    public void setShowmenuOnClickListener(OnClickListener l) {
        this.showMenuListener = l;
    }

    /**
     * Nothing is released here; bitmaps and listeners stay referenced.
     */
    @Override
    public void release() {

    }

    /**
     * The default icon is built once, cached and reused, so later calls only swap it back in and
     * redraw.
     */
    private void loadDefaultMenuIcon() {
        if (mDefaultShowMenuIcon == null) {
            Theme theme = Theme.getInstance(getContext());
            mDefaultShowMenuIcon = theme.getDrawableFromIdentifier(R.drawable.profile_note_icon_more);
            mDefaultShowMenuIcon.setBounds(0, 0, mShowMenuHeight, mShowMenuHeight);
        }
        showMenuIcon = mDefaultShowMenuIcon;
        invalidate();
    }

    /**
     * An empty or missing extra-button image selects the default icon; otherwise the image is
     * loaded asynchronously.
     */
    private void setMenuIcon() {
        if (mStatus == null) {
            return;
        }
        MBlogExtraButtonInfo extraButtonInfo = mStatus.getExtraButtonInfo();
        if (extraButtonInfo == null || TextUtils.isEmpty(extraButtonInfo.getExtraButtonImage())) {
            loadDefaultMenuIcon();
        } else {
            ImageLoader.with(getContext())
                    .url(extraButtonInfo.getExtraButtonImage())
                    .loadBitmapAsync(new ImageConfig.BitmapListener() {
                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap result) {
                            // ignore results for a status that is no longer shown
                            if (mStatus == null || mStatus.getExtraButtonInfo() == null
                                    || TextUtils.isEmpty(url)
                                    || !url.equals(mStatus.getExtraButtonInfo().getExtraButtonImage())) {
                                return;
                            }

                            // Icons are scaled to a 20dp height keeping aspect, e.g. a 90x30
                            // bitmap with 20dp = 60px gives a width of 180.
                            int singleIconWidth = Utils.dipToPX(getContext(), 20f);

                            // Assigned before the null check; with a null bitmap the bounds stay
                            // unset and the width reads as 0.
                            showMenuIcon = new BitmapDrawable(getResources(), result);

                            if (result != null) {
                                int width = result.getWidth();
                                int height = result.getHeight();
                                int imageWidth = 0;
                                if (height > 0) {
                                    imageWidth = (int) (width * 1.0 / height * singleIconWidth);
                                }
                                showMenuIcon.setBounds(0, 0, imageWidth, singleIconWidth);
                            }
                            // requestLayout is needed because the menu width feeds the reserved
                            // width in onMeasure and the title width.
                            requestLayout();
                            invalidate();
                        }

                        @Override
                        public void onFail() {
                            // Any failed load falls back to the cached default icon.
                            loadDefaultMenuIcon();
                        }
                    });
        }
    }

    private void setEssenceIcon() {
        if (mStatus == null) {
            return;
        }
        // An empty flag url leaves essenceIcon unchanged, so an icon from an earlier status stays
        // set; onDraw and onMeasure still check getFlag_pic before using it.
        if (TextUtils.isEmpty(mStatus.getFlag_pic())) {
            return;
        } else {
            ImageLoader.with(getContext())
                    .url(mStatus.getFlag_pic())
                    .loadBitmapAsync(new ImageConfig.BitmapListener() {
                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap result) {
                            // ignore results for a status that is no longer shown
                            if (mStatus == null || TextUtils.isEmpty(url)
                                    || !url.equals(mStatus.getFlag_pic())) {
                                return;
                            }
                            int singleIconWidth = Utils.dipToPX(getContext(), 20f);
                            // Same 20dp-height scaling as the menu icon; only invalidate follows,
                            // so reserved width in onMeasure waits for the next measure pass.
                            essenceIcon = new BitmapDrawable(getResources(), result);
                            if (result != null) {
                                int width = result.getWidth();
                                int height = result.getHeight();
                                int imageWidth = 0;
                                if (height > 0) {
                                    imageWidth = (int) (width * 1.0 / height * singleIconWidth);
                                }
                                essenceIcon.setBounds(0, 0, imageWidth, singleIconWidth);
                            }
                            invalidate();
                        }

                        // On failure essenceIcon keeps whatever value it had before.
                        @Override
                        public void onFail() {

                        }
                    });
        }
    }

    /**
     * mStatus is assigned before the loads start so their callbacks compare urls against this
     * status; a layout request comes only from the menu icon callback or the background setter.
     */
    public void update(Status status) {
        mStatus = status;
        itemHeader.setStatus(status);
        setMenuIcon();
        setEssenceIcon();
        invalidate();
        isSpecialBgOnClickEnabled = isSpecialBgOnClickEnable();
    }

    /**
     * True for a picture-background type of 2 with a scheme, any picture-background text, or a
     * picture background flagged as a member background.
     */
    private boolean isSpecialBgOnClickEnable() {
        if (mStatus != null
                && ((mStatus.getPicBgType() == 2 && !TextUtils.isEmpty(mStatus.getPic_bg_scheme()))
                || !TextUtils.isEmpty(mStatus.getPic_bg_text())
                || (!TextUtils.isEmpty(mStatus.getPicBg()) && mStatus.isMemBg()))) {
            return true;
        }
        return false;
    }


}
