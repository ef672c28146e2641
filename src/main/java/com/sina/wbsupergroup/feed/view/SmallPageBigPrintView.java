/*
 * Renders a page card as a large header image above a content panel, with a title row, an optional
 * corner mark and at most one action button. update() runs only when card info is bound: it loads
 * the header picture, fills both content rows and the corner mark, then fills the title row and
 * picks the button. onMeasure sizes the header image from the view width and the clamped aspect
 * ratio from getBigPicRadio(). displayPic uses that same ratio with a shared maximum edge when the
 * image has not been measured yet. The header image's tag holds the URL of the last loaded bitmap;
 * it skips repeat loads, and release() clears it.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.view.BigPrintContentView;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.Date;
import java.util.List;

public class SmallPageBigPrintView extends BaseSmallPageView {
    private final static String TAG = SmallPageBigPrintView.class.getSimpleName();
    /** 面板内容和按钮之间的间隔距离：42dp */
    private static final int CONTENT_BTN_INTERVAL = DeviceInfo.convertDpToPx(42);
    /**
     * 大卡的名字控件最小宽度
     */
    private static int mNameMinWidth;
    /** 左边的控件离大卡显示区域边界的距离 */
    private static final int MARGIN_LEFT = DeviceInfo.convertDpToPx(13);
    /** 右边的控件离大卡显示区域边界的距离 */
    private static final int MARGIN_RIGHT = DeviceInfo.convertDpToPx(10);
    /** 头图的最大边长 */
    private static int mPicMaxLength;
    /** 头图的最大宽高比例 */
    private static final float CARD_BIG_PIC_RATIO_MAX = 5F;
    /** 头图的最小宽高比例 */
    private static final float CARD_BIG_PIC_RATIO_MIN = 1F;
    /** 左上标签 */
    private static final int TOP_LEFT_BUTTON = 1;
    /** 右下按钮 */
    private static final int BOTTOM_RIGHT_BUTTON = 2;
    /** 左下和右下按钮 */
    private static final int BOTH_BUTTON = 3;
    /**
     * Panel holding both content rows and the action button; each display method here clears its
     * part before setting new data.
     */
    private BigPrintContentView mContentView;

    /**
     * Title row showing the type icon, page title and user info.
     */
    private BigPrintTitleView mTitleView;

    /**
     * Header image; its tag carries the URL of the bitmap it currently shows, or null.
     */
    private ImageView mIvPagePic;
    /** 阴影 */
    private ImageView mIvShadow;
    /** 上部阴影 */
    private ImageView mIvShadowTop;
    /** 底部阴影 */
    private ImageView mIvShadowBottom;
    /** 角标 */
    private ImageView mIvCornerMark;

    public SmallPageBigPrintView(Context context) {
        super(context);
    }

    public SmallPageBigPrintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void refreshThemeCache() {

    }

    @Override
    protected void initViews() {
        // Inflates into this view itself, so the lookups below find children of that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.small_page_big_print, this);

        mIvPagePic = (ImageView)findViewById(R.id.iv_page_pic);
        mIvShadow = (ImageView) findViewById(R.id.iv_shadow);
        mIvShadowBottom = (ImageView) findViewById(R.id.iv_shadow_bottom);
        mIvShadowTop = (ImageView) findViewById(R.id.iv_shadow_top);
        mTitleView = (BigPrintTitleView) findViewById(R.id.v_big_print_title);

        mIvCornerMark = (ImageView) findViewById(R.id.corner_mark);
        mContentView = (BigPrintContentView) findViewById(R.id.big_print_content);
    }

    @Override
    protected void init() {
        super.init();
        // Lets children draw outside their own bounds and into this view's padding.
        setClipChildren(false);
        setClipToPadding(false);
        Resources resources = getResources();
        // mPicMaxLength is static, so each init() rewrites the value shared by every instance;
        // displayPagePic uses it as the requested width before the header is measured.
        mPicMaxLength = resources.getDimensionPixelSize(R.dimen.timeline_big_card_decode_big_pic_length);
        mNameMinWidth = DeviceInfo.convertDpToPx(36);
    }

    @Override
    public int getViewType() {
        // Must equal key 14, under which SmallPageFactory registers this class for display style
        // 24.
        return 14;
    }

    @Override
    protected void update() {
        // Without card info nothing is refreshed, so the child views keep what they showed before.
        if (mCardInfo == null) {
            return;
        }
        displayPagePic();
        displayContent1();
        displayContent2();
        displayCornerMark();
        // The button type and list are read here and used only when the button is chosen after the
        // title row.
        int showButtonType = mCardInfo.getShowButton();
        List<JsonButton> buttons = mCardInfo.getButtons();
        if (buttons != null && (showButtonType != TOP_LEFT_BUTTON || buttons.isEmpty()) && showButtonType == BOTH_BUTTON) {
            buttons.size();
        }

        mTitleView.displayTypeIcon(mCardInfo.getTypeIcon());
        mTitleView.displayUserStruct(mCardInfo.getPageTitle(), mCardInfo.getUserInfo());
        displayOperationBtn(showButtonType, buttons);
    }

    @Override
    public void release() {
        if (mIvPagePic != null){
            // Resetting the drawable and clearing the tag makes the next bind reload the header
            // even if its URL is unchanged.
            mIvPagePic.setImageDrawable(mPageDefaultDrawable);
            mIvPagePic.setTag(null);
        }

        // With card info null, later update() and onMeasure calls skip all card-specific work
        // until new data is bound.
        mStatus = null;
        mCardInfo = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The header is resized only when data is bound and the image is visible; otherwise
        // children are measured with their current params.
        if (mCardInfo != null && mIvPagePic.getVisibility() == VISIBLE) {
            // 小卡片高度，由头图高度决定
            int fixWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
            // Height = width / ratio. For example, a 1080 px width with a 1200×400 picture (ratio
            // 3) gives 360 px. Because the ratio is clamped to 1–5, the height stays between a
            // fifth of the width and the full width.
            int picHeight = (int) (measureWidth / getBigPicRadio());
            // Params are changed before super.onMeasure, so this same pass measures the image at
            // the new size.
            setViewSize(mIvPagePic, measureWidth, picHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Writes width and height onto the view's existing layout params, or onto new wrap-content
     * params if it has none, then applies them.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    protected void displayPic(DisplayImage pic, final ImageView image) {
        if (image == null || pic == null) {
            return;
        }
        String picUrl = pic.getPic();
        if (TextUtils.isEmpty(picUrl)){
            return;
        }
        // The tag is set to the URL on success, so binding the same URL again returns here without
        // a new request.
        Object tag =image.getTag();
        if (tag != null && tag.equals(picUrl)) {
            return;
        }
        int picWidth = image.getMeasuredWidth();
        int picHeight = image.getMeasuredHeight();
        ImageSize size = null;
        // Before the first layout the measured size is 0, so the picture's own requested size is
        // used; for the header that is mPicMaxLength wide with height from the same ratio as
        // onMeasure.
        if (picWidth == 0 || picHeight == 0) {
            pic.getPicSize();
            size = pic.getPicSize();
            picWidth = size.getWidth();
            picHeight = size.getHeight();
        } else {
            size = new ImageSize(picWidth, picHeight);
        }

        ImageLoader.with(getContext()).override(picWidth, picHeight)
                .url(picUrl)
                .loadBitmapAsync(new ImageConfig.BitmapListener() {
                    @Override
                    public void onStart(String url) {
                        // While a load is in flight, the default drawable shows with both shadows
                        // hidden, so no stale picture or shadow stays visible.
                        image.setImageDrawable(mPageDefaultDrawable);
                        mIvShadowTop.setVisibility(GONE);
                        mIvShadowBottom.setVisibility(GONE);
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // The tag records the URL on every success, even when the bitmap is then
                        // not shown.
                        image.setTag(url);
                        // The bitmap and its shadows are shown only if it is still for the picture
                        // this call requested and has not been recycled.
                        if (pic != null && pic.getPic() != null && url.equals(pic.getPic()) && bitmap != null && !bitmap.isRecycled()) {
                            mIvShadowTop.setVisibility(VISIBLE);
                            mIvShadowBottom.setVisibility(VISIBLE);
                            image.setImageBitmap(bitmap);
                        } else {
                            mIvShadowTop.setVisibility(GONE);
                            mIvShadowBottom.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFail() {
                        mIvShadowTop.setVisibility(GONE);
                        mIvShadowBottom.setVisibility(GONE);
                        // Clearing the tag lets the next update retry the same URL instead of
                        // returning at the tag check.
                        image.setTag(null);
                    }
                });
    }

    @Override
    public void open() {
    }

    /**
     * 显示头图
     */
    private void displayPagePic() {
        displayPic(new BaseSmallPageView.DisplayImage() {
            @Override
            public String getPic() {
                if(mCardInfo == null) {
                    return null;
                }
                // With no pic info this is an empty string, which makes displayPic return before
                // loading.
                return mCardInfo.getPic_info() == null ? "" : mCardInfo.getPic_info().getPicBigUrl();
            }

            @Override
            public ImageSize getPicSize() {
                int width = mPicMaxLength;
                // Fallback request size: with mPicMaxLength 600 and ratio 3, this is 600×200.
                int height = (int) (width / getBigPicRadio());
                return new ImageSize(width, height);
            }
        }, mIvPagePic);
    }

    /**
     * 显示页卡内容1行
     */
    private void displayContent1() {
        // Cleared before setting, so the previous card's first row never stays visible.
        mContentView.displayContent1(null);
        if (mCardInfo == null) {
            return;
        }
        mContentView.displayContent1(mCardInfo.getContent1());
    }

    /**
     * 显示页卡内容2行
     */
    private void displayContent2() {
        // Cleared before setting, so the previous card's second row and subtitle never stay
        // visible.
        mContentView.displayContent2(null, null);
        if (mCardInfo == null) {
            return;
        }
        // The second row pairs the HTML content with the subtitle built by getSubTitle().
        mContentView.displayContent2(mCardInfo.getContent2Html(), getSubTitle());
    }

    /**
     * 根据按钮类型，显示操作按钮
     */
    private void displayOperationBtn(int showButtonType, List<JsonButton> buttons) {
        // Cleared first, so a view reused for a card without a button shows none.
        mContentView.displayOperationBtn(null);
        if (mCardInfo == null) {
            return;
        }
        if (buttons == null || buttons.isEmpty())  {
            return;
        }
        JsonButton button = null;
        // Type 2 shows the first button. Type 3 shows the second, but only when the list has
        // exactly two entries; any other type shows nothing. For example, type 3 with [A, B] shows
        // B, and with [A] shows nothing.
        if (showButtonType == BOTTOM_RIGHT_BUTTON) {
            button = buttons.get(0);
        } else if (showButtonType == BOTH_BUTTON && buttons.size() == 2) {
            button = buttons.get(1);
        }
        if (button == null) {
            return;
        }
        mContentView.displayOperationBtn(button);
    }

    /**
     * 显示角标
     */
    private void displayCornerMark() {
        if (mCardInfo == null) {
            mIvCornerMark.setVisibility(GONE);
            return;
        }
        // The mark is shown only for a non-empty URL; otherwise it is hidden so a reused view
        // drops the old mark.
        String cornerUrl = mCardInfo.getCornerMarkUrl();
        if (TextUtils.isEmpty(cornerUrl)) {
            mIvCornerMark.setVisibility(GONE);
            return;
        }
        mIvCornerMark.setVisibility(VISIBLE);
        ImageLoader.with(getContext()).url(cornerUrl).into(mIvCornerMark);
    }

    /**
     * 第二行内容的副标题：更新时间、创建时间或内容2
     */
    private String getSubTitle() {
        if (mCardInfo == null) {
            return "";
        }
        // The result is the formatted time followed by a label string, joined with one space.
        String formatFormat = "%s %s";
        String updateTimeStamp = mCardInfo.getUpdatedTime();
        // Updated time takes precedence over created time; an empty value or "0" counts as absent.
        if (!TextUtils.isEmpty(updateTimeStamp) && !"0".equals(updateTimeStamp)) {
            // The stamp is in seconds; multiplying by 1000 gives the milliseconds Date expects, so
            // 1500000000 becomes 1500000000000.
            long time = Long.valueOf(updateTimeStamp);
            String updateTimeLine = Utils.formatDateTimeLine(getContext(), new Date(time * 1000));
            String updateIcon = getResources().getString(R.string.feed_timeline_freshnews_update);
            return String.format(formatFormat, updateTimeLine, updateIcon);
        }

        String createTimeStamp = mCardInfo.getCreatedTime();
        if (!TextUtils.isEmpty(createTimeStamp) && !"0".equals(createTimeStamp)) {
            long time = Long.valueOf(createTimeStamp);
            String createTimeStr = Utils.formatDateTimeLine(getContext(), new Date(time * 1000));
            String createIcon = getResources().getString(R.string.feed_timeline_freshnews_create);
            return String.format(formatFormat, createTimeStr, createIcon);
        }
        // With neither time present, the subtitle is the card's plain second content text.
        return mCardInfo.getContent2();
    }

    /**
     * Returns width/height of the big picture clamped into 1–5. With no card, no pic info, no size
     * or a zero height it returns 5, which also avoids dividing by zero. For example, 1200×400
     * gives 3, 300×600 gives 0.5 raised to 1, and 2000×200 gives 10 lowered to 5.
     */
    private final float getBigPicRadio() {
        float radio = CARD_BIG_PIC_RATIO_MAX;
        if (mCardInfo == null || mCardInfo.getPic_info() == null) {
            return radio;
        }
        PicInfoSize size = mCardInfo.getPic_info().getPic_big();
        if (size == null || size.getHeight() == 0) {
            return radio;
        } else {
            radio = (float) size.getWidth() / (float) size.getHeight();
            if (radio > CARD_BIG_PIC_RATIO_MAX) {
                radio = CARD_BIG_PIC_RATIO_MAX;
            } else if (radio < CARD_BIG_PIC_RATIO_MIN) {
                radio = CARD_BIG_PIC_RATIO_MIN;
            }
        }
        return radio;
    }

}
