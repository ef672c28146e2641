/*
 * Shows feed post text cut to a limited number of lines, ending in an ellipsis plus a read-more
 * span or, in trend mode, a colored "show more" string. All the work happens during measuring:
 * onMeasure either runs trend truncation, reuses the last size, or sizes from the preset layout
 * and then calls maxLineView. maxLineView decides whether to cut, rebuilds the text in the shared
 * ssb builder or swaps in a layout from MBlogHelper, and records needMaxLined and mDesiredHeight.
 * onMeasure then applies mDesiredHeight as the measured height. updateLayout clears this state
 * before new content is installed, and readMoreWidth is measured only on the first setReadMore
 * that has a paint.
 */
package com.sina.wbsupergroup.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.utils.MBlogHelper;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.ReflectUtils;
import com.sina.wbsupergroup.sdk.view.LayoutTextView;
import com.sina.wbsupergroup.sdk.view.text.UpdateableStaticLayout;

/**
 * 微博内容的View.
 * 超过截短行数时截短显示，如果设置了readMore，会在最后一行加入“... 全文”
 */
public class MaxLinedLayoutTextView extends LayoutTextView {

    private static final String ELLIPSIS_SYMBOL = "...";
    /**
     * The trailing-space form is what appendReadMore inserts and what setReadMore measures, so the
     * stored width includes it.
     */
    private static final String ELLIPSIS_BLANK_SYMBOL = ELLIPSIS_SYMBOL + ' ';

    private static final int MAX_CUT_LINES = 10;
    private static final int MAX_SHOW_LINES = 8;
    /**
     * In the non-helper path, truncation needs both the cut and the show limits to be at least
     * this value.
     */
    private static final int MAX_TREND_LINE = 2;

    private Spannable readMore;
    // 是否添加了全文标签
    private boolean readMoreAppanded;
    // 记录全文标签的宽度
    private float readMoreWidth;
    // 记录已截短了的标签（包括省略号和readMore）
    private SpannableStringBuilder ssb;

    /**
     * setMaxShowLines puts these defaults back whenever it is given a non-positive value.
     */
    private int maxCutLines = MAX_CUT_LINES;
    private int maxShowLines = MAX_SHOW_LINES;

    /**
     * When true, onMeasure takes the trend path only, skipping the cached size and maxLineView.
     */
    private boolean isTrendChild;
    private String mShowMore;
    private boolean isLongText;
    private MblogContentHolder.ResizeCallback mResizeCallback;

    // 是否截短了行数
    private boolean needMaxLined;
    // 截短后需要的高度
    private int mDesiredHeight;

    public MaxLinedLayoutTextView(Context context) {
        this(context, null, 0);
    }

