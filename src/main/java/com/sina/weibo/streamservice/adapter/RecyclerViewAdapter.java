/*
 * Serves view-model rows to a RecyclerView and turns each new row list into fine-grained change
 * events with DiffUtil. Rows match when they are the same object, and a matched row counts as
 * changed only if its modified flag was set; the diff then clears that flag. Views come from the
 * factory group by the model's item type. Each is tagged with its model on bind and untagged after
 * the model unbinds on recycle.
 */
package com.sina.weibo.streamservice.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.ViewModelFactoryGroup;
import com.sina.weibo.streamservice.constract.IListAdapter;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.util.StreamDebug;
import com.sina.weibo.streamservice.util.ViewModelUtil;

import java.util.List;

/**
 * default adapter for recyclerview
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.BasicViewHolder>
        implements IListAdapter {
    private List<IViewModel> mViewModels;
    private StreamContext mContext;
    private ViewModelFactoryGroup mFactoryGroup;

    /**
     * Compares the previous and new row lists for DiffUtil; a null list counts as empty, so the
     * first setData reports every row as inserted.
     */
    static class DiffCallback extends DiffUtil.Callback {
        private List<IViewModel> mOldDatas;
        private List<IViewModel> mNewDatas;

        DiffCallback(List<IViewModel> oldDatas, List<IViewModel> newDatas) {
            mOldDatas = oldDatas;
            mNewDatas = newDatas;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            IViewModel oldItem = mOldDatas.get(oldItemPosition);
            // DiffUtil calls this only for pairs that areItemsTheSame matched, so old and new are
            // the same object. Reading the flag clears it, so a modification is reported once, and
            // a later diff without new changes treats the row as unchanged.
            boolean modified = oldItem.getModifiedFlag();
            if (modified) {
                oldItem.setModifiedFlag(false);
            }
            return !modified;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            IViewModel oldItem = mOldDatas.get(oldItemPosition);
            IViewModel newItem = mNewDatas.get(newItemPosition);
            return oldItem == newItem;
        }

        @Override
        public int getNewListSize() {
            return mNewDatas == null ? 0 : mNewDatas.size();
        }

        @Override
        public int getOldListSize() {
            return mOldDatas == null ? 0 : mOldDatas.size();
        }
    }

    static class BasicViewHolder extends RecyclerView.ViewHolder {
        public BasicViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RecyclerViewAdapter(StreamContext context) {
        mContext = context;
        mFactoryGroup = context.getFactoryGroup();
        StreamDebug.assertNotNull(mFactoryGroup);
    }

    @Override
    public void setData(List<IViewModel> viewModels) {
        // Moves are not detected. The diff runs before mViewModels is swapped so the callback sees
        // both lists, and dispatch follows the swap so rebinds read the new list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(mViewModels, viewModels), false);
        mViewModels = viewModels;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(BasicViewHolder holder, int position) {
        IViewModel viewModel = mViewModels.get(position);
        ViewModelUtil.setViewModel(holder.itemView, viewModel);
        viewModel.bindView(holder.itemView);
    }

    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mFactoryGroup.createView(mContext.getActivity(), viewType);
        return new BasicViewHolder(view);
    }

    @Override
    public void onViewRecycled(BasicViewHolder holder) {
        super.onViewRecycled(holder);
        // The model tagged in onBindViewHolder is unbound and the tag cleared, so a recycled view
        // no longer refers to its old model.
        IViewModel viewModel = ViewModelUtil.getViewModel(holder.itemView);
        StreamDebug.assertNotNull(viewModel);
        if (viewModel != null) {
            viewModel.unbindView();
            ViewModelUtil.setViewModel(holder.itemView, null);
        }
    }

    @Override
    public int getItemCount() {
        return mViewModels == null ? 0 : mViewModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewModels.get(position).getItemTypeForAdapter();
    }
}
