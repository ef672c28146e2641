/*
 * Declares a walk over view models: init gets a start index and a State, and visit gets a model
 * and its index. State.stopVisit() raises a flag that has no reset, so it stays set once raised.
 */
package com.sina.weibo.streamservice.constract.visitor;

import com.sina.weibo.streamservice.constract.IViewModel;

/**
 * 专门针对遍历和查询定义的接口
 */
public interface IQueryVisitor {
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
    void visit(IViewModel viewModel, int index, State state);

    class State {
        private boolean stopVisit;

        public boolean isStopVisit() {
            return stopVisit;
        }

        /**
         * 停止遍历
         */
        public void stopVisit() {
            stopVisit = true;
        }
    }
}
