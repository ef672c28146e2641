/*
 * Wraps an Activity context and acts as the shared hub of a stream: it holds the view-model
 * factory group, the category list, a property map and the list of action executors. View models
 * are built through the factory group. Every dispatched action, event or builder is reduced to an
 * IAction and handed to each registered executor in order. setAdapterWrapper registers the
 * executor that applies actions to the adapter, and setFactoryGroup must be called before any view
 * model is created.
 */
package com.sina.weibo.streamservice;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.sina.weibo.streamservice.action.StreamActionExecutor;
import com.sina.weibo.streamservice.action.StreamEventAction;
import com.sina.weibo.streamservice.constract.IAction;
import com.sina.weibo.streamservice.constract.IActionExecutor;
import com.sina.weibo.streamservice.constract.IAdapterWrapper;
import com.sina.weibo.streamservice.constract.ICategory;
import com.sina.weibo.streamservice.constract.IStreamData;
import com.sina.weibo.streamservice.constract.IStreamEvent;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.ArrayMap;

public class StreamContext extends ContextWrapper {

    private Activity mActivity;
    private List<IActionExecutor> mActionExecutors;
    private IAdapterWrapper mAdapterWrapper;
    private List<ICategory> mCategories;
    private ViewModelFactoryGroup mFactoryGroup;
    private ArrayMap<Object, Object> mPropMap;

    /**
     * Private so that only fromActivity creates instances; that method's check is what lets the
     * Activity cast below hold.
     */
    private StreamContext(Context base) {
        super(base);
        mActivity = (Activity) ContextUtil.getActivity(base);
        mPropMap = new ArrayMap<>();
        mActionExecutors = new ArrayList<>();
        mCategories = new ArrayList<>();
    }

    public static StreamContext fromActivity(Context context) {
        // instanceof is also false for null, so a context that resolves to no Activity is rejected
        // here.
        if (!(ContextUtil.getActivity(context) instanceof Activity)) {
            throw new IllegalArgumentException("context is not Activity");
        }
        return new StreamContext(context);
    }

    /**
     * Throws a NullPointerException if setFactoryGroup has not run yet; the category and type come
     * from the data itself.
     */
    public IViewModel createAndInitViewModel(IStreamData data) {
        IViewModel viewModel = mFactoryGroup.createViewModel(this, data.getCategory(), data.getViewModelType(), data);
        viewModel.init();
        return viewModel;
    }

    public IViewModel createAndInitViewModel(String category, int adapterType, IStreamData data) {
        IViewModel viewModel = this.mFactoryGroup.createViewModel(this, category, adapterType, data);
        viewModel.init();
        return viewModel;
    }

    public IViewModel createViewModel(IStreamData data) {
        return mFactoryGroup.createViewModel(this, data.getCategory(), data.getViewModelType(), data);
    }

    public IViewModel createViewModel(String category, int adapterType, IStreamData data) {
        return mFactoryGroup.createViewModel(this, category, adapterType, data);
    }

    /**
     * Executors run in registration order and their boolean results are dropped; with none
     * registered, the action is silently ignored.
     */
    public void dispatch(IAction action) {
        for (IActionExecutor actionExecutor : mActionExecutors) {
            actionExecutor.execute(this, action);
        }
    }

    public void dispatch(IAction.Builder action) {
        dispatch(action.build());
    }

    /**
     * Keys are either Class objects or strings; a value stored by setStreamProp(T) is keyed by its
     * runtime class, so the lookup class must match exactly, not a supertype.
     */
    public synchronized <T> T getStreamProp(Class<T> cls) {
        return (T) mPropMap.get(cls);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public List<ICategory> getCategoryList() {
        return this.mCategories;
    }

    public ViewModelFactoryGroup getFactoryGroup() {
        return this.mFactoryGroup;
    }

    public synchronized <T> T getStreamProp(String str) {
        return (T) mPropMap.get(str);
    }

    public void initCategoryList(List<ICategory> list) {
        this.mCategories = list;
    }

    public void registerActionExecutor(IActionExecutor actionExecutor) {
        mActionExecutors.add(actionExecutor);
    }

    /**
     * Each call adds another executor, so after a second wrapper is set, every later action goes
     * to both wrappers.
     */
    public void setAdapterWrapper(IAdapterWrapper wrapper) {
        mAdapterWrapper = wrapper;
        registerActionExecutor(new StreamActionExecutor(wrapper));
    }

    public void setFactoryGroup(ViewModelFactoryGroup viewModelFactoryGroup) {
        mFactoryGroup = viewModelFactoryGroup;
    }

    public synchronized <T> void setStreamProp(T t) {
        mPropMap.put(t.getClass(), t);
    }

    public synchronized <T> void setStreamProp(String str, T t) {
        mPropMap.put(str, t);
    }

    public void dispatch(IStreamEvent event) {
        dispatch(StreamEventAction.create(event));
    }

    public void dispatch(IStreamEvent.Builder event) {
        dispatch(event.build());
    }
}
