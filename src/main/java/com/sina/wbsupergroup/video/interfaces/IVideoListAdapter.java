/*
 * A generic put and get pair for handing one data object of type T in and out.
 */
package com.sina.wbsupergroup.video.interfaces;

public interface IVideoListAdapter<T> {

    //获取数据进行处理
    void putData(T data);

    T requereData();
}
