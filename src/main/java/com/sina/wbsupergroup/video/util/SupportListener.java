/*
 * An abstract RecyclerView scroll listener that adds refresh and reset callbacks.
 */
package com.sina.wbsupergroup.video.util;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SupportListener extends RecyclerView.OnScrollListener{

    public abstract void onRefresh(int visibility,Object object);
    public abstract void reset();
}
