/*
 * Loads a post's comments page by page and keeps them in mList for the comment tab. loadList
 * starts a FetchDataTask on a background pool, and its result reaches finishLoadingList. That
 * method first updates the hot and related section counters through updateSection, then replaces,
 * merges or trims mList according to the current page, notifies the view and, on the first page,
 * scrolls to a target comment. placeComment inserts local placeholder comments into the same list
 * and later swaps in the sent comment that has the same local id. onItemClick builds a choice menu
 * from getMenuContent.
 */
package com.sina.wbsupergroup.feed.detail.comment.presenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.BaseListPresenter;
import com.sina.wbsupergroup.feed.detail.DetailWeiboView;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.model.GetBuildCommentsParam;
import com.sina.wbsupergroup.feed.detail.model.JsonCommentList;
import com.sina.wbsupergroup.feed.utils.FeedFilterManager;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;
import com.sina.weibo.wcff.utils.WeiboDialog.ChoiceItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 评论列表的presenter
 */
public class CommentListPresenter extends BaseListPresenter<JsonComment> {
    /**
     * The latest task started by loadList; cancel and isTaskRunning act on this one only, since
     * each loadList overwrites the reference.
     */
    private FetchDataTask mTask;

    /**
     * Tab index this presenter reports to the view in preLoadingList and finishLoadingList, and
     * compares in isCurrentTab.
     */
    private static final int TAB = 1;
    /**
     * When set, the first page load scrolls to the comment whose cmtid equals mCommentId instead
     * of to the first related comment.
     */
    private boolean isNeedHighlightedAndArchored = false;

    private String mCommentId;
    private String mCommentTypeNew;
    private boolean mFromRelatedCard = false;
    private boolean mFromMessageBox = false;
    private boolean mIsCommentTabDefault = false;
    private View mClickItemView;

    public CommentListPresenter(BaseActivity activity, ListContract.View view,
            ListContract.ParentPresenter presenter) {
        super(activity, view, presenter);
    }

    /**
     * Finds where the parent of a reply sits by comparing comment.coid with each entry's cmtid and
     * returning the first matching index. It returns -1 when coid is empty or nothing matches;
     * e.g. cmtids [a, b, c] and coid b give 1.
     */
    private int getCommentIndex(JsonComment comment) {
        String coid = comment.coid;
        if (TextUtils.isEmpty(coid)) {
            return -1;
        }

        int size = mList.size();
        int i;
        for (i = 0; i < size; i++) {
            String cmtid = mList.get(i).cmtid;
            if (coid.equals(cmtid)) {
                return i;
            }
        }
        return -1;
    }

    private void showItemMenu(int position, final Status blog, View view) {
        // The comment is read by position from mList, so position must be a valid mList index.
        final JsonComment mment = mList.get(position);
        mView.setSeletecedItem(mment);

        List<ChoiceItem> menuContent = getMenuContent(mment, blog);
        WeiboDialog.Builder choiceDialogBuilder =
                WeiboDialog.Builder.createSingleChoiceDialog(mActivity, new WeiboDialog.OnExtSingleChoiceDialogClickListener() {
                    @Override
                    public void onClick(WeiboDialog.ChoiceItem choiceItem, View v) {
                        // The chosen item's display text is passed on as the action id, because
                        // the menu items are built from their labels and from extracted URLs.
                        String itemid = choiceItem.itemText;

                        doItemMenu(mment, blog, itemid, view);
                    }

                    @Override
                    public void onClick(String content, View v) {

                    }
                });

        choiceDialogBuilder.setSingleChoiceStringMenus(menuContent.toArray(new ChoiceItem[0]));
        choiceDialogBuilder.show();
    }

