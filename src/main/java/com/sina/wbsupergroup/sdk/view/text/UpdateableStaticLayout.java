/*
 * Extends StaticLayout with a reference to its paint, so callers can read the text size it was
 * built with, and with a flag recording whether long-text handling has been applied.
 */
package com.sina.wbsupergroup.sdk.view.text;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class UpdateableStaticLayout extends StaticLayout {
    private TextPaint mPaint;
    private boolean mHadProcessLongText;

    public UpdateableStaticLayout(CharSequence source, TextPaint paint,
                                  int width,
                                  Layout.Alignment align, float spacingmult, float spacingadd,
                                  boolean includepad) {
        super(source, paint, width, align, spacingmult, spacingadd, includepad);
        this.mPaint = paint;
    }

    /**
     * Reads the paint's current size, so later changes to that shared paint show up here; it
     * returns 0 when built with a null paint.
     */
    public float getTextSize() {
        if (mPaint != null) {
            return mPaint.getTextSize();
        }
        return 0;
    }

    public boolean hadProcessLongText() {
        return mHadProcessLongText;
    }

    public void setHadProcessLongText(boolean hadProcessLongText) {
        mHadProcessLongText = hadProcessLongText;
    }
}
