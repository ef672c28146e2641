/*
 * Builds the one-line label that shows replier nicknames and a "more" text under a floor comment:
 * the nicknames joined by commas, then the more-info text with a slot for a right-arrow drawable,
 * each piece colored and clickable. getText rebuilds the full label from jsonMoreCommentInfo and
 * measures each character with the given Paint. When the label is wider than maxWidth, it keeps
 * whole nicknames from the left, cuts one nickname and adds "...", drops the nicknames after it,
 * and moves the more-info text up behind it. Each IndexPair holds its piece's start and end
 * offsets in the joined string and its pixel width, and every piece starts where the previous one
 * ends. The last result is cached by text and width until updateMoreCommentInfo clears it.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.view.FeedNickNameTextView;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonMoreCommentInfo;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.wbsupergroup.video.detail.utils.FragmentSubCommentUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

public class FloorCommentNickNameHarvester implements FeedNickNameTextView.IWordsHarvester {

    private final Context mContext;
    /**
     * Appended to a cut nickname; its pixel width is measured with the caller's Paint and reserved
     * during truncation.
     */
    private static final String MORE_INFO_PLACE_HOLDER = "...";
    private JsonMoreCommentInfo jsonMoreCommentInfo;
    /**
     * Emptied and refilled on every uncached getText, in user-list order, so that each entry's
     * start offset equals the previous entry's end offset.
     */
    private List<IndexPair> userIndexPairs;
    /**
     * Holds the more-info text that follows the nicknames; its start offset is moved whenever the
     * nickname list is cut.
     */
    private HighLightIndexPair highLightWordsIndexPair;
    /**
     * Its bounds, set in init, give the pixel width that stands in for the placeholder space in
     * the width sum.
     */
    private Drawable rightArrowForMoreCommentInfo = null;

    /**
     * Cache key pair: a call with the same width and text equal to this spannable's text returns
     * it without measuring again.
     */
    private Spannable lastTextSpannable;
    private int lastMaxWidth = 0;

    private boolean mIsFromDetailWeibo = false;

    public FloorCommentNickNameHarvester(Context context, JsonMoreCommentInfo jsonMoreCommentInfo) {
        this.userIndexPairs = new ArrayList<>();
        this.mContext = context;
        this.jsonMoreCommentInfo = jsonMoreCommentInfo;
        this.init();
    }

    /**
     * Needs a non-null context; the 5 x 8 dp bounds are what getRightFlagWidth later reports, so
     * changing them changes how much room truncation reserves for the arrow.
     */
    private void init() {
        WBPreconditions.checkNotNull(mContext);
        BitmapDrawable d = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.supertopic_repost_button_icon_right);
        rightArrowForMoreCommentInfo = d;
        rightArrowForMoreCommentInfo.setBounds(0, 0, SizeUtils.dp2px(5f), SizeUtils.dp2px(8f));
    }

    @Override
    public Spannable getText(Paint paint, String content, int maxWidth) {
        // The cached label is compared by its text with content, so a caller that passes back the
        // last returned text at the same width gets the same spannable object.
        if (this.lastTextSpannable != null && this.lastMaxWidth == maxWidth) {
            String orignalString = lastTextSpannable.toString();
            if (orignalString != null && orignalString.equals(content)) {
                return lastTextSpannable;
            }
        }
        this.lastMaxWidth = maxWidth;

        int mMoreInfoWidth = 0;
        int mutableWidth = 0;
        // Resets every pair's offsets and content to the untruncated state, so truncation always
        // starts from the full label and never from an earlier cut.
        Spannable textLabel = generateMoreCommentLabelNoLimit();
        String originalString = (textLabel == null) ? "" : textLabel.toString();
        if (paint != null && !TextUtils.isEmpty(originalString)) {
            // widths is indexed by character offset in the joined label, the same coordinates as
            // every pair's start and end offsets.
            float[] widths = new float[originalString.length()];
            paint.getTextWidths(originalString, widths);
            mutableWidth = initNickNameWidth(widths);
            mutableWidth += initHighlighWordsWidth(widths);
            // Example: nicknames 40, 50 and 60 px wide plus a 20 px more-info text give 170 px; at
            // maxWidth 150 the label is cut, and at 170 or more it is returned whole.
            if (mutableWidth > maxWidth) {
                mMoreInfoWidth = (int) paint.measureText(MORE_INFO_PLACE_HOLDER);
                // The more-info width is passed in as rightFlag so that it is always reserved and
                // the more-info text stays on the line.
                textLabel = generateMoreCommentLabelByNickNameIndex(mMoreInfoWidth, initHighlighWordsWidth(widths), mutableWidth, maxWidth, widths, true);
            }
        }
        this.lastTextSpannable = textLabel;
        return textLabel;
    }

    public void setIsFromDetailWeibo(boolean isFromDetailWeibo) {
        this.mIsFromDetailWeibo = isFromDetailWeibo;
    }

    //从头到尾，组件的宽度之和减去maxw 即为需要缩减的宽度
    private Spannable generateMoreCommentLabelByNickNameIndex(int placeHolerFlage, int rightFlag, int currentWidth, int maxWidth, float[] widths, boolean isSplitLastone) {
        if (this.userIndexPairs != null && jsonMoreCommentInfo != null) {
            // Widths are compared against maxWidth minus the "..." width. Pairs up to and
            // including the returned index are kept whole; -1 means none are.
            int lasNickNameIndex = getLastNickIndex(maxWidth - placeHolerFlage, currentWidth);
            int mIndexWidth = 0;
            IndexPair mLastIndexPair = null;
            for (int i = 0; i < userIndexPairs.size() && i <= lasNickNameIndex; i++) {
                IndexPair mIndexPair = userIndexPairs.get(i);
                if (mIndexPair != null) {
                    mIndexWidth += mIndexPair.getWidth();
                    // True when characters lie between the previous pair's end, or offset 0, and
                    // this pair's start. Those characters are added to the running width as well.
                    boolean isLastContentLargeThanPlaceHolder = (mLastIndexPair == null) ? ((mIndexPair.getStartIndex() != 0) ? true : false) : ((mLastIndexPair.getEndIndex() < mIndexPair.getStartIndex()) ? true : false);
                    if (isLastContentLargeThanPlaceHolder) {
                        int start = (mLastIndexPair == null) ? 0 : mLastIndexPair.getEndIndex();
                        for (int j = start; j < mIndexPair.getStartIndex() && j < widths.length; j++) {
                            mIndexWidth += widths[j];
                        }
                    }
                    mLastIndexPair = mIndexPair;

                }
            }
            //逐字累加后续昵称的宽度，超出时截断该昵称并加上占位符
            if (widths != null) {
                // Continues with the first pair that did not fit whole and adds its characters one
                // at a time until the next character would push nicknames, "..." and more-info
                // text past maxWidth.
                for (lasNickNameIndex++; lasNickNameIndex < userIndexPairs.size(); lasNickNameIndex++) {
                    IndexPair mIndexPair = userIndexPairs.get(lasNickNameIndex);
                    if (mIndexPair == null || TextUtils.isEmpty(mIndexPair.getContentOriginal())) {
                        continue;
                    }
                    int start = mIndexPair.getStartIndex();
                    int mPartWidth = 0;
                    for (; start < mIndexPair.getEndIndex() && start < widths.length; start++) {
                        mPartWidth += widths[start];
                        // Example: with 60 px already used, "..." at 12 px, more-info at 20 px and
                        // maxWidth 100, characters are taken while their running total stays at or
                        // below 8 px.
                        if (mIndexWidth + mPartWidth + placeHolerFlage + rightFlag > maxWidth) {
                            mPartWidth -= widths[start];
                            break;
                        }
                    }
                    // The loop stopped inside the pair, so this nickname is cut here and is the
                    // last one shown.
                    if (start < mIndexPair.getEndIndex() && start < widths.length) {
                        //添加占位符
                        if (mIndexPair.getContentOriginal() != null) {
                            int position = mIndexPair.getContentOriginal().length() < (start - mIndexPair.getStartIndex()) ? mIndexPair.getContentOriginal().length() : start - mIndexPair.getStartIndex();
                            // Keeps the characters that fit, appends "..." and drops the comma.
                            // makeContent then recomputes the pair's end offset from its shortened
                            // text.
                            String tmp = mIndexPair.getContentOriginal().substring(0, position) + MORE_INFO_PLACE_HOLDER;
                            mIndexPair.setContentOriginal(tmp);
                        }
                        mIndexPair.setHasSplitSymbol(false);
                        mIndexPair.makeContent();
                        mIndexPair.setWidth(mPartWidth + placeHolerFlage);
                        break;
                    } else {
                        // The pair fits whole, so it keeps a comma only if more pairs follow it in
                        // the list.
                        if (lasNickNameIndex != this.userIndexPairs.size() - 1) {
                            mIndexPair.setHasSplitSymbol(true);
                        } else {
                            mIndexPair.setHasSplitSymbol(false);
                        }
                    }
                }
            }
            // Removes every pair after the cut one; when nothing was cut, lasNickNameIndex equals
            // the list size and nothing is removed.
            for (int i = this.userIndexPairs.size() - 1; i > lasNickNameIndex && i >= 0; i--) {
                this.userIndexPairs.remove(this.userIndexPairs.size() - 1);
            }
            //重置HighLightIndexPair
            for (int i = this.userIndexPairs.size() - 1; i >= 0; i--) {
                IndexPair mIndexPair = userIndexPairs.get(i);
                if (mIndexPair == null) {
                    continue;
                }
                if (highLightWordsIndexPair != null) {
                    // The last remaining pair's end offset may have moved because of the cut, so
                    // the more-info text is rebased to start there and its offsets and highlight
                    // range are rebuilt.
                    highLightWordsIndexPair.setStartIndex(mIndexPair.getEndIndex());
                    highLightWordsIndexPair.makeContent();
                }
                break;
            }
            return buildMoreCommentSpannable();
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Walks back from the last pair and subtracts each width until the total fits. Example: widths
     * 40, 50 and 60 with a total of 170 and a limit of 100 give 110 after index 2 and 60 after
     * index 1, so the result is 0.
     */
    private int getLastNickIndex(int maxWidth, int currentWidth) {
        if (jsonMoreCommentInfo != null && userIndexPairs != null && userIndexPairs.size() > 0) {
            for (int i = userIndexPairs.size() - 1; i >= 0; i--) {
                IndexPair mIndexPair = userIndexPairs.get(i);
                if (mIndexPair != null) {
                    if (currentWidth <= maxWidth) {
                        return i;
                    } else {
                        currentWidth -= mIndexPair.getWidth();
                        if (currentWidth <= maxWidth) {
                            return i - 1;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Also stores the sum in the pair; like initNickNameWidth, it needs offsets that were already
     * set by makeContent.
     */
    private int initHighlighWordsWidth(float[] widths) {
        return (highLightWordsIndexPair == null) ? 0 : highLightWordsIndexPair.initWidth(widths);
    }

    /**
     * Stores each pair's own width as a side effect; the truncation step later reads those stored
     * widths.
     */
    private int initNickNameWidth(float[] widths) {
        int width = 0;
        if (this.userIndexPairs == null) {
            return width;
        }
        for (int i = 0; i < userIndexPairs.size(); i++) {
            IndexPair mIndexPair = userIndexPairs.get(i);
            if (mIndexPair != null) {
                mIndexPair.initWidth(widths);
                width += mIndexPair.getWidth();
            }

        }
        return width;
    }

    /**
     * Order matters here: the user pairs must exist before the more-info pair, because that pair
     * starts at the last user pair's end offset.
     */
    private Spannable generateMoreCommentLabelNoLimit() {
        if (this.userIndexPairs == null) {
            userIndexPairs = new ArrayList<IndexPair>();
        } else {
            userIndexPairs.clear();
        }
        if (jsonMoreCommentInfo == null) {
            return new SpannableStringBuilder("");
        }
        generateUserListInfo();
        generateHighLightTextIndexPair(rightArrowForMoreCommentInfo);
        return buildMoreCommentSpannable();
    }

    /**
     * Skips null entries from the end to find where the more-info text begins; with no nicknames
     * it starts at offset 0. The highlight text is only read when the full text is non-empty.
     */
    private void generateHighLightTextIndexPair(Drawable dw) {
        if (null == this.jsonMoreCommentInfo) {
            return;
        }
        String completeText = jsonMoreCommentInfo.getText();
        if ((completeText == null)) {
            completeText = "";
        }
        String hightText = null;
        if (!TextUtils.isEmpty(completeText)) {
            hightText = jsonMoreCommentInfo.getHighlightText();
        }
        if (hightText == null) {
            hightText = "";
        }
        IndexPair lastIndexPair = null;
        for (int i = this.userIndexPairs.size() - 1; i >= 0; i--) {
            lastIndexPair = userIndexPairs.get(i);
            if (lastIndexPair != null) {
                break;
            }
        }
        if (lastIndexPair != null) {
            this.highLightWordsIndexPair = new HighLightIndexPair(completeText, hightText, (lastIndexPair.getEndIndex()), false, dw);
        } else {
            this.highLightWordsIndexPair = new HighLightIndexPair(completeText, hightText, 0, false, dw);
        }
        highLightWordsIndexPair.makeContent();
    }

    /**
     * Prefers the remark to the screen name and skips users with neither. Whether a comma follows
     * depends on the user's position in the source list, not on its position among the kept
     * entries.
     */
    private void generateUserListInfo() {
        if (jsonMoreCommentInfo == null) {
            return;
        }
        List<JsonUserInfo> userInfos = jsonMoreCommentInfo.getUserList();
        if (userInfos != null) {
            int startIndex = 0;
            for (int i = 0; i < userInfos.size(); i++) {
                JsonUserInfo mCurrentUserInfo = userInfos.get(i);
                if (mCurrentUserInfo == null) {
                    continue;
                } else {
                    IndexPair mCurrentIndexPair = null;
                    String remark = "";
                    if (!TextUtils.isEmpty(mCurrentUserInfo.getRemark())) {
                        remark = mCurrentUserInfo.getRemark();
                    } else if (!TextUtils.isEmpty(mCurrentUserInfo.getScreenName())) {
                        remark = mCurrentUserInfo.getScreenName();
                    } else {
                        continue;
                    }
                    if (i != userInfos.size() - 1) {
                        mCurrentIndexPair = new IndexPair(remark, mCurrentUserInfo.getScreenName(), startIndex, true);
                    } else {
                        mCurrentIndexPair = new IndexPair(remark, mCurrentUserInfo.getScreenName(), startIndex, false);
                    }
                    mCurrentIndexPair.makeContent();
                    // The next pair starts right after this pair's text and comma, which keeps the
                    // offsets contiguous.
                    startIndex = mCurrentIndexPair.getEndIndex();
                    userIndexPairs.add(mCurrentIndexPair);
                }
            }
        }
    }

    /**
     * Concatenates contentShow in list order, so the text positions match the offsets stored in
     * each pair, then adds the spans on top.
     */
    private Spannable buildMoreCommentSpannable() {
        StringBuilder tmpStringBuilder = new StringBuilder();
        if (jsonMoreCommentInfo == null) {
            return new SpannableStringBuilder("");
        }
        //内容组合

        if (userIndexPairs != null) {
            for (int i = 0; i < userIndexPairs.size(); i++) {
                IndexPair tmpIndexPair = userIndexPairs.get(i);
                if (tmpIndexPair != null) {
                    tmpStringBuilder.append(tmpIndexPair.getContentShow());
                }
            }
        }

        if (highLightWordsIndexPair != null) {
            tmpStringBuilder.append(highLightWordsIndexPair.getContentShow());
        }

        Spannable mSpannable = new SpannableStringBuilder(tmpStringBuilder.toString());
        highLightNickName(mSpannable);
        highLightMoreInfo(mSpannable);
        return mSpannable;
    }


    /**
     * For each pair, passes the nickname range, which excludes the trailing comma, and the pair's
     * screen name to SpanUtils.
     */
    private void highLightNickName(Spannable mSpannable) {
        if (mSpannable == null || userIndexPairs == null || jsonMoreCommentInfo == null || jsonMoreCommentInfo.getUserList() == null) {
            return;
        }
        for (int i = 0; i < userIndexPairs.size(); i++) {
            IndexPair tmpIndexPair = userIndexPairs.get(i);
            if (tmpIndexPair != null) {
                SpanUtils.highlightFloorCommentNickSpan(mContext, mSpannable, tmpIndexPair.getHighLightStartIndex(), tmpIndexPair.getHighLightEndIndex(), tmpIndexPair.getAccountName(), null);
            }
        }
    }


    /**
     * Colors and makes clickable the range computed by HighLightIndexPair.makeContent; an empty
     * range when no highlight text matched gives a span that covers nothing.
     */
    private void highLightMoreInfo(Spannable mSpannable) {
        if (mSpannable == null) {
            return;
        }
        if (this.highLightWordsIndexPair == null) {
            return;
        }
        int mStartIndex = highLightWordsIndexPair.getHighLightStartIndex();
        int mEndIndex = highLightWordsIndexPair.getHighLightEndIndex();
        mSpannable.setSpan(new ForegroundColorSpan(SpanUtils.highLightTextColor), mStartIndex, mEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannable.setSpan(new WeiboClicker() {

            @Override
            public void onClick(View widget) {
                String scheme = jsonMoreCommentInfo.getScheme();

                if (jsonMoreCommentInfo != null && !TextUtils.isEmpty(scheme)) {

                    // When the label is shown on the post detail page, tags the scheme with its
                    // origin unless a root_comment_from parameter is already present.
                    if ((mIsFromDetailWeibo) && (!scheme.contains("root_comment_from"))) {
                        scheme += "&root_comment_from=detail_weibo";
                    }
                    Uri uri = Uri.parse(scheme);
                    // A scheme with host detailbulletincomment and is_part_show=1 opens the
                    // sub-comment fragment directly. Any other scheme goes to SchemeUtils, which
                    // requires mContext to be a WeiboContext, otherwise the cast throws.
                    if ("1".equals(uri.getQueryParameter("is_part_show")) && "detailbulletincomment".equals(uri.getHost())) {
                        FragmentSubCommentUtils.INSTANCE.startSubCommentFragmentByScheme(scheme);
                    } else {
                        SchemeUtils.openScheme((WeiboContext) mContext, scheme);
                    }
                }
            }
        }, mStartIndex, mEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Piece for the more-info text. Its shown text is the full text, two spaces, then one space
     * that reserves room for the arrow, and the colored range is measured from the last occurrence
     * of the highlight text.
     */
    private static class HighLightIndexPair extends IndexPair {
        private String highLightText;
        private Drawable rightFlagDrawable;
        /**
         * Offset of the arrow's placeholder space within this pair's own text, or -1 when there is
         * no arrow.
         */
        private int placeHolderIndex;
        private static final String PLACE_HOLDER = " ";
        private static final String HIGHTLIGHT_TEXT_SPLIT = "  ";

        private int getHightLightTextSplitLength() {
            return HIGHTLIGHT_TEXT_SPLIT.length();
        }

        private int getPlaceHolderLength() {
            return PLACE_HOLDER.length();
        }

        protected HighLightIndexPair(String content, String hightLightText, int startIndex, boolean hasSplitSymbol, Drawable rightFlagDrawable) {
            super(content, null, startIndex, hasSplitSymbol);
            this.highLightText = hightLightText;
            this.rightFlagDrawable = rightFlagDrawable;
        }

        /**
         * Uses the bounds set in init; the intrinsic width is only used when getBounds returns
         * null.
         */
        public int getRightFlagWidth() {
            if (this.rightFlagDrawable == null) {
                return 0;
            }
            Rect b = rightFlagDrawable.getBounds();
            return b == null ? rightFlagDrawable.getIntrinsicWidth() : b.width();
        }

        @Override
        public int initWidth(float[] widths) {
            if (widths != null) {
                int width = 0;
                for (int i = getStartIndex(); i < getEndIndex() && i < widths.length; i++) {
                    //右边箭头占位
                    if (getStartIndex() + placeHolderIndex == i) {
                        width += getRightFlagWidth();
                    }
                    //跳过占位符
                    else if ((placeHolderIndex >= i || i >= placeHolderIndex + getPlaceHolderLength())) {
                        width += widths[i];
                    }
                }
                this.setWidth(width);
            }
            return this.getWidth();
        }

        /**
         * Example: content "View 5 replies" (14 chars) with highlight "5 replies" becomes 17 chars
         * with placeHolderIndex 16, highlight start at start+5 and highlight end at start+17.
         */
        @Override
        public String makeContent() {
            StringBuilder mStringBuilder = new StringBuilder(getContentOriginal());
            //右占位符 要大于0
            if (getRightFlagWidth() > 0) {
                if (mStringBuilder.length() > 0) {
                    mStringBuilder.append(HIGHTLIGHT_TEXT_SPLIT);
                }
                //留给箭头占位
                mStringBuilder.append(PLACE_HOLDER);
                placeHolderIndex = mStringBuilder.length() - getPlaceHolderLength();
            } else {
                placeHolderIndex = -1;
            }
            if (!TextUtils.isEmpty(highLightText)) {
                // If the highlight text is not found, the range is empty at the pair's start, so
                // nothing is colored or clickable.
                if (mStringBuilder.lastIndexOf(highLightText) >= 0) {
                    setHighLightStartIndex(getStartIndex() + mStringBuilder.lastIndexOf(highLightText));
                    setHighLightEndIndex(getStartIndex() + mStringBuilder.length());
                } else {
                    setHighLightStartIndex(getStartIndex());
                    setHighLightEndIndex(getStartIndex());
                }
            } else {
                setHighLightStartIndex(getStartIndex());
                setHighLightEndIndex(getStartIndex());
            }
            if (isHasSplitSymbol()) {
                mStringBuilder.append(SPLIT_SYMBOL);
            }
            setEndIndex(getStartIndex() + mStringBuilder.length());
            setContentShow(mStringBuilder.toString());
            return this.getContentShow();
        }
    }


    /**
     * Piece for one nickname; accountName holds the screen name passed to the click span, even
     * when a remark is shown instead.
     */
    private static class IndexPair extends BaseIndexPair {
        private final String accountName;

        protected IndexPair(String content, String accountName, int startIndex, boolean hasSplitSymbol) {
            super(content, startIndex, hasSplitSymbol);
            this.accountName = accountName;
        }

        @Override
        public String makeContent() {
            StringBuilder mStringBuilder = new StringBuilder(getContentOriginal());
            setHighLightStartIndex(getStartIndex());
            // The highlight covers only the name, so the comma added next stays uncolored and
            // cannot be clicked.
            setHighLightEndIndex(getStartIndex() + mStringBuilder.length());
            if (isHasSplitSymbol()) {
                mStringBuilder.append(SPLIT_SYMBOL);
            }
            // The end offset includes the comma, because the next pair starts after it.
            setEndIndex(getStartIndex() + mStringBuilder.length());
            setContentShow(mStringBuilder.toString());
            return this.getContentShow();
        }

        public String getAccountName() {
            return accountName;
        }
    }

    /**
     * Shared offset bookkeeping: contentOriginal is the text before separators, contentShow is
     * what gets concatenated, and the offsets and width stay valid only after makeContent and
     * initWidth have been called again.
     */
    private abstract static class BaseIndexPair {
        private String contentOriginal;
        private String contentShow;
        private int startIndex;
        private int endIndex;
        private boolean hasSplitSymbol;
        private int width;
        private int highLightStartIndex;
        private int highLightEndIndex;

        public int getHighLightEndIndex() {
            return highLightEndIndex;
        }

        public int getHighLightStartIndex() {
            return highLightStartIndex;
        }


        protected static final String SPLIT_SYMBOL = ",";

        public int getSplitSymbolLength() {
            return SPLIT_SYMBOL.length();
        }

        protected BaseIndexPair(String content, int startIndex, boolean hasSplitSymbol) {
            this.contentOriginal = content;
            this.startIndex = startIndex;
            this.hasSplitSymbol = hasSplitSymbol;
        }

        public String getContentOriginal() {
            return contentOriginal;
        }

        public void setContentOriginal(String contentOriginal) {
            this.contentOriginal = contentOriginal;
        }

        public String getContentShow() {
            return contentShow;
        }

        public void setContentShow(String contentShow) {
            this.contentShow = contentShow;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        //累加startIndex-endIndex之间各字符的宽度
        public int initWidth(float[] widths) {
            if (widths != null) {
                int width = 0;
                for (int i = getStartIndex(); i < getEndIndex() && i < widths.length; i++) {
                    width += widths[i];
                }
                this.setWidth(width);
            }
            return this.getWidth();
        }

        public boolean isHasSplitSymbol() {
            return hasSplitSymbol;
        }

        protected void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        protected void setHighLightEndIndex(int highLightEndIndex) {
            this.highLightEndIndex = highLightEndIndex;
        }

        public void setHighLightStartIndex(int highLightStartIndex) {
            this.highLightStartIndex = highLightStartIndex;
        }

        public void setHasSplitSymbol(boolean hasSplitSymbol) {
            this.hasSplitSymbol = hasSplitSymbol;
        }

        public abstract String makeContent();
    }

    /**
     * Clears the cache so the next getText rebuilds from the new info, even if the width and text
     * match.
     */
    public void updateMoreCommentInfo(JsonMoreCommentInfo jsonMoreCommentInfo) {
        this.setJsonMoreCommentInfo(jsonMoreCommentInfo);
        lastTextSpannable = null;
    }

    /**
     * Unlike updateMoreCommentInfo, leaves the cached spannable in place, so getText still returns
     * it for the same text and width.
     */
    public void setJsonMoreCommentInfo(JsonMoreCommentInfo jsonMoreCommentInfo) {
        this.jsonMoreCommentInfo = jsonMoreCommentInfo;
    }
}
