/*
 * Draws a white rounded card with a soft fade along its left, right and bottom edges, using a
 * radius of 12dp. Radial gradients fill the two bottom corner wedges, linear gradients fill the
 * three edge strips, and a white rounded rectangle is drawn last, inset by the radius on the left,
 * right and bottom. Nothing is drawn above the card's top edge.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RankBgView extends View {
    public RankBgView(Context context) {
        super(context);
    }

    public RankBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // The radius r sets both the fade width and the card corner radius; at density 3 it is
        // 36px.
        int radius = dp2px(getContext(),12);
        int r = radius;
        int sc = Color.parseColor("#f7f5f5");
        int ec = Color.parseColor("#fefefe");
        // The gradient is centered at (2r, height - 2r), which is also the center of the 4r square
        // the corner wedge is cut from. It fades from sc to ec over radius r and repeats beyond
        // that.
        RadialGradient gradient3 = new RadialGradient(r + radius, height - radius - radius, r, sc, ec, Shader.TileMode.REPEAT);
        // 设置主角混合器(相当于new出了半径和颜色,位置的渐变块)
        paint.setShader(gradient3);
        // 设置抗锯齿(模糊边缘处理)
        paint.setAntiAlias(true);
        // 设置画笔样式
        paint.setStyle(Paint.Style.FILL);
        // 画左下角
        canvas.drawArc(new RectF(0, height - r * 4, r * 4, height), 90, 90, true, paint);

        // 画右下角
        RadialGradient gradient1 = new RadialGradient(width - radius - radius, height - radius - radius, radius, sc, ec, Shader.TileMode.REPEAT);
        paint.setShader(gradient1);
        // Android arc angles run clockwise from the 3 o'clock position, so the sweep from 0 to 90
        // fills the bottom-right quarter; the left corner uses 90 to 180.
        canvas.drawArc(new RectF(width - r * 4, height - r * 4, width, height), 0, 90, true, paint);

        // left
        LinearGradient linearGradient2 = new LinearGradient(0, 0, r, 0, new int[]{ec, sc}, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient2);
        // The left strip covers x from 0 to r and y from r to height - 2r. Its color runs from ec
        // at the outer edge to sc next to the card.
        canvas.drawRect(0, r, r, height - radius - radius, paint);

        // bottom
        LinearGradient linearGradient4 = new LinearGradient(0, height - radius, 0, height, new int[]{sc, ec}, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient4);
        // The bottom strip spans x from 2r to width - 2r, which is between the two corner wedges.
        canvas.drawRect(r + r, height - radius, width - radius - radius, height, paint);
        //右边
        LinearGradient linearGradient5 = new LinearGradient(width - radius, 0, width, 0, new int[]{sc, ec}, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient5);
        canvas.drawRect(width - radius, r, width, height - radius - radius, paint);

        //画中心的规则矩形
        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setAntiAlias(true);
        // Drawn last, so it covers the parts of the corner wedges and strips that fall inside the
        // card area (r, 0) to (width - r, height - r).
        canvas.drawRoundRect(new RectF(r, 0, width - radius, height - radius), radius,radius, paint1);
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dp2px(Context context, float rawSize) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 12dp at density
        // 2.625 gives 31.5 + 0.5 = 32.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (rawSize * scale + 0.5f);
    }
}
