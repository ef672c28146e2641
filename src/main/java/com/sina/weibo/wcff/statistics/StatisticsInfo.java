package com.sina.weibo.wcff.statistics;

import java.io.Serializable;
import java.util.Map;

/**
 * One page's statistics: info keys (uicode, fid, ...) and extras.
 */
public interface StatisticsInfo extends Serializable {
    Map<String, String> getExtras();

    Map<String, String> getInfo();

    void merge(StatisticsInfo statisticsInfo);

    void put(String key, String value);

    void put(Map<String, String> map);
}
