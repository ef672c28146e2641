package com.sina.weibo.streamservice.constract;

/**
 * Data shown in a stream: its category and view-model type pick the factory that builds its
 * view model.
 */
public interface IStreamData {
    int getDataType();

    String getCategory();

    int getViewModelType();
}
