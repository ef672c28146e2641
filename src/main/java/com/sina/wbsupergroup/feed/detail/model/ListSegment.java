/*
 * Plain holder for a string id, an integer type and a total count, read and written through
 * accessors; getMaxId returns an empty string instead of null when no id was set.
 */
package com.sina.wbsupergroup.feed.detail.model;

public class ListSegment {
    private String maxId;
    private int maxIdType;
    private int totalNumber;

    public String getMaxId() {
        return maxId == null ? "" : maxId;
    }

    public int getMaxIdType() {
        return maxIdType;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public void setMaxIdType(int maxIdType) {
        this.maxIdType = maxIdType;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
