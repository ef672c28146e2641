/*
 * Maps view-model type ints to classes, 0 to BlogViewModel and 1 to FooterViewModel; FootModel
 * reports type 1 to reach FooterViewModel.
 */
package com.sina.wbsupergroup.feed.newfeed.viewmodel;

import com.sina.weibo.streamservice.factory.ClassViewModelFactory;

public class ViewModelFactory extends ClassViewModelFactory {

    public static final int VM_TYPE_STATUS = 0;

    public static final int VM_TYPE_FOOT = 1;

    @Override
    protected void onInit() {
        addViewModel(VM_TYPE_STATUS, BlogViewModel.class);
        addViewModel(VM_TYPE_FOOT, FooterViewModel.class);
    }
}
