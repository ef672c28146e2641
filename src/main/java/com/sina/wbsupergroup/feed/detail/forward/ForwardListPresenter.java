/*
 * Presents the repost tab of a post detail screen. loadList starts a FetchDataTask that requests
 * one page of reposts from the repost timeline endpoint off the main thread. onPostExecute records
 * the total and passes the result to finishLoadingList, which updates the hot section, replaces or
 * merges mList depending on the page and notifies the view; after a failure the error then goes to
 * handleErrorEvent. Tapping an item shows a bottom menu built by getMenuContent, and doItemMenu
 * dispatches the chosen entry by comparing its text against the same localized strings.
 */
package com.sina.wbsupergroup.feed.detail.forward;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.BaseListPresenter;
import com.sina.wbsupergroup.feed.detail.DetailWeiboContract;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.model.ForwardList;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContextExtKt;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ForwardListPresenter extends BaseListPresenter<ForwardListItem> {
    /**
     * Tab index handed to the view. getTab and isCurrentTab compare against the literal 0 rather
     * than this constant.
     */
    private static final int TAB = 0;
    /**
     * The task most recently started by loadList; cancel and isTaskRunning act only on it.
     */
    private FetchDataTask mTask;

    private class FetchDataTask extends ExtendedAsyncTask<Integer, Object, ForwardList> {
        private ListContract.Repository.ListParam param;
        /**
         * Set in doInBackground when any Throwable occurs and passed on by onPostExecute; it stays
         * null on success.
         */
        private Throwable mThr;
        public FetchDataTask(ListContract.Repository.ListParam param) {
            this.param = param;
        }

        @Override
        protected void onCancelled() {
            // Only the visible tab reacts to cancellation.
            if (isCurrentTab()) {
                mView.cancelLoadingList();
            }
        }

        @Override
        protected void onPreExecute() {
            mView.preLoadingList(TAB);
        }
        @Override
        protected ForwardList doInBackground(Integer... params) {
            // Sends id and page from param with a fixed page size of 20. Any failure, including
            // one thrown while the ForwardList is built from the response, is caught and turned
            // into a null result with mThr set.
            try {
                final NetWorkManager appManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                final Bundle getParams = new Bundle();
                getParams.putString("id", param.id);
                getParams.putInt("page", param.page);
                getParams.putInt("pagesize", 20);
                getParams.putString("has_member", "1");
                final IResponse response = appManager.get(new RequestParam.Builder(mActivity)
                        .addGetParam(getParams)
                        .setUrl("https://chaohua.weibo.cn" + "/status/repost/timeline")
                        .build());
                final ForwardList mReturnInfo = new ForwardList(response.getString());
                return mReturnInfo;
            } catch (Throwable throwable) {
                mThr = throwable;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ForwardList object) {
            // mTotal changes only on success. finishLoadingList runs for both outcomes so the view
            // hears the result either way, and error handling runs only after it.
            if(object != null) {
                mTotal = object.getTotalNum();
            }
            finishLoadingList(object, mThr);
            if(object == null) {
                handleErrorEvent(mThr, mActivity, false);
            }
        }
    }

    /**
     * Compares the chosen text with the same resource strings that getMenuContent used, in this
     * order: comment, forward reply, profile, copy, then any text that fully matches the web
     * pattern opens as a scheme. Report does nothing; the original-post entry fetches the item's
     * post with "next"; the delete entry shows a dialog by id.
     */
    private void doItemMenu(ForwardListItem item, com.sina.wbsupergroup.sdk.models.Status status, final String menu, View view) {
        final Resources res = mActivity.getResources();
        final String reply = res.getString(R.string.itemmenu_forward);
        final String comment = res.getString(R.string.itemmenu_comment);
        final String repost = res.getString(R.string.detaileweibo_itemmenu_ori_mblog);
        final String toUserInfo = res.getString(R.string.itemmenu_userinfo);
        final String copy = res.getString(R.string.copy);
        final String deleteComment = res.getString(R.string.delete_comment);
        final String report = res.getString(R.string.report_weibo_title);

        if (menu.equals(comment)) {
            if (item.mForwardUserInfo != null) {
                //添加评论
                ComposerLauncherUtil.startComposerForComment(mActivity, status, item);
            }
        } else if (menu.equals(reply)) {
            if (item.mForwardUserInfo != null) {
                ComposerLauncherUtil.startComposerForForwardReply(mActivity, status, item);
            }
        } else if (menu.equals(toUserInfo)) {
            if (item.mForwardUserInfo != null) {
                LaunchUtils.goProfileWithId(mActivity, item.mForwardUserInfo.getId(), false);
            }
        } else if (menu.equals(copy)) {
			// When the author is known, the copied text gets an "@name: " prefix, as in "@name:
			// text"; otherwise the content alone is copied.
			String prefix = item.mForwardUserInfo != null ? "@" + item.mForwardUserInfo.getScreenName() + ": " : "";
            mParentPresenter.copyContent(prefix
                            + item.mForwardContent, mParentPresenter.getCurrentUrlList());
        } else if (Utils.getWebPattern().matcher(menu)
                .matches()) {
			SchemeUtils.openScheme(WeiboContextExtKt.getToWeiboContext(mActivity), menu);
        } else if (!menu.equals(report)) {
            if (menu.equals(repost)) {
                ((DetailWeiboContract.Presenter) mParentPresenter).fetchBlog(item.mForwardId, "next");
            } else if (menu.equals(deleteComment)) {
                mActivity.showDialog(1007);
            }
        }
    }

    /**
     * Marks the tapped item as selected, then shows the menu at the bottom of the screen. Only the
     * ChoiceItem overload of the listener acts; the String overload is empty.
     */
    private void showItemMenu(final int position, final com.sina.wbsupergroup.sdk.models.Status blog, final View view) {
        final ForwardListItem selectedItem = mList.get(position);
        mView.setSeletecedItem(selectedItem);
        final List<WeiboDialog.ChoiceItem> menuitems = getMenuContent(selectedItem, blog);

        WeiboDialog.Builder builder =
                WeiboDialog.Builder.createSingleChoiceDialog(mActivity,
                        new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                            public void onClick(WeiboDialog.ChoiceItem item,
                                                View v) {
                                String menu = item.itemText;
                                doItemMenu(selectedItem, blog, menu, view);
                            }

                            @Override
                            public void onClick(String text, View v) {

                            }
                        });
        builder.setSingleChoiceStringMenus(menuitems
                .toArray(new WeiboDialog.ChoiceItem[menuitems.size()]));
        builder.setContextCenter(true);
        builder.showBottom();
    }
    public ForwardListPresenter(BaseActivity activity, ListContract.View view, DetailWeiboContract.Presenter parentPresenter) {
        super(activity, view, parentPresenter);
    }

    @Override
    public void onItemClick(int position, View v, @NonNull com.sina.wbsupergroup.sdk.models.Status mblog) {
        // The post must be non-null because building the menu reads isForwardForbidden from it.
        WBPreconditions.checkNotNull(mblog);
        showItemMenu(position, mblog, v);
    }

    @Override
    public void mergeList(List<ForwardListItem> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        if (mList.isEmpty()) {
            mList.addAll(data);
        } else {
            // 跳过列表中已存在的条目
            for (ForwardListItem item : data) {
                boolean isExisted = false;
                for (ForwardListItem forward : mList) {
                    if (item.mForwardId.equals(forward.mForwardId)) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    mList.add(item);
                }
            }
        }
    }

    /**
     * Menu order: original post; then forward reply and comment unless the post forbids
     * forwarding; profile only when read mode is 2; copy; then every web-pattern URL found in the
     * repost text as its own entry.
     */
    protected List<WeiboDialog.ChoiceItem> getMenuContent(ForwardListItem forward, com.sina.wbsupergroup.sdk.models.Status blog) {
        final Resources res = mActivity.getResources();
        final List<WeiboDialog.ChoiceItem> menuContent = new ArrayList<WeiboDialog.ChoiceItem>();
        StaticInfo.getUser();

        final String reply = res.getString(R.string.itemmenu_forward);
        final String comment = res.getString(R.string.itemmenu_comment);
        final String repost = res.getString(R.string.detaileweibo_itemmenu_ori_mblog);
        final String toUserInfo = res.getString(R.string.itemmenu_userinfo);
        final String copy = res.getString(R.string.copy);

        menuContent.add(WeiboDialog.ChoiceItem.string2ChoiceItem(repost));
        if (!blog.isForwardForbidden()) {
            menuContent.add(WeiboDialog.ChoiceItem.string2ChoiceItem(reply));
            menuContent.add(WeiboDialog.ChoiceItem.string2ChoiceItem(comment));
        }

        if (mParentPresenter.getReadMode() == 2) {
            menuContent.add(WeiboDialog.ChoiceItem.string2ChoiceItem(toUserInfo));
        }
        menuContent.add(WeiboDialog.ChoiceItem.string2ChoiceItem(copy));
        if (forward != null) {
            // The URLs are added in the order they appear, so text with two links adds two entries
            // after copy.
            Matcher matcher = Utils.getWebPattern().matcher(forward.mForwardContent);
            while (matcher.find()) {
                String value = matcher.group();
                menuContent.add(WeiboDialog.ChoiceItem.string2ChoiceItem(value));
            }
        }

        return menuContent;
    }

    @Override
    public void loadList(ListContract.Repository.ListParam param) {
        super.loadList(param);
        mTask = new FetchDataTask(param);
        mTask.setmPriority(AsyncUtils.Priority.MAX_PRIORITY);
        ConcurrentManager.getInsance().execute(mTask);
    }

    @Override
    public boolean isTaskRunning() {
        return isTaskRunning(mTask);
    }

    @Override
    public void cancel(boolean isInterrupted) {
        if(mTask != null ) {
            mTask.cancel(isInterrupted);
        }
    }

    @Override
    public int getTab() {
        return 0;
    }

    @Override
    public boolean isCurrentTab() {
        return mView.getCurrentTab() == 0;
    }

    @Override
    public void finishLoadingList(Object data, Throwable exception) {
        ForwardList forward = (ForwardList) data;
        if(forward != null) {
            updateSection(data);
            if (forward.mForwardList != null) {
                if (mList.isEmpty()) {
                    mList.addAll(forward.mForwardList);
                } else {
                    if (!forward.mForwardList.isEmpty()) {
                        if (mPage == 1) {
                            mList.clear();
                            mList.addAll(forward.mForwardList);
                        } else {
                            mergeList(forward.mForwardList);
                        }
                    } else {
                        if (mPage == 1) {
                            mList.clear();
                        }
                        if (mPage > 1) {
                            mPage = mPage - 1;
                            setPage(mPage);
                        }
                    }
                }
            }
        }
        mView.finishLoadingList(TAB, data, exception);
    }

    @Override
    public void updateSection(@NonNull Object forwardList) {
        WBPreconditions.checkNotNull(forwardList);
        ForwardList forward = (ForwardList) forwardList;
        //更新热门
        mHotItem.setHotDisplayCount(forward.mHotNum);
        mHotItem.setTotalHotNum(forward.mHotTotalNum);
        mHotItem.setHotDisplayTotal(forward.mHotSize);
        mHotItem.setHotEntranceTitle(forward.hot_desc_title);
        mHotItem.setHotEntranceDesc(forward.hot_desc);
    }

    @Override
    public List<ForwardListItem> getList() {
        return mList;
    }
}
