/*
 * Adapts a list of PageCardInfo entries for a ListView, expanding each entry into one or more rows
 * through its getAdapterCount and getAdapterItem. An optional blank gap row can sit in front of
 * the cards. Data is replaced with notifyDataSetChanged(cards, ...), which recomputes the cached
 * row count mCount that getCount reads. Card views report their own changes through a shared
 * observer, which also triggers a recount. A Handler bound to the constructing thread's looper
 * accepts update and delete messages keyed by an "itemid" string in the message Bundle, and
 * patches mCardsList in place.
 */
package com.sina.wbsupergroup.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.wbsupergroup.card.AsyncExcutePool;
import com.sina.wbsupergroup.card.CardListDataSetObserver;
import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.utils.AnimationUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CardListAdapter extends BaseAdapter {

    /**
     * Message codes compared against msg.what in the handler: HANDLE_UPDATE replaces a card,
     * HANDLE_DELETE removes one.
     */
    private final int HANDLE_UPDATE = 0x63;
    private final int HANDLE_DELETE = 0x3e7;
    /**
     * Taken from the shared counter aotic in the constructor, so successive adapters get 1, 2, 3
     * and so on.
     */
    private final int mId;
    private boolean isChanged = false;
    private WeiboContext mContext;
    private int mDataVersion; // 当前数据的版本号
    private List<PageCardInfo> mCardsList;// 列表所填充的数据
    /**
     * Card rows only, without the gap row; must be recomputed whenever mCardsList changes because
     * getCount returns it.
     */
    private int mCount;// 列表的数据数目
    private boolean mTopGapHidden; // 顶部占位的显示与否
    private Handler mHandler;
    private BaseCardView mCardView;
    private JsonUserInfo mUserInfo;
    private int mMarginTop;
    /**
     * Set on each non-empty data replacement when the first row's card type is 31, or by
     * setSearchAtTop; when true the gap row is hidden.
     */
    private boolean mSeachAtTop;
    private boolean isShowPortrait;
    private String mMark; // 标记
    private boolean mAdhesive;
    /**
     * LIST alone makes isTopHidden true, so the gap row appears only after setCardLocalType picks
     * another type.
     */
    private CardViewSupport.LocalType mLocalType = CardViewSupport.LocalType.LIST;
    /**
     * Registered on every card view created in getBaseCardView, so a card that changes its own row
     * count can make the adapter recount and refresh.
     */
    private CardListDataSetObserver cardListDataSetObserver = new CardListDataSetObserver() {
        @Override
        public void notifyAdapterChanged() {
            mCount = getAdpaterCount();
            notifyDataSetChanged();
        }
    };
    private static AtomicInteger aotic = new AtomicInteger(0);

    public static final String PROFILE_HEADER_TAG = "profile_header_tag";

    public static final String AVATAR_HEADER_TAG = "avatar_header_tag";

    /**
     * The async task cache is cleared statically, before the handler is created.
     */
    public CardListAdapter(WeiboContext weiboContext) {
        mContext = weiboContext;
        mId = aotic.incrementAndGet();

        AsyncExcutePool.clearTaskCache();
        initCardHandler();
    }

    /**
     * Scans top-level entries. A type-1000 entry is a CardGroup: it is removed whole if its own
     * itemid matches, which ends the scan. Otherwise its first matching child is removed. A child
     * match only leaves the inner loop, so later entries are still checked. Empty ids are skipped.
     * A null itemId never equals anything, so nothing is removed. The count is recomputed even
     * when the list is null, which gives 0.
     */
    private void deleteDataItem(String itemId) {
        if (mCardsList != null) {
            Iterator<PageCardInfo> pageCardInfoIterator = mCardsList.iterator();
            PageCardInfo pageCardInfoList;
            while (pageCardInfoIterator.hasNext()) {
                pageCardInfoList = pageCardInfoIterator.next();
                if (pageCardInfoList == null) {
                    continue;
                }
                if (pageCardInfoList.getCardType() == 1000) {
                    CardGroup cardGroup = (CardGroup) pageCardInfoList;
                    if (!TextUtils.isEmpty(pageCardInfoList.getItemid())
                            && pageCardInfoList.getItemid().equals(itemId)) {
                        pageCardInfoIterator.remove();
                        break;
                    }
                    List<PageCardInfo> cardList = cardGroup.getCardsList();
                    if (cardList != null) {
                        Iterator<PageCardInfo> cardListIterator = cardList.iterator();
                        PageCardInfo card;
                        while (cardListIterator.hasNext()) {
                            card = cardListIterator.next();
                            if (card == null || TextUtils.isEmpty(card.getItemid())) {
                                continue;
                            }
                            if (card.getItemid().equals(itemId)) {
                                cardListIterator.remove();
                                break;
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(pageCardInfoList.getItemid())) {
                        continue;
                    }
                    if (pageCardInfoList.getItemid().equals(itemId)) {
                        pageCardInfoIterator.remove();
                        break;
                    }
                }
            }
        }
        mCount = getAdpaterCount();
        notifyDataSetChanged();
    }

    /**
     * Walks entries, subtracting each entry's row count until the position falls inside one.
     * Example: counts 2 and 3, position 3 gives 3-2=1, so the second entry's row 1 is returned.
     * Past the end it returns null.
     */
    private PageCardInfo getAdapterItem(int position) {

        if (mCardsList == null) {
            return null;
        }

        int adapterCount;
        for (PageCardInfo pageCardInfo : mCardsList) {
            adapterCount = pageCardInfo.getAdapterCount();
            if (position < adapterCount) {
                return pageCardInfo.getAdapterItem(position);
            }
            position -= adapterCount;
        }
        return null;
    }

    /**
     * Within each CardGroup, the first child whose itemid equals oldItemId is replaced in place,
     * and the scan goes on to later entries. A matching plain entry stops the scan and is replaced
     * after the loop. mCount is not recomputed here.
     */
    private void updateDataList(PageCardInfo mNewCard, String oldItemId) {
        if (mCardsList == null) {
            return;
        }
        String newItemId;
        PageCardInfo pageCardInfo;
        String itemid = null;
        int tag = -1;
        for (int i = 0; i < mCardsList.size(); i++) {
            pageCardInfo = mCardsList.get(i);
            if (pageCardInfo.getCardType() == 1000) {
                tag = -1;
                itemid = null;
                List<PageCardInfo> list = ((CardGroup) pageCardInfo).getCardsList();
                if (list != null) {
                    for (int k = 0; k < list.size(); k++) {
                        PageCardInfo card = list.get(k);
                        if (card == null || TextUtils.isEmpty(card.getItemid())) {
                            continue;
                        }
                        newItemId = card.getItemid();
                        if (newItemId.equals(oldItemId)) {
                            tag = k;
                            itemid = newItemId;
                            break;
                        }
                    }
                }
                // tag holds the child index; resetting it after the replacement keeps the
                // post-loop check from overwriting a top-level entry with the same index.
                if (tag != -1 && oldItemId.equals(itemid)) {
                    list.set(tag, mNewCard);
                    tag = -1;
                }
                continue;
            }
            newItemId = pageCardInfo.getItemid();
            if (oldItemId.equals(newItemId)) {
                tag = i;
                itemid = newItemId;

                break;
            }
        }
        // Reached with tag set only when a plain top-level entry matched, because each group
        // branch leaves tag at -1 when it ends.
        if (tag != -1) {
            if (oldItemId.equals(itemid)) {
                mCardsList.set(tag, mNewCard);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Example: mCount 5 with the gap shown gives 6 rows.
     */
    @Override
    public int getCount() {

        if (isTopHidden()) {
            return mCount;
        }
        return mCount + 1;
    }

    @Override
    public PageCardInfo getItem(int position) {
        // In gap mode, position 0 is the gap row and has no data, so card rows are shifted down by
        // one.
        if (isTopHidden()) {
            return getAdapterItem(position);
        } else {
            if (position == 0) {
                return null;
            } else {
                return getAdapterItem(position - 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The gap row uses the type number just past the factory's card types, which is why
     * getViewTypeCount adds one. A -1 for a missing card equals AdapterView.ITEM_VIEW_TYPE_IGNORE,
     * so that view is not recycled.
     */
    @Override
    public int getItemViewType(int position) {
        if (!isTopHidden()) {
            if (position == 0) {
                return CardFactory.getInstance().getCardTypeCount();
            }
            position -= 1;
        }
        PageCardInfo card = getAdapterItem(position);
        if (card != null) {
            return card.getAdapterType();
        } else {
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return CardFactory.getInstance().getCardTypeCount() + 1;
    }

    public int getAdpaterCount() {
        if (mCardsList == null) {
            return 0;
        }
        // Example: a group reporting 3 rows plus two plain cards reporting 1 each gives 5.
        int count = 0;
        for (PageCardInfo card : mCardsList) {
            count += card.getAdapterCount();
        }
        return count;
    }

    /**
     * A recycled BaseCardView is reused as is. Only a newly created view gets the observer, so
     * each view is registered once. Local type and adhesive are reapplied on every bind because
     * the setters may have changed them since the view was made.
     */
    public BaseCardView getBaseCardView(View convertView, PageCardInfo data) {
        BaseCardView view;
        if (convertView instanceof BaseCardView) {
            view = (BaseCardView) convertView;
        } else {
            view = CardFactory.getInstance().getBaseCardView(mContext, data);
            view.registerDataSetObserver(cardListDataSetObserver);
        }
        view.setLocalType(mLocalType);
        view.setAdhesive(mAdhesive);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isTopHidden()) {
            if (position == 0) {
                // The recycled gap view already has its height, so it is returned untouched.
                if (convertView != null) {
                    return convertView;
                }
                convertView = new View(mContext.getActivity());
                // A non-positive mMarginTop falls back to the cardlist_padding_y dimension.
                int minHeight = mMarginTop > 0 ? mMarginTop
                        : Utils.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.cardlist_padding_y);
                convertView.setMinimumHeight(minHeight);
                return convertView;
            }
            position -= 1;
        }
        PageCardInfo card = getAdapterItem(position);

        BaseCardView baseCardView = getBaseCardView(convertView, card);
        baseCardView.update(card);

        return baseCardView;
    }

    public boolean isEmpty() {
        // Counts card rows only, so a list showing just the gap row still reports empty.
        return mCount == 0 ? true : false;
    }

    /**
     * 替换列表数据并刷新
     */
    public void notifyDataSetChanged(List<PageCardInfo> cards, boolean isShowPortrait) {
        // The adapter keeps its own list and copies the caller's entries into it. Later changes to
        // the caller's list are therefore not seen.
        if (mCardsList == null) {
            mCardsList = new ArrayList<PageCardInfo>();
        } else {
            mCardsList.clear();
        }
        if (cards != null) {
            mCardsList.addAll(cards);
        }
        mCount = getAdpaterCount();
        // With no rows, mSeachAtTop keeps its previous value.
        if (mCount != 0) {
            PageCardInfo card = getAdapterItem(0);
            if (card.getCardType() == 31) {
                mSeachAtTop = true;
            } else {
                mSeachAtTop = false;
            }
        }
        this.isShowPortrait = isShowPortrait;
        notifyDataSetChanged();
        // The version is bumped after observers have been notified of the new data.
        mDataVersion++;
    }

    public void notifyDataSetChanged(List<PageCardInfo> cards, JsonUserInfo userInfo,
            boolean isShowPortrait) {
        // Stores the user info, then replaces the data in the same way as the two-argument form.
        mUserInfo = userInfo;
        notifyDataSetChanged(cards, isShowPortrait);

    }

    private void initCardHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Renders the new card into mCardView, animates it in from the view's current
                // width over 300, and then replaces the matching entry in the data.
                if (msg.what == HANDLE_UPDATE) { // 更新数据
                    PageCardInfo mNewCard = (PageCardInfo) msg.obj;
                    mCardView.setLocalType(CardViewSupport.LocalType.LIST);
                    mCardView.update(mNewCard);
                    int widthSize = mCardView.getWidth();
                    Bundle data = msg.getData();
                    if (data != null) {
                        String oldItemId = data.getString("itemid");
                        AnimationUtils
                                .startCardAnimation(mCardView, widthSize, 0, 300, null, false);
                        updateDataList(mNewCard, oldItemId);
                    }
                } else if (msg.what == HANDLE_DELETE) { // 删除数据
                    Bundle data = msg.getData();
                    if (data != null) {
                        String oldItemId = data.getString("itemid");
                        deleteDataItem(oldItemId);
                    }
                }
            }
        };
    }


    /**
     * Returns the live list, not a copy, so caller edits change the adapter without a recount.
     * When there is no data, a fresh empty list is returned and not stored.
     */
    public List<PageCardInfo> getCardListInfo() {

        if (mCardsList == null) {
            return new ArrayList<PageCardInfo>();
        }
        return mCardsList;
    }

    public WeiboContext getContext() {
        return mContext;
    }

    public List<PageCardInfo> getNewCardList() {
        if (mCardsList == null) {
            return new ArrayList<PageCardInfo>();
        }
        return mCardsList;
    }

    public boolean isChanged() {
        return isChanged;
    }

    /**
     * Any one of the four flags hides the gap row; it shows only when all of them are off.
     */
    public boolean isTopHidden() {
        return mLocalType == CardViewSupport.LocalType.LIST || mSeachAtTop || mTopGapHidden ||
                mAdhesive;
    }

    public void setAdhesive(boolean adhesive) {
        mAdhesive = adhesive;
    }

    public void setCardLocalType(CardViewSupport.LocalType localType) {
        mLocalType = localType;
    }

    /**
     * Values of zero or less are ignored, so once a positive margin is set it cannot be reset to
     * the default dimension.
     */
    public void setMarginTop(int marginTop) {
        if (marginTop > 0) {
            mMarginTop = marginTop;
        }
    }

    public void setMark(String mark) {
        mMark = mark;
    }

    public void setSearchAtTop(boolean searchAtTop) {
        this.mSeachAtTop = searchAtTop;
    }

    public void setTopGapHidden(boolean topGapHidden) {
        this.mTopGapHidden = topGapHidden;
    }

}
