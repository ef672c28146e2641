/*
 * Text view that limits how many lines a post shows, in one of two modes chosen by setTrendChild.
 * In trend mode, onMeasure measures normally and then, once per setText, shortens the stored text
 * character by character until "..." plus the colored mShowMore label fits within getConfigMaxLine
 * lines. Otherwise onMeasure runs maxlinedTextView, which folds text longer than the cut limit to
 * that many lines, appends the read-more span and records a capped height that onMeasure then
 * applies. getDesiredHeight sets useLastMeasure, so later measures reuse the previous size until
 * update clears the cache.
 */
package com.sina.wbsupergroup.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.view.MBlogTextView;

public class MBlogMaxlineTextView extends MBlogTextView {

    public static final String TAG = "MBlogMaxlineTextView";
    private static final int MAX_TREND_LINE = 2;
    /**
     * Defaults used when setMaxShowLines gets non-positive values; with them, text of 9 or 10
     * lines is not folded, while 11 or more lines are folded to 8.
     */
    private static final int MAX_CUT_LINES = 10;    // 折叠状态的最大行数
    private static final int MAX_SHOW_LINES = 8;     // 展开状态后的最大行数，可以和折叠的行数区分
    private int maxCutLines = MAX_CUT_LINES;
    private int maxShowLines = MAX_SHOW_LINES;

    /**
     * Placed before readMore in normal mode; ELLIPSIS_SYMBOL, without the space, precedes
     * mShowMore in trend mode.
     */
    protected static final String ELLIPSIS_BLANK_SYMBOL = "... ";
    protected static final String ELLIPSIS_SYMBOL = "...";
    /**
     * Working builder for the shortened text; the setText override replaces it with an empty one
     * on every call.
     */
    protected SpannableStringBuilder ssb;
    protected boolean needMaxlined;
    // 是否启用最大行数限制，默认true
    protected boolean isEnableMaxLineLimited = true;
    protected boolean isLongText;  //==false 表示不是长文，就不显示"展开全文"之类的

    /*是否使用上次onMeasure得到的值，让调用者自行决定值是否可用*/
    protected boolean useLastMeasure;
    /*计算得到的期望高度*/
    protected int mDesiredHeight;
    /**
     * Raw text, stored by setText in trend mode only, from which onTrendMeasure rebuilds the
     * ellipsized text.
     */
    protected CharSequence mText;
    protected boolean disableCacheHeight;

    private MblogContentHolder.ResizeCallback mResizeCallback;
    protected String mShowMore;
    protected Spannable readMore;
    protected boolean readMoreAppanded;
    /**
     * Width of readMore plus "... ", measured once by setReadMore and used by cutClickableSpan to
     * reserve room on the last kept line.
     */
    protected float readMoreWidth;
    private Runnable afterMeasureCallback;
    /**
     * Set once trend ellipsizing has run, so later measures skip it until setText clears it.
     */
    protected boolean hasEllipsize;

    private boolean isTrendChild;
    private int mTextMaxLines;
    private int mTextMinHeight;

    public MBlogMaxlineTextView(Context context) {
        super(context);
        init();
    }

