/*
 * Keeps ordered, parallel lists of view-model factories and view factories, one pair per category,
 * and maps each category's local view types onto one contiguous range of adapter item types. A
 * built-in "null" category is always registered first and serves as the fallback when a category
 * or type is missing. createViewModel builds a model and stamps it with its adapter item type via
 * getItemTypeForAdapter. createView turns that item type back into a factory and a local view
 * type.
 */
package com.sina.weibo.streamservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.streamservice.constract.IStreamData;
import com.sina.weibo.streamservice.constract.IViewFactory;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.constract.IViewModelFactory;
import com.sina.weibo.streamservice.factory.NullViewFactory;
import com.sina.weibo.streamservice.factory.NullViewModelFactory;
import com.sina.weibo.streamservice.util.StreamDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewModelFactoryGroup {

    private List<IViewFactory> mViewFactorys = new ArrayList<>();
    private List<IViewModelFactory> mViewModelFactorys = new ArrayList<>();

    public static class Builder {

        /**
         * The builder fills one group directly and build returns that same instance, so further
         * addFactory calls on the builder still change it.
         */
        ViewModelFactoryGroup mGroup = new ViewModelFactoryGroup();

        private Builder() {
        }

        public Builder addFactory(String category, IViewModelFactory viewModelFactory, IViewFactory viewFactory) {
            this.mGroup.addFactory(category, viewModelFactory, viewFactory);
            return this;
        }

        public ViewModelFactoryGroup build() {
            return this.mGroup;
        }
    }

    private ViewModelFactoryGroup() {
        addFactory("null", new NullViewModelFactory(), new NullViewFactory());
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * The category is written into both factories before the duplicate checks, so a rejected pair
     * has already had its category overwritten; a repeated category, including "null", throws.
     */
    private void addFactory(String category, IViewModelFactory viewModelFactory, IViewFactory viewFactory) {
        if (viewModelFactory == null || viewFactory == null || TextUtils.isEmpty(category)) {
            throw new IllegalArgumentException("factory is null or cagegory is empty");
        }
        viewModelFactory.setCategory(category);
        viewFactory.setCategory(category);
        if (hasViewModelCategory(viewModelFactory.getCategory())) {
            throw new IllegalArgumentException("already has viewModel category:" + viewModelFactory.getCategory());
        } else if (hasViewCategory(viewFactory.getCategory())) {
            throw new IllegalArgumentException("already has view category:" + viewFactory.getCategory());
        } else {
            this.mViewModelFactorys.add(viewModelFactory);
            this.mViewFactorys.add(viewFactory);
        }
    }

    private boolean hasViewCategory(final String category) {
        Iterator<IViewFactory> it = mViewFactorys.iterator();
        while (it.hasNext()) {
            if (it.next().getCategory().equals(category)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasViewModelCategory(final String category) {
        Iterator<IViewModelFactory> it = mViewModelFactorys.iterator();
        while (it.hasNext()) {
            if (it.next().getCategory().equals(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks factories in registration order, summing type counts; with counts 2 then 3,
     * adapterType 3 skips the first range (0 to 1), and the second factory gets its start type
     * plus 1.
     */
    public View createView(final Context context, final int adapterType) {
        int totalType = 0;
        for (final IViewFactory viewFactory : this.mViewFactorys) {
            if (viewFactory.getViewTypeCount() + totalType > adapterType) {
                return viewFactory.createView(context, viewFactory.getStartViewType() + (adapterType - totalType));
            }
            totalType += viewFactory.getViewTypeCount();
        }
        // Past the last range no factory matches, so an empty View is returned after the debug
        // assertion.
        StreamDebug.assertNotPossible("cannot find adapterType:" + adapterType);
        return new View(context);
    }

    /**
     * Only the first factory with a matching category is asked; a null result ends the search
     * rather than trying another factory.
     */
    public IViewModel createViewModel(final StreamContext context, final String category, final int viewType, final IStreamData data) {
        for (final IViewModelFactory viewModelFactory : this.mViewModelFactorys) {
            if (viewModelFactory.getCategory().equals(category)) {
                final IViewModel viewModel = viewModelFactory.createViewModel(context, viewType, data);
                StreamDebug.assertNotNull(viewModel);
                if (viewModel != null) {
                    StreamDebug.assertTrue(viewModel.getViewType() >= 0 && viewModel.getViewModelType() >= 0 && !TextUtils.isEmpty(viewModel.getCategory()));
                    viewModel.setItemTypeForAdapter(getItemTypeForAdapter(viewModel.getCategory(), viewModel.getViewType()));
                    return viewModel;
                }
                break;
            }
        }
        StreamDebug.assertNotPossible("cannot find viewType:" + viewType + " in Category:" + category);
        // Fall back to the placeholder view model of the built-in "null" category
        return createViewModel(context, "null", 0, new NullViewModelFactory.NullData());
    }

    /**
     * Inverse of createView: with counts 2 then 3, the second category's start type plus 1 gives
     * (start+1+2)-start = 3.
     */
    public int getItemTypeForAdapter(final String category, final int viewType) {
        int totalType = 0;
        for (final IViewFactory viewFactory : this.mViewFactorys) {
            if (viewFactory.getCategory().equals(category)) {
                return (viewType + totalType) - viewFactory.getStartViewType();
            }
            totalType += viewFactory.getViewTypeCount();
        }
        StreamDebug.assertNotPossible("cannot find viewType:" + viewType + " in category:" + category);
        // The "null" category is always first, so it matches on the first pass and this call
        // offsets from zero.
        return getItemTypeForAdapter("null", 0);
    }

    /**
     * Sum of the counts of all categories, including "null"; this is the total number of adapter
     * item types.
     */
    public int getViewTypeCount() {
        int totalType = 0;
        final Iterator<IViewFactory> it = this.mViewFactorys.iterator();
        while (it.hasNext()) {
            totalType += it.next().getViewTypeCount();
        }
        return totalType;
    }
}
