/*
 * Caches the main link color in two static fields, which are filled on first use, and applies it
 * to text spans. One method colors a nickname range and makes it clickable. Another replaces each
 * occurrence of a card's short url in a Spannable with an image span that shows the card title.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.text.AtClickableSpan;
import com.sina.wbsupergroup.sdk.view.ClickableImageSpan;
import com.sina.weibo.wcfc.utils.ColorUtils;

import androidx.core.content.ContextCompat;

public class SpanUtils {
    /**
     * A value of -1 means not loaded yet. Once set, neither value is read from ColorUtils again
     * unless the field is set back to -1.
     */
    public static int highLightTextColor = -1;
    public static int highLightSpanColor = -1;

    /**
     * The context argument is unused. The color is fetched only on the first call.
     */
    public static int getHighLightTextColor(Context context) {
        if (highLightTextColor == -1) {
            highLightTextColor = ColorUtils.getMainLinkTextColor();
        }
        return highLightTextColor;
    }

    public static int getSpanColor(Context context) {
        if (highLightSpanColor == -1) {
            highLightSpanColor =  ColorUtils.getMainLinkTextColor();
        }
        return highLightSpanColor;
    }

    public static void highlightFloorCommentNickSpan(Context context, Spannable builder,
                                                     int start, int end, String screenName, Status status) {
        // This reads the field directly, so loadColor or getHighLightTextColor must run first, or
        // the span gets -1. Both spans cover the same range with exclusive flags, so text inserted
        // at either edge is not covered.
        builder.setSpan(new ForegroundColorSpan(highLightTextColor), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AtClickableSpan(context, screenName, status), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void loadColor(Context context) {
        if (highLightTextColor == -1) {
            highLightTextColor =  ColorUtils.getMainLinkTextColor();
        }
    }

    public static void setCardSpan(final Context context, Spannable builder, final MblogCard mblogCard,
                                   Drawable dw, String screenName, Status status) {
        if (mblogCard == null) {
            return;
        }
        String url_shortShow = mblogCard.getShort_url();
        if (TextUtils.isEmpty(url_shortShow)) {
            return;
        }
        // Skips short urls wrapped in "$", such as "$abc$". A lone "$" also passes both tests and
        // is skipped.
        if (url_shortShow.startsWith("$") && url_shortShow.endsWith("$")) {
            return;
        }
        String userId = null;
        String weiboId = null;
        String userId_retweet = null;
        String weiboId_retweet = null;
        if (status != null && !TextUtils.isEmpty(status.getMark())) {
            userId = status.getMblogType() + "";
            weiboId = status.getMark();
        }
        if (status != null) {
            weiboId = status.getId();
            userId_retweet = status.getUserId();
            if (status.isRetweetedBlog()) {
                weiboId_retweet = status.getRetweeted_status().getId();
                userId = status.getRetweeted_status().getUserId();
            }
        }

        // This is a snapshot of the text. Setting and removing spans does not change the
        // characters, so indices found in it stay valid for builder.
        String strSpan = builder.toString();
        int iSrart = strSpan.indexOf(url_shortShow);
        int iLength = url_shortShow.length();
        int iEnd = -1;
        // Example: in "go t.cn/x now t.cn/x" with short url "t.cn/x" (length 6), the first match
        // is at 3, giving a span over 3..9. Searching from 9 finds 14, giving a span over 14..20.
        // The next search returns -1 and the loop ends.
        while (true) {
            if (iSrart <= -1) {
                break;
            }
            iEnd = iSrart + iLength;
            String showText = mblogCard.getUrl_title();
            // A new span is made for each occurrence, because setting an object that is already
            // attached to a Spannable moves it rather than adding a second copy.
            ClickableImageSpan span = new ClickableImageSpan(context, showText, dw) {
                @Override
                public void onClick(View widget) {

                }
            };
            // replace every span already covering the short url
            Object[] objs = builder.getSpans(iSrart, iEnd, Object.class);
            for (int i = 0; i < objs.length; i++) {
                builder.removeSpan(objs[i]);
            }
            builder.setSpan(span, iSrart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            iSrart = strSpan.indexOf(url_shortShow, iEnd);
            iLength = url_shortShow.length();
        }
    }

    /**
     * The drawable is loaded anew on each call and is not cached the way the colors are.
     */
    public static Drawable getCardWebsiteIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.timeline_card_small_web);
    }
}
