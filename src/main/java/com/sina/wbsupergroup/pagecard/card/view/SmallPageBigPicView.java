/*
 * Shows a card as one large picture with overlays on top of it: a bottom gradient, two single-line
 * texts, a type icon, a corner mark and a follow button. initChildViews builds every child once,
 * and refreshViews then binds the current cardInfo to them. The picture is reloaded only when its
 * URL differs from the one in lastCardInfo, or when no drawable is present. onMeasure sizes the
 * picture container from the available width and an aspect ratio clamped to 1..5. release clears
 * the card references so that the next bind starts fresh.
 */
package com.sina.wbsupergroup.pagecard.card.view;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.pagecard.PicInfoGroup;
import com.sina.wbsupergroup.pic.group.PicGroupManager;
import com.sina.wbsupergroup.pic.group.PicInfoHelper;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.utils.DrawableUtils;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.request.ImageLoadListener;
import com.sina.weibo.wcff.image.request.ImageRequestBuilder;
import com.sina.weibo.wcff.utils.DisplayUtils;

import java.util.List;

/**
 * Card view whose state (cardInfo, lastCardInfo, status, placeholderDrawable) and image helpers
 * (loadImage, setBitmap) come from BaseSmallPageView.
 */
public class SmallPageBigPicView extends BaseSmallPageView {

    private ImageView bigPicView;
    private FrameLayout bigPicContainer;
    /**
     * Width in pixels requested when decoding the big picture; the requested height is derived
     * from it through getBigPicRadio in loadBigPic.
     */
    private int bigPicLength;

    private ImageView gradientView;
    private TextView content1View;
    private FrameLayout content2Layout;
    private TextView content2View;
    private ImageView cornerMarkView;
    private ImageView typeIconView;
    private CircleFollowView followView;
    private static boolean sClickGuard;

    private PicInfoHelper picInfoHelper;
    private LinearLayout picInfoLayout;

    /**
     * When true, onMeasure does not subtract the side offsets from the width, and
     * setFullscreenWidth removes the container margins.
     */
    private boolean fullscreen = false;

    public SmallPageBigPicView(Context context) {
        super(context);
    }

