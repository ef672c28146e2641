/*
 * Parses a JSON string of monitor entries into MonitorInfo objects and gathers all of their video
 * play times into one set.
 */
package com.sina.weibo.mobileads.model;

import com.sina.weibo.mobileads.util.MonitorUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WeiboAdMonitor implements Serializable {
    public static final long serialVersionUID = 1L;

    public List<MonitorInfo> monitorInfoList;
    public Set<Integer> playTimeSet;

    public WeiboAdMonitor(String jsonString) {
        monitorInfoList = MonitorUtils.getMonitorInfos(jsonString);
        // playTimeSet stays null when parsing yields null or no entries. Otherwise it is the union
        // of each entry's play times, so entries with {3, 5} and {5, 10} give {3, 5, 10}. Null
        // entries and entries without play times are skipped.
        if(monitorInfoList != null && monitorInfoList.size() > 0) {
            playTimeSet = new HashSet<>();
            for(MonitorInfo monitorInfo : monitorInfoList) {
                if(monitorInfo == null || monitorInfo.getVideoPlayTimeSet() == null || monitorInfo.getVideoPlayTimeSet().size() <= 0) {
                    continue;
                }
                playTimeSet.addAll(monitorInfo.getVideoPlayTimeSet());
            }
        }
    }

    public List<MonitorInfo> getMonitorInfoList() {
        return monitorInfoList;
    }

    public Set<Integer> getPlayTimeSet() {
        return playTimeSet;
    }

    public void setMonitorInfoList(List<MonitorInfo> monitorInfoList) {
        this.monitorInfoList = monitorInfoList;
    }

    public void setPlayTimeSet(Set<Integer> playTimeSet) {
        this.playTimeSet = playTimeSet;
    }
}
