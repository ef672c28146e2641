/*
 * Base view model factory that builds a view model in two stages. An optional delegate creator is
 * asked first, and the subclass hook is the fallback. Whichever result is non-null then receives
 * the stream data, this factory's category and the requested type.
 */
package com.sina.weibo.streamservice.factory;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.constract.IStreamData;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.constract.IViewModelCreator;
import com.sina.weibo.streamservice.constract.IViewModelFactory;

/**
 * description: ViewModelFactory 基类
 *
 */

public abstract class BaseViewModelFactory implements IViewModelFactory {

    private IViewModelCreator mDelegate;
    private String mCategory;

    @Override
    public String getCategory() {
        return mCategory;
    }

    @Override
    public void setCategory(String category) {
        this.mCategory = category;
    }

    @Override
    public void setDelegate(IViewModelCreator creator) {
        this.mDelegate = creator;
    }

    /**
     * Returns null when both the delegate and doCreateViewModel return null. The data reaches only
     * initData and never the creators.
     */
    @Override
    public IViewModel createViewModel(StreamContext context, int viewModelType, IStreamData data) {
        IViewModel viewModel = null;

        // 先尝试委托对象
        if (mDelegate != null) {
            viewModel = mDelegate.createViewModel(context, viewModelType);
        }

        // 委托对象创建失败，在尝试当前类创建
        if (viewModel == null) {
            viewModel = doCreateViewModel(context, viewModelType);
        }

        // 两处都创建失败了，viewModel还是null
        if (viewModel != null) {
            viewModel.initData(data);
            viewModel.setCategory(getCategory());
            viewModel.setViewModelType(viewModelType);
        }

        return viewModel;
    }

    protected abstract IViewModel doCreateViewModel(StreamContext context, int viewModelType);

}
