/*
 * Holds one ad placement's plan id, creative id, resource URL, tag and start and end timestamps.
 * Each of the six fields has one getter and one setter, and the class has no checks or behaviour
 * of its own.
 */
package com.sina.weibo.ad;

/**
 * The fields are public and also reachable through the accessors, so both ways of access read and
 * change the same values.
 */
public class AdRangeInfo {
    /**
     * 广告计划id
     */
    public String adid;
    /**
     * 创意id
     */
    public String creativeId;
    /**
     * 广告素材url
     */
    public String resUrl;
    public String tag;
    /**
     * 开始时间
     */
    public long startTs;
    /**
     * 结束时间
     */
    public long endTs;

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public long getEndTs() {
        return endTs;
    }

    public long getStartTs() {
        return startTs;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public String getAdid() {
        return adid;
    }

    public String getTag() {
        return tag;
    }
}
