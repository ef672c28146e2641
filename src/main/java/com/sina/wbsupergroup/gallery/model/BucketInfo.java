/*
 * Holds one media-store album as plain settable fields, with nothing checked or derived. It is
 * Serializable, so whole instances can travel through Java serialization, for example in a Bundle,
 * as long as the String fields do too.
 */
package com.sina.wbsupergroup.gallery.model;

import java.io.Serializable;

/**
 * An album (bucket) of the device's media store: type 0 pictures and videos, 1 pictures, 2 videos.
 */
public class BucketInfo implements Serializable {
    /**
     * The id is an int here, while SMediaInfo keeps its ids as long.
     */
    private int id;
    private String name;
    private String imgPath;
    private String path;
    /**
     * Any int is stored as given, so values outside 0 to 2 are not rejected.
     */
    private int bucketType;
    private int count;
    private long dateTaken;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBucketType() {
        return bucketType;
    }

    public void setBucketType(int bucketType) {
        this.bucketType = bucketType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }
}
