/*
 * Declares the presenter that drives a stream: model setup and teardown (init, release), view
 * setup and teardown (initView, releaseView), startup of the actual business work, and the
 * resume/pause pair, plus visibility and saved instance state. The view is supplied through
 * setView and read back with getView rather than created here. Listeners registered through the
 * add methods hear visibility changes and lifecycle steps, and every LifecycleListener callback
 * receives the presenter itself.
 */
package com.sina.weibo.streamservice.constract;

import android.os.Bundle;

import com.sina.weibo.streamservice.StreamContext;

/**
 * Each LifecycleListener callback matches one presenter method (init, resume, pause, release,
 * initView, releaseView); startup has no callback, and visibility changes go to
 * VisibleChangeListener instead.
 */
public interface IStreamPresenter {

    /**
     * 初始化,负责对Model的各种初始化操作
     */
    void init();

    /**
     * 生命结束时调用，析构工作
     */
    void release();

    /**
     * 初始化视图层操作
     */
    void initView();

    /**
     * 释放视图层操作
     */
    void releaseView();

    /**
     * 设置流视图层操作
     */
    void setView(IStreamView streamView);

    /**
     * 获取流视图操作
     */
    IStreamView getView();

    /**
     * 启动,具体的业务展开工作
     */
    void startup();

    /**
     * 恢复层工作
     */
    void resume();

    /**
     * 进入后台层工作
     */
    void pause();

    /**
     * 设置可见性
     */
    void setVisible(boolean visible);

    /**
     * 是否可见
     */
    boolean isVisible();

    /**
     * 获取上下文
     */
    StreamContext getContext();

    /**
     * 可见性变化监听
     */
    interface VisibleChangeListener{
        /**
         * 可见性变化
         */
        void onVisibleChanged(boolean visible);
    }

    /**
     * 生命周期变化监听
     */
    interface LifecycleListener{

        /**
         * presenter初始化回调
         */
        void onInit(IStreamPresenter streamPresenter);

        /**
         * presenter恢复回调
         */
        void onResume(IStreamPresenter streamPresenter);

        /**
         * presenter暂停回调
         */
        void onPause(IStreamPresenter streamPresenter);

        /**
         * presenter释放回调
         */
        void onRelease(IStreamPresenter streamPresenter);

        /**
         * presenter视图初始化回调
         */
        void onInitView(IStreamPresenter streamPresenter);

        /**
         * presenter视图析构回调
         */
        void onReleaseView(IStreamPresenter streamPresenter);
    }

    /**
     * 添加可见性变换监听
     * @param visibleChangeListener 可见性变化监听器
     */
    void addVisibleChangeListener(VisibleChangeListener visibleChangeListener);

    /**
     * 移除可见性变换监听
     * @param visibleChangeListener 可见性变化监听器
     */
    void removeVisibleChangeListener(VisibleChangeListener visibleChangeListener);

    /**
     * 添加生命周期变化监听
     * @param lifecycleListener 生命周期监听器
     */
    void addLifecycleListener(LifecycleListener lifecycleListener);

    /**
     * 移除生命周期变化监听
     * @param lifecycleListener 生命周期监听器
     */
    void removeLifecycleListener(LifecycleListener lifecycleListener);

    /**
     * 保存状态
     * @param outState 将要保存状态的对象
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 恢复状态
     * @param savedInstanceState 将要恢复状态的对象
     */
    void onRestoreInstanceState(Bundle savedInstanceState);

}
