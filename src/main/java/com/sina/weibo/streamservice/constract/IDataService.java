package com.sina.weibo.streamservice.constract;

import com.sina.weibo.wcff.network.IRequestParam;

/**
 * 数据服务层接口
 */
public interface IDataService<DataType,TaskType> {

    /**
     * 获取数据
     */
    TaskType refresh(IRequestParam requestParam, INetCallback<DataType> callback);

    /**
     * 加载更多
     */
    TaskType loadMore(IRequestParam requestParam,INetCallback<DataType> callback);

    /**
     * 下拉刷新更多
     */
    TaskType insert(IRequestParam requestParam,INetCallback<DataType> callback);

    /**
     * 释放
     */
    void release();

    /**
     * 加载本地数据
     */
    void loadFromLocal(IRequestParam requestParam,INetCallback<DataType> callback);


    /**
     * 将数据同步保存到本地
     */
    void saveToLocalSync(DataType data);

    /**
     * 是否还有更多
     */
    boolean hasMore();
}
