/*
 * Drives a screen that lists the replies under one parent comment, built on a
 * FloorCommentListPresenter that shares the same view and fetches at level "1". init reads the
 * parent comment id, anchor id, bulletin flag and origin from the launching intent's URI, loads
 * page 1, and registers a local broadcast receiver so that comments sent elsewhere are placed into
 * the list on the UI thread. The first post set through setBlog starts a background fetch of that
 * post's counts and comment permissions, and a page-1 reload clears the post so the fetch repeats.
 * Deleting and liking comments post to the server on background tasks and update the view when
 * they finish. release must be called to unregister the receiver that init registers.
 */
package com.sina.wbsupergroup.feed.detail.comment.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboContract;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.SubCommentContract;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.video.detail.VideoDetailActivity;
import com.sina.wbsupergroup.video.detail.utils.FragmentSubCommentUtils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class SubCommentPresenter implements SubCommentContract.Presenter {

    /**
     * The single tab index, used both when loading and when removing a deleted item;
     * getListPresenter ignores the tab it is given.
     */
    protected static final int TAB = 1;
    protected BaseActivity mActivity;
    protected User mUser;
    protected Status mBlog;
    protected String mAnchorId;
    /**
     * Becomes true on the first needAnchord call; after that, every page-1 reload drops mAnchorId
     * so a refresh no longer jumps to the anchored reply.
     */
    protected boolean anchored = false;
    protected DetailWeiboContract.Presenter.ErrorEventHandler errorEventHandler;
    protected String mParentCommentId;

    protected String mFrom;
    protected int mIsShowBulletin;
    protected SubCommentContract.View mView;
    protected JsonComment mRootComment;
    protected FloorCommentListPresenter mListPresenter;
    /**
     * Kept so release can unregister the same instance that init registered.
     */
    private SubCommentPresenter.CommentReceiver commentReceiver;

    /**
     * These three public fields are filled in by LoadCRNumTask; mJsonMBlogCRNum becomes null when
     * that request fails.
     */
    public JsonMBlogCRNum mJsonMBlogCRNum;
    public boolean mPicCmtIn;
    public int mCommentPrivilege;

    protected boolean mDenyCommentRight;
    /**
     * True from LoadCRNumTask.onPreExecute until it finishes or is cancelled.
     */
    protected boolean loadCRNumRunning = false;

    /**
     * The context must be a BaseActivity or the cast throws ClassCastException; the view is bound
     * to this presenter only after the list presenter has been created with it.
     */
    public SubCommentPresenter(@NonNull Context context, @NonNull SubCommentContract.View view) {
        mActivity = (BaseActivity) WBPreconditions.checkNotNull(context);
        mView = WBPreconditions.checkNotNull(view);
        FloorCommentListPresenter presenter = new FloorCommentListPresenter(mActivity, view, this);
        presenter.setFetchLevel("1");
        mListPresenter = presenter;
        mView.setPresenter(this);
    }

    /**
     * Errors are dropped silently when no handler has been set through setErrorEventHandler.
     */
    private void handleErrorEvent(Throwable e, Context context, boolean callFail) {
        if (errorEventHandler != null) {
            errorEventHandler.handle(e, callFail);
        }
    }

    /**
     * Runs the list update on the UI thread because it changes what the view shows; nothing
     * happens once the activity is finishing.
     */
    private void handlerCommentReceiver(final JsonComment comment) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateComment(comment);
                }
            });
        }
    }

    /**
     * Returning false makes init finish the activity; this happens when there is no URI or when
     * comment_id is missing or empty, and the empty case also shows a toast. anchor_id and
     * root_comment_from may be null.
     */
    private boolean initIntentData(Intent intent) {
        if (intent == null) return false;
        Uri data = intent.getData();
        if (data == null) return false;

        mParentCommentId = data.getQueryParameter("comment_id");
        if (TextUtils.isEmpty(mParentCommentId)) {
            ToastUtils.showShortToast("Parent comment id can not be empty");
            return false;
        }
        mAnchorId = data.getQueryParameter("anchor_id");

        String showBulletin = WBPreconditions.checkNotNull(
                data.getQueryParameter("is_show_bulletin"));

        mFrom = data.getQueryParameter("root_comment_from");
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals("message_box")) {
            data.getQueryParameter("comment_type_new");
        }
        // A numeric value such as "1" gives 1; a value that is not a number is logged and falls
        // back to 0.
        if (showBulletin != null) {
            try {
                mIsShowBulletin = Integer.parseInt(showBulletin);
            } catch (NumberFormatException e) {
                LogUtils.e(e);
                mIsShowBulletin = 0;
            }
        }
        return true;
    }

    @Override
    public void copyContent(String content, List<MblogCard> mblogCards) {
        // Hands the link cards to PatternUtil before the copied text is built from the content.
        PatternUtil.setLinkCardsForCopy(mblogCards);
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(PatternUtil.setCopyedText(content));
        ToastUtils.showShortToast(com.sina.wbsupergroup.cardlist.R.string.copy_to_clipboard);
    }


    @Override
    public void deleteComment(boolean doCancel) {
        // Acts only when the view's selected item is a JsonComment; it reads the post's ids, so
        // setBlog must already have supplied mBlog.
        if (mView.getSelectedItem() != null && mView.getSelectedItem() instanceof JsonComment) {
            JsonComment selectedItem = (JsonComment) mView.getSelectedItem();
            String cmtId = selectedItem.cmtid;
            String cmtUid = selectedItem.getUid();
            String blogId = mBlog.getId();
            String blogUid = mBlog.getUserId();
            // If the executor rejects the task, the trace is printed and the delete is dropped
            // without telling the user.
            try {
                ConcurrentManager.getInsance().execute(new DeleteCommentTask(blogUid, blogId, cmtUid,
                        cmtId, doCancel), AsyncUtils.Business.LOW_IO);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doComment(View v) {
        // The login check runs first and sends the user to log in; after that a post with a
        // non-empty owner uid is needed before the composer opens.
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(mActivity);
            return;
        }
        if (mBlog == null)
            return;
        if (TextUtils.isEmpty(mBlog.getUserId())) {
            ToastUtils.showShortToast("uid is null");
            return;
        }

        ComposerLauncherUtil.startComposerForComment(mActivity, mBlog, null);
    }

    @Override
    public List<MblogCard> getCurrentUrlList() {
        // Builds a new list on each call, which is empty while no post is set.
        List<MblogCard> mCurrentSmartCard = new ArrayList<>();
        if (mBlog != null)
            mCurrentSmartCard.addAll(mBlog.getUrlList());
        return mCurrentSmartCard;
    }

    @Override
    public String getId() {
        // Returns "" until setRootComment has supplied a root comment.
        if (mRootComment != null) {
            return WBPreconditions.notNull(mRootComment.getId());
        }
        return "";
    }

    @Override
    public void init() {
        WBPreconditions.checkNotNull(mActivity);
        mUser = StaticInfo.getUser();

        // With a null intent nothing is loaded and the activity stays open, but the receiver below
        // is still registered.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            if (initIntentData(intent)) {
                // The progress indicator stays up and the content stays hidden until the first
                // page arrives.
                mView.setPageProgressVisible(true);
                mView.setVisible(false);
                loadList(TAB, 1);
            } else {
                mActivity.finish();
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("send_comment_action");
        if (mActivity != null) {
            // The receiver holds the presenter only weakly, so its registration with
            // LocalBroadcastManager does not keep the presenter alive.
            commentReceiver = new SubCommentPresenter.CommentReceiver(new WeakReference<SubCommentPresenter>(this));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(commentReceiver,
                    filter);
        }
    }

    @Override
    public boolean isBlogForwardable() {
        if (mBlog == null) return false;
        // A post is forwardable only when both utility checks return false.
        return !Utils.isVisibleTypeValide(mBlog) && !Utils.isPrivateGroupMblog(mBlog);
    }

    @Override
    public boolean isLoading(int tab, int page) {
        // Reports the single list presenter's task state, whatever the tab or page.
        if (mListPresenter != null)
            return mListPresenter.isTaskRunning();
        return false;
    }

    @Override
    public void loadList(int tab, int page) {
        // Clearing the post on a reload makes the next setBlog call fetch the counts again.
        if (page == 1) {
            mBlog = null;
        }
        FloorCommentListPresenter listPresenter = getListPresenter(tab);
        // Any running load is cancelled first, so only the latest request is in flight.
        if (listPresenter.isTaskRunning()) {
            listPresenter.cancel(true);
        }
        // 1 = reload, 2 = load more
        int loadType = page == 1 ? 1 : 2;
        // Example: the first load with anchor "A" sends "A"; once needAnchord has set anchored, a
        // page-1 refresh sends no anchor, while page 2 still sends whatever mAnchorId holds.
        if (anchored && loadType == 1) {
            mAnchorId = null;
        }
        // is_reload is "1" for page 1 and an empty string for load-more.
        ListContract.Repository.ListParam param = new ListContract.Repository.ListParam.Builder().setPage(page).setLoadType(loadType)
                .setUser(mUser).setAnchorId(mAnchorId).setId(mParentCommentId).appendExt("is_reload",
                        loadType == 1 ? "1" : "").build();
        // A rejected load is ignored and the view keeps its current state.
        try {
            listPresenter.loadList(param);
        } catch (RejectedExecutionException e) {
        }

    }

    @Override
    public boolean needAnchord() {
        // Returns true at most once per presenter, and only when an anchor id exists at the first
        // call; every call sets anchored.
        boolean result = !anchored && !TextUtils.isEmpty(mAnchorId);
        anchored = true;
        return result;
    }

    @Override
    public void reloadCRnum() {
        // Nothing is fetched until a post has been set.
        if (mBlog != null) {
            ConcurrentManager.getInsance().execute(new LoadCRNumTask());
        }
    }

    @Override
    public void setBlog(@NonNull Status status) {
        // Only the first post after mBlog was null triggers the counts fetch; later calls only
        // replace the post.
        if (mBlog == null) {
            mBlog = WBPreconditions.checkNotNull(status);
            reloadCRnum();
        } else {
            mBlog = WBPreconditions.checkNotNull(status);
        }
    }

    @Override
    public void updateComment(@NonNull JsonComment newComment) {
        // Wraps the new comment with type 0 and lets the list presenter decide where it goes.
        FloorCommentViewData data = new FloorCommentViewData(0, newComment);
        mListPresenter.placeComment(data);
    }

    /**
     * Deletes one comment on the server. Only the comment id and its author uid are kept and sent;
     * the post ids and doCancel are accepted but not stored.
     */
    private class DeleteCommentTask extends ExtendedAsyncTask<Void, Void, Boolean> {

        private String cmtUid;
        private String cmtId;
        private String errMsg;

        public DeleteCommentTask(String blogUid, String blogId, String cmtUid, String cmtId, boolean doCancel) {
            this.cmtId = cmtId;
            this.cmtUid = cmtUid;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Success means the JSON reply has code 100000. Any other code returns false without
            // an error message, so no failure toast is shown; only a thrown exception sets errMsg.
            boolean ret = false;
            try {
                NetWorkManager networkManager = AppCore.getInstance().getAppManager(
                        NetWorkManager.class);

                Bundle bundle = new Bundle();
                bundle.putString("cid", cmtId);
                bundle.putString("uid", cmtUid);

                RequestParam requestParam = new RequestParam.Builder(mActivity)
                        .setUrl(
                                new StringBuilder("https://chaohua.weibo.cn").append(
                                        "/operation/statuses/destroycomment").toString()).addBodyParam(bundle).build();
                IResponse response = networkManager.post(requestParam);
                JSONObject json = new JSONObject(response.getString());
                int ret_code = json.optInt("code");
                if (ret_code == 100000) {
                    ret = true;
                } else {
                    ret = false;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                errMsg = mActivity.getResources().getString(R.string.delete_comment_failed);
                ret = false;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the item is removed from TAB. If the deleted comment is the root comment,
            // the screen closes: the sub-comment fragment is dismissed inside VideoDetailActivity,
            // and any other activity finishes.
            if (result) {
                mView.deleteItemDone(TAB, cmtId);
                if (cmtId != null && mRootComment != null && cmtId.equals(mRootComment.getId())) {
                    if (mActivity instanceof VideoDetailActivity) {
                        FragmentSubCommentUtils.INSTANCE.dismissSubCommentFragment();
                    } else {
                        mActivity.finish();//删除二级评论，finish
                    }
                }
            }
            // The failure toast appears only after an exception, and showPgDeleteToast adds the
            // "already deleted" toast only on success.
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showShortToast(errMsg);
            }
            showPgDeleteToast(result);
        }

    }

    @Override
    public FloorCommentListPresenter getListPresenter(int tab) {
        // One list presenter serves every tab value.
        return mListPresenter;
    }

    @Override
    public void loadList(int tab, int page, int loadType) {
        // The given loadType is ignored; loadList works it out again from the page number.
        loadList(tab, page);
    }

    @Override
    public String getAnchorId() {
        // Wraps mAnchorId, which may be null or cleared after the first reload.
        return WBPreconditions.notNull(mAnchorId);
    }

    @Override
    public Status getBlog() {
        return mBlog;
    }

    @Override
    public String getClassName() {
        return SubCommentPresenter.class.getName();
    }

    @Override
    public String getCommentId() {
        return null;
    }

    @Override
    public String getFid() {
        return null;
    }

    @Override
    public int getReadMode() {
        return 0;
    }

    @Override
    public JsonComment getRootComment() {
        return mRootComment;
    }

    @Override
    public String getRootCommentFrom() {
        return mFrom;
    }

    @Override
    public boolean isNeedHighlightedAndArchored() {
        return false;
    }

    @Override
    public int isShowBulletin() {
        return mIsShowBulletin;
    }

    @Override
    public void likeComment(JsonComment cm) {
        // Each call starts a new task, so two quick taps send two requests.
        Utils.asyncTaskExcutor(new ExpressCommentLikeTask(cm));

    }

    @Override
    public void release() {
        // Undoes the registration made in init.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(commentReceiver);
    }

    @Override
    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void setAnchorId(String anchorId) {
        mAnchorId = anchorId;
    }

    @Override
    public void setErrorEventHandler(DetailWeiboContract.Presenter.ErrorEventHandler eventHandler) {
        errorEventHandler = eventHandler;
    }

    @Override
    public void setRootComment(@NonNull JsonComment rootComment) {
        mRootComment = WBPreconditions.checkNotNull(rootComment);
    }

    @Override
    public void showDeleteConfirmDialog() {
        mActivity.showDialog(1005);
    }

    public void showPgDeleteToast(boolean result) {
        if (result) {
            ToastUtils.showShortToast(com.sina.wbsupergroup.cardlist.R.string.already_delete);
        }
    }

    @Override
    public void start() {
    }

    /**
     * Toggles the like state of a single comment. The server call runs in the background, and the
     * local state changes only after a reply is received.
     */
    private class ExpressCommentLikeTask extends AsyncTask<Object, Void, Object> {
        private Throwable mThr;
        private JsonComment cm;

        public ExpressCommentLikeTask(JsonComment cm) {
            this.cm = cm;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Returns null without any request when there is no root comment or the user is not
            // logged in.
            if (mRootComment == null || !StaticInfo.isLoginUser()) {
                return null;
            }
            // The endpoint depends on the current state: a comment that is not liked is liked, and
            // a liked comment is unliked.
            String url = !cm.liked ? "/operation/statuses/likecomment"
                    : "/operation/statuses/destroylikecomment";
            NetWorkManager networkManager = AppCore.getInstance().getAppManager(
                    NetWorkManager.class);
            Bundle bundle = new Bundle();
            bundle.putString("object_id", cm.cmtid);
            RequestParam requestParam = new RequestParam.Builder(mActivity)
                    .setUrl("https://chaohua.weibo.cn" + url).addBodyParam(bundle).build();
            try {
                IResponse response = networkManager.post(requestParam);
                return new JSONObject(response.getString());
            } catch (Throwable e) {
                mThr = e;
                LogUtils.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any reply that parses as JSON counts as success; for example liked=false with
            // like_counts=4 becomes liked=true with 5. The adapter is refreshed in every case,
            // including failure.
            if (result == null) {
                handleExpressLikeErrorEvent(mThr, mActivity);
            } else if (cm.liked) {
                cm.liked = false;
                cm.like_counts--;
            } else {
                cm.liked = true;
                cm.like_counts++;
            }
            mView.notifyAdapterDataSetChanged();
        }

        private boolean handleExpressLikeErrorEvent(Throwable throwable, Context context) {
            return true;
        }
    }

    /**
     * Fetches extended data for the current post (sending its id, recommendation state and rid)
     * and stores the comment permissions from the reply.
     */
    private class LoadCRNumTask extends ExtendedAsyncTask<Void, Void, JsonMBlogCRNum> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadCRNumRunning = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadCRNumRunning = true;
        }

        @Override
        protected JsonMBlogCRNum doInBackground(Void... params) {
            // Checked again here because a page-1 reload may have cleared mBlog after the task was
            // queued.
            if (mBlog == null) {
                return null;
            }
            JsonMBlogCRNum result = null;
            try {
                NetWorkManager networkManager = AppCore.getInstance().getAppManager(
                        NetWorkManager.class);

                Bundle bundle = new Bundle();
                bundle.putString("id", mBlog.getId());
                bundle.putInt("is_recom", mBlog.getRecomState());
                bundle.putString("ext", mBlog.getRid());

                RequestParam requestParam = new RequestParam.Builder(mActivity).setUrl(
                        new StringBuilder("https://chaohua.weibo.cn").append(
                                "/status/extend").toString()).addGetParam(bundle).build();

                IResponse response = networkManager.get(requestParam);
                // Any failure in the request or parsing is printed, and null is returned.
                result = new JsonMBlogCRNum(response.getString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JsonMBlogCRNum result) {
            super.onPostExecute(result);
            // mJsonMBlogCRNum is overwritten even with null, but the three permission fields keep
            // their previous values when the fetch failed.
            mJsonMBlogCRNum = result;
            loadCRNumRunning = false;

            if (result != null) {
                mDenyCommentRight = result.mDenyCommentRight;
                mCommentPrivilege = result.commentPrivilege;
                mPicCmtIn = result.picCmtIn;
            }
        }
    }

    /**
     * Listens for comments sent elsewhere in the app and forwards each one to the presenter, if it
     * still exists.
     */
    public static class CommentReceiver extends BaseBroadcastReceiver {
        private WeakReference<SubCommentPresenter> presenterWeakReference;

        public CommentReceiver(WeakReference<SubCommentPresenter> presenter) {
            this.presenterWeakReference = presenter;
        }

        @Override
        public void onAsyncReceive(WeiboContext context, Intent intent) {
            // Acts only on send_comment_action; the comment must be a JsonComment serialized under
            // send_comment_extra_key, and a missing comment is ignored.
            if (intent != null && "send_comment_action".equals(intent.getAction())) {
                Bundle data = intent.getExtras();
                JsonComment newComment = (JsonComment) data.getSerializable("send_comment_extra_key");
                if (newComment == null) return;
                if (presenterWeakReference != null) {
                    SubCommentPresenter presenter = presenterWeakReference.get();
                    if (presenter != null) {
                        presenter.handlerCommentReceiver(newComment);
                    }
                }

            }
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {
            // Always returns false.
            return false;
        }
    }

}
