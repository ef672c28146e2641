/*
 * Folds hot-comment text inside the max-line text view it extends. During measuring,
 * maxlinedTextView counts the laid-out lines. When they exceed the show limit and a read-more span
 * is still pending, it cuts the text at the last allowed line, appends "... " plus that span and
 * sets the result back. When the text fits, it instead marks the view for height capping and
 * stores a desired height that the base onMeasure applies. A setReadMore overload must run first,
 * since it supplies the span and the width the cut relies on; the height calculation here clears
 * useLastMeasure, so the base onMeasure keeps re-measuring rather than reusing the last size.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.utils.MBlogHelper;

public class HotCommontMaxLineTextView extends MBlogMaxlineTextView {
    /**
     * Public, mutable defaults of 2; setCutType overwrites them, and setMaxShowLines falls back to
     * them for non-positive arguments.
     */
    public int MAX_CUT_LINES = 2;
    public int MAX_UNFOLD_CUT_LINES = 2;
    public int MAX_SHOW_LINES = 2;
    /**
     * These start from the defaults as they stand at construction; a later setCutType call does
     * not change them until setMaxShowLines runs.
     */
    private int maxCutLines = MAX_CUT_LINES;
    private int maxShowLines = MAX_SHOW_LINES;
    /**
     * Line count seen by the last maxlinedTextView call.
     */
    private int contentLineCount = 0;
    /**
     * 折叠状态
     */

    public enum STATE {
        FOLD, //折叠
        UNFOLD, //展开
        SHOWALL //展开全文
    }

    private STATE currentState = STATE.FOLD;

    public HotCommontMaxLineTextView(Context context) {
        super(context);
        init();
    }

    public HotCommontMaxLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotCommontMaxLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the base init and repeats its setup; because getConfigString is overridden,
     * mShowMore holds the show-all string.
     */
    private void init() {
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
        useLastMeasure = false;
        ssb = new SpannableStringBuilder();
        mShowMore = getConfigString();
    }

    /*
     * 设置能够显示的最大行数
     */
    public void setCutType(int[] maxLines) {
        // Needs at least three entries in the order cut, show, unfold; a null or shorter array
        // leaves all three fields as they were.
        if (maxLines == null || maxLines.length < 3) {
            return;
        } else {
            MAX_CUT_LINES = maxLines[0];
            MAX_SHOW_LINES = maxLines[1];
            MAX_UNFOLD_CUT_LINES = maxLines[2];

        }

    }

    /**
     * The state argument does not affect the result; every state gets the same read-more color
     * resource.
     */
    public int getConfigColor(STATE state) {
        return getResources().getColor(R.color.blackstream_readmore);
    }

    @Override
    public void setMaxShowLines(int maxCutLines, int maxShowLines) {

        // A non-positive value falls back to the current public default, e.g. (0, 3) gives 2 and 3
        // while the fields hold their defaults.
        this.maxCutLines = maxCutLines > 0 ? maxCutLines : MAX_CUT_LINES;
        this.maxShowLines = maxShowLines > 0 ? maxShowLines : MAX_SHOW_LINES;
    }

    @Override
    protected void appendReadMore(SpannableStringBuilder ssb) {
        try {
            // Appends only when readMore has text, but the finally block still marks it appended,
            // so needAppendReadMore stays false until setReadMore resets the flag.
            if (!TextUtils.isEmpty(readMore)) {
                ssb.append(ELLIPSIS_BLANK_SYMBOL)
                        .append(readMore);
            }
        } catch (NullPointerException e1) {
            try {
                if (!TextUtils.isEmpty(readMore)) {
                    ssb.append(ELLIPSIS_BLANK_SYMBOL)
                            .append(readMore);
                }
            } catch (NullPointerException e2) {
            }
        } finally {
            readMoreAppanded = true;
        }
    }

    protected Object getConfigSpan() {
        return new ForegroundColorSpan(getConfigColor());
    }

    protected String getConfigString() {
        return getResources().getString(R.string.showall);
    }

    protected SpannableStringBuilder createBuilder(int start,
                                                   int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append(mText.subSequence(start, end));
        // A trailing newline removes the last four characters, not just one: a 10-character copy
        // ending in a newline keeps 6, while a copy of four characters or fewer is kept whole,
        // newline included.
        if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
            int cutLength = ssb.length() - 4;
            cutLength = cutLength > 0 ? cutLength : ssb.length();
            ssb = new SpannableStringBuilder()
                    .append(ssb.subSequence(0, cutLength));
        }
        return ssb;
    }

    @Override
    protected boolean cutClickableSpan(int cutLineNum) {
        // Needs at least two lines and a read-more span; otherwise it returns false and the caller
        // falls back to the full text.
        if (cutLineNum - 2 >= 0 && readMore != null) {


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

            // Index of the last line to keep; its width plus readMoreWidth, minus the content
            // width, gives how far the span would overflow.
            int line = cutLineNum - 1;
            end = layout.getLineEnd(line);
            start = layout.getLineStart(line);
            availWidth = this.getMeasuredWidth() - this.getPaddingLeft()
                    - this.getPaddingRight();
            text = mText;
            paint = layout.getPaint();
            if (paint != null && text != null && start >= 0 && end >= start
                    && end <= text.length()) {
                suffix = paint.measureText(text, start, end);
            } else {
                suffix = layout.getLineWidth(line);
            }
            suffix += readMoreWidth;

            suffix -= availWidth;

            int findTimes = 0;
            // Each pass subtracts one character's width but moves end back by two, for at most
            // five passes; e.g. 30 px of overflow with 14 px characters ends after three passes,
            // six characters earlier.
            while (suffix > 0 && findTimes < 5
                    && getPaint() != null && end - 2 >= 0) {
                suffix -= getPaint().measureText(mText, end - 1, end);
                end -= 2;
                findTimes++;
            }

            // Keeps end below the text length, so the copy always drops at least the final
            // character.
            if (end >= mText.length())
                end = mText.length() - 1;
            ssb = new SpannableStringBuilder()
                    .append(mText.subSequence(0, end));
            ClickableSpan[] cos = ssb
                    .getSpans(end, end, ClickableSpan.class);

            // A clickable span touching the cut point is removed whole when it starts more than
            // two characters into the last kept line; otherwise the prefix up to end stays as
            // copied, without the newline trimming of createBuilder.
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

    @Override
    protected int getDesiredHeight(Layout layout, int maxline) {
        // Height is the compound padding plus the top of line maxline when there are more lines,
        // otherwise the bottom of the last line; e.g. 5 lines of 20 px, maxline 2 and 10 px
        // padding give 50.
        if (layout == null) {
            return 0;
        }

        int lineCount = layout.getLineCount();

        int padding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        int desired = padding + layout.getLineTop(lineCount);
        if (lineCount > maxline) {
            desired = padding + layout.getLineTop(maxline);
        }

        desired = Math.max(desired, getSuggestedMinimumHeight());
        // Clearing the flag keeps the base onMeasure from reusing the cached size on the next
        // pass.
        useLastMeasure = false;
        return desired;

    }

    @Override
    public void maxlinedTextView() {
        maxlinedTextView(maxCutLines, maxShowLines);
    }

    @Override
    public void maxlinedTextView(int maxCutLines, int maxShowLines) {
        // Prefers the current layout's line count and falls back to getLineCount when there is no
        // layout yet.
        contentLineCount = getLayout() == null ? getLineCount() : getLayout().getLineCount();
        //超过最大行数
        if (contentLineCount > maxShowLines) {
            // Overflowing text is rewritten only once per read-more span; without a pending span
            // the view is left unfolded and its height uncapped.
            if (needAppendReadMore()) {
                if (!cutClickableSpan(maxShowLines)) {
                    // When no cut can be made, the whole text gets the suffix.
                    ssb = new SpannableStringBuilder(mText);
                }
                appendReadMore(ssb);
                // The base setText replaces ssb with an empty builder after taking this one as the
                // new text.
                setText(ssb, BufferType.SPANNABLE);
            } else {
                needMaxlined = false;
            }
        } else {
            //这里必须设置一下，然后才能获取getDesiredHeight(getLayout())
            //否则useLastMeasure不能正确赋值

            maxCutLines = maxCutLines > maxShowLines ? maxShowLines
                    : maxCutLines;
            needMaxlined = true;
            // Sets the raw text only when nothing has been built and the view has no text; a
            // non-empty ssb from an earlier cut is applied instead.
            if (ssb.length() == 0 && getText() == null) {
                setText(mText, BufferType.SPANNABLE);
            } else if (ssb.length() > 0) {
                setText(ssb, BufferType.SPANNABLE);
            }

            // Computed from the layout after setText, capped at the cut line count clamped to the
            // show limit.
            mDesiredHeight = getDesiredHeight(getLayout(), maxCutLines);
        }
    }

    public void setReadMore(MblogContentHolder.MblogItemDelegate delegate) {
        // Builds the span from the show-all string and the no-argument getConfigColor of the base
        // class, not the per-state color.
        this.readMore = MBlogHelper.createReadMoreSpan(
                getContext(), getConfigString(), getConfigColor(), false, delegate);

        readMoreAppanded = false;
        // readMoreWidth is measured only while it is non-positive, so a later, wider span keeps
        // the first width; the measured string includes the trailing "... ".
        if (readMoreWidth <= 0 && getPaint() != null &&
                !TextUtils.isEmpty(readMore)) {
            readMoreWidth = getPaint().measureText(readMore + ELLIPSIS_BLANK_SYMBOL);
        }
    }

    public void setReadMore(Spannable readMore) {
        this.readMore = readMore;
        readMoreAppanded = false;
        if (readMoreWidth <= 0 && getPaint() != null &&
                !TextUtils.isEmpty(readMore)) {
            readMoreWidth = getPaint().measureText(this.readMore + ELLIPSIS_BLANK_SYMBOL);
        }
    }
}
