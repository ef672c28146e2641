/*
 * Holds one session's statistics as two string maps, the main info and the extras. Both maps are
 * created in the constructor and never reassigned, so they are never null.
 */
package com.sina.weibo.wcff.statistics.basic;

import com.sina.weibo.wcff.statistics.StatisticsInfo;

import java.util.HashMap;
import java.util.Map;

public class SessionStatisticsInfo implements StatisticsInfo {
    private Map<String, String> mInfo;

    private Map<String, String> mExtras;

    public SessionStatisticsInfo() {
        mInfo = new HashMap<String, String>();
        mExtras = new HashMap<String, String>();
    }

    @Override
    public Map<String, String> getExtras() {
        return mExtras;
    }

    @Override
    public Map<String, String> getInfo() {
        return mInfo;
    }

    /**
     * Incoming values win: keys already present are overwritten by the other object's entries, and
     * a null argument is ignored.
     */
    @Override
    public void merge(StatisticsInfo statisticsInfo) {
        if (statisticsInfo == null) {
            return;
        }
        mInfo.putAll(statisticsInfo.getInfo());
        mExtras.putAll(statisticsInfo.getExtras());
    }

    @Override
    public void put(String key, String value) {
        mInfo.put(key, value);
    }

    public void putExtras(Map<String, String> map) {
        mExtras.putAll(map);
    }

    @Override
    public void put(Map<String, String> map) {
        mInfo.putAll(map);
    }
}
