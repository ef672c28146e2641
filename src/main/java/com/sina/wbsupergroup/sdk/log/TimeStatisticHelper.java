/*
 * Measures how long an activity or named page stays visible and logs that span in whole seconds. A
 * start call stores the current time under a name in a shared concurrent map. The matching end
 * call reads that time back, computes the span, passes it to logDuration when it is at least one
 * second, and removes the entry. Activities are keyed by class name, so onResume must come before
 * onPause for the same class.
 */
package com.sina.wbsupergroup.sdk.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.StatisticInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeStatisticHelper {

    private static final String TAG = "TimeStatisticHelper";

    private static long SECOND_THOUSAND = 1000l;
    /**
     * Start times in milliseconds, keyed by activity class name or page name; a second start for
     * the same name overwrites the first.
     */
    private static ConcurrentHashMap<String, Long> timeRecords = new ConcurrentHashMap<>();

    public static void onResume(Activity activity) {
        onStart(activity.getClass().getName(), System.currentTimeMillis());
    }

    public static void onPause(Activity activity) {
        onEnd(activity, activity.getClass().getName(), System.currentTimeMillis());
    }

    public static void onPageStart(String name) {
        onStart(name, System.currentTimeMillis());
    }

    public static void onPageEnd(String name) {
        onEnd(null, name, System.currentTimeMillis());
    }

    public static void onPageEnd(Context context, String name) {
        onEnd(context, name, System.currentTimeMillis());
    }

    private static void onStart(String name, long timestamp) {
        timeRecords.put(name, timestamp);
    }

    private static void onEnd(Context context, String name, long endTime) {
        Long start = timeRecords.get(name);
        if (start == null) {
            return;
        }
        // Integer division drops the fraction. A start of 1000 and an end of 2999 give 1, while an
        // end of 1999 gives 0, which is not logged but still clears the entry.
        long duration = (endTime - start) / SECOND_THOUSAND;
        if (duration > 0) {
            logDuration(context, name, duration);
        }
        timeRecords.remove(name);
    }

    private static void logDuration(Context context, String name, long duration) {
        StatisticInfo statisticInfo = null;
        Map<String, String> extrAttributeMap = null;
        if(context != null) {
            statisticInfo = GlobalStatistic.Companion.queryInfo(context);
            if(statisticInfo != null) {
                // The uicode from the statistic info replaces the passed name, and the context's
                // class name is used only when both are empty. The resulting name is stored under
                // the "uicode" key of the extra attributes.
                String uicode = statisticInfo.getInfo("uicode");
                if (!TextUtils.isEmpty(uicode)) {
                    name = uicode;
                }
                if (TextUtils.isEmpty(name)) {
                    name = context.getClass().getName();
                }
                extrAttributeMap = statisticInfo.getInfo();
            }
        }
        if (extrAttributeMap == null) {
            extrAttributeMap = new HashMap<>();
        }
        extrAttributeMap.put("uicode", name);
        Map<String, String> jsonAttributeMap = new HashMap<>();
        jsonAttributeMap.put("page_time", String.valueOf(duration));
        if(context == null){
            context = Utils.getContext();
        }
        LogHelper.log(context, "8023", extrAttributeMap, jsonAttributeMap);
    }
}
