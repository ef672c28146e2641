/*
 * Placeholder factory for view model type 0. It builds a view model whose init and bind steps do
 * nothing, and it pairs that model with data that reports type 0 and no category.
 */
package com.sina.weibo.streamservice.factory;

import android.view.View;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.constract.IStreamData;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.viewmodel.BaseViewModel;

/**
 * description: null ViewModel 工厂
 *
 */

public class NullViewModelFactory extends ClassViewModelFactory {

    public static final int VM_TYPE_NULL = 0;

    /**
     * True only for a non-null model whose category equals the string "null" and whose type is 0.
     * The category comes from the factory's setCategory call.
     */
    public static boolean isNull(IViewModel viewModel) {
        return viewModel != null
                && "null".equals(viewModel.getCategory())
                && viewModel.getViewModelType() == VM_TYPE_NULL;
    }


    /**
     * Builds NullViewModel directly with its private constructor and calls init on it. Any type
     * other than 0 returns null.
     */
    @Override
    protected IViewModel doCreateViewModel(StreamContext context, int viewModelType) {
        IViewModel viewModel = null;
        if(viewModelType == VM_TYPE_NULL) {
            viewModel = new NullViewModel(context);
            viewModel.init();
        }
        return viewModel;
    }

    @Override
    protected void onInit() {
        addViewModel(VM_TYPE_NULL, NullViewModel.class);
    }


    private static class NullViewModel extends BaseViewModel {

        private NullViewModel(StreamContext context) {
            super(context);
        }

        @Override
        protected void onInit(IStreamData data) {
            // NOOP
        }

        @Override
        protected void onBindView(View view) {
            // NOOP
        }

        @Override
        public int getViewType() {
            return VM_TYPE_NULL;
        }
    }

    /**
     * Data item routed to type 0, with a null category.
     */
    public static class NullData implements IStreamData {

        @Override
        public int getDataType() {
            return VM_TYPE_NULL;
        }

        @Override
        public int getViewModelType() {
            return VM_TYPE_NULL;
        }

        @Override
        public String getCategory() {
            return null;
        }
    }
}
