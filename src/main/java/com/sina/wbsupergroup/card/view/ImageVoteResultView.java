/*
 * Draws the result bar of a two-option image vote: two rounded boxes whose facing edges slant by
 * 15° so they interlock, each with an outer box, an inner box and an inner outline. The option
 * texts and check animations are inflated children, drawn on top. update stores the bean, drops
 * cached geometry when the bean differs and can start a one-second animator whose ticks only call
 * invalidate. draw passes the animator fraction (1 when idle) to drawAll, which sizes both boxes,
 * lazily builds and caches paths and outline points, and fades the paints by that fraction.
 */
package com.sina.wbsupergroup.card.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.sina.wbsupergroup.card.model.ImageVoteBottomResultBean;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageVoteResultView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {

    boolean mIsLeftSelected = false;
    boolean mIsRightSelected = false;

    /**
     * Sampled outlines of the inner boxes, built from the inner paths by initPathPoints; null or
     * empty means they are rebuilt on the next draw.
     */
    List<PointF> mLeftPoints = new ArrayList<>();
    List<PointF> mRightPoints = new ArrayList<>();

    /**
     * Cached box outlines in each box's own coordinates; null means drawAll rebuilds them from the
     * current widths and height.
     */
    private Path mLeftOutPath;
    private Path mLeftInPath;
    private Path mRightOutPath;
    private Path mRightInPath;

    //正弦值
    private static final float SIN_ANGLE = (float) Math.sin(Math.PI / 12);
    //余弦值
    private static final float COS_ANGLE = (float) Math.cos(Math.PI / 12);
    //正切值
    private static final float TAN_ANGLE = (float) Math.tan(Math.PI / 12);
    //余切值
    private static final float COT_ANGLE = (float) (1 / Math.tan(Math.PI / 12));
    //一个角度15°（A）
    private static final float ANGLEA = (float) (180.0 / 12);

    /**
     * Trig of angle B (37.5°, half of 75°): an arc of radius r tangent to both sides of a 75°
     * corner sits r·cot(37.5°) in from the corner, and for a 105° corner r·tan(37.5°), which is
     * how the path builders place the slanted corners.
     */
    private static final float TAN_ANGLEB = (float) Math.tan(Math.PI / 12 * 2.5);
    private static final float SIN_ANGLEB = (float) Math.sin(Math.PI / 12 * 2.5);
    private static final float COS_ANGLEB = (float) Math.cos(Math.PI / 12 * 2.5);
    private static final float COT_ANGLEB = (float) (1 / Math.tan(Math.PI / 12 * 2.5));
    //一个角度37.5°（B）
    private static final float ANGLEB = (float) (180.0 / 12 * 2.5);

    /**
     * Number of equal steps the inner outline is sampled in, giving POINT_FRAME + 1 points from
     * start to end.
     */
    private static final int POINT_FRAME = 5000;
    /**
     * The animation is split into 30 virtual frames for the outer-box fade; a fraction f maps to
     * frame (int)(f * 30).
     */
    private static final int FRAME = 30;
    //外框第一次出现结束的frame
    private static final int OUT_BACKGROUND_FIRST_SHOW_FRAME = 4;
    //外框显示完整结束的frame
    private static final int OUT_BACKGROUND_SHOW_ALL_FRAME = 25;
    //外框消失结束的frame
    private static final int OUT_BACKGROUND_DISMISS_FRAME = FRAME;
    private static final int ANIMATION_DURATION = 1000;
    /**
     * Horizontal run of a 15° slant over the bar height resource plus 4dp; the two boxes overlap
     * by this width so their parallel slanted edges meet.
     */
    private static final int INTENEL_WIDTH = (int) (Utils.getContext().getResources().getDimension(R.dimen.vote_image_result_bottom_height) * TAN_ANGLE) + DeviceInfo.convertDpToPx(4);
    private static final int RADIUS = DeviceInfo.convertDpToPx(5);
    private static final int OUT_IN_VOTE_MARGIN = DeviceInfo.convertDpToPx(4);
    /**
     * Space reserved beside each option text: the outer-to-inner margin plus the item margin
     * resource.
     */
    private static final float TEXT_LEFT_RIGHT_MARGIN = OUT_IN_VOTE_MARGIN + Utils.getContext().getResources().getDimension(R.dimen.vote_item_margin_lr);
    //画布中点到投票内容结束的margin
    private static final float MARGIN_VOTE_CONTENT_TO_MIDDLE = DeviceInfo.convertDpToPx(25);
    private static final int WIDTH_SELECTED_LOTTIE = DeviceInfo.convertDpToPx(20);
    private static final int MARGIN_SELECTED_LOTTIE = DeviceInfo.convertDpToPx(10);

    private ImageVoteBottomResultBean mBean;
    private Paint mLeftOutPaint;
    private Paint mLeftInPaint;
    private Paint mLeftLinePaint;
    private Paint mRightOutPaint;
    private Paint mRightInPaint;
    private Paint mRightLinePaint;
    /**
     * Stays -1 until a bean arrives; any value below 0.5 makes the left box take its text-based
     * minimum width (see caculateLeftRightWidth).
     */
    private float mLeftWeight = -1;

    private TextView mLeftTv;
    private TextView mRightTv;
    private LottieAnimationView mLeftSelectLottie;
    private LottieAnimationView mRightSelectLottie;

    public ImageVoteResultView(Context context) {
        super(context);
        init();
    }

    public ImageVoteResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each tick only requests a redraw; draw reads the current fraction itself.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Replaces any running animator, and stops both check animations, with a fresh 0→1 run of
     * ANIMATION_DURATION ms.
     */
    public void startAnimation() {
        stopAnimator();
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.setDuration(ANIMATION_DURATION);
        mValueAnimator.start();
    }

    private ValueAnimator mValueAnimator;

    /**
     * A null bean stops all animations and returns, keeping the previous bean and its drawing.
     */
    public void update(boolean startAnimation, ImageVoteBottomResultBean bean) {
        stopAnimator();
        if (bean == null) {
            return;
        }
        // Cached geometry depends on the weight, text widths and size. It is dropped when the bean
        // is not equal to the previous one or the size changes, so drawAll rebuilds it on the next draw.
        if (!bean.equals(mBean)) {
            clearGeometry();
        }
        mBean = bean;
        mLeftWeight = bean.leftWeight;
        mIsLeftSelected = bean.isLeftSelected;
        mIsRightSelected = bean.isRightSelected;
        // Runs before the check animations start below, because startAnimation calls stopAnimator,
        // which would cancel them.
        if (startAnimation) {
            startAnimation();
        }

        if (mIsLeftSelected) {
            mLeftSelectLottie.setVisibility(View.VISIBLE);
            mLeftSelectLottie.playAnimation();
            mRightSelectLottie.setVisibility(View.GONE);
        }

        // If both flags are set, this block runs last, so only the right check shows.
        if (mIsRightSelected) {
            mLeftSelectLottie.setVisibility(View.GONE);
            mRightSelectLottie.setVisibility(View.VISIBLE);
            mRightSelectLottie.playAnimation();
        }

        if (!mIsLeftSelected && !mIsRightSelected) {
            mLeftSelectLottie.setVisibility(View.GONE);
            mRightSelectLottie.setVisibility(View.GONE);
        }

        mLeftTv.setText(mBean.leftText);
        mRightTv.setText(mBean.rightText);
    }

    /**
     * Path coordinates depend on the measured size, so a resize drops them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clearGeometry();
    }

    /**
     * Nulls every cached path and point list so drawAll rebuilds each one on the next draw.
     */
    private void clearGeometry() {
        mLeftInPath = null;
        mLeftOutPath = null;
        mRightInPath = null;
        mRightOutPath = null;
        mLeftPoints = null;
        mRightPoints = null;
    }

    private void stopAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        if (mLeftSelectLottie != null) {
            mLeftSelectLottie.cancelAnimation();
        }
        if (mRightSelectLottie != null) {
            mRightSelectLottie.cancelAnimation();
        }
    }

    /**
     * The boxes are drawn before super.draw so the texts and check animations, as children, land
     * on top of them; with no bean nothing custom is drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mBean != null) {
            // Ratio is 1 when idle or finished, so a static view shows fully opaque inner boxes
            // and, at frame 30, an invisible outer box.
            float ratio = mValueAnimator != null && mValueAnimator.isRunning() ? mValueAnimator.getAnimatedFraction() : 1;
            drawAll(canvas, ratio);
        }
        super.draw(canvas);
    }

    //动画渐变，从不显示到显示 0-1
    private void changeColor(float ratio) {

        //动画从无色到有色，
        mLeftInPaint.setAlpha((int) (ratio * 255));
        mLeftLinePaint.setAlpha((int) (ratio * 255));

        mRightInPaint.setAlpha((int) (ratio * 255));
        mRightLinePaint.setAlpha((int) (ratio * 255));

        mLeftTv.setAlpha(ratio);//文字颜色渐变
        mRightTv.setAlpha(ratio);//文字颜色渐变

        //外框延迟出现和消失
        changeOutBackgroundColor(ratio);

    }

    //动画渐变，从不显示到显示 0-1
    private void changeOutBackgroundColor(float ratio) {
        float curRatio;
        // Example: ratio 0.5 gives frame 15; inside frames 4..25 that yields (15 - 4) / 22 = 0.5
        // as the outer alpha fraction.
        int curFrame = (int) (ratio * FRAME);
        if (curFrame < OUT_BACKGROUND_FIRST_SHOW_FRAME || curFrame > OUT_BACKGROUND_SHOW_ALL_FRAME) {
            curRatio = 0;
        } else {
            //延长时间，不直接显示完整
            curRatio = (curFrame - OUT_BACKGROUND_FIRST_SHOW_FRAME) * 1.0f / (OUT_BACKGROUND_SHOW_ALL_FRAME - OUT_BACKGROUND_FIRST_SHOW_FRAME + 1);
        }

        // Frames 26..30 fade out over five frames: frame 28 gives 1 - 3/5 = 0.4, and frame 30
        // (ratio 1) gives 0.
        if (curFrame > OUT_BACKGROUND_SHOW_ALL_FRAME) {
            //延长时间，画面过几帧再消失
            curRatio = 1 - (curFrame - OUT_BACKGROUND_SHOW_ALL_FRAME) * 1.0f / (OUT_BACKGROUND_DISMISS_FRAME - OUT_BACKGROUND_SHOW_ALL_FRAME);
        }
        // Only the selected side's outer box is ever visible; the other is held at alpha 0.
        if (mIsLeftSelected) {
            mRightOutPaint.setAlpha(0);
            mLeftOutPaint.setAlpha((int) (curRatio * 255));
        } else if (mIsRightSelected) {
            mRightOutPaint.setAlpha((int) (curRatio * 255));
            mLeftOutPaint.setAlpha(0);
        } else {
            mLeftOutPaint.setAlpha(0);
            mRightOutPaint.setAlpha(0);
        }
    }

    /**
     * Builds the six paints and looks up the text and Lottie views; both constructors call this,
     * so update and draw can rely on them.
     */
    private void init() {

        mLeftOutPaint = new Paint();
        mLeftOutPaint.setColor(getResources().getColor(R.color.pagecard_card_vote_image_bottom_left_selected_out_bg_color));
        mLeftOutPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mLeftInPaint = new Paint();
        mLeftInPaint.setColor(getResources().getColor(R.color.pagecard_card_vote_image_bottom_left_bg_color));
        mLeftInPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mLeftLinePaint = new Paint();
        mLeftLinePaint.setColor(getResources().getColor(R.color.pagecard_card_vote_image_bottom_left_stroke_color));
        mLeftLinePaint.setStrokeWidth(3);
        mLeftLinePaint.setStyle(Paint.Style.STROKE);

        mRightOutPaint = new Paint();
        mRightOutPaint.setColor(getResources().getColor(R.color.pagecard_card_vote_image_bottom_right_selected_out_bg_color));
        mRightOutPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mRightInPaint = new Paint();
        mRightInPaint.setColor(getResources().getColor(R.color.pagecard_card_vote_image_bottom_right_bg_color));
        mRightInPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mRightLinePaint = new Paint();
        mRightLinePaint.setColor(getResources().getColor(R.color.pagecard_card_vote_image_bottom_right_stroke_color));
        mRightLinePaint.setStrokeWidth(3);
        mRightLinePaint.setStyle(Paint.Style.STROKE);

        //添加真实内容
        final boolean attachToRoot = true;
        // Inflates the layout holding the option texts and check animations directly into this
        // view.
        LayoutInflater.from(getContext())
                .inflate(R.layout.vote_image_bottom_layout, this, attachToRoot);
        mLeftTv = (TextView) findViewById(R.id.left_text);
        mRightTv = (TextView) findViewById(R.id.right_text);
        mLeftSelectLottie = (LottieAnimationView) findViewById(R.id.left_select_lottie);
        mRightSelectLottie = (LottieAnimationView) findViewById(R.id.right_select_lottie);

        mLeftSelectLottie.setAnimation("vote_orange_selected.json");
        mRightSelectLottie.setAnimation("vote_blue_selected.json");
    }

    private void drawAll(Canvas canvas, float ratio) {

        changeColor(ratio);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The two widths overlap by INTENEL_WIDTH, so leftWidth + rightWidth always equals view
        // width + INTENEL_WIDTH.
        int[] arrays = caculateLeftRightWidth(mLeftWeight);
        //左右颜色块宽度
        int leftWidth = arrays[0];
        int rightWidth = arrays[1];

        //左边大的点赞框
        if (mLeftOutPath == null) {
            mLeftOutPath = initLeftPath(leftWidth, height, RADIUS);
        }
        //左边小的点赞框
        if (mLeftInPath == null) {
            int margin = OUT_IN_VOTE_MARGIN;
            // The inner box is 2.5 margins narrower and 2 margins shorter than the outer; drawVote
            // shifts it one margin down and 1 (left) or 1.5 (right) margins across, leaving space
            // on both sides.
            int curWidth = (int) (leftWidth - margin * 2.5);
            mLeftInPath = initLeftPath(curWidth, height - margin * 2, RADIUS);
        }

        // Points are sampled from mLeftInPath, so they must be built after it.
        if (mLeftPoints == null || mLeftPoints.size() <= 0) {
            mLeftPoints = initPathPoints(mLeftInPath);
        }

        drawVote(canvas, mLeftOutPaint, mLeftInPaint, mLeftLinePaint, mIsLeftSelected, mLeftOutPath, mLeftInPath, mLeftPoints, OUT_IN_VOTE_MARGIN, ratio);

        //右边大的点赞框
        if (mRightOutPath == null) {
            mRightOutPath = initRightPath(rightWidth, height, RADIUS);
        }

        //右边小的点赞框
        if (mRightInPath == null) {
            int margin = OUT_IN_VOTE_MARGIN;
            int curWidth = (int) (rightWidth - margin * 2.5);
            mRightInPath = initRightPath(curWidth, height - margin * 2, RADIUS);
        }

        canvas.save();
        // Moves the origin so the right box starts INTENEL_WIDTH before the left box ends,
        // overlapping the slanted edges; restore below undoes it.
        canvas.translate(leftWidth - INTENEL_WIDTH, 0);

        if (mRightPoints == null || mRightPoints.size() <= 0) {
            mRightPoints = initPathPoints(mRightInPath);
        }

        drawVote(canvas, mRightOutPaint, mRightInPaint, mRightLinePaint, mIsRightSelected,
                mRightOutPath, mRightInPath, mRightPoints, (float) (OUT_IN_VOTE_MARGIN * 1.5), ratio);

        canvas.restore();
    }

    /**
     * Draws one side with the paints, paths and points passed in, whatever their parameter names
     * say; v is the inner box's horizontal offset.
     */
    private void drawVote(Canvas canvas, Paint mLeftOutPaint, Paint mLeftInPaint, Paint mLeftLinePaint, boolean mLeftSelect,
                          Path mLeftOutPath, Path mLeftInPath, List<PointF> mLeftPoints, float v, float ratio) {
        // The outer box is drawn in the current canvas coordinates before the canvas is shifted
        // for the inner box.
        canvas.drawPath(mLeftOutPath, mLeftOutPaint);

        canvas.save();
        float marginLeft = v;
        canvas.translate(marginLeft, OUT_IN_VOTE_MARGIN);
        canvas.drawPath(mLeftInPath, mLeftInPaint);

        if (mLeftSelect) {
            //描边框有点慢，但是点赞框不慢
            Path path = new Path();
            float curRatio = Math.min(ratio, 1);
            // Draws a prefix of the sampled outline that grows with ratio: with 5001 points and
            // ratio 0.5 the loop runs i = 0..2500, and at ratio 1 every point is used, closing the
            // loop at its start.
            for (int i = 0; i < mLeftPoints.size() * curRatio; i++) {
                if (i == 0) {
                    path.moveTo(mLeftPoints.get(0).x, mLeftPoints.get(0).y);
                } else {
                    path.lineTo(mLeftPoints.get(i).x, mLeftPoints.get(i).y);
                }
            }
            canvas.drawPath(path, mLeftLinePaint);
        } else {
            // An unselected side shows its full inner outline at once, without the tracing effect.
            canvas.drawPath(mLeftInPath, mLeftLinePaint);
        }
        canvas.restore();
    }

    /**
     * 右侧圆角框：右边竖直，左边按角度A倾斜
     */
    private Path initRightPath(int width, int height, int radius) {
        // Traces clockwise from the top: quarter arcs at the top-right and bottom-right corners of
        // the vertical right edge, then the acute 75° bottom-left corner centred r·cot(37.5°) from
        // x = 0, then the obtuse top-left corner moved right by height·tan15°, so the left edge
        // leans 15°; arcTo joins the arcs with straight edges.
        Path path = new Path();
        RectF rect = new RectF(width - 2 * radius, 0, width, 2 * radius);
        path.addArc(rect, 270, 90);

        float originY = height - 2 * radius;
        rect.set(width - 2 * radius, originY, width, height);
        path.arcTo(rect, 0, 90);

        float left = COT_ANGLEB * radius - radius;
        float top = originY;
        float right = COT_ANGLEB * radius + radius;
        float bottom = height;
        rect.set(left, top, right, bottom);
        path.arcTo(rect, 90, 90 + ANGLEA);
        rect.set(TAN_ANGLE * height + TAN_ANGLEB * radius - radius, 0, TAN_ANGLE * height + TAN_ANGLEB * radius + radius, 2 * radius);
        path.arcTo(rect, 180 + ANGLEA, 90 - ANGLEA);
        path.close();
        return path;
    }

    /**
     * 左侧圆角框：左边竖直，右边按角度A倾斜
     */
    private Path initLeftPath(int width, int height, int radius) {
        // Mirror of initRightPath: the acute top-right corner is centred r·cot(37.5°) inside the
        // width, and the obtuse bottom-right corner sits height·tan15° further left, so the right
        // edge leans parallel to the right box's left edge; the two left corners are plain quarter
        // arcs.
        Path path = new Path();
        RectF rect = new RectF(width - radius * COT_ANGLEB - radius, 0, width - radius * COT_ANGLEB + radius, 2 * radius);
        //画第一个弧
        path.addArc(rect, 270, 90 + ANGLEA);
        float originY = height - 2 * radius;
        float left = width - (height * TAN_ANGLE + TAN_ANGLEB * radius) - radius;
        float top = originY;
        float right = width - (height * TAN_ANGLE + TAN_ANGLEB * radius) + radius;
        float bottom = height;
        rect.set(left, top, right, bottom);
        //画第二个弧
        path.arcTo(rect, ANGLEA, 90 - ANGLEA);
        rect.set(0, originY, 2 * radius, height);
        //画第三个弧
        path.arcTo(rect, 90, ANGLEA + 90 - ANGLEA);
        rect.set(0, 0, 2 * radius, 2 * radius);
        //画第四个弧
        path.arcTo(rect, 90 + ANGLEA + 90 - ANGLEA, 90);
        path.close();
        return path;
    }

    /**
     * Samples POINT_FRAME + 1 evenly spaced positions along the path, measured as closed, from
     * length 0 to the full length, so the last point meets the first.
     */
    private List<PointF> initPathPoints(Path path) {
        List<PointF> points = new ArrayList<>();
        PathMeasure measure = new PathMeasure(path, true);
        for (int i = 0; i <= POINT_FRAME; i++) {
            float[] pos = new float[2];
            float[] tan = new float[2];
            // Distance i·length/POINT_FRAME; for example i = 2500 lands at half the perimeter.
            float l = measure.getLength() * i / POINT_FRAME;
            measure.getPosTan(l, pos, tan);
            points.add(new PointF(pos[0], pos[1]));
        }
        return points;
    }

    /**
     * 返回 {leftWidth, rightWidth}
     * 宽度至少容纳文字、选中动画和边角
     */
    private int[] caculateLeftRightWidth(float percent) {
        // The side with the smaller share gets max(its text-based minimum, its share of the width)
        // and the other side takes the rest plus the overlap. Example: width 1000, percent 0.3,
        // left minimum 200 gives left = max(200, 300) = 300 and right = 700 + INTENEL_WIDTH. A
        // percent of -1 also takes this branch and yields the text minimum.
        int leftWidth = 0;
        int rightWidth = 0;
        // Text minimums use the TextViews' measured widths, while the shares use the laid-out
        // width.
        if (percent < 0.5) {
            //左侧文案宽度和边角
            int leftTextWidth = (int) (TEXT_LEFT_RIGHT_MARGIN + mLeftTv.getMeasuredWidth() + MARGIN_VOTE_CONTENT_TO_MIDDLE);
            //最小文案宽度，自动调整方框
            leftWidth = (int) Math.max(mIsLeftSelected ? (leftTextWidth + WIDTH_SELECTED_LOTTIE + MARGIN_SELECTED_LOTTIE) : leftTextWidth, getWidth() * percent);

            rightWidth = getWidth() - leftWidth + INTENEL_WIDTH;

        } else {
            int sharpWidth = getWidth();
            //右侧文案宽度和边角
            int rightTextWidth = (int) (TEXT_LEFT_RIGHT_MARGIN + mRightTv.getMeasuredWidth() + MARGIN_VOTE_CONTENT_TO_MIDDLE);
            // A selected side also reserves the check animation's width and its margin.
            rightWidth = (int) Math.max(mIsRightSelected ? (rightTextWidth + WIDTH_SELECTED_LOTTIE + MARGIN_SELECTED_LOTTIE) : rightTextWidth, sharpWidth * (1 - percent));
            //相交区域要修正以获得完整的
            leftWidth = getWidth() - rightWidth + INTENEL_WIDTH;
        }
        return new int[]{leftWidth, rightWidth};
    }

}
