package com.sina.weibo.streamservice.constract;

/**
 *
 * Descroption: 分类抽象接口，继承它，可以规范每一种分类的内容
 */
public interface ICategory {

    /**
     * 获取类型
     */
    String getType();

    /**
     * 获取生命周期监听器
     */
    IStreamPresenter.LifecycleListener getLifecycleListener();

    /**
     * 获取视图工厂
     */
    IViewFactory getViewFactory();

    /**
     * 获取视图模型工厂
     */
    IViewModelFactory getViewModelFactory();


    /**
     * 获取行动执行器
     */
    IActionExecutor getActionExecutor();
}
