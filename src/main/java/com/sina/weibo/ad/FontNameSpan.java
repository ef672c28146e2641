/*
 * Resolves the typeface once when built, then applies it to both measuring and drawing so the
 * measured width matches the drawn text.
 */
package com.sina.weibo.ad;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;

import com.sina.weibo.mobileads.WBAdSdk;

/**
 * Sets the font named by a "family|style" spec: the host's font of that name when it has one,
 * else the system family.
 */
public class FontNameSpan extends MetricAffectingSpan {

    public final Typeface typeface;

    public FontNameSpan(String fontSpec) {
        String family = fontSpec;
        int style = Typeface.NORMAL;
        // A spec without '|' is used whole as the family with normal style.
        if (!TextUtils.isEmpty(fontSpec) && fontSpec.contains("|")) {
            String[] parts = fontSpec.split("\\|");
            // Example: "serif|1" gives family "serif" and style 1, which is Typeface.BOLD.
            family = parts[0];
            try {
                // A non-numeric style, or a missing one such as "serif|" whose split drops the
                // empty part, keeps NORMAL.
                style = Integer.parseInt(parts[1]);
            } catch (Exception ignored) {
            }
        }
        Typeface hostTypeface = WBAdSdk.getTypeface(family);
        typeface = hostTypeface != null ? Typeface.create(hostTypeface, style) : Typeface.create(family, style);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
