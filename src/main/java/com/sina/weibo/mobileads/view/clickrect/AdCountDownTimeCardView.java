/*
 * Shows a single text line for an ad card, driven by a once-per-second timer. onAdClick stores the
 * ad, card data and size, then calls showCountDown. showCountDown builds the TextView, tunes its
 * line spacing after layout, schedules a CountDownTask on the timer and adds the view. The task
 * reaches back into this view through the public fields and static getters, so those are filled
 * before the first tick. stop() cancels and drops the timer, and a later showCountDown creates a
 * new one.
 */
package com.sina.weibo.mobileads.view.clickrect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.ad.AdClickCallback;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.view.AdClickView;

import java.util.Timer;
import java.util.TimerTask;

public class AdCountDownTimeCardView extends FrameLayout implements AdClickCallback {
    public AdInfo.AdClickSource cardData;
    /**
     * Created eagerly. stop() sets it to null and showCountDown recreates it, because a cancelled
     * java.util.Timer rejects new tasks.
     */
    public Timer timer = new Timer();
    public int width;
    public int height;
    public static final long INTERVAL_MILLIS = 1000L;
    public AdInfo adInfo;

    public AdCountDownTimeCardView(@NonNull Context context) {
        super(context);
    }

    public AdCountDownTimeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCountDownTimeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdCountDownTimeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAdClick(AdInfo adInfo, AdInfo.AdClickSource cardData, AdClickView.InternalAdClickListener internalAdClickListener, int width, int maxHeight) {
        this.adInfo = adInfo;
        this.cardData = cardData;
        this.width = width;
        // maxHeight is kept as height, but only width sizes the text view.
        this.height = maxHeight;
        showCountDown();
    }

    public void showCountDown() {
        if (cardData == null) {
            return;
        }
        if (cardData.getCardStyle() == null) {
            return;
        }
        AdInfo.AdClickSource.CardStyle.FontStyle fontStyle = cardData.getCardStyle().getFontStyle();
        // The font style is only checked, not applied. Missing style data means no view is added
        // and no timer is started.
        if (fontStyle == null) {
            return;
        }
        TextView textView = new TextView(getContext());
        // Queued on the view so it runs after the text has been laid out; before layout
        // getLineCount has nothing to count. Text with more than one line uses the card's
        // line-spacing multiplier, or 1.1 when that is zero or negative, and keeps font padding. A
        // single line drops the padding.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > 1){
                    if (getCardData(AdCountDownTimeCardView.this).getCardStyle().getLineSpacing() > 0){
                        textView.setLineSpacing(0, getCardData(AdCountDownTimeCardView.this).getCardStyle().getLineSpacing());
                    }else{
                        textView.setLineSpacing(0, 1.1f);
                    }
                    textView.setIncludeFontPadding(true);
                }else{
                    textView.setIncludeFontPadding(false);
                }
            }
        });
        TimerTask updateTimerTask = new CountDownTask(this, textView);
        if (timer == null) {
            timer = new Timer();
        }
        // A delay of 0 fires the first tick at once, then one tick every 1000 ms.
        timer.schedule(updateTimerTask, 0, INTERVAL_MILLIS);

        if (cardData.isShowShadow()) {
            textView.setShadowLayer(3, 0, 1, Color.parseColor("#9e000000"));
        }
        textView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, layoutParams);
    }


    @Override
    public void onRecycle() {

    }

    @Override
    public boolean isCardEnabled() {
        return false;
    }

    @Override
    public boolean isCardClickable() {
        return false;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static AdInfo getAdInfo(AdCountDownTimeCardView midCardView) {
        return midCardView.adInfo;
    }

    public static AdInfo.AdClickSource getCardData(AdCountDownTimeCardView midCardView) {
        return midCardView.cardData;
    }
}
