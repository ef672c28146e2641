/*
 * Holds the paint, alignment, line spacing and wrap width used to lay out body text, with defaults
 * taken from the screen width and color resources. The constructor builds an anti-aliased paint at
 * dp2px(16) and sets the width to the screen width minus the margin on both sides. The setters
 * then change single values in place, and static helpers give the same defaults without an
 * instance.
 */
package com.sina.wbsupergroup.sdk.view.text;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;

public class TextLayoutParams {

    /**
     * Margin in dp on each side; it is a mutable static, so a change affects instances built
     * afterwards.
     */
    public static int DefaultTextMargin = 12;
    public static float DefaultSpacingMult = 1.0f;

    private TextPaint mPaint;
    private Layout.Alignment mAlignment;
    private float mSpacingMult = DefaultSpacingMult;
    private float mSpacingAdd;
    private int mTextMargin = DefaultTextMargin;
    private int mTextWidth = 0;
    private int mTextSize = 16;

    public TextLayoutParams(Context context) {

        mSpacingAdd = getDefaultSpaceExtra(Utils.getContext());
        mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mPaint.density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(SizeUtils.dp2px(mTextSize));
        mPaint.setColor(getDefaultTextColor(context));

        mAlignment = Layout.Alignment.ALIGN_NORMAL;

        // The width uses mTextMargin as it is at this point, so a later margin change does not
        // reach it until setTextWidth(Context) runs.
        mTextWidth = getDefaultTextWidth(context, mTextMargin);
    }

    public static int getDefaultTextWidth(Context context, int textMargin) {
        return getTextWidth(context, DisplayUtils.getScreenWidth(context), textMargin);
    }

    public int getTextWidth() {
        return mTextWidth;
    }


    public void setTextSize(int textSize){
        mTextSize = textSize;
        // The value is passed to the paint as given, with no dp conversion.
        mPaint.setTextSize(mTextSize);
    }

    public void setTextWidth(Context context) {
        this.mTextWidth = getDefaultTextWidth(context, mTextMargin);
    }

    public static int getDefaultTextWidth(Context context) {
        return getDefaultTextWidth(context, DefaultTextMargin);
    }

    /**
     * Shifting left doubles the margin to cover both edges: with a margin of 12 and a 1080 px
     * screen, the result is 1080 minus dp2px(24).
     */
    public static int getTextWidth(Context context, int screenWidth, int textMargin) {
        return screenWidth - SizeUtils.dp2px(textMargin << 1);
    }

    /**
     * A zero or negative width is ignored and the previous width is kept.
     */
    public void setTextWidth(int width) {
        if (width > 0) {
            mTextWidth = width;
        }
    }

    public static int getDefaultRetweetTextColor(Context context) {
        return context.getResources().getColor(R.color.main_content_retweet_text_color);
    }

    public static float getDefaultSpaceExtra(Context context) {
        return SizeUtils.dp2px(2.67f);
    }

    public static int getDefaultTextColor(Context context) {
        return context.getResources().getColor(R.color.main_content_text_color);
    }

    public Layout.Alignment getAlignment() {
        return mAlignment;
    }

    public TextPaint getPaint() {
        return mPaint;
    }

    public float getSpacingExtra() {
        return mSpacingAdd;
    }

    public float getSpacingMult() {
        return mSpacingMult;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setAlignment(Layout.Alignment mAlignment) {
        this.mAlignment = mAlignment;
    }

    public void setPaint(TextPaint mPaint) {
        this.mPaint = mPaint;
    }

    public void setSpacingExtra(float mSpacingAdd) {
        this.mSpacingAdd = mSpacingAdd;
    }

    public void setSpacingMult(float mSpacingMult) {
        this.mSpacingMult = mSpacingMult;
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Only stores the margin; call setTextWidth(Context) afterwards to recompute the width from
     * it.
     */
    public void setTextMargin(int textMargin) {
        mTextMargin = textMargin;
    }
}
