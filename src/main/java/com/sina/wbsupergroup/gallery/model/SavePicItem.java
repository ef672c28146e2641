package com.sina.wbsupergroup.gallery.model;

import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData;

/**
 * A picture of the gallery to save: its URL, its type (a GIF is saved as .gif) and its index.
 */
public class SavePicItem {
    private String url;
    private GalleryMediaData.WB_MEDIA_TYPE itemType;
    private int position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public GalleryMediaData.WB_MEDIA_TYPE getItemType() {
        return itemType;
    }

    public void setItemType(GalleryMediaData.WB_MEDIA_TYPE itemType) {
        this.itemType = itemType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