    public SmallPageBigPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        PicGroupManager.INSTANCE.prepare();
        picInfoHelper = new PicInfoHelper(getContext());
    }

    @Override
    protected void initChildViews() {
        new TouchInterceptor(getContext());
        setClipChildren(false);
        setClipToPadding(false);
        // Read before any child is built, so that loadBigPic can rely on it.
        bigPicLength = getResources().getDimensionPixelSize(
                R.dimen.timeline_big_card_decode_big_pic_length);
        // The container is added first so that every overlay added after it draws above the
        // picture; the gradient likewise comes before the texts so the texts draw on top of it.
        initBigPicContainer();
        ensureTypeIconView();
        ensureGradientView();
        ensureContent2Layout();
        ensureContent1View();
        ensureCornerMarkView();
        ensureFollowView();
    }

    /**
     * Width-to-height ratio of the big picture, clamped to 1..5. Missing picture info or a zero
     * height gives 5. Examples: 1200x400 gives 3.0; 4000x500 gives 8, clamped to 5; 600x900 gives
     * about 0.67, raised to 1.
     */
    private float getBigPicRadio() {
        float ratio = 5.0f;
        if (cardInfo != null && cardInfo.getPic_info() != null) {
            PicInfoSize size = cardInfo.getPic_info().getPic_big();
            if (size != null && size.getHeight() != 0) {
                ratio = size.getWidth() / (float) size.getHeight();
                if (ratio > 5.0f) {
                    ratio = 5.0f;
                } else if (ratio < 1.0f) {
                    ratio = 1.0f;
                }
            }
        }
        return ratio;
    }

    /**
     * A null card gives null and a card without picture info gives an empty string;
     * TextUtils.isEmpty treats both as empty, so isPicUrlChanged counts either one as a change.
     */
    private String getBigPicUrl(MblogCardInfo cardInfo) {
        return cardInfo == null ? null : cardInfo.getPic_info() == null ? ""
                : cardInfo.getPic_info().getPicBigUrl();
    }

    private void ensureContent1View() {
        if (content1View == null) {
            content1View = new TextView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Anchored bottom-left and bounded on the right by content2Layout, so long text is
            // ellipsized before it reaches the right-hand text.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = DisplayUtils.dp2px(12);
            // 14152 is the id given to content2Layout
            params.addRule(RelativeLayout.LEFT_OF, 14152);
            content1View.setLayoutParams(params);
            content1View.setTypeface(Typeface.DEFAULT_BOLD);
            content1View.setPadding(0, 0, 0, DisplayUtils.dp2px(10));
            content1View.setShadowLayer(4, 1, 1, Color.BLACK);
            content1View.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
            content1View.setSingleLine(true);
            content1View.setEllipsize(TextUtils.TruncateAt.END);
            addView(content1View);
        }
        // Starts hidden; bindContent1 shows it only when the card has text for it.
        content1View.setVisibility(GONE);
    }

    /**
     * Places the smaller right-hand text inside content2Layout, 12dp in from its right edge,
     * hidden until bindContent2 gives it text.
     */
    private void addContent2View(FrameLayout content2Layout) {
        if (content2View == null) {
            content2View = new TextView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DisplayUtils.dp2px(12);
            content2View.setLayoutParams(params);
            content2View.setPadding(0, 0, 0, DisplayUtils.dp2px(10));
            content2View.setTypeface(Typeface.DEFAULT_BOLD);
            content2View.setShadowLayer(4, 1, 1, Color.BLACK);
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.universal_textsize_dp_12));
            content2View.setEllipsize(TextUtils.TruncateAt.END);
            content2View.setSingleLine(true);
            content2Layout.addView(content2View);
        }
        content2View.setVisibility(GONE);
    }

    private void ensureContent2Layout() {
        if (content2Layout == null) {
            content2Layout = new FrameLayout(getContext());
            RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            fl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            content2Layout.setLayoutParams(fl);
            // content1View is placed to the left of this id
            content2Layout.setId(14152);
            addContent2View(content2Layout);
            onBigPicLayoutCreated(content2Layout);
            addView(content2Layout);
        }
        content2Layout.setVisibility(GONE);
    }

    /**
     * A 35dp strip across the bottom, under the texts. Unlike the other children it is not hidden
     * here; updateGradientVisibility decides its visibility on each refresh.
     */
    private void ensureGradientView() {
        if (gradientView == null) {
            gradientView = new ImageView(getContext());
            RelativeLayout.LayoutParams gradientParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(35));
            gradientParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            gradientView.setLayoutParams(gradientParams);
            gradientView.setImageDrawable(getResources().getDrawable(
                    R.drawable.linear_gradient));
            addView(gradientView);
        }
    }

    /**
     * Unlike the other ensure methods, this one has no null check and creates a new view on every
     * call. onLayout places the button explicitly in the bottom-right corner.
     */
    private void ensureFollowView() {
        followView = new CircleFollowView(getContext());
        followView.setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DrawableUtils.dip2px(getContext(), 8);
        params.bottomMargin = DrawableUtils.dip2px(getContext(), 7);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        followView.setLayoutParams(params);
        addView(followView);
    }

    /**
     * Aligned to the top-right corner and hidden until bindCornerMark finds a URL.
     */
    private void ensureCornerMarkView() {
        if (cornerMarkView == null) {
            cornerMarkView = new ImageView(getContext());
            RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(cornerMarkView, markParams);
        }
        cornerMarkView.setVisibility(GONE);
    }

    /**
     * Icon 25dp high, 5dp in from the top-right corner. FIT_END keeps images of any width flush
     * with the right edge.
     */
    private void ensureTypeIconView() {
        if (typeIconView == null) {
            typeIconView = new ImageView(getContext());
            int iconHeight = DisplayUtils.dp2px(25);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    iconHeight);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconParams.topMargin = DisplayUtils.dp2px(5);
            iconParams.rightMargin = DisplayUtils.dp2px(5);
            typeIconView.setLayoutParams(iconParams);
            typeIconView.setScaleType(ImageView.ScaleType.FIT_END);
            addView(typeIconView);
        }
        typeIconView.setVisibility(GONE);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    private void bindContent1() {
        String content1 = cardInfo.getContent1();
        if (!TextUtils.isEmpty(content1)) {
            content1View.setText(content1);
            content1View.setVisibility(VISIBLE);
        } else {
            content1View.setVisibility(GONE);
        }
    }

    private void bindPlaceholder() {
    }

    /**
     * The gradient is hidden only when both texts are empty; one non-empty text is enough to show
     * it.
     */
    private void updateGradientVisibility() {
        String content1 = cardInfo.getContent1();
        String content2 = cardInfo.getContent2();
        if (TextUtils.isEmpty(content1) && TextUtils.isEmpty(content2)) {
            gradientView.setVisibility(GONE);
        } else {
            gradientView.setVisibility(VISIBLE);
        }
    }

    /**
     * Both a null card (null) and a card without a mark (empty string) hide the view; any other
     * value is loaded straight into it.
     */
    private void bindCornerMark() {
        String cornerMarkUrl =
                cardInfo == null ? null : cardInfo.getCornerMarkUrl() == null ? ""
                        : cardInfo.getCornerMarkUrl();
        if (TextUtils.isEmpty(cornerMarkUrl)) {
            cornerMarkView.setVisibility(GONE);
        } else {
            cornerMarkView.setVisibility(VISIBLE);
            ImageRequestBuilder loader = ImageLoader.with(getContext());
            loader.load(cornerMarkUrl);
            loader.into(cornerMarkView);
        }
    }

    /**
     * The wrapping layout is shown and hidden together with the text, so an empty content2 leaves
     * no space on the right for content1 to avoid.
     */
    private void bindContent2() {
        String content2 = cardInfo.getContent2();
        if (!TextUtils.isEmpty(content2)) {
            content2View.setText(content2);
            content2View.setVisibility(VISIBLE);
            content2Layout.setVisibility(VISIBLE);
        } else {
            content2View.setVisibility(GONE);
            content2Layout.setVisibility(GONE);
        }
    }

    private void bindTypeIcon() {
        String typeIconUrl =
                cardInfo == null ? null : cardInfo.getTypeIcon() == null ? ""
                        : cardInfo.getTypeIcon();
        // Clears any click listener left over from an earlier bind before the icon is reloaded.
        typeIconView.setOnClickListener(null);
        if (!TextUtils.isEmpty(typeIconUrl)) {
            // Uses the measured size when there is one. Before the first measure pass both are 0,
            // so a 25dp square is requested instead.
            int iconWidth = typeIconView.getMeasuredWidth();
            int iconHeight = typeIconView.getMeasuredHeight();
            if (iconWidth == 0 || iconHeight == 0) {
                iconWidth = DisplayUtils.dp2px(25);
                iconHeight = iconWidth;
            }
            ImageRequestBuilder loader = ImageLoader.with(getContext());
            loader.resize(iconWidth, iconHeight);
            loader.load(typeIconUrl);
            loader.setListener(new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    // The snapshot is taken inside the callback, because the view may have been
                    // rebound to another card while the load was running. A null or recycled
                    // bitmap also hides the icon.
                    MblogCardInfo info = cardInfo;
                    // only show the icon if it still belongs to the current card
                    if (info != null && url.equalsIgnoreCase(info.getTypeIcon())
                            && bitmap != null && !bitmap.isRecycled()) {
                        typeIconView.setVisibility(VISIBLE);
                        typeIconView.setImageBitmap(bitmap);
                        return;
                    }
                    typeIconView.setVisibility(GONE);
                }

                @Override
                public void onLoadFailed() {
                    typeIconView.setVisibility(GONE);
                }
            });
        } else {
            typeIconView.setVisibility(GONE);
        }
    }

    /**
     * True on a first bind, when the previous URL is empty, or when the URL differs. For example,
     * last "a" and current "a" gives false; last null gives true.
     */
    private boolean isPicUrlChanged() {
        String lastUrl = getBigPicUrl(lastCardInfo);
        String currentUrl = getBigPicUrl(this.cardInfo);
        return TextUtils.isEmpty(lastUrl) || !TextUtils.equals(lastUrl, currentUrl);
    }

    private void loadBigPic() {
        // Skipping the load for an unchanged URL avoids reloading the same picture on rebinds. A
        // missing drawable still forces a load.
        if (isPicUrlChanged() || bigPicView.getDrawable() == null) {
            BaseSmallPageView.ImageSource source = new ImageSource() {
                @Override
                public String getImageUrl() {
                    return getBigPicUrl(cardInfo);
                }

                @Override
                public ImageSize getImageSize() {
                    // Height comes from the clamped ratio; for example a width of 600 with a ratio
                    // of 3 requests 600x200.
                    int imageWidth = bigPicLength;
                    int imageHeight = (int) (imageWidth / getBigPicRadio());
                    return new ImageSize(imageWidth, imageHeight);
                }
            };
            loadImage(source, bigPicView);
        }
    }

    private boolean isMultiPicLayout() {
        return false;
    }

    @Override
    protected void refreshViews() {
        if (cardInfo == null) {
            return;
        }
        // Hidden at the start of every refresh; only the branch with a non-empty picture list
        // makes it visible again.
        picInfoLayout.setVisibility(INVISIBLE);
        if (isMultiPicLayout()) {
            List<PicInfoGroup> picInfoList = cardInfo.getPicInfoList();
            if (picInfoList != null && !picInfoList.isEmpty()) {
                // The two columns are built only once; later refreshes reuse them and only pass
                // the new list to the helper.
                if (picInfoLayout.getChildCount() == 0) {
                    LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams
                            (0, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Weights 2 and 1 give the left column two thirds of the width and the right
                    // column one third.
                    leftParams.weight = 2;
                    LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams
                            (0, LinearLayout.LayoutParams.MATCH_PARENT);
                    rightParams.weight = 1;
                    FrameLayout leftLayout = new FrameLayout(getContext());
                    FrameLayout rightLayout = new FrameLayout(getContext());
                    picInfoLayout.addView(leftLayout, leftParams);
                    picInfoLayout.addView(rightLayout, rightParams);
                    picInfoHelper.attachContainers(leftLayout, rightLayout);
                }
                picInfoLayout.setVisibility(VISIBLE);
                picInfoHelper.setPicInfoList(picInfoList);
            } else {
                loadBigPic();
            }
        } else {
            loadBigPic();
        }
        // The overlays are rebound on every refresh, whether or not the picture was reloaded.
        updateGradientVisibility();
        bindContent1();
        bindContent2();
        bindPlaceholder();
        bindTypeIcon();
        bindCornerMark();
        bindFollowView();
    }

    /**
     * Shown only when the card carries user info. The mark is copied from status only when status
     * is set, and resetState runs before show so the button starts from a fresh state.
     */
    public void bindFollowView() {
        if (this.cardInfo != null && this.cardInfo.getUserInfo() != null) {
            followView.setVisibility(View.VISIBLE);
            followView.setUserInfo(this.cardInfo.getUserInfo());
            if (status != null) {
                followView.setMark(status.getMark());
            }
            followView.resetState();
            followView.show();
        } else {
            followView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions the container at the top-left, spanning the full width and height of this
        // view, replacing the position super.onLayout gave it.
        if (bigPicContainer != null && bigPicContainer.getVisibility() != View.GONE) {
            bigPicContainer.layout(0, 0, right - left, bottom - top);
        }

        // Pins the button to the bottom-right corner at its measured size; its layout margins play
        // no part in this position.
        if (followView.getVisibility() != View.GONE) {
            followView.layout(right - left - followView.getMeasuredWidth(), bottom - top
                    - followView.getMeasuredHeight(), right - left, bottom - top);
        }
    }

    private class TouchInterceptor {

        private boolean intercepting;

        public TouchInterceptor(Context context) {
            intercepting = false;
            new MBlogListItemView.OnItemClickListener() {
                @Override
                public boolean onItemClick(View v) {
                    if (isIntercepting()) {
                        onIntercepted();
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            context.getApplicationContext();
            if (!sClickGuard) {
                sClickGuard = false;
            }
        }

        public boolean isIntercepting() {
            return intercepting;
        }

        public void onIntercepted() {
        }
    }

    /**
     * Sets the container size before super.onMeasure so the same measure pass uses it. Example: a
     * width of 1080 with an offset of 24 gives 1080 - 48 = 1032, and a ratio of 3 gives a height
     * of 344. Without a card the container keeps its previous size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (cardInfo != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (!fullscreen) {
                int bigPicOffset = getResources().getDimensionPixelSize(
                        R.dimen.timeline_big_card_big_pic_offset) * 2;
                width = width - bigPicOffset;
            }
            int height = (int) (width / getBigPicRadio());
            setFrameSize(bigPicContainer, width, height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The starting height comes from a dimension resource until onMeasure replaces it. The offset
     * is applied as a margin on all four sides, and is 0 when fullscreen is set.
     */
    private void initBigPicContainer() {
        int height = getResources()
                .getDimensionPixelSize(R.dimen.timeline_big_card_normal_content_height);
        int bigPicOffset = getResources().getDimensionPixelSize(
                R.dimen.timeline_big_card_big_pic_offset);
        if (fullscreen) {
            bigPicOffset = 0;
        }
        bigPicContainer = new FrameLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(bigPicOffset, bigPicOffset, bigPicOffset, bigPicOffset);
        addView(bigPicContainer, layoutParams);
        bigPicView = new BorderImageView(getContext());
        bigPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams1 =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // bigPicView and picInfoLayout share one MATCH_PARENT params object, and picInfoLayout is
        // stacked above the picture. This leaves the container with exactly two children, which
        // onVisibilityChanged checks.
        bigPicContainer.addView(bigPicView, layoutParams1);
        setBitmap((Bitmap) null, bigPicView);
        picInfoLayout = new LinearLayout(getContext());
        bigPicContainer.addView(picInfoLayout, layoutParams1);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The check for two children means initBigPicContainer has finished. The helper is started
        // only for VISIBLE and stopped for both INVISIBLE and GONE.
        if (picInfoHelper != null && bigPicContainer != null && bigPicContainer.getChildCount() == 2) {
            boolean viewVisible = visibility == VISIBLE;
            if (viewVisible) {
                picInfoHelper.start();
            } else {
                picInfoHelper.stop();
            }
        }
    }

    @Override
    public void clearCardInfo() {
    }

    /**
     * Resets the picture to the placeholder and drops all card references. With lastCardInfo null,
     * getBigPicUrl returns null, so the next isPicUrlChanged is true and the picture reloads.
     */
    @Override
    public void release() {
        if (bigPicView != null) {
            bigPicView.setImageDrawable(placeholderDrawable);
        }
        status = null;
        cardInfo = null;
        lastCardInfo = null;
        if (picInfoHelper != null) {
            picInfoHelper.release();
        }
        // followView has no null check here, so initChildViews must have run before release is
        // called.
        followView.release();
    }

    /**
     * ImageView that clips its drawing to its own size and then strokes a 1-pixel outline around
     * its bounds. save and restore keep the clip from leaking into later drawing.
     */
    private static class BorderImageView extends ImageView {
        private Paint borderPaint;
        private Rect borderRect = new Rect();

        public BorderImageView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.parseColor("#15000000"));
            borderPaint.setStrokeWidth(1);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            // borderRect is empty until the first onSizeChanged, so no clip is applied before
            // then, and the drawn rectangle has no size.
            if (borderRect.width() > 0 && borderRect.height() > 0) {
                canvas.clipRect(0, 0, borderRect.width(), borderRect.height());
            }
            super.onDraw(canvas);
            canvas.drawRect(borderRect, borderPaint);
            canvas.restore();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            borderRect.set(0, 0, w, h);
        }
    }

    /**
     * Expects the RelativeLayout.LayoutParams given in initBigPicContainer; params of any other
     * class would throw a ClassCastException on the cast.
     */
    private void setFrameSize(FrameLayout frameLayout, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout
                .getLayoutParams();
        params.width = width;
        params.height = height;
        frameLayout.setLayoutParams(params);
    }

    private void onBigPicLayoutCreated(FrameLayout bigPicLayout) {
    }

    /**
     * Stores the flag that onMeasure reads and clears the container margins at once.
     * bigPicContainer must already exist, so this works only after initChildViews.
     */
    public void setFullscreenWidth(boolean fullscreen) {
        this.fullscreen = fullscreen;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigPicContainer.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        bigPicContainer.setLayoutParams(layoutParams);
    }
}
