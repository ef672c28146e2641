/*
 * Builds the presenter and the views of a card list screen. bindContext stores a WeiboContext that
 * both view factories pass on, so it must be called before createRecyclerView or createView, or
 * those views receive null. createPresenter uses the Android Context it is given instead.
 */
package com.sina.wbsupergroup.page.cardlist.factory;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.sina.wbsupergroup.card.view.CardListView;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.page.cardlist.CardListPresenter;
import com.sina.wbsupergroup.page.cardlist.CardListRecyclerView;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.weibo.wcff.WeiboContext;

public class DefaultCardListMVPCreator implements CardListContract.MVPCreator {

    /**
     * Set only by bindContext and read by the two view factories.
     */
    private WeiboContext mContext;

    /**
     * The bundle is not read, and each call returns a fresh creator.
     */
    public static CardListContract.MVPCreator newInstance(Bundle bundle) {
        return new DefaultCardListMVPCreator();
    }

    @Override
    public void bindContext(WeiboContext context) {
        mContext = context;
    }

    @Override
    public CardListContract.Presenter createPresenter(Context context, GroupCardListModel model, CardListContract.View view) {
        return new CardListPresenter(context, model, view);
    }

    @Override
    public CardListContract.View createRecyclerView(WrapRecyclerView recycleView, PullDownView pullDownView) {
        return new CardListRecyclerView(mContext, recycleView, pullDownView);
    }

    @Override
    public CardListContract.View createView(ListView listView, PullDownView pullDownView, boolean isFresh) {
        return new CardListView(mContext, listView, pullDownView, isFresh);
    }

}
