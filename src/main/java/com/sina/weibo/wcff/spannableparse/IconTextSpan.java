package com.sina.weibo.wcff.spannableparse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/**
 * Shows the given text, in the given colour, in place of the range it covers (e.g. a super topic
 * "#name[超话]#" shown as "name" beside its icon).
 */
public class IconTextSpan extends ReplacementSpan {
    private final int mColor;
    private final String mText;

    public IconTextSpan(Context context, int colorResId, String text) {
        mColor = ContextCompat.getColor(context, colorResId);
        mText = text == null ? "" : text;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) Math.ceil(paint.measureText(mText));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(mColor);
        canvas.drawText(mText, x, y, paint);
        paint.setColor(color);
    }
}
