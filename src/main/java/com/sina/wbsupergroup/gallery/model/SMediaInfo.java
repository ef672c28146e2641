/*
 * Holds the id, size and dateTaken that pictures and videos share, and leaves the image path to
 * each subclass. compareTo orders instances by dateTaken alone, newest first.
 */
package com.sina.wbsupergroup.gallery.model;

import java.io.Serializable;

/**
 * A picture or video of the device's media store; newer (by date taken) sorts first.
 */
public abstract class SMediaInfo implements Serializable, Comparable<SMediaInfo> {
    private long id;
    private long size;
    private long dateTaken;

    public abstract String getImagePath();

    public abstract void setImagePath(String imagePath);

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    @Override
    public int compareTo(SMediaInfo other) {
        // The arguments are swapped to get descending order: with this at 200 and other at 100,
        // Long.compare(100, 200) is -1, so this sorts first. Long.compare avoids the overflow that
        // subtracting could cause. Equal dates give 0, and a stable sort such as Collections.sort
        // keeps those items in their input order.
        return Long.compare(other.dateTaken, dateTaken);
    }
}
