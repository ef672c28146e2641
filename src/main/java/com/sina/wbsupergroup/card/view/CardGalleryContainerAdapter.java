/*
 * RecyclerView adapter for a horizontal gallery. It keeps its own copy of the MyGalleryItem list
 * and creates one MyGalleryItemView per holder, using the WeiboContext given at construction. It
 * binds the item at each position when that position is bound.
 */
package com.sina.wbsupergroup.card.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.vrccard.card.mode.MyGalleryItem;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class CardGalleryContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData copies items into this list, so later changes to the caller's list have no effect
     * until the next setData.
     */
    private List<MyGalleryItem> mSubCards = new ArrayList<>();
    private WeiboContext mWeiboContext;

    public CardGalleryContainerAdapter(WeiboContext mWeiboContext) {
        this.mWeiboContext = mWeiboContext;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder vh = (GalleryViewHolder) holder;
        // onCreateViewHolder always builds a MyGalleryItemView, so this check passes for holders
        // made here.
        if (vh.itemView instanceof MyGalleryItemView){
            ((MyGalleryItemView) vh.itemView).update(mSubCards.get(position));
        }
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public final ViewGroup parent;

        public GalleryViewHolder(View view, ViewGroup parent) {
            super(view);
            this.parent = parent;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyGalleryItemView view = new MyGalleryItemView(mWeiboContext);
        GalleryViewHolder holder = new GalleryViewHolder(view, parent);
        return holder;
    }

    public void setData(List<MyGalleryItem> data) {
        // Null data is ignored and the current items are kept. An empty list clears the adapter,
        // and any change triggers a full refresh.
        if (data != null) {
            mSubCards.clear();
            mSubCards.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mSubCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default view type is used, so all holders are interchangeable.
        return super.getItemViewType(position);
    }
}
