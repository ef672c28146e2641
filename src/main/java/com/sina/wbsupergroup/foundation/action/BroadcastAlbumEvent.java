/*
 * Carries an album change to listeners as a serializable value. It holds an int type code and,
 * through the fuller constructor, the gallery item concerned and its position.
 */
package com.sina.wbsupergroup.foundation.action;

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;

import java.io.Serializable;

public class BroadcastAlbumEvent implements Serializable {

    private static final long serialVersionUID = -7712374073515182144L;
    private int type;
    private GalleryItem galleryItem;
    private int position;

    /**
     * Type-only events leave the gallery item null and the position 0.
     */
    public BroadcastAlbumEvent(int type) {
        this.type = type;
    }

    public BroadcastAlbumEvent(int type, GalleryItem galleryItem, int position) {
        this.type = type;
        this.galleryItem = galleryItem;
        this.position = position;
    }

    public GalleryItem getGalleryItem() {
        return galleryItem;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
