/*
 * Reflective view factory in which subclasses register a view class for each integer type in
 * onInit. doCreateView then builds the class mapped to the requested type through its one-argument
 * Context constructor.
 */
package com.sina.weibo.streamservice.factory;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.streamservice.util.StreamDebug;

import java.lang.reflect.Constructor;

public abstract class ClassViewFactory extends BaseViewFactory {

    private SparseArray<Class<? extends View>> mViewType2Class;

    /**
     * onInit runs inside this constructor, before any subclass field initializers, so it must not
     * depend on subclass fields.
     */
    protected ClassViewFactory() {
        init();
    }

    private void init() {
        mViewType2Class = new SparseArray<>();
        onInit();
    }

    protected abstract void onInit();

    @Override
    protected View doCreateView(Context context, int viewType) {
        Class<? extends View> clazz = mViewType2Class.get(viewType);
        if(clazz == null) {
            StreamDebug.assertNotPossible("viewModelClass for:" + viewType + " is null");
            return null;
        }

        View view = null;
        try {
            Constructor<? extends View> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            view = constructor.newInstance(context);
        } catch (Exception e) {
            StreamDebug.assertNotPossible("createViewModel failed", e);
            view = new View(context);
        }

        return view;
    }

    protected void addView(int viewType, Class<? extends View> clazz) {
        mViewType2Class.append(viewType, clazz);
    }

    @Override
    public int getViewTypeCount() {
        return mViewType2Class.size();
    }
}
