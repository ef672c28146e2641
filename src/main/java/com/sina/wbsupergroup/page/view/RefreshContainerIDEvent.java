/*
 * Event holding a type, a string of one or more comma-separated container ids, and a pull-down
 * flag, with getters and setters for each.
 */
package com.sina.wbsupergroup.page.view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RefreshContainerIDEvent {
    private int mType;
    private String mContainerID;
    private boolean pullDown;


    public RefreshContainerIDEvent(int type, String extParam) {
        this.mType = type;
        this.mContainerID = extParam;
    }

    /**
     * Returns a new list each call, which is empty for a null or empty id string. Runs of commas
     * count as one separator, so "a,,b" gives [a, b] and "a," gives [a]. A leading comma still
     * yields an empty first entry, so ",a" gives ["", a].
     */
    public List<String> getContainerIdArr() {
        List<String> containerIds = new ArrayList<>();
        if (TextUtils.isEmpty(mContainerID)) {
            return containerIds;
        }
        if (mContainerID.contains(",")) {
            String[] ids = mContainerID.split("[,]+");
            containerIds.addAll(Arrays.asList(ids));
        } else {
            containerIds.add(mContainerID);
        }

        return containerIds;
    }

    public int getType() {
        return mType;
    }

    public void setType(final int type) {
        this.mType = type;
    }

    public String getContainerId() {
        return mContainerID;
    }

    public void setContainerID(String containerID) {
        this.mContainerID = containerID;
    }

    public boolean isPullDown() {
        return pullDown;
    }

    public void setPullDown(boolean pullDown) {
        this.pullDown = pullDown;
    }
}
