/*
 * A serializable holder for a video's cover image in three sizes, each read by Gson from its own
 * JSON key.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoPicItem implements Serializable {

    private static final long serialVersionUID = -731928269539982772L;
    @SerializedName("pic_small")
    public PicInfo picSmall;

    @SerializedName("pic_middle")
    public PicInfo picMiddle;

    @SerializedName("pic_big")
    public PicInfo picBig;
}
