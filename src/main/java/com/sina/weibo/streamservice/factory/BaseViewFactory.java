/*
 * Base view factory that stores a category string and passes createView through unchanged to the
 * subclass hook doCreateView.
 */
package com.sina.weibo.streamservice.factory;

import android.content.Context;
import android.view.View;

import com.sina.weibo.streamservice.constract.IViewFactory;

public abstract class BaseViewFactory implements IViewFactory {

    /**
     * Stays null until setCategory is called, because nothing in this class assigns it.
     */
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
    public View createView(Context context, int viewType) {
        return doCreateView(context, viewType);
    }

    protected abstract View doCreateView(Context context, int viewType);
}