    public MBlogMaxlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MBlogMaxlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
        useLastMeasure = false;
        ssb = new SpannableStringBuilder();
        mShowMore = getConfigString();
    }

    protected Object getConfigSpan() {
        return new ForegroundColorSpan(getConfigColor());
    }

    protected String getConfigString() {
        return getResources().getString(R.string.trend_show_more);
    }

    protected int getConfigMaxLine() {
        return MAX_TREND_LINE;
    }

    protected int getConfigColor() {
        return Theme.getInstance(getContext()).getColorFromIdentifier(R.color.common_link_blue);
    }

    /**
     * Resets readMoreAppanded so the next fold can append the new span; the width is measured only
     * while readMoreWidth is non-positive, so a later span keeps the first width.
     */
    public void setReadMore(Spannable readMore) {
        this.readMore = readMore;
        readMoreAppanded = false;
        if (readMoreWidth <= 0 && getPaint() != null) {
            readMoreWidth = getPaint().measureText(this.readMore + ELLIPSIS_BLANK_SYMBOL);
        }
    }

    public void enableMaxLineLimit(boolean isEnableMaxLineLimited) {
        this.isEnableMaxLineLimited = isEnableMaxLineLimited;
        // Requests a layout so the new setting takes effect on the next onMeasure.
        requestLayout();
    }

    protected void appendReadMore(SpannableStringBuilder ssb) {
        try {
            ssb.append(ELLIPSIS_BLANK_SYMBOL)
                    .append(readMore);
        } catch (NullPointerException e1) {
            try {
                ssb.append(ELLIPSIS_BLANK_SYMBOL)
                        .append(readMore);
            } catch (NullPointerException e2) {
                //do nothing
            }
        } finally {
            // Marked appended even when both attempts fail, so needAppendReadMore stops further
            // appends.
            readMoreAppanded = true;
        }
    }

    protected boolean needAppendReadMore() {
        // Read-more is appended only for long text, once per span, and only when a span exists.
        return isLongText && !readMoreAppanded && readMore != null;
    }

    /**
     * @return 判断，是否在需要的行数之内
     */
    @SuppressLint("WrongCall")
    private boolean ellipsize(CharSequence text, int position,
                              int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds the candidate from scratch on each call: the first position characters, "...",
        // then mShowMore with the config color span over exactly its characters.
        ssb = new SpannableStringBuilder();
        ssb.append(text.subSequence(0, position));
        ssb.append(ELLIPSIS_SYMBOL).append(mShowMore);
        ssb.setSpan(getConfigSpan(), ssb.length() - mShowMore.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // super.setText bypasses the override, so mText and hasEllipsize keep their values while
        // candidates are tried.
        super.setText(ssb, BufferType.SPANNABLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The line count of the candidate's fresh layout decides whether this position is short
        // enough.
        return getLayout().getLineCount() <= getConfigMaxLine();
    }

    @Deprecated
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        ssb = new SpannableStringBuilder();
        // In trend mode, a maxLines equal to the config limit is lifted, hasEllipsize is cleared
        // and the new text is kept in mText, so the next measure ellipsizes it again.
        if (isTrendChild) {
            if (getTextMaxLines() == getConfigMaxLine()) {
                setMaxLines(Integer.MAX_VALUE);
            }
            hasEllipsize = false;
            this.mText = text;
        }
        super.setText(text, type);
    }

    public void update(CharSequence charSequence, TextView.BufferType type) {
        // Clears the cached measure and the stored height before the text changes, so the next
        // onMeasure recomputes folding instead of reusing the old size.
        useLastMeasure = false;
        needMaxlined = false;
        mDesiredHeight = 0;
        setText(charSequence, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isTrendChild) {
            onTrendMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Reuses the previous measured size as exact specs and skips line limiting; this happens
        // once getDesiredHeight has set useLastMeasure, while caching is not disabled.
        if (useLastMeasure && !disableCacheHeight) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (isEnableMaxLineLimited) {
                maxlinedTextView();
            }
            // The folded height replaces the measured height only when maxlinedTextView asked for
            // it.
            if (needMaxlined) {
                setMeasuredDimension(getMeasuredWidth(), mDesiredHeight);
            }
        }

        // Runs once after the next measure and is then cleared.
        if (afterMeasureCallback != null) {
            afterMeasureCallback.run();
            afterMeasureCallback = null;
        }
    }

    @SuppressLint("WrongCall")
    private void onTrendMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mText == null || hasEllipsize) {
            return;
        }

        // Set before the search, so later measures of the same text return early.
        hasEllipsize = true;
        int lineCount = getLineCount();
        Layout layout = getLayout();
        int layoutWidth = layout.getWidth();
        TextPaint paint = getPaint();
        if (lineCount > getConfigMaxLine()) {
            // Horizontal room left on the last allowed line after reserving the label and "...";
            // e.g. width 300 with a 60 px label and a 20 px ellipsis gives 220, and max is the
            // character offset at that position on line getConfigMaxLine - 1.
            float offset = layoutWidth - paint.measureText(mShowMore) - paint.measureText(ELLIPSIS_SYMBOL);
            int max = layout.getOffsetForHorizontal(getConfigMaxLine() - 1, offset);
            // Walks back one character at a time from that offset until the candidate fits; each
            // try sets and measures the text again.
            for (int i = max; i >= 0; i--) {
                if (ellipsize(mText, i, widthMeasureSpec, heightMeasureSpec)) {
                    break;
                }
            }
        }
    }

    protected boolean cutClickableSpan(int maxLines) {
        // Needs a line count of at least 2 and a read-more span; returns true once ssb holds the
        // shortened prefix.
        if (maxLines - 2 >= 0 && readMore != null) {
            Layout layout = getLayout();
            if (layout == null) {
                return false;
            }
            int end = 0;
            int start = 0;
            float availWidth = 0;
            float suffix = 0;
            CharSequence text = null;
            Paint paint = null;

            int line = maxLines - 1;
            end = layout.getLineEnd(line);
            start = layout.getLineStart(line);
            availWidth = this.getMeasuredWidth() - this.getPaddingLeft()
                    - this.getPaddingRight();
            text = layout.getText();
            paint = layout.getPaint();
            if (paint != null && text != null && start >= 0 && end >= start
                    && end <= text.length()) {
                suffix = paint.measureText(text, start, end);
            } else {
                suffix = layout.getLineWidth(line);
            }
            // A positive suffix means the last kept line plus readMoreWidth is wider than the
            // content area.
            suffix += readMoreWidth;

            suffix -= availWidth;
            int length = text != null ? text.length() : 0;

            int findTimes = 0;
            // Removes two characters per pass, subtracting their width, for at most 11 passes;
            // e.g. 50 px of overflow with 12 px pairs stops after five passes, ten characters
            // earlier.
            while (suffix > 0 && findTimes < 11 && getPaint() != null && end - 2 >= 0) {
                suffix -= getPaint().measureText(getText(), end - 2, end);
                end -= 2;
                findTimes++;
            }

            ssb = new SpannableStringBuilder()
                    .append(getText().subSequence(0, end));
            ClickableSpan[] cos = ssb
                    .getSpans(end, end, ClickableSpan.class);

            // If a clickable span touches the cut point and starts more than two characters into
            // the last kept line, the text is cut before it so the link is not split; otherwise
            // the prefix up to end is kept as is.
            if (cos != null && cos.length > 0) {
                int cosStart = ssb.getSpanStart(cos[0]);
                if (cosStart > start + 2) {
                    ssb = createBuilder(0, cosStart);

                }
            } else {
                ssb = createBuilder(0, end);
            }

            return true;
        }
        return false;
    }

    protected SpannableStringBuilder createBuilder(int start, int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append(getText().subSequence(start, end));
        // Drops one trailing newline, so text appended afterwards continues the last line instead
        // of starting a new one.
        if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
            ssb = new SpannableStringBuilder().append(ssb.subSequence(0, ssb.length() - 1));
        }
        return ssb;
    }


    protected int getDesiredHeight(Layout layout, int maxline) {
        if (layout == null) {
            return 0;
        }

        int lineCount = layout.getLineCount();

        int padding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        // getLineTop(lineCount) is the bottom of the last line; with more lines than maxline, the
        // height stops at the top of line maxline.
        int desired = padding + layout.getLineTop(lineCount);
        if (lineCount > maxline) {
            desired = padding + layout.getLineTop(maxline);
        }
        desired = Math.max(desired, getSuggestedMinimumHeight());

        // Marks the result reusable, so the next onMeasure keeps this size until update or
        // setUseLastMeasure clears the flag.
        useLastMeasure = true;
        return desired;

    }

    public void maxlinedTextView() {
        maxlinedTextView(maxCutLines, maxShowLines);
    }

    public void maxlinedTextView(int maxCutLines, int maxShowLines) {
        final TextView textView = this;
        int lineCount = textView.getLineCount();

        // No folding happens when the text is within the cut limit, either limit is below 2, or
        // the line count equals the show limit; such text only gets a pending read-more appended
        // at its own last line.
        if (lineCount <= maxCutLines || maxCutLines < 2
                || maxShowLines < 2 || lineCount == maxShowLines) {
            if (needAppendReadMore()) {
                // Cutting at the last line frees room for the read-more span; without a layout or
                // a span, the full text is used.
                if (!cutClickableSpan(lineCount)) {
                    ssb = new SpannableStringBuilder(getText());
                }
                appendReadMore(ssb);
                setText(ssb, BufferType.SPANNABLE);
            } else {
                needMaxlined = false;
            }
        } else {
            // The folded line count is the smaller of the two limits, e.g. cut 10 and show 8 fold
            // 12 lines to 8.
            maxCutLines = maxCutLines >= maxShowLines ? maxShowLines
                    : maxCutLines;
            needMaxlined = true;
            cutClickableSpan(maxCutLines);
            if (readMore != null) {
                appendReadMore(ssb);
            }
            setText(ssb, BufferType.SPANNABLE);
            // Height of the folded text, which onMeasure applies because needMaxlined is now true.
            mDesiredHeight = getDesiredHeight(getLayout(), maxCutLines);
        }
    }

    public boolean needMaxlined() {
        return needMaxlined;
    }

    public void setMaxShowLines(int maxCutLines, int maxShowLines) {

        // Non-positive values fall back to 10 and 8.
        this.maxCutLines = maxCutLines > 0 ? maxCutLines : MAX_CUT_LINES;
        this.maxShowLines = maxShowLines > 0 ? maxShowLines : MAX_SHOW_LINES;
    }

    public void resize() {
        // Does nothing without a callback.
        if (mResizeCallback != null) {
            mResizeCallback.resize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Deprecated
    public void setUseLastMeasure(boolean useLastMeasure) {
        this.useLastMeasure = useLastMeasure;
    }

    public void setDisableCacheHeight(boolean disableCacheHeight) {
        this.disableCacheHeight = disableCacheHeight;
    }

    public void setIsLongText(boolean isLongText) {
        this.isLongText = isLongText;
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Recorded so setText can tell whether the trend limit is in force.
        mTextMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void setAfterMeasureCallback(Runnable afterMeasureCallback) {
        this.afterMeasureCallback = afterMeasureCallback;
    }

    /**
     * Chooses trend ellipsizing in onMeasure instead of read-more folding.
     */
    public void setTrendChild(boolean trendChild) {
        isTrendChild = trendChild;
    }

    public int getTextMaxLines() {
        return mTextMaxLines;
    }

    public int getTextMinHeight() {
        return mTextMinHeight;
    }

    @Override
    public void setMinHeight(int minHeight) {
        mTextMinHeight = minHeight;
        super.setMinHeight(minHeight);
    }

    public void setResizeCallback(MblogContentHolder.ResizeCallback resizeCallback) {
        mResizeCallback = resizeCallback;
    }
}
