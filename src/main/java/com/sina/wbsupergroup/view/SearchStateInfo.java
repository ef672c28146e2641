/*
 * Holder that pairs a search icon, hint text and search-bar status value, all public fields set
 * together by the constructor.
 */
package com.sina.wbsupergroup.view;

import android.graphics.drawable.Drawable;

public class SearchStateInfo {
    public Drawable searchImg;
    public String searchHint;
    public SearchBarView.STATUS infoState;
    public SearchStateInfo(Drawable searchImg, String searchHint, SearchBarView.STATUS status) {
        this.searchImg = searchImg;
        this.searchHint = searchHint;
        this.infoState = status;
    }
}
