package com.sina.weibo.player.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/** A video of the media library, as its manifest is asked for: id and accepted protocols. */
public class MediaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mediaLibraryId;
    public List<String> protocols;
    public String player;

    @NonNull
    @Override
    public String toString() {
        return "MediaInfo[" + mediaLibraryId + ", " + protocols + "]";
    }
}
