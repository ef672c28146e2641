/*
 * RecyclerView preset for galleries. Both constructors create the adapter and a horizontal,
 * non-reversed LinearLayoutManager. setData forwards the item list to that adapter.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.vrccard.card.mode.MyGalleryItem;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class CardGalleryContainerRecyclerView extends RecyclerView {

    private CardGalleryContainerAdapter adapter;

    public CardGalleryContainerRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init(){
        // The context must be a WeiboContext. Any other context fails this cast while the view is
        // being constructed.
        adapter = new CardGalleryContainerAdapter((WeiboContext) getContext());
        setAdapter(adapter);
        setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

    public CardGalleryContainerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setData(List<MyGalleryItem> data){
        if (adapter != null){
            adapter.setData(data);
        }
    }
}
