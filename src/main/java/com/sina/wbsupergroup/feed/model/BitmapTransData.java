/*
 * Groups a picture-loading helper with an image uri and a width and height in public fields; the
 * constructor only stores the four values.
 */
package com.sina.wbsupergroup.feed.model;

import com.sina.wbsupergroup.feed.utils.PictureLoadHelper;

public class BitmapTransData {

    public PictureLoadHelper mPictureLoadHelper;
    public String uri;
    public int width;
    public int height;

    public BitmapTransData(PictureLoadHelper pictureLoadHelper, String uri, int width, int height) {
        mPictureLoadHelper = pictureLoadHelper;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }
}
