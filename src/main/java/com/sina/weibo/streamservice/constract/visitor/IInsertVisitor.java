/*
 * Declares the visitor for inserts: init takes an index and a State, and visit takes a view model,
 * its index and a State. State holds where to insert and what, either one view model or a list.
 * State extends the query State, so stopVisit is available to end a walk.
 */
package com.sina.weibo.streamservice.constract.visitor;

import com.sina.weibo.streamservice.constract.IViewModel;

import java.util.List;

/**
 * 专门针对插入操作定义的接口
 */
public interface IInsertVisitor {
    int PosBegin = 0;
    /**
     * Integer.MAX_VALUE is above any real index; per the adapter wrapper's insert javadoc, the end
     * position means appending at the tail, and PosBegin, 0, means the head.
     */
    int PosEnd = Integer.MAX_VALUE;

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

    class State extends IQueryVisitor.State {
        public static int InsertTypeSingle = 0;
        public static int InsertTypeList = 1;
        // insert index
        private int insertIndex = -1;
        // inset obj type
        private int insertObjType = -1;
        // insert view model for insert single
        private IViewModel viewModelForInsert;
        // insert view model for insert list
        private List<IViewModel> viewModelListForInsert;

        public IViewModel getViewModelForInsert() {
            return viewModelForInsert;
        }

        public List<IViewModel> getViewModelListForInsert() {
            return viewModelListForInsert;
        }

        /**
         * 存放viewModelForInsert
         *
         * @param viewModelForInsert viewModel
         */
        public void setViewModelForInsert(IViewModel viewModelForInsert) {
            // A null model is ignored; otherwise insertObjType becomes InsertTypeSingle. It starts
            // at -1, so -1 means neither setter has received a value.
            if (viewModelForInsert != null) {
                this.viewModelForInsert = viewModelForInsert;
                insertObjType = InsertTypeSingle;
            }
        }

        /**
         * 存放viewModelListForInsert
         *
         * @param viewModelListForInsert viewModel list
         */
        public void setViewModelListForInsert(List<IViewModel> viewModelListForInsert) {
            if (viewModelListForInsert != null) {
                this.viewModelListForInsert = viewModelListForInsert;
                insertObjType = InsertTypeList;
            }
        }

        public int getInsertIndex() {
            return insertIndex;
        }

        public void setInsertIndex(int insertIndex) {
            this.insertIndex = insertIndex;
        }

        public int getInsertObjType() {
            return insertObjType;
        }
    }
}
