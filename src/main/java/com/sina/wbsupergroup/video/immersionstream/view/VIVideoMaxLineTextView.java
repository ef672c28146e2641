/*
 * Shows a post's text in an immersive video stream, cut to a few lines with a read-more label and
 * a clickable video-duration chip appended at the end. setWholeContent stores the text, delegate
 * and duration, then setState or changeTextState picks the line cap and rebuilds the read-more
 * span. Each measure pass calls maxLinedTextView, which trims the stored text so the appended
 * spans fit, calls setText again and may override the measured height. onLayout then resizes the
 * grandparent view to the text height, capped at MAX_HEIGHT, in a posted task.
 */
package com.sina.wbsupergroup.video.immersionstream.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.utils.MBlogHelper;
import com.sina.wbsupergroup.feed.view.MblogContentHolder;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.sdk.view.RoundBackgroundSpan;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class VIVideoMaxLineTextView extends MBlogTextView {

    /**
     * Placed before the read-more label only in the UNFOLD state, when the text is cut.
     */
    public static final String ELLIPSIS_BLANK_SYMBOL = "... ";

    public enum STATE {
        FOLD, UNFOLD
    }

    /**
     * Fixed defaults (2 and 100, set in the constructor) that the mutable maxCutLines and
     * maxShowLines fall back to when given a value of zero or less.
     */
    private int MAX_CUT_LINES;
    private int MAX_SHOW_LINES;
    /**
     * Ceiling, in pixels, for the height onLayout gives the grandparent view.
     */
    private final int MAX_HEIGHT;
    private Context mContext;

    private int maxCutLines;
    private int maxShowLines;

    private SpannableStringBuilder ssb;

    private Spannable readMoreSpan; // 展开收起
    private Spannable videoDurationSpan; // 视频时长

    private MblogContentHolder.MblogItemDelegate mDelegate;

    private String currentVideoTime;

    /**
     * Set by getDesiredHeight after a cut. While true, onMeasure reuses the last size and skips
     * trimming, so the setText calls made during trimming don't trim the already-cut text again.
     */
    private boolean useLastMeasure;
    private boolean readMoreAppended; // 是否添加展开收起文案
    private boolean videoDurationAppended; // 是否添加视频时长
    private boolean needMaxLined;  // 是否需要显示展开收起
    private boolean isLongText; // 是否是长文

    private int mDesiredHeight;
    private CharSequence mText;

    private STATE currentState;
    private int contentLineCount;

    /**
     * Only true after setState. While false, maxLinedTextView refreshes the read-more span and
     * returns before any cutting or appending.
     */
    private boolean isSetState;

    private float readMoreWidth;// 展开收起的宽度
    private float videoDurationWidth; // 视频时长的宽度
    private int videoDurationExtraWidth; // 视频时长的额外宽度(边距和间距)

    private VIVIdeoStreamItemView.OnVideoFullScreenListener videoFullScreenListener;

    public VIVideoMaxLineTextView(Context context) {
        this(context, null);
    }

    public VIVideoMaxLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VIVideoMaxLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MAX_HEIGHT = SizeUtils.dp2px(189);
        MAX_CUT_LINES = 2;
        MAX_SHOW_LINES = 100;
        maxCutLines = MAX_CUT_LINES;
        maxShowLines = MAX_SHOW_LINES;
        currentState = STATE.UNFOLD;
        contentLineCount = 0;
        mContext = context;
        init();
    }

    private void init() {
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
        useLastMeasure = false;
        ssb = new SpannableStringBuilder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useLastMeasure) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            maxLinedTextView();// 超过两行需要折叠时，切换此读取大小
            if (needMaxLined) {
                setMeasuredDimension(getMeasuredWidth(), mDesiredHeight);
            }
        }
    }


    /**
     * Switches between the two states and swaps the line caps: FOLD allows MAX_SHOW_LINES, UNFOLD
     * allows MAX_CUT_LINES. Because isSetState is cleared, the next measure pass shows mText
     * without cutting it and without appending a new chip.
     */
    public STATE changeTextState() {
        isSetState = false;
        useLastMeasure = false;
        needMaxLined = false;
        mDesiredHeight = 0;
        if (currentState == STATE.FOLD) {
            currentState = STATE.UNFOLD;
            setMaxShowLines(MAX_CUT_LINES, MAX_CUT_LINES);
        } else {
            currentState = STATE.FOLD;
            setMaxShowLines(MAX_SHOW_LINES, MAX_SHOW_LINES);
        }
        // contentLineCount comes from the last measure pass and is 0 before the first one, so no
        // read-more label is built until the text has been laid out.
        Spannable sbReadMore = contentLineCount <= MAX_CUT_LINES ? null : MBlogHelper
                .createReadMoreSpan(mContext, getConfigString(currentState), getConfigColor(), false, mDelegate);
        setReadMore(sbReadMore);
        setText(mText, BufferType.SPANNABLE);
        requestLayout();
        return currentState;
    }


    /**
     * Entry point that turns on the full cutting path, so it must follow setWholeContent. The
     * duration chip is created only for UNFOLD; in FOLD it is cleared.
     */
    public void setState(STATE state) {
        isSetState = true;
        useLastMeasure = false;
        currentState = state;
        if (state == STATE.FOLD) {
            setMaxShowLines(MAX_SHOW_LINES, MAX_SHOW_LINES);
        } else {
            setMaxShowLines(MAX_CUT_LINES, MAX_CUT_LINES);
        }
        Spannable sbReadMore = contentLineCount <= MAX_CUT_LINES ? null : MBlogHelper
                .createReadMoreSpan(mContext, getConfigString(state), getConfigColor(), false, mDelegate);
        setReadMore(sbReadMore);
        setVideoDuration(state == STATE.UNFOLD ? createVideoDurationSpan() : null);
        requestLayout();
        setMovementMethod(ImageLinkMovementMethod.getInstance());
        setFocusable(false);
        setLongClickable(false);
        setDispatchToParent(true);
    }

    public void setOnVideoFullScreenListener(VIVIdeoStreamItemView.OnVideoFullScreenListener listener) {
        this.videoFullScreenListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        ssb = new SpannableStringBuilder();
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes the grandparent, not the direct parent.
        final ViewGroup parentView = (ViewGroup) getParent().getParent();
        if (null == parentView) {
            return;
        }
        // These two early returns skip the resize when the grandparent already has the target
        // height: either the text's own height, or MAX_HEIGHT when the text is taller.
        if (getHeight() <= MAX_HEIGHT && getHeight() == parentView.getHeight()) {
            return;
        }
        if (getHeight() > MAX_HEIGHT && parentView.getHeight() == MAX_HEIGHT) {
            return;
        }
        // 防止出现闪动跳跃现象
        if (getHeight() > MAX_HEIGHT) {
            setVisibility(View.INVISIBLE);
        }
        parentView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = parentView.getLayoutParams();
                lp.height = Math.min(getHeight(), MAX_HEIGHT);
                parentView.setLayoutParams(lp);
                setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Height that shows at most maxShowLines lines. For example, with 5 lines of 40px, 10px of
     * padding and maxShowLines 2, getLineTop(2) is 80, so the result is 90. A null layout gives 0.
     */
    private int getDesiredHeight(Layout desiredLayout, int maxShowLines) {
        if (desiredLayout == null) {
            return 0;
        }
        int lineCount = desiredLayout.getLineCount();
        int padding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        int desired = padding + desiredLayout.getLineTop(lineCount);
        if (lineCount > maxShowLines) {
            int overflowLineTop = desiredLayout.getLineTop(maxShowLines);
            desired = padding + overflowLineTop;
        }
        desired = Math.max(desired, getSuggestedMinimumHeight());
        useLastMeasure = true;
        return desired;
    }

    /**
     * Trims mText so that the first lineCount lines, plus the read-more and duration widths, fit
     * one line's width, and stores the result in ssb. It returns false without touching ssb when
     * there is no layout or no read-more span.
     */
    private boolean cutClickableSpan(int lineCount) {
        Layout layout = getLayout();
        if (layout == null || TextUtils.isEmpty(readMoreSpan)) {
            return false;
        }
        int index = layout.getLineEnd(lineCount - 1);
        int start = layout.getLineStart(lineCount - 1);
        // Clamped one below the length, so the last character is always dropped from the prefix
        // when the line reaches the end of the text.
        if (index >= mText.length()) {
            index = mText.length() - 1;
        }

        float textAreaWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float lineWidth = readMoreWidth + videoDurationWidth;
        CharSequence va = mText;
        Paint tp = layout.getPaint();
        float strWidth = 0;
        if (tp != null && va != null && start >= 0 && index >= start && index <= va.length()) {
            strWidth = tp.measureText(va, start, index);
        } else {
            strWidth = layout.getLineWidth(lineCount - 1);
        }
        // Example: a 300px text area, a 280px line, a 40px label and a 30px chip give a diff of
        // 50. At 14px per character, four characters are removed (56px) and the diff ends at -6.
        float diff = (strWidth + lineWidth) - textAreaWidth;
        while (diff > 0 && getPaint() != null) {
            int backSpaceStartIndex = calculateCutStartIndex(index);
            if (backSpaceStartIndex == -1) {
                break;
            }
            float lastCharWidth = getPaint().measureText(mText, backSpaceStartIndex, index);
            diff = diff - lastCharWidth;
            index = backSpaceStartIndex;
        }
        ssb = new SpannableStringBuilder().append(mText.subSequence(0, index));
        ClickableSpan[] links = ssb.getSpans(index, index, ClickableSpan.class);
        // A link that crosses the cut point is dropped entirely when it starts more than 2
        // characters into that line. Otherwise the partial link stays in the raw prefix, without
        // the newline trimming of createBuilder.
        if (links != null && links.length > 0) {
            int clickSpanStartIndex = ssb.getSpanStart(links[0]);
            if (clickSpanStartIndex > start + 2) {
                ssb = createBuilder(0, clickSpanStartIndex);
            }
        } else {
            ssb = createBuilder(0, index);
        }

        return true;
    }

    /**
     * Copies the range and drops one trailing newline, so appended spans don't start on a fresh
     * line. A text made of a single "\n" is kept as it is.
     */
    private SpannableStringBuilder createBuilder(int start, int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder().append(mText.subSequence(start, end));
        if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
            int subIndex = ssb.length() - 1 > 0 ? ssb.length() - 1 : ssb.length();
            ssb = new SpannableStringBuilder().append(ssb.subSequence(0, subIndex));
        }
        return ssb;
    }

    public int getConfigColor() {
        return getResources().getColor(R.color.color_73FFFFFF);
    }

    /**
     * Index where the character before lineEnd starts: lineEnd - 1, or one further back when
     * PatternUtil.checkEmoji returns 3 for that character, so both chars go together. Returns -1
     * at index 0, which ends the trimming loop.
     */
    private int calculateCutStartIndex(int lineEnd) {
        int backSpaceStartIndex = -1;
        if (lineEnd >= 1) {
            backSpaceStartIndex = lineEnd - 1;
            // 可能是emoji
            CharSequence lastChar = mText.subSequence(backSpaceStartIndex, lineEnd);
            if (PatternUtil.checkEmoji(lastChar.charAt(0)) == 3) {
                backSpaceStartIndex--;
            }
        }
        return backSpaceStartIndex;
    }

    /**
     * Values of zero or less fall back to the class defaults.
     */
    private void setMaxShowLines(int cutLine, int showLine) {
        maxCutLines = cutLine <= 0 ? MAX_CUT_LINES : cutLine;
        maxShowLines = showLine <= 0 ? MAX_SHOW_LINES : showLine;
    }

    /**
     * 设置是否需要截断
     */
    private void maxLinedTextView() {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int lineCount = layout.getLineCount();
        contentLineCount = lineCount;
        // When the count equals the cap exactly, the chip may push the text onto one more line.
        // Recounting first lets such text be treated as long and given a read-more label.
        if (contentLineCount == maxCutLines) {
            calculateFinalLineCount();
        }

        isLongText = contentLineCount > MAX_CUT_LINES;
        // 处理displayText事件
        Spannable sbReadMore = contentLineCount <= MAX_CUT_LINES ? null : MBlogHelper
                .createReadMoreSpan(mContext, getConfigString(currentState), getConfigColor(), false, mDelegate);
        setReadMore(sbReadMore);
        if (!isSetState) {
            return;
        }
        // Returns when a duration text exists but no chip is waiting to be appended: either the
        // chip is already in the text from an earlier pass, or none was created because the state
        // is FOLD.
        if (!TextUtils.isEmpty(currentVideoTime) && !needAppendVideoDuration()) {
            return;
        }
        if (contentLineCount < maxCutLines) {
            ssb = new SpannableStringBuilder(mText);
            appendVideoDuration(ssb);
            setText(ssb, BufferType.SPANNABLE);
            needMaxLined = false;
        } else if (contentLineCount == maxCutLines) {
            if (!cutClickableSpan(lineCount)) {
                ssb = new SpannableStringBuilder(mText);
            }
            if (needAppendReadMore()) {
                appendReadMore(ssb);
                needMaxLined = true;
            } else {
                needMaxLined = false;
            }
            appendVideoDuration(ssb);
            setText(ssb, BufferType.SPANNABLE);
        } else {
            // Only lowers the cap. In UNFOLD both values are already equal, and in FOLD both are
            // MAX_SHOW_LINES.
            if (maxCutLines < maxShowLines) {
                maxShowLines = maxCutLines;
            }
            needMaxLined = true;
            cutClickableSpan(maxShowLines);
            if (needAppendReadMore()) {
                appendReadMore(ssb);
            }
            appendVideoDuration(ssb);
            if (ssb.length() == 0) {// 防止出现NPE的安全代码段
                setText(mText, BufferType.SPANNABLE);
            } else {
                setText(ssb, BufferType.SPANNABLE);
            }
            // Reads the layout built from the cut text. This sets useLastMeasure, which freezes
            // the size until the next state change.
            mDesiredHeight = getDesiredHeight(getLayout(), maxShowLines);
        }
    }

    private void appendVideoDuration(SpannableStringBuilder ssb) {
        if (!TextUtils.isEmpty(videoDurationSpan)) {
            ssb.append(videoDurationSpan);
            videoDurationAppended = true;
        }
    }


    /**
     * Counts one extra line when the last line plus the chip (unless the chip is already appended)
     * is wider than the text area. It does nothing when there is no layout or no chip width.
     */
    private void calculateFinalLineCount() {
        Layout layout = getLayout();
        if (layout != null && videoDurationWidth > 0) {
            int lineCount = layout.getLineCount();
            float textAreaWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            // An appended chip is already part of the measured line, so its width is not added
            // twice.
            float lineWidth = videoDurationAppended ? 0 : videoDurationWidth;
            if ((layout.getLineWidth(lineCount - 1) + lineWidth) <= textAreaWidth) {
                contentLineCount = lineCount;
            } else {
                contentLineCount = lineCount + 1;
            }
        }
    }

    /**
     * The appended flags reset whenever a new span is set, so each span is appended at most once
     * per setReadMore or setVideoDuration call.
     */
    private boolean needAppendReadMore() {
        return isLongText && !readMoreAppended && readMoreSpan != null;
    }

    private boolean needAppendVideoDuration() {
        return !videoDurationAppended && videoDurationSpan != null;
    }

    private void appendReadMore(SpannableStringBuilder ssb) {
        if (!TextUtils.isEmpty(readMoreSpan)) {
            if (currentState == STATE.UNFOLD) {
                ssb.append(ELLIPSIS_BLANK_SYMBOL).append(readMoreSpan);
            } else {
                ssb.append(readMoreSpan);
            }
            readMoreAppended = true;
        }
    }

    private void setReadMore(Spannable readMore) {
        this.readMoreSpan = readMore;
        readMoreAppended = false;
        // Measured only once per view, with room for the ellipsis and spaces, and reused for every
        // later label.
        if (readMoreWidth <= 0 && getPaint() != null && !TextUtils.isEmpty(this.readMoreSpan)) {
            readMoreWidth = getPaint().measureText(this.readMoreSpan + "...   ");
        }
    }

    private void setVideoDuration(Spannable videoDuration) {
        videoDurationSpan = videoDuration;
        videoDurationAppended = false;
        if (getPaint() != null && !TextUtils.isEmpty(videoDurationSpan)) {
            // Unlike readMoreWidth, this is measured for every new span, then the span's margins
            // and spacing are added.
            videoDurationWidth = getPaint().measureText(videoDurationSpan + "");
            videoDurationWidth += videoDurationExtraWidth;
        }
    }

    /**
     * Builds the duration text with a rounded background span that opens full screen when clicked.
     * It returns null when there is no duration text.
     */
    private SpannableStringBuilder createVideoDurationSpan() {
        if (TextUtils.isEmpty(currentVideoTime)) {
            return null;
        }
        Resources res = mContext.getResources();
        SpannableStringBuilder ssb = new SpannableStringBuilder(currentVideoTime);
        RoundBackgroundSpan rbs = new RoundBackgroundSpan(mContext, res.getColor(R.color.color_1FFFFFFF), res.getColor(R.color.color_80FFFFFF), R.drawable.video_icon_time, SizeUtils.dp2px(7.5f)) {
            @Override
            public void onClick(View widget) {
                if (videoFullScreenListener != null) {
                    videoFullScreenListener.onFullScreen();
                }
            }
        };
        // Stored before the caller's setVideoDuration runs, because setVideoDuration adds it to
        // the measured chip width.
        videoDurationExtraWidth = rbs.getExtraWidth();
        ssb.setSpan(rbs, 0, currentVideoTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }


    /**
     * Stores the content for the next setState call. It does not call setText, and it clears
     * isSetState so that no cutting happens until setState runs. Any exception thrown while
     * building the chip is swallowed.
     */
    public void setWholeContent(String currentVideoTime, MblogContentHolder.MblogItemDelegate delegate, SpannableStringBuilder spanText) {
        try {
            isSetState = false;
            this.currentVideoTime = currentVideoTime;
            this.mDelegate = delegate;
            this.mText = spanText;
            setVideoDuration(createVideoDurationSpan());
        } catch (Exception e) {
        }
    }

    private String getConfigString(STATE state) {
        // Only UNFOLD gets label text; FOLD passes an empty string to the read-more builder.
        return state == STATE.UNFOLD ? getResources().getString(R.string.unfold_all) : "";
    }

}
