/*
 * Keeps statistics for the previous and current page and flattens them into one string map.
 * getInfo takes uicode, fid and cardid from the previous page under l-prefixed keys, then adds
 * every current entry, so a current key equal to one of those wins. The current StatisticInfo is
 * created lazily by current() or supplied through setCurrent, and setCurrentInfo writes only once
 * one of those has run.
 */
package com.sina.weibo.wcff.statistics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StackStatisticsInfo implements Serializable {
    private StatisticInfo lastInfo;
    private StatisticInfo currentInfo;

    /**
     * Renames previous-page keys, so {uicode=a, fid=b} becomes {luicode=a, lfid=b}; empty values
     * and other keys are dropped. A null lastInfo gives an empty map, while a null info map gives
     * null.
     */
    private Map<String, String> createLaseStatisticsInfo(StatisticInfo lastInfo) {
        Map<String, String> pageStatisticsInfo = new HashMap<>();
        if (lastInfo == null) {
            return pageStatisticsInfo;
        }
        Map<String, String> statisticInfo = lastInfo.getInfo();
        if (statisticInfo == null) {
            return null;
        }

        String uicode = statisticInfo.get("uicode");
        if (!TextUtils.isEmpty(uicode)) {
            pageStatisticsInfo.put("luicode", uicode);
        }

        String fid = statisticInfo.get("fid");
        if (!TextUtils.isEmpty(fid)) {
            pageStatisticsInfo.put("lfid", fid);
        }

        String cardId = statisticInfo.get("cardid");
        if (!TextUtils.isEmpty(cardId)) {
            pageStatisticsInfo.put("lcardid", cardId);
        }

        return pageStatisticsInfo;
    }

    public StatisticInfo current() {
        if (currentInfo == null) {
            currentInfo = new StatisticInfo();
        }

        return currentInfo;
    }

    /**
     * Returns a new map copied from the current info map, so edits to it do not reach currentInfo.
     */
    public Map<String, String> getExtras() {
        Map<String, String> map = new HashMap<>();
        if (currentInfo != null) {
            Map<String, String> statisticInfo = currentInfo.getInfo();
            if (statisticInfo != null) {
                map.putAll(statisticInfo);
            }
        }
        return map;
    }

    public Map<String, String> getInfo() {
        Map<String, String> map = new HashMap<>();
        if (lastInfo != null) {
            Map<String, String> lastStatisticInfo = createLaseStatisticsInfo(lastInfo);
            if (lastStatisticInfo != null) {
                map.putAll(lastStatisticInfo);
            }
        }

        if (currentInfo != null) {
            Map<String, String> statisticInfo = currentInfo.getInfo();
            if (statisticInfo != null) {
                map.putAll(statisticInfo);
            }
        }
        return map;
    }

    public void setCurrentInfo(String key, String info) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (currentInfo != null) {
            currentInfo.putInfo(key, info);
        }
    }

    /**
     * Stores the given object itself, so later changes to it show up in getInfo.
     */
    public void setCurrent(StatisticInfo info) {
        currentInfo = info;
    }

    public void setLast(StatisticInfo info) {
        lastInfo = info;
    }

}
