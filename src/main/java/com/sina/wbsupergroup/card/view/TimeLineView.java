/*
 * Draws one segment of a vertical timeline: the top type draws a dot with a 1px line running down
 * from its bottom edge, and the middle type draws a dot over a line spanning the full height. Any
 * other type, including TYPE_TIMELINE_BOTTOM, draws nothing. update picks the type and redraws,
 * and setHeight fixes the height that layout applies. The measured size is always a square of
 * twice the radius, so the drawn height comes from the parent's layout or from setHeight.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class TimeLineView extends View {
    private static final int CIRCLE_RADIUS = DeviceInfo.convertDpToPx(4);
    private static final int MARGIN_TOP = DeviceInfo.convertDpToPx(27);

    public static final int TYPE_TIMELINE_TOP = 0;
    public static final int TYPE_TIMELINE_MIDDLE = 1;
    public static final int TYPE_TIMELINE_BOTTOM = 2;

    private Paint paint;
    private int circleColor;
    private int lineColor;

    /**
     * Offset in pixels from the view's top to the dot's top edge. It is 0 when built from code,
     * and circle_top_margin (default 27dp) when built from XML.
     */
    private int topMargin;

    private int type;
    /**
     * -1 means the height is not yet known; the first layout records its height here.
     */
    private int height = -1;

    public TimeLineView(Context context) {
        super(context);
        topMargin = 0;
        init();
    }

    public TimeLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeLineView);
        topMargin = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_circle_top_margin, MARGIN_TOP);
        typedArray.recycle();
        init();
    }

    private void init() {
        paint = new Paint();
        circleColor = Theme.getInstance().getColorFromIdentifier(R.color.common_orange);
        lineColor = Theme.getInstance().getColorFromIdentifier(R.color.timeline_color);
    }

    /**
     * The first layout without a preset height records b - t. Once height is positive, later
     * layouts use the stored value as the height below the top edge.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        // With 200 stored, layout(0, 50, 24, 100) places the view from y 50 to 250, ignoring the
        // passed bottom.
        if (height > 0) {
            super.layout(l, t, r, t + height);
        } else {
            height = b - t;
            super.layout(l, t, r, b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (type) {
            case TYPE_TIMELINE_TOP: {
                // 线
                paint.setColor(lineColor);
                paint.setStrokeWidth(1);
                // The line starts at the dot's bottom edge. With a 12px radius and an 81px margin,
                // the dot spans y 81 to 105, and the line runs from 105 to the view's bottom.
                canvas.drawLine(CIRCLE_RADIUS, CIRCLE_RADIUS * 2 + topMargin, CIRCLE_RADIUS, getHeight(), paint);

                // 圆
                paint.setColor(circleColor);
                canvas.drawCircle(CIRCLE_RADIUS, CIRCLE_RADIUS + topMargin, CIRCLE_RADIUS, paint);
            }
            break;
            case TYPE_TIMELINE_MIDDLE: {
                // 线
                paint.setColor(lineColor);
                paint.setStrokeWidth(1);
                // Starting at y 0 lets this segment's line join the segment above it.
                canvas.drawLine(CIRCLE_RADIUS, 0, CIRCLE_RADIUS, getHeight(), paint);

                // 圆
                paint.setColor(circleColor);
                canvas.drawCircle(CIRCLE_RADIUS, CIRCLE_RADIUS + topMargin, CIRCLE_RADIUS, paint);
            }
            break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the parent's measurement with a fixed square, for example 24 by 24px when the
        // radius is 12px.
        setMeasuredDimension(CIRCLE_RADIUS * 2, CIRCLE_RADIUS * 2);
    }

    public void update(int type) {
        this.type = type;
        invalidate();
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
