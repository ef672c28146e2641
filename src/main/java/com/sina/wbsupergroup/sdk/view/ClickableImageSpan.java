/*
 * Draws a clickable card inside text: a background for the normal or pressed state, an icon, and a
 * shortened title. init() measures everything once, getSize() reserves the card's size in the
 * line, and draw() centres the card vertically and records where it was placed. getRect() and
 * isPointInSpan() use that position for hit testing. The host view must forward touches to
 * onActionDown, onActionUp or onActionCancel, which switch the background and invalidate the view;
 * only onActionUp calls the subclass's onClick.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.weibo.wcfc.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class ClickableImageSpan extends ReplacementSpan {
    /**
     * These values double as indices into cardBgList, so state picks which background is drawn.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PRESS = 1;
    protected int iconWidth;
    protected int iconHeight;
    private int iconLeft;
    private int titleLeft;
    private String mTitle;

    protected Context mContext;
    private int state;

    private Drawable[] cardBgList = new Drawable[2];
    protected Drawable defaultIconDrawable;
    private int height;
    private int width;
    private int titleX;
    private float titleY;
    /**
     * Left edge and top of the span from the last draw(), in the coordinates draw() received;
     * getRect() reads them.
     */
    private int x;
    private int y;
    private WeakReference<Drawable> mDrawableRef;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClickableImageSpan(Context context, String title, Drawable iconDrawable) {
        this.mContext = context.getApplicationContext();
        this.mTitle = title;
        this.defaultIconDrawable = iconDrawable;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    private void drawCardSpan(Canvas canvas) {
        //to draw with every state drawable as the same size as the first state drawable
        //然后绘制背景
        cardBgList[state].draw(canvas);
        canvas.save();
        // Centres the icon in the card height, rounding up: height 40 and icon height 15 give
        // ceil(12.5) = 13.
        int iconTop = (int) Math.ceil((height - iconHeight) / 2f);
        canvas.translate(iconLeft, iconTop);
        defaultIconDrawable.draw(canvas);
        // Restoring undoes the icon offset, so the title is placed relative to the card's own
        // origin.
        canvas.restore();
        canvas.drawText(mTitle, titleX, titleY, paint);
    }

    private void init() {
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "";
        }
        //当标题太长是，对标题进行剪切
        if (mTitle.length() > 7) {
            mTitle = mTitle.substring(0, 6) + "...";
        }

        Resources res = mContext.getResources();
        iconLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_margin_left);
        iconWidth = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_width);
        iconHeight = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_height);
        int triangleWidth = res.getDimensionPixelSize(R.dimen.timeline_small_card_triangle_margin_right);
        int triangleLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_triangle_margin_left);
        titleLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_title_margin_left);
        int cardTextSize = res.getDimensionPixelSize(R.dimen.timeline_small_card_title_text_size);
        height = res.getDimensionPixelSize(R.dimen.timeline_small_card_height);
        int color = SpanUtils.getSpanColor(Utils.getContext());
        int minWidth = res.getDimensionPixelSize(R.dimen.timeline_small_card_min_width);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((float) cardTextSize);
        paint.setColor(color);
        width = (int) paint.measureText(mTitle, 0, mTitle.length())
                + iconLeft + iconWidth
                + triangleWidth + triangleLeft + titleLeft;
        // A narrow card is widened to minWidth and the icon moved right by half the gap to centre
        // the content: width 80 with a minimum of 100 shifts iconLeft by 10.
        if (this.width < minWidth) {
            this.iconLeft += (minWidth - width) / 2;
            this.width = minWidth;
        }

        Drawable normalDrawable = res.getDrawable(R.drawable.timeline_card_small_button);
        normalDrawable.setBounds(0, 0, width, height);
        cardBgList[STATE_NORMAL] = normalDrawable;
        Drawable pressDrawable = res.getDrawable(R.drawable.timeline_card_small_button_highlighted);
        pressDrawable.setBounds(0, 0, width, height);
        cardBgList[STATE_PRESS] = pressDrawable;

        if (defaultIconDrawable == null) {
            defaultIconDrawable = res.getDrawable(R.drawable.transparent);
        }
        defaultIconDrawable.setBounds(0, 0, iconWidth, iconHeight);

        // Computed after the minimum-width shift so the title follows the moved icon.
        titleX = iconLeft + iconWidth + titleLeft;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float offsetY = fontMetrics.bottom;
        // Baseline for vertically centred text: with top -20, ascent -18, bottom 5 and height 40,
        // offsetY = 5 + 19 = 24 and titleY = 40 - 8 - 5 = 27.
        offsetY = offsetY - (fontMetrics.top + fontMetrics.ascent) / 2;
        titleY = height - (height - offsetY) / 2 - fontMetrics.bottom;
    }

    private void recoverState(View v) {
        if (mDrawableRef != null) {
            mDrawableRef.clear();
        }
        state = STATE_NORMAL;
        if (null != v) {
            v.invalidate();
        }
    }

    private void showPressState(View v) {
        if (mDrawableRef != null) {
            mDrawableRef.clear();
        }
        state = STATE_PRESS;
        if (null != v) {
            v.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        canvas.save();
        //垂直居中
        int spanTop = top + (bottom - top - height) / 2;
        this.x = (int) x + getLeftPadding();
        this.y = spanTop - paint.getFontMetricsInt().descent;
        canvas.translate(this.x, spanTop);
        drawCardSpan(canvas);
        canvas.restore();
    }


    public Rect getRect() {
        // Null while the card has no size, and isPointInSpan then reports a miss.
        if (width <= 0 || height <= 0) {
            return null;
        }

        Rect rect = new Rect();
        rect.left = x;
        rect.top = y;
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;
        return rect;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Reports the card as rising height pixels above the baseline with nothing below it, so
        // the line is made tall enough to hold it.
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        // The reserved width includes both padding hooks, while draw() offsets x only by the left
        // padding.
        return width + getLeftPadding() + getRightPadding();
    }

    public boolean isPointInSpan(int x, int y) {
        Rect rect = getRect();
        if (rect != null) {
            // Intersecting with a zero-size rect at the point is true only for points strictly
            // inside, so points on the border count as outside.
            return rect.intersect(x, y, x, y);
        }
        return false;
    }

    public void onActionUp(View v) {
        // The state is reset and the view invalidated before onClick runs.
        recoverState(v);
        onClick(v);
    }

    public void onActionCancel(View v) {
        recoverState(v);
    }

    public void onActionDown(View v) {
        showPressState(v);
    }

    protected int getLeftPadding() {
        return 0;
    }

    protected int getRightPadding() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.timeline_small_card_padding_right);
    }

    abstract public void onClick(View widget);
}
