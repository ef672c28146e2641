/*
 * Serializable holder for a list of PicInfo, stored as given and null until set.
 */
package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;
import java.util.List;

public class PicInfos implements Serializable {
    private static final long serialVersionUID = 9061156672636487312L;

    private List<PicInfo> mPicInfos;

    public List<PicInfo> getmPicInfos() {
        return mPicInfos;
    }

    public void setmPicInfos(List<PicInfo> mPicInfos) {
        this.mPicInfos = mPicInfos;
    }
}
