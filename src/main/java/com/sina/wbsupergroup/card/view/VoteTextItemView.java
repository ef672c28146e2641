/*
 * A vote option row that paints its own backgrounds before its children are drawn. Before the user
 * votes, it fills a white rounded shape and shifts the label so it appears centred. Once the user
 * has voted or the vote has ended, it fills a bar sized to the option's share, and for the user's
 * own choice it also strokes a growing border and pulses a tinted backdrop. update() stores the
 * VoteEvent and sets text state, and may call playVoteAnim(). That starts a one-second
 * ValueAnimator whose updates only invalidate the view; each frame, draw() reads the animator's
 * fraction to size the bar, set the percent text alpha and move the label. The rects and cached
 * path are reused across draws.
 */
package com.sina.wbsupergroup.card.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.sina.wbsupergroup.card.model.VoteEvent;
import com.sina.wbsupergroup.card.utils.ColorUtil;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class VoteTextItemView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Zero until init() loads them from dimension resources; the inset between the view edge and
     * the painted shapes.
     */
    private float BTN_MARGIN_LEFT_RIGHT = 0;
    private float BTN_MARGIN_TOP_BOTTOM = 0;
    public static final int PADDING_LEFT = 14;
    public static final int PADDING_RIGHT = 14;
    public static final int PADDING_TOP_BOTTOM = 8;

    public static final int BG_PARTED_NORMAL = R.drawable.vote_text_item_bg;
    public static final int BG_PARTED_SELECTED = R.drawable.vote_text_item_selected_bg;
    private float ROUND_RECT_RADIUS = DeviceInfo.convertDpToPx(5);

    /**
     * The ratio 15/30 makes the bar growth and the label slide finish halfway through the
     * animation, at about 500 ms of the 1000 ms duration.
     */
    public static final int ANIM_TEXT_SHOW_FINISH_FRAME = 15;
    public static final int ANIM_TOTAL_FRAME = 30;
    public static final long ANIM_PROGRESS_DURATION = 1000;

    /**
     * Passed with ANIM_PERCENT_PROGRESS_END and the animator's play time to
     * Utils.getSpecialFraction, which gives the percent text alpha during the animation.
     */
    public static final long ANIM_PERCENT_PROGRESS_DELAY = 300;
    public static final long ANIM_PERCENT_PROGRESS_END = 800;

    private TextView tvPercent;
    private TextView tvContent;
    private View buttonContainer;
    private Context mContext;
    private Paint mPaintWhite;
    private Paint mPaintNormal;
    private Paint mPaintSelected;

    private RectF mRectWhite;
    private RectF mRectColor;
    private RectF mRectBack;

    private VoteEvent mVoteEvent;

    private ValueAnimator mValueAnimator;

    private int mPercentTextColor;
    private int mNormalTextColor;
    private int mHighLightTextColor;
    private PorterDuffXfermode mDuffXfermode;
    private LottieAnimationView mRightLottie;
    private LottieAnimationView mPlusOneLottie;
    /**
     * Horizontal shift that centres the left-laid-out label in the unvoted state; draw() animates
     * it down to zero after a vote.
     */
    private float mCenterTranslation;

    private Paint mPaintSelectedBack;
    /**
     * Cached rounded clip shape, cleared in onSizeChanged so it matches the current size.
     */
    private Path mPathBackground;
    private Paint mPaintBtnBack;

    public VoteTextItemView(Context context) {
        super(context);
        init(context);
    }

    public VoteTextItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoteTextItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Gives how much of a segment starting at start along the perimeter is covered by progress: 0
     * before start, otherwise progress minus start capped at baseLength. For example, start 40 and
     * baseLength 100 give 30 at progress 70 and 100 at progress 200.
     */
    private float caculateLength(float progress, float baseLength, int start) {
        if (progress < start) {
            return 0;
        }

        return baseLength * Math.min((progress - start) / baseLength, 1);
    }

    /**
     * The bar's width is partRatio times the inner width, scaled by progress times 30/15 and
     * capped at partRatio, so it reaches full size at progress 0.5. For example, with partRatio
     * 0.4, progress 0.25, width 320 and margin 10, the inner width is 300 and the right edge is
     * 0.2 × 300 + 10 = 70. mRectWhite then covers the rest, from 70 to 310.
     */
    private void createRect(double progress) {
        mRectColor.set(
                BTN_MARGIN_LEFT_RIGHT,
                BTN_MARGIN_TOP_BOTTOM,
                (int) (Math.min(mVoteEvent.getPartRatio() * progress * ANIM_TOTAL_FRAME / ANIM_TEXT_SHOW_FINISH_FRAME, mVoteEvent.getPartRatio())
                        * (getMeasuredWidth() - 2 * BTN_MARGIN_LEFT_RIGHT)) + BTN_MARGIN_LEFT_RIGHT,
                getMeasuredHeight() - BTN_MARGIN_TOP_BOTTOM);

        mRectWhite.set(BTN_MARGIN_LEFT_RIGHT + mRectColor.width(),
                BTN_MARGIN_TOP_BOTTOM,
                getMeasuredWidth() - BTN_MARGIN_LEFT_RIGHT,
                getMeasuredHeight() - BTN_MARGIN_TOP_BOTTOM);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateCenterTranslation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces drawColorRect to rebuild the rounded path at the new size on the next draw.
        mPathBackground = null;
    }

    private void drawBtnBack(Canvas canvas, Paint paint) {
        mRectBack.set(0,
                0,
                getMeasuredWidth(),
                getMeasuredHeight());
        canvas.drawRoundRect(mRectBack, ROUND_RECT_RADIUS, ROUND_RECT_RADIUS, mPaintBtnBack);
    }

    private void drawColorRect(Canvas canvas, RectF rect, Paint paint, Paint backgroundPaint) {
        // The rounded clip path is built from the size at the first draw after each size change
        // and reused afterwards.
        if (mPathBackground == null) {
            mPathBackground = new Path();
            float radius = DeviceInfo.convertDpToPx(5);
            RectF rectF = new RectF(BTN_MARGIN_LEFT_RIGHT,
                    BTN_MARGIN_TOP_BOTTOM,
                    getWidth() - BTN_MARGIN_LEFT_RIGHT,
                    getHeight() - BTN_MARGIN_TOP_BOTTOM);
            mPathBackground.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
        }
        // Drawing into an offscreen layer lets the MULTIPLY mode combine only with the rounded
        // path. Bar pixels that fall outside the path, where the destination alpha is zero, come
        // out transparent, so the bar is clipped to rounded corners.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(mPathBackground, backgroundPaint);
        paint.setXfermode(mDuffXfermode);
        canvas.drawRect(rect, paint);
        // The xfermode is reset before restoring because the layer is composited with this same
        // paint; left set, the whole layer would be multiplied onto the canvas beneath.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    // Strokes the rounded border clockwise from the right edge, up to progress of its full perimeter.
    private void drawRect(Canvas canvas, float progress, float width, float height, float rx) {
        canvas.save();
        canvas.translate(BTN_MARGIN_LEFT_RIGHT, BTN_MARGIN_TOP_BOTTOM);

        float hLen = (height - 2 * rx);
        float wLen = (width - 2 * rx);
        double arcLen = rx * Math.PI / 2;

        float length = (float) ((wLen + hLen) * 2 + 2 * Math.PI * rx);
        length *= progress;
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.pagecard_card_vote_text_selected_color));
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setStrokeWidth(1.5f);
        int lastLength = 0;
        Path path = new Path();
        float len = caculateLength(length, hLen, lastLength);
        if (len > 0) {
            path.moveTo(width, rx);
            path.rLineTo(0, len);
        }
        lastLength += hLen;
        if (length > lastLength) {
            path.addArc(new RectF(wLen, hLen, width, height),
                    0, 90);
        }
        lastLength += arcLen;
        len = caculateLength(length, wLen, lastLength);
        if (len > 0) {
            path.moveTo(width - rx, height);
            path.rLineTo(-len, 0);
        }
        lastLength += wLen;
        if (length > lastLength) {
            path.addArc(new RectF(0, hLen, 2 * rx, height),
                    90, 90);
        }
        lastLength += arcLen;
        len = caculateLength(length, hLen, lastLength);
        if (len > 0) {
            path.moveTo(0, height - rx);
            path.rLineTo(0, -len);
        }
        lastLength += hLen;
        if (length > lastLength) {
            path.addArc(new RectF(0, 0, 2 * rx, 2 * rx),
                    180, 90);
        }
        lastLength += arcLen;
        len = caculateLength(length, wLen, lastLength);
        if (len > 0) {
            path.moveTo(rx, 0);
            path.rLineTo(len, 0);
        }
        lastLength += wLen;
        if (length > lastLength) {
            path.addArc(new RectF(wLen, 0, width, 2 * rx),
                    270, 90);
        }

        canvas.drawPath(path, p);
        canvas.restore();
    }

    private void stopAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        if (mRightLottie != null) {
            mRightLottie.cancelAnimation();
        }
        if (mPlusOneLottie != null) {
            mPlusOneLottie.cancelAnimation();
        }
    }

    private void updateCenterTranslation() {
        // Only the unvoted state is centred; in the voted state draw() reads the last stored value
        // and moves the label from it toward zero.
        if (mVoteEvent != null
                && !mVoteEvent.isParted()
                && !mVoteEvent.isEnd()
                && !TextUtils.isEmpty(mVoteEvent.getContent())) {
            String text = mVoteEvent.getContent();
            // The laid-out text, when a layout exists, is what is actually displayed, so its
            // measured width matches what appears on screen.
            Layout layout = tvContent.getLayout();
            if (layout != null) {
                text = layout.getText().toString();
            }
            // This is half the horizontal space left after padding, container padding, margins and
            // text width. For example, 200 px of spare space gives a shift of 100 px.
            mCenterTranslation = ((getMeasuredWidth()
                    - getPaddingLeft() - getPaddingRight()
                    - buttonContainer.getPaddingLeft() - buttonContainer.getPaddingRight()
                    - 2 * BTN_MARGIN_LEFT_RIGHT
                    - tvContent.getPaint().measureText(text))
                    / 2f);
            if (mCenterTranslation != tvContent.getTranslationX()) {
                tvContent.setTranslationX(mCenterTranslation);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With no event, or before voting, the same white paint serves as both background and bar,
        // so the result is a plain white rounded shape inset by the margins.
        if (mVoteEvent == null || (!mVoteEvent.isParted() && !mVoteEvent.isEnd())) {
            mRectWhite.set(0,
                    0,
                    getMeasuredWidth() - BTN_MARGIN_LEFT_RIGHT,
                    getMeasuredHeight() - BTN_MARGIN_TOP_BOTTOM);
            drawColorRect(canvas, mRectWhite, mPaintWhite, mPaintWhite);
        } else {
            // Without a running animator, the full-size bar and fraction 1 give the final static
            // look. With fraction 1 the selected backdrop alpha is 0 and the label offset is 0.
            createRect(1);
            float animFraction = 1;
            float progressFraction = 1;
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mRectColor.set(0, 0, 0, 0);
                animFraction = mValueAnimator.getAnimatedFraction();
                createRect(animFraction);
                progressFraction = Utils.getSpecialFraction(mValueAnimator.getCurrentPlayTime(),
                        ANIM_PERCENT_PROGRESS_DELAY, ANIM_PERCENT_PROGRESS_END);
            }
            if (mVoteEvent.isSelected()) {
                changeBtnBackPaint(animFraction);
                drawBtnBack(canvas, mPaintBtnBack);
                drawColorRect(canvas, mRectColor, mPaintSelected, mPaintSelectedBack);
                // The border is stroked inside the margins, so its width and height exclude both
                // insets.
                drawRect(canvas, animFraction, getMeasuredWidth() - BTN_MARGIN_LEFT_RIGHT * 2, getMeasuredHeight() - BTN_MARGIN_TOP_BOTTOM * 2,
                        ROUND_RECT_RADIUS);
            } else {
                drawColorRect(canvas, mRectColor, mPaintNormal, mPaintWhite);
            }
            tvPercent.setVisibility(VISIBLE);
            tvPercent.setTextColor(ColorUtil.changeAlpha(mPercentTextColor, (int) (progressFraction * 255)));
            // The label offset shrinks to zero over the first half of the animation. For example,
            // fraction 0.25 gives min(1, 0.5) = 0.5, so the label sits at half the centring shift.
            tvContent.setTranslationX(mCenterTranslation * (1 - Math.min(1, ANIM_TOTAL_FRAME * animFraction / ANIM_TEXT_SHOW_FINISH_FRAME)));
        }
        // Children are drawn last so the text and Lottie views sit on top of the painted shapes.
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void init(Context context) {
        // A ViewGroup is flagged as not drawing by default, which can skip the draw() override;
        // clearing the flag keeps the custom painting.
        setWillNotDraw(false);
        mRectWhite = new RectF();
        mRectColor = new RectF();
        mRectBack = new RectF();
        mPaintNormal = new Paint();
        mPaintNormal.setAntiAlias(true);
        mPaintNormal.setColor(getResources().getColor(R.color.pagecard_card_vote_text_normal_bg_color));
        mPaintSelected = new Paint();
        mPaintSelected.setAntiAlias(true);
        mPaintSelected.setColor(getResources().getColor(R.color.pagecard_card_vote_text_selected_bg_color));
        mPaintWhite = new Paint();
        mPaintWhite.setAntiAlias(true);
        mPaintWhite.setColor(getResources().getColor(R.color.white));
        mPaintSelectedBack = new Paint();
        mPaintSelectedBack.setAntiAlias(true);
        mPaintSelectedBack.setColor(getResources().getColor(R.color.pagecard_card_vote_text_select_right_bg_color));
        mPaintBtnBack = new Paint();
        mPaintBtnBack.setAntiAlias(true);
        mPaintBtnBack.setColor(getResources().getColor(R.color.pagecard_card_vote_text_btn_back_color));

        mContext = context;
        mNormalTextColor = getResources().getColor(R.color.common_gray_63);
        mHighLightTextColor = getResources().getColor(R.color.pagecard_card_vote_text_high_light_color);
        int paddingTopBottom = DeviceInfo.convertDpToPx(PADDING_TOP_BOTTOM);
        int paddingLeft = DeviceInfo.convertDpToPx(PADDING_LEFT);
        int paddingRight = DeviceInfo.convertDpToPx(PADDING_RIGHT);
        View.inflate(mContext, R.layout.vote_text_item, this);
        buttonContainer = findViewById(R.id.btn_container);
        tvContent = findViewById(R.id.tv_content);
        tvPercent = findViewById(R.id.tv_percent);

        mRightLottie = findViewById(R.id.rightLottie);
        mPlusOneLottie = findViewById(R.id.pluesOneLottie);
        mRightLottie.setAnimation("vote_blue_selected.json");
        mPlusOneLottie.setAnimation("plusone.json");

        // The container padding constants are in dp and are converted to pixels above before being
        // applied.
        buttonContainer.setPadding(paddingLeft, paddingTopBottom, paddingRight, paddingTopBottom);
        mDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        mPercentTextColor = mNormalTextColor;
        BTN_MARGIN_TOP_BOTTOM = getResources().getDimension(R.dimen.vote_item_margin_top_bottom);
        BTN_MARGIN_LEFT_RIGHT = getResources().getDimension(R.dimen.vote_item_margin_lr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the ValueAnimator is cancelled here; the Lottie views keep their own state.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // No value is stored; draw() reads the animator's fraction and play time directly on each
        // frame.
        invalidate();
    }

    /**
     * The alpha rises toward the middle of the animation and falls after it. Fractions 0.3 and 0.7
     * both give 76, the peak at 0.5 gives 128, and fraction 1 gives 0.
     */
    private void changeBtnBackPaint(float fraction) {
        if (fraction >= 0.5) {
            fraction = 1 - fraction;
        }
        mPaintBtnBack.setAlpha((int) (fraction * 256));
    }

    public void playVoteAnim() {
        // Cancelling first means an older animator cannot keep invalidating, or feed fractions to
        // draw(), alongside the new one.
        stopAnimator();
        tvContent.setVisibility(VISIBLE);
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setDuration(ANIM_PROGRESS_DURATION);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.start();
        mRightLottie.playAnimation();
        mPlusOneLottie.playAnimation();
    }

    public void update(VoteEvent voteEvent, boolean needAnim) {
        // A null event is ignored and leaves the previous state and any running animation
        // untouched.
        if (voteEvent != null) {
            stopAnimator();
            mVoteEvent = voteEvent;

            tvContent.setText(mVoteEvent.getContent());
            mRightLottie.setVisibility(GONE);
            mPlusOneLottie.setVisibility(GONE);
            if (mVoteEvent.isParted() || mVoteEvent.isEnd()) {
                tvContent.setTranslationX(0);
                tvPercent.setText(mVoteEvent.getPartNum());
                if (mVoteEvent.isSelected()) {
                    tvContent.setTextColor(mHighLightTextColor);
                    tvPercent.setTextColor(mHighLightTextColor);
                    mPercentTextColor = mHighLightTextColor;
                    // The background is removed because draw() paints the selected row's rounded
                    // shapes itself.
                    buttonContainer.setBackground(null);
                    mRightLottie.setVisibility(VISIBLE);
                    // Progress 1 shows the check animation's final frame without playing it.
                    mRightLottie.setProgress(1);
                    mPlusOneLottie.setVisibility(VISIBLE);
                } else {
                    mPercentTextColor = mNormalTextColor;
                    tvContent.setTextColor(mNormalTextColor);
                    tvPercent.setTextColor(mNormalTextColor);
                    buttonContainer.setBackgroundResource(BG_PARTED_NORMAL);
                }
                // Only a vote the user has taken part in animates; an ended vote is shown in its
                // final state at once.
                if (mVoteEvent.isParted() && needAnim) {
                    playVoteAnim();
                } else {
                    tvContent.setVisibility(VISIBLE);
                    tvPercent.setVisibility(VISIBLE);
                }
            } else {
                tvPercent.setVisibility(GONE);
                tvContent.setVisibility(VISIBLE);
                tvContent.setTextColor(mHighLightTextColor);
                buttonContainer.setBackgroundResource(BG_PARTED_NORMAL);
            }
            // Redraws so that draw() picks up the new event state even when no animation runs.
            invalidate();
        }
    }

    public VoteEvent getVoteEvent() {
        return mVoteEvent;
    }

}
