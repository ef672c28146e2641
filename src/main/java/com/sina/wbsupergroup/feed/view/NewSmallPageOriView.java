/*
 * Draws a compact card: an optional square picture with a cover image on top of it, and next to it
 * a title plus up to three info lines. update() reads the card info held by the base class, maps
 * the card type to showType, sets picture visibility and loads the image, then calls showInfos(),
 * which fills the texts and sets visibility, line limits, picture size and margins. onMeasure
 * turns those settings into the shared position fields (picsLeft, picsTop, txtsLeft, txtsRight)
 * and the text block height txtsHeightUsed, which onLayout then reads, so a layout pass depends on
 * the measure pass before it. Text children are measured and placed only when showType is 14, and
 * the view's height comes from getRealHeight's fixed dp steps, not from the text heights.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class NewSmallPageOriView extends BaseSmallPageView {
    private final static String TAG = "NewSamllPageOriView2";
    /**
     * Gap between the picture's right edge (or the left padding) and the text column; showInfos
     * sets it to 10 dp and commMeasure adds it to txtsLeft.
     */
    private int txtsMarginLeft;
    /**
     * Subtracted from txtsRight in onMeasure; 10 dp by default, 20 dp in three-line cards with
     * only one info line, and 0 for one-line cards and inside the message box.
     */
    private int txtsMarginRight;
    /**
     * Text column edges and picture origin. onMeasure recomputes them on every pass and onLayout
     * reads them, so they are valid only after a measure.
     */
    private int txtsLeft = 0;
    private int txtsRight = 0;
    private int picsLeft = 0;
    private int picsTop = 0;

    private ForeGroundImageView mIvCover;
    private InnerBorderImageView mIvPic;
    private TextView mTvCardTitle;
    private TextView mTvInfo1;
    private TextView mTvInfo2;
    private TextView mTvInfo3;

    /**
     * picMarginLeft and picMarginTop are added to the padding-based picture origin in commMeasure;
     * picWidth is used as both the width and the height of the picture and the cover, so both are
     * square.
     */
    private int picMarginLeft;
    private int picMarginTop;
    private int picWidth;

    private int txtsMarginTopBottom;
    /**
     * Total height of the visible text views plus the gaps between them, rebuilt from 0 on each
     * measure; onLayout uses it to center the text block vertically.
     */
    private int txtsHeightUsed;
    /**
     * Set per card type in showInfos and turned into an exact spec in onMeasure.
     */
    private int txtsTotalHeight;

    private static int priceTextColor = -1;

    /**
     * Pixel sizes passed to PatternUtil.matcherEmotion: 15 dp for title text and 12 dp for info
     * text. barHeight12 is also the TextPaint size set in truncateTextIfNeeded.
     */
    private int barHeight12, barHeight15;
    private int dotHeight;
    /**
     * Gap between the dot drawable and the text in setTitleLeftDrawable; refreshThemeCache reloads
     * it when the theme changes.
     */
    private int titleDrawablePadding;

    private int rightPadding;

    /**
     * Dot shown left of each non-empty line in the three-title layout; its bounds are set to a
     * dotHeight square before it is attached.
     */
    private Drawable mCardDotDrawable;
    private Drawable mDefaultBtnBg;

    private int jsonButtonWidth;
    private int jsonButtonMarginLeft;

    private int mCommonGray33;
    private int mCommonGray63;
    private int mCommonGray93;
    private int dp10;
    private int dp72;

    private int dp68;

    private int dp70;
    private int dp84;
    private int dp50;
    private int dp5;
    private int dp2;
    private int dp1;


    private int dp64;
    /**
     * Vertical gaps: above info1, and above the row shared by info2 and info3. They apply only
     * when something is already placed above. onMeasure resets them on each pass.
     */
    private int tvTitleMarginTop;
    private int tvInfo1MarginTop;
    private int tvInfo23MarginBottom;
    private boolean isNewButton;
    private int tvInfo23MarginTop;

    public NewSmallPageOriView(Context context) {
        super(context);
        initDps();
    }

    /**
     * Set in update(): card type 9 maps to ONE_LINE (3), 10 to PRODUCT (4), 17 to STOCK (5). Every
     * other type is copied as is, so values such as 6, 7, 8 and 14 reach showInfos unchanged.
     */
    private int showType = 0;//0三行   1:标题三行    2 两行 3标题两行
    public static final int SHOW_TYPE_THREE_LINE = 0;
    public static final int SHOW_TYPE_THREE_TITLE = 1;
    public static final int SHOW_TYPE_TWO_LINE = 2;
    public static final int SHOW_TYPE_ONE_LINE = 3;
    public static final int SHOW_TYPE_THREE_LINE_PRODUCT = 4;
    public static final int SHOW_TYPE_THREE_LINE_STOCK = 5;
    /**
     * Filled once in initViews from DisplayUtils.
     */
    private int mScreenWidth;//屏幕宽度
    /**
     * Texts chosen by showInfos from the card info; null values are replaced by empty strings
     * before use.
     */
    private String title = null;
    private String info1 = null;
    private String info2 = null;
    private String info3 = null;

    private TextPaint mTextPaint;

    /**
     * Checks bit value 2 of mType. For example, mType 3 gives 3 & 2 = 2, so the background becomes
     * white, while mType 1 gives 0 and the background is left as it was.
     */
    @Override
    protected void adjustBackgroudByType() {
        if ((mType & 2) > 0) {
            this.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Creates the six children once and adds them with addViewInLayout, which skips a layout
     * request. Their order sets the drawing order: picture at 0, cover at 1 drawn over it, then
     * title and the info lines.
     */
    @Override
    protected void initViews() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mScreenWidth = DisplayUtils.getScreenWidth(getContext());
        mIvPic = new InnerBorderImageView(getContext());
        mIvPic.setAdjustViewBounds(false);
        mIvPic.setSaveEnabled(true);
        mIvPic.setNeedBorder(true);
        mIvPic.setBorderColor(Theme.getInstance(getContext()).getColorFromIdentifier(R.color.pagecard_smallpage_img_inner_stroke_color));
        // CENTER_CROP fills the square picture without distortion, cropping whatever lies outside
        // the square.
        mIvPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mIvCover = new ForeGroundImageView(getContext());
        mIvCover.setAdjustViewBounds(false);
        mIvCover.setSaveEnabled(true);
        mIvCover.setScaleType(ImageView.ScaleType.CENTER);
        mIvCover.setForeGroundDrawable(Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.photo_item_sec_pic));

        mTvCardTitle = new TextView(getContext());
        mTvCardTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvCardTitle.setIncludeFontPadding(false);
        // Starting line limit only; showInfos sets single-line or max-lines again for each card
        // type.
        mTvCardTitle.setMaxLines(2);
        setLargeTextSize(mTvCardTitle);

        mTvInfo1 = new TextView(getContext());
        mTvInfo1.setEllipsize(TextUtils.TruncateAt.END);
        mTvInfo1.setGravity(Gravity.CENTER_VERTICAL);
        mTvInfo1.setIncludeFontPadding(false);
        mTvInfo1.setSingleLine(true);

        mTvInfo2 = new TextView(getContext());
        mTvInfo2.setEllipsize(TextUtils.TruncateAt.END);
        mTvInfo2.setGravity(Gravity.LEFT);
        mTvInfo2.setIncludeFontPadding(false);
        // The 5 dp right padding keeps info2 clear of info3, which is right-aligned on the same
        // row; showInfos removes it inside the message box.
        mTvInfo2.setPadding(0, 0, DeviceInfo.convertDpToPx(5), 0);
        mTvInfo2.setSingleLine(true);

        mTvInfo3 = new TextView(getContext());
        mTvInfo3.setGravity(Gravity.RIGHT);
        mTvInfo3.setIncludeFontPadding(false);
        mTvInfo3.setSingleLine(true);
        setSmallTextSize(mTvInfo1, mTvInfo2, mTvInfo3);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addViewInLayout(mIvPic, 0, layoutParams, true);
        addViewInLayout(mIvCover, 1, layoutParams, true);
        addViewInLayout(mTvCardTitle, 2, layoutParams, true);
        addViewInLayout(mTvInfo1, 3, layoutParams, true);
        addViewInLayout(mTvInfo2, 4, layoutParams, true);
        addViewInLayout(mTvInfo3, 5, layoutParams, true);
    }

    /**
     * Children are placed at positions worked out in onMeasure. height is the content height with
     * top and bottom padding removed, and is used only to center the text block.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        int width = r - l;
        int height = b - t - pb - pt;

        // Delete icon is pinned to the top-right corner, inside the padding.
        if (mIvDelete != null && mIvDelete.getVisibility() != View.GONE) {
            mIvDelete.layout(width - pr - mIvDelete.getMeasuredWidth(), pt,
                    width - pr, pt + mIvDelete.getMeasuredHeight());
        }

        if (mIvPic.getVisibility() != GONE) {
            mIvPic.layout(picsLeft, picsTop, picsLeft + mIvPic.getMeasuredWidth(), picsTop + mIvPic.getMeasuredHeight());
        }

        if (mIvCover.getVisibility() != GONE) {
            // The cover is laid out over the picture, at the same position and size.
            mIvCover.layout(picsLeft, picsTop, picsLeft + mIvCover.getMeasuredWidth(), picsTop + mIvCover.getMeasuredHeight());
        }

        // Centers the text block in the content height. For example, with 200 px of content, top
        // padding 0 and txtsHeightUsed 80, the title starts at (200 - 80) / 2 = 60.
        if (showType == 14) {
            int succ = 0;
            int top = (height - txtsHeightUsed) / 2 + pt;
            if (mIsInMsgBox && showType == SHOW_TYPE_ONE_LINE) {
                if (mCardInfo != null) {
                    String mblogPic = mCardInfo.getPagePic();
                    if (TextUtils.isEmpty(mblogPic)) {
                        txtsLeft = 0;
                        top = 0;
                    }
                }
            }
            // succ records that a view already sits above, so a margin is added only between views
            // and never above the first one.
            if (mTvCardTitle.getVisibility() != GONE) {
                mTvCardTitle.layout(txtsLeft, top, txtsLeft + mTvCardTitle.getMeasuredWidth(), top + mTvCardTitle.getMeasuredHeight());
                top += mTvCardTitle.getMeasuredHeight();
                succ = 1;
            }
            if (mTvInfo1.getVisibility() != GONE) {
                if (succ == 1) {
                    top += tvInfo1MarginTop;
                }
                mTvInfo1.layout(txtsLeft, top, txtsLeft + mTvInfo1.getMeasuredWidth(), top + mTvInfo1.getMeasuredHeight());
                top += mTvInfo1.getMeasuredHeight();
                succ = 1;
            }

            // info2 is shifted right by 6 dp, matching the 6 dp taken off its measured width in
            // onMeasure.
            int mEspace = 0;
            if (showType == 14) {
                mEspace = DeviceInfo.convertDpToPx(6);
            }
            if (showType == SHOW_TYPE_TWO_LINE && mIsInMsgBox) {
                mEspace = 0;
            }
            // info2 and info3 share one row. info2 uses the copy tcTop so that the row margin is
            // not added twice, and info3 is right-aligned at txtsRight with the same top.
            if (mTvInfo2.getVisibility() != GONE) {
                int tcTop = top;
                if (succ == 1) {
                    tcTop += tvInfo23MarginTop;
                }
                mTvInfo2.layout(txtsLeft + mEspace, tcTop, txtsLeft + mEspace + mTvInfo2.getMeasuredWidth(), tcTop + mTvInfo2.getMeasuredHeight());
            }
            if (mTvInfo3.getVisibility() != GONE) {
                if (succ == 1) {
                    top += tvInfo23MarginTop;
                }
                mTvInfo3.layout(txtsRight - mTvInfo3.getMeasuredWidth(), top, txtsRight, top + mTvInfo3.getMeasuredHeight());
            }
        }
    }

    /**
     * Clears the shared position and height fields first, because onLayout reads whatever this
     * pass leaves in them. The delete icon is measured AT_MOST the full size, or with the parent's
     * spec when the height is UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        txtsHeightUsed = 0;
        tvInfo1MarginTop = DeviceInfo.convertDpToPx(4);
        tvInfo23MarginTop = DeviceInfo.convertDpToPx(2);
        if (mIsInMsgBox) {
            tvInfo1MarginTop = DeviceInfo.convertDpToPx(3);
            tvInfo23MarginTop = DeviceInfo.convertDpToPx(3);
        }
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        picsLeft = pl;
        picsTop = pt;
        txtsLeft = 0;
        txtsRight = 0;
        int heightBottom = pb;
        int heightTop = pt;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (mIvDelete != null && mIvDelete.getVisibility() != View.GONE) {
            int deleteHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                deleteHeightSpec = heightMeasureSpec;
            }
            int deleteWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            mIvDelete.measure(deleteWidthSpec, deleteHeightSpec);
        }

        // The same exact spec is used for width and height, which makes the picture and the cover
        // picWidth squares.
        int mMaxWidth = picWidth;
        int picSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.EXACTLY);
        int buttonSpec = MeasureSpec.makeMeasureSpec(jsonButtonWidth, MeasureSpec.EXACTLY);
        int totalHeightSpec = MeasureSpec.makeMeasureSpec(txtsTotalHeight, MeasureSpec.EXACTLY);
        // commMeasure sets txtsLeft and txtsRight, and the right margin is then taken off. For
        // example: width 1080, right padding 0 and margin 30 give txtsRight 1050; picture at x 18
        // with width 150 and left margin 30 give txtsLeft 198, so mExpectWidth is 852.
        if (showType == 14) {
            commMeasure(picSpec, pl, widthSize, pr, buttonSpec, totalHeightSpec);
            txtsRight -= txtsMarginRight;
            int mExpectWidth = txtsRight - txtsLeft;
            // These gaps replace the defaults set at the top of the method for this layout: 4 dp
            // each, or 3 dp inside the message box.
            tvInfo1MarginTop = DeviceInfo.convertDpToPx(4);
            tvInfo23MarginTop = DeviceInfo.convertDpToPx(4);
            if (mIsInMsgBox) {
                tvInfo1MarginTop = DeviceInfo.convertDpToPx(3);
                tvInfo23MarginTop = DeviceInfo.convertDpToPx(3);
            }
            int availbleSpec = MeasureSpec.makeMeasureSpec(mExpectWidth, MeasureSpec.AT_MOST);
            int succ = 0;
            int space = 0;
            if (mTvCardTitle.getVisibility() != GONE) {
                mTvCardTitle.measure(availbleSpec, heightMeasureSpec);
                txtsHeightUsed += mTvCardTitle.getMeasuredHeight();
                succ = 1;
            }

            // Title lines are counted after the title is measured, so a title that wraps to two
            // lines hides info1. showInfos makes info1 visible again on the next bind.
            if (mTvCardTitle.getVisibility() != GONE && mTvCardTitle.getLineCount() >= 2) {
                mTvInfo1.setVisibility(GONE);
            }

            if (mTvInfo1.getVisibility() != GONE) {
                mTvInfo1.measure(availbleSpec, heightMeasureSpec);
                if (succ == 1) {
                    txtsHeightUsed += tvInfo1MarginTop;
                }
                txtsHeightUsed += mTvInfo1.getMeasuredHeight();
                succ = 1;
            }
            int expectSpec = 0;
            int twoHeight = 0;
            // info2 gets the column width minus the 6 dp shift, and info3 gets what info2 leaves.
            // For example: 852 - 18 = 834; if info2 measures 500, info3 is limited to AT_MOST 334.
            expectSpec = mExpectWidth - DeviceInfo.convertDpToPx(6);
            if (mTvInfo2.getVisibility() != GONE) {
                mTvInfo2.measure(MeasureSpec.makeMeasureSpec(expectSpec, MeasureSpec.AT_MOST), heightMeasureSpec);
                twoHeight = mTvInfo2.getMeasuredHeight();
                space = mTvInfo2.getMeasuredWidth();
            }
            if (mTvInfo3.getVisibility() != GONE) {
                mTvInfo3.measure(MeasureSpec.makeMeasureSpec(expectSpec - space, MeasureSpec.AT_MOST), heightMeasureSpec);
                int mTvInfo3Height = mTvInfo3.getMeasuredHeight();
                twoHeight = Math.max(twoHeight, mTvInfo3Height);
            }
            // The shared row counts at the height of its taller view, and its top gap is added
            // only when the row has height and a line sits above it.
            if (twoHeight > 0) {
                if (succ == 1) {
                    txtsHeightUsed += tvInfo23MarginTop;
                }
            }
            txtsHeightUsed += twoHeight;
        }
        // Width is always the spec size. Height is the larger of getRealHeight and the suggested
        // minimum, resolved against the spec; the text heights do not feed into it.
        setMeasuredDimension(widthSize, RelativeLayout.resolveSize(Math.max(getRealHeight(), getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /**
     * picsLeft and picsTop already hold the paddings, and the picture margins are added to them.
     * The text column starts after the picture's right edge when the picture is visible, or after
     * the left padding when it is not, plus txtsMarginLeft in both cases. The right edge is the
     * width minus the right padding.
     */
    private void commMeasure(int picSpec, int pl, int widthSize, int pr, int buttonSpec, int totalHeightSpec) {
        picsLeft += picMarginLeft;
        picsTop += picMarginTop;
        txtsLeft = txtsMarginLeft;
        if (mIvPic.getVisibility() != GONE) {
            mIvPic.measure(picSpec, picSpec);
            txtsLeft += picsLeft + picWidth;
        } else {
            txtsLeft += pl;
        }
        if (mIvCover.getVisibility() != GONE) {
            mIvCover.measure(picSpec, picSpec);
        }
        txtsRight = widthSize - pr;
    }

    /**
     * In group mode with no picture, it adds the title lines, the info1 lines and the taller of
     * info2 and info3. More than two lines gives 84 dp, otherwise 64 dp; for example, a two-line
     * title plus one info1 line gives 3, so 84 dp. In all other cases the height is 70 dp in the
     * message box and 50 dp elsewhere.
     */
    private int getRealHeight() {
        if ((mIvPic == null || mIvPic.getVisibility() == View.GONE) && mIsGroupMode) {
            int info1Height = 0;
            if (mTvCardTitle != null && mTvCardTitle.getVisibility() != View.GONE) {
                info1Height += mTvCardTitle.getLineCount();
            }

            if (mTvInfo1 != null && mTvInfo1.getVisibility() != View.GONE) {
                info1Height += mTvInfo1.getLineCount();
            }

            if ((mTvInfo2 != null && mTvInfo2.getVisibility() != View.GONE) || (mTvInfo3 != null && mTvInfo3.getVisibility() != View.GONE)) {
                int txtInfo1Height = 0;//两边的字的高度
                if (mTvInfo2 != null && mTvInfo2.getVisibility() != View.GONE) {
                    txtInfo1Height = mTvInfo2.getLineCount();
                }
                if (mTvInfo3 != null && mTvInfo3.getVisibility() != View.GONE) {
                    txtInfo1Height = Math.max(mTvInfo3.getLineCount(), txtInfo1Height);
                }
                info1Height += txtInfo1Height;
            }

            if (info1Height > 2) {
                return dp84;
            } else {
                return dp64;
            }
        } else {
            if (mIsInMsgBox) return dp70;
            return dp50;
        }
    }

    /**
     * Called from the constructor to convert the fixed dp sizes to pixels once. The dot drawable
     * and the title padding are loaded again by refreshThemeCache.
     */
    private void initDps() {
        mCardDotDrawable = Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.card_dot);
        barHeight12 = DeviceInfo.convertDpToPx(12);
        barHeight15 = DeviceInfo.convertDpToPx(15);
        dotHeight = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_title_dot_size);
        titleDrawablePadding = Theme.getInstance(getContext()).getDimensionPixelSizeFromIdentifier(R.dimen.timeline_big_card_title_drawable_padding);
        dp70 = DeviceInfo.convertDpToPx(70);
        dp84 = DeviceInfo.convertDpToPx(84);
        dp50 = DeviceInfo.convertDpToPx(50);
        dp10 = DeviceInfo.convertDpToPx(10);
        dp68 = DeviceInfo.convertDpToPx(68);
        dp64 = DeviceInfo.convertDpToPx(64);
        dp72 = DeviceInfo.convertDpToPx(72);
        dp5 = DeviceInfo.convertDpToPx(5);
        dp2 = DeviceInfo.convertDpToPx(2);
        dp1 = DeviceInfo.convertDpToPx(1);
    }

    /**
     * Returns true when the previous card had no picture URL or a different one. For example, old
     * "a" and new "a" give false, while old empty gives true. update() uses it to skip reloading
     * the same image.
     */
    private boolean isDiffPic() {
        String oldPic = null;
        if (mOldCardInfo != null) {
            oldPic = mOldCardInfo.getPagePic();
        }

        String pagePic = null;
        if (mCardInfo != null) {
            pagePic = mCardInfo.getPagePic();
        }
        return TextUtils.isEmpty(oldPic) || !TextUtils.equals(oldPic, pagePic);
    }

    /**
     * Sets the view's text from the info1 field (not from the view), after passing it through
     * PatternUtil.matcherEmotion at the 12 dp size.
     */
    private void setInfo(TextView textView, boolean notDrowDot) {
        truncateTextIfNeeded(info1, notDrowDot);
        SpannableStringBuilder info1Ssb = new SpannableStringBuilder(info1);
        PatternUtil.matcherEmotion(getContext(), info1Ssb, null, null, null, barHeight12);
        textView.setText(info1Ssb);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Reloads the theme-dependent colors, drawables and padding from mTheme so that later binds
     * use the current theme.
     */
    @Override
    protected void refreshThemeCache() {
        titleDrawablePadding = mTheme.getDimensionPixelSizeFromIdentifier(R.dimen.timeline_big_card_title_drawable_padding);
        mCardDotDrawable = mTheme.getDrawableFromIdentifier(R.drawable.card_dot);
        mCommonGray33 = mTheme.getColorFromIdentifier(R.color.common_gray_33);
        mCommonGray63 = mTheme.getColorFromIdentifier(R.color.common_gray_63);
        mCommonGray93 = mTheme.getColorFromIdentifier(R.color.common_gray_93);
        mDefaultBtnBg = mTheme.getDrawableFromIdentifier(R.drawable.default_btn_bg);
    }

    /**
     * Puts the placeholder back in the picture and drops all card references. update() then
     * returns early until new card info is set, and the empty old info makes isDiffPic true on the
     * next bind.
     */
    @Override
    public void release() {
        if (mIvPic != null) {
            mIvPic.setImageDrawable(mPageDefaultDrawable);
        }
        mStatus = null;
        mCardInfo = null;
        mOldCardInfo = null;
    }

    /**
     * Bind entry point. It maps the type, sets picture visibility, loads the image if needed, then
     * fills the texts through showInfos.
     */
    @Override
    protected void update() {
        if (mCardInfo == null) return;
        int type = mCardInfo.getType();
        if (type == 9) {
            showType = SHOW_TYPE_ONE_LINE;
        } else if (type == 10) {
            showType = SHOW_TYPE_THREE_LINE_PRODUCT;
        } else if (type == 17) {
            showType = SHOW_TYPE_THREE_LINE_STOCK;
        } else {
            showType = type;
        }

        // Types 6 and 7 never show a picture; any other type shows one only when the page picture
        // URL is non-empty.
        if (type == 7 || type == 6) {
            mIvPic.setVisibility(GONE);
            mIvCover.setVisibility(GONE);
        } else if (TextUtils.isEmpty(mCardInfo.getPagePic())) {
            mIvPic.setVisibility(GONE);
            mIvCover.setVisibility(GONE);
        } else {
            mIvPic.setVisibility(VISIBLE);
            mIvCover.setVisibility(VISIBLE);
        }

        if (mIvPic.getVisibility() != GONE) {
            // The image is requested only when the URL changed or the view holds no drawable, so
            // binding the same card again does not reload it.
            if (isDiffPic() || mIvPic.getDrawable() == null) {
                if (mCardInfo != null && mCardInfo.getPagePic() != null) {
                    ImageLoader
                            .with(getContext())
                            .url(mCardInfo.getPagePic())
                            .into(mIvPic);
                }
            }
        } else {
            // A hidden picture is cleared so that no image from an earlier card stays in the view.
            mIvPic.setImageBitmap(null);
        }
        showInfos();
    }

    /**
     * Chooses the text sources by card type: 0 and 17 use the page title, desc and tips; 3 uses
     * the page title and content1; all others use content1 to content4 as the title and info1 to
     * info3. It then applies default sizes and runs the branch for showType.
     */
    private void showInfos() {
        int type = mCardInfo.getType();
        if (type == 0 || type == 17) {
            title = mCardInfo.getPageTitle();
            info1 = mCardInfo.getDesc();
            info2 = mCardInfo.getTips();
        } else if (type == 3) {
            title = mCardInfo.getPageTitle();
            info1 = mCardInfo.getContent1();
        } else {
            title = mCardInfo.getContent1();
            info1 = mCardInfo.getContent2();
            info2 = mCardInfo.getContent3();
            info3 = mCardInfo.getContent4();
        }
        if (title == null) {
            title = "";
        }
        if (info1 == null) {
            info1 = "";
        }
        if (info2 == null) {
            info2 = "";
        }
        if (info3 == null) {
            info3 = "";
        }
        // Defaults that the branches below may override: picture flush with the padding, 10 dp
        // text margins, 36 dp text height, and a 70 dp (message box) or 84 dp picture.
        picMarginTop = 0;
        picMarginLeft = 0;
        txtsMarginLeft = dp10;
        txtsMarginRight = txtsMarginLeft;
        txtsTotalHeight = dp72 / 2;
        if (mIsInMsgBox) {
            picWidth = dp70;
        } else {
            picWidth = dp84;
        }
        // Compound drawables are cleared because the three-title layout attaches dots that would
        // otherwise stay on a reused view.
        mTvCardTitle.setCompoundDrawables(null, null, null, null);
        mTvInfo1.setCompoundDrawables(null, null, null, null);
        mTvInfo2.setCompoundDrawables(null, null, null, null);
        mTvInfo2.setLineSpacing(dp1, 1.0f);
        if (mIsInMsgBox) {
            mTvInfo2.setLineSpacing(0.0f, 1.0f);
        }
        mTvInfo2.setEllipsize(TextUtils.TruncateAt.END);
        // Visibility is reset to the base state before the branches, since the views keep their
        // settings from the previous card.
        mTvInfo2.setVisibility(VISIBLE);
        mTvInfo3.setVisibility(GONE);
        mTvCardTitle.setVisibility(VISIBLE);
        setLargeTextSize(mTvCardTitle);

        // Three-line layout: the title is hidden when empty, and info1 and info2 are each shown
        // only when non-empty. When exactly one of them is present, the right margin widens to 20
        // dp.
        if (showType == SHOW_TYPE_THREE_LINE) {
            mTvCardTitle.setSingleLine(true);
            if (TextUtils.isEmpty(title)) {
                mTvCardTitle.setVisibility(GONE);
            } else {
                mTvCardTitle.setVisibility(VISIBLE);
            }
            if (TextUtils.isEmpty(info1) && !TextUtils.isEmpty(info2)) {
                mTvInfo1.setVisibility(GONE);
                mTvInfo2.setSingleLine(true);
                setSmallTextSize(mTvInfo2);
                txtsMarginRight = dp10 * 2;
            } else if (!TextUtils.isEmpty(info1) && TextUtils.isEmpty(info2)) {
                mTvInfo1.setVisibility(VISIBLE);
                mTvInfo1.setSingleLine(true);
                setSmallTextSize(mTvInfo1);
                mTvInfo2.setVisibility(GONE);
                txtsMarginRight = dp10 * 2;
            } else if (TextUtils.isEmpty(info1) && TextUtils.isEmpty(info2)) {
                mTvInfo2.setVisibility(GONE);
                mTvInfo1.setVisibility(GONE);
            } else {
                mTvInfo1.setVisibility(VISIBLE);
                mTvInfo1.setSingleLine(true);
                mTvInfo2.setSingleLine(true);
                setSmallTextSize(mTvInfo1, mTvInfo2);
            }

            // Inside the message box, info1 uses the 14 dp size when both info lines are present.
            if (mIsInMsgBox && !TextUtils.isEmpty(info1) && !TextUtils.isEmpty(info2)) {
                setMiddleTextSize(mTvInfo1);
            }
            SpannableStringBuilder titleSsb = new SpannableStringBuilder(title);
            PatternUtil.matcherEmotion(getContext(), titleSsb, null, null, null, barHeight15);
            truncateTextIfNeeded(info1, true);
            SpannableStringBuilder info1Ssb = new SpannableStringBuilder(info1);
            PatternUtil.matcherEmotion(getContext(), info1Ssb, null, null, null, barHeight12);
            truncateTextIfNeeded(info2, true);
            SpannableStringBuilder info2Ssb = new SpannableStringBuilder(info2);
            PatternUtil.matcherEmotion(getContext(), info2Ssb, null, null, null, barHeight12);
            mTvCardTitle.setText(titleSsb);
            mTvInfo1.setText(info1Ssb);
            mTvInfo2.setText(info2Ssb);
        } else if (showType == NewSmallPageOriView.SHOW_TYPE_ONE_LINE) {
            txtsMarginRight = 0;
            mTvCardTitle.setSingleLine(false);
            mTvInfo1.setVisibility(GONE);
            mTvInfo2.setVisibility(GONE);
            if (mIsInMsgBox) {
                picWidth = dp70;
                mTvCardTitle.setMaxLines(3);
                SpannableStringBuilder titleSsb = new SpannableStringBuilder(info1);
                PatternUtil.matcherEmotion(getContext(), titleSsb, null, null, null, barHeight15);
                mTvCardTitle.setText(titleSsb);
                setLargeTextSize(mTvCardTitle);
            } else {
                picWidth = dp50;
                txtsTotalHeight = DeviceInfo.convertDpToPx(52);
                mTvCardTitle.setMaxLines(2);
                mTvCardTitle.setText(title);
                mTvCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
            }
        } else if (showType == SHOW_TYPE_THREE_TITLE) {
            mTvCardTitle.setSingleLine(true);
            mTvInfo1.setVisibility(VISIBLE);
            mTvInfo1.setSingleLine(true);
            mTvInfo2.setSingleLine(true);
            mTvInfo2.setLineSpacing(0.0f, 1.0f);
            setLargeTextSize(mTvInfo1, mTvInfo2);
            mTvCardTitle.setText(title);
            mTvInfo1.setText(info1);
            mTvInfo2.setText(info2);
            mCardDotDrawable.setBounds(0, 0, dotHeight, dotHeight);
            setTitleLeftDrawable(mTvCardTitle, mCardDotDrawable);
            setTitleLeftDrawable(mTvInfo1, mCardDotDrawable);
            setTitleLeftDrawable(mTvInfo2, mCardDotDrawable);
        } else if (showType == SHOW_TYPE_THREE_LINE_PRODUCT || showType == SHOW_TYPE_THREE_LINE_STOCK) {
            // 这两种类型不调整文字控件
        } else if (showType == SHOW_TYPE_TWO_LINE || showType == 6 || showType == 7 || showType == 8) {
            if (!TextUtils.isEmpty(mCardInfo.getContent1_icon()) && showType == SHOW_TYPE_TWO_LINE) {
                mTvCardTitle.setSingleLine(true);
                showImageMark(mCardInfo.getContent1_icon());
            } else {
                mTvCardTitle.setSingleLine(false);
                mTvCardTitle.setMaxLines(2);
            }
            mTvInfo1.setVisibility(GONE);
            SpannableString gzbSet = new SpannableString(title);
            PatternUtil.matcherEmotion(getContext(), gzbSet, null, null, null, barHeight15);
            mTvCardTitle.setVisibility(VISIBLE);
            mTvCardTitle.setText(gzbSet);
            if (TextUtils.isEmpty(info1)) {
                mTvInfo2.setVisibility(GONE);
            }
            mTvInfo2.setSingleLine(false);
            mTvInfo2.setMaxLines(2);
            setSmallTextSize(mTvInfo2);
            if (mIsInMsgBox) {
                setMiddleTextSize(mTvInfo2);
            }
        } else if (showType == 14) {
            mTvCardTitle.setSingleLine(true);
            mTvInfo1.setVisibility(VISIBLE);
            mTvInfo1.setSingleLine(true);
            mTvInfo2.setVisibility(GONE);
            SpannableStringBuilder titleSsb = new SpannableStringBuilder(title);
            PatternUtil.matcherEmotion(getContext(), titleSsb, null, null, null, barHeight15);
            truncateTextIfNeeded(info1, true);
            SpannableStringBuilder info1Ssb = new SpannableStringBuilder(info1);
            PatternUtil.matcherEmotion(getContext(), info1Ssb, null, null, null, barHeight12);
            mTvCardTitle.setText(titleSsb);
            mTvInfo1.setText(info1Ssb);

            picMarginLeft = DeviceInfo.convertDpToPx(6);
            picMarginTop = DeviceInfo.convertDpToPx(6);
            picWidth = dp50;
            txtsTotalHeight = DeviceInfo.convertDpToPx(10);


        } else {
            mTvCardTitle.setSingleLine(false);
            mTvCardTitle.setMaxLines(2);
            mTvInfo1.setVisibility(VISIBLE);
            mTvInfo1.setSingleLine(true);
            mTvInfo2.setSingleLine(true);
            setSmallTextSize(mTvInfo1, mTvInfo2);
            SpannableStringBuilder titleSsb = new SpannableStringBuilder(title);
            PatternUtil.matcherEmotion(getContext(), titleSsb, null, null, null, barHeight15);
            truncateTextIfNeeded(info1, true);
            SpannableStringBuilder info1Ssb = new SpannableStringBuilder(info1);
            PatternUtil.matcherEmotion(getContext(), info1Ssb, null, null, null, barHeight12);
            truncateTextIfNeeded(info2, true);
            SpannableStringBuilder info2Ssb = new SpannableStringBuilder(info2);
            PatternUtil.matcherEmotion(getContext(), info2Ssb, null, null, null, barHeight12);
            mTvCardTitle.setText(titleSsb);
            mTvInfo1.setText(info1Ssb);
            mTvInfo2.setText(info2Ssb);
            mTvCardTitle.setVisibility(VISIBLE);
        }

        // Inside the message box, these override every branch: the picture sits on the left
        // padding, there is no right text margin, and info2 loses its 5 dp padding and is
        // vertically centered.
        if (mIsInMsgBox) {
            picMarginLeft = 0;
            txtsMarginRight = 0;
            mTvInfo2.setPadding(0, 0, 0, 0);
            mTvInfo2.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Sets the shared TextPaint to the 12 dp info size.
     */
    private void truncateTextIfNeeded(String title, boolean notDrowDot) {
        mTextPaint.setTextSize(barHeight12);
    }

    /**
     * Shows the placeholder drawable supplied by mDefaultImageType.
     */
    @Override
    public void setDefaultIcon() {
        mIvPic.setImageDrawable(mDefaultImageType.getDefaultDrawable(mIvPic.getContext()));
    }

    @Override
    public void setNeedPicBorder(boolean needPicBorder) {
        mIvPic.setNeedBorder(needPicBorder);
    }

    private void setLargeTextSize(TextView... textViews) {
        setTextSize(R.dimen.universal_textsize_dp_13, textViews);
    }

    private void setMiddleTextSize(TextView... textViews) {
        setTextSize(R.dimen.universal_textsize_dp_14, textViews);
    }

    private void setSmallTextSize(TextView... textViews) {
        setTextSize(R.dimen.universal_textsize_dp_13, textViews);
    }

    /**
     * Each dimension is resolved to pixels and applied with COMPLEX_UNIT_PX so it is not scaled a
     * second time. A non-positive resource id is ignored, and an empty view list changes nothing.
     */
    private void setTextSize(int size, TextView... textViews) {
        if (size <= 0) {
            return;
        }
        for (TextView textView : textViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(size));
        }
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so callers set those bounds first,
     * as showInfos does with dotHeight.
     */
    private void setTitleLeftDrawable(TextView textView, Drawable drawable) {
        if (TextUtils.isEmpty(textView.getText())) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(titleDrawablePadding);
        }
    }

    /**
     * Hands the icon URL to ImageLoader with the title TextView as the target.
     */
    private void showImageMark(String url) {
        ImageLoader
                .with(getContext())
                .url(url)
                .into(mTvCardTitle);

    }

}
