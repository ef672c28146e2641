/*
 * Shows a three-tab header for forward, comment and liked counts taken from a Status, marks the
 * selected tab and draws an underline under it. setSelectedTab calls changeSelected, which updates
 * each tab's selected and bold state and, in the gradient style, calls startIndicatorAnim to move
 * the line's end view. onDraw then advances mAnimationRatio, and computeIndicatorLine turns it
 * into the line's rectangle. When mNewIndicatorStyleEnable is false, the inflated lineView is
 * moved instead, through SlidingLineHelper and the tab widths measured in updateBottomLine. The
 * update methods write each new count back into the stored blog.
 */
package com.sina.wbsupergroup.video.immersionstream.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.view.SlidingLineHelper;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class VICommentMiddleTab extends LinearLayout implements View.OnClickListener {

    public static final int FORWARD_TAB = 0;
    public static final int COMMENT_TAB = 1;
    public static final int LIKED_TAB = 2;

    private TextView tvForwardCount;
    private TextView tvCommentCount;
    private TextView tvLikedCount;
    private View lineView;
    int redirectCountWidth;
    int commentCountWidth;

    private Theme mTheme;

    private int currentTab;

    private Status blog;
    private OnMiddleTabClickListener mCheckedChangeListener;
    private SlidingLineHelper helper = new SlidingLineHelper();

    /**
     * Set only by setSelectedTab, and passed to the listener as the old position when a tab is
     * clicked.
     */
    protected int selectIndex;

    //新样式
    private boolean mNewIndicatorStyleEnable = true;
    private Paint mIndicatorLinePaint;
    private LinearGradient mLinearGradientView;
    private RectF mIndicatorLineRect = new RectF();
    /**
     * These three are set in init only for the gradient style and stay 0 otherwise.
     */
    private int mLinePadding, mIndicatorLineHeight = 0, mMinIndicatorLineWidth;
    private Rect mStartViewRect = new Rect();
    private Rect mEndViewRect = new Rect();
    /**
     * The two ends of the line animation; the line slides from the centre of mStartView to the
     * centre of mEndView.
     */
    private View mStartView, mEndView;
    /**
     * Runs from 0 (line under mStartView) to 1 (line under mEndView).
     */
    private float mAnimationRatio;
    /**
     * 0 means the timed animation has not started; onDraw resets it whenever no animation runs.
     */
    private long mAnimStartTime;
    private final float mAnimDuration = 200f;
    /**
     * mIsClickEvent is set only in onClick, and only when a listener is registered; without it, a
     * selection change jumps straight to its end state.
     */
    private boolean mIsAnimRunning, mIsClickEvent = false;
    //渐变颜色
    private int[] mIndicatorTwoColors = new int[]{ColorUtils.getGradientStartColor(), ColorUtils.getGradientEndColor()};

    public VICommentMiddleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VICommentMiddleTab(Context context) {
        super(context);
        init();
    }

    /**
     * The tabs are found through the Integer tags set in init; a tab outside 0..2 deselects all
     * three and starts no animation.
     */
    public void changeSelected(int tab) {
        for (int i = 0; i < 3; i++) {
            TextView v = (TextView) findViewWithTag(i);
            if (i == tab) {
                v.setSelected(true);
                if (mNewIndicatorStyleEnable) {
                    v.getPaint().setFakeBoldText(true);
                    startIndicatorAnim(v);
                }
            } else {
                v.setSelected(false);
                if (mNewIndicatorStyleEnable) {
                    v.getPaint().setFakeBoldText(false);
                }
            }
        }
        // currentTab is assigned only after this call because slideBottomLine compares the new tab
        // with the previous one.
        if (!mNewIndicatorStyleEnable) {
            slideBottomLine(tab);
        }
        currentTab = tab;
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view, so the tab views and lineView become its
        // descendants.
        inflater.inflate(R.layout.vi_comment_select_tab, this);
        tvForwardCount = (TextView) findViewById(R.id.tv_forward_count);
        // The tag is the tab index, read back by onClick and changeSelected.
        tvForwardCount.setTag(FORWARD_TAB);
        tvForwardCount.setOnClickListener(this);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        tvCommentCount.setTag(COMMENT_TAB);
        tvCommentCount.setOnClickListener(this);
        tvLikedCount = (TextView) findViewById(R.id.tv_liked_count);
        tvLikedCount.setTag(LIKED_TAB);
        tvLikedCount.setOnClickListener(this);
        lineView = findViewById(R.id.view_bottom_line);
        if (mNewIndicatorStyleEnable) {
            //隐藏旧的底部指示线
            lineView.setVisibility(View.GONE);
            //隐藏点赞背景
            tvLikedCount.setBackgroundDrawable(null);
            //字体大小
            tvForwardCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            tvCommentCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            tvLikedCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            //指示线最小宽度
            mMinIndicatorLineWidth = DeviceInfo.convertDpToPx(20);
            //指示线高度
            mIndicatorLineHeight = DeviceInfo.convertDpToPx(3);
            //指示线相对tab内容两侧的内缩距离
            mLinePadding = DeviceInfo.convertDpToPx(18);
            //画笔，在onDraw中渐变色赋值
            mIndicatorLinePaint = new Paint();
            mIndicatorLinePaint.setAntiAlias(true);
            mIndicatorLinePaint.setStyle(Paint.Style.FILL);
            // Both ends start on the forward tab, so the line sits under it until a tab is
            // selected.
            mStartView = mEndView = tvForwardCount;
            // LinearLayout skips onDraw by default; without this call the gradient line would
            // never be drawn.
            setWillNotDraw(false);
        }
        initSkin();
    }

    public void initSkin() {
        mTheme = Theme.getInstance(getContext());
        int resId = R.color.detail_middletab_count_text;
        if (mNewIndicatorStyleEnable) {
            resId = R.color.detail_middletab_count_text_new;
        }
        tvForwardCount.setTextColor(mTheme.getColorStateListFromIdentifier(resId));
        tvCommentCount.setTextColor(mTheme.getColorStateListFromIdentifier(resId));
        tvLikedCount.setTextColor(mTheme.getColorStateListFromIdentifier(resId));
    }

    @Override
    public void onClick(View v) {
        // Only the three tab views carry this listener, so the tag is always one of their Integer
        // indexes.
        int tab = (Integer) v.getTag();
        if (mCheckedChangeListener != null) {
            // Set before the callback so that a setSelectedTab made from the listener is animated
            // over time rather than jumping.
            mIsClickEvent = true;
            mCheckedChangeListener.onMiddleTabClick(v, tab, selectIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimationHelper();
    }

    private void slideBottomLine(int tab) {
        if (currentTab != tab) {
            // Choosing the liked tab hides the line instead of sliding it.
            if (tab == LIKED_TAB) { // 赞不需要滑动
                lineView.setVisibility(GONE);
            } else {
                lineView.setVisibility(VISIBLE);

                // With the forward tab hidden, the line is placed over the comment tab at offset 0
                // using the comment tab's width.
                if (tvForwardCount.getVisibility() == GONE) {
                    helper.slideLine(lineView, 0, commentCountWidth, commentCountWidth, false, 0);
                } else {
                    boolean toForward = tab == FORWARD_TAB;
                    // The animated call is made only when coming from the forward or comment tab
                    // and the header is not GONE; otherwise the overload with a trailing 0 is
                    // used.
                    if (currentTab != LIKED_TAB && getVisibility() != GONE) {
                        helper.slideLine(lineView, redirectCountWidth, redirectCountWidth, commentCountWidth, toForward);
                    } else {
                        helper.slideLine(lineView, redirectCountWidth, redirectCountWidth, commentCountWidth, toForward, 0);
                    }
                }
            }
        } else {
            // Reselecting the same tab only shows the line again, unless that tab is liked.
            if (currentTab != LIKED_TAB) {
                lineView.setVisibility(VISIBLE);
            }
        }
    }

    public void updateForwardNum(int number) {
        // A disabled forward tab shows only its plain label; the count is not formatted and the
        // blog is left unchanged.
        if (!tvForwardCount.isEnabled()) {
            tvForwardCount.setText(R.string.forward);
            return;
        }
        tvForwardCount.setText(String.format(getResources().getString(R.string.detailweibo_retweet_count),
                Utils.formatCount(getContext(), number, blog, 1)));
        if (!mNewIndicatorStyleEnable) {
            updateBottomLine();
        }
        // blog is null until updateUi has run, so updates before then change only the text.
        if (null != blog) {
            blog.setReposts_count(number);
        }
    }

    public void updateCommentNum(int number) {
        tvCommentCount.setText(String.format(getResources().getString(R.string.detailweibo_comment_count),
                Utils.formatCount(getContext(), number, blog, 2)));
        if (!mNewIndicatorStyleEnable) {
            updateBottomLine();
        }
        if (null != blog) {
            blog.setComments_count(number);
        }
    }

    public void updateLikedNum(int number) {
        // Negative counts are clamped to 0 for both the displayed text and the stored blog value.
        if (number < 0) {
            number = 0;
        }
        tvLikedCount.setText(String.format(getResources().getString(R.string.detailweibo_liked_count),
                Utils.formatCount(getContext(), number, blog, 4)));

        if (null != blog) {
            blog.setAttitudes_count(number);
        }
    }

    public void updateUi(Status blog) {
        if (null == blog) {
            return;
        }
        // Stored first, so the formatCount calls and write-backs below use this Status.
        this.blog = blog;

        updateCommentNum(blog.getComments_count());
        updateForwardNum(blog.getReposts_count());
        updateLikedNum(blog.getAttitudes_count());
    }

    private void updateBottomLine() {
        // UNSPECIFIED width gives each tab its natural text width; the height stays at the
        // header's current height.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);

        tvForwardCount.measure(widthMeasureSpec, heightMeasureSpec);
        redirectCountWidth = tvForwardCount.getMeasuredWidth();

        tvCommentCount.measure(widthMeasureSpec, heightMeasureSpec);
        commentCountWidth = tvCommentCount.getMeasuredWidth();

        // The cast requires lineView's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lineLP = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        lineLP.width = redirectCountWidth;
        lineView.setLayoutParams(lineLP);

        if (tvForwardCount.getVisibility() == GONE) {
            helper.slideLine(lineView, 0, commentCountWidth, commentCountWidth, false, 0);
        } else {
            // The line is placed for the tab stored by setSelectedTab, not for currentTab.
            helper.slideLine(lineView, redirectCountWidth, redirectCountWidth, commentCountWidth, selectIndex == FORWARD_TAB
                    , 0);
        }
    }

    public void setCheckedChangeListener(OnMiddleTabClickListener l) {
        mCheckedChangeListener = l;
    }

    public interface OnMiddleTabClickListener {
        void onMiddleTabClick(View view, int currentPosition, int oldPosition);
    }

    public void setSelectedTab(int selectTabNum) {
        this.selectIndex = selectTabNum;
        changeSelected(selectTabNum);
    }

    public void releaseAnimationHelper() {
        helper.relaseRes();
    }

    public void setEnanbleSwitchTab(boolean enble) {
        // Disabling also changes updateForwardNum, which then shows only the plain forward label.
        tvForwardCount.setEnabled(enble);
        tvCommentCount.setEnabled(enble);
        tvLikedCount.setEnabled(enble);
    }


    /**
     * 重写onDraw，画笔在此赋值
     * 下划线宽度：最小20dp；
     * 高度：3dp；
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNewIndicatorStyleEnable) {
            if (mIsAnimRunning) {
                if (mIsClickEvent) {
                    // The ratio is derived from wall-clock time. Example: the first frame stores
                    // the start time with ratio 0; a frame 100 ms later gives 100/200 = 0.5; from
                    // 200 ms on, the ratio is 1 and both flags are cleared.
                    long currentTime = System.currentTimeMillis();
                    if (mAnimStartTime == 0) {
                        mAnimStartTime = currentTime;
                        mAnimationRatio = 0f;
                    } else {
                        float currentDuration = (currentTime - mAnimStartTime);
                        if (currentDuration < mAnimDuration) {
                            mAnimationRatio = currentDuration / mAnimDuration;
                        } else {
                            mAnimationRatio = 1f;
                            mIsAnimRunning = false;
                            mIsClickEvent = false;
                        }
                    }
                    // Requests the next frame so the animation keeps running; the frame after it
                    // ends takes the branch that resets mAnimStartTime.
                    invalidate();
                } else {
                    // A selection that did not come from a click ends at once with the line under
                    // its target.
                    mAnimationRatio = 1f;
                    mIsAnimRunning = false;
                }
            } else {
                mAnimStartTime = 0;
            }
            computeIndicatorLine();
            //画线条，圆角1.5dp
            float radius = DeviceInfo.convertDpToPx(1.5f);
            canvas.drawRoundRect(mIndicatorLineRect, radius, radius, mIndicatorLinePaint);
        }
    }

    /**
     * 计算指示线位置
     * 最小宽度：20dp；
     */
    private void computeIndicatorLine() {
        // Both rectangles are taken in the same global coordinate space, so their centres and
        // widths can be compared.
        mStartView.getGlobalVisibleRect(mStartViewRect);
        mEndView.getGlobalVisibleRect(mEndViewRect);

        int startX = (mStartViewRect.left + mStartViewRect.right) / 2;
        int endX = (mEndViewRect.left + mEndViewRect.right) / 2;
        // Example: startX 100 and endX 300 at ratio 0.5 give middleX = 100 + 200 × 0.5 = 200.
        float middleX = startX + (endX - startX) * mAnimationRatio;


        // The width is the tab's box minus its padding and 18 dp on each side, and is never less
        // than 20 dp.
        int startLineWidth = mStartViewRect.right - mStartView.getPaddingRight() - mStartViewRect.left - mStartView.getPaddingLeft() - 2 * mLinePadding;
        if (startLineWidth < mMinIndicatorLineWidth) {
            startLineWidth = mMinIndicatorLineWidth;
        }
        int endLineWidth = mEndViewRect.right - mEndView.getPaddingRight() - mEndViewRect.left - mEndView.getPaddingLeft() - 2 * mLinePadding;
        if (endLineWidth < mMinIndicatorLineWidth) {
            endLineWidth = mMinIndicatorLineWidth;
        }
        // This is half the line width. Example: widths 80 and 40 at ratio 0.25 give (80 − 40 ×
        // 0.25) / 2 = 35, so the line spans middleX ± 35.
        float lineWidth = (startLineWidth + ((endLineWidth - startLineWidth) * mAnimationRatio)) / 2f;

        //左右边界 = 中心点 -/+ 指示线宽度/2；
        mIndicatorLineRect.left = middleX - lineWidth;
        mIndicatorLineRect.right = middleX + lineWidth;
        //底部距布局底边3dp
        mIndicatorLineRect.bottom = getHeight() - DeviceInfo.convertDpToPx(3);
        //上边界 = 下边界 - 线条高度
        mIndicatorLineRect.top = mIndicatorLineRect.bottom - mIndicatorLineHeight;
        //设置线条颜色渐变色
        mLinearGradientView = new LinearGradient(mIndicatorLineRect.left, 0, mIndicatorLineRect.right, 0, mIndicatorTwoColors, null, Shader.TileMode.CLAMP);
        mIndicatorLinePaint.setShader(mLinearGradientView);

    }


    /**
     * 以选中状态tab为终点，启动指示线动画
     */
    private void startIndicatorAnim(TextView v) {
        // The previous target becomes the new start, so a selection made during an animation
        // starts from the last chosen tab.
        mStartView = mEndView;
        mEndView = v;
        mIsAnimRunning = true;
        invalidate();
    }
}
