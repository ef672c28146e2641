/*
 * Shows one sub page of the message box, chosen by the "index" and "msg_type" fragment arguments,
 * as an MbSubView paired with a SubPagePresenterImpl that also receives the host presenter. Each
 * onCreateView destroys the previous presenter and builds a new view and presenter, so
 * setHostPresenter must come before it to reach the new one. Loading runs when both this fragment
 * and its parent are visible, unless setNeedsReload has paused it. refreshWithType reloads and
 * lifts the pause.
 */
package com.sina.wbsupergroup.messagebox.subPage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.business.base.BasePresenter;
import com.sina.wbsupergroup.messagebox.contract.subpage.SubPagePresenter;
import com.sina.wbsupergroup.messagebox.contract.subpage.SubPageView;

/**
 * Message box sub fragment
 */
public class MbSubFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SubPageView view;
    private SubPagePresenter presenter;
    private BasePresenter hostPresenter;

    /**
     * Both come from the arguments in onCreate; without arguments they stay null and are passed
     * as-is to MbSubView.
     */
    private String index;
    private String msgType;

    /**
     * True until the first visibility-driven load, which passes it as loadData's first argument.
     */
    private boolean initialLoad = true;

    /**
     * While true, visible hints skip loading; refreshWithType clears it.
     */
    private boolean needsReload = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6752, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getString("index");
            msgType = bundle.getString("msg_type");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6753, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // A recreated view gets a fresh presenter, so the old one is destroyed first.
        if (presenter != null) {
            presenter.destroy();
        }
        view = new MbSubView(this, index, msgType);
        // hostPresenter is read now; a later setHostPresenter doesn't reach this presenter.
        presenter = new SubPagePresenterImpl(this, view, hostPresenter);
        view.setPresenter(presenter);
        if (presenter != null) {
            presenter.start();
        }

        return presenter.createView(container);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6754, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (getParentFragment() == null) {
            return;
        }

        // The hint alone isn't enough: the parent must be visible too, so a child of a hidden
        // parent doesn't load. The first load passes true and later ones false, and showLoading is
        // always false here.
        if (isVisibleToUser && getParentFragment().getUserVisibleHint()) {
            if (!needsReload) {
                view.loadData(initialLoad, false);
                initialLoad = false;
            }
        }

    }

    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    public void refreshWithType(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 6755, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Before onCreateView there is no view, so the call does nothing and needsReload stays
        // set.
        if (view == null) {
            return;
        }
        view.refreshWithType(type);
        needsReload = false;
    }

    public void setHostPresenter(BasePresenter hostPresenter) {
        this.hostPresenter = hostPresenter;
    }

    public void loadData(boolean loadCache, boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{new Byte(loadCache ? (byte) 1 : (byte) 0), new Byte(showLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6756, new Class[]{boolean.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike setUserVisibleHint, this neither checks visibility nor changes initialLoad or
        // needsReload.
        view.loadData(loadCache, showLoading);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6757, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Destroys whichever presenter the last onCreateView built.
        if (presenter != null) {
            presenter.destroy();
        }

    }

}
