/*
 * Truncates and expands status text for a video stream. The view cycles through three fold states
 * and appends a clickable colored label after the shown text. maxlinedTextView counts the laid-out
 * lines into contentLineCount, cuts the text into ssb through cutClickableSpan and appends the
 * label. changeTextState and setState then read contentLineCount to choose the line limits and the
 * label. Because of this, those two methods only produce a label after at least one measuring
 * pass. mText holds the full source text, and every cut is taken from it.
 */
package com.sina.wbsupergroup.video.blackstream.view;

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
import com.sina.wbsupergroup.feed.view.MBlogMaxlineTextView;
import com.sina.wbsupergroup.feed.view.MblogContentHolder;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;

public class VideoMaxlineTextView extends MBlogMaxlineTextView {

    public enum STATE {
        FOLD/*折叠状态*/,

        UNFOLD/*展开状态*/,

        SHOWALL/*展开所有文字状态*/;
    }

    /**
     * These public limits can be overwritten by setCutType. setMaxShowLines also falls back to
     * them whenever it is given a value of zero or less.
     */
    public int MAX_CUT_LINES = 2;//默认折叠行数，大于当前上限则出展开按钮
    public int MAX_UNFOLD_CUT_LINES = 10;//展开时默认折叠行数，即再次点击再次折叠的行数上限
    public int MAX_SHOW_LINES = 10;//展开所有内容时的最大行数，大于当前上限则出查看全文按钮

    private int maxCutLines = MAX_CUT_LINES;//实际折叠行数
    private int maxShowLines = MAX_SHOW_LINES;//实际展开文字时的最大行数

    private STATE currentState = STATE.FOLD;

    /**
     * Stays 0 until maxlinedTextView runs, so calling changeTextState earlier yields a null label.
     */
    private int contentLineCount = 0;

