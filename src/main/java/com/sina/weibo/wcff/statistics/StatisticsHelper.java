package com.sina.weibo.wcff.statistics;

import android.os.Bundle;

import com.sina.weibo.wcff.WeiboContext;

import java.util.Map;

/**
 * Adds the statistics of the screen a request comes from to its parameters.
 */
public final class StatisticsHelper {
    private StatisticsHelper() {
    }

    /** params (a new Bundle when null) with the page's statistics info added; params' own keys win. */
    public static Bundle setupStatisticsParams(WeiboContext context, Bundle params) {
        Bundle result = new Bundle();
        if (context != null) {
            StatisticInfo info = GlobalStatistic.Companion.queryInfo(context.getActivity());
            if (info != null) {
                for (Map.Entry<String, String> entry : info.getInfo().entrySet()) {
                    result.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }
}
