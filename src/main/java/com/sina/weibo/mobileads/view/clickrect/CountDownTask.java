/*
 * Timer task for AdCountDownTimeCardView. On each tick, on the Timer's thread, it posts a
 * CountDownUpdateRunnable built from this task through HandlerUtil. The two fields hand that
 * runnable the card view and its text view.
 */
package com.sina.weibo.mobileads.view.clickrect;

import android.widget.TextView;

import com.sina.weibo.ad.HandlerUtil;

import java.util.TimerTask;

public class CountDownTask extends TimerTask {
    public final AdCountDownTimeCardView midCardView;
    public final TextView textView;

    public CountDownTask(AdCountDownTimeCardView midCardView, TextView textView) {
        this.midCardView = midCardView;
        this.textView = textView;
    }

    @Override
    public void run() {
        HandlerUtil.post(new CountDownUpdateRunnable(this));
    }

}
