/*
 * A plain holder for a related-content entrance: an area flag, a title, a description and three
 * counts. The string getters return "" in place of null, so callers can use them without a null
 * check.
 */
package com.sina.wbsupergroup.feed.model;

public class RelatedItemData {
    private boolean isRelatedArea;

    private String relatedEntranceTitle;
    private String relatedEntranceDesc;
    private int relatedDisplayTotal;
    private int relatedDisplayCount;
    /**
     * None of the three counts is range-checked or checked against the others. Each setter stores
     * whatever int it receives.
     */
    private int totalRelatedNum;

    /**
     * Leaves every field at its default: false for the flag, null strings that read back as "",
     * and counts of 0.
     */
    public RelatedItemData() {
    }

    public int getRelatedDisplayCount() {
        return relatedDisplayCount;
    }

    public int getRelatedDisplayTotal() {
        return relatedDisplayTotal;
    }

    public String getRelatedEntranceDesc() {
        if (null == relatedEntranceDesc) {
            return "";
        } else {
            return relatedEntranceDesc;
        }
    }

    public String getRelatedEntranceTitle() {
        if (null == relatedEntranceTitle) {
            return "";
        } else {
            return relatedEntranceTitle;
        }
    }

    public int getTotalRelatedNum() {
        return totalRelatedNum;
    }

    public boolean isRelatedArea() {
        return isRelatedArea;
    }

    public void setRelatedArea(boolean relatedArea) {
        isRelatedArea = relatedArea;
    }

    public void setRelatedDisplayCount(int relatedDisplayCount) {
        this.relatedDisplayCount = relatedDisplayCount;
    }

    public void setRelatedDisplayTotal(int relatedDisplayTotal) {
        this.relatedDisplayTotal = relatedDisplayTotal;
    }

    public void setRelatedEntranceDesc(String relatedEntranceDesc) {
        this.relatedEntranceDesc = relatedEntranceDesc;
    }

    public void setRelatedEntranceTitle(String relatedEntranceTitle) {
        this.relatedEntranceTitle = relatedEntranceTitle;
    }

    public void setTotalRelatedNum(int totalRelatedNum) {
        this.totalRelatedNum = totalRelatedNum;
    }
}