    public MaxLinedLayoutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLinedLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        useLastMeasure = false;
        ssb = new SpannableStringBuilder();
        // Read once here, so it is not updated by any later change to the resources or an
        // override.
        mShowMore = getConfigString();
    }

    /**
     * @param cutLines 截断行数。总行数超过cutLines时截短显示
     * @param showLines 显示行数。截短后显示cutLines与showLines中较小的行数
     */
    private void maxLineView(int cutLines, int showLines) {
        // A layout that has already handled long text is left as it is, and needMaxLined keeps its
        // earlier value.
        if (mLayout instanceof UpdateableStaticLayout) {
            if (((UpdateableStaticLayout) mLayout).hadProcessLongText()) {
                return;
            }
        }
        if (MBlogHelper.isReadMoreOptEnable()) {
            // The helper returns the same layout instance when no cut is needed, and the reference
            // comparison below relies on that.
            Layout maxLayout = MBlogHelper.maxLineView(mLayout, cutLines, showLines, isLongText, readMore, readMoreWidth);
            // 由MBlogHelper生成截短后的layout
            if (mLayout != maxLayout) {
                // 先记录截短状态和高度
                needMaxLined = true;
                mDesiredHeight = caculateHeight(maxLayout);
                // 再设置layout
                setLayout(maxLayout);
            } else {
                needMaxLined = false;
            }
        } else {
            int lineCount = getLineCount();
            // 总行数超过截短行数
            if (lineCount > cutLines && cutLines >= MAX_TREND_LINE && showLines >= MAX_TREND_LINE
                    // 总行数正好等于显示行数时不再截短
                    && lineCount != showLines) {
                // Clamp: with cutLines 6 and showLines 8, only 6 lines are shown.
                if (showLines > cutLines) {
                    showLines = cutLines;
                }
                needMaxLined = true;
                cutClickableSpan(showLines);
                if (readMore != null) {
                    appendReadMore(ssb);
                }
                setText(ssb);
                // 截短文本到showLines行，需要计算对应的高度
                mDesiredHeight = getDesiredHeight(getLayout(), showLines);
            } else {
                // 总行数未超过截短行数，或等于显示行数
                if (needAppendReadMore()) {
                    // cutClickableSpan fails when lineCount is below 2 or there is no layout, so
                    // the whole current text is copied before read-more is appended.
                    if (!cutClickableSpan(lineCount)) {
                        ssb = new SpannableStringBuilder(getText());
                    }
                    appendReadMore(ssb);
                    setText(ssb);
                } else {
                    needMaxLined = false;
                }
            }
        }
    }

    protected int getConfigMaxLine() {
        return MAX_TREND_LINE;
    }

    private void appendReadMore(SpannableStringBuilder ssb) {
        try {
            // Appends "... " followed by the read-more span to the given builder.
            ssb.append(ELLIPSIS_BLANK_SYMBOL).append(readMore);
        } catch (NullPointerException e) {
            // 追加时出现空指针，先通过反射调用父类的 getSelectionController() 再重试
            ReflectUtils.invokeSuperVoidMethod(this, "getSelectionController");
            try {
                ssb.append(ELLIPSIS_BLANK_SYMBOL).append(readMore);
            } catch (NullPointerException e1) {
                // do nothing
            }
        } finally {
            // Set even if both attempts failed, so needAppendReadMore will not try again for the
            // same readMore.
            readMoreAppanded = true;
        }
    }

    /**
     * Height of the first maxLines lines plus vertical padding. Example: with padding 10, a 20px
     * line pitch and 12 lines cut to 8, the result is 10 + getLineTop(8) = 170, before the minimum
     * rules are applied.
     */
    private int getDesiredHeight(Layout layout, int maxLines) {
        if (layout == null) {
            return 0;
        }
        int lineCount = layout.getLineCount();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int padding = paddingTop + paddingBottom;

        int desired = padding + layout.getLineTop(lineCount);
        if (lineCount > maxLines) {
            desired = padding + layout.getLineTop(maxLines);
        }
        // In mode 1, mMinimum counts lines and missing lines are added at getLineHeight each;
        // otherwise it is a pixel floor.
        if (mMinMode == 1) {
            if (lineCount < mMinimum) {
                desired += getLineHeight() * (mMinimum - lineCount);
            }
        } else {
            desired = Math.max(desired, mMinimum);
        }
        desired = Math.max(desired, getSuggestedMinimumHeight());
        // Marks the size as final, so the next onMeasure reuses it instead of cutting again.
        useLastMeasure = true;
        return desired;
    }

    private int caculateHeight(Layout layout) {
        if (layout == null) {
            return 0;
        }
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int padding = paddingTop + paddingBottom;

        // Uses the full layout height because the helper has already cut the layout to the lines
        // to be shown.
        int desired = padding + layout.getHeight();
        if (mMinMode == 1) {
            if (layout.getLineCount() < mMinimum) {
                desired += getLineHeight() * (mMinimum - layout.getLineCount());
            }
        } else {
            desired = Math.max(desired, mMinimum);
        }
        desired = Math.max(desired, getSuggestedMinimumHeight());
        useLastMeasure = true;
        return desired;
    }

    /**
     * 截掉后面多余的内容，并追加省略号和显示更多文案
     * @param builder 初始文本
     * @param index 截取的结束位置
     * @return 截短后的行数不超过显示行数时返回true
     */
    @SuppressLint("WrongCall")
    private boolean ellipsize(CharSequence builder, int index, int widthMeasureSpec, int heightMeasureSpec) {
        // Each trial builds a fresh builder: text up to index, then "...", then mShowMore.
        ssb = new SpannableStringBuilder();
        ssb.append(builder.subSequence(0, index));
        ssb.append(ELLIPSIS_SYMBOL);
        ssb.append(mShowMore);
        // Example: with index 50 and a show-more text of length m, the color span covers 53 to
        // 53+m, so only the show-more text is colored.
        ssb.setSpan(getConfigSpan(),
                ssb.length() - mShowMore.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ssb);
        // Re-measures so that getLayout below reflects the trial text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return getLayout().getLineCount() <= maxShowLines;
    }

    /**
     * trend模式下超过显示行数时，截短并在末尾加入省略号和显示更多文案
     */
    @SuppressLint("WrongCall")
    private void onTrendMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures first so the full text's layout and line count are available.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getText() == null || getLayout() == null) {
            return;
        }
        if (getLayout().getLineCount() <= maxShowLines) {
            return;
        }
        CharSequence builder = getText();
        int lineCount = getLineCount();
        Layout textLayout = getLayout();
        int textViewWidth = textLayout.getWidth();
        float minusWidth;
        TextPaint textPaint = getPaint();
        if (lineCount > maxShowLines) {
            // Width left on the last allowed line after reserving room for the show-more text and
            // the ellipsis.
            minusWidth = textViewWidth
                    - textPaint.measureText(mShowMore)
                    - textPaint.measureText(ELLIPSIS_SYMBOL);
            // Character offset on the last shown line (index maxShowLines - 1) at that horizontal
            // position.
            int endIndex = textLayout.getOffsetForHorizontal(maxShowLines - 1, minusWidth);
            // Steps back one character at a time, re-measuring each time, until the trial fits in
            // maxShowLines lines. If none fits, the index-0 trial remains.
            while (endIndex >= 0 && !ellipsize(builder, endIndex, widthMeasureSpec, heightMeasureSpec)) {
                endIndex--;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isTrendChild) {
            onTrendMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (useLastMeasure && !disableCacheHeight) {
            // These exact specs are used only when there is no preset layout.
            int newWidthMeasureSpec = widthMeasureSpec;
            int newHeightMeasureSpec = heightMeasureSpec;
            int lastWidth = getMeasuredWidth();
            int lastHeight = getMeasuredHeight();
            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(lastWidth, View.MeasureSpec.EXACTLY);
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lastHeight, View.MeasureSpec.EXACTLY);
            if (mLayout != null) {
                // The size comes straight from the preset layout, without padding.
                width = mLayout.getWidth();
                height = mLayout.getHeight();
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
            }
        } else {
            if (mLayout != null) {
                width = mLayout.getWidth();
                height = mLayout.getHeight();
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            // Truncation runs after the base measure, because maxLineView reads the line count and
            // measured width that it produces.
            if (isEnableMaxLineLimited) {
                maxLineView();
            }
            // Replaces the measured height with the cut height while keeping the measured width.
            if (needMaxLined) {
                width = getMeasuredWidth();
                height = mDesiredHeight;
                setMeasuredDimension(width, height);
            }
        }
    }

    private void maxLineView() {
        maxLineView(maxCutLines, maxShowLines);
    }

    public void resize() {
        // Does nothing until a callback has been set.
        if (mResizeCallback != null) {
            mResizeCallback.resize();
        }
    }

    private void reset() {
        useLastMeasure = false;
        needMaxLined = false;
        mDesiredHeight = 0;
        // Clears the old layout so stale lines are not used while the new content is set.
        mLayout = null;
    }

    /**
     * 重置测量状态并设置新的layout
     */
    public void updateLayout(Layout layout) {
        reset();
        setLayout(layout);
    }

    /**
     * 重置测量状态并按文本设置layout
     */
    public void updateLayout(SpannableStringBuilder builder) {
        reset();
        setLayout(builder);
    }

    private boolean cutClickableSpan(int showLines) {
        // The last shown line is index showLines - 1, and at least two lines are needed. No
        // read-more means nothing needs room.
        if (showLines - 2 < 0 || readMore == null) {
            return false;
        }
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int end = layout.getLineEnd(showLines - 1);
        int start = layout.getLineStart(showLines - 1);
        // Content width that the last line plus the read-more text must fit into.
        float availableLayoutWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float lineWidth;
        CharSequence text = layout.getText();
        Paint paint = layout.getPaint();
        // Measures the last line's characters directly when the range is valid, and otherwise
        // falls back to the layout's line width.
        if (paint != null && text != null && start >= 0 && end >= start && end <= text.length()) {
            lineWidth = paint.measureText(text, start, end);
        } else {
            lineWidth = layout.getLineWidth(showLines - 1);
        }
        int limitnum = 10;
        // Overflow in pixels. Example: 280 line width + 60 read-more width - 300 available = 40.
        // If each pair of characters is 30px wide, two steps leave -20 and end moves back 4.
        float hint = lineWidth + readMoreWidth - availableLayoutWidth;

        // 最后一行放不下全文标签时，每次回退两个字符，最多回退10次
        while (hint > 0 && limitnum > 0 && getPaint() != null) {
            limitnum--;
            hint -= getPaint().measureText(getText(), end - 2, end);
            end -= 2;
        }
        ssb = new SpannableStringBuilder().append(getText().subSequence(0, end));
        // If a clickable span covers the cut point and starts more than two characters into the
        // last line, the cut moves to the span start so the link is not split. Otherwise the
        // mid-span cut from above is kept.
        ClickableSpan[] spans = ssb.getSpans(end, end, ClickableSpan.class);
        if (spans != null && spans.length > 0) {
            int spanStart = ssb.getSpanStart(spans[0]);
            if (spanStart > start + 2) {
                ssb = createBuilder(0, spanStart);
            }
        } else {
            // Without a span, the prefix is rebuilt through createBuilder, which also drops a
            // trailing newline.
            ssb = createBuilder(0, end);
        }
        return true;
    }

    private SpannableStringBuilder createBuilder(int start, int end) {
        if (TextUtils.isEmpty(getText())) {
            return new SpannableStringBuilder();
        } else {
            SpannableStringBuilder result = new SpannableStringBuilder().append(getText().subSequence(start, end));
            if (result.length() > 0 &&
                    result.charAt(result.length() - 1) == '\n') {
                // Drops a single trailing newline so the ellipsis that follows stays on the last
                // text line.
                result = new SpannableStringBuilder().append(result.subSequence(0, result.length() - 1));
            }
            return result;
        }
    }

    /** 给trend文本添加文本前景色span */
    protected Object getConfigSpan() {
        return new ForegroundColorSpan(getConfigColor());
    }

    protected int getConfigColor() {
        // Link color taken from the current theme.
        return Theme.getInstance(getContext()).getColorFromIdentifier(R.color.common_link_blue);
    }

    /** trend文本截短后追加的文案 */
    protected String getConfigString() {
        return getResources().getString(R.string.trend_show_more);
    }

    public void setTrendChild(boolean isTrend) {
        isTrendChild = isTrend;
    }

    /**
     * 长文本且尚未添加“全文”时需要追加
     */
    private boolean needAppendReadMore() {
        // Only long text gets read-more when no cut happened, and only once per setReadMore.
        return isLongText && !readMoreAppanded && readMore != null;
    }

    /**
     * Set to true by the two height calculators and by setUseLastMeasure, and cleared by init and
     * reset.
     */
    private boolean useLastMeasure;

    /**
     * When true, onMeasure skips the cached-size branch.
     */
    private boolean disableCacheHeight;

    private boolean isEnableMaxLineLimited = true;

    /** 设置是否沿用上次测量的宽高 */
    public void setUseLastMeasure(boolean value) { useLastMeasure = value; }

    /** 设置是否启用最大行数限制 */
    public void enableMaxLineLimit(boolean value) {
        this.isEnableMaxLineLimited = value;
        // Forces a new measure so the new limit takes effect.
        requestLayout();
    }

    /** onMeasure时是否截短了行数 */
    public boolean needMaxlined() { return needMaxLined; }

    public void setIsLongText(boolean isLongText) {
        this.isLongText = isLongText;
    }

    public void setReadMore(Spannable readMore) {
        this.readMore = readMore;
        readMoreAppanded = false;
        // The width is measured only once. A later readMore with different text keeps the first
        // width.
        if (readMoreWidth <= 0 && getPaint() != null) {
            readMoreWidth = getPaint().measureText(this.readMore + ELLIPSIS_BLANK_SYMBOL);
        }
    }

    /** 设置读全文前需要考虑的截短行数，和限定显示行数*/
    public void setMaxShowLines(int maxCutLines, int maxShowLines) {
        // No ordering between the two limits is enforced here; maxLineView clamps the show count
        // to the cut count.
        this.maxCutLines = maxCutLines <= 0 ? MAX_CUT_LINES : maxCutLines;
        this.maxShowLines =  maxShowLines <= 0 ? MAX_SHOW_LINES : maxShowLines;
    }

    public void setDisableCacheHeight(boolean disableCacheHeight) {
        this.disableCacheHeight = disableCacheHeight;
    }

    public void setResizeCallback(MblogContentHolder.ResizeCallback callback) {
        mResizeCallback = callback;
    }
}
