/*
 * Presenter for the liked-users tab, which is tab 2 of the detail screen. loadList starts a
 * FetchDataTask on the low-IO pool. In the background the task issues a GET with the status id,
 * page, a page size of 50 and has_member, and parses the reply into a LikedList. onPostExecute
 * records the total and calls finishLoadingList, which fills mList according to mPage and then
 * notifies the view. A null result also goes to the error handler. mList, mPage and mTotal are
 * shared with the base presenter.
 */
package com.sina.wbsupergroup.feed.detail.like;

import android.os.Bundle;
import android.view.View;

import com.sina.wbsupergroup.feed.detail.BaseListPresenter;
import com.sina.wbsupergroup.feed.detail.DetailWeiboContract;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.model.LikedList;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.List;

public class LikedListPresenter extends BaseListPresenter<JsonUserInfo> {

    /**
     * Holds only the most recent task, because each loadList replaces it. cancel and isTaskRunning
     * therefore act only on that latest task.
     */
    private FetchDataTask mTask;

    private static final int TAB = 2;
    public static final int LIKED_PAGE_NUM = 50;

    public LikedListPresenter(BaseActivity activity,
                              DetailWeiboContract.View view,
                              DetailWeiboContract.Presenter presenter) {
        super(activity, view, presenter);
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        if (mTask != null) {
            mTask.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public List<JsonUserInfo> getList() {
        return mList;
    }

    @Override
    public void updateSection(Object object) {

    }

    @Override
    public int getTab() {
        return 2;
    }

    @Override
    public boolean isEndPage() {
        // Always true, whatever mTotal or the list size.
        return true;
    }

    @Override
    public boolean isCurrentTab() {
        return mView.getCurrentTab() == TAB;
    }

    @Override
    public boolean isTaskRunning() {
        return isTaskRunning(mTask);
    }


    @Override
    public void loadList(ListContract.Repository.ListParam params) {
        // The base handling runs before the new task is created and started.
        super.loadList(params);
        mTask = new FetchDataTask(params);
        ConcurrentManager.getInsance().execute(mTask,
                AsyncUtils.Business.LOW_IO);
    }

    @Override
    public void finishLoadingList(Object httpResult, Throwable throwable) {
        // A null result, meaning a failed fetch, leaves mList unchanged, but the view is still
        // notified below.
        LikedList data = (LikedList) httpResult;
        if (data != null && data.mLikedList != null) {
            // An empty list takes the whole page, whatever the page number.
            if (mList.isEmpty()) {
                mList.addAll(data.mLikedList);
            } else if (!data.mLikedList.isEmpty()) {
                // Page 1 with data is a refresh and replaces the list. Later pages are merged
                // without duplicates.
                if (mPage == 1) {   // show first page
                    mList.clear();
                    mList.addAll(data.mLikedList);
                } else {
                    mergeList(data.mLikedList);
                }
            } else {
                // An empty page 1 clears the list. An empty later page steps mPage back, so for
                // example a load at page 3 returns to 2 and the next load asks for page 3 again.
                if(mPage == 1) {
                    mList.clear();
                }
                if(mPage > 1) {
                    mPage -= 1;
                    setPage(mPage);
                }

            }

        }
        // The view is notified on every outcome, including failure, when the throwable is passed
        // through.
        mView.finishLoadingList(TAB, httpResult, throwable);
    }


    @Override
    public void mergeList(List<JsonUserInfo> users) {
        if (users != null && !users.isEmpty()) {
            if (mList.isEmpty()) {
                mList.addAll(users);
            } else {
                // Users are deduplicated by id with a nested scan. For example, with ids A and B
                // already listed and B and C received, only C is appended.
                for (JsonUserInfo u1 : users) {
                    boolean exist = false;
                    for (JsonUserInfo u2 : mList) {
                        if (u1.getId().equals(u2.getId())) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        mList.add(u1);
                    }
                }
            }

        }
    }

    private class FetchDataTask extends ExtendedAsyncTask<Integer, Object, LikedList> {
        private ListContract.Repository.ListParam param;
        /**
         * Written in doInBackground and read in onPostExecute to report the failure.
         */
        private Throwable mThr;

        public FetchDataTask(ListContract.Repository.ListParam param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            mView.preLoadingList(TAB);
        }

        @Override
        protected void onCancelled() {
            // Only the visible tab clears its loading state on cancel.
            if (isCurrentTab()) {
                mView.cancelLoadingList();
            }
        }

        @Override
        protected LikedList doInBackground(Integer... params) {
            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", param.id);
                bundle.putInt("page", param.page);
                // Each request asks for up to LIKED_PAGE_NUM (50) users per page.
                bundle.putInt("pagesize", LIKED_PAGE_NUM);
                bundle.putString("has_member", "1");
                RequestParam requestParam = new RequestParam.Builder(mActivity)
                        .setUrl("https://api.example" + "/like/showlist")
                        .addGetParam(bundle)
                        .build();
                IResponse iResponse = netWorkManager.get(requestParam);
                return new LikedList(iResponse.getString());
            } catch (Throwable thr) {
                mThr = thr;
                return null;
            }
        }

        @Override
        protected void onPostExecute(LikedList httpResult) {

            if (httpResult != null) {
                // The total is updated only on success, and before finishLoadingList, so the view
                // sees the new count.
                mTotal =  httpResult.getTotalNum();
            }
            finishLoadingList(httpResult, mThr);
            if (httpResult == null) {
                // Error handling runs after the view has already been told that loading finished.
                handleErrorEvent(mThr, mActivity, false);
            }

        }
    }

    @Override
    public void onItemClick(int position, View view, Status model) {
        // Clicks on views other than a LikedItemView are ignored, and the model argument is not
        // used here.
        if(view instanceof LikedItemView) {
            ((LikedItemView) view).viewUserInfo();
        }
    }
}
