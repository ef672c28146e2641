/*
 * Declares the storage and fetch contract for long status content of type T. It can be deleted,
 * saved and read from local storage by id or by Status, and fetched from the network singly or as
 * a list.
 */
package com.sina.wbsupergroup.sdk.biz;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public interface ILongStatusManager<T> {
    void clearOverloadDB(WeiboContext context);

    /**
     * 根据id从本地删除
     */
    boolean deleteDataFromDB(WeiboContext context, String id);

    /**
     * Deletes the given item from local storage and reports whether it succeeded.
     */
    boolean deleteDataFromDB(WeiboContext context, T data);

    /**
     * 根据id从网络删除
     */
    boolean deleteDataFromNet(WeiboContext context, String id);


    /**
     * 向本地缓存数据
     */
    void saveData2DB(WeiboContext context, List<T> T);

    /**
     * Saves a single item to local storage.
     */
    void saveData2DB(WeiboContext context, T args);

    /**
     * 从本地获取数据
     */
    List<T> getDataByIdFromDB(WeiboContext context, List<String> ids, boolean limit);

    /**
     * 从本地获取数据
     */
    List<T> getDataFromDB(WeiboContext context, List<Status> statuses);

    /**
     * The limit flag is passed on to the id-based lookup.
     */
    List<T> getDataFromDB(WeiboContext context, List<Status> statuses, boolean limit);

    /**
     * 从本地获取数据
     */
    T getDataFromDB(WeiboContext context, Status status);

    /**
     * 从网络获取数据
     */
    List<T> getDataFromNet(WeiboContext context, List<Status> statuses);

    /**
     * Fetches the content for one status from the network.
     */
    T getDataFromNet(WeiboContext context, Status status);

}
