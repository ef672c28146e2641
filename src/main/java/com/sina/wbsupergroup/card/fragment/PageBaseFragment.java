/*
 * Base for card-list page fragments. It holds the context the page works against and an optional
 * listener for request results. It creates its presenter in onViewCreated through the abstract
 * initPresenter, which every subclass must implement. A context given to bindContext takes
 * precedence over the hosting activity.
 */
package com.sina.wbsupergroup.card.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.sdk.BaseFragment;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.WeiboContext;

public abstract class PageBaseFragment extends BaseFragment implements IPageFragment {
    protected WeiboContext mContext;
    /**
     * Kept for subclasses or presenters to forward loaded card lists; this class only stores it.
     */
    protected OutputRequestResult outputResultListener;

    public PageBaseFragment() {
        setResetFirstVisibleOnDestroyView(true);
    }

    public interface OutputRequestResult {
        void outputRequestData(CardList cardList);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's view setup, so the presenter is created once the view exists.
        initPresenter();
    }

    @Override
    public void bindContext(WeiboContext context) {
        mContext = context;
    }

    /**
     * Falls back in order: the bound context, then the activity if it is a WeiboContext, then a
     * new CompatWBContext. Callers never get null, but the last one is built fresh on each call
     * and is not cached.
     */
    protected WeiboContext getWeiboContext() {
        if (mContext != null) {
            return mContext;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof WeiboContext) {
            return (WeiboContext) activity;
        }
        return new CompatWBContext();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public void setOutputResultListener(OutputRequestResult l) {
        this.outputResultListener = l;
    }

    @Override
    public void setPresenterInitListener(PageStreamContract.PresenterInitListener listener) {
        // Stored in an inherited field; nothing in this class invokes it.
        mPresenterInitListener = listener;
    }

    // 在 onViewCreated 中创建 Presenter
    protected abstract void initPresenter();

}
