/*
 * Defines the contract that ties a list screen together: a Presenter loads pages described by
 * Repository.ListParam, tracks page, total and end state, and reports back to a View that shows
 * loading, selection and deletion results. ParentPresenter is the outer presenter that holds the
 * blog and root comment, hands out list presenters by type and forwards loads to them. The
 * loading-type constants tag each load so the view can tell how finished results apply.
 */
package com.sina.wbsupergroup.feed.detail;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.model.HotItemData;
import com.sina.wbsupergroup.feed.model.RelatedItemData;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.base.BaseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面列表类的Contract
 */
public interface ListContract {

    /**
     * Load types carried in ListParam.loadType and in the View's preLoadingList and
     * finishLoadingList, so the view can tell a full reload from an appended page or an insert.
     */
    int RELOAD = 1;
    int LOADMORE = 2;
    int INSERT = 3;

    interface OnListItemClickListener<T> {
        void doItemClick(T item, android.view.View view);
    }

    interface View<T> extends BaseView<T> {
        void finishLoadingList(int loadingType, Object target, Throwable error);
        void setListViewSelection(int position);
        void fixListViewSelection();
        void setSeletecedItem(Object item);
        Object getSelectedItem();
        int getCurrentTab();
        void cancelLoadingList();
        void setLoadingShowTop();
        void preLoadingList(int loadingType);
        void anchorItem(String id);
        void deleteItemDone(int type, @NonNull String id);
        void notifyAdapterDataSetChanged();
    }

    /**
     * Owns one list's items and paging: loadList starts a request described by a ListParam,
     * mergeList folds received items into getList, and setPage/getPage, getTotal and isEndPage
     * track how far paging has got.
     */
    interface Presenter<T> {
        List<T> getList();

        void updateSection(Object section);

        void loadList(Repository.ListParam param);

        boolean isTaskRunning();

        void mergeList(List<T> list);

        int getPageCount();

        void setPage(int completePage);

        boolean isEndPage();

        boolean isCurrentTab();

        void setOnListItemClickListener(OnListItemClickListener<T> onListItemClickListener);

        void onItemClick(int position, android.view.View itemView, Status feedItem);

        int getPage();

        int getTab();

        void cancel(boolean clearData);

        HotItemData getHotItemData();

        RelatedItemData getRelatedItemData();

        void finishLoadingList(Object target, Throwable error);

        int getTotal();

        void setTotal(int total);

        boolean showHotEntrance();
    }

    interface Repository {
        /**
         * Mutable request description; its fields are public, so callers may set them directly as
         * well as through the Builder.
         */
        class ListParam {
            public int loadType;                    // 类型
            public String id;                       // 微博ID
            public String mark;                     // 加载数据的mark，接口通知
            public User user;                       // 登录用户
            public int page;                        // 加载数据的Page，加载更多用
            public int related_user;             // 加载其他主页的时候需要传递当前用户的Uid
            /**
             * Extra request pairs; the field is final, so the map object never changes but its
             * entries do, and appendExt with an existing key replaces the earlier value.
             */
            public final Map<String, String> ext = new HashMap<>(2);
            private String anchorId;
            public boolean needStatus = false;
            /**
             * build() hands back the same ListParam the setters have been writing, not a copy, so
             * calling a setter after build still changes the returned object; a fresh Builder is
             * needed for each request.
             */
            public static class Builder {
                private ListParam param;
                public Builder() {
                    param = new ListParam();
                }

                public Builder setMark(String mark) {
                    param.mark = mark;
                    return this;
                }

                public Builder setPage(int loadingPage) {
                    param.page = loadingPage;
                    return this;
                }

                public Builder setId(@NonNull String id) {
                    param.id = WBPreconditions.checkNotNull(id);
                    return this;
                }

                public Builder setLoadType(int loadType) {
                    param.loadType = loadType;
                    return this;
                }

                public Builder setUser(@NonNull User user) {
                    param.user = user;
                    return this;
                }

                public Builder setRelatedUser(int hashCode){
                    param.related_user = hashCode;
                    return this;
                }

                public Builder appendExt(String key, String value) {
                    param.ext.put(key, value);
                    return this;
                }
                public Builder setAnchorId(String anchorId){
                    param.setAnchorId(anchorId);
                    return this;
                }

                public ListParam build() {
                    return param;
                }

            }

            /**
             * Returns the anchor through WBPreconditions.notNull rather than the raw field; the
             * value comes from setAnchorId, called directly or via the Builder.
             */
            public String getAnchorId() {
                return WBPreconditions.notNull(anchorId);
            }

            public void setAnchorId(String anchorId) {
                this.anchorId = anchorId;
            }
        }
    }

    /**
     * 需要其父Presenter提供需要的信息
     */
    interface ParentPresenter {
        /**
         * SubCommentActivity calls init and then start on its presenter right after constructing
         * it.
         */
        void init();
        void start();
        void release();
        void setErrorEventHandler(DetailWeiboContract.Presenter.ErrorEventHandler errorEventHandler);
        boolean isLoading(int category, int position);
        void setBlog(@NonNull Status blog);
        Status getBlog();
        void setRootComment(@NonNull JsonComment rootComment);
        int getReadMode();
        void copyContent(String copyButtonType, List<MblogCard> currentUrlList);
        void deleteComment(boolean blockCommenter);
        void showDeleteConfirmDialog();
        void likeComment(JsonComment jsonComment);
        Presenter<?> getListPresenter(int type);
        /**
         * The three-argument form also names a presenter type, the same kind of key
         * getListPresenter takes.
         */
        void loadList(int loadType, int page);
        void loadList(int loadType, int page, int presenterType);
        void updateComment(JsonComment like);
        List<MblogCard> getCurrentUrlList();
        boolean isBlogForwardable();
        void setActivity(BaseActivity activity);
        String getClassName();

        boolean needAnchord();// 是否需要定位

        String getId();
        String getCommentId();
        String getAnchorId();

        boolean isNeedHighlightedAndArchored();
        int isShowBulletin();

        String getFid();
    }
}
