/*
 * Renders a page card as a large picture with a title, two content lines, an optional corner mark
 * and an optional button. The base class supplies the shared cardInfo and status. refreshViews
 * reads cardInfo and pushes it into the inflated children. The picture request and onMeasure both
 * size the picture by its width-to-height ratio, clamped between 1 and 5. Both children and
 * bigPicLength are set up in init and initChildViews, and the picture size depends on them.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.foundation.config.FeatureSwitch;
import com.sina.wbsupergroup.page.view.BigPrintContentView;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.wbsupergroup.sdk.utils.DrawableUtils;
import com.sina.weibo.wcff.image.ImageLoadApi;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DisplayUtils;

import java.util.Date;
import java.util.List;

public class SmallPageBigPrintView extends BaseSmallPageView {
    private ImageView pagePic;
    private ImageView shadowView;
    private ImageView shadowBottomView;
    private ImageView shadowTopView;
    private BigPrintTitleView titleView;
    private ImageView cornerMarkView;
    private BigPrintContentView contentView;
    /**
     * Static, so every instance shares it, and each init call overwrites it from the same
     * dimension resource; it is the decode width used when the picture view has not been measured
     * yet.
     */
    private static int bigPicLength;

    static {
        DisplayUtils.dpToPx(42);
        DisplayUtils.dpToPx(13);
        DisplayUtils.dpToPx(10);
    }


    public SmallPageBigPrintView(Context context) {
        super(context);
    }

    public SmallPageBigPrintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        setClipChildren(false);
        setClipToPadding(false);
        Resources resources = getResources();
        // Must be set before bindBigPic runs, because the ImageSource built there computes its
        // fallback size from this value.
        bigPicLength = resources.getDimensionPixelSize(R.dimen.timeline_big_card_decode_big_pic_length);
        DisplayUtils.dpToPx(36);
    }

    @Override
    public void clearCardInfo() {

    }


    @Override
    protected void initChildViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.small_page_big_print, this);
        pagePic = findViewById(R.id.iv_page_pic);
        shadowView = findViewById(R.id.iv_shadow);
        shadowBottomView = findViewById(R.id.iv_shadow_bottom);
        shadowTopView = findViewById(R.id.iv_shadow_top);
        titleView = findViewById(R.id.v_big_print_title);
        cornerMarkView = findViewById(R.id.corner_mark);
        contentView = findViewById(R.id.big_print_content);
    }

    @Override
    protected void loadImage(final ImageSource imageSource, final ImageView imageView) {
        if (imageView == null || imageSource == null) {
            return;
        }
        final String url = imageSource.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The tag holds the URL of the bitmap currently shown, so rebinding the same URL skips a
        // second request.
        Object tag = imageView.getTag();
        if (tag != null && tag.equals(url)) {
            return;
        }
        int w,h;
        w = imageView.getMeasuredWidth();
        h = imageView.getMeasuredHeight();
        // Before the first layout pass the measured size is 0, so the size comes from the source
        // instead: bigPicLength wide, with height from the clamped ratio.
        if(w== 0 || h == 0){
            imageSource.getSize();
            w = imageSource.getSize().getWidth();
            h = imageSource.getSize().getHeight();
        }else{
            new ImageSize(w, h);
        }

        ImageLoadApi.ImageRequestBuilder builder = ImageLoader.newRequest(getContext());
        builder.size(w, h);
        builder.url(url);

        // The source's getUrl reads cardInfo on each call, so if the view is rebound before the
        // load finishes, loadedUrl no longer matches and the old bitmap is not shown.
        final ImageLoadApi.ImageLoadCallback callback = new ImageLoadApi.ImageLoadCallback() {
            @Override
            public void onSuccess(String loadedUrl, Bitmap bitmap) {
                // only show the bitmap if it still belongs to the current source
                if (imageSource != null && imageSource.getUrl() != null && loadedUrl.equals(imageSource.getUrl())
                        && bitmap != null && !bitmap.isRecycled()) {
                    imageView.setTag(loadedUrl);
                    // The top and bottom shadows are visible only while a bitmap from the current
                    // source is shown. An unusable result for the current source hides them.
                    shadowTopView.setVisibility(VISIBLE);
                    shadowBottomView.setVisibility(VISIBLE);

                    imageView.setImageBitmap(bitmap);
                } else if (loadedUrl.equals(imageSource.getUrl())) {
                    shadowTopView.setVisibility(GONE);
                    shadowBottomView.setVisibility(GONE);
                }
            }

            @Override
            public void onFail() {
                // Clearing the tag lets the next bind retry the same URL instead of being skipped
                // by the tag check.
                shadowTopView.setVisibility(GONE);
                shadowBottomView.setVisibility(GONE);
                imageView.setTag(null);
            }
        };
        builder.load(callback);
    }

    /**
     * 获取图片长宽比
     */
    private final float getBigPicRadio() {
        // Starts at 5 and keeps it when there is no pic_info, or when the height is 0, which
        // avoids a division by zero. For example, 1200x400 gives 3, 2000x200 gives 10 and is
        // clamped to 5, and 300x600 gives 0.5 and is raised to 1.
        float bigPicRadio = 5;
        if (cardInfo != null && cardInfo.getPic_info() != null) {
            PicInfoSize picBig = cardInfo.getPic_info().getPic_big();
            if (picBig != null && picBig.getHeight() != 0) {
                bigPicRadio = (float) picBig.getWidth() / picBig.getHeight();
            }
            if (bigPicRadio > 5) {
                bigPicRadio = 5;
            } else if (bigPicRadio < 1) {
                bigPicRadio = 1;
            }
        }
        return bigPicRadio;
    }

    @Override
    protected void refreshViews() {
        // The order is picture, content lines, corner mark, title, then button; each step reads
        // cardInfo directly.
        if (cardInfo == null) {
            return;
        }
        bindBigPic();
        updateContent1();
        updateContent2();
        updateCornerMark();
        int showButton = cardInfo.getShowButton();
        List<JsonButton> buttons = cardInfo.getButtons();
        if (buttons != null && (showButton != 1 || buttons.isEmpty())) {
            if (showButton == 3) {
                buttons.size();
            }
        }
        titleView.setTypeIcon(cardInfo.getTypeIcon());
        titleView.setUserInfo(cardInfo.getPageTitle(), cardInfo.getUserInfo());
        updateButtons(showButton, buttons);
    }



    private void updateContent1() {
        // Each content line is cleared first so a recycled view never keeps the previous card's
        // text.
        contentView.setContent1((String)null);
        if(cardInfo == null){
            return;
        }
        contentView.setContent1(cardInfo.getContent1());
    }

    private void updateContent2() {
        contentView.setContent2(null, null);
        if(cardInfo == null){
            return;
        }

        contentView.setContent2(cardInfo.getContent2Html(), getSubTitle());
    }
    /**
     * Updated time takes priority over created time. Both are skipped when empty or "0". If
     * neither is usable, the plain content2 text is returned.
     */
    private String getSubTitle(){
        if(cardInfo == null){
            return "";
        }
        String updateTime = cardInfo.getUpdatedTime();
        if(!TextUtils.isEmpty(updateTime)
                && !"0".equals(updateTime)){
            // The stored value is in seconds, so it is multiplied by 1000 for the milliseconds
            // Date expects. A non-numeric string makes Long.valueOf throw NumberFormatException.
            long date = Long.valueOf(updateTime);
            date = date * 1000;
            return String.format("%s %s", DrawableUtils.formatDate(getContext(), new Date(date)), getResources().getString(R.string.feed_timeline_freshnews_update));

        }

        String createdTime = cardInfo.getCreatedTime();
        if(!TextUtils.isEmpty(createdTime)
                && !"0".equals(createdTime)){
            long date = Long.valueOf(createdTime);
            date = date * 1000;
            return String.format("%s %s", DrawableUtils.formatDate(getContext(), new Date(date)), getResources().getString(R.string.feed_timeline_freshnews_create));

        }
        return cardInfo.getContent2();

    }

    private void updateCornerMark() {
        if(cardInfo == null){
            cornerMarkView.setVisibility(GONE);
            return;
        }
        String cornerMarkUrl = cardInfo.getCornerMarkUrl();
        // With no URL the mark is hidden; otherwise the loader fills the view directly, with no
        // tag or stale-result check.
        if(TextUtils.isEmpty(cornerMarkUrl)){
            cornerMarkView.setVisibility(GONE);
            return;
        }
        cornerMarkView.setVisibility(VISIBLE);

        ImageLoadApi.ImageRequestBuilder builder = ImageLoader.newRequest(getContext());
        builder.url(cornerMarkUrl);
        builder.into(cornerMarkView);
    }

    private void updateButtons(int showButton, List<JsonButton> buttons) {
        JsonButton jsonButton = null;
        // Passing null first clears any button left from a previous binding, so every early return
        // below leaves no button shown.
        contentView.setButton(jsonButton);

        if(cardInfo == null){
            return;
        }
        if (buttons == null || buttons.isEmpty()) {
            return;
        }
        // Mode 2 shows the first button. Mode 3 shows the second button only when there are
        // exactly two. Any other mode, or any other count, shows none.
        if (showButton == 2) {
            jsonButton = buttons.get(0);
        } else if (showButton == 3) {
            int size = buttons.size();
            //底部两个button
            if (size == 2) {
                jsonButton = buttons.get(1);
            }
        }
        if(jsonButton == null){
            return;
        }

        contentView.setButton(jsonButton);
    }


    private void bindBigPic() {
        // A new anonymous source is built on every refresh; its URL and size are computed on
        // demand from cardInfo rather than captured.
        loadImage(new ImageSource() {
            @Override
            public String getUrl() {
                if(cardInfo == null){
                    return null;
                }
                String url = "";
                if (cardInfo.getPic_info() != null) {
                    url = cardInfo.getPic_info().getPicBigUrl();
                }
                return url;
            }

            @Override
            public ImageSize getSize() {
                // With bigPicLength 600 and a clamped ratio of 3, the request asks for 600x200.
                int w = bigPicLength;
                int h = (int) (w / getBigPicRadio());
                return new ImageSize(w, h);
            }
        }, pagePic);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding= 0;
        int width = MeasureSpec.getSize(widthMeasureSpec) - padding;
        int height;
        // With the switch on, this view's height is forced to exactly the picture height: a width
        // of 1080 at ratio 3 gives 360. With no card, or a hidden picture, it uses the incoming
        // height size instead.
        if (FeatureSwitch.flag.isEnabled()) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (cardInfo != null && pagePic.getVisibility() == VISIBLE) {
                height = (int) (width / getBigPicRadio());
                setViewSize(pagePic, width, height);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With the switch off, only the picture's layout params are resized, and the parent's
            // height spec passes through unchanged.
            if (cardInfo != null && pagePic.getVisibility() == VISIBLE) {
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                height = (int) (width / getBigPicRadio());
                setViewSize(pagePic, width, height);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setViewSize(View view, int w, int h) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            // -2 is WRAP_CONTENT; placeholder params are created only so the width and height
            // below have something to be written to.
            layoutParams = new ViewGroup.LayoutParams(-2, -2);
        }
        layoutParams.width = w;
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void release() {
        if (pagePic != null) {
            // Resetting the tag together with the placeholder ensures the next loadImage does not
            // skip a URL whose bitmap is no longer displayed.
            pagePic.setImageDrawable(placeholderDrawable);
            pagePic.setTag(null);
        }
        status = null;
        cardInfo = null;
    }

    @Override
    public int getViewType() {
        return 14;
    }
}
