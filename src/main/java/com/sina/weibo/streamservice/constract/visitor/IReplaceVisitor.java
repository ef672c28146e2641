/*
 * Declares the visitor for replacements: State records the index to replace and the new content,
 * either one view model or a list, and newObjType says which one applies. State extends the query
 * State, so stopVisit is available too.
 */
package com.sina.weibo.streamservice.constract.visitor;

import com.sina.weibo.streamservice.constract.IViewModel;

import java.util.List;

/**
 * 专门针对替换操作定义的接口
 */
public interface IReplaceVisitor {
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
        public static int ReplaceTypeSingle = 0;
        public static int ReplaceTypeList = 1;
        // replace index
        private int replaceIndex = -1;
        // new view model for replace
        private IViewModel newViewModel;
        // new view model list for replace
        private List<IViewModel> newViewModelList;
        // new obj type
        private int newObjType = -1;

        /**
         * 存放viewModel
         *
         * @param viewModel viewModel
         */
        public void setNewViewModel(IViewModel viewModel) {
            // A null model is ignored and leaves the earlier choice in place. Otherwise newObjType
            // is overwritten, so the last accepted call to either setter decides the type, while
            // the other field keeps any old value.
            if (viewModel != null) {
                newObjType = ReplaceTypeSingle;
                newViewModel = viewModel;
            }
        }

        /**
         * 存放viewModel
         *
         * @param viewModels viewModel list
         */
        public void setNewViewModelList(List<IViewModel> viewModels) {
            // Null and empty lists are both ignored; for example, an empty list passed after
            // setNewViewModel(m) leaves newObjType at ReplaceTypeSingle.
            if (viewModels != null && !viewModels.isEmpty()) {
                newObjType = ReplaceTypeList;
                newViewModelList = viewModels;
            }
        }

        public int getNewObjType() {
            return newObjType;
        }

        public IViewModel getNewViewModel() {
            return newViewModel;
        }

        public List<IViewModel> getNewViewModelList() {
            return newViewModelList;
        }

        public int getReplaceIndex() {
            return replaceIndex;
        }

        public void setReplaceIndex(int replaceIndex) {
            this.replaceIndex = replaceIndex;
        }
    }
}
