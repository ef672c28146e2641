/*
 * Each run reads the card data of the task's midCardView and sets the text from
 * AdClickView.createCountDownText with the click config's count-down config. It then applies the
 * card's font color and size, but only where they are set.
 */
package com.sina.weibo.mobileads.view.clickrect;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.view.AdClickView;

/**
 * Shows the time left of a count-down card in its font style, on the main thread.
 */
public class CountDownUpdateRunnable implements Runnable {
    public final CountDownTask task;

    public CountDownUpdateRunnable(CountDownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdInfo.AdClickSource cardData = task.midCardView.cardData;
        // With no card data or no click config, the view is left as it was, including its previous
        // text.
        if (cardData == null || cardData.getClickConfig() == null) {
            return;
        }
        task.textView.setText(AdClickView.createCountDownText(task.textView.getContext(), task.midCardView.adInfo,
                cardData.getClickConfig().getCountDownConfig()));
        AdInfo.AdClickSource.CardStyle style = cardData.getCardStyle();
        if (style != null && style.getFontStyle() != null) {
            if (!TextUtils.isEmpty(style.getFontStyle().getFontColor())) {
                // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for a string it cannot read.
                task.textView.setTextColor(Color.parseColor(style.getFontStyle().getFontColor()));
            }
            if (style.getFontStyle().getFontSize() > 0) {
                // A size of 0 or less keeps the view's current size. A positive size is in dp, so
                // 14 shows as 14 times the screen density in pixels.
                task.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFontStyle().getFontSize());
            }
        }
    }
}
