/*
 * Implements the card list view contract with no behaviour. It keeps only the WeiboContext it is
 * given, and every notify, set and bind call returns without effect, except setPostButton, which
 * forwards to PostButtonHelper as the recycler-based view does. Queries answer with fixed values:
 * getListView gives null, isVisible gives false and getPositionById gives 0.
 */
package com.sina.wbsupergroup.page.cardlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.foundation.view.ComposerButton;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.weibo.wcff.WeiboContext;

public class NullCardListView implements CardListContract.View {

    private WeiboContext mContext;

    /**
     * The context is the only state this view holds, and getContext returns it.
     */
    public NullCardListView(WeiboContext context) {
        mContext = context;
    }

    @Override
    public void addHeaderView(View headerView) {

    }

    @Override
    public void bindData(CardList cardList) {

    }

    @Override
    public WeiboContext getContext() {
        return mContext;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public int getPositionById(String id) {
        // Returns 0 for every id, never -1, so callers that skip -1 always receive position 0 from
        // this view.
        return 0;
    }

    @Override
    public void notifyBeginLoadMore() {

    }

    @Override
    public void notifyBeginRefresh() {

    }

    @Override
    public void notifyEndLoadMore(boolean successful, Throwable throwable) {

    }

    @Override
    public void notifyEndRefresh() {

    }

    @Override
    public void init() {

    }

    @Override
    public boolean isVisible() {
        // Any caller checking visibility always sees this view as hidden.
        return false;
    }

    @Override
    public void scrollToPosition(int pos) {

    }

    @Override
    public void setDataRequestDelegate(DataRequestDelegate delegate) {

    }

    @Override
    public void setExternalWm(String externalWm) {
    }

    @Override
    public void setHasMore(boolean hasMore) {

    }

    @Override
    public void setInitError(Throwable error) {

    }

    @Override
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {

    }

    @Override
    public void setItemClickListener(WrapRecyclerView.OnItemClickListener listener) {

    }

    @Override
    public void setNoData(String msg, int type) {

    }

    @Override
    public void setPostButton(ComposerButton composerButton) {
        PostButtonHelper.attachPostButton(this, composerButton);
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setVisibleChangeListener(ViewVisibleChangeListener listener) {

    }
}
