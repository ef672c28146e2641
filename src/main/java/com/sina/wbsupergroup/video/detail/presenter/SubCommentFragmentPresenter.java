/*
 * Presents the replies under one parent comment inside a fragment on the video detail page. init
 * reads the parent comment id, anchor, bulletin flag and header sizes from the fragment arguments.
 * It then puts the view in a loading state and fetches the first page through the inherited floor
 * list presenter. The delete prompt, and a bottom-bar margin that follows the app bar as it
 * collapses, are also handled here.
 */
package com.sina.wbsupergroup.video.detail.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.SubCommentContract;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.presenter.SubCommentPresenter;
import com.sina.wbsupergroup.feed.detail.utils.CommentUtil;
import com.sina.wbsupergroup.feed.detail.view.CommentDeleteDialogContentView;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.concurrent.RejectedExecutionException;

public class SubCommentFragmentPresenter extends SubCommentPresenter implements com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {

    private SubCommentContract.FragmentView mView;
    private Bundle mArguments;
    /**
     * Expanded header height from the arguments; with minHeadHeight it sets how far the bottom bar
     * is lifted.
     */
    private float headHeight;
    private boolean isTopRoundBackground;
    private float minHeadHeight;

    public SubCommentFragmentPresenter(@NonNull Context context,
                                       @NonNull SubCommentContract.FragmentView view,
                                       Bundle arguments){
        super(context, view);
        mArguments = arguments;
        mView = view;
        // Bottom buttons and detail-page mode are switched on for the inherited list presenter.
        mListPresenter.setBottomButtonsEnable(true);
        mListPresenter.setIsFromDetailWeibo(true);
    }

    /**
     * Shows a toast and returns false, leaving every other value unread, when comment_id is
     * missing or empty. Header sizes default to 0 when absent.
     */
    private boolean initData(){
        mParentCommentId = mArguments.getString("comment_id");
        if(TextUtils.isEmpty(mParentCommentId)){
            ToastUtils.showShortToast("Parent comment id can not be empty");
            return false;
        }
        mAnchorId = mArguments.getString("anchor_id");
        String bulletin = WBPreconditions.checkNotNull(mArguments.getString("is_show_bulletin"));
        mFrom = mArguments.getString("root_comment_from");
        headHeight = mArguments.getFloat("detail_head_height", 0);
        minHeadHeight = mArguments.getFloat("detail_min_head_height", 0);
        isTopRoundBackground = mArguments.getBoolean("detail_top_round_background");

        if(bulletin != null){
            try{
                // A non-numeric flag falls back to 0. For example, "abc" gives 0 while "2" gives
                // 2.
                mIsShowBulletin = Integer.parseInt(bulletin);
            }catch(NumberFormatException nfe){
                LogUtils.e(nfe);
                mIsShowBulletin = 0;
            }
        }
        return true;
    }

    @Override
    public void init(){
        // init expects mActivity to be set already; showDeleteConfirmDialog also builds its views
        // from it.
        WBPreconditions.checkNotNull(mActivity);
        mUser = StaticInfo.getUser();
        initData();
        // The view shows progress and stays hidden until the first page is requested below.
        mView.setPageProgressVisible(true);
        mView.setVisible(false);
        mView.setTopRoundBackground(isTopRoundBackground);
        loadList(1, 1);
    }

    @Override
    public void loadList(int type, int loadType){
        if(loadType == 1){
            // A refresh clears mBlog before the new request goes out.
            mBlog = null;
        }
        FloorCommentListPresenter floorCommentListPresenter = getListPresenter(type);
        if(floorCommentListPresenter.isTaskRunning()){
            floorCommentListPresenter.cancel(true);
        }

        // 1 = refresh, 2 = load more
        int type_param;
        if(loadType == 1){
            type_param = 1;
        }else{
            type_param = 2;
        }
        // Once the anchored reply has been reached, a refresh no longer sends the anchor id, so
        // later refreshes load without it.
        if(anchored && loadType == 1){
            mAnchorId = null;
        }
        // The parent comment id serves as the list id, and loadType doubles as the page number.
        ListContract.Repository.ListParam param = new ListContract.Repository.ListParam.Builder()
                .setPage(loadType)
                .setLoadType(type_param)
                .setUser(mUser)
                .setAnchorId(mAnchorId)
                .setId(mParentCommentId)
                .appendExt("is_reload", loadType == 1?"1":"")
                .appendExt("style", "1")
                .build();
        try{
            floorCommentListPresenter.loadList(param);
        }catch(RejectedExecutionException e){
            // A rejected task is only printed; no retry follows.
            e.printStackTrace();
        }
    }

    @Override
    public void showDeleteConfirmDialog() {
        final CommentDeleteDialogContentView view = new CommentDeleteDialogContentView(mActivity);
        WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(mActivity, new WeiboDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean leftBtnClick, boolean isChecked, boolean checkRes) {
                if(leftBtnClick){
                    deleteComment(view != null && view.isBlockCommenterChecked());
                }
            }
        });
        Object data = mView.getSelectedItem();
        JsonComment cm = null;
        if (data instanceof JsonComment){
            cm = (JsonComment) data;
        }
        String title = CommentUtil.getDeleteCommentPrompt(mActivity, cm);
        view.getTextContent().setText(title);
        builder.setTitleText(title)
                .setContentView(view)
                .setButton1Text(mActivity.getResources().getString(R.string.ok))
                .setButton2Text(mActivity.getResources().getString(R.string.cancel));
        builder.build().show();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The margin is how much of the collapsible header is still expanded, floored at 0 and
        // truncated to int. Example: headHeight 300, minHeadHeight 100 and offset -50 give 150,
        // while offset -250 gives -50, which is clamped to 0.
        mView.updateBottomBarBottomMargin(Math.max((int)(headHeight - minHeadHeight + verticalOffset),0));
    }
}
