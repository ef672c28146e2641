/*
 * Draws a toolbar button entirely in onDraw. The item's icon is centred in the view, and when the
 * badge count is positive a pill-shaped badge with the formatted count sits near the icon's
 * top-right corner. initView must be called with an item before anything is drawn. One Paint
 * serves both badge background and text, switching colour between them.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.detail.model.WBBottomToolbarItem;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.SizeUtils;

/**
 * 详情页工具条按钮，显示数字
 */
public class WBToolbarBadgeButton extends View {

    private Context mContext;
    private Paint mPaint;
    private WBBottomToolbarItem mItem;
    private Theme mTheme;

    public WBToolbarBadgeButton(Context context) {
        this(context, null, 0);
    }

    public WBToolbarBadgeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBToolbarBadgeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mTheme = Theme.getInstance();
        init();
    }

    public WBToolbarBadgeButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        mTheme = Theme.getInstance();
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void initView(@NonNull WBBottomToolbarItem item) {
        mItem = item;
        // Badge text size is in sp; a size of 0 or less falls back to 9sp.
        mPaint.setTextSize( SizeUtils.sp2px((mItem.getBadgeTextSize() > 0) ? mItem
                .getBadgeTextSize() : 9));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItem == null) {
            return;
        }
        // draw icon
        Drawable icon = mItem.getIcon();
        if (icon == null) {
            return;
        }
        int iconWidth = icon.getIntrinsicWidth();
        int iconHeight = icon.getIntrinsicHeight();
        // Centres the icon by its intrinsic size: a 100-pixel-wide view with a 40-pixel icon gives
        // a left edge of 30.
        int paddingLeft = (getWidth() - iconWidth) / 2;
        int paddingTop = (getHeight() - iconHeight) / 2;
        icon.setBounds(paddingLeft, paddingTop, paddingLeft + icon.getIntrinsicWidth(), paddingTop
                + icon.getIntrinsicHeight());
        icon.draw(canvas);

        // draw badge
        if (mItem.getBadgeNum() > 0) {
            String text = Utils.formatCount(mContext, mItem.getBadgeNum());
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            int textWidth = (int) mPaint.measureText(text);
            int textHeight = (int) (fm.descent - fm.ascent);
            float padding = SizeUtils.dp2px(3);
            float vPadding = SizeUtils.dp2px(0.5f);
            float badgeHeight = textHeight + vPadding * 2;
            Rect r = icon.getBounds();
            // The badge starts two fifths of the icon width left of the icon's right edge, and
            // rises two fifths of its own height above the icon's top. With the icon at 30..70,
            // 40*2/5 is 16, so badgeLeft is 54.
            float badgeLeft = r.right - iconWidth * 2 / 5;
            float badgeTop = r.top - badgeHeight * 2 / 5;
            float badgeRight = badgeLeft + textWidth + padding * 2;
            float badgeBottom = badgeTop + badgeHeight;

            // A badge that would pass the right edge is shifted left by the overflow and keeps its
            // width: a right edge of 110 in a 100-pixel view moves badgeLeft from 54 to 44.
            if (badgeRight > getWidth()) {
                float diff = badgeRight - getWidth();
                badgeRight = getWidth();
                badgeLeft -= diff;
            }

            // draw background
            int bgColor = (mItem.getBadgeBackgroundColor() != 0) ? mItem.getBadgeBackgroundColor()
                    : Color.RED;
            // An item colour of 0 falls back to red for the background and white for the text.
            mPaint.setColor(bgColor);
            // A corner radius of half the badge height rounds both ends fully.
            canvas.drawRoundRect(new RectF(badgeLeft, badgeTop, badgeRight, badgeBottom),
                    badgeHeight / 2, badgeHeight / 2, mPaint);

            // draw text
            int textColor = (mItem.getBadgeTextColor() != 0) ? mItem.getBadgeTextColor()
                    : Color.WHITE;
            mPaint.setColor(textColor);
            // The baseline works out to badgeTop + vPadding - ascent, so the text's ascent starts
            // just below the top padding.
            canvas.drawText(text, badgeLeft + padding, badgeTop + textHeight + vPadding
                    - fm.descent, mPaint);
        }
    }
}