    public VideoMaxlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoMaxlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoMaxlineTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Turns off the platform's own line cap and ellipsis, so that all truncation is done here
        // by building ssb.
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
        useLastMeasure = false;
        ssb = new SpannableStringBuilder();
        mShowMore = getConfigString(currentState);
    }

    @Override
    protected Object getConfigSpan() {
        ForegroundColorSpan span = new ForegroundColorSpan(getConfigColor());
        return span;
    }

    public int getConfigColor(STATE state) {
        return getResources().getColor(R.color.blackstream_readmore);
    }

    protected String getConfigString(STATE state) {
        // The leading space separates the label from the text; for example, FOLD gives a space
        // followed by the fold string.
        String readmore = " ";
        switch (state) {
            case FOLD:
                readmore += getResources().getString(R.string.fold);
                break;
            case UNFOLD:
                readmore += getResources().getString(R.string.unfold);
                break;
            case SHOWALL:
                readmore += getResources().getString(R.string.showall);
                break;
        }

        return readmore;
    }

    @Override
    protected void appendReadMore(SpannableStringBuilder ssb) {
        try {
            if (!TextUtils.isEmpty(readMore)) {
                if (currentState == STATE.UNFOLD || currentState == STATE.SHOWALL) {
                    //点击到全文或者点击展开时，从起始处开始，冲掉ellipses宽度
                    ssb.append("... ").append(readMore);
                } else {
                    ssb.append(readMore);
                }
            }
        } catch (NullPointerException e) {
            // 再尝试一次，仍失败则忽略
            try {
                if (!TextUtils.isEmpty(readMore)) {
                    if (currentState == STATE.UNFOLD || currentState == STATE.SHOWALL) {
                        ssb.append("... ").append(readMore);
                    } else {
                        ssb.append(readMore);
                    }
                }
            } catch (NullPointerException e1) {
            }
        } finally {
            // The flag is set whether or not either append attempt succeeded.
            readMoreAppanded = true;
        }
    }

    /**
     * Advances the fold state. FOLD becomes UNFOLD with both limits at MAX_CUT_LINES. UNFOLD
     * becomes FOLD with limits MAX_UNFOLD_CUT_LINES and MAX_SHOW_LINES, or SHOWALL if the text is
     * longer than MAX_SHOW_LINES. SHOWALL returns to UNFOLD. For example, with the defaults
     * 2/10/10 and 12 lines of text, the sequence is FOLD→UNFOLD (2 lines)→SHOWALL (10
     * lines)→UNFOLD.
     */
    public STATE changeTextState(final MblogContentHolder.MblogItemDelegate itemDelegate) {
        setUseLastMeasure(false);
        if (currentState == STATE.FOLD) {
            currentState = STATE.UNFOLD;
            setMaxShowLines(MAX_CUT_LINES, MAX_CUT_LINES);
        } else if (currentState == STATE.UNFOLD) {
            currentState = STATE.FOLD;
            setMaxShowLines(MAX_UNFOLD_CUT_LINES, MAX_SHOW_LINES);

            if (contentLineCount > MAX_SHOW_LINES) {
                currentState = STATE.SHOWALL;
            }
        } else if (currentState == STATE.SHOWALL) {
            currentState = STATE.UNFOLD;
            setMaxShowLines(MAX_CUT_LINES, MAX_CUT_LINES);
        }
        // Text of at most MAX_CUT_LINES lines gets no label; for example, 2 lines with the default
        // limit of 2 gives null.
        Spannable readMore = contentLineCount <= MAX_CUT_LINES ? null :
                MBlogHelper.createReadMoreSpan(getContext(), getConfigString(currentState), getConfigColor(currentState), false, itemDelegate);

        setReadMore(readMore);
        update(mText, BufferType.SPANNABLE);
        requestLayout();
        return currentState;
    }

    /**
     * 覆写父类的方法以适应新的state结构
     */
    @Override
    protected SpannableStringBuilder createBuilder(int start, int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder().append(mText.subSequence(start, end));
        // Drops one trailing newline so the label stays on the last text line. A text that is only
        // a single "\n" is kept as it is, because the ternary then copies the full length.
        if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
            ssb = new SpannableStringBuilder().append(ssb.subSequence(0, ssb.length() - 1 > 0 ? ssb.length() - 1 : ssb.length()));
        }
        return ssb;
    }

    /**
     * 截断点击span以及被点击span添加的文字
     */
    @Override
    protected boolean cutClickableSpan(int maxLine) {
        // Only UNFOLD cuts, and only when a label exists and at least two lines are requested. A
        // false result leaves ssb unchanged.
        if (maxLine - 2 < 0 || readMore == null) {
            return false;
        }
        if (currentState == STATE.UNFOLD) {
            Layout layout = getLayout();
            int end = 0;
            if (layout == null) {
                return false;
            }
            end = layout.getLineEnd(maxLine - 1);
            int lineStart = layout.getLineStart(maxLine - 1);
            float availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            CharSequence truncated = mText;
            Paint paint = layout.getPaint();
            // Overflow is the last visible line's text width plus the label width minus the
            // available width; a positive value means the label does not fit. If the range checks
            // fail, it uses the layout's line width instead.
            float cutTxtWidth = (paint != null && truncated != null && lineStart >= 0 && end >= lineStart && end <= truncated.length() ?
                    paint.measureText(truncated, lineStart, end) : layout.getLineWidth(maxLine - 1))
                    + readMoreWidth - availableWidth;

            // Runs at most 10 times. Each pass subtracts one character's width and moves end back
            // by two. For example, with an overflow of 30 and 12 per character, the passes give
            // 18, 6 and -6, so end moves back by 6.
            int maxFilter = 10, start = 0;
            while (cutTxtWidth > 0 && maxFilter-- > start && getPaint() != null && end - 2 >= 0) {
                cutTxtWidth -= getPaint().measureText(mText, end - 1, end);
                end -= 2;
            }

            end = end > mText.length() ? mText.length() : end;

            ssb = new SpannableStringBuilder().append(mText.subSequence(0, end));
            // These are the clickable spans that cover the cut point. If such a span starts more
            // than 2 characters into the last line, the cut moves to the span's start. Otherwise
            // ssb keeps the raw cut at end, without createBuilder's newline trim.
            ClickableSpan[] needCutSpans = ssb.getSpans(end, end, ClickableSpan.class);

            if (currentState == STATE.UNFOLD && needCutSpans != null && needCutSpans.length > 0) {
                int withoutClickSpanTextStart = ssb.getSpanStart(needCutSpans[0]);
                if (withoutClickSpanTextStart > lineStart + 2) {
                    ssb = createBuilder(0, withoutClickSpanTextStart);
                }
            } else {
                ssb = createBuilder(0, end);
            }
            return true;
        }

        return false;
    }

    @Override
    public void maxlinedTextView() {
        // Uses the limits last set through setMaxShowLines.
        maxlinedTextView(maxCutLines, maxShowLines);
    }

    /**
     * 配置
     *
     * @param array 默认,最大展开,展开限制
     */
    public void setCutType(int[] array) {
        // The order is cut lines, show lines, then unfold-cut lines. The new values take effect
        // only at the next setMaxShowLines call.
        if (array == null || array.length < 3) {
            return;
        }
        MAX_CUT_LINES = array[0];
        MAX_SHOW_LINES = array[1];
        MAX_UNFOLD_CUT_LINES = array[2];
    }

    @Override
    public void setMaxShowLines(int newMaxCut, int newMaxShow) {
        maxCutLines = newMaxCut <= 0 ? MAX_CUT_LINES : newMaxCut;
        maxShowLines = newMaxShow <= 0 ? MAX_SHOW_LINES : newMaxShow;
    }

    @Override
    public void setReadMore(Spannable readMore) {
        this.readMore = readMore;

        readMoreAppanded = false;

        // The width is measured once and cached. It includes "..." plus three spaces of padding,
        // and later labels reuse the cached value.
        if (readMoreWidth <= 0 && getPaint() != null && !TextUtils.isEmpty(readMore)) {
            readMoreWidth = getPaint().measureText(this.readMore + "...   ");
        }
    }

    public STATE getCurrentState() {
        return currentState;
    }

    /**
     * Sets a state directly instead of advancing it. FOLD and SHOWALL use the unfold-cut and show
     * limits, while UNFOLD cuts to MAX_CUT_LINES.
     */
    public void setState(Status status, STATE currentState, final MblogContentHolder.MblogItemDelegate itemDelegate) {
        setUseLastMeasure(false);
        this.currentState = currentState;
        if (currentState == STATE.FOLD) {
            setMaxShowLines(MAX_UNFOLD_CUT_LINES, MAX_SHOW_LINES);
        } else if (currentState == STATE.SHOWALL) {
            setMaxShowLines(MAX_UNFOLD_CUT_LINES, MAX_SHOW_LINES);
        } else {
            setMaxShowLines(MAX_CUT_LINES, MAX_CUT_LINES);
        }
        Spannable readMore = contentLineCount <= MAX_CUT_LINES ? null :
                MBlogHelper.createReadMoreSpan(getContext(), getConfigString(currentState), getConfigColor(currentState), false, itemDelegate);

        setReadMore(readMore);

        if (contentLineCount > MAX_CUT_LINES) {
            // isLongText is only ever raised here, never cleared.
            isLongText = true;
        }

        requestLayout();
        setMovementMethod(ImageLinkMovementMethod.getInstance());
        setFocusable(false);
        setLongClickable(false);
        // Link clicks are handled by ImageLinkMovementMethod, and other touches are handed to the
        // parent.
        setDispatchToParent(true);
    }

    @Override
    public void maxlinedTextView(int newCut, int newShow) {
        // Counts the lines of the text currently laid out, which is the full text when mText was
        // last shown in full.
        contentLineCount = getLayout() == null ? getLineCount() : getLayout().getLineCount();
        // No truncation is needed when the text fits within newCut, when either limit is below 2,
        // or when the line count equals newShow. In those cases the label, if still needed, goes
        // after the whole text.
        if (contentLineCount <= newCut || newCut < 2 || newShow < 2 || contentLineCount == newShow) {
            if (needAppendReadMore()) {
                // In UNFOLD this may cut the last line to make room for the label; otherwise the
                // full text is used.
                if (!cutClickableSpan(contentLineCount)) {
                    ssb = new SpannableStringBuilder(mText);
                }
                appendReadMore(ssb);
                setText(ssb, BufferType.SPANNABLE);
            } else {
                needMaxlined = false;
            }
            return;
        }
        needMaxlined = true;
        // The smaller of the two limits decides how many lines stay visible.
        int maxLine = newCut < newShow ? newCut : newShow;
        cutClickableSpan(maxLine);
        if (readMore != null) {
            appendReadMore(ssb);
        }
        // An empty ssb means nothing was cut, so the full text is shown instead.
        if (ssb.length() == 0) {
            setText(mText, BufferType.SPANNABLE);
        } else {
            setText(ssb, BufferType.SPANNABLE);
        }

        // Stores the height of maxLine lines for later measuring.
        mDesiredHeight = getDesiredHeight(getLayout(), maxLine);
    }

    public void setWholeContent(SpannableStringBuilder mContent) {
        // Replaces the source text for every later cut; it is applied at the next update or
        // maxlinedTextView call.
        mText = (CharSequence) mContent;
    }
}
