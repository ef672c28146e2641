package com.sina.wbsupergroup.sdk.video;

import java.io.Serializable;

/**
 * One entry of a video's play list ("titles": [{"title": ...}]); its title names the video.
 */
public class Titles implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }
}
