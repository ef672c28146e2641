/*
 * Extends the list contract for the sub-comment screen: View adds visibility, skin, read-mode and
 * title hooks, Presenter adds root-comment, anchor and reply access on top of ParentPresenter, and
 * FragmentView adds bottom-bar margin control.
 */
package com.sina.wbsupergroup.feed.detail.comment;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.sdk.models.JsonComment;

public class SubCommentContract {
    public interface View<T> extends ListContract.View<T> {
        void setVisible(boolean isVisible);

        void setPageProgressVisible(boolean isVisible);

        void setTopRoundBackground(boolean isTopRound);

        void initSkin();

        void setReadMode(int readMode);

        void setUpdateTitleDelegate(UpdateTitleDelegate updateTitleDelegate);
        @Override
        void deleteItemDone(int type, @NonNull String id);

        /**
         * Callback through which the view pushes a title string to its host; SubCommentActivity
         * supplies one that sets its toolbar title.
         */
        interface UpdateTitleDelegate {
            void updateTitle(String string);
        }
    }

    public interface Presenter extends ListContract.ParentPresenter {
        void setAnchorId(String anchorId);

        void doComment(android.view.View view);

        JsonComment getRootComment();

        void reloadCRnum();

        String getRootCommentFrom();
    }

    public interface FragmentView<T> extends View<T> {
        void updateBottomBarBottomMargin(int margin);
    }
}
