package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

/**
 * A rectangle kept with a model, such as where a nickname suffix was drawn.
 */
public class LocalRect implements Serializable {
    private static final long serialVersionUID = 1L;

    public int left;
    public int top;
    public int right;
    public int bottom;

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width() {
        return right - left;
    }
}
