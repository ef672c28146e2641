/*
 * Holds one gallery item in a lifecycle ViewModel, so whatever was passed to setItem is what
 * getItem returns until it is replaced.
 */
package com.sina.wbsupergroup.gallery.photo.model;

import androidx.lifecycle.ViewModel;

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItemStruct;

public class PhotoViewModel extends ViewModel {
    private GalleryItemStruct item;

    public GalleryItemStruct getItem() {
        return item;
    }

    public void setItem(GalleryItemStruct item) {
        this.item = item;
    }
}
