/*
 * Drives the comment tab of a video detail page. It owns one FloorCommentListPresenter, created in
 * the constructor, and answers the list view's parent-presenter calls on its behalf. refresh
 * stores the post from the init data, recomputes whether it can be forwarded and reloads the first
 * page; loadList turns a load kind into list parameters for the child presenter. Deleting and
 * liking a comment run as background tasks that post to chaohua.weibo.cn operation paths, and they
 * update the view or the comment object when they finish. Several contract methods simply return
 * fixed defaults.
 */
package com.sina.wbsupergroup.video.detail.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboContract;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.utils.CommentUtil;
import com.sina.wbsupergroup.feed.detail.view.CommentDeleteDialogContentView;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas;
import com.sina.wbsupergroup.video.detail.utils.FragmentSubCommentUtils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class InteractTabPresenter implements ListContract.ParentPresenter, AppBarLayout.OnOffsetChangedListener {

    private Context mContext;
    private ListContract.Presenter tabPresenter;
    private VideoDetailInitDatas mDatas;
    private ClipboardManager clipboardManager;
    private ListContract.View mView;
    /**
     * Cleared while a delete task is queued or running, and set again in its onPostExecute or when
     * the executor rejects it, so only one delete is in flight at a time.
     */
    private boolean mDelCmtTaskFree = true;
    /**
     * Cached result of isForwardable for mMblog. It is recomputed by updateForwardable in the
     * constructor and in refresh, but not in setBlog.
     */
    protected boolean mForwardable;
    /**
     * Post whose comments are shown. It is null until refresh or setBlog runs, and several methods
     * fall back to an empty or zero result while it is null.
     */
    private com.sina.wbsupergroup.sdk.models.Status mMblog;
    /**
     * Filled from StaticInfo on the first loadList that has a post, then reused for later loads.
     */
    private User mUser;

    public InteractTabPresenter(BaseActivity context, ListContract.View view) {
        mContext = context;
        mView = view;
        // The child list presenter is given this object as its parent; getListPresenter hands back
        // this same instance for every type.
        tabPresenter = new FloorCommentListPresenter(context, view, this);
        ((FloorCommentListPresenter)tabPresenter).setBottomButtonsEnable(true);
        ((FloorCommentListPresenter)tabPresenter).setIsFromDetailWeibo(true);
        ((FloorCommentListPresenter)tabPresenter).setOnListItemClickListener(new TabOnListItemClickListener());
        // The view is bound to this parent presenter, not to the child list presenter.
        view.setPresenter(this);
        updateForwardable();
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }


    /**
     * Empties the child presenter's list in place. Nothing here asks the view to redraw.
     */
    public void clearComment(){
        List comments = tabPresenter.getList();
        if (comments != null){
            comments.clear();
        }
    }

    @Override
    public void copyContent(String source, List<MblogCard> cards) {
        // The cards are handed to PatternUtil before the copy text is built from source, and the
        // result replaces the clipboard text.
        PatternUtil.setLinkCardsForCopy(cards);
        clipboardManager.setText(PatternUtil.setCopyedText(source));
        ToastUtils.showShortToast(R.string.copy_to_clipboard);
    }

    @Override
    public void deleteComment(boolean isBlockCommenter) {
        // Acts only when the selected item is a comment. mMblog must already be set, because its
        // id and owner are read before the busy check.
        if(mView.getSelectedItem()!= null && mView.getSelectedItem() instanceof JsonComment){
            JsonComment cm = (JsonComment)mView.getSelectedItem();
            String commentId = cm.cmtid;
            String uid = cm.getUid();
            String blogId = mMblog.getId();
            String blogUid = mMblog.getUserId();
            // A second delete request made while one is pending is dropped.
            if(!mDelCmtTaskFree){
                return;
            }
            try {
                // The flag is cleared before execute. If the executor rejects the task, the flag
                // is restored so later deletes are not blocked for good.
                mDelCmtTaskFree = false;
                ConcurrentManager.getInsance().execute(new DeleteCommentTask(blogUid, blogId, uid, commentId, isBlockCommenter), AsyncUtils.Business.LOW_IO);
            } catch (RejectedExecutionException e) {
                mDelCmtTaskFree = true;
                LogUtils.e(e);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    @Override
    public List<MblogCard> getCurrentUrlList() {
        // Builds a new list each call, so callers can change it without touching the post's own
        // URL list.
        List<MblogCard> cards = new ArrayList<MblogCard>();
        if(mMblog != null){
            cards.addAll(mMblog.getUrlList());
        }
        return cards;
    }

    @Override
    public void setActivity(BaseActivity activity) {

    }

    @Override
    public void setErrorEventHandler(DetailWeiboContract.Presenter.ErrorEventHandler handler) {

    }

    @Override
    public String getId() {
        // An empty string stands for "no post".
        if(mMblog != null){
            return WBPreconditions.notNull(mMblog.getId());
        }
        return "";
    }

    @Override
    public ListContract.Presenter<?> getListPresenter(int type) {
        // The type argument is ignored; every type maps to the single floor list presenter.
        return tabPresenter;
    }

    @Override
    public int getReadMode() {
        return 0;
    }

    @Override
    public boolean needAnchord() {
        return false;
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
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public void start() {


    }

    @Override
    public int isShowBulletin() {
        // Returns 0 without a post. isFloorComment treats any positive value as floor mode.
        if(mMblog == null){
            return 0;
        }
        return mMblog.getIsShowBulletin();
    }

    @Override
    public void loadList(int type, int loadType) {
            // Delegates with sub_tab_type 0.
            loadList(type, loadType, 0);
    }

    @Override
    public void loadList(int type, int loadType, int sub_tab_type) {
        // A running load is cancelled first, so an older request does not race this one. This
        // happens even when the method then returns for lack of a post.
        if(tabPresenter.isTaskRunning()){
            tabPresenter.cancel(true);
        }
        if(mMblog == null){
            return;
        }
        if(mUser == null){
            mUser = StaticInfo.getUser();
        }
        // 1 = refresh, 2 = load more
        int type_param;
        // Any loadType other than 1 counts as load more.
        if(loadType == 1){
            type_param = 1;
        }else{
            type_param = 2;
        }
        // loadType doubles as the page number. For example, loadType 2 gives page 2, load type 2
        // and an empty is_reload, while loadType 1 gives page 1, load type 1 and is_reload "1".
        ListContract.Repository.ListParam param = new ListContract.Repository.ListParam.Builder()
                .setId(mMblog.getId())
                .setPage(loadType)
                .setLoadType(type_param)
                .setUser(mUser)
                .appendExt("fetch_level", "0")
                .appendExt("is_reload", loadType == 1?"1":"")
                .appendExt("sub_tab_type", String.valueOf(sub_tab_type))
                .appendExt("style", "1")
                .build();
        try{
            // If the executor rejects the task, the error is only logged and the list keeps its
            // current contents.
            tabPresenter.loadList(param);
        }catch(RejectedExecutionException e){
            LogUtils.e(e);
        }
    }

    @Override
    public boolean isLoading(int type, int loadType) {
        return false;
    }

    @Override
    public void likeComment(JsonComment cmt) {
        // Unlike deletes there is no busy flag, so each call queues its own task.
        ConcurrentManager.getInsance().execute(new ExpressCommentLikeTask(cmt));
    }

    /**
     * Replaces the post, recomputes forwardability and reloads page one. datas must carry a post,
     * otherwise loadList stops after cancelling any running load.
     */
    public void refresh(@NonNull VideoDetailInitDatas datas){
        mDatas = datas;
        mMblog = mDatas.getBlog();
        updateForwardable();
        loadList(1, 1);
    }

    @Override
    public com.sina.wbsupergroup.sdk.models.Status getBlog() {
        return mMblog;
    }

    @Override
    public String getAnchorId() {
        return null;
    }

    @Override
    public void setBlog(@NonNull com.sina.wbsupergroup.sdk.models.Status blog) {
        mMblog = WBPreconditions.checkNotNull(blog);
    }

    @Override
    public void setRootComment(@NonNull JsonComment comment) {

    }
    @Override
    public boolean isBlogForwardable() {
        return mForwardable;
    }

    @Override
    public String getClassName() {
        return InteractTabPresenter.class.getName();
    }

    /**
     * Deletes one comment in the background and reports the outcome through the view and toasts.
     * Only the comment id and commenter uid are sent.
     */
    private class DeleteCommentTask extends ExtendedAsyncTask<Void, Void, Boolean> {

        private String cmtId;
        private String errMsg;
        private Throwable mThr;
        private String cmtUid;

        public DeleteCommentTask(String blogUid, String blogId, String cmtUid, String cmtId, boolean isBlockCommenter){
            super();
            this.cmtId = cmtId;
            this.cmtUid = cmtUid;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try{
                NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("cid", cmtId);
                bundle.putString("uid", cmtUid);
                IResponse response = manager.post(new RequestParam.Builder(mContext)
                        .setUrl("https://chaohua.weibo.cn" + "/operation/statuses/destroycomment")
                        .addBodyParam(bundle)
                        .build());
                // Success means the JSON reply has code 100000. Any other code returns false with
                // errMsg still null, so no toast follows. A thrown error instead stores the
                // throwable and the failure text for onPostExecute.
                JSONObject json = new JSONObject(response.getString());
                int statusCode = json.optInt("code");
                if(statusCode == 100000){
                    return Boolean.TRUE;
                }
            }catch (Throwable thr){
                mThr = thr;
                errMsg = mContext.getResources().getString(R.string.delete_comment_failed);
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean deleteResult) {
            // The busy flag is reset before anything else, so a later delete is possible whatever
            // the outcome.
            mDelCmtTaskFree = true;
            // A WeiboApiException suppresses all feedback here. Otherwise, success shows a toast
            // and removes the item by its id, and a caught error of another kind shows the failure
            // text.
            if(!(mThr instanceof WeiboApiException)){
                if (deleteResult){
                    ToastUtils.showShortToast(R.string.already_delete);
                    mView.deleteItemDone(1, cmtId);
                }
                if(!TextUtils.isEmpty(errMsg)){
                    ToastUtils.showShortToast(errMsg);
                }
            }
        }

    }

    public boolean isFloorComment(){
        // Floor mode means the post's bulletin flag is positive; with no post the flag reads 0, so
        // this is false.
        return isShowBulletin() > 0;
    }

    /**
     * Likes or unlikes one comment, chosen by its current liked flag. The comment object changes
     * only after the server call returns a parsable JSON body.
     */
    private class ExpressCommentLikeTask extends ExtendedAsyncTask<Object, Void, Object>{

        private JsonComment cm;
        private Throwable mThr;

        public ExpressCommentLikeTask(JsonComment cm){
            this.cm = cm;
        }
        @Override
        protected Object doInBackground(Object... params) {
            // Without a post or a logged-in user, no request is made and null is returned, which
            // onPostExecute handles like a failed call.
            if(mMblog == null || !StaticInfo.isLoginUser() ){
                return null;
            }
            String path = null;
            if(!cm.liked){
                path = "/operation/statuses/likecomment";
            }else{
                path = "/operation/statuses/destroylikecomment";
            }
            NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            Bundle bundle = new Bundle();
            bundle.putString("object_id", cm.cmtid);
            RequestParam requestParam = new RequestParam.Builder(mContext)
                    .setUrl("https://chaohua.weibo.cn" + path)
                    .addBodyParam(bundle)
                    .build();
            try{
                IResponse resp = manager.post(requestParam);
                // Any reply that parses as JSON counts as success; its fields are not checked.
                return new JSONObject(resp.getString());
            }catch (Throwable thr){
                mThr = thr;
                LogUtils.e(thr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            LogUtils.d("DetailWeiboActivity", "DetailWeiboActivity--->ExpressCommentLikeTask-->onPostExecute");
            // A null result covers both a skipped request and a failed one. Otherwise liked flips
            // and like_counts moves by one in the same direction. For example, an unliked comment
            // with 5 likes becomes liked with 6.
            if(result == null){
                handleExpressLikeErrorEvent(mThr, mContext);
            }else if(cm.liked){
                cm.liked = false;
                cm.like_counts--;
            }else{
                cm.liked = true;
                cm.like_counts++;
            }
        }

        private boolean handleExpressLikeErrorEvent(Throwable thr, Context context){
            return true;
        }
    }

    @Override
    public boolean isNeedHighlightedAndArchored() {
        return false;
    }

    protected void updateForwardable(){
        mForwardable = isForwardable(mMblog);
    }

    private boolean isForwardable(com.sina.wbsupergroup.sdk.models.Status mblog){
        // The post is forwardable only when both Utils checks return false.
        return !Utils.isVisibleTypeValide(mblog) && !Utils.isPrivateGroupMblog(mblog);
    }

    /**
     * Walks the floor list and counts every floor-comment item, including ones it removes. With
     * isDeleted set, placeholder comments are removed and the view is told to redraw when at least
     * one floor item was seen. A count of exactly one triggers a fresh first-page load. For
     * example, a list with one floor comment plus items of other types has count 1 and reloads.
     */
    public void reloadComment(boolean isDeleted){
        if(!(getListPresenter(1) instanceof FloorCommentListPresenter)){
            return;
        }
        List list = (List) getListPresenter(1).getList();
        if (!CollectionUtil.isEmpty(list)){
            int count = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()){
                // Every element is cast to FloorCommentViewData, so the list must hold only that
                // type; null entries are skipped.
                FloorCommentViewData floorCommentData = (FloorCommentViewData) iterator.next();
                if (floorCommentData != null){
                    if (floorCommentData.getType() == FloorCommentViewData.TYPE_FLOOR_COMMENT){
                        JsonComment comment = floorCommentData.getComment();
                        if (isDeleted){
                            if (comment != null && comment.isPlaceComment()){
                                iterator.remove();
                            }
                        }

                        count++;
                    }
                }
            }
            if (isDeleted && count > 0){
                mView.notifyAdapterDataSetChanged();
            }
            if(count == 1){
                loadList(1, 1);
            }
        }
    }


    @Override
    public void showDeleteConfirmDialog() {
        // The content view carries the prompt text and the block-commenter checkbox, which is read
        // when the left button is pressed.
        final CommentDeleteDialogContentView view = new CommentDeleteDialogContentView(mContext);
        WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(mContext, new WeiboDialog.OnDialogClickListener() {
            @Override
            public void onClick(boolean leftBtnClick, boolean isChecked, boolean checkRes) {
                if(leftBtnClick){
                    // The left button confirms the delete, and the checkbox state becomes
                    // isBlockCommenter.
                    deleteComment(view != null && view.isBlockCommenterChecked());
                }
            }
        });
        // A selection that is not a comment leaves cm null for the prompt helper.
        Object data = mView.getSelectedItem();
        JsonComment cm = null;
        if (data instanceof JsonComment){
            cm = (JsonComment) data;
        }
        String title = CommentUtil.getDeleteCommentPrompt(mContext, cm);
        view.getTextContent().setText(title);
        builder.setTitleText(title)
                .setContentView(view)
                .setButton1Text(mContext.getResources().getString(R.string.ok))
                .setButton2Text(mContext.getResources().getString(R.string.cancel));
        builder.build().show();
    }

    private class TabOnListItemClickListener implements ListContract.OnListItemClickListener<FloorCommentViewData>{

        @Override
        public void doItemClick(@NonNull FloorCommentViewData viewData, View view) {
            if (viewData != null){
                // Opens the replies of the clicked floor, passing the current post along.
                FragmentSubCommentUtils.INSTANCE.startSubCommentFragment(viewData, mMblog, true);
            }
        }
    }

    @Override
    public void updateComment(JsonComment comment){
        // Acts only while tab 1 is showing; the null check on comment runs before that test.
        boolean isCurrentCommentTab = mView.getCurrentTab() == 1;
        WBPreconditions.checkNotNull(comment);
        if (isCurrentCommentTab){
            if(isFloorComment()){
                // In floor mode, the new comment is wrapped as a floor item and placed by the list
                // presenter. reloadComment(false) then removes nothing, but it reloads page one
                // when this is the only floor comment.
                FloorCommentViewData data = new FloorCommentViewData(FloorCommentViewData.TYPE_FLOOR_COMMENT, comment);
                ((FloorCommentListPresenter)getListPresenter(1)).placeComment(data);
                reloadComment(false);
            } else{
                if(getListPresenter(1) instanceof  CommentListPresenter){
                    ((CommentListPresenter)getListPresenter(1)).placeComment(comment);
                }
            }
        }
    }

}
