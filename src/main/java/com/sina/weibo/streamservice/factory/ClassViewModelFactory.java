/*
 * Reflective view model factory in which subclasses map integer types to view model classes in
 * onInit. doCreateViewModel builds the mapped class through its constructor that takes a
 * StreamContext, and it is the fallback stage used by BaseViewModelFactory.
 */
package com.sina.weibo.streamservice.factory;

import android.util.SparseArray;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.util.StreamDebug;

import java.lang.reflect.Constructor;

public abstract class ClassViewModelFactory extends BaseViewModelFactory {

    private SparseArray<Class<? extends IViewModel>> mViewModelType2Class;

    /**
     * onInit is called here, during superclass construction, so subclass fields are not yet set
     * when it runs.
     */
    protected ClassViewModelFactory() {
        init();
    }

    private void init() {
        mViewModelType2Class = new SparseArray<>();
        onInit();
    }

    protected abstract void onInit();

    @Override
    protected IViewModel doCreateViewModel(StreamContext context, int viewModelType) {
        Class<? extends IViewModel> clazz = mViewModelType2Class.get(viewModelType);
        if(clazz == null) {
            StreamDebug.assertNotPossible("viewModelClass for:" + viewModelType + " is null");
            return null;
        }

        IViewModel viewModel = null;
        try {
            Constructor<? extends IViewModel> constructor = clazz.getDeclaredConstructor(StreamContext.class);
            constructor.setAccessible(true);
            viewModel = constructor.newInstance(context);
        } catch (Exception e) {
            StreamDebug.assertNotPossible("createViewModel failed:" + viewModelType + ",class:" + clazz.getName() + ", 构造函数需要是public的", e);
        }

        return viewModel;
    }

    protected void addViewModel(int viewModelType, Class<? extends IViewModel> clazz) {
        mViewModelType2Class.append(viewModelType, clazz);
    }
}
