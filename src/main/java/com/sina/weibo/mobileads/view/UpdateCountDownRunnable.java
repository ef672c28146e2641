package com.sina.weibo.mobileads.view;

import com.sina.weibo.mobileads.model.AdInfo;

/**
 * Shows the time left of a click area's count-down, on the main thread.
 */
public class UpdateCountDownRunnable implements Runnable {
    public final CountDownTask task;

    public UpdateCountDownRunnable(CountDownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdInfo.AdClickSource.ClickSourceConfig config = task.source.getClickConfig();
        if (config != null) {
            task.textView.setText(AdClickView.createCountDownText(task.textView.getContext(),
                    task.clickView.adInfo, config.getCountDownConfig()));
        }
    }
}
