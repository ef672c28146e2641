/*
 * A plain holder for a hot-content entrance: an area flag, a title, a description and three
 * counts. The string getters return "" in place of null, and the int fields start at 0.
 */
package com.sina.wbsupergroup.feed.model;

public class HotItemData {

    private boolean isHotArea;

    private String hotEntranceTitle;
    private String hotEntranceDesc;
    /**
     * No setter checks how hotDisplayCount, hotDisplayTotal and totalHotNum relate to each other.
     * Any int value, negatives included, is stored as given.
     */
    private int hotDisplayTotal;
    private int hotDisplayCount;
    private int totalHotNum;

    public int getHotDisplayCount() {
        return hotDisplayCount;
    }

    public int getHotDisplayTotal() {
        return hotDisplayTotal;
    }

    public String getHotEntranceDesc() {
        if (null == hotEntranceDesc) {
            return "";
        } else {
            return hotEntranceDesc;
        }
    }

    public String getHotEntranceTitle() {
        if (null == hotEntranceTitle) {
            return "";
        } else {
            return hotEntranceTitle;
        }
    }

    public int getTotalHotNum() {
        return totalHotNum;
    }

    public boolean isHotArea() {
        return isHotArea;
    }

    public void setHotArea(boolean hotArea) {
        isHotArea = hotArea;
    }

    public void setHotDisplayCount(int hotDisplayCount) {
        this.hotDisplayCount = hotDisplayCount;
    }

    public void setHotDisplayTotal(int hotDisplayTotal) {
        this.hotDisplayTotal = hotDisplayTotal;
    }

    public void setHotEntranceDesc(String hotEntranceDesc) {
        this.hotEntranceDesc = hotEntranceDesc;
    }

    public void setHotEntranceTitle(String hotEntranceTitle) {
        this.hotEntranceTitle = hotEntranceTitle;
    }

    public void setTotalHotNum(int totalHotNum) {
        this.totalHotNum = totalHotNum;
    }
}
