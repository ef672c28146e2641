/*
 * Defines how the post detail screen's view and presenter talk to each other, extending the
 * generic list contract. The view side renders a post and updates like, favourite and tab counts,
 * scrolling, selection, skin and lifecycle state. The presenter side loads and refreshes the post
 * and its comments, performs like, comment, share, favourite and delete actions, and reports user
 * changes. The activity creates the view first and hands it to the presenter it then builds.
 */
package com.sina.wbsupergroup.feed.detail;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.detail.model.ExtendHeadNavInfo;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.detail.view.DetailActivityToolbarView;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;

import java.util.List;
import java.util.Observer;

public interface DetailWeiboContract {
    /**
     * Generic over the presenter type T that the view is paired with.
     */
    interface View<T> extends ListContract.View<T> {

        void init(Status status);

        void updateLike(boolean attitude, int value, boolean check, int mLikeCount);

        void setFavoriteState(boolean favorite);

        void setListTabIndex(int index);

        void updateMiddleTabCount(int index, int count);

        void updateBottomButtonsView();

        void refreshSingleBlog(Status blog);

        void mergeSingleBlog(Status blog, Throwable error);

        void reloadList(int err);

        void release();

        @Override
        void deleteItemDone(int delCode, @NonNull String msg);

        android.view.View getLayoutView();

        DetailActivityToolbarView getTitleBar();

        void initSkin();

        List<?> getList(int actCode);

        void renderView(Status JBlog, boolean cacheFirst);

        void updateMiddleTab(JsonMBlogCRNum jCrNum);

        void setLoadingShowState(boolean state);

        boolean isUserHeader();

        void setShowCommentApproval(boolean showCommentApproval);

        IDetailWeiboHeaderView getHeader();

        void setOnHeaderClickListener(DetailActivityToolbarView.OnButtonClickListener
                                              onTitleBarButtonClickHandler);

        void setOnHeaderProfileClickListener(android.view.View.OnClickListener onClickListener);

        void scrollToCommonItem(int position, JsonComment comment);

        void scrollToRelatedItem(int position, JsonComment comment);

        /**
         * Returns a plain Object. Callers treat it as a comment only when it is a JsonComment
         * instance.
         */
        @Override
        Object getSelectedItem();

        @Override
        void setSeletecedItem(Object object);

        @Override
        void anchorItem(String mCommentId);

        void updateNewLikePhoto();

        void setLikedIcon(boolean attitude, int mLikeCount);

        Status getBlog();

        Observer getLikeOperationObserver();

        void doConfigrationChanged();

        void doResume();

        void doPause();
    }

    interface Presenter extends ListContract.ParentPresenter {

        String getUiCode();

        void setDefaultTab(int defaultTabId);

        void reloadComment(boolean scrollToHeader);

        void updateFeedBlog();

        void refreshList(String methodName);

        void reloadCRnum();

        void getSrcBlogFromNet(String srcMid);

        void setReadMode(int readMode);

        void setNeedUpdateHomeTable(boolean deleDetailUpdateHome);

        void fetchBlog(String method, String max_id);

        void doShare();

        void syncUser();

        void showMoreMenu();

        /**
         * Paired with syncUser: the activity calls syncUser and restarts the presenter only when
         * this returns true.
         */
        boolean userChanged();

        void doLike(int actCode);

        void doComment(android.view.View view);

        void deleteForward();

        void deleteBlog();

        void onFavorite(boolean favorited);

        boolean isNew();

        ExtendHeadNavInfo getNaviInfo();

        boolean isFloorComment();

        boolean isFromRelatedCard();

        void updateDetailLikeOperation(boolean addLike, int count);

        boolean getShareMode();

        /**
         * Bus items that the detail screen has no use for are dropped here.
         */
        default void notifyItem(Object item) {
        }

        /**
         * The activity installs a handler whose handleWithoutToast returns false and whose handle
         * does nothing.
         */
        interface ErrorEventHandler {
            boolean handleWithoutToast(Throwable error);

            void handle(Throwable error, boolean refresh);
        }
    }
}