    private void doItemMenu(JsonComment comment, Status blog, String id, View view){}

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // Does nothing before the first loadList.
        if (mTask != null) {
            mTask.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public void finishLoadingList(Object object, Throwable e) {

        // A null result means the fetch failed; the list is then left as it is, but the view is
        // still told that loading ended.
        JsonCommentList list = (JsonCommentList) object;
        if (list != null) {
            // Section counters are updated before merging because mergeList reads the hot display
            // count to skip the leading hot entries of a new page.
            updateSection(object);
            // A zero count keeps the previous total.
            if (list.count > 0) {
                super.mTotal = list.count;
            }

            if (list.commentList != null) {
                // The first data put into an empty list is appended, whatever the page.
                if (mList.isEmpty()) {
                    mList.addAll(list.commentList);
                } else {

                    if (!list.commentList.isEmpty()) {
                        // Page 1 replaces everything; later pages go through mergeList.
                        if (mPage == 1) {
                            mList.clear();
                            mList.addAll(list.commentList);
                        } else {
                            mergeList(list.commentList);
                        }
                    } else {
                        if (mPage == 1) {
                            mList.clear();
                        }
                        // An empty later page rolls the page counter back, e.g. page 3 returning
                        // nothing sets it to 2.
                        if (mPage > 1) {
                            mPage--;
                            setPage(mPage);
                        }
                    }
                }
            }
        }

        // The view is notified even on failure, and the error is passed through.
        mView.finishLoadingList(TAB, object, e);

        // 滚动到指定评论或相似评论的位置，需要等数据刷新完成后执行
        if (list != null && mPage == 1 && list.commentList != null) {
            for (int i = 0; i < mList.size(); i++) {
                JsonComment tempComment = mList.get(i);
                // A null entry ends the whole method, so no scroll happens.
                if (tempComment == null) {
                    return;
                }
                String cmtid = tempComment.cmtid;
                // Unless a highlight was requested for a matching cmtid and the user did not come
                // from a related card, the first comment of type 2 is scrolled to. A matching
                // target of type 1 is passed over and scanning continues.
                if (isFromRelatedCard() || !isNeedHighlightedAndArchored() || TextUtils.isEmpty(cmtid) || !cmtid.equals(getCommentId())) {
                    if (tempComment.getCommentType() == 2) {
                        ((DetailWeiboView) mView).scrollToRelatedItem(i, tempComment);
                        break;
                    }
                } else {
                    if (tempComment.getCommentType() != 1) {
                        ((DetailWeiboView) mView).scrollToCommonItem(i, tempComment);
                        break;
                    }
                }
            }
        }
    }

    public String getCommentTypeNew() {
        // Null and empty both come back as the empty string.
        if (!TextUtils.isEmpty(mCommentTypeNew)) {
            return mCommentTypeNew;
        }

        return "";
    }

    protected List<ChoiceItem> getMenuContent(JsonComment mment, Status blog) {
        Resources resources = mActivity.getResources();
        List<ChoiceItem> choiceItems = new ArrayList<>();
        StaticInfo.getUser();
        // 本地占位评论只提供复制
        if (mment != null && isPlaceComment(mment)) {
            choiceItems.add(ChoiceItem
                    .string2ChoiceItem(resources.getString(R.string.copy)));
            return choiceItems;
        }

        // blog is dereferenced without a check, so callers must pass a non-null post.
        boolean isForbiddenWeibo = blog.isCommentForbidden();
        if (!isForbiddenWeibo) {
            choiceItems.add(ChoiceItem
                    .string2ChoiceItem(resources
                            .getString(R.string.itemmenu_reply_comment)));
        }

        // 微博可转发且未禁止评论时提供转发
        if (mParentPresenter.isBlogForwardable() && !isForbiddenWeibo) {
            choiceItems.add(ChoiceItem
                    .string2ChoiceItem(resources
                            .getString(R.string.itemmenu_forward)));
        }

        // The user-info item depends only on the parent's read mode being 2.
        if (mParentPresenter.getReadMode() == 2) {
            choiceItems.add(ChoiceItem
                    .string2ChoiceItem(resources
                            .getString(R.string.itemmenu_userinfo)));
        }

        // Copy is offered for every non-placeholder comment.
        choiceItems.add(ChoiceItem.string2ChoiceItem(resources.getString(R.string.copy)));
        User loginUser = StaticInfo.getLoginUser();
        if (FeedFilterManager.getInstance().isSheildConfiged()
                && loginUser != null) {
            // Shield is offered only when the filter feature is configured, and only on the login
            // user's own post for comments written by someone else.
            if (blog.isMyselfStatus(loginUser) && !mment.getUid().equals(loginUser.getUid())) {
                choiceItems.add(ChoiceItem
                        .string2ChoiceItem(resources.getString(R.string.shield)));
            }
        }

        // 微博评论中的网址提取出来
        if (mment != null) {
            String text = mment.content;
            // 移除文中网址前面的短链
            text = Utils.removeShortUrlFromString(text, mment.getUrlCards(), 0);
            Matcher matcher = Utils.getWebPattern().matcher(text);
            while (matcher.find()) {
                ChoiceItem item = ChoiceItem.string2ChoiceItem(matcher.group());
                choiceItems.add(item);
            }
        }

        return choiceItems;
    }

    @Override
    public int getTab() {
        return TAB;
    }

    @Override
    public int getTotal() {
        // Taken from the parent's post rather than from mTotal, and 0 when no post is loaded yet.
        int comment = 0;
        if (mParentPresenter.getBlog() != null) {
            comment = mParentPresenter.getBlog().getComments_count();
        }
        return comment;
    }

    @Override
    public void loadList(ListContract.Repository.ListParam param) {
        super.loadList(param);

        // A new task replaces the reference each time; an earlier task that is still running is
        // not cancelled here and can still deliver its result.
        mTask = new FetchDataTask(mActivity, param);

        // Queued on the LOW_IO business pool; the results come back through
        // FetchDataTask.onPostExecute.
        ConcurrentManager.getInsance().execute(mTask, AsyncUtils.Business.LOW_IO);
    }

    @Override
    public void mergeList(List<JsonComment> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        if (mList.isEmpty()) {
            mList.addAll(list);
            return;
        }

        // The first getHotDisplayCount entries are removed from the incoming list object itself;
        // e.g. a count of 3 on 20 new comments leaves 17 to merge.
        if (mHotItem.getHotDisplayCount() > 0 && !list.isEmpty()) {
            Iterator<JsonComment> iterator = list.iterator();
            for (int i = 0; iterator.hasNext() && i < mHotItem.getHotDisplayCount(); ++i) {
                iterator.next();
                iterator.remove();
            }
        }

        // Each remaining comment is appended in order only if no existing entry has the same
        // cmtid. The scan compares every pair and needs a non-null cmtid on the new comments.
        for (JsonComment newComment : list) {
            boolean removed = false;
            for (JsonComment oldComment : mList) {
                if (newComment.cmtid.equals(oldComment.cmtid)) {
                    removed = true;
                    break;
                }
            }

            if (!removed) {
                mList.add(newComment);
            }
        }

    }

    @Override
    public void onItemClick(int position, View view, @NonNull Status blog) {
        // A null post gives no menu.
        if (WBPreconditions.checkNotNull(blog) == null) {
            return;
        }
        mClickItemView = view;
        showItemMenu(position, blog, view);
    }

    public void placeComment(@NonNull JsonComment comment) {
        WBPreconditions.checkNotNull(comment);
        // A local placeholder is inserted; any other comment replaces the placeholder that has the
        // same local id.
        if (comment.isPlaceComment()) {
            // A non-empty couid marks a reply, which goes in at its parent's index, just ahead of
            // the parent.
            if (!TextUtils.isEmpty(comment.couid)) {
                int commentIndex = getCommentIndex(comment);
                // With the hot entrance shown, no reply lands inside the hot block. This also
                // catches -1, so a reply whose parent is missing is placed right after the hot
                // block; e.g. hot count 3 and index -1 become 3.
                if (showHotEntrance() && commentIndex < mHotItem.getHotDisplayCount()) {
                    commentIndex = mHotItem.getHotDisplayCount();
                }
                if (commentIndex != -1) {
                    mList.add(commentIndex, comment);
                    mView.notifyAdapterDataSetChanged();
                    mView.setListViewSelection(commentIndex);
                }

            } else {
                // A new top-level comment goes first, or right after the hot block; the selection
                // still moves to row 0.
                if (showHotEntrance()) {
                    mList.add(mHotItem.getHotDisplayCount(), comment);
                } else {
                    mList.add(0, comment);
                }
                mView.notifyAdapterDataSetChanged();
                mView.setListViewSelection(0);
            }

        } else {
            int position = -1;
            // Finds the placeholder by local id; getLocalId of the incoming comment must not be
            // null.
            for (int i = 0, n = mList.size(); i < n; i++) {
                JsonComment tempComment = mList.get(i);
                if (tempComment == null) {
                    continue;
                }
                if (comment.getLocalId().equals(tempComment.getLocalId())) {
                    position = i;
                    break;
                }
            }
            // The comment is replaced in place so the row keeps its position; with no match, the
            // comment is dropped.
            if (position >= 0) {
                mList.remove(position);

                mList.add(position, comment);

                mView.notifyAdapterDataSetChanged();
            }
        }
    }

    @Override
    public void updateSection(Object object) {
        JsonCommentList data = (JsonCommentList) object;
        // Hot counters are refreshed on every page.
        mHotItem.setHotDisplayCount(data.hotCounts);
        mHotItem.setHotDisplayTotal(data.mHotSize);
        mHotItem.setTotalHotNum(data.mHotTotalNum);
        mHotItem.setHotEntranceTitle(data.hot_desc_title);
        mHotItem.setHotEntranceDesc(data.hot_desc);

        // 相似只刷新一次就可以
        if (mPage == 1) {
            mRelatedItem.setRelatedDisplayCount(data.relatedCounts);
            mRelatedItem.setRelatedDisplayTotal(data.mRelatedSize);
            mRelatedItem.setTotalRelatedNum(data.mRelatedTotalNum);
            mRelatedItem.setRelatedEntranceTitle(data.related_desc_title);
            mRelatedItem.setRelatedEntranceDesc(data.related_desc);
        }
    }

    private boolean isPlaceComment(JsonComment comment) {
        // Unlike JsonComment.isPlaceComment, this treats a null comment, or any comment without a
        // server cmtid, as a placeholder.
        return comment == null || TextUtils.isEmpty(comment.cmtid);
    }

    public String getCommentId() {
        return mCommentId;
    }

    public boolean isFromRelatedCard() {
        return mFromRelatedCard;
    }

    @Override
    public List<JsonComment> getList() {
        return mList;
    }

    public boolean isNeedHighlightedAndArchored() {
        return isNeedHighlightedAndArchored;
    }

    @Override
    public boolean isCurrentTab() {
        return mView.getCurrentTab() == TAB ? true : false;
    }

    @Override
    public boolean isTaskRunning() {
        return isTaskRunning(mTask);
    }


    public void setCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    public void setCommentTypeNew(String mCommentTypeNew) {
        this.mCommentTypeNew = mCommentTypeNew;
    }

    public void setFromRelatedCard(boolean mFromRelatedCard) {
        this.mFromRelatedCard = mFromRelatedCard;
    }

    public void setFromMessageBox(boolean mFromMessageBox) {
        this.mFromMessageBox = mFromMessageBox;
    }

    public void setIsCommentTabDefault(boolean mIsCommentTabDefault) {
        this.mIsCommentTabDefault = mIsCommentTabDefault;
    }

    public void setNeedHighlightedAndArchored(boolean isNeedHighlightedAndArchored) {
        this.isNeedHighlightedAndArchored = isNeedHighlightedAndArchored;
    }

    public boolean isFromMessageBox() {
        return mFromMessageBox;
    }

    /**
     * 异步获取评论列表数据
     *
     */
    private class FetchDataTask extends ExtendedAsyncTask<Integer, Object, JsonCommentList> {

        private ListContract.Repository.ListParam param;

        /**
         * Holds any error from doInBackground for onPostExecute; it stays null on success.
         */
        private Throwable mThr;

        private BaseActivity mContext;

        public FetchDataTask(BaseActivity context,
                             ListContract.Repository.ListParam param) {
            this.param = param;
            this.mContext = context;
        }

        @Override
        protected void onCancelled() {
            // Only the visible comment tab clears its loading state; the default-tab flag is reset
            // either way.
            if (isCurrentTab()) {
                mView.cancelLoadingList();
            }
            mIsCommentTabDefault = false;
        }


        @Override
        protected JsonCommentList doInBackground(Integer... params) {
            JsonCommentList jsoncomment = null;
            // Any failure while building, sending or parsing the request is caught and stored, and
            // null is returned.
            try {

                NetWorkManager netManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",
                        param.id);

                bundle.putString("is_show_bulletin",
                        "2");

                bundle.putString(GetBuildCommentsParam.KEY_FETCH_LEVEL, GetBuildCommentsParam.LEVEL_ROOT_COMMENT);

                bundle.putString("flow", "0");

                // Paging goes by anchor_id; the page parameter below stays 0, and count asks for
                // 20 comments.
                bundle.putString("anchor_id", param.getAnchorId());

                // loadType is sent as its decimal string.
                bundle.putString("is_reload", param.loadType + "");

                bundle.putString("client_insert_occupied_item", "");
                bundle.putInt("count", 20);
                bundle.putString("refresh_type", "1");
                bundle.putInt("page", 0);
                bundle.putInt("is_append_blogs", 1);
                bundle.putInt("is_mix", 1);

                RequestParam rp = new RequestParam.Builder(mContext).setUrl("https://api.example" + "/comment/list")
                        .addGetParam(bundle)
                        .build();

                IResponse response = netManager.get(rp);

                String json = response.getString();

                // The raw JSON string is parsed by the JsonCommentList constructor; a parse error
                // ends up in mThr.
                jsoncomment = new JsonCommentList(json);

            } catch (Throwable e) {
                mThr = e;
            }
            return jsoncomment;
        }

        @Override
        protected void onPostExecute(JsonCommentList jsoncomment) {
            // The post embedded in the response replaces the parent's copy only when the request
            // asked for it.
            if (param.needStatus && jsoncomment != null &&
                    jsoncomment.getBlog() != null) {
                mParentPresenter.setBlog(jsoncomment.getBlog());
            }
            mIsCommentTabDefault = false;
            // finishLoadingList also accepts null, so the view always leaves the loading state
            // before any error is handled.
            finishLoadingList(jsoncomment, mThr);
            if (jsoncomment == null) {
                handleErrorEvent(mThr, mActivity, false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Tells the view that loading started on this tab, before the request runs.
            mView.preLoadingList(TAB);
        }
    }
}
