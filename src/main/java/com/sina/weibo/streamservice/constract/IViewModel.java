/*
 * Declares the model behind one cell of the stream. It carries typed data bounded by IStreamData,
 * a category, a common style, and optional virtual-view and animator info. It can form a tree
 * through a parent link and a SparseArray of children keyed by int. A view is bound and unbound
 * through bindView and unbindView, and registered LifecycleListeners hear these through onBindView
 * and onUnbindView. Events reach a model through notifyEvent, and a modified flag and a visibility
 * flag are kept alongside.
 */
package com.sina.weibo.streamservice.constract;

import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.streamservice.animator.AnimatorInfo;
import com.sina.weibo.streamservice.virtualview.VirtualViewInfo;

/**
 * MVP的Model，viewModel表示数据展示信息
 */
public interface IViewModel<T extends IStreamData> {
    /**
     * init
     */
    void init();

    /**
     * 初始化数据
     */
    void initData(T data);

    /**
     * 获取model 类型
     */
    String getCategory();

    /**
     * 设置model类型
     */
    void setCategory(String category);

    /**
     * 获取data
     */
    T getData();

    /**
     * 是否包含数据
     */
    boolean hasData();

    /**
     * 获取父模型
     */
    IViewModel getParent();

    /**
     * 设置父模型
     */
    void setParent(IViewModel parent);

    /**
     * 获取子模型,这样就能知道各模型的内部结构了，即树形结构
     */
    SparseArray<IViewModel> getChildren();

    /**
     * 绑定视图
     */
    void bindView(View view);

    /**
     * 解绑视图
     */
    void unbindView();

    /**
     * 是否绑定视图
     */
    boolean isBound();

    /**
     * 获取绑定视图
     */
    View getView();

    /**
     * 添加生命周期监听
     */
    void addLifecycleListener(LifecycleListener lifecycleListener);

    /**
     * 移除生命周期监听
     */
    void removeLifecycleListener(LifecycleListener lifecycleListener);

    /**
     * 获取通用样式
     */
    ICommonStyle getStyle();

    /**
     * 设置通用样式
     */
    void setStyle(ICommonStyle commonStyle);

    /**
     * 获取修改标识
     */
    boolean getModifiedFlag();

    /**
     * 设置修改标识
     */
    void setModifiedFlag(boolean modifiedFlag);

    /**
     * 可见性变化
     */
    void setVisible(boolean visible);

    /**
     * 获取可见性
     */
    boolean isVisible();

    /**
     * 获取视图类型
     */
    int getViewModelType();

    /**
     * getViewType has no setter here, unlike getViewModelType and getItemTypeForAdapter, which
     * each pair with a setter.
     */
    int getViewType();

    /**
     * 设置视图类型
     */
    void setViewModelType(int viewModelType);

    /**
     * 获取视图类型,在列表嵌套环境中使用，这个不一定完全等于getViewModelType
     */
    int getItemTypeForAdapter();

    /**
     * 设置视图类型,在列表嵌套环境中使用
     */
    void setItemTypeForAdapter(int itemTypeForAdapter);

    /**
     * 获取虚拟视图信息
     */
    VirtualViewInfo getVirtualViewInfo();

    /**
     * 设置虚拟视图信息
     */
    void setVirtualViewInfo(VirtualViewInfo virtualViewInfo);

    /**
     * 获取动画信息
     */
    AnimatorInfo getAnimatorInfo();

    /**
     * 设置动画信息
     */
    void setAnimatorInfo(AnimatorInfo animatorInfo);


    /**
     * 散发事件
     */
    void notifyEvent(IStreamEvent event);

    /**
     * 是否允许分割
     */
    boolean isSplitable();

    /**
     * 视图绑定和解绑生命周期
     */
    interface LifecycleListener {

        /**
         * 绑定视图
         */
        void onBindView(IViewModel viewModel, View cellView);

        /**
         * 解绑视图
         */
        void onUnbindView(IViewModel viewModel);
    }
}
