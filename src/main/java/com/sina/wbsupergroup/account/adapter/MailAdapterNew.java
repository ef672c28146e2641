/*
 * Filters saved accounts by name prefix for an auto-complete field, and lets each row delete its
 * account. The adapter keeps two lists: mAll holds every account still offered, and mShown holds
 * the rows of the last filter. The filter reads a copy of mAll on the Filter's worker thread and
 * publishes its matches on the UI thread. A row's delete button takes the account out of both
 * lists. Each change to mShown gives the optional size listener the new row count, and a deletion
 * also calls the delete listener.
 */
package com.sina.wbsupergroup.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sina.wbsupergroup.account.R;
import com.sina.weibo.wcff.account.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of saved accounts under the login name field: the accounts whose name starts with
 * what is typed, each with a button that takes it off the list.
 */
public class MailAdapterNew<T extends User> extends BaseAdapter implements Filterable {
    private final Context mContext;
    private final int mResource;
    /**
     * This list's monitor guards it, because performFiltering copies it off the UI thread while
     * delete taps change it.
     */
    private final List<T> mAll = new ArrayList<>();
    /**
     * A published filter result replaces this list, and deletions shrink it.
     */
    private List<T> mShown = new ArrayList<>();
    private OnSizeChangeListener mOnSizeChangeListener;
    private OnDeleteListener mOnDeleteListener;

    public interface OnSizeChangeListener {
        void onSizeChange(int newSize);
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public MailAdapterNew(Context context, int resource, List<T> items) {
        mContext = context;
        mResource = resource;
        if (items != null) {
            mAll.addAll(items);
        }
        // Until a filter runs, every account is shown.
        mShown = new ArrayList<>(mAll);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mOnSizeChangeListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public T getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mResource, parent, false);
        final T item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_account)).setText(item.getName());
        view.findViewById(R.id.iv_delete).setOnClickListener(v -> {
            synchronized (mAll) {
                // Taking the account out of mAll as well keeps later filters from bringing it
                // back.
                mAll.remove(item);
            }
            mShown.remove(item);
            notifyDataSetChanged();
            sizeChanged();
            if (mOnDeleteListener != null) {
                mOnDeleteListener.onDelete();
            }
        });
        return view;
    }

    private void sizeChanged() {
        if (mOnSizeChangeListener != null) {
            mOnSizeChangeListener.onSizeChange(mShown.size());
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                List<T> matches = new ArrayList<>();
                List<T> all;
                synchronized (mAll) {
                    all = new ArrayList<>(mAll);
                }
                for (T item : all) {
                    String name = item.getName();
                    // An empty or null prefix matches every account. Otherwise the match is
                    // case-sensitive: typing "ab" keeps "abc" but not "Abc". An account without a
                    // name shows only for an empty prefix.
                    if (TextUtils.isEmpty(prefix) || (name != null && name.startsWith(prefix.toString()))) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mShown = (List<T>) results.values;
                // A delete tapped while the filter ran has already left mAll, so dropping rows
                // that are not in mAll keeps the deleted account from coming back.
                mShown.retainAll(mAll);
                notifyDataSetChanged();
                sizeChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a row puts the account's name into the text field.
                return ((User) resultValue).getName();
            }
        };
    }
}
