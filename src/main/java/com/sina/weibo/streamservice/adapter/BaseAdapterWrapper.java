/*
 * Keeps an ordered list of view models, plus optional headers and footers keyed by position, and
 * publishes them to a list adapter as one flat row list. Every mutating call edits mDatas and then
 * calls genDataAndNotify. That method rebuilds the rows as headers, then data, then footers,
 * expanding splitable models into their visible children and dropping invisible ones. Insert,
 * remove, replace and query are driven by visitors that see each item with its index and record
 * decisions in a State. Subclasses supply createAdapter and bindAdapter, and nothing reaches an
 * adapter until bindView creates one.
 */
package com.sina.weibo.streamservice.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.streamservice.constract.IAdapterWrapper;
import com.sina.weibo.streamservice.constract.IListAdapter;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.constract.visitor.IInsertVisitor;
import com.sina.weibo.streamservice.constract.visitor.IQueryVisitor;
import com.sina.weibo.streamservice.constract.visitor.IRemoveVisitor;
import com.sina.weibo.streamservice.constract.visitor.IReplaceVisitor;
import com.sina.weibo.streamservice.util.StreamDebug;
import com.sina.weibo.streamservice.util.ViewModelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * the common implement for any list adapter
 */
public abstract class BaseAdapterWrapper implements IAdapterWrapper {
    private static final String TAG = "AdapterWrapper";
    /**
     * Receives the flattened rows; null before bindView and after unbindView, and while null,
     * regeneration is skipped.
     */
    private IListAdapter mAdapter;
    /**
     * Top-level models in order; indices given to visitors and returned by
     * getDataIndexByAdapterIndex refer to this list, not to adapter rows. Created lazily, so it
     * may be null.
     */
    private List<IViewModel> mDatas;
    /**
     * Keyed by the index passed to addHeader; SparseArray keeps keys sorted, so headers are
     * emitted in ascending key order whatever the call order.
     */
    private SparseArray<IViewModel> mHeaders;
    private SparseArray<IViewModel> mFooters;

    /**
     * Read-only positional view over either a List or a SparseArray, so flattening and querying
     * can walk both the same way.
     */
    private interface CollectionVisitor<DataType> {
        public DataType get(int index);
        public int size();
    }

    private class ListVisitor<DataType> implements CollectionVisitor<DataType> {
        private List<DataType> mList;

        ListVisitor(List<DataType> list) {
            mList = list;
        }

        @Override
        public DataType get(int index) {
            return mList.get(index);
        }

        @Override
        public int size() {
            // A null list counts as empty, so the lazily created fields can be wrapped without
            // checks.
            return mList == null ? 0 : mList.size();
        }
    }

    private class SparseArrayVisitor<DataType> implements CollectionVisitor<DataType> {
        private SparseArray<DataType> mList;

        SparseArrayVisitor(SparseArray<DataType> list) {
            mList = list;
        }

        @Override
        public DataType get(int index) {
            // Positions map through valueAt, that is ascending key order, not the keys themselves:
            // a header added at key 5 may be position 0.
            return mList.valueAt(index);
        }

        @Override
        public int size() {
            return mList == null ? 0 : mList.size();
        }
    }

