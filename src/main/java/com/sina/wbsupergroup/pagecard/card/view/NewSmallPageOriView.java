/*
 * Renders a small page card as a square picture with a foreground overlay on the left and up to
 * four text rows: title, description, tip and right-hand text. refreshViews folds the card's raw
 * type into displayType (9 to 3, 10 to 4, 17 to 5), shows or hides the picture and reloads it only
 * when its URL changed, then calls bindTexts. bindTexts fills the texts and stores per-type sizes,
 * gaps and picture dimensions in fields. onMeasure reads those fields, measures text only for
 * displayType 14, and stores textStartX, rightEdge and contentHeight for onLayout. The view's own
 * height comes from getRealHeight, not from the measured text.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.common.text.SpannableHelper;
import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.foundation.theme.ImageLoader;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.weibo.wcff.image.ImageLoadApi;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.ScreenUtils;

public class NewSmallPageOriView extends BaseSmallPageView {

    /**
     * The picture is child index 0; foregroundView is stacked over it at index 1 with the same
     * origin.
     */
    private InnerBorderImageView picView;

    private Drawable dotDrawable;
    private int dotSize;

    /**
     * Left and top content offsets. onMeasure resets them to the padding and prepareLayout then
     * adds extraSpacing and extraTop, so the extras do not accumulate across measure passes.
     */
    private int contentOffsetX, contentOffsetY;
    private int extraTop, extraSpacing;

    private int baseGap, textGap;
    private int titleSpan, descSpan;

    private int pictureWidth, pictureHeight;
    private int smallGap;

    private int dotPadding;
    private int fullPictureWidth;

    /**
     * Bounds of the text column in px, written during onMeasure and read by onLayout. textStartX
     * is the left edge of the text and rightEdge the limit for rightView.
     */
    private int rightEdge, textStartX;
    private TextPaint textPaint;

    private TextView titleView, descView, rightView, tipView;
    private String titleText, descText, tipText, rightText;
    private int heightLarge;
    /**
     * Stacked height of the type-14 text block from onMeasure. onLayout centres the block with it,
     * but it does not change the view's own height.
     */
    private int contentHeight;
    private int subGap;
    private int titleGap;
    private int heightXLarge;
    /**
     * Card type after refreshViews folds 9, 10 and 17 into 3, 4 and 5. The layout branches use
     * this value, while the text source in bindTexts still follows the raw type.
     */
    private int displayType = 0;
    private int heightShort;

    private ForeGroundImageView foregroundView;
    private int smallHeight;
    private int minHeight;
    private int lineSpacing;

    /**
     * The text fields start null; bindTexts replaces any null with an empty string before use.
     */
    public NewSmallPageOriView(Context context) {
        super(context);
        titleText = null;
        descText = null;
        tipText = null;
        rightText = null;
        initDimensions();
    }

    /**
     * Converts the fixed dp sizes to px once. The 70dp, 84dp, 50dp and 64dp heights feed
     * getRealHeight and the picture widths. fullPictureWidth (72dp) is halved to give the 36dp
     * default pictureHeight in bindTexts.
     */
    private void initDimensions() {
        dotDrawable = ImageLoader.getInstance(getContext()).getDrawable(R.drawable.card_dot);
        descSpan = DisplayUtils.dp2px(12);
        titleSpan = DisplayUtils.dp2px(15);
        dotSize = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_title_dot_size);
        dotPadding = ImageLoader.getInstance(getContext()).getDimensionPixelSize(R.dimen.timeline_big_card_title_drawable_padding);
        heightLarge = DisplayUtils.dp2px(70);
        heightXLarge = DisplayUtils.dp2px(84);
        smallHeight = DisplayUtils.dp2px(50);
        smallGap = DisplayUtils.dp2px(10);
        DisplayUtils.dp2px(68);
        heightShort = DisplayUtils.dp2px(64);
        fullPictureWidth = DisplayUtils.dp2px(72);
        DisplayUtils.dp2px(5);
        DisplayUtils.dp2px(2);
        lineSpacing = DisplayUtils.dp2px(1);
    }

    /**
     * Returns false only when the previous card had a non-empty picture URL equal to the current
     * one. A null lastCardInfo or an empty previous URL gives true, so the first bind, and any
     * bind after release, reloads the picture.
     */
    private boolean isPicChanged() {
        String pic1 = null;
        if (lastCardInfo != null) {
            pic1 = lastCardInfo.getPagePic();
        }
        String pic2 = null;
        if (cardInfo != null) {
            pic2 = cardInfo.getPagePic();
        }
        if (TextUtils.isEmpty(pic1) || !TextUtils.equals(pic1, pic2)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void updateBackground() {
        // Only the bit with value 2 in styleFlags switches to a white background; otherwise the
        // background is left unchanged.
        if ((styleFlags & 2) > 0) {
            setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void initChildViews() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        ScreenUtils.init(getContext());
        // The picture crops to fill its bounds and draws an inner border in the themed stroke
        // colour; setNeedPicBorder can switch that border later.
        picView = new InnerBorderImageView(getContext());
        picView.setAdjustViewBounds(false);
        picView.setSaveEnabled(true);
        picView.setNeedBorder(true);
        picView.setBorderColor(ImageLoader.getInstance(getContext()).getColor(R.color.pagecard_smallpage_img_inner_stroke_color));
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The overlay draws its foreground drawable centred and is laid out at the same origin as
        // picView, so it covers the picture.
        foregroundView = new ForeGroundImageView(getContext());
        foregroundView.setAdjustViewBounds(false);
        foregroundView.setSaveEnabled(true);
        foregroundView.setScaleType(ImageView.ScaleType.CENTER);
        foregroundView.setForeGroundDrawable(ImageLoader.getInstance(getContext()).getDrawable(R.drawable.photo_item_sec_pic));


        titleView = new TextView(getContext());
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setMaxLines(2);
        setLargeTextSize(titleView);

        descView = new TextView(getContext());
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setGravity(Gravity.CENTER_VERTICAL);
        descView.setIncludeFontPadding(false);
        descView.setSingleLine(true);

        tipView = new TextView(getContext());
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setGravity(Gravity.LEFT);
        tipView.setIncludeFontPadding(false);
        tipView.setPadding(0, 0, DisplayUtils.dp2px(5), 0);
        tipView.setSingleLine(true);

        rightView = new TextView(getContext());
        rightView.setGravity(Gravity.RIGHT);
        rightView.setIncludeFontPadding(false);
        rightView.setSingleLine(true);
        setSmallTextSize(descView, tipView, rightView);
        // All six children share one wrap-content params object and are added with
        // addViewInLayout, which skips a layout request. Index order is drawing order, so
        // foregroundView at index 1 draws over picView at index 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addViewInLayout(picView, 0, params, true);
        addViewInLayout(foregroundView, 1, params, true);
        addViewInLayout(titleView, 2, params, true);
        addViewInLayout(descView, 3, params, true);
        addViewInLayout(tipView, 4, params, true);
        addViewInLayout(rightView, 5, params, true);

    }

    @Override
    protected void refreshViews() {
        if (cardInfo == null) {
            return;
        }
        // The folding affects layout only. For example, raw type 9 lays out like type 3, but
        // bindTexts still reads content1 to content4 for it because its switch uses the raw type.
        int type = cardInfo.getType();
        if(type == 9){
            type = 3;
        }else if(type == 10){
            type = 4;
        }else if (type == 17) {
            type = 5;
        }
        displayType = type;
        // Raw types 6 and 7 never show a picture. Other types show it only when the page picture
        // URL is non-empty, and the overlay always follows the picture's visibility.
        if (cardInfo.getType() == 7 || cardInfo.getType() == 6) {
            picView.setVisibility(View.GONE);
            foregroundView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(cardInfo.getPagePic())) {
                picView.setVisibility(View.GONE);
                foregroundView.setVisibility(View.GONE);
            } else {
                picView.setVisibility(View.VISIBLE);
                foregroundView.setVisibility(View.VISIBLE);
            }
        }
        // A hidden picture drops its bitmap. A visible one is reloaded only when the URL changed
        // or nothing is drawn yet, so the same image is not requested again on every refresh.
        if (picView.getVisibility() == View.GONE) {
            picView.setImageBitmap(null);
        } else {
            if (isPicChanged() || picView.getDrawable() == null) {
                if (cardInfo != null && cardInfo.getPagePic() != null) {
                    ImageRequest.ImageRequestBuilder builder = ImageLoadApi.with(getContext());
                    builder.load(cardInfo.getPagePic());
                    builder.into(picView);
                }
            }
        }

        // Texts are bound last because bindTexts branches on the displayType set above.
        bindTexts();
    }

    /**
     * Picks the view height. In group mode with no picture, it adds the line counts of the visible
     * rows, counting the taller of tip and right text as one row. For example, a two-line title
     * plus one description line gives 3, which is above 2, so the height is 84dp; 2 or fewer lines
     * give 64dp. Otherwise a message-box card is 70dp and any other card is 50dp.
     */
    private int getRealHeight() {
        if ((picView == null || picView.getVisibility() == View.GONE) && isGroupMode) {
            int totalLine = 0;
            if (titleView != null && titleView.getVisibility() != View.GONE) {
                totalLine += titleView.getLineCount();
            }
            if (descView != null && descView.getVisibility() != View.GONE) {
                totalLine += descView.getLineCount();
            }
            if ((tipView != null && tipView.getVisibility() != View.GONE) ||
                    (rightView != null && rightView.getVisibility() != View.GONE)) {
                totalLine += Math.max((tipView != null && tipView.getVisibility() != View.GONE) ? tipView.getLineCount() : 0,
                        (rightView != null && rightView.getVisibility() != View.GONE) ? rightView.getLineCount() : 0);
            }
            return totalLine > 2 ? heightXLarge : heightShort;
        }
        if (isInMsgBox) {
            return heightLarge;
        }
        return smallHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void bindTexts() {
        // Text sources follow the raw type. Type 3 uses the page title and content1. Types 0 and
        // 17 use the page title, description and tips. Any other type maps content1 to content4
        // onto title, description, tip and right text.
        switch (cardInfo.getType()) {
            case 3:
                titleText = cardInfo.getPageTitle();
                descText = cardInfo.getContent1();
                break;
            case 0:
            case 17:
                titleText = cardInfo.getPageTitle();
                descText = cardInfo.getDesc();
                tipText = cardInfo.getTips();
                break;
            default:
                titleText = cardInfo.getContent1();
                descText = cardInfo.getContent2();
                tipText = cardInfo.getContent3();
                rightText = cardInfo.getContent4();
        }
        // Nulls become empty strings, so the isEmpty checks and span formatting below always
        // receive a string.
        if (titleText == null) {
            titleText = "";
        }
        if (descText == null) {
            descText = "";
        }
        if (tipText == null)
            tipText = "";
        if (rightText == null)
            rightText = "";
        // Per-bind defaults that the branches below may override: a 10dp text gap, a 36dp picture
        // height, and a picture width of 70dp in a message box or 84dp otherwise.
        textGap = smallGap;
        baseGap = textGap;
        pictureHeight = fullPictureWidth / 2;
        extraSpacing = 0;
        extraTop = 0;

        if (isInMsgBox) {
            pictureWidth = heightLarge;
        } else {
            pictureWidth = heightXLarge;
        }
        // Clears any dots left by an earlier type-1 bind, since the same child views are rebound.
        titleView.setCompoundDrawables(null, null, null, null);
        descView.setCompoundDrawables(null, null, null, null);
        tipView.setCompoundDrawables(null, null, null, null);
        tipView.setLineSpacing(lineSpacing, 1);

        if (isInMsgBox) {
            tipView.setLineSpacing(0, 1);
        }
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        // The tip is shown and the right text hidden by default; some branches below hide the tip
        // again.
        tipView.setVisibility(View.VISIBLE);;
        rightView.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);
        setLargeTextSize(titleView);
        // Type 0 shows each row only when it has text. When exactly one of description and tip is
        // present, textGap doubles to 20dp. When both are present in a message box, the
        // description uses the 14dp size.
        if (displayType == 0 ) {
            titleView.setSingleLine(true);
            if (TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(descText) && !TextUtils.isEmpty(tipText)) {
                descView.setVisibility(View.GONE);
                tipView.setSingleLine(true);
                setSmallTextSize(tipView);
                textGap = 2 * smallGap;
            } else if (!TextUtils.isEmpty(descText) && TextUtils.isEmpty(tipText)) {
                descView.setVisibility(View.VISIBLE);
                descView.setSingleLine(true);
                setSmallTextSize(descView);
                tipView.setVisibility(View.GONE);
                textGap = 2 * smallGap;
            } else if (TextUtils.isEmpty(descText) && TextUtils.isEmpty(tipText)) {
                tipView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setSingleLine(true);
                tipView.setSingleLine(true);
                setSmallTextSize(descView, tipView);
            }
            if(isInMsgBox) {
                if (!TextUtils.isEmpty(descText) && !TextUtils.isEmpty(tipText)) {
                    setMiddleTextSize(descView);
                }
            }
            // Each text is span-formatted at its own size: 15dp for the title and 12dp for
            // description and tip.
            Spannable spannable = SpannableHelper.toSpannable(titleText);
            SpanUtils.formatSpans(getContext(), spannable, null, null, null, titleSpan);

            setTextPaintSize(descText, true);
            Spannable spannable2 = SpannableHelper.toSpannable(descText);
            SpanUtils.formatSpans(getContext(), spannable2, null, null, null, descSpan);

            setTextPaintSize(tipText, true);
            Spannable spannable3 = SpannableHelper.toSpannable(tipText);
            SpanUtils.formatSpans(getContext(), spannable3, null, null, null, descSpan);

            titleView.setText(spannable);
            descView.setText(spannable2);
            tipView.setText(spannable3);;

        }else if (displayType == 2 || displayType == 6 || displayType == 7 || displayType == 8) {
            // Only type 2 with a content1 icon URL gets a single-line title with the icon loaded
            // into titleView; the others allow a two-line title. The description row is always
            // hidden here, and the tip is hidden when descText is empty.
            if (!TextUtils.isEmpty(cardInfo.getContent1_icon()) && displayType == 2) {
                titleView.setSingleLine(true);
                loadIconIntoTitle(cardInfo.getContent1_icon());
            } else {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
            }
            descView.setVisibility(View.GONE);
            SpannableString titleSpan = new SpannableString(titleText);
            SpanUtils.formatSpans(getContext(), titleSpan, null, null, null, this.titleSpan);
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleSpan);
            if (TextUtils.isEmpty(descText)) {
                tipView.setVisibility(View.GONE);
            }
            tipView.setSingleLine(false);
            tipView.setMaxLines(2);
            setSmallTextSize(tipView);
            if (isInMsgBox) {
                setMiddleTextSize(tipView);
            }
        } else if (displayType == 14) {
            // Type 14 shows title and description on single lines without the tip. It adds 6dp of
            // extra spacing and top offset, which prepareLayout applies, and uses a 50dp picture
            // width.
            titleView.setSingleLine(true);
            descView.setVisibility(View.VISIBLE);
            descView.setSingleLine(true);
            tipView.setVisibility(View.GONE);

            Spannable spannable = SpannableHelper.toSpannable(titleText);
            SpanUtils.formatSpans(getContext(), spannable, null, null, null, titleSpan);


            setTextPaintSize(descText, true);
            Spannable spannable2 = SpannableHelper.toSpannable(descText);
            SpanUtils.formatSpans(getContext(), spannable2, null, null, null, descSpan);

            titleView.setText(spannable);
            descView.setText(spannable2);
            extraSpacing = DisplayUtils.dp2px(6);
            extraTop = DisplayUtils.dp2px(6);
            pictureWidth = smallHeight;
            pictureHeight = DisplayUtils.dp2px(10);

        } else if (displayType == 3) {
            // Type 3 shows only the title. In a message box, the title displays descText (content1
            // for raw type 3) in up to three lines. Otherwise it shows the page title in two lines
            // at 14dp, with a picture 50dp wide and 52dp high.
            textGap = 0;
            titleView.setSingleLine(false);
            descView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);

            if (isInMsgBox) {
                pictureWidth = heightLarge;
                titleView.setMaxLines(3);

                Spannable spannable = SpannableHelper.toSpannable(descText);
                SpanUtils.formatSpans(getContext(), spannable, null, null, null, titleSpan);

                titleView.setText(spannable);
                setLargeTextSize(titleView);;
            } else {
                pictureWidth = smallHeight;
                pictureHeight = DisplayUtils.dp2px(52);
                titleView.setMaxLines(2);
                titleView.setText(titleText);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));;
            }
        } else if (displayType == 1) {
            // Type 1 uses plain, unformatted text with a dot in front of each non-empty row.
            titleView.setSingleLine(true);
            descView.setVisibility(View.VISIBLE);
            descView.setSingleLine(true);
            tipView.setSingleLine(true);
            tipView.setLineSpacing(0, 1);
            setLargeTextSize(descView, tipView);
            titleView.setText(titleText);
            descView.setText(descText);
            tipView.setText(tipText);

            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to dotSize first. The dots are applied after setText because setDotDrawable checks
            // each view's text.
            Drawable dotDrawable = this.dotDrawable;
            dotDrawable.setBounds(0, 0, dotSize, dotSize);
            setDotDrawable(titleView, dotDrawable);
            setDotDrawable(descView, dotDrawable);
            setDotDrawable(tipView, dotDrawable);
        } else if (displayType != 4 && displayType != 5) {
            // types 4 and 5 keep only the shared setup above
            titleView.setSingleLine(false);
            // Here the title may wrap to two lines, while description and tip stay on one line
            // each at 13dp.
            titleView.setMaxLines(2);
            descView.setVisibility(View.VISIBLE);
            descView.setSingleLine(true);
            tipView.setSingleLine(true);
            setSmallTextSize(descView, tipView);

            Spannable spannable = SpannableHelper.toSpannable(titleText);
            SpanUtils.formatSpans(getContext(), spannable, null, null, null, titleSpan);

            setTextPaintSize(descText, true);
            Spannable spannable2 = SpannableHelper.toSpannable(descText);
            SpanUtils.formatSpans(getContext(), spannable2, null, null, null, descSpan);

            setTextPaintSize(tipText, true);
            Spannable spannable3 = SpannableHelper.toSpannable(tipText);
            SpanUtils.formatSpans(getContext(), spannable3, null, null, null, descSpan);

            titleView.setText(spannable);
            descView.setText(spannable2);
            tipView.setText(spannable3);;
            titleView.setVisibility(View.VISIBLE);
        }
        // A message box overrides every branch: no extra spacing or text gap, and the tip loses
        // its 5dp right padding and is centred vertically.
        if (isInMsgBox) {
            extraSpacing = 0;
            textGap = 0;
            tipView.setPadding(0, 0, 0, 0);
            tipView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Sizes the shared textPaint to descSpan (12dp), whatever text is passed.
     */
    private void setTextPaintSize(String text, boolean update) {
        textPaint.setTextSize(descSpan);
    }

    /**
     * setLargeTextSize and setSmallTextSize resolve to the same 13dp dimension; setMiddleTextSize
     * uses 14dp.
     */
    private void setLargeTextSize(TextView... views) {
        applyTextSize(R.dimen.universal_textsize_dp_13, views);
    }

    private void setMiddleTextSize(TextView... views) {
        applyTextSize(R.dimen.universal_textsize_dp_14, views);
    }

    private void setSmallTextSize(TextView... views) {
        applyTextSize(R.dimen.universal_textsize_dp_13, views);
    }

    /**
     * Applies a dimension resource to each view as an exact pixel size. A non-positive id is
     * ignored, and an empty list does nothing.
     */
    private void applyTextSize(int resid, TextView... views) {
        if (resid <= 0) {
            return;
        }
        for (TextView view : views) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(resid));
        }
    }

    /**
     * Empty text gets no dot, so a blank row shows no lone dot. Otherwise the dot sits left of the
     * text, with dotPadding between them.
     */
    private void setDotDrawable(TextView view, Drawable drawable) {
        if (TextUtils.isEmpty(view.getText())) {
            view.setCompoundDrawables(null, null, null, null);
        } else {
            view.setCompoundDrawables(drawable, null, null, null);
            view.setCompoundDrawablePadding(dotPadding);
        }
    }

    /**
     * Passes the icon URL to the image loader with titleView as the target.
     */
    private void loadIconIntoTitle(String url) {
        ImageRequest.ImageRequestBuilder builder = ImageLoadApi.with(getContext());
        builder.load(url);
        builder.into(titleView);
    }

    /**
     * The picture sits at the top-left corner, outside the padding, and the foreground covers it at
     * its own measured width. The delete icon is placed at the top right, inside the padding. Text is
     * placed only for type 14, centred vertically: a 150px inner height with a 90px contentHeight
     * starts text at paddingTop + 30.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Children are positioned in this view's own coordinates, so only the width and height
        // spanned by l, t, r and b are used.
        int totalWidth = r - l;
        int parentHeight = b - t;
        int inHeight = parentHeight - paddingBottom - paddingTop;
        if (deleteIcon != null && deleteIcon.getVisibility() != View.GONE) {
            deleteIcon.layout(totalWidth - paddingRight - deleteIcon.getMeasuredWidth(), paddingTop,
                    totalWidth - paddingRight, paddingTop + deleteIcon.getMeasuredHeight());
        }

        if (picView.getVisibility() != View.GONE) {
            picView.layout(0, 0, picView.getMeasuredWidth(), picView.getMeasuredHeight());
        }
        if (foregroundView.getVisibility() != View.GONE) {
            foregroundView.layout(0, 0, foregroundView.getMeasuredWidth(), foregroundView.getMeasuredHeight());
        }

        if(displayType == 14){
            int y = paddingTop + (inHeight - contentHeight) / 2;
            if (this.isInMsgBox && displayType == 3) {
                if (cardInfo != null && TextUtils.isEmpty(cardInfo.getPagePic())) {
                    textStartX = 0;
                    y = 0;
                }
            }

            boolean previousAppent = false;

            // Title and description stack downward, separated by titleGap only when a row sits
            // above.
            if (titleView.getVisibility() != View.GONE) {
                titleView.layout(textStartX, y, textStartX + titleView.getMeasuredWidth(), y + titleView.getMeasuredHeight());
                y += titleView.getMeasuredHeight();
                previousAppent = true;
            }
            if (descView.getVisibility() != View.GONE) {
                if (previousAppent) {
                    y += titleGap;
                }
                descView.layout(textStartX, y, textStartX + descView.getMeasuredWidth(), y + descView.getMeasuredHeight());
                y += descView.getMeasuredHeight();
                previousAppent = true;
            }

            // The tip is shifted right by 6dp, matching the 6dp taken off its width in onMeasure.
            int xOffset = 0;
            if(displayType == 14){
                xOffset = DisplayUtils.dp2px(6);
            }
            if(displayType == 2 && this.isInMsgBox){
                xOffset = 0;
            }

            // tip and right text share the same row
            if (tipView.getVisibility() != View.GONE) {
                int tipY = y;
                if (previousAppent) {
                    tipY = y + subGap;
                }
                tipView.layout(textStartX + xOffset, tipY, textStartX + tipView.getMeasuredWidth() + xOffset, tipY + tipView.getMeasuredHeight());
            }
            // The right text ends at rightEdge (the padded right edge minus textGap), on the same
            // row as the tip.
            if (rightView.getVisibility() != GONE) {
                if (previousAppent) {
                    y = y + subGap;
                }
                rightView.layout(rightEdge - rightView.getMeasuredWidth(), y, rightEdge, y + rightView.getMeasuredHeight());
            }
        }
    }

    /**
     * Applies the per-type offsets and finds the text column. The picture is measured square,
     * using widthSpec on both axes. With a picture, text starts after it: at 2px per dp with 12px
     * left padding, type 14 gives 20 + (12 + 12) + 100 = 144px. Without a picture, text starts at
     * baseGap plus the left padding.
     */
    private void prepareLayout(int widthSpec, int paddingLeft, int totalWidth, int paddingRight, int picHeightSpec, int picWidthSpec) {
        contentOffsetX += extraSpacing;
        contentOffsetY += extraTop;

        textStartX = baseGap;
        if (picView.getVisibility() != GONE) {
            picView.measure(widthSpec, widthSpec);
            textStartX = textStartX + contentOffsetX + pictureWidth;
        } else {
            textStartX += paddingLeft;
        }
        if (foregroundView.getVisibility() != GONE) {
            foregroundView.measure(widthSpec, widthSpec);
        }
        rightEdge = totalWidth - paddingRight;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resets the per-pass state that prepareLayout and onLayout read, so each measure pass
        // starts again from the padding.
        contentHeight = 0;
        titleGap = DisplayUtils.dp2px(4);
        subGap = DisplayUtils.dp2px(2);
        if (isInMsgBox) {
            titleGap = DisplayUtils.dp2px(3);
            subGap = DisplayUtils.dp2px(3);
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        getPaddingBottom();

        contentOffsetX = paddingLeft;
        contentOffsetY = paddingTop;
        rightEdge = 0;
        textStartX = 0;
        getPaddingBottom();
        getPaddingTop();

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // The delete icon may take up to the full width and, unless the height is unspecified, up
        // to the full height.
        if (deleteIcon != null && deleteIcon.getVisibility() != GONE) {
            int childHeightSpec;
            if (modeHeight != MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = heightMeasureSpec;
            }
            deleteIcon.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), childHeightSpec);
        }
        // The picture square uses the pictureWidth chosen in bindTexts.
        int imageMeasureSpec = MeasureSpec.makeMeasureSpec(pictureWidth, MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(pictureHeight, MeasureSpec.EXACTLY);

        if (displayType == 14) {
            prepareLayout(imageMeasureSpec, paddingLeft, maxWidth, paddingRight, widthSpec, heightSpec);
            // Type 14 keeps textGap clear on the right; textWidth is the space left between
            // textStartX and rightEdge.
            rightEdge -= textGap;
            int textWidth = rightEdge - textStartX;

            // Type 14 uses 4dp for both gaps, or 3dp in a message box.
            titleGap = DisplayUtils.dp2px(4);
            subGap = DisplayUtils.dp2px(4);
            if (isInMsgBox) {
                titleGap = DisplayUtils.dp2px(3);
                subGap = DisplayUtils.dp2px(3);
            }

            boolean previousAppent = false;
            int textWidthSpec = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST);
            if (titleView.getVisibility() != View.GONE) {
                titleView.measure(textWidthSpec, heightMeasureSpec);
                contentHeight += titleView.getMeasuredHeight();
                previousAppent = true;
            }
            // The line count is read after measuring, so it reflects textWidth. A title of two or
            // more lines hides the description, and onLayout then skips it too.
            if(titleView.getVisibility() != View.GONE && titleView.getLineCount() >= 2){
                descView.setVisibility(GONE);
            }
            if (descView.getVisibility() != View.GONE) {
                descView.measure(textWidthSpec, heightMeasureSpec);
                if (previousAppent) {
                    contentHeight += titleGap;
                }
                contentHeight += descView.getMeasuredHeight();
                previousAppent = true;
            }

            int rightTotalHeight = 0, tipWidth = 0, tipHeight = 0;
            // Tip and right text share one row 6dp narrower than the text column. The right text
            // gets whatever width the tip leaves: a 300px row with a 120px tip leaves 180px.
            int fullRightWidth = textWidth - DisplayUtils.dp2px(6);

            if (tipView.getVisibility() != GONE) {
                tipView.measure(MeasureSpec.makeMeasureSpec(fullRightWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                tipWidth = tipView.getMeasuredWidth();
                tipHeight = tipView.getMeasuredHeight();
                rightTotalHeight = tipHeight;
            }
            if (rightView.getVisibility() != GONE) {
                rightView.measure(MeasureSpec.makeMeasureSpec(fullRightWidth - tipWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                rightTotalHeight = Math.max(rightTotalHeight, rightView.getMeasuredHeight());
            }

            // subGap is added only when the row has height and something sits above it.
            if (rightTotalHeight > 0) {
                if (previousAppent) {
                    contentHeight += subGap;
                }
            }
            contentHeight += rightTotalHeight;
        }

        // The height ignores contentHeight. It is the larger of getRealHeight and the suggested
        // minimum, resolved against the parent spec; the width always takes the full spec size.
        heightMeasureSpec = resolveSize(Math.max(getRealHeight(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(maxWidth, heightMeasureSpec);
    }

    @Override
    public void release() {
        // Shows the placeholder and drops the card references. With lastCardInfo null,
        // isPicChanged returns true, so the next bind reloads the picture.
        if (picView != null) {
            picView.setImageDrawable(placeholderDrawable);
        }
        status = null;
        cardInfo = null;
        lastCardInfo = null;
    }

    @Override
    public void setNeedPicBorder(boolean needPicBorder) {
        picView.setNeedBorder(needPicBorder);
    }

    @Override
    public void setDefaultIcon() {
        // Shows the default drawable of the current imageType in the picture.
        picView.setImageDrawable(imageType.getDefaultDrawable(picView.getContext()));
    }
}
