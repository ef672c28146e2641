/*
 * Hosts the message box page by handing view creation, loading and teardown to a
 * MessageBoxContract presenter, which setPresenter must supply before onCreate for init and start
 * to run. The "msg_type" extra of the activity's intent selects what the presenter builds.
 * Visibility drives loading: once the view exists, each visible hint calls presenter.onVisible,
 * passing true only on the first such call, unless setNeedsReload has paused it. loadMessageType
 * reloads explicitly and lifts that pause.
 */
package com.sina.wbsupergroup.messagebox.mainPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.fragment.BaseFrameFragment;
import com.sina.wbsupergroup.messagebox.contract.MessageBoxContract;

/**
 * Fragment of message box
 */
public class MessageBoxFragment extends BaseFrameFragment {
    /**
     * Static hook read by every PatchProxy.proxy call below; when the proxy reports a call as
     * supported, the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until setPresenter; onCreate, onCreateView and loadMessageType then skip their
     * presenter work.
     */
    private MessageBoxContract.MessageBoxPresenter presenter;

    private String msgType;

    // true until the fragment has become visible for the first time
    private boolean pendingVisibleLoad = true;

    /**
     * Set in onViewCreated; visible hints that arrive earlier are ignored, so onVisible never runs
     * before the view exists.
     */
    private boolean viewCreated = false;

    /**
     * While true, visible hints don't reach the presenter; loadMessageType clears it.
     */
    private boolean needsReload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6704, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Only a presenter set before onCreate gets init and start; one set later misses both.
        if (presenter != null) {
            presenter.init();
            presenter.start();

        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6705, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        if (this.getActivity() != null) {
            Intent intent = this.getActivity().getIntent();
            if (intent == null) {
                return;
            }
            // The fragment lifecycle calls onCreateView before this, so the value that createView
            // receives comes from the read there; this read only refreshes the field.
            msgType = intent.getStringExtra("msg_type");

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6706, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        if (this.getActivity() != null && this.getActivity().getIntent() != null) {
            msgType = this.getActivity().getIntent().getStringExtra("msg_type");
        }
        // With no presenter the fragment returns null and so has no view.
        return presenter != null ? presenter.createView(container, msgType) : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 6707, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6708, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a true hint after onViewCreated with no pending reload calls onVisible(true)
        // the first time and onVisible(false) afterwards; a false hint, an early one or a paused
        // one leaves pendingVisibleLoad unchanged.
        if (isVisibleToUser && viewCreated && !needsReload) {
            presenter.onVisible(pendingVisibleLoad);
            pendingVisibleLoad = false;
        }
    }

    public void loadMessageType(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 6709, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null type or a missing presenter leaves needsReload as it was.
        if (presenter == null || type == null) {
            return;
        }
        presenter.loadMessageType(type, true);
        // Cleared after the load so later visible hints resume calling onVisible.
        needsReload = false;
    }


    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    @Override
    public boolean isFrameEnabled() {
        return true;
    }

    public void setPresenter(MessageBoxContract.MessageBoxPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6710, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Releases the presenter only after the fragment itself is destroyed.
        if (presenter != null) {
            presenter.destroy();
        }

    }


}
