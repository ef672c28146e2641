/*
 * Groups the edit screen's interfaces: a view over a RecyclerView, a lifecycle presenter, a model
 * that loads rows through OnFetchDataListener, and the title-button listener that
 * EditSuperGroupAdapter implements, plus the grid's size cap.
 */
package com.sina.wbsupergroup.main.edit;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract;
import com.sina.weibo.wcff.base.BaseView;

import java.util.List;

public class EditSuperGroupContract {

    /**
     * EditSuperGroupAdapter moves a row into the grid only while it holds fewer items than this;
     * the hot adapter also starts with it.
     */
    public static final int MAX_SIZE_IN_HOT = 16;

    interface View extends BaseView<Presenter> {
        android.view.View createView(ViewGroup parent);

        void refreshView(List<EditSuperGroupData> data);

        void setLayoutManager(RecyclerView.LayoutManager manager);

        void setAdapter(EditSuperGroupAdapter adapter);
    }

    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter {
    }

    interface Model {
        void loadData(OnFetchDataListener listener);
    }

    interface OnFetchDataListener {
        void onReceive(List<EditSuperGroupData> data);
    }

    interface OnTitleClickListener {
        void onEditClicked();

        void onFinishClicked(TextView view);

        void onCloseClicked();
    }

}
