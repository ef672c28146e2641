/*
 * Contract for the state view that CleanRecyclerView hosts: one call per state (loading, empty by
 * type, load error, net error) and getView for the view it inserts.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.view.View;

public interface IViewState {

    /**
     * 展示加载中
     */
    public void showLoading();

    /**
     * 展示空界面
     */
    public void showEmpty(String type);

    /**
     * 展示加载错误
     */
    public void showLoadError();

    public void showNetError();

    /**
     * 获取view state 的view，这个view将被加入到 RecyclerView 中，用来展示自定义的状态界面
     *
     * @return View
     */
    public View getView();

    public enum VIEW_STATE {
        LOADING,
        EMPTY,
        ERROR;
    }



}
