/*
 * Displays one feed card as a single large picture, sized to the picture's aspect ratio, with
 * overlaid author text, read count, a top-right type icon, a corner mark, a bottom gradient and a
 * follow control. initViews builds every child view once, and most of them start hidden. Each
 * bind, update() refills them from mCardInfo and reloads the picture only when its URL changed.
 * onMeasure then resizes the picture root to the available width divided by a ratio clamped to [1,
 * 5], and onLayout places the picture root and the follow view explicitly. A two-pane picture
 * group driven by FocusCardViewAnimManage is chosen only when isEnableFocusCardNewStyle returns
 * true, and this view starts or stops it as its visibility changes.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.pagecard.PicInfoGroup;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.List;

public class SmallPageBigPicView extends BaseSmallPageView {

    @SuppressWarnings("unused")
    private static final String TAG = "SmallPageBigPicView";

    /**
     * Bounds for the picture's width/height ratio. For example, a 1000x100 picture gives 10, which
     * is clamped to 5, and a 300x600 picture gives 0.5, which is raised to 1. The maximum is also
     * the default when no size is known.
     */
    private static final float CARD_BIG_PIC_RATIO_MAX = 5f;
    private static final float CARD_BIG_PIC_RATIO_MIN = 1f;

    /**
     * Static, so it is shared by every instance of this view; GuideManager reads it in its
     * constructor.
     */
    private static boolean hasShowButtonGuide;

    /**
     * Holds the two weighted panes of the picture group; it is overlaid on mCardPic inside
     * mPicRoot.
     */
    private LinearLayout mLlPicListContainer;
    private FocusCardViewAnimManage mViewManage;

    /**
     * Pixel length requested for the single big picture; getPicSize uses it as the width and
     * divides it by the ratio for the height.
     */
    private int mPicMaxLength;
    private FrameLayout mPicRoot;
    private ImageView mCardPic;

    private TextView mTvAuthor;
    private TextView mTvReadCount;
    private View mButton;
    private ImageView mShadowImage;
    private ImageView mRightTopIcon;
    private ImageView mIvCornerMark;

    private FrameLayout mBottomRightLayout;

    private CircleFollowView mCircleFollowView;

    private GuideManager mGuideManager;

    // View id of the bottom-right layout, used to anchor the author text to its left
    private final static int ID_READCOUNT = 14152;

    /**
     * When true, the picture root has zero margins and onMeasure does not subtract the side
     * offsets from the width.
     */
    private boolean fullscreenWidth = false;

    public SmallPageBigPicView(Context context) {
        super(context);
    }

    public SmallPageBigPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    protected void init() {
        super.init();
        // The group manager is released in release() and started or stopped from
        // onVisibilityChanged.
        mViewManage = new FocusCardViewAnimManage(getContext());
    }

    @Override
    protected void initViews() {
        mGuideManager = new GuideManager(getContext());

        // Lets children draw outside their own bounds and over this view's padding.
        setClipChildren(false);
        setClipToPadding(false);

        mPicMaxLength = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_decode_big_pic_length);

        // Children are drawn in the order they are added, so the picture root goes first and the
        // texts, icons and follow view are drawn above it.
        initPicContainer();
        addRightIcon();
        addBottomShadom();
        addBottomRightLayout();
        addBottomLeftTextView();
        addCornerMark();
        addCircleFollowView();
    }

    private void initPicContainer() {
        // Starting height only; once card info is bound, onMeasure replaces both width and height
        // of these params.
        int contentHeight = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_content_height);
        int margin = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_big_pic_offset);
        if (fullscreenWidth) {
            margin = 0;
        }
        RelativeLayout.LayoutParams picRootParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, contentHeight);
        // setFullscreenWidth later resets these margins to zero.
        picRootParams.setMargins(margin, margin, margin, margin);
        mPicRoot = new FrameLayout(getContext());
        addView(mPicRoot, picRootParams);

        // ClipImageView crops to its own size and draws a 1-pixel border stroke over the picture.
        mCardPic = new ClipImageView(getContext());
        mCardPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams picRootInnterParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPicRoot.addView(mCardPic, picRootInnterParams);
        setPicBitmap(null, mCardPic);

        // Added with the same full-size params as the image, so mPicRoot ends up with exactly two
        // children; onVisibilityChanged depends on that count.
        mLlPicListContainer = new LinearLayout(getContext());
        mPicRoot.addView(mLlPicListContainer, picRootInnterParams);
    }

    @Override
    public void open() {
    }

    @Override
    protected void refreshThemeCache() {

    }

    @Override
    protected void update() {
        if (mCardInfo == null) {
            return;
        }

        // Hidden by default; it is shown again below only when the group path has pictures to
        // show.
        mLlPicListContainer.setVisibility(View.INVISIBLE);
        if (isEnableFocusCardNewStyle()) {
            List<PicInfoGroup> picInfoList = mCardInfo.getPicInfoList();
            if (picInfoList != null && !picInfoList.isEmpty()) {
                // The panes are built on the first bind only, and later binds reuse them. Weights
                // 2 and 1 give the left pane two thirds of the row.
                if (mLlPicListContainer.getChildCount() == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    params.weight = 2;
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    params2.weight = 1;
                    FrameLayout layout1 = new FrameLayout(getContext());
                    FrameLayout layout2 = new FrameLayout(getContext());

                    mLlPicListContainer.addView(layout1, params);
                    mLlPicListContainer.addView(layout2, params2);

                    mViewManage.setLayout(layout1, layout2);
                }

                mLlPicListContainer.setVisibility(View.VISIBLE);
                mViewManage.loadGroup(picInfoList);
            } else {
                updateSingleImage();
            }
        } else {
            updateSingleImage();
        }

        // Overlay views are refreshed after the picture is chosen, on both paths.
        displayBottomShadom();
        displayAuthor();
        displayReadCount();
        displayButton();
        displayRightIcon();
        displayCornerMark();

        updateFollowView();
    }

    private void updateSingleImage() {
        // Skips reloading when the bound card shows the same big-picture URL as before and a
        // drawable is already set, so a rebind of the same card keeps its image.
        if (isDiffPic() || ((mCardPic.getDrawable()) == null)) {
            displayPic(new DisplayImage() {
                @Override
                public String getPic() {
                    return getBigPic(mCardInfo);
                }

                @Override
                public ImageSize getPicSize() {
                    // Example: with mPicMaxLength 1000 and a ratio of 2 the request is 1000x500;
                    // at the default ratio of 5 it is 1000x200.
                    int picWidth = mPicMaxLength;
                    int picHeight = (int) (mPicMaxLength / getBigPicRadio());
                    return new ImageSize(picWidth, picHeight);
                }
            }, mCardPic);
        }
    }

    /**
     * A null card gives null and a card without pic info gives ""; isDiffPic treats both as empty
     * through TextUtils.isEmpty.
     */
    private String getBigPic(MblogCardInfo cardInfo) {
        if (cardInfo == null) {
            return null;
        } else if (cardInfo.getPic_info() == null) {
            return "";
        } else {
            return cardInfo.getPic_info().getPicBigUrl();
        }
    }

    @Override
    public void release() {
        if (mCardPic != null) {
            // Resets the picture to the placeholder so a reused view does not show the last card's
            // image. Clearing mOldCardInfo makes the next isDiffPic return true, so the picture is
            // loaded again.
            mCardPic.setImageDrawable(mPageDefaultDrawable);
        }
        mStatus = null;
        mCardInfo = null;
        mOldCardInfo = null;
        if (mViewManage != null) {
            mViewManage.release();
        }
        // Stops the follow view's animation; mCircleFollowView is created in initViews.
        mCircleFollowView.removeAnimator();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPicRoot != null && mPicRoot.getVisibility() != View.GONE) {
            // After the parent's layout, the picture root is placed at the view's origin and spans
            // its full width and height.
            mPicRoot.layout(0, 0, right - left, bottom - top);
        }

        if (mCircleFollowView.getVisibility() != View.GONE) {
            // Pins the follow view to the bottom-right corner using its measured size. Its
            // layout-param margins and gravity are not used here.
            mCircleFollowView.layout(right - left - mCircleFollowView.getMeasuredWidth(), bottom - top - mCircleFollowView.getMeasuredHeight(), right - left, bottom - top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCardInfo != null) {
            // Example: a spec width of 1080 with an offset of 10 leaves 1060; at ratio 2 the
            // picture root becomes 1060x530.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (!fullscreenWidth) {
                int margin = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_big_pic_offset);
                width -= margin * 2;
            }
            int height = (int) (width / (getBigPicRadio()));
            // Runs before super.onMeasure so the parent measures with the new size in this same
            // pass.
            setPicSize(mPicRoot, width, height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setPicSize(FrameLayout imageView, int width, int height) {
        // The cast holds because initPicContainer adds mPicRoot with RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * Returns width/height of the card's big picture, clamped to [CARD_BIG_PIC_RATIO_MIN,
     * CARD_BIG_PIC_RATIO_MAX]. A missing size or a zero height keeps the default of 5, which also
     * avoids dividing by zero.
     */
    private float getBigPicRadio() {
        float radio = CARD_BIG_PIC_RATIO_MAX;
        if (mCardInfo != null && mCardInfo.getPic_info() != null) {
            PicInfoSize picInfo = mCardInfo.getPic_info().getPic_big();
            if (picInfo != null && picInfo.getHeight() != 0) {
                radio = (picInfo.getWidth() / (float) (picInfo.getHeight()));
                if (radio > CARD_BIG_PIC_RATIO_MAX) {
                    radio = CARD_BIG_PIC_RATIO_MAX;
                } else if (radio < CARD_BIG_PIC_RATIO_MIN) {
                    radio = CARD_BIG_PIC_RATIO_MIN;
                }
            }
        }
        return radio;
    }

    private void addReadCountView(FrameLayout layout) {
        // Created only on the first call; every call leaves the text hidden until displayReadCount
        // shows it.
        if (mTvReadCount == null) {
            mTvReadCount = new TextView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.rightMargin = DeviceInfo.convertDpToPx(12);
            mTvReadCount.setLayoutParams(params);
            mTvReadCount.setPadding(0, 0, 0, DeviceInfo.convertDpToPx(10));
            mTvReadCount.setTypeface(Typeface.DEFAULT_BOLD);
            mTvReadCount.setShadowLayer(4, 1, 1, Color.BLACK);
            mTvReadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_12));
            mTvReadCount.setEllipsize(TextUtils.TruncateAt.END);
            mTvReadCount.setSingleLine(true);
            layout.addView(mTvReadCount);
        }
        mTvReadCount.setVisibility(View.GONE);
    }

    private void addButton(FrameLayout layout) {

    }

    private void addBottomRightLayout() {
        if (mBottomRightLayout == null) {
            mBottomRightLayout = new FrameLayout(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBottomRightLayout.setLayoutParams(params);
            // The id lets the author text's LEFT_OF rule find this layout.
            mBottomRightLayout.setId(ID_READCOUNT);

            addReadCountView(mBottomRightLayout);
            addButton(mBottomRightLayout);

            addView(mBottomRightLayout);
        }
        mBottomRightLayout.setVisibility(View.GONE);
    }

    private void addBottomLeftTextView() {
        if (mTvAuthor == null) {
            mTvAuthor = new TextView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = DeviceInfo.convertDpToPx(12);
            // Stops the author text at the read count's left edge; the single line is then cut
            // with an ellipsis instead of running under it.
            params.addRule(RelativeLayout.LEFT_OF, ID_READCOUNT);
            mTvAuthor.setLayoutParams(params);
            mTvAuthor.setTypeface(Typeface.DEFAULT_BOLD);
            mTvAuthor.setPadding(0, 0, 0, DeviceInfo.convertDpToPx(10));
            mTvAuthor.setShadowLayer(4, 1, 1, Color.BLACK);
            mTvAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
            mTvAuthor.setSingleLine(true);
            mTvAuthor.setEllipsize(TextUtils.TruncateAt.END);

            addView(mTvAuthor);
        }
        mTvAuthor.setVisibility(View.GONE);
    }

    private void addCornerMark() {
        if (mIvCornerMark == null) {
            mIvCornerMark = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(mIvCornerMark, params);
        }
        mIvCornerMark.setVisibility(View.GONE);
    }

    private void addBottomShadom() {
        if (mShadowImage == null) {
            mShadowImage = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DeviceInfo.convertDpToPx(35));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mShadowImage.setLayoutParams(params);
            mShadowImage.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient));
            addView(mShadowImage);
        }
    }

    private void addCircleFollowView() {
        mCircleFollowView = new CircleFollowView(getContext());
        mCircleFollowView.setVisibility(GONE);
        // FrameLayout params whose gravity and margins are not read by onLayout, which places this
        // view itself.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dipToPX(getContext(), 8);
        params.bottomMargin = Utils.dipToPX(getContext(), 7);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mCircleFollowView.setLayoutParams(params);
        addView(mCircleFollowView);
    }

    private void addRightIcon() {
        if (mRightTopIcon == null) {
            mRightTopIcon = new ImageView(getContext());
            int height = DeviceInfo.convertDpToPx(25);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = DeviceInfo.convertDpToPx(5);
            params.rightMargin = DeviceInfo.convertDpToPx(5);
            mRightTopIcon.setLayoutParams(params);
            // FIT_END scales the icon into the 25dp height and pushes it to the right end.
            mRightTopIcon.setScaleType(ImageView.ScaleType.FIT_END);
            addView(mRightTopIcon);
        }
        mRightTopIcon.setVisibility(View.GONE);
    }

    private void displayAuthor() {
        // The card's first content field is shown as the bottom-left text.
        String author = mCardInfo.getContent1();
        if (!TextUtils.isEmpty(author)) {
            mTvAuthor.setText(author);
            mTvAuthor.setVisibility(View.VISIBLE);
        } else {
            mTvAuthor.setVisibility(View.GONE);
        }
    }

    private void displayBottomShadom() {
        String author = mCardInfo.getContent1();
        String readCount = mCardInfo.getContent2();
        // The gradient is hidden only when both bottom texts are empty; either one keeps it shown.
        if (TextUtils.isEmpty(author) && TextUtils.isEmpty(readCount)) {
            mShadowImage.setVisibility(GONE);
        } else {
            mShadowImage.setVisibility(VISIBLE);
        }
    }

    private void displayCornerMark() {
        // A null card and a missing URL both end up empty, and both hide the mark.
        String url = mCardInfo == null ? null : (mCardInfo.getCornerMarkUrl() == null ? "" : mCardInfo.getCornerMarkUrl());
        if (TextUtils.isEmpty(url)) {
            mIvCornerMark.setVisibility(View.GONE);
        } else {
            mIvCornerMark.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).url(url).into(mIvCornerMark);
        }
    }

    private void displayButton() {

    }

    private void displayReadCount() {
        String readCount = mCardInfo.getContent2();
        if (!TextUtils.isEmpty(readCount)) {
            mTvReadCount.setText(readCount);
            mTvReadCount.setVisibility(View.VISIBLE);
            // The bottom-right container is shown or hidden together with the read count text.
            mBottomRightLayout.setVisibility(VISIBLE);
        } else {
            mTvReadCount.setVisibility(View.GONE);
            mBottomRightLayout.setVisibility(View.GONE);
        }
    }

    private void displayRightIcon() {
        String url = mCardInfo == null ? null : (mCardInfo.getTypeIcon() == null ? "" : mCardInfo.getTypeIcon());
        // Clears any listener left from an earlier bind.
        mRightTopIcon.setOnClickListener(null);
        if (!TextUtils.isEmpty(url)) {
            int width = mRightTopIcon.getMeasuredWidth();
            int height = mRightTopIcon.getMeasuredHeight();
            // Before the first measure the icon reports zero size, so the load falls back to 25dp
            // square, the same height addRightIcon sets.
            if (width == 0 || height == 0) {
                width = height = DeviceInfo.convertDpToPx(25);
            }

            ImageLoader.with(getContext())
                    .override(width, height)
                    .url(url)
                    .loadBitmapAsync(new ImageConfig.BitmapListener() {
                        @Override
                        public void onStart(String url) {
                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            // The load finishes asynchronously, so the view may have been rebound
                            // or released. The icon is shown only if the result still matches the
                            // current card's type icon and the bitmap is usable.
                            if (mCardInfo != null && url.equalsIgnoreCase(mCardInfo.getTypeIcon()) && bitmap != null && !bitmap.isRecycled()) {
                                mRightTopIcon.setVisibility(View.VISIBLE);
                                mRightTopIcon.setImageBitmap(bitmap);
                            } else {
                                mRightTopIcon.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFail() {
                            mRightTopIcon.setVisibility(View.GONE);
                        }
                    });
        } else {
            mRightTopIcon.setVisibility(View.GONE);
        }
    }

    public void updateFollowView() {
        // No user info means no follow control.
        if (mCardInfo == null || mCardInfo.getUserInfo() == null) {
            mCircleFollowView.setVisibility(GONE);
        } else {

            mCircleFollowView.setVisibility(View.VISIBLE);
            mCircleFollowView.update(mCardInfo.getUserInfo());
            // The mark is set only when a status is bound.
            if (mStatus != null) {
                mCircleFollowView.setMark(mStatus.getMark());
            }
            mCircleFollowView.initViewProperty();
            mCircleFollowView.show();
        }
    }

    /**
     * Needs mPicRoot, so it must be called after initViews. It only clears the margins, and
     * onMeasure stops subtracting them once the flag is set.
     */
    public void setFullscreenWidth(boolean isFullscreenWidth) {
        fullscreenWidth = isFullscreenWidth;
        RelativeLayout.LayoutParams initPicRootParams = (RelativeLayout.LayoutParams) mPicRoot.getLayoutParams();
        initPicRootParams.setMargins(0, 0, 0, 0);
        mPicRoot.setLayoutParams(initPicRootParams);
    }

    public boolean isFullscreenWidth() {
        return fullscreenWidth;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView,
                                       int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Acts only when mPicRoot holds both the image and the group container.
        if (mViewManage == null || mPicRoot == null || mPicRoot.getChildCount() != 2) {
            return;
        }
        if (visibility == View.VISIBLE) {
            mViewManage.start();
        } else {
            mViewManage.stop();
        }
    }

    private static class ClipImageView extends ImageView {

        /**
         * Tracks the view's current size, set in onSizeChanged, and is used for both the clip and
         * the border.
         */
        private Rect mRect = new Rect();
        private Paint mPaint;

        public ClipImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ClipImageView(Context context) {
            super(context);
            init();
        }

        private void init(){
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.parseColor("#15000000"));
            mPaint.setStrokeWidth(1);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // The save/restore pair keeps the clip from carrying over to later drawing on the same
            // canvas.
            canvas.save();
            // Before the first size change the rect is empty, so no clip is applied.
            if(mRect.width() > 0 && mRect.height() > 0) {
                canvas.clipRect(0, 0, mRect.width(), mRect.height());
            }
            super.onDraw(canvas);
            // The border is drawn after the picture so it stays on top.
            canvas.drawRect(mRect, mPaint);

            canvas.restore();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mRect.set(0, 0, w, h);
        }
    }

    private boolean isDiffPic() {
        String oldBigPic = getBigPic(mOldCardInfo);
        String newBigPic = getBigPic(mCardInfo);
        // True when the previous URL is empty or differs. Example: old "" with new "a" gives true,
        // old "a" with new "b" gives true, and old "a" with new "a" gives false.
        return TextUtils.isEmpty(oldBigPic) || !TextUtils.equals(oldBigPic, newBigPic);
    }

    private boolean isEnableFocusCardNewStyle() {
        // Returns false, so update takes the single-image path.
        return false;
    }

    /**
     * Tracks whether a button guide is showing and supplies a click interceptor that hides the
     * guide before a click goes through.
     */
    private class GuideManager {
        private final static String KEY_SMALL_PAGE_PIC_BUTTON_GUIDE = "key_small_page_pic_button_guide";

        private boolean isButtonGuideShowing = false;

        private Context context;

        public GuideManager(Context context) {
            // Keeps the application context so the manager does not hold a reference to the
            // Activity.
            this.context = context.getApplicationContext();
            if (!hasShowButtonGuide) {
                hasShowButtonGuide = false;
            }
        }

        public boolean isShowingGuide() {
            return isButtonGuideShowing;
        }

        public void hideAllGuide() {

        }

        private MBlogListItemView.OnClickInterceptedListener mClickInterceptedListener = new MBlogListItemView.OnClickInterceptedListener() {

            @Override
            public boolean onClickIntercepted(View v) {
                // Returning true consumes the click while a guide is showing; otherwise the click
                // passes through.
                if (isShowingGuide()) {
                    hideAllGuide();
                    return true;
                } else {
                    return false;
                }
            }
        };

    }
}
