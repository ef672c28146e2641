/*
 * Shows a paged list of comments for one post, each with its floor of sub-replies. Pages are
 * fetched from a network endpoint on a background task, and item taps become context menus,
 * sub-comment screens, hot-comment expansion or navigation to a post. Either loadList or a tap on
 * a hot-comment expand row builds a FetchDataTask. Its background step builds query parameters
 * from the list param, the shared paging segment and the chosen filter, then parses the response
 * into a FloorCommentList. Its completion step updates the segment and totals, and
 * finishLoadingList then merges the rows into mList and notifies the view. Newly posted comments
 * enter through placeComment, which replaces a row matched by local id or inserts new rows near
 * the top.
 */
package com.sina.wbsupergroup.feed.detail.comment.presenter;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.business.FeedBizHelper;
import com.sina.wbsupergroup.feed.detail.BaseListPresenter;
import com.sina.wbsupergroup.feed.detail.DetailWeiboPresenter;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.wbsupergroup.feed.detail.model.CommentTrend;
import com.sina.wbsupergroup.feed.detail.model.FloorCommentList;
import com.sina.wbsupergroup.feed.detail.model.ListSegment;
import com.sina.wbsupergroup.feed.detail.model.RootCommentObject;
import com.sina.wbsupergroup.feed.detail.utils.DetailSchemeUtil;
import com.sina.wbsupergroup.feed.detail.utils.SubCommentUtil;
import com.sina.wbsupergroup.feed.detail.view.FeedUnreadFlagView;
import com.sina.wbsupergroup.feed.utils.FeedFilterManager;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.video.detail.view.InteractTabView;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.DateTimeUtils;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.SharePrefManager;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class FloorCommentListPresenter extends BaseListPresenter<FloorCommentViewData>
        implements FloorCommentHeaderView.OnFilterSelectedListener {

    /**
     * Sent as the "count" query parameter on every fetch, so each request asks for up to 20 items.
     */
    private static final int FLOOR_PAGE_NUM = 20;
    /**
     * Key in the default shared preferences under which the param of the default filter from each
     * response is stored.
     */
    public static final String DETAIL_ORDER_SHAREPREF ="detail_order";
    /**
     * Tab index this presenter reports through getTab and passes to every view callback;
     * isCurrentTab compares the view's current tab against it.
     */
    private static final int TAB = 1;
    /**
     * Paging cursor for reload (loadType 1) and next-page (loadType 2) requests. doInBackground
     * reads max_id and max_id_type from it, and onPostExecute writes the new values on the main
     * thread. isEndPage treats a max id of "0" as the last page.
     */
    private final ListSegment mSegment = new ListSegment();
    /**
     * When set, taps on type-1 rows go to this listener instead of opening the item menu.
     */
    private ListContract.OnListItemClickListener<FloorCommentViewData> onListItemClickListener;
    /**
     * Sent as fetch_level with every request; when it is "0", getMenuContent also adds every web
     * address found in the comment text as a menu item.
     */
    private String mFetchLevel;
    /**
     * Filter in "key=value" form chosen in onSelected; doInBackground splits it and adds it as one
     * extra query parameter.
     */
    private String filterParam;
    /**
     * Latest fetch task only; starting a new task replaces this reference, so cancel and
     * isTaskRunning act on the newest task alone.
     */
    private ExtendedAsyncTask mTask;
    /**
     * Chooses which sub-comment launcher is used when a type-2 row is tapped.
     */
    private boolean mIsFromDetailWeibo = false;
    /**
     * Passed into each FloorCommentList and used in placeComment and finishLoadingList to flag
     * rows that show bottom buttons.
     */
    private boolean mBottomButtonsEnable = false;
    /**
     * One of the conditions for offering the re-approval item in the comment menu.
     */
    private boolean mCommentApprovalEnable = false;
    /**
     * Gates the removal of a type-9 row before a reload and its restoration when the reload brings
     * no rows.
     */
    private boolean mCommentListAppendBlogEnable = false;
    /**
     * Adds refresh_type=1 to a request; it is reset to false when a task finishes or is cancelled,
     * so it affects one request only.
     */
    private boolean mIsCommentTabDefault = false;
    /**
     * Parent comment from the last loaded list; getMenuContent uses it to offer delete when the
     * logged-in user owns the parent comment.
     */
    private JsonComment mParentComment;
    /**
     * Filter row data taken from the list on each reload (loadType 1).
     */
    private FloorCommentViewData mFilterData;
    /**
     * Time of the last tap that opened a menu, used by showItemMenu to drop rapid repeat taps.
     */
    private long currentClickTime = 0L;

    public FloorCommentListPresenter(BaseActivity activity, ListContract.View view,
                                     ListContract.ParentPresenter parentPresenter) {
        super(activity, view, parentPresenter);
    }

    /**
     * Dispatches on the displayed text of the chosen item by comparing it with string resources,
     * so labels built in getMenuContent must use these same resources. The shield and re-approval
     * labels match but do nothing here.
     */
    private void doItemMenu(JsonComment comment, Status blog, final String menuText, int itemIndex, View view) {
        final Resources resources = mActivity.getResources();
        if (menuText.equals(resources.getString(R.string.itemmenu_reply_comment))) {
            doPostComment(comment, blog);
        } else if (menuText.equals(resources.getString(R.string.itemmenu_forward))) {
            forwardComment(blog, comment);
        } else if (menuText.equals(resources.getString(R.string.itemmenu_userinfo))) {
            LaunchUtils.goProfileWithId(mActivity, comment.getUid(), false);
        } else if (menuText.equals(resources.getString(R.string.itemmenu_delete_comment))) {
            // Deletion goes through the parent presenter; the selected comment was already
            // recorded on the view by showItemMenu.
            mParentPresenter.showDeleteConfirmDialog();
        } else if (Utils.getWebPattern().matcher(menuText).matches()) {
            SchemeUtils.openScheme(mActivity, menuText);
        } else if (menuText.equals(resources.getString(R.string.copy))) {
            String userName = comment.getNick();
            StringBuilder sb = new StringBuilder();
            // Copied text has the form "@nick: content"; for example nick "amy" and content "hi"
            // give "@amy: hi".
            sb.append("@").append(userName).append(": ").append(comment.content);
            mParentPresenter.copyContent(sb.toString(), mParentPresenter.getCurrentUrlList());
        } else if (menuText.equals(resources.getString(R.string.report_weibo_title))
                || menuText.equals(resources.getString(R.string.itemmenu_report_comment))) {
            // Opens the report page with the comment id and the author's user id filled into the
            // query.
            SchemeUtils.openScheme(Utils.getWBContextFromContext(mActivity),
                    String.format("https://m.weibo.cn/report/comment?rid=%1$s&uid=%2$s&entry=client",
                            comment.cmtid, comment.user.id));
        } else if (menuText.equals(resources.getString(R.string.btn_detailweibo_liked)) ||
                menuText.equals(resources.getString(R.string.btn_detailweibo_liked_cancelled))) {
            // The same call serves both the like and the cancel-like labels; the parent presenter
            // handles the toggle.
            mParentPresenter.likeComment(comment);
        } else if (menuText.equals(resources.getString(R.string.shield))) {
            // 屏蔽菜单项在此不做处理
        } else if (menuText.equals(resources.getString(R.string.comment_approval_again))) {
            // 重新审核菜单项在此不做处理
        }
    }

    /**
     * Opens the reply composer only for a logged-in user, a blog that has a user and a non-null
     * comment; in every other case it returns without feedback.
     */
    private void doPostComment(JsonComment comment, Status blog) {
        if (StaticInfo.getLoginUser() == null) {
            return;
        }
        if (blog.getUser() == null || comment == null)
            return;
        ComposerLauncherUtil.startComposerForCommentReply(mActivity, blog, comment);
    }

    /**
     * Finds the index of the floor row (type 0) that heads the thread of the comment whose id
     * equals comment.coid. For example, with rows [root A (0), A1 (1), root B (0), B1 (1)] and
     * coid = B1's id, it matches at i=3 and walks back to j=2, the nearest type-0 row with B's
     * root id. Returns -1 when coid is empty or nothing matches.
     */
    private int getCommentIndex(JsonComment comment) {
        String coid = comment.coid;
        if (TextUtils.isEmpty(coid))
            return -1;

        for (int i = 0; i < mList.size(); i++) {
            JsonComment item = mList.get(i).getComment();
            if (item != null && coid.equals(item.getId())) {
                for (int j = i; j >= 0; j--) {
                    JsonComment floorItem = mList.get(j).getComment();
                    if (floorItem != null && floorItem.getRootId().equals(item.getRootId())
                            && (mList.get(j).getType() == 0)) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Prefers the remark over the user name; returns "" for a null comment or when both are empty.
     */
    private String getCommentPosterUsername(JsonComment comment) {
        if (comment == null) {
            return "";
        }
        if (!TextUtils.isEmpty(comment.getRemark())) {
            return comment.getRemark();
        } else if (!TextUtils.isEmpty(comment.getUserName())) {
            return comment.getUserName();
        } else {
            return "";
        }
    }

    /**
     * Index-based form; the caller must pass an index inside mList.
     */
    private boolean isPlaceComment(int i) {
        JsonComment comment = mList.get(i).getComment();
        return isPlaceComment(comment);
    }

    /**
     * Taps less than 1200 ms after the last accepted tap are dropped. For example, after a tap at
     * 10000 ms, a tap at 10800 (800 apart) is ignored and one at 11300 (1300 apart) is accepted.
     * An accepted tap records the selected comment on the view, builds the menu for it, and routes
     * the chosen item to doItemMenu.
     */
    private void showItemMenu(int i, Status status, int type, View view) {
        long currentClickTime = DateTimeUtils.getCurrentTimeMillis();
        if (currentClickTime - this.currentClickTime < 1200) {
            return;
        }
        // The local variable shadows the field, so the field only moves forward when a tap passes
        // the check above.
        this.currentClickTime = currentClickTime;
        final JsonComment selectedItem = mList.get(i).getComment();
        mView.setSeletecedItem(selectedItem);
        List<WeiboDialog.ChoiceItem> menuContent = getMenuContent(selectedItem, status);
        final Status blog = status;
        WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialogStyle13(mActivity,
                new WeiboDialog.OnExtSingleChoiceDialogClickListener() {
                    @Override
                    public void onClick(WeiboDialog.ChoiceItem choiceItem, View v) {
                        final String menuText = choiceItem.itemText;
                        doItemMenu(selectedItem, blog, menuText, type, view);
                    }

                    @Override
                    public void onClick(String s, View view) {

                    }
                });

        // The floor number title appears only for floors above 0.
        if (selectedItem.getFloorNumber() > 0) {
            builder.setTitleText(String.format(mActivity.getResources().getString(R.string.comment_floor_number),
                    selectedItem.getFloorNumber() + ""));
        }
        builder.setSingleChoiceStringMenus(menuContent.toArray(new WeiboDialog.ChoiceItem[0]));

        appendCommentInfo(builder, selectedItem);

        builder.setContextCenter(true);
        builder.showBottom();

    }

    // 弹出菜单显示评论者昵称和评论内容
    public void appendCommentInfo(WeiboDialog.Builder builder, JsonComment entity) {
        // A colon separates name and text for root comments or when getShouldShowColon is
        // positive; otherwise the name is joined directly to the content. With no name, only the
        // content is shown.
        if (builder == null || entity == null)
            return;
        String userNick = getCommentPosterUsername(entity);
        if (TextUtils.isEmpty(userNick)) {
            builder.setContentText(entity.content);
        } else if (isRootComment(entity) || entity.getShouldShowColon() > 0) {
            builder.setContentText(userNick + ": " + entity.content);
        } else {
            builder.setContentText(userNick + entity.content);
        }

    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // Only the task held in mTask is cancelled; its onCancelled then hides loading and clears
        // the default-tab flag.
        if (mTask != null) {
            mTask.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public void finishLoadingList(Object data, Throwable thr) {
        if (data instanceof FloorCommentList) {
            FloorCommentList floorCommentList = (FloorCommentList) data;
            // Stored before merging so menus built from now on see the parent comment of this
            // response.
            mParentComment = (floorCommentList).getParentComment();
            updateSection(data);

            if (!floorCommentList.getDatas().isEmpty()) {
                if (mList.isEmpty()) {
                    mList.addAll(floorCommentList.getDatas());
                } else if (!floorCommentList.getDatas().isEmpty()) {
                    // Page 1 or lower means a reload, so existing rows are discarded rather than
                    // merged.
                    if (mPage <= 1) {
                        mList.clear();
                        mList.addAll(floorCommentList.getDatas());
                    } else {
                        // Hot expansion: find the type-5 expand row, remove it, and insert the new
                        // rows at its index.
                        if (floorCommentList.getLoadType() == 3) {
                            Iterator<FloorCommentViewData> it = mList.iterator();
                            int pos = 0;
                            while (it.hasNext()) {
                                FloorCommentViewData viewData = it.next();
                                if (viewData.getType() == 5) {
                                    // 将该条目前一条的分割线设置为显示
                                    if (pos > 0 && pos - 1 < mList.size()) {
                                        FloorCommentViewData prevViewData = mList.get(pos - 1);
                                        prevViewData.setShowDivider(true);
                                        prevViewData.setUseBottomButtons(mBottomButtonsEnable);
                                    }
                                    // Removing through the iterator keeps the iteration valid, and
                                    // the break leaves pos at the removed row's index. If no
                                    // type-5 row exists, pos ends at mList.size() and the rows are
                                    // appended.
                                    it.remove();
                                    break;
                                }
                                pos++;
                            }
                            mergeList(floorCommentList.getDatas(), pos);
                        } else {
                            mergeList(floorCommentList.getDatas());
                        }
                    }
                } else {
                    if (mPage == 1) {
                        mList.clear();
                    }
                    if (mPage > 1) {
                        mPage--;
                        setPage(mPage);
                    }
                }
            } else {
                // An empty result clears the list only for an InteractTabView and only when the
                // page number is 0.
                if (mView != null && mView instanceof InteractTabView) {
                    if (floorCommentList.getPageNum() == 0) {
                        mList.clear();
                    }
                }
            }
        }
        // The view is told about completion in every case, with the data and any error.
        mView.finishLoadingList(TAB, data, thr);
    }

    /**
     * Opens the forward composer with the same guards as doPostComment: a logged-in user, a blog
     * with a user and a non-null comment.
     */
    public void forwardComment(Status blog, JsonComment comment) {
        if (StaticInfo.getLoginUser() == null) {
            return;
        }
        if (blog.getUser() == null || comment == null)
            return;
        ComposerLauncherUtil.startComposerForForwardReply(mActivity, blog, comment);
    }

    /**
     * Builds the menu in display order. Comments for which isPlaceComment is true get only Copy.
     * Otherwise the list can hold: reply, forward, profile (read mode 2), copy, shield,
     * re-approval, report, delete and, when fetch level is "0", links. Each item's text is later
     * matched in doItemMenu.
     */
    protected List<WeiboDialog.ChoiceItem> getMenuContent(JsonComment comment, Status blog) {
        Resources resources = mActivity.getResources();
        List<WeiboDialog.ChoiceItem> list = new ArrayList<>();

        User loginUser = StaticInfo.getUser();
        if (comment != null && comment.isPlaceComment()) {
            list.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                    .getString(R.string.copy)));
            return list;
        }
        // When all commenting on the blog is forbidden, both reply and forward are hidden.
        boolean isAllForbiddenComment = blog.isCommentForbidden();

        if (!isAllForbiddenComment && comment != null && !comment.isReplyDisable()) {
            list.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                    .getString(R.string.itemmenu_reply_comment)));
        }
        // Forward needs the parent presenter to allow it and the blog itself to allow both
        // forwarding and sharing.
        if (mParentPresenter.isBlogForwardable() && !isAllForbiddenComment) {
            if (blog.canFoward() && blog.canShare())
                list.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                        .getString(R.string.itemmenu_forward)));
        }
        if (mParentPresenter.getReadMode() == 2) {
            list.add(WeiboDialog.ChoiceItem
                    .string2ChoiceItem(resources.getString(R.string.itemmenu_userinfo))); // 查看用户信息
        }
        if (comment != null) {
            list.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                    .getString(R.string.copy)));
            User user = StaticInfo.getLoginUser();
            // Shield is offered only when shielding is configured, the blog belongs to the
            // logged-in user and the comment is by someone else.
            if (FeedFilterManager.getInstance().isSheildConfiged()) {
                if (user != null && blog.isMyselfStatus(user)
                        && !comment.getUid().equals(user.getUid()))
                    list.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                            .getString(R.string.shield)));
            }

            if (mCommentApprovalEnable && FeedBizHelper.isMyBlog(blog) && FeedBizHelper.isBlogCommentApprovalEnable(blog)
                    && !comment.isMyComment()) {
                list.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                        .getString(R.string.comment_approval_again)));
            }
            // Report is offered only for comments not written by the logged-in user.
            if (!comment.getUid().equals(loginUser.getUid()))
                list.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                        .getString(R.string.itemmenu_report_comment)));

            WeiboDialog.ChoiceItem choiceItem = null;
            // Delete is offered on the user's own blog, on the user's own comment, or when the
            // user owns the parent comment and the reply is not by the blog's author.
            if (blog.isMyselfStatus(loginUser)) {
                choiceItem = WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                        .getString(R.string.itemmenu_delete_comment), false);
            } else if (null != comment.getUid() && comment.getUid().equals(loginUser.getUid())) {
                choiceItem = WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                        .getString(R.string.itemmenu_delete_comment), false);
            } else if (mParentComment != null && mParentComment.getUid().equals(loginUser.getUid())
                    && null != comment.getUid() && !comment.getUid().equals(blog.getUserId())) {
                choiceItem = WeiboDialog.ChoiceItem.string2ChoiceItem(resources
                        .getString(R.string.itemmenu_delete_comment), false);
            }
            if (choiceItem != null) {
                if (mActivity != null) {
                    // Delete is drawn in the app's main color to set it apart.
                    choiceItem.itemTextColor = ColorUtils.getMainColor();
                }
                list.add(choiceItem);
            }

        }
        // Short URLs are stripped first, so each remaining full web address in the text becomes
        // its own item, repeats included.
        if ("0".equals(mFetchLevel) && comment != null) {
            String content = Utils.removeShortUrlFromString(comment.content, comment.getUrlCards(), 0);
            Matcher m = Utils.getWebPattern().matcher(content);

            while (m.find()) {
                String group = m.group();
                list.add(WeiboDialog.ChoiceItem
                        .string2ChoiceItem(group));
            }
        }

        return list;
    }

    @Override
    public void loadList(@NonNull ListContract.Repository.ListParam param) {
        super.loadList(param);
        mTask = new FetchDataTask(param);
        mTask.setmPriority(AsyncUtils.Priority.MAX_PRIORITY);
        ConcurrentManager.getInsance().execute(mTask);
    }

    @Override
    public void mergeList(List<FloorCommentViewData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if (mList.isEmpty()) {
            mList.addAll(dataList);
        } else {
            if (mHotItem.getHotDisplayCount() > 0) {
                // 去掉前面已显示的热评条目
                Iterator<FloorCommentViewData> it = dataList.iterator();
                int index = 0;
                while (it.hasNext() && index < mHotItem.getHotDisplayCount()) {
                    it.next();
                    it.remove();
                    index++;
                }
            }
            mList.addAll(dataList);
        }

    }

    @Override
    public void onItemClick(int i, View view, @NonNull Status status) {
        WBPreconditions.checkNotNull(status);
        if (mList == null || mList.size() <= i) {
            return; // 下标越界
        }
        FloorCommentViewData viewData = mList.get(i);

        switch (viewData.getType()) {
            case 0:
                // Rows for which isPlaceComment is true ignore taps.
                if (isPlaceComment(i)) {
                    return;
                }
                showItemMenu(i, status, 0, view);
                break;
            case 2:
                if (mIsFromDetailWeibo) {
                    SubCommentUtil.startSubCommentActivityFromDetailWeibo(mActivity, viewData,
                            mParentPresenter.getBlog(), false);
                } else {
                    SubCommentUtil.startSubCommentActivityFromOther(mActivity, viewData,
                            mParentPresenter.getBlog(), false);
                }
                break;
            case 1:
                if (isPlaceComment(i)) {
                    return;
                }

                if (onListItemClickListener != null) {
                    onListItemClickListener.doItemClick(viewData, view);
                } else {
                    showItemMenu(i, status, 1, view);
                }
                if (mParentPresenter.getClassName().equals(DetailWeiboPresenter.class.getName())) {
                }
                break;
            case 5:
                // A type-5 row's view is cast to FeedUnreadFlagView so its mode can be changed
                // after the request is sent.
                if (mList.get(i).getExtData() instanceof RootCommentObject.TopHotStructs) {
                    FeedUnreadFlagView flagView = (FeedUnreadFlagView) view;
                    RootCommentObject.TopHotStructs structs = (RootCommentObject.TopHotStructs) mList.get(i).getExtData();

                    if (structs != null && structs.getCallBackStruct() != null) {
                        RootCommentObject.CallBackStruct struct = structs.getCallBackStruct();
                        // 展开更多热评
                        setPage(3);
                        // The cursor comes from the callback struct, not from mSegment. With
                        // loadType 3, doInBackground reads max_id and max_id_type from ext and
                        // leaves mSegment untouched.
                        ListContract.Repository.ListParam param = new ListContract.Repository.ListParam.Builder()
                                .setId(mParentPresenter.getId())
                                .setUser(StaticInfo.getUser())
                                .setPage(getPage())
                                .setLoadType(3)
                                .setAnchorId(mParentPresenter.getAnchorId())
                                .appendExt("fetch_level", mFetchLevel)
                                .appendExt("since_id", struct.getSinceId())
                                .appendExt("max_id", struct.getMaxId())
                                .appendExt("since_id_type", struct.getSinceIdType())
                                .appendExt("max_id_type", struct.getMaxIdType())
                                .appendExt("callback_ext_params", struct.getCallbackExtParams())
                                .build();
                        // Replaces mTask and runs on the low-IO business queue.
                        mTask = new FetchDataTask(param);
                        ConcurrentManager.getInsance().execute(mTask, AsyncUtils.Business.LOW_IO);

                        // The flag view's mode changes at once on the tap, before the load
                        // finishes: mode 2 for struct type 0, mode 7 otherwise.
                        if (structs.getType() == 0) {
                            flagView.setMode(2);
                        } else {
                            flagView.setMode(7);
                        }
                    }
                }
                break;
            case 8:
                // Navigates to the detail page of the post carried by the trend, if there is one.
                CommentTrend trend = viewData.getTrend();
                if (trend != null && trend.getData() != null) {
                    Status blog = trend.getData();
                    Uri blogDetailUri = new DetailSchemeUtil.DetailSchemeBuidler()
                            .setBlogId(blog.getId())
                            .setMarkAndBlogType(blog.getMark(), blog.getMblogType())
                            .setAnalysisExtra(blog.getAnalysisExtra())
                            .build();
                    Router.getInstance().build(blogDetailUri).navigation(mActivity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelected(final RootCommentObject.FilterInfo filter) {
        if (!TextUtils.isEmpty(filter.getParam())) {
            filterParam = filter.getParam();
            mParentPresenter.loadList(TAB, 1);
            mView.setLoadingShowTop();
            // log
            String[] split = filterParam.split("=");
            if (split != null && split.length == 2) {
                if (split[0].equals("is_asc")) {
                    if (split[1].equals("0")) {
                        LogHelper.log(mActivity, "2922",
                                filter.getActionLog() != null ? filter.getActionLog().getLog() : null);
                    } else {
                        LogHelper.log(mActivity, "2921",
                                filter.getActionLog() != null ? filter.getActionLog().getLog() : null);
                    }
                } else if (split[0].equals("flow")) {
                    LogHelper.log(mActivity, "2923",
                            filter.getActionLog() != null ? filter.getActionLog().getLog() : null);
                }

            }
        }
    }

    /**
     * Merges a newly posted comment into the list by one of three routes. If the comment is not a
     * placeholder, or is a special reply, it replaces the row matched by local id or is inserted
     * at the top. A type-1 placeholder becomes a new row at the top. Any other placeholder becomes
     * a sub-reply under its floor, or a new floor if none is found.
     */
    public void placeComment(@NonNull FloorCommentViewData viewData) {
        WBPreconditions.checkNotNull(viewData);
        JsonComment comment = viewData.getComment();
        WBPreconditions.checkNotNull(viewData.getComment());
        int index = 0;
        int mHotCommentCount = 0;
        int realIndex = -1;
        // A comment with srcid "-1" that is also a placeholder only removes its matched row and
        // inserts nothing.
        boolean isSpecialReplyComment = (!TextUtils.isEmpty(comment.srcid) && comment.srcid.equals("-1"))
                && comment.isPlaceComment();
        if ((!comment.isPlaceComment() || isSpecialReplyComment)) {

            // 查找要替换的评论
            for (int i = 0; i < mList.size(); i++) {
                JsonComment item = mList.get(i).getComment();

                if (item != null) {
                    // Matching uses the local id, so a comment without one never replaces an
                    // existing row.
                    if (!TextUtils.isEmpty(comment.getLocalId())
                            && comment.getLocalId().equals(item.getLocalId())) {
                        realIndex = i;
                        break;
                    }
                }
            }

            if (realIndex >= 0) {
                FloorCommentViewData replacedCommentView = mList.remove(realIndex);
                if (!isSpecialReplyComment) {
                    replacedCommentView.setComment(comment);
                    mList.add(realIndex, replacedCommentView);

                    // A replaced floor row gets a type-7 bottom-button row right after it when
                    // bottom buttons are enabled.
                    if (mBottomButtonsEnable && replacedCommentView.getType() == 0) {
                        // 每条最后要显示底部按钮
                        replacedCommentView.setShowDivider(true);
                        FloorCommentViewData viewData7 = new FloorCommentViewData(7, comment);
                        viewData7.setUseBottomButtons(true);
                        viewData7.setShowDivider(true);
                        mList.add(realIndex + 1, viewData7);
                    }
                }

                mView.notifyAdapterDataSetChanged();
            } else if (!isSpecialReplyComment) {
                int pos = 0;
                // A type-4 row at index 0 keeps its place and the new row goes after it; for
                // example [header, A, B] receives the new row at index 1.
                if (!mList.isEmpty() && mList.get(0).getType() == 4) {
                    pos++;
                }
                viewData.setUseBottomButtons(true);
                viewData.setShowDivider(true);
                mList.add(pos, viewData);

                // 每条最后要显示底部按钮
                FloorCommentViewData viewData2 = new FloorCommentViewData(7, comment);
                viewData2.setUseBottomButtons(true);
                viewData2.setShowDivider(true);
                mList.add(pos + 1, viewData2);

                mView.notifyAdapterDataSetChanged();
                mView.setListViewSelection(pos);
            }
        } else {

            // A type-1 placeholder goes to the top, after any type-4 header, and the list scrolls
            // to the top.
            if (viewData.getType() == 1) {

                if (!mList.isEmpty() && mList.get(0).getType() == 4) {
                    index++;
                }

                mList.add(index, new FloorCommentViewData(1, comment));
                mView.notifyAdapterDataSetChanged();
                mView.setListViewSelection(0);

            } else {
                // Holds the index of the floor's head row from getCommentIndex, not a count; -1
                // means no floor was found.
                mHotCommentCount = getCommentIndex(comment);
                if (mHotCommentCount > -1) {
                    FloorCommentViewData viewData1 = new FloorCommentViewData(1, comment);
                    viewData1.setParentComment(mList.get(mHotCommentCount).getComment());
                    FloorCommentViewData viewData6 = mList.get(mHotCommentCount);
                    int dataSetSize = mList.size();
                    viewData6.setShowDivider(false);
                    viewData6.setUseBottomButtons(mBottomButtonsEnable);
                    if (viewData6.getComment() != null) {
                        // The new reply gets a divider only when the root had no sub-replies yet.
                        // The divider is turned off again if the next row is neither a floor (0)
                        // nor a bottom row (7), for example an older type-1 reply.
                        if (viewData6.getComment().getComments().size() == 0) {
                            // 根评论下还没有二级评论时才显示divider
                            viewData1.setShowDivider(true);
                        }
                        if ((mHotCommentCount + 1) < dataSetSize) {
                            FloorCommentViewData nextViewData = mList.get(mHotCommentCount + 1);
                            if (nextViewData.getType() != 0 && nextViewData.getType() != 7) {
                                viewData1.setShowDivider(false);
                            }
                        }
                        viewData1.setFirstSubComment(true);// 新回复的二楼评论设置为第一条二楼评论
                        viewData1.setUseBottomButtons(mBottomButtonsEnable);
                        mList.add(mHotCommentCount + 1, viewData1);
                        // The former first sub-reply is now one position further down, and its
                        // first-sub-comment flag is cleared.
                        int position1 = mHotCommentCount + 2;
                        if (position1 < mList.size()) {
                            mList.get(position1).setFirstSubComment(false);// 其他的二级评论都不是第一条
                        }
                    }
                    mView.notifyAdapterDataSetChanged();
                } else {// 未找到对应的楼层评论

                    // With no floor found, the comment is shown as a new floor at the top, after
                    // any type-4 header.
                    FloorCommentViewData viewData2 = new FloorCommentViewData(0, comment);

                    if (!mList.isEmpty() && mList.get(0).getType() == 4) {
                        index++;
                    }
                    viewData2.setUseBottomButtons(mBottomButtonsEnable);
                    viewData2.setShowDivider(true);
                    mList.add(index, viewData2);
                    mView.notifyAdapterDataSetChanged();
                    mView.setListViewSelection(index);
                }
            }
        }
    }

    private boolean isPlaceComment(JsonComment comment) {
        if (comment != null) {
            return comment.isPlaceComment();
        }
        return false;
    }

    /**
     * Checks the index, the row and the place-comment state before opening the reply composer for
     * that row.
     */
    public void postComment(int i, Status status) {
        WBPreconditions.checkNotNull(status);
        if (mList == null || mList.size() <= i) {
            return; // 下标越界
        }
        FloorCommentViewData viewData = mList.get(i);
        if (viewData == null) {
            return;
        }
        if (isPlaceComment(i)) {
            return;
        }
        postComment(viewData, status);
    }

    public void postComment(FloorCommentViewData viewData, Status blog) {
        WBPreconditions.checkNotNull(viewData);
        WBPreconditions.checkNotNull(blog);
        JsonComment comment = viewData.getComment();
        doPostComment(comment, blog);
    }

    /**
     * Inserts a page at a given index, without the hot-comment trimming done by the public
     * mergeList.
     */
    private void mergeList(List<FloorCommentViewData> dataList, int pos) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mList.addAll(pos, dataList);
    }

    @Override
    public void updateSection(Object data) {
    }

    /**
     * Treats a comment as a root when its id equals its root id.
     */
    private boolean isRootComment(JsonComment comment) {
        if (comment == null)
            return false;
        if (comment.getId().equals(comment.getRootId()))
            return true;
        else
            return false;
    }

    @Override
    public List<FloorCommentViewData> getList() {
        return mList;
    }

    @Override
    public int getTab() {
        return TAB;
    }

    @Override
    public boolean isCurrentTab() {
        return mView.getCurrentTab() == TAB;
    }

    @Override
    public boolean isEndPage() {
        // The server signals the last page with a max id of "0".
        return mSegment.getMaxId().equals("0");
    }

    @Override
    public boolean isTaskRunning() {
        return isTaskRunning(mTask);
    }

    public void setBottomButtonsEnable(boolean bottomButtonsEnable) {
        this.mBottomButtonsEnable = bottomButtonsEnable;
    }

    public void setCommentApprovalEnable(boolean commentApprovalEnable) {
        this.mCommentApprovalEnable = commentApprovalEnable;
    }

    public void setFetchLevel(String fetchLevel) {
        this.mFetchLevel = fetchLevel;
    }

    public void setIsCommentTabDefault(boolean isCommentTabDefault) {
        this.mIsCommentTabDefault = isCommentTabDefault;
    }

    public void setIsFromDetailWeibo(boolean isFromDetailWeibo) {
        this.mIsFromDetailWeibo = isFromDetailWeibo;
    }

    @Override
    public void setOnListItemClickListener(ListContract.OnListItemClickListener<FloorCommentViewData> onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    /**
     * The pre-execute step runs on the main thread and may take a type-9 row out. doInBackground
     * performs the request and keeps the new cursor in its own fields. onPostExecute copies that
     * cursor into mSegment on the main thread, restores the removed row if needed, and calls
     * finishLoadingList.
     */
    private class FetchDataTask extends ExtendedAsyncTask<Integer, Object, FloorCommentList> {

        private Throwable mThr;
        private String mMaxId;
        private int mTotalNumber;
        private int mMaxIdType;
        private ListContract.Repository.ListParam param;
        /**
         * The type-9 row and its index removed before a reload, kept so they can be put back if
         * the reload brings no rows.
         */
        private FloorCommentViewData mPlaceHolderData;
        private int mPlaceHolderInsertPosition;

        public FetchDataTask(ListContract.Repository.ListParam param) {
            this.param = param;
        }

        @Override
        protected void onCancelled() {
            if (isCurrentTab()) {
                mView.cancelLoadingList();
            }
            mIsCommentTabDefault = false;
        }

        @Override
        protected void onPreExecute() {
            // Only before a reload is the first type-9 row taken out of the list.
            if (mCommentListAppendBlogEnable && param.loadType == 1) {
                mPlaceHolderInsertPosition = -1;
                for (int i = 0; i < mList.size(); i++) {
                    FloorCommentViewData viewData = mList.get(i);
                    if (viewData.getType() == 9) {
                        mPlaceHolderInsertPosition = i;
                        mPlaceHolderData = viewData;
                        break;
                    }
                }
                if (mPlaceHolderInsertPosition >= 0) {
                    mList.remove(mPlaceHolderInsertPosition);
                }
            }
            mView.preLoadingList(TAB);
        }

        @Override
        protected FloorCommentList doInBackground(Integer... params) {
            FloorCommentList comment_list = null;
            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                Bundle bundle = new Bundle();

                bundle.putString("id", param.id);
                bundle.putString("anchor_id", param.getAnchorId());
                // max_id by load type: 1 sends "0" and is_reload=1, 2 sends the segment's cursor,
                // and any other type (3) sends the value from ext.
                if (param.loadType == 1) {
                    bundle.putString("max_id", "0");
                    bundle.putString("is_reload", "1");
                } else if (param.loadType == 2) {
                    bundle.putString("max_id", mSegment.getMaxId());
                } else {
                    bundle.putString("max_id", param.ext.get("max_id"));
                }
                if (param.loadType == 1 || param.loadType == 2) {
                    bundle.putInt("max_id_type", mSegment.getMaxIdType());
                } else {
                    // For hot expansion, max_id_type comes from ext, passed through notNull.
                    bundle.putString("max_id_type", WBPreconditions.notNull(param.ext.get("max_id_type")));
                }
                bundle.putString("since_id", WBPreconditions.notNull(param.ext.get("since_id")));
                bundle.putString("since_id_type", WBPreconditions.notNull(param.ext.get("since_id_type")));
                if (!TextUtils.isEmpty(param.ext.get("style"))) {
                    bundle.putString("style", param.ext.get("style"));
                }
                bundle.putString("fetch_level", mFetchLevel);
                bundle.putInt("count", FLOOR_PAGE_NUM);
                // page is always 0; paging relies on the max_id cursor instead.
                bundle.putInt("page", 0);
                bundle.putInt("is_append_blogs", 1);
                bundle.putInt("is_mix", 1);
                if (mIsCommentTabDefault) {
                    bundle.putString("refresh_type", "1");// 默认评论需要的参数
                }

                bundle.putInt("is_show_bulletin", mParentPresenter.isShowBulletin());
                // A filter such as "is_asc=1" adds is_asc=1 to the query; a param that does not
                // split into exactly two parts is skipped.
                if (!TextUtils.isEmpty(filterParam) && filterParam.contains("=")) {
                    String[] split = filterParam.split("=");
                    if (split.length == 2) {
                        bundle.putString(split[0], split[1]);
                    }
                }
                // The bundle is sent as GET query parameters, and the response body is read as a
                // string and parsed with Gson.
                RequestParam requestParam = new RequestParam.Builder(mActivity).setUrl("https://chaohua.weibo.cn" + "/comment/list")
                        .addGetParam(bundle).build();
                String response = netWorkManager.get(requestParam).getString();

                RootCommentObject entity = GsonUtils.fromJson(response, RootCommentObject.class);

                if (entity != null) {
                    // Only reloads and next-page loads record a new cursor; hot expansion leaves
                    // the main cursor alone.
                    if (param.loadType == 1 ||
                            param.loadType == 2) {
                        mMaxId = entity.getMaxId();
                        mTotalNumber = entity.getTotalNumber();
                        mMaxIdType = entity.getMaxIdType();
                    }
                    // 将默认的排序参数存入本地
                    List<RootCommentObject.FilterInfo> filterInfos = entity.getFilterGroup();
                    // Each default filter's param is written to preferences, so if several are
                    // marked default the last one written remains.
                    for (RootCommentObject.FilterInfo item : filterInfos) {
                        if (item.isDefault()) {
                            String detail_order = item.getParam();
                            SharePrefManager.getDefaultInstance(mActivity).putString(DETAIL_ORDER_SHAREPREF, detail_order);
                        }
                    }
                    // Wraps the response using the bulletin flag, the bottom-button setting and
                    // the requested page.
                    comment_list = new FloorCommentList(entity, mParentPresenter.isShowBulletin(), mBottomButtonsEnable, param.page);
                    if (param.loadType == 1) {
                        mFilterData = comment_list.getFilterData();
                    }
                    comment_list.setLoadType(param.loadType);
                }
            } catch (Throwable th) {
                mThr = th;
            }
            return comment_list;
        }

        @Override
        protected void onPostExecute(FloorCommentList data) {

            if (data != null) {
                if (data.getBlog() != null) {
                    // The blog is replaced only when the parent presenter is a
                    // SubCommentPresenter.
                    if (mParentPresenter.getClassName().equals(SubCommentPresenter.class.getName())) {
                        // 修改评论页的blog
                        mParentPresenter.setBlog(data.getBlog());
                    }
                }
                if (data.getParentComment() != null) {
                    mParentPresenter.setRootComment(data.getParentComment());
                }
                // Total count comes from each successful response, including hot expansions.
                mTotal = data.getTotalNum();

                if (param.loadType == 1
                        || param.loadType == 2) {
                    mSegment.setMaxId(mMaxId);
                    mSegment.setTotalNumber(mTotalNumber);
                    mSegment.setMaxIdType(mMaxIdType);
                }

            }
            // 加载失败或无数据时恢复占位条目
            if (mCommentListAppendBlogEnable && mPlaceHolderInsertPosition >= 0 && mPlaceHolderData != null) {
                // The removed placeholder goes back to its old index when the load failed,
                // returned nothing, or returned an empty list.
                if (data == null || CollectionUtil.isEmpty(data.getDatas()) || mThr != null) {
                    mList.add(mPlaceHolderInsertPosition, mPlaceHolderData);
                }
            }
            // Cleared before finishing so a later reload does not send refresh_type again.
            mIsCommentTabDefault = false;
            finishLoadingList(data, mThr);
            // The view has already been told about completion above; error handling runs
            // afterwards, only when no data came back.
            if (data == null) { // 加载失败
                handleErrorEvent(mThr, mActivity, false);
            }
        }

    }

}
