/*
 * Supplies a RecyclerView with square share icons and starts a share when one is tapped. setData
 * replaces both the ShareData payload and the icon list. Each bound icon's click handler builds a
 * ShareBuilder from the adapter's current shareData. It then runs ShareManager.ExecuteClickTask on
 * ConcurrentManager, passing the item's own position value as the task parameter.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.share.ShareBuilder;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.ShareManager;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页分享控件，列表数据
 */
public class ShareItemsAdapter extends RecyclerView.Adapter<ShareItemsAdapter.ShareItemViewHolder> {

    public List<ShareItem> shareItems = new ArrayList<>();
    public ShareData shareData;
    private WeiboContext weiboContext;

    public ShareItemsAdapter(WeiboContext weiboContext) {
        this.weiboContext = weiboContext;
    }

    /**
     * Copies the given items into the adapter's own list, so later edits to the caller's list do
     * not show until setData is called again; every row is then rebound.
     */
    public void setData(@NonNull ShareData shareData, @NonNull List<ShareItem> shareItems) {
        this.shareData = shareData;
        this.shareItems.clear();
        this.shareItems.addAll(shareItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareItemViewHolder holder, int position) {
        holder.update(shareItems.get(position));
    }

    @NonNull
    @Override
    public ShareItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each item view is a bare ImageView that the holder uses as its icon; one dimension sets
        // both width and height, so every cell is square.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = (int) weiboContext.getActivity()
                .getResources().getDimension(R.dimen.detail_share_item_width);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        return new ShareItemViewHolder(imageView);
    }

    @Override
    public int getItemCount() {
        return shareItems.size();
    }

    public class ShareItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;

        public ShareItemViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view;
        }

        public void update(ShareItem shareItem) {
            // A null item leaves the recycled view with whatever icon and click handler it had
            // before.
            if (shareItem == null) {
                return;
            }
            ivIcon.setBackgroundResource(shareItem.iconResId);
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shareData is read when the icon is tapped, not when it is bound, so a later
                    // setData changes what icons already on screen will share.
                    ShareBuilder shareBuilder = new ShareBuilder(weiboContext);
                    shareBuilder.setShareData(shareData);
                    ExtendedAsyncTask<Integer, Void, ShareData> task
                            = new ShareManager.ExecuteClickTask(weiboContext, shareBuilder);
                    // The task receives ShareItem.position, not this row's adapter position.
                    task.setmParams(new Integer[]{shareItem.position});
                    ConcurrentManager.getInsance().execute(task);
                }
            });
        }
    }

    /**
     * Pairs an icon resource with the position value handed to the share task when that icon is
     * tapped.
     */
    public static class ShareItem {
        public int iconResId;
        public int position;

        public ShareItem(int iconResId, int position) {
            this.iconResId = iconResId;
            this.position = position;
        }
    }
}
