/*
 * Wires the edit screen together. bindView inflates the view and creates the adapter and a
 * four-column grid. start asks the model for data and hands it to the view. The fetch listener is
 * called from the task, so results are posted to the main looper before any view call. bindView
 * must run before that posted runnable, because bindView is what sets mAdapter.
 */
package com.sina.wbsupergroup.main.edit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class EditSuperGroupPresenter implements EditSuperGroupContract.Presenter {

    private LifecycleOwner mLifeCycle;
    private WeiboContext mContext;
    private EditSuperGroupView mView;
    private EditSuperGroupModel mModel;
    private Handler mMainHandler;
    private EditSuperGroupAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;

    public EditSuperGroupPresenter(WeiboContext weiboContext, EditSuperGroupContract.View view) {
        this.mContext = weiboContext;
        mView = (EditSuperGroupView) view;
        mModel = new EditSuperGroupModel(mContext);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start(Bundle savedState) {
        mModel.loadData(new EditSuperGroupContract.OnFetchDataListener() {
            @Override
            public void onReceive(final List<EditSuperGroupData> dataList) {
                // Null lists are dropped, which leaves the screen as it was inflated.
                if (dataList == null) return;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is attached only when data arrives, so the list stays empty
                        // until the first successful load.
                        mView.setAdapter(mAdapter);
                        mView.refreshView(dataList);
                    }
                });
            }
        });
    }

    @Override
    public View bindView(ViewGroup contentView) {
        View layout = mView.createView(contentView);
        mAdapter = new EditSuperGroupAdapter(mContext, layout);
        mGridLayoutManager = new GridLayoutManager(mContext.getActivity(), 4);
        mGridLayoutManager.findFirstVisibleItemPosition();

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 2 rows (single channels) take one of the four spans, so four of them sit in
                // a row. Every other type, meaning the titles and the used-channel group, spans
                // the full width.
                if (mAdapter.getItemViewType(position) == 2) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mView.setLayoutManager(mGridLayoutManager);
        return layout;
    }

    @Override
    public void destory() {

    }

    @Override
    public void saveSate(Bundle outState) {

    }

    @Override
    public LifecycleOwner getLifeCycle() {
        return mLifeCycle;
    }

    @Override
    public void setLifeCycle(LifecycleOwner lifecycle) {
        this.mLifeCycle = lifecycle;
    }

}
