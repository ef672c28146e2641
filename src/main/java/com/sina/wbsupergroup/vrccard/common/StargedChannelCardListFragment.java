/*
 * Hosts a tabbed channel page: a tab layout over a ViewPager whose pages are driven by a channel
 * presenter. onCreate reads container id, API path, channel path and an extra parameter from the
 * arguments, onViewCreated builds the view and presenter from the inflated root, and the first
 * time the page becomes visible the presenter is started. Refresh and scroll requests go to the
 * view only after it exists, and the presenter is released when the fragment is destroyed.
 */
package com.sina.wbsupergroup.vrccard.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.fragment.GroupSubFragment;
import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListContract;
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.wbsupergroup.vrccard.common.vrcview.StargedChannelCardListPresenter;
import com.sina.wbsupergroup.vrccard.common.vrcview.StargedChannelCardListView;

public class StargedChannelCardListFragment extends PageBaseFragment implements GroupSubFragment {
	private String mApiPath;
	private String mChannelPath;
	private String mContainerId;
	private String mExtParam;
	private ChannelCardListContract.Presenter mPresenter;
	private RelativeLayout mRoot;
	private ChannelCardListContract.View mView;
	/**
	 * Never assigned in this class, so the tab layout's back button and divider are both set to
	 * hidden.
	 */
	private boolean mHeaderTop = false;
	/**
	 * Whether the presenter wraps its pages; it can be cleared by setNeedWrapper before onCreate
	 * and is cleared in onCreate when an extra parameter is present.
	 */
	private boolean needWrapper = true;

	public static  StargedChannelCardListFragment newInstance(Bundle bundle) {
		StargedChannelCardListFragment fragment = new StargedChannelCardListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Needs mRoot from onCreateView and the argument fields from onCreate, which is why it runs
	 * from onViewCreated.
	 */
	protected void initPresenter() {
		ChannelCardListTabLayout tabLayout = (ChannelCardListTabLayout) this.mRoot.findViewById(R.id.tab_layout);
		tabLayout.showBack(this.mHeaderTop);
		tabLayout.showDivider(this.mHeaderTop);
		ViewPager viewPager = (ViewPager) this.mRoot.findViewById(R.id.viewpager);
		StargedChannelCardListView view = new StargedChannelCardListView(this.getWeiboContext(), getChildFragmentManager(), this.mRoot, tabLayout, viewPager);
		this.mView = view;
		view.setOutputResultListener(this.outputResultListener);
		StargedChannelCardListPresenter presenter = new StargedChannelCardListPresenter(this.getWeiboContext(), this.mContainerId, this.mApiPath, this.mExtParam, this.mView);
		this.mPresenter = presenter;
		presenter.setChannelPath(this.mChannelPath);
		((StargedChannelCardListPresenter) this.mPresenter).setUseWrapper(this.needWrapper);
		this.mPresenter.setOutputResultListener(this.outputResultListener);
	}

	
	public void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);
		Bundle arguments = getArguments();
		this.mContainerId = PageArgsBuilder.getContainerId(arguments);
		this.mApiPath = PageArgsBuilder.getApiPath(arguments);
		this.mChannelPath = PageArgsBuilder.getChannelPath(arguments);
		// An empty channel path falls back to the API path, so the presenter always gets a channel
		// path when the API path is set.
		if (TextUtils.isEmpty(this.mChannelPath)) {
			this.mChannelPath = this.mApiPath;
		}
		this.mExtParam = PageArgsBuilder.getExtParam(arguments);
		if (this.needWrapper) {
			// Example: with needWrapper still true, an extra parameter of "" keeps it true, while
			// any non-empty value turns it false; a false set earlier stays false.
			this.needWrapper = TextUtils.isEmpty(this.mExtParam);
		}
	}

	@Nullable
	
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		this.mRoot = (RelativeLayout) layoutInflater.inflate(R.layout.vr_starged_channel_cardlist_fragment, viewGroup, false);
		// -1 is the color int 0xFFFFFFFF, opaque white, painted behind the tabs and pages.
		this.mRoot.setBackgroundColor(-1);
		return this.mRoot;
	}

	
	public void onDestroy() {
		super.onDestroy();
		// The presenter is null if the view was never created, so release is guarded.
		if (this.mPresenter != null) {
			this.mPresenter.release();
		}
	}

	
	protected void onFirstVisible() {
		super.onFirstVisible();
		this.start();
	}

	
	public void onViewCreated(View view, @Nullable Bundle bundle) {
		super.onViewCreated(view, bundle);
		this.initPresenter();
	}

	public void refreshCurrentList() {
		if (this.mView != null) {
			this.mView.refreshCurrentList();
		}
	}

	public void scrollToTop() {
		if (this.mView != null) {
			this.mView.scrollToTop();
		}
	}

	private void start() {
		this.mPresenter.start();
	}

	
	public String getContainId() {
		return this.mContainerId;
	}

	
	public PageStreamContract.Presenter getPresenter() {
		return this.mPresenter;
	}

	
	public void setGroupSubListener(GroupSubFragment.GroupSubListener listener) {
	}

	public void setNeedWrapper(boolean needWrapper) {
		this.needWrapper = needWrapper;
	}

	
	public void setPresenterInitListener(PageStreamContract.PresenterInitListener listener) {
	}

	
	public void showTitle(boolean show) {
	}

	
	public boolean titleLight() {
		return false;
	}
}
