/*
 * Builds view models for one category from context, type and data, and can take an
 * IViewModelCreator as a delegate.
 */
package com.sina.weibo.streamservice.constract;

import com.sina.weibo.streamservice.StreamContext;

public interface IViewModelFactory {
    String getCategory();
    void setCategory(String category);
    IViewModel createViewModel(StreamContext streamContext, int type, IStreamData data);
    void setDelegate(IViewModelCreator delegate);

}