    /**
     * split view model for adapter data, if one composite is split, collect all the inner viewmodels
     */
    private void collectAdapterDatas(List<IViewModel> datas, IViewModel viewModel) {
        // An invisible model is skipped together with all of its children.
        if (!viewModel.isVisible()) {
            return;
        }
        // A splitable composite is replaced by its children, recursively and in child key order;
        // the composite itself never becomes a row, and one with null children adds nothing.
        if (viewModel.isSplitable()) {
            SparseArray<IViewModel> children = viewModel.getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); ++i) {
                    collectAdapterDatas(datas, children.valueAt(i));
                }
            }
        } else {
            datas.add(viewModel);
        }
    }

    /**
     * visit every element of the collection until the visitor asks to stop
     */
    private void doQuery(CollectionVisitor<IViewModel> list, IQueryVisitor visitor) {
        // The stop flag is checked before each visit, so a visitor that stops during init sees no
        // element.
        IQueryVisitor.State state = new IQueryVisitor.State();
        int len = list == null ? 0 : list.size();
        visitor.init(len, state);
        for (int i = 0; i < len; ++i) {
            if (state.isStopVisit()) {
                break;
            }
            visitor.visit(list.get(i), i, state);
        }
    }

    @Override
    public void addFooter(int index, IViewModel viewModel) {
        StreamDebug.checkMainThread();
        if (mFooters == null) {
            mFooters = new SparseArray<>();
        }
        // An existing index is replaced rather than duplicated. No notify happens here, so the
        // footer shows only at the next regeneration.
        mFooters.append(index, viewModel);
    }

    @Override
    public void addHeader(int index, IViewModel viewModel) {
        StreamDebug.checkMainThread();
        if (mHeaders == null) {
            mHeaders = new SparseArray<>();
        }
        // As in addFooter, an equal index replaces the earlier header, and the change shows only
        // at the next notify.
        mHeaders.append(index, viewModel);
    }

    @Override
    public void bindView(View view) {
        StreamDebug.checkMainThread();
        // Binding twice breaks this precondition; if the assertion does not stop it, the existing
        // adapter is reused without regenerating data.
        StreamDebug.assertTrue(mAdapter == null);
        if (mAdapter == null) {
            // The adapter is created and filled before bindAdapter attaches it, so the first
            // attach already shows the current rows.
            mAdapter = createAdapter();
            genDataAndNotify();
        }
        bindAdapter(view, mAdapter);
    }

    protected void genDataAndNotify() {
        if (mAdapter != null) {
            // A new list is built on every call instead of editing the adapter's current one;
            // RecyclerViewAdapter diffs its previous list against this one, so the two must stay
            // separate.
            ArrayList<IViewModel> newData = new ArrayList<>();
            genDataForAdapter(new SparseArrayVisitor<>(mHeaders), newData);
            genDataForAdapter(new ListVisitor<>(mDatas), newData);
            genDataForAdapter(new SparseArrayVisitor<>(mFooters), newData);
            mAdapter.setData(newData);
        }
    }

    /**
     * Each top-level entry may add zero, one or many rows, depending on visibility and splitting.
     */
    protected void genDataForAdapter(CollectionVisitor<IViewModel> viewModels, List<IViewModel> result) {
        int size = viewModels == null ? 0 : viewModels.size();
        for (int i = 0; i < size; ++i) {
            collectAdapterDatas(result, viewModels.get(i));
        }
    }

    protected abstract void bindAdapter(View view, IListAdapter adapter);

    protected abstract IListAdapter createAdapter();

    /**
     * adapter index start from Header,Data and Footer in order
     * @return  >=0: index for data
     *          -1: index for header
     *          -2: index for footer
     *          -3: index not exist
     */
    @Override
    public int getDataIndexByAdapterIndex(int index) {
        // Running total of rows so far; the first entry whose cumulative count passes index owns
        // it. Example: one header of 1 row, data of 2 and 1 rows, one footer of 1 row: index 0
        // gives -1, 1 and 2 give 0, 3 gives 1, 4 gives -2, 5 gives -3.
        int totalCount = 0;
        if (mHeaders != null) {
            for (int i = 0; i < mHeaders.size(); ++i) {
                totalCount += ViewModelUtil.getAdapterItemCount(mHeaders.valueAt(i));
                if (totalCount > index) {
                    return -1;
                }
            }
        }
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); ++i) {
                totalCount += ViewModelUtil.getAdapterItemCount(mDatas.get(i));
                if (totalCount > index) {
                    return i;
                }
            }
        }
        if (mFooters != null) {
            for (int i = 0; i < mFooters.size(); ++i) {
                totalCount += ViewModelUtil.getAdapterItemCount(mFooters.valueAt(i));
                if (totalCount > index) {
                    return -2;
                }
            }
        }
        return -3;
    }

    @Override
    public IViewModel get(int index) {
        // Out-of-range index or missing data yields null instead of an exception.
        if (mDatas == null || index < 0 || index >= mDatas.size()) {
            return null;
        }
        return mDatas.get(index);
    }

    @Override
    public void insert(IInsertVisitor visitor) {
        StreamDebug.checkMainThread();
        // Created here so that inserting into an empty wrapper works; the visitor then gets size 0
        // and no visit calls.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        IInsertVisitor.State state = new IInsertVisitor.State();
        int size = mDatas.size();
        visitor.init(size, state);
        for (int i = 0; i < size; ++i) {
            if (state.isStopVisit()) {
                break;
            }
            visitor.visit(mDatas.get(i), i, state);
        }
        // The visitor's State must now name where and what to insert; each invalid case below
        // returns without notifying.
        int insertIndex = state.getInsertIndex();
        if (insertIndex < 0) {
            Log.e(TAG, "insert:invalid insertIndex:"+insertIndex);
            return;
        }
        // Integer.MAX_VALUE means append: with 3 items it becomes 3. An index equal to the size
        // also appends, while 4 would be logged and ignored.
        if (insertIndex == Integer.MAX_VALUE) {
            insertIndex = mDatas.size();
        } else if (insertIndex > mDatas.size()) {
            Log.e(TAG, "insert:invalid insertIndex:"+insertIndex);
            return;
        }
        int insertType = state.getInsertObjType();
        // A negative type means the visitor set no view model, so nothing is inserted.
        if (insertType < 0) {
            Log.e(TAG, "insert:don't set viewModel for insert");
            return;
        }
        if (insertType == IInsertVisitor.State.InsertTypeSingle) {
            IViewModel viewModel = state.getViewModelForInsert();
            if (viewModel == null) {
                StreamDebug.assertNotPossible("viewmodel for insert is null");
                return;
            }
            mDatas.add(insertIndex, viewModel);
        } else if (insertType == IInsertVisitor.State.InsertTypeList) {
            List<IViewModel> viewModels = state.getViewModelListForInsert();
            if (viewModels == null) {
                StreamDebug.assertNotPossible("viewmodelList for insert is null");
                return;
            }
            List<IViewModel> realInsertList = new ArrayList<>(viewModels.size());
            // check for null IViewModel
            for (IViewModel viewModel:viewModels) {
                if (viewModel != null) {
                    realInsertList.add(viewModel);
                }
            }
            mDatas.addAll(insertIndex, realInsertList);
        }
        genDataAndNotify();
    }

    @Override
    public void notifyDataChanged() {
        StreamDebug.checkMainThread();
        // Rebuilds rows so that in-place changes to models, such as visibility or children, take
        // effect.
        genDataAndNotify();
    }

    @Override
    public void query(IQueryVisitor visitor) {
        // Only mDatas is visited; headers and footers have their own query methods.
        doQuery(new ListVisitor<>(mDatas), visitor);
    }

    @Override
    public void queryFooter(IQueryVisitor visitor) {
        doQuery(new SparseArrayVisitor<>(mFooters), visitor);
    }

    @Override
    public void queryHeader(IQueryVisitor visitor) {
        doQuery(new SparseArrayVisitor<>(mHeaders), visitor);
    }

    @Override
    public void remove(IRemoveVisitor visitor) {
        StreamDebug.checkMainThread();
        if (mDatas == null) {
            return;
        }
        int size = mDatas.size();
        IRemoveVisitor.State state = new IRemoveVisitor.State();
        visitor.init(size, state);
        // index counts original positions, so removals don't shift later indices: removing item 1
        // of 4 still gives the next item index 2.
        int index = 0;
        Iterator<IViewModel> it = mDatas.iterator();
        // The stop flag is tested before each element, and removal goes through the iterator so
        // the list can shrink while being walked.
        while (it.hasNext() && !state.isStopVisit()) {
            if (visitor.visit(it.next(), index, state)) {
                it.remove();
            }
            ++index;
        }
        // Notifies even when nothing was removed.
        genDataAndNotify();
    }

    @Override
    public void replace(IReplaceVisitor visitor) {
        StreamDebug.checkMainThread();
        if (mDatas == null) {
            return;
        }
        IReplaceVisitor.State state = new IReplaceVisitor.State();
        int size = mDatas.size();
        visitor.init(size, state);
        for (int i = 0; i < size; ++i) {
            if (state.isStopVisit()) {
                break;
            }
            visitor.visit(mDatas.get(i), i, state);
        }
        int replaceIndex = state.getReplaceIndex();
        // Unlike insert, the index must name an existing element, so with 3 items only 0 to 2 are
        // accepted.
        if (replaceIndex < 0 || replaceIndex >= mDatas.size()) {
            Log.w(TAG, "replace:invalid replace index:"+replaceIndex);
            return;
        }
        int replaceType = state.getNewObjType();
        if (replaceType < 0) {
            Log.w(TAG, "replace:don't set viewmodel for replace");
            return;
        }
        if (replaceType == IReplaceVisitor.State.ReplaceTypeSingle) {
            IViewModel viewModel = state.getNewViewModel();
            if (viewModel == null) {
                StreamDebug.assertNotPossible("replace:viewmodel for replace is null");
                return;
            }
            mDatas.set(replaceIndex, viewModel);
        } else if (replaceType == IReplaceVisitor.State.ReplaceTypeList) {
            List<IViewModel> viewModels = state.getNewViewModelList();
            if (viewModels == null) {
                StreamDebug.assertNotPossible("replace:viewmodelList for replace is null");
                return;
            }
            // The model at replaceIndex is swapped for the non-null entries of the list: replacing
            // index 1 of [A,B,C] with [X,null,Y] gives [A,X,Y,C], and an empty or all-null list
            // just removes B.
            mDatas.remove(replaceIndex);
            List<IViewModel> realInsertList = new ArrayList<>(viewModels.size());
            // check for null IViewModel
            for (IViewModel viewModel:viewModels) {
                if (viewModel != null) {
                    realInsertList.add(viewModel);
                }
            }
            mDatas.addAll(replaceIndex, realInsertList);
        }
        genDataAndNotify();
    }

    @Override
    public void setData(List<IViewModel> data) {
        StreamDebug.checkMainThread();
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // The entries are copied into the wrapper's own list, so later changes to the caller's
        // list don't affect it; null clears all data.
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
        genDataAndNotify();
    }

    @Override
    public int size() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void unbindView() {
        StreamDebug.checkMainThread();
        // Dropping the adapter stops regeneration until the next bindView, which creates a fresh
        // adapter.
        if (mAdapter != null) {
            mAdapter = null;
        }
    }
}
