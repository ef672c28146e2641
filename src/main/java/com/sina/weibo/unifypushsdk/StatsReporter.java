package com.sina.weibo.unifypushsdk;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

/**
 * Records a push event (start, channel bind, saved requests) with its extras in the push log.
 */
public class StatsReporter {
    public static final String TAG = "StatsReporter";

    public static void report(Context context, String event, Bundle extras) {
        StringBuilder sb = new StringBuilder(event);
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        PushLogUtil.i(TAG, sb.toString());
    }
}
