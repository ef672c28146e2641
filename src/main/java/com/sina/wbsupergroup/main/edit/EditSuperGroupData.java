package com.sina.wbsupergroup.main.edit;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the channel editor: a title (type 0), a header (3, 4), the block of used channels
 * (type 1, its channels in extraData) or an unused channel (type 2). show tells whether the
 * channel shows its edit mark.
 */
public class EditSuperGroupData {

    private String title;
    private int type;
    private String containerId;
    private String scheme;
    private boolean show;
    private List<EditSuperGroupData> extraData = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<EditSuperGroupData> getExtraData() {
        return extraData;
    }
}
