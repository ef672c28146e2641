package com.sina.weibo.streamservice.constract.visitor;

import com.sina.weibo.streamservice.constract.IViewModel;

/**
 * 专门针对移除操作定义的接口
 */
public interface IRemoveVisitor {
    /**
     * 初始化
     *
     * @param index 查询索引
     * @param state 可以获取一些信息
     */
    void init(int index, State state);

    /**
     * 查询视图模型
     */
    boolean visit(IViewModel viewModel, int index, State state);

    /**
     * Adds nothing to the base state. A visit can still be ended with stopVisit.
     */
    class State extends IQueryVisitor.State {
    }

}
