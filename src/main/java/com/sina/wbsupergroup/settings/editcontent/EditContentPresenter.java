/*
 * Backs a text-editing screen. It hands the view's root to the container, and on each edit it
 * stores the new text in the model and sets the view's title to how far the text runs past the
 * model's maximum length. Its destroy handler runs release, which calls the model's refresh.
 * Restoring state is passed straight to the model.
 */
package com.sina.wbsupergroup.settings.editcontent;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.business.base.BaseDataHost;
import com.sina.wbsupergroup.settings.core.EditContentContract;

public class EditContentPresenter implements EditContentContract.Presenter, TextWatcher {

    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseDataHost host;
    private EditContentContract.EditContentView view;
    private EditContentContract.EditContentCallback model;

    private android.arch.lifecycle.e lifecycleOwner;

    @Override
    public View onCreateView(ViewGroup container) {
        // When the redirect held in changeQuickRedirect supports this call, its result is returned
        // and the body is skipped. Every guarded method in these presenters follows this pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 9612, new Class[]{ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return view.getView();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9613, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        release();
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9614, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        model.refresh();
    }

    @Override
    public BaseDataHost getHost() {
        return host;
    }

    /**
     * Nothing is written to outState, so restoreState relies only on the model to handle the
     * incoming bundle.
     */
    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9615, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        model.restoreState(savedInstanceState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 9618, new Class[]{Editable.class}, Void.TYPE).isSupported) {
            return;
        }

        // The whole text is saved on every edit, before the length check, so the model holds the
        // content even when it is over the limit.
        String content = s.toString();
        model.saveContent(content);

        int length = s.length();
        // Example: if getMaxLength returns 70 and the text has 73 characters, remind is 3 and the
        // title becomes "-3". At 70 characters or fewer the title is cleared.
        if (length > model.getMaxLength()) {
            int remind = length - model.getMaxLength();

            view.setTitle("-" + remind);
        } else {
            view.setTitle("");
        }
    }

    @Override
    public void setLifecycleOwner(android.arch.lifecycle.e owner) {
        this.lifecycleOwner = owner;
    }
}
