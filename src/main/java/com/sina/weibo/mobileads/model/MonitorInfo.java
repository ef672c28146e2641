/*
 * Carries one vendor's ad tracking URLs as a serializable value. The constructor fixes the five
 * URL strings, while the two video collections start null and are attached later through their
 * setters. The fields are public, so they can be read or replaced directly as well as through the
 * accessors.
 */
package com.sina.weibo.mobileads.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The monitor URLs of one tracking vendor: exposure, click, viewability display and video, the
 * Weibo real-exposure URL, and the video play-time URLs.
 */
public class MonitorInfo implements Serializable {
    public String monitorUrl;
    public String monitorClickUrl;
    public String monitorDisplayUrl;
    public String monitorVideoUrl;
    public String wbRealExpo;
    /**
     * Each map links an integer key to a string. The list stays null until setVideoMonitorsList is
     * called, so readers must handle null.
     */
    public List<Map<Integer, String>> videoMonitorsList;
    public Set<Integer> videoPlayTimeSet;

    /**
     * No argument is checked, so any of the five URLs may be null.
     */
    public MonitorInfo(String monitorUrl, String monitorClickUrl, String monitorDisplayUrl,
                       String monitorVideoUrl, String wbRealExpo) {
        this.monitorUrl = monitorUrl;
        this.monitorClickUrl = monitorClickUrl;
        this.monitorDisplayUrl = monitorDisplayUrl;
        this.monitorVideoUrl = monitorVideoUrl;
        this.wbRealExpo = wbRealExpo;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public String getMonitorClickUrl() {
        return monitorClickUrl;
    }

    public String getMonitorDisplayUrl() {
        return monitorDisplayUrl;
    }

    public String getMonitorVideoUrl() {
        return monitorVideoUrl;
    }

    public String getWbRealExpo() {
        return wbRealExpo;
    }

    public List<Map<Integer, String>> getVideoMonitorsList() {
        return videoMonitorsList;
    }

    /**
     * Keeps the caller's own list rather than a copy, so later changes to it show through
     * getVideoMonitorsList. Serializing this object works only if the list and its maps are
     * serializable.
     */
    public void setVideoMonitorsList(List<Map<Integer, String>> videoMonitorsList) {
        this.videoMonitorsList = videoMonitorsList;
    }

    public Set<Integer> getVideoPlayTimeSet() {
        return videoPlayTimeSet;
    }

    /**
     * Like the list setter, this stores the given set as is, and null is accepted.
     */
    public void setVideoPlayTimeSet(Set<Integer> videoPlayTimeSet) {
        this.videoPlayTimeSet = videoPlayTimeSet;
    }
}
