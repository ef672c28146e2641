/*
 * Timer task that refreshes one countdown label: each run posts an UpdateCountDownRunnable,
 * carrying this task's label, source and owning view, through HandlerUtil.
 */
package com.sina.weibo.mobileads.view;

import android.widget.TextView;

import com.sina.weibo.ad.HandlerUtil;
import com.sina.weibo.mobileads.model.AdInfo;

import java.util.TimerTask;

public class CountDownTask extends TimerTask {
    public final TextView textView;
    public final AdInfo.AdClickSource source;
    public final AdClickView clickView;

    public CountDownTask(AdClickView clickView, TextView textView, AdInfo.AdClickSource source) {
        this.clickView = clickView;
        this.textView = textView;
        this.source = source;
    }

    @Override
    public void run() {
        // TimerTask runs on the Timer's own thread, so the label update is handed off rather than
        // done here.
        HandlerUtil.post(new UpdateCountDownRunnable(this));
    }
}
