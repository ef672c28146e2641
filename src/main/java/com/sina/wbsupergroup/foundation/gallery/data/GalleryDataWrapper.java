/*
 * Deprecated eager singleton with one public item list field, initially null, that callers read
 * and assign directly.
 */
package com.sina.wbsupergroup.foundation.gallery.data;

import java.util.ArrayList;

@Deprecated
public class GalleryDataWrapper {

    private static GalleryDataWrapper instance = new GalleryDataWrapper();

    public static GalleryDataWrapper getInstance() {
        return instance;
    }

    private GalleryDataWrapper() {
    }

    public ArrayList<GalleryItem> mItems;
}
