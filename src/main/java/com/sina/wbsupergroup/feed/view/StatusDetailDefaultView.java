/*
 * Draws a placeholder outline of a status on white: a round avatar, two short bars beside it and
 * four content bars of different widths, all in the theme's line colour. onMeasure fixes the
 * height at 0.53 of the width. onDraw derives every size and position from the current height and
 * width, so the outline scales with the view.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcfc.utils.DisplayUtils;

public class StatusDetailDefaultView extends View {

    private Paint mPaint;

    public StatusDetailDefaultView(Context context) {
        super(context);
        init();
    }

    public StatusDetailDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusDetailDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StatusDetailDefaultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Theme.getInstance().getColorFromIdentifier(R.color.common_line));
        setBackgroundColor(Color.WHITE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = getWidth();
        int height = getHeight();
        int lineWidth = 0;
        int lineHeight = 0;
        int lineSpace = 0;
        int offsetY = 0;
        int margin = 0;
        int iconTop = 0;
        int iconLeft = 0;
        int iconRadius = 0;

        // All sizes scale with the height; at 1000×530 this gives margin 29, bar height 16, line
        // gap 72 and avatar radius 57.
        margin = (int) (height * 0.056);
        lineHeight = (int) (height * 0.031);
        lineSpace = (int) (height * 0.136);

        iconRadius = (int) (height * 0.108);

        // The avatar touches the margin on both axes; with the numbers above, its centre is at
        // (86, 86).
        canvas.drawCircle(margin + iconRadius, margin + iconRadius, iconRadius, mPaint);
        iconTop = (int) (height * 0.074);
        // Bars start one margin to the right of the avatar: 29·2 + 57·2 = 172 at that size.
        iconLeft = margin * 2 + iconRadius * 2;

        // The first bar's top is 39 at that size and its width is 27% of the view; the second bar,
        // at 106, is 15% wide.
        canvas.drawRect(iconLeft, iconTop, iconLeft + (float) (width * 0.27), iconTop + lineHeight, mPaint);

        iconTop = (int) (height * 0.2);
        canvas.drawRect(iconLeft, iconTop, iconLeft + (float) (width * 0.15), iconTop + lineHeight, mPaint);

        // Content bars start at 189 and step by bar height plus gap (189, 277, 365, 453), so the
        // last ends at 469, inside the 530 height.
        offsetY = (int) (height * 0.358);
        lineWidth = (int) (width * 0.83);
        offsetY = drawContentLine(canvas, lineWidth, lineHeight, margin, offsetY, lineSpace);

        lineWidth = (int) (width * 0.72);
        offsetY = drawContentLine(canvas, lineWidth, lineHeight, margin, offsetY, lineSpace);

        lineWidth = (int) (width * 0.78);
        offsetY = drawContentLine(canvas, lineWidth, lineHeight, margin, offsetY, lineSpace);

        lineWidth = (int) (width * 0.53);
        offsetY = drawContentLine(canvas, lineWidth, lineHeight, margin, offsetY, lineSpace);
        canvas.restore();
    }

    /**
     * 画一行内容占位条，返回下一行的顶部位置
     */
    private int drawContentLine(Canvas canvas, int lineWidth, int lineHeight, int left, int top, int lineSpace) {
        // Returns the top of the next bar: this bar's bottom plus the gap.
        int bottom = top + lineHeight;
        canvas.drawRect(left, top, left + lineWidth, bottom, mPaint);

        return bottom + lineSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With an unspecified width the screen width is used; EXACTLY and AT_MOST both take the
        // given size.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                widthSize = DisplayUtils.getScreenWidth(getContext());
                break;
        }
        // Height ignores the height spec, so a width of 1000 gives 530.
        int imgHeight = (int) (widthSize * 0.53);
        setMeasuredDimension(widthSize, imgHeight);
    }
}
