/*
 * Shows a card list as a vertical staggered grid, wiring a presenter and view chosen by an MVP
 * creator named in the fragment arguments. onCreate reads container id, API path, search text,
 * nickname, flags and optional preloaded cards from the arguments and builds the creator;
 * onCreateView inflates the root. initPresenter then attaches the grid layout, creates or rebinds
 * the presenter and hands it the local and initial cards, and the first time the page becomes
 * visible it starts loading unless data is already there. onCreate must run before initPresenter,
 * because the creator it builds is what createRecyclerView and createPresenter use.
 */
package com.sina.wbsupergroup.vrccard.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.page.cardlist.factory.CardListMVPCreatorFactory;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class StargedCardListFragment extends PageBaseFragment {
	private String mApiPath;
	private String mContainerId;
	private String mExtParam;
	private String searchContent;
	private String nick;
	private View mRoot;
	protected CardListContract.Presenter mPresenter;
	protected CardListContract.View mView;
	private CardList mInitCardList;
	private CardList localCards;
	private boolean isForbidPullDownView;
	private boolean mNeedLocation;
	private CardListContract.MVPCreator mMVPCreator;
	private FilterGroupInfo mGroupInfo;
	/**
	 * Column count of the staggered grid; it is only read in initPresenter, so setSpanCount must
	 * be called before that to change the layout.
	 */
	private int spanCount = 2;
	private ArrayList<CardListGroupItem> mGroupItems;

	public static  StargedCardListFragment newInstance(Bundle bundle) {
		StargedCardListFragment fragment = new StargedCardListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	protected void initPageData() {
		// Skips the start request when the presenter already holds data, such as cards handed over
		// through setCardList.
		if (!this.mPresenter.hasData()) {
			this.mPresenter.start();
		}
	}

	
	protected void initPresenter() {
		View content = this.mRoot.findViewById(R.id.content);
		// The grid and the MVP view are set up only when the content view is a WrapRecyclerView;
		// otherwise mView keeps its previous value, which may be null.
		if (content instanceof WrapRecyclerView) {
			PullDownView pullDownView = (PullDownView) this.mRoot.findViewById(R.id.pulldown_view);
			WrapRecyclerView recyclerView = (WrapRecyclerView) content;
			// With the default spanCount of 2, items fill two vertical columns of uneven height.
			StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount,StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(staggeredGridLayoutManager);
			mView = createRecyclerView(recyclerView, pullDownView);
		}
		// The presenter outlives the view: it is created once, and a later call after the view is
		// rebuilt only points it at the new view.
		if (mPresenter == null) {
			mPresenter = createPresenter(
					createModel(new GroupCardListInfo(mContainerId, mGroupInfo, mGroupItems, mApiPath, searchContent, nick, mExtParam)), mView);
			mPresenter.setInitListener(mPresenterInitListener);
			mPresenter.setOutputResultListener(outputResultListener);
		} else {
			mPresenter.setView(mView);
		}
		mPresenter.setNeedLocation(mNeedLocation);
		mPresenter.setLocalCards(localCards);
		mPresenter.init();
		// The initial cards are applied once and then dropped, so repeated initPresenter calls do
		// not reset the list to stale data.
		if (mInitCardList != null) {
			mPresenter.setCardList(mInitCardList);
			mInitCardList = null;
		}
	}

	
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mContainerId = PageArgsBuilder.getContainerId(bundle);
		mApiPath = PageArgsBuilder.getApiPath(bundle);
		searchContent = PageArgsBuilder.getParams(bundle);
		nick = PageArgsBuilder.getParams2(bundle);
		isForbidPullDownView = PageArgsBuilder.forbidPullDownView(bundle);
		mNeedLocation = PageArgsBuilder.needLocation(bundle);
		mExtParam = PageArgsBuilder.getExtParam(bundle);
		Serializable initData = PageArgsBuilder.getInitData(bundle);
		// Initial and local cards are accepted only when the argument is a CardList; any other
		// serializable value is ignored.
		if (initData  instanceof CardList) {
			mInitCardList = (CardList) initData;
		}
		Serializable localCard = PageArgsBuilder.getLocalCards(bundle);
		if (localCard  instanceof CardList) {
			localCards = (CardList) localCard;
		}
		// Called after both card lists are read, so the preloaded data is not kept in the
		// arguments afterwards.
		PageArgsBuilder.clearInitData(bundle);
		mGroupInfo = PageArgsBuilder.getGroupInfo(bundle);
		mGroupItems = PageArgsBuilder.getGroupItems(bundle);
		String mvpName = PageArgsBuilder.getMvpName(bundle);
		mMVPCreator = CardListMVPCreatorFactory.create(mvpName, bundle);
		// The creator needs the page context before it can build the presenter or view.
		mMVPCreator.bindContext(getWeiboContext());
	}

	
	public void onDestroyView() {
		super.onDestroyView();
		mView = null;
		mRoot = null;
		// The presenter keeps living with the fragment, so it only lets go of the view here
		// instead of being released.
		mPresenter.releaseView();
	}

	
	protected void onFirstVisible() {
		super.onFirstVisible();
		initPageData();
	}

	
	public void outRefresh(boolean refresh) {
		// Refresh is forwarded only once a presenter exists and ismIsFirstVisible returns false.
		if ((mPresenter != null) && (!ismIsFirstVisible())) {
			mPresenter.outRefresh(refresh);
		}
	}

	protected GroupCardListModel createModel(GroupCardListInfo info) {
		return new GroupCardListModel(info);
	}

	protected CardListContract.Presenter createPresenter(GroupCardListModel model, CardListContract.View view) {
		return mMVPCreator.createPresenter(getContext(), model, view);
	}

	protected CardListContract.View createRecyclerView(WrapRecyclerView recyclerView, PullDownView pullDownView) {
		return mMVPCreator.createRecyclerView(recyclerView, pullDownView);
	}

	protected View createRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.vr_pager_cardlist_fragment, container, false);
	}

	protected CardListContract.View createView(ListView listView, PullDownView pullDownView,
                                                boolean flag) {
		return mMVPCreator.createView(listView, pullDownView, flag);
	}

	
	public PageStreamContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Nullable
	
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRoot = createRootView(inflater, container);
		return mRoot;
	}

	
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setSpanCount(int spanCount){
		this.spanCount = spanCount;
	}
}
