/*
 * Shows a list of gallery photos as a three-column grid: each constructor builds its adapter and
 * grid layout, and setData passes the items and the gif_auto_play value on to that adapter.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class CardPostPicContainerRecyclerView extends RecyclerView {
    private CardPostPicContainerAdapter adapter;

    public CardPostPicContainerRecyclerView(Context context) {
        super(context);
        init();
    }

    public CardPostPicContainerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The view's context must be a WeiboContext, because the adapter takes one; any other
        // context fails this cast during construction.
        adapter = new CardPostPicContainerAdapter((WeiboContext) getContext());
        setAdapter(adapter);
        setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    public void setData(List<PhotoGalleryModel> galleryItems, int gif_auto_play) {
        if (adapter != null) {
            adapter.setData(galleryItems, gif_auto_play);
        }
    }

}
