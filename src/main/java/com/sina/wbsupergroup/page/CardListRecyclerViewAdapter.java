/*
 * Turns a list of top-level PageCardInfo entries into RecyclerView rows, where one entry can
 * expand into several rows and an optional spacer row may come first. To resolve a row, the
 * adapter walks mCardsList and subtracts each card's adapter count until the position falls inside
 * one card. View types come from each card's adapter type, and CardFactory's type count is
 * reserved for the spacer. Data is replaced through setChangeData or the notifyDataSetChanged
 * overloads, and a Handler built in the constructor replaces or deletes single cards by itemid.
 */
package com.sina.wbsupergroup.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sina.wbsupergroup.card.AsyncExcutePool;
import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.CardFilter;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardPostPicContainer;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.card.view.SubCardAlbumItemView;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.utils.AnimationUtils;
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CardListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean mAdhesive;
    private AlbumItemExtraClickListener mAlbumItemExtraClickListener;
    private BaseCardView mCardView;
    private List<PageCardInfo> mCardsList = new ArrayList<>();
    /**
     * Cached total of card rows from getAdpaterCount, excluding the spacer; getItemCount reads
     * this rather than the list, so it must be recomputed whenever mCardsList changes.
     */
    private int mCount;
    private WeiboContext mContext;
    /**
     * Incremented once per setChangeData call.
     */
    private int mDataVersion;
    /**
     * Message code for replacing one card: the new card travels in msg.obj and its itemid under
     * "itemid" in the message bundle.
     */
    private final int HANDLE_UPDATE = 99;
    private Handler mHandler;
    private boolean isChanged=false;
    private boolean isShowPortrait;
    private CardViewSupport.LocalType mLocalType = CardViewSupport.LocalType.LIST;
    private int mMarginTop;
    private String mMark;
    private boolean mSeachAtTop;
    /**
     * Unique per adapter instance, taken from the static counter, so the first adapter gets 1, the
     * next 2, and so on.
     */
    private final int mId;
    private final CardListAdapterFinalizer mFinalizer;

    private static AtomicInteger idCounter = new AtomicInteger(0);
    private boolean mTopGapHidden;
    /**
     * Screen width minus 24dp, computed once in the constructor and used only to size album items.
     */
    private int screenWidth;
    private JsonUserInfo mUserInfo;
    /**
     * Message code for removing the card whose itemid is under "itemid" in the message bundle.
     */
    private final int HANDLE_DELETE=999;

    public class CardListViewHolder extends RecyclerView.ViewHolder {
        public CardListViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Goes through getItem, so the spacer offset is removed before the card is looked up; the
         * bound view's local type and adhesive flag are refreshed on every bind.
         */
        public void doUpdate(int position) {
            if (itemView != null) {
                PageCardInfo baseCardInfo = getItem(position);
                BaseCardView baseCardView = initBaseCardView(itemView);
                baseCardView.update(baseCardInfo);
            }
        }
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup parent;

        public NormalViewHolder(View view, ViewGroup viewGroup) {
            super(view);
            this.parent = viewGroup;
        }
    }

    private static class CardListAdapterFinalizer {
        private int mId;

        private CardListAdapterFinalizer(int id) {
            this.mId = id;
        }
    }

    public CardListRecyclerViewAdapter(WeiboContext currentContext) {
        this.mContext = currentContext;
        this.mId = idCounter.incrementAndGet();
        this.mFinalizer = new CardListAdapterFinalizer(this.mId);
        // Every new adapter clears the shared AsyncExcutePool task cache.
        AsyncExcutePool.clearTaskCache();
        initCardHandler();
        this.screenWidth = DisplayUtils.getScreenWidth(currentContext.getActivity()) - SizeUtils.dp2px(24f);
    }

    /**
     * A group whose own itemid matches is removed whole and the search stops; otherwise only its
     * children are searched. The outer loop keeps going after a child match, so one matching child
     * per group can be removed. A matching plain card is removed and the search stops.
     */
    private void deleteDataItem(String itemid){
        if (mCardsList != null) {
            Iterator<PageCardInfo> iterator = mCardsList.iterator();
            while (iterator.hasNext()) {
                PageCardInfo item = iterator.next();
                if (item == null){
                    continue;
                }
                // card type 1000 is a card group
                if (item.getCardType() == 1000) {
                    CardGroup cardGroup = (CardGroup) item;
                    if (!TextUtils.isEmpty(item.getItemid()) && item.getItemid().equals(itemid)) {
                        iterator.remove();
                        break;
                    }else {
                        List<PageCardInfo> c = cardGroup.getCardsList();
                        if (c != null) {
                            Iterator<PageCardInfo> iterator1 = c.iterator();
                            while (iterator1.hasNext()) {
                                PageCardInfo info = iterator1.next();
                                if (info != null && !TextUtils.isEmpty(info.getItemid()) && info.getItemid().equals(itemid)) {
                                    iterator1.remove();
                                    break;
                                }
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(item.getItemid()) && item.getItemid().equals(itemid)) {
                    iterator.remove();
                    break;
                }
            }
        }
        // Recounted before notifying, because row count and positions derive from mCount and the
        // list.
        mCount = getAdpaterCount();
        notifyDataSetChanged();
    }
    /**
     * Example: with top-level counts 2 and 3, position 3 is not below 2, so it becomes 1; 1 is
     * below 3, so the second card's row 1 is returned. A position past the total returns null.
     */
    private PageCardInfo getAdapterItem(int position) {
        PageCardInfo cardInfo = null;
        int count = 0;
        if (mCardsList == null) {
            return null;
        }
        for (PageCardInfo curInfo : mCardsList) {
            count = curInfo.getAdapterCount();
            if (position < count) {
                cardInfo = curInfo.getAdapterItem(position);
                break;
            } else {
                position -= count;
            }
        }
        return cardInfo;
    }

    /**
     * Ratio is width over height, clamped to 0.3–3.0; zero or negative leaves the layout params
     * untouched. Example: screenWidth 1000 and ratio 2 give width 500 and height 1000/(2*2)=250,
     * with 2dp margins on each side.
     */
    private void setItemSize(double ratio, View itemview) {
        if(ratio<=0){
            return;
        }
        if(ratio<0.3){
            ratio = 0.3;
        }else if(ratio>3.0){
            ratio = 3.0;
        }

        StaggeredGridLayoutManager.LayoutParams linearParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.width = screenWidth / 2;
        linearParams.height = (int)(screenWidth/ (ratio * 2));
        linearParams.setMargins(SizeUtils.dp2px(2f), SizeUtils.dp2px(2f), SizeUtils.dp2px(2f), SizeUtils.dp2px(2f));
        itemview.setLayoutParams(linearParams);
    }

    /**
     * Inside groups, the first matching child of every group is replaced, and the loop does not
     * stop. Among plain cards, the first match is replaced after the loop. itemId is dereferenced
     * for plain cards, so it must be non-null there. The whole list is refreshed afterwards.
     */
    private void updateDataList(PageCardInfo cardInfo, final String itemId) {
        if (mCardsList != null) {
            int position = -1;
            for (int i = 0; i < mCardsList.size(); i++) {
                PageCardInfo item = mCardsList.get(i);
                if (item.getCardType() == 1000) {
                    CardGroup cardGroup = (CardGroup) item;
                    List<PageCardInfo> c = cardGroup.getCardsList();
                    int cPosition = -1;
                    if (c != null) {
                        for (int j = 0; j < c.size(); j++) {
                            PageCardInfo info = c.get(j);
                            if (info != null && !TextUtils.isEmpty(info.getItemid()) && info.getItemid().equals(itemId)) {
                                cPosition = j;
                                break;
                            }
                        }
                    }
                    if (cPosition != -1) {
                        c.set(cPosition, cardInfo);
                    }
                } else {
                    if (itemId.equals(mCardsList.get(i).getItemid())) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                mCardsList.set(position, cardInfo);
            }
            notifyDataSetChanged();
        }
    }

    public int getAdpaterCount() {
        int count = 0;
        if (mCardsList == null) {
            return 0;
        }
        // Sums each top-level card's own adapter count, so a group contributes all of its rows.
        for (PageCardInfo info : mCardsList) {
            count += info.getAdapterCount();
        }
        return count;
    }

    public int getCount() {
        return isTopHidden() ? mCount : (mCount + 1);
    }

    /**
     * When the spacer is shown, position 0 is the spacer and yields null; later positions shift
     * down by one.
     */
    public PageCardInfo getItem(int position) {
        if (!isTopHidden()) {
            if (position == 0) {
                return null;
            } else {
                position--;
            }
        }
        return getAdapterItem(position);
    }

    @Override
    public int getItemCount() {
        return isTopHidden() ? mCount : (mCount + 1);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids follow rows rather than cards when the list changes.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (!isTopHidden()) {
            if (position == 0) {
                // The spacer type is the card type count, one past the types cards use;
                // onCreateViewHolder checks this same value. A row with no card gets -1.
                return CardFactory.getInstance().getCardTypeCount();
            } else {
                position--;
            }
        }
        PageCardInfo pageCardInfo = getAdapterItem(position);
        if (pageCardInfo != null) {
            type = pageCardInfo.getAdapterType();
        }
        return type;
    }

    public List<PageCardInfo> getNewCardList() {
        return this.mCardsList;
    }

    /**
     * CardFilter entries are skipped. Groups, picture containers and cards with a parent add all
     * their rows, and any other card counts as one.
     */
    public int getRealItemCount() {
        int result = 0;
        if (mCardsList == null) {
            return 0;
        }
        for (PageCardInfo pageCardInfo : mCardsList) {
            if (pageCardInfo instanceof CardFilter) {
                continue;
            }
            if (pageCardInfo instanceof CardGroup || pageCardInfo instanceof CardPostPicContainer || pageCardInfo.getParentCard() != null) {
                result += pageCardInfo.getAdapterCount();
            } else {
                result++;
            }
        }
        return result;
    }

    public int getViewTypeCount() {
        return CardFactory.getInstance().getCardTypeCount() + 1;
    }

    public BaseCardView initBaseCardView(View view) {
        // Views come from CardFactory for card types, so this expects a BaseCardView.
        BaseCardView baseCardView = view instanceof BaseCardView ? (BaseCardView) view : null;
        baseCardView.setLocalType(this.mLocalType);
        baseCardView.setAdhesive(this.mAdhesive);
        return baseCardView;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public boolean isEmpty() {
        return this.mCount == 0;
    }

    public boolean isTopHidden() {
        // The spacer row exists only when the local type is not LIST and none of the
        // search-at-top, gap-hidden or adhesive flags is set; with the default LIST type it is
        // hidden.
        return this.mLocalType == CardViewSupport.LocalType.LIST || this.mSeachAtTop || this.mTopGapHidden||mAdhesive;
    }

    public void notifyDataSetChanged(List<PageCardInfo> cardsList, boolean isShowPortrait){
        setChangeData(cardsList,isShowPortrait);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<PageCardInfo> cardsList, JsonUserInfo userInfo, int totalNumber, boolean isNewDataGeted, boolean isShowPortrait) {
        this.mUserInfo = userInfo;
        // Stores the user info, then replaces the data and refreshes.
        notifyDataSetChanged(cardsList,isShowPortrait);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Spacer rows are NormalViewHolder and need no binding. Album items are resized to their
        // ratio after the update and receive the extra click listener.
        if (holder instanceof CardListViewHolder) {
            ((CardListRecyclerViewAdapter.CardListViewHolder) holder).doUpdate(i);
            View itemview = holder.itemView;
            if(itemview instanceof SubCardAlbumItemView){
                setItemSize(((SubCardAlbumItemView) itemview).getMAlbumItemView().getMAlbumItem().getRatio(),holder.itemView);
                ((SubCardAlbumItemView) holder.itemView).getMAlbumItemView().setExtraClickListener(mAlbumItemExtraClickListener);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == CardFactory.getInstance().getCardTypeCount()) {
            View mSpaceView = new View(mContext.getActivity());
            // The spacer height is the positive margin from setMarginTop, or the
            // cardlist_padding_y dimension when none was set.
            mSpaceView.setMinimumHeight(this.mMarginTop > 0 ? this.mMarginTop : Utils.getContext().getResources().getDimensionPixelSize(R.dimen.cardlist_padding_y));
            return new NormalViewHolder(mSpaceView, viewGroup);
        } else {
            BaseCardView baseCardView = CardFactory.getInstance()
                    .getBaseCardView(mContext, viewType);
            return new CardListViewHolder(baseCardView);
        }
    }

    public void setAdhesive(boolean adhesive) {
        this.mAdhesive = adhesive;
    }

    public void setCardLocalType(CardViewSupport.LocalType localType) {
        this.mLocalType = localType;
    }

    /**
     * Elements are copied into the adapter's own list, so later changes to cardList itself don't
     * show here. Nothing is notified, so callers must refresh afterwards.
     */
    public void setChangeData(List<PageCardInfo> cardList, boolean isShowPortrait) {
        if (this.mCardsList == null) {
            this.mCardsList = new ArrayList<>();
        } else {
            this.mCardsList.clear();
        }
        if (cardList != null) {
            this.mCardsList.addAll(cardList);
        }
        this.mCount = getAdpaterCount();
        if (this.mCount != 0) {
            // Search-at-top turns on when the first row's card type is 31 and off otherwise; for
            // an empty list the previous value stays. This flag affects isTopHidden, so it can
            // remove the spacer.
            this.mSeachAtTop = getAdapterItem(0).getCardType() == 31;
        }
        this.isShowPortrait = isShowPortrait;
        mDataVersion++;
    }

    public void setMarginTop(int padding) {
        // Zero or negative values are ignored and the previous margin is kept.
        if (padding > 0) {
            this.mMarginTop = padding;
        }
    }

    public void setMark(String mark) {
        this.mMark = mark;
    }

    public void setSearchAtTop(boolean searchAtTop) {
        this.mSeachAtTop = searchAtTop;
    }

    public void setTopGapHidden(boolean topGapHidden) {
        this.mTopGapHidden = topGapHidden;
    }

    private void initCardHandler() {
        // For an update, mCardView is refreshed in place with the LIST type and animated from its
        // current width to 0 over 300. Then the card is written into the list by itemid. For a
        // delete, the itemid is removed through deleteDataItem.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HANDLE_UPDATE) {
                    PageCardInfo pageCardInfo = (PageCardInfo) msg.obj;
                    mCardView.setLocalType(CardViewSupport.LocalType.LIST);
                    mCardView.update(pageCardInfo);

                    int width = mCardView.getWidth();
                    Bundle bundle = msg.getData();
                    String itemId = "";
                    if (bundle != null) {
                        itemId = bundle.getString("itemid");
                        AnimationUtils.startCardAnimation(mCardView, width, 0, 300, null, false);

                        updateDataList(pageCardInfo, itemId);
                    }
                }else
                if (msg.what == HANDLE_DELETE) {
                    Bundle bundle = msg.getData();
                    String itemId = "";
                    if (bundle != null) {
                        itemId = bundle.getString("itemid");
                        deleteDataItem(itemId);
                    }
                }
            }
        };
    }

    public List<PageCardInfo> getCardListInfo() {
        // Returns the live list, so callers' changes alter the adapter data without updating
        // mCount.
        if(mCardsList == null){
            return new ArrayList<>();
        }
        return mCardsList;
    }

    public WeiboContext getContext() {
        return this.mContext;
    }

    /**
     * Holds only this adapter's id.
     */
    public final Object getFinalizer() {
        return this.mFinalizer;
    }

    public void setmAlbumItemExtraClickListener(AlbumItemExtraClickListener mAlbumItemExtraClickListener) {
        this.mAlbumItemExtraClickListener = mAlbumItemExtraClickListener;
    }
}
