/*
 * Describes a post's source link as a URL, description and clickable flag, plus touch state for
 * the view. touchBound and isInTouch are set only through their setters, for the code that tracks
 * whether a touch falls inside the source text.
 */
package com.sina.wbsupergroup.sdk.models;

import android.graphics.Rect;

import java.io.Serializable;

public class WeiboSource implements Serializable {

    private static final long serialVersionUID = 4968120348359527536L;

    private String url;
    private String desc;
    /**
     * This is false for the no-arg constructor until setClickAble or the three-argument
     * constructor sets it.
     */
    private boolean clickAble = false;
    private Rect touchBound;
    /**
     * The three-argument constructor does not set this, so it starts false.
     */
    private boolean isInTouch;

    public WeiboSource() {
    }

    public WeiboSource(String url, String desc, boolean clickAble) {
        this.url = url;
        this.desc = desc;
        this.clickAble = clickAble;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isClickAble() {
        return clickAble;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public Rect getTouchBound() {
        return touchBound;
    }

    public void setTouchBound(Rect touchBound) {
        this.touchBound = touchBound;
    }

    public boolean isInTouch() {
        return isInTouch;
    }

    public void setInTouch(boolean isInTouch) {
        this.isInTouch = isInTouch;
    }

    @Override
    public String toString() {
        // isInTouch is not included in this text.
        return "WeiboSource [url=" + url + ", desc=" + desc + ", clickAble=" + clickAble + ", touchBound=" + touchBound + "]";
    }
}
