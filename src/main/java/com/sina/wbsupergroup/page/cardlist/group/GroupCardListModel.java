/*
 * Keeps one card list state per container id and routes list operations to the selected one. The
 * constructor builds a GroupItem for each filter group and selects the first, or builds a single
 * item for the info's container id when the filter info or groups are missing. Each GroupItem owns
 * a CardListModel that runs local loads, refreshes and load-more requests as tasks. selectGroup
 * swaps the selection and cancels the previous item's task. release, setMark and setPageType reach
 * every item, selected or not.
 */
package com.sina.wbsupergroup.page.cardlist.group;

import android.text.TextUtils;

import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.page.cardlist.CardListModel;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCardListModel {

    /**
     * Keyed by container id, so a duplicate id among the filter groups leaves only the last
     * GroupItem built for it.
     */
    protected Map<String, GroupItem> mCardListGroup;
    /**
     * Never null after construction: the constructor reads back a key it has just put, and
     * selectGroup assigns only items it found.
     */
    protected GroupItem mSelectedGroup;
    private GroupCardListInfo mGroupInfo;
    /**
     * May be null, and each GroupItem then builds its CardListModel with the no-argument
     * constructor.
     */
    private CardListContract.ModelDelegate mModelDelegate;

    public GroupCardListModel(GroupCardListInfo groupCardListInfo) {
        this(null, groupCardListInfo);
    }

    public GroupCardListModel(CardListContract.ModelDelegate modelDelegate,
                              GroupCardListInfo groupInfo) {
        mModelDelegate = modelDelegate;
        mGroupInfo = groupInfo;
        Map<String, GroupItem> groupItems = new HashMap<>();
        FilterGroupInfo groupFilterInfo = groupInfo.getFilterGroupInfo();
        String currentContainerId;
        List<CardListGroupItem> filterGroups = groupInfo.getFilterGroups();
        // Both parts are required. For example, filter info with an empty group list falls back to
        // the single container id item.
        if (groupFilterInfo != null
                && filterGroups != null && !filterGroups.isEmpty()) {
            for (CardListGroupItem listGroupItem : filterGroups) {
                GroupItem groupItem = new GroupItem(mModelDelegate, listGroupItem.getContainerid());
                groupItems.put(listGroupItem.getContainerid(), groupItem);
            }
            // The first filter group starts selected, even when the info's own container id names
            // a different one.
            currentContainerId = filterGroups.get(0).getContainerid();
        } else {
            currentContainerId = groupInfo.getContainerId();
            GroupItem groupItem = new GroupItem(mModelDelegate, currentContainerId);
            groupItems.put(currentContainerId, groupItem);
        }
        this.mCardListGroup = groupItems;
        this.mSelectedGroup = groupItems.get(currentContainerId);

    }

    public GroupCardListInfo getGroupInfo() {
        return mGroupInfo;
    }

    /**
     * Never returns null, because GroupItem.cardList creates an empty list on demand.
     */
    public CardList cardList() {
        return mSelectedGroup.cardList();
    }

    public GroupItem currentGroup() {
        return mSelectedGroup;
    }

    public GroupItem findGroup(String containerId) {
        return mCardListGroup.get(containerId);
    }

    public boolean hasData() {
        return mSelectedGroup != null && !mSelectedGroup.isCardListEmpty();
    }

    public boolean hasMore() {
        return mSelectedGroup.hasMore();
    }

    public boolean isCardListEmpty() {
        return mSelectedGroup.isCardListEmpty();
    }

    public boolean isCradListNull() {
        return mSelectedGroup.isCardListNull();
    }

    public boolean isCardListAndChildEmpty() {
        return mSelectedGroup.isCardListAndChildEmpty();
    }

    public boolean isCurrentGroup(String containerid) {
        // A null id never matches.
        if (containerid == null) {
            return false;
        }
        return mSelectedGroup.containerId().equals(containerid);
    }

    public boolean isLocalLoaded() {
        return mSelectedGroup.isLocalDataLoaded();
    }

    public void loadFromLocal(PageLocalCallback<CardList> callback) {
        mSelectedGroup.loadFromLocal(callback);
    }

    public void loadMore(RequestParam.Builder paramBuilder, PageNetCallback<CardList> callback) {
        mSelectedGroup.loadMore(paramBuilder, callback);
    }

    public void refresh(RequestParam.Builder paramBuilder, PageNetCallback<CardList> callback) {
        mSelectedGroup.refresh(paramBuilder, callback);
    }

    public void setCardList(CardList cardList) {
        mSelectedGroup.setCardList(cardList);
    }

    public void setLocalData(CardList cardList) {
        mSelectedGroup.setLocalData(cardList);
    }

    /**
     * Returns false and keeps the current selection for an unknown id. Selecting the already
     * selected group cancels that same group's running task.
     */
    public boolean selectGroup(String containerId) {
        GroupItem groupItem = findGroup(containerId);
        if (groupItem == null) {
            return false;
        }
        GroupItem lastItem = mSelectedGroup;
        mSelectedGroup = groupItem;
        if (lastItem != null) {
            lastItem.cancelTask();
        }
        return true;
    }

    public String currentContainerId() {
        if (mSelectedGroup == null) {
            return null;
        }
        return mSelectedGroup.containerId();
    }

    /**
     * Releases every item's model, not only the selected one.
     */
    public void release() {
        for (GroupItem groupItem : mCardListGroup.values()) {
            groupItem.release();
        }
    }

    public void setMark(String mark) {
        for (GroupItem groupItem : mCardListGroup.values()) {
            groupItem.setMark(mark);
        }
    }

    /**
     * Each item only stores the value in its own field.
     */
    public void setPageType(String pageType) {
        for (GroupItem groupItem : mCardListGroup.values()) {
            groupItem.setPageType(pageType);
        }
    }

    /**
     * State for one container id: the card list last set, its CardListModel, and the task last
     * started through that model, which cancelTask can stop.
     */
    public static class GroupItem {
        private CardListModel mModel;
        private String mContainerid;
        private CardList mCardList;
        /**
         * Only the latest task is kept. Starting another load replaces the reference without
         * cancelling the earlier task.
         */
        private ExtendedAsyncTask mCurTask;
        private String mPageType;
        private boolean mIsLocalDataLoaded;

        public GroupItem(String containerId) {
            this(null, containerId);
        }

        public GroupItem(CardListContract.ModelDelegate delegate, String containerId) {
            mContainerid = containerId;
            if (delegate == null) {
                mModel = new CardListModel();
            } else {
                mModel = new CardListModel(delegate);
            }
            mModel.setContainerId(mContainerid);
        }

        public void cancelTask() {
            if (mCurTask != null) {
                mCurTask.cancel(true);
                mCurTask = null;
            }
        }

        public boolean isCardListAndChildEmpty() {
            // A missing list, or one whose cards are empty, counts as empty at once.
            if (mCardList == null || CollectionUtil.isEmpty(mCardList.getCardList())) {
                return true;
            }
            int validSize = 0;
            for (PageCardInfo cardInfo : mCardList.getCardList()) {
                // A CardGroup adds the size of its child list, or nothing when that list is empty,
                // instead of 1. Two empty groups give 0, so the result is true; one plain card
                // alone gives 1.
                if (cardInfo instanceof CardGroup) {
                    List<PageCardInfo> list = ((CardGroup) cardInfo).getCardsList();
                    if (!CollectionUtil.isEmpty(list)) {
                        validSize += list.size();
                    }
                    continue;
                }
                validSize += 1;
            }
            if (validSize == 0) {
                return true;
            }
            return false;
        }

        public CardList cardList() {
            // Created lazily so callers never get null, and from then on isCardListNull returns
            // false.
            if (mCardList == null) {
                mCardList = new CardList();
            }
            return mCardList;
        }

        public String containerId() {
            return mContainerid;
        }

        public boolean hasMore() {
            return mModel.hasMore();
        }

        public boolean isCardListEmpty() {
            // Counts only top-level cards, so a list holding one empty CardGroup is not empty
            // here, unlike in isCardListAndChildEmpty.
            return mCardList == null || mCardList.getCardList().isEmpty();
        }

        public boolean isCardListNull() {
            return mCardList == null;
        }

        public boolean isLocalDataLoaded() {
            return mIsLocalDataLoaded;
        }

        public void loadFromLocal(PageLocalCallback<CardList> callback) {
            // Each load stores its task so cancelTask, and through it selectGroup, can stop it.
            mCurTask = mModel.loadFromLocal(callback);
        }

        public void loadMore(RequestParam.Builder paramBuilder, PageNetCallback<CardList> callback) {
            mCurTask = mModel.loadMore(paramBuilder, callback);
        }

        public CardListModel model() {
            return mModel;
        }

        public void refresh(RequestParam.Builder paramBuilder, PageNetCallback<CardList> callback) {
            mCurTask = mModel.refresh(paramBuilder, callback);
        }

        public void release() {
            mModel.release();
        }

        public void saveToLocalSync(CardList cardList) {
            mModel.saveToLocalSync(cardList);
        }

        public void setCardList(CardList mCardList) {
            this.mCardList = mCardList;
            // The list must not be null, because getSinceId is called on it. The page count is
            // recomputed for every new list, but the since id changes only when the list carries a
            // non-empty one, so an earlier value otherwise stays.
            mModel.setTotalPageCount(mModel.caculatePageCount(mCardList));
            if (!TextUtils.isEmpty(mCardList.getSinceId())) {
                mModel.setSinceIdCurrent(mCardList.getSinceId());
            }
        }

        public void setLocalData(CardList cardList) {
            setCardList(cardList);
            // Set only here and never cleared.
            mIsLocalDataLoaded = true;
        }

        public void setMark(String mark) {
            mModel.setMark(mark);
        }

        public void setModel(CardListModel model) {
            // Used as given: its container id is not set here, unlike in the constructor.
            mModel = model;
        }

        public void setPageType(String pageType) {
            this.mPageType = pageType;
        }
    }

}
