/*
 * Serves flattened view-model rows to a ListView. View types come from each model and the type
 * count from the factory group. getView creates a view from the factory only when none is
 * recycled, tags it with its model and lets the model bind it.
 */
package com.sina.weibo.streamservice.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.ViewModelFactoryGroup;
import com.sina.weibo.streamservice.constract.IListAdapter;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.util.StreamDebug;
import com.sina.weibo.streamservice.util.ViewModelUtil;

import java.util.List;

/**
 * default adapter for listview
 */
public final class ListViewAdapter extends BaseAdapter implements IListAdapter {
    /**
     * Held by reference from setData; the wrapper passes a freshly built list each time.
     */
    private List<IViewModel> mViewModels;
    private StreamContext mContext;
    private ViewModelFactoryGroup mFactoryGroup;

    public ListViewAdapter(StreamContext context) {
        mContext = context;
        mFactoryGroup = context.getFactoryGroup();
        StreamDebug.assertNotNull(mFactoryGroup);
    }

    @Override
    public int getCount() {
        return mViewModels == null ? 0 : mViewModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mViewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't follow a model when rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must lie in 0 to getViewTypeCount() minus one, since ListView uses it to pick recycled
        // views.
        return mViewModels.get(position).getItemTypeForAdapter();
    }

    @Override
    public int getViewTypeCount() {
        return mFactoryGroup.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewModel model = mViewModels.get(position);
        if (convertView == null) {
            convertView = mFactoryGroup.createView(mContext.getActivity(), model.getItemTypeForAdapter());
        }
        // The model is tagged on the view only if one exists, but bindView is called either way.
        if (convertView != null) {
            ViewModelUtil.setViewModel(convertView, model);
        }
        model.bindView(convertView);
        return convertView;
    }

    @Override
    public void setData(List<IViewModel> viewModels) {
        mViewModels = viewModels;
        this.notifyDataSetChanged();
    }
}
