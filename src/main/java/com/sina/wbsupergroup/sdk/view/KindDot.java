/*
 * Draws a single horizontal row of filled dots centred vertically, fitting as many as the measured
 * width allows. Spacing, radius and colour come from the theme at construction, with the radius
 * set to half the spacing. The setters change spacing and radius for later draws, and onMeasure
 * stores the size that onDraw uses.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;

public class KindDot extends View {

    private Context context;
    /**
     * paint used to draw the dots
     */
    private Paint paint;
    /**
     * space between dots
     */
    private int dotDivider;
    /**
     * dot radius
     */
    private int dotRadius;
    /**
     * dot color
     */
    private int dotColor;
    /**
     * width of this view
     */
    private int width;
    /**
     * height of this view
     */
    private int height;

    public KindDot(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public KindDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * init color and paint
     */
    private void init() {
        Theme theme = Theme.getInstance(context);
        paint = new Paint();
        dotDivider = theme.getDimensionPixelSizeFromIdentifier(R.dimen.kinddot_divider_space);
        // The radius is half the theme spacing: a spacing of 6 px gives a radius of 3 px.
        dotRadius = theme.getDimensionPixelSizeFromIdentifier(R.dimen.kinddot_divider_space) >> 1;

        dotColor = theme.getColorFromIdentifier(R.color.common_404_text);
        paint.setColor(dotColor);
        paint.setAntiAlias(true);
    }

    public void setDivider(int dotDivider) {
        this.dotDivider = dotDivider;
    }

    public void setRadius(int dotRadius) {
        this.dotRadius = dotRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot takes its diameter plus one gap. Spacing 4 and radius 2 give deltaX 8, so a
        // width of 100 fits 12 dots centred at x = 6, 14, … 94. deltaX must be positive, because a
        // value of zero would make the division below throw.
        int deltaX = dotDivider + (dotRadius << 1);
        int count = (int) Math.floor(width / deltaX);
        int xCenter = deltaX >> 1;

        // draw the row of dots
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(xCenter + dotRadius + deltaX * i, height >> 1, dotRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come straight from the specs and are kept for onDraw to lay out the dots.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
