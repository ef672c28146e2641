/*
 * Shows a list of share menus in a RecyclerView, one ShareDialogItemView per row, and passes each
 * row tap to a single listener. setList only stores the list reference and does not refresh, so
 * the caller must call notifyDataSetChanged afterwards, as ShareDialogBuilder does. Each holder
 * registers itself as its row's click listener once, and every bind hands it the current listener
 * and menu, so a tap reports the menu last bound to that row.
 */
package com.sina.wbsupergroup.foundation.share.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 分享菜单列表的适配器
 */
public class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.ViewHolder> {

    /**
     * The caller's list is kept as given; while it is null the adapter reports zero items.
     */
    private List<ShareDialogBuilder.ShareMenu> mList;
    private OnItemClickListener mItemClickListener;

    public ShareDialogAdapter() {
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mList != null) {
            count = mList.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.itemView == null) {
            return;
        }

        // A null or empty list, or a position outside it, skips binding and leaves the holder
        // showing its previous menu.
        if (mList == null || mList.size() <= 0) {
            return;
        }

        if (position < 0 || position >= mList.size()) {
            return;
        }

        ShareDialogBuilder.ShareMenu shareMenu = mList.get(position);
        holder.update(mItemClickListener, shareMenu);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row kind, so viewType is not used and every row is a new
        // ShareDialogItemView.
        ShareDialogItemView itemView = new ShareDialogItemView(parent.getContext());
        return new ViewHolder(itemView);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setList(List<ShareDialogBuilder.ShareMenu> list) {
        mList = list;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, ShareDialogBuilder.ShareMenu shareMenu);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ShareDialogBuilder.ShareMenu mShareMenu;
        private ShareDialogAdapter.OnItemClickListener mItemClickListener;

        /**
         * The click listener is attached once here; the target listener and menu are replaced on
         * each bind through update.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap before the first bind, or with no listener set, does nothing.
            if (mItemClickListener == null) {
                return;
            }

            mItemClickListener.onItemClickListener(v, mShareMenu);
        }

        public void update(ShareDialogAdapter.OnItemClickListener clickListener,
                           ShareDialogBuilder.ShareMenu shareMenu) {
            mItemClickListener = clickListener;
            mShareMenu = shareMenu;
            // The check always passes for holders made by onCreateViewHolder, which only creates
            // ShareDialogItemView rows.
            if (itemView instanceof ShareDialogItemView) {
                ((ShareDialogItemView) itemView).update(shareMenu);
            }
        }
    }
}
