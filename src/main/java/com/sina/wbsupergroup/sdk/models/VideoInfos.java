/*
 * Serializable holder for a list of VideoInfo. It does no JSON parsing and stores the list
 * reference it is given.
 */
package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;
import java.util.List;

public class VideoInfos implements Serializable{
    private List<VideoInfo> mVideoInfos;

    public List<VideoInfo> getmVideoInfos() {
        return mVideoInfos;
    }

    public void setmVideoInfos(List<VideoInfo> mVideoInfos) {
        this.mVideoInfos = mVideoInfos;
    }
    
}
