/*
 * Makes a view model from a stream context and an integer type, with no data.
 */
package com.sina.weibo.streamservice.constract;

import com.sina.weibo.streamservice.StreamContext;

/**
 * 视图模型创建器接口
 */

public interface IViewModelCreator {

    IViewModel createViewModel(StreamContext streamContext, int type);

}
