/*
 * A view model that passes almost every IViewModel call on to a wrapped real model, so a subclass
 * can extend an existing model by overriding only some calls. Only getData and hasData handle a
 * missing real model, by falling back to the local mData. Every other forwarded call needs
 * setRealViewModel first. initData stores data locally without passing it on, and once a real
 * model is attached, getData and hasData report the real model's data instead. IViewModel methods
 * not implemented here, such as init, are left to subclasses.
 */
package com.sina.weibo.streamservice.viewmodel;

import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.streamservice.animator.AnimatorInfo;
import com.sina.weibo.streamservice.constract.ICommonStyle;
import com.sina.weibo.streamservice.constract.IStreamData;
import com.sina.weibo.streamservice.constract.IStreamEvent;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.virtualview.VirtualViewInfo;

/**
 * ViewModel 特色代理类。
 *
 * 为原有的ViewModel提供拓展功能实现。
 *
 */
public abstract class DelegateViewModel<T extends IStreamData> implements IViewModel<T>{

    /**
     * Null until setRealViewModel is called; all forwarding methods except getData and hasData use
     * it directly.
     */
    protected IViewModel<T> mRealViewModel;

    /**
     * Consulted only while no real model is attached.
     */
    protected T mData;

    @Override
    public T getData() {
        // A real model's data wins over the local copy once one is attached.
        if(mRealViewModel != null){
            return mRealViewModel.getData();
        }
        return mData;
    }

    @Override
    public boolean hasData() {
        return mRealViewModel != null ? mRealViewModel.hasData() : mData != null;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        // Listeners register on the real model, so its own bind and unbind calls notify them.
        mRealViewModel.addLifecycleListener(listener);
    }

    @Override
    public void bindView(View view) {
        mRealViewModel.bindView(view);
    }

    @Override
    public AnimatorInfo getAnimatorInfo() {
        return mRealViewModel.getAnimatorInfo();
    }

    @Override
    public String getCategory() {
        return mRealViewModel.getCategory();
    }

    @Override
    public SparseArray<IViewModel> getChildren() {
        // The children are the real model's; this wrapper keeps no child map of its own.
        return mRealViewModel.getChildren();
    }

    @Override
    public int getItemTypeForAdapter() {
        return mRealViewModel.getItemTypeForAdapter();
    }

    @Override
    public boolean getModifiedFlag() {
        return mRealViewModel.getModifiedFlag();
    }

    @Override
    public IViewModel getParent() {
        return mRealViewModel.getParent();
    }

    public IViewModel getRealViewModel(){
        return mRealViewModel;
    }

    @Override
    public ICommonStyle getStyle() {
        return mRealViewModel.getStyle();
    }

    @Override
    public View getView() {
        return mRealViewModel.getView();
    }

    @Override
    public int getViewModelType() {
        return mRealViewModel.getViewModelType();
    }

    @Override
    public int getViewType() {
        return mRealViewModel.getViewType();
    }

    @Override
    public VirtualViewInfo getVirtualViewInfo() {
        return mRealViewModel.getVirtualViewInfo();
    }

    @Override
    public void initData(T data) {
       // Only the local field changes; the real model's data is left as it is.
       mData = data;
    }

    @Override
    public boolean isBound() {
        return mRealViewModel.isBound();
    }

    @Override
    public boolean isSplitable() {
        return mRealViewModel.isSplitable();
    }

    @Override
    public boolean isVisible() {
        return mRealViewModel.isVisible();
    }

    @Override
    public void notifyEvent(IStreamEvent event) {
        // Events reach the real model and, through it, its children; the wrapper adds no event
        // handling here.
        mRealViewModel.notifyEvent(event);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        mRealViewModel.removeLifecycleListener(listener);
    }

    @Override
    public void setAnimatorInfo(AnimatorInfo animatorInfo) {
        mRealViewModel.setAnimatorInfo(animatorInfo);
    }

    @Override
    public void setCategory(String category) {
        mRealViewModel.setCategory(category);
    }

    @Override
    public void setItemTypeForAdapter(int type) {
        mRealViewModel.setItemTypeForAdapter(type);
    }

    @Override
    public void setModifiedFlag(boolean modifiedFlag) {
        mRealViewModel.setModifiedFlag(modifiedFlag);
    }

    @Override
    public void setParent(IViewModel parent) {
        // The parent link is stored on the real model, so getParent on either object returns the
        // same value.
        mRealViewModel.setParent(parent);
    }

    public void setRealViewModel(IViewModel<T> viewModel){
        // Swapping the real model copies no state; later calls simply go to the new model.
        mRealViewModel = viewModel;
    }

    @Override
    public void setStyle(ICommonStyle style) {
        mRealViewModel.setStyle(style);
    }

    @Override
    public void setViewModelType(int viewModelType) {
        mRealViewModel.setViewModelType(viewModelType);
    }

    @Override
    public void setVirtualViewInfo(VirtualViewInfo virtualViewInfo) {
        mRealViewModel.setVirtualViewInfo(virtualViewInfo);
    }

    @Override
    public void setVisible(boolean visible) {
        mRealViewModel.setVisible(visible);
    }

    @Override
    public void unbindView() {
        // Unbinding goes through the real model, which also unbinds its children and clears its
        // view.
        mRealViewModel.unbindView();
    }

}
