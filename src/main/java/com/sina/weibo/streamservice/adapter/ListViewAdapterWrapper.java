/*
 * Connects BaseAdapterWrapper to a ListView. createAdapter builds a ListViewAdapter from the
 * stored context, and bindAdapter sets it on the view, which must be a ListView.
 */
package com.sina.weibo.streamservice.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.constract.IListAdapter;
import com.sina.weibo.streamservice.util.StreamDebug;

/**
 * wrapper for listview adapter
 */
public final class ListViewAdapterWrapper extends BaseAdapterWrapper {
    private StreamContext mContext;

    public ListViewAdapterWrapper(StreamContext context) {
        mContext = context;
    }

    @Override
    protected void bindAdapter(View view, IListAdapter adapter) {
        StreamDebug.checkMainThread();
        // Both the adapter type and the view type are checked before the casts that follow.
        StreamDebug.assertTrue(adapter instanceof BaseAdapter && view instanceof ListView);
        ((ListView)view).setAdapter((BaseAdapter)adapter);
    }

    @Override
    protected IListAdapter createAdapter() {
        return new ListViewAdapter(mContext);
    }
}
