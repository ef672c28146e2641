/*
 * Binds a FootModel to a FooterView by pushing the model's state into the footer on each bind.
 */
package com.sina.wbsupergroup.feed.newfeed.viewmodel;

import android.view.View;

import com.sina.wbsupergroup.feed.newfeed.view.FooterView;
import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.viewmodel.BaseViewModel;

public class FooterViewModel extends BaseViewModel<FootModel> {

    FootModel mFootModel;

    /**
     * The state is read at bind time, so changing the model's state and rebinding updates the
     * footer; a missing model or a view of another type leaves the view untouched.
     */
    @Override
    protected void onBindView(View view) {
        if (view != null && view instanceof FooterView) {
            if (mFootModel == null) {
                return;
            }
            ((FooterView) view).updateByState(mFootModel.state);
        }
    }

    @Override
    protected void onInit(FootModel data) {
        this.mFootModel = data;
    }

    @Override
    public int getViewType() {
        return ViewFactory.VIEW_TYPE_FOOT;
    }

    protected FooterViewModel(StreamContext context) {
        super(context);
    }
}
