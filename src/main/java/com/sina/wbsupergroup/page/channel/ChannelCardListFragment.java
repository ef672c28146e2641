/*
 * Hosts one channel's card list as a fragment. onCreate pulls the container id, API path, channel
 * path, extra parameters and optional seed card lists out of the argument bundle, and onCreateView
 * inflates the root layout. initPresenter then wraps the tab layout and view pager in a
 * ChannelCardListView and hands it to a ChannelCardListPresenter configured from those fields.
 * Loading starts only when onFirstVisible runs the presenter's start. initPresenter reads mRoot,
 * so the view must be inflated first, and start needs the presenter built; refresh and scroll
 * requests are dropped until the view exists.
 */
package com.sina.wbsupergroup.page.channel;

import android.graphics.Color;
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
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListContract;
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListPresenter;
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListView;
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;

import java.io.Serializable;

public class ChannelCardListFragment extends PageBaseFragment
        implements GroupSubFragment {

    /**
     * Defaults to true; onCreate can only turn it off, when an extra parameter is present, and the
     * result is passed to the presenter as its wrapper setting.
     */
    protected boolean needWrapper = true;

    public RelativeLayout mRoot;

    protected String mContainerId;
    protected String mApiPath;
    protected String mChannelPath;

    protected String mExtParam;

    /**
     * Cached card list from the arguments, handed to the presenter on every initPresenter call,
     * unlike mInitCardList.
     */
    protected CardList localCards;

    protected boolean isForbidPullDownView;
    protected boolean ignoreInitCards;

    protected ChannelCardListContract.Presenter mPresenter;
    protected ChannelCardListContract.View mView;

    /**
     * Seed list from the arguments; given to the presenter once and then cleared.
     */
    protected CardList mInitCardList;

    protected String searchContent;
    protected String topicId;
    /**
     * Whether the tab layout shows its back button and divider; kept so that a value set before
     * the view exists is still applied in initPresenter.
     */
    protected boolean mHeaderTop = false;
    protected boolean mNeedLocation;

    public static ChannelCardListFragment newInstance(Bundle args) {
        ChannelCardListFragment fragment = new ChannelCardListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records the flag first, then applies it at once if the root view is already inflated;
     * otherwise initPresenter applies it later.
     */
    public void initHeaderLayout(boolean hasTab) {
        this.mHeaderTop = hasTab;
        if (mRoot != null) {
            ChannelCardListTabLayout tabLayout = (ChannelCardListTabLayout) mRoot.findViewById(R.id.tab_layout);
            if (tabLayout != null) {
                tabLayout.showBack(mHeaderTop);
                tabLayout.showDivider(mHeaderTop);
            }
        }
    }

    @Override
    protected void initPresenter() {
        // Unlike initHeaderLayout, there are no null checks here, so mRoot must already be
        // inflated and must contain the tab layout.
        ChannelCardListTabLayout tabLayout = (ChannelCardListTabLayout) mRoot.findViewById(R.id.tab_layout);
        tabLayout.showBack(mHeaderTop);
        tabLayout.showDivider(mHeaderTop);
        ViewPager viewPager = mRoot.findViewById(R.id.viewpager);
        mView = new ChannelCardListView(getWeiboContext(), getChildFragmentManager(),
                mRoot, tabLayout, viewPager);
        ((ChannelCardListView) mView).setOutputResultListener(outputResultListener);

        // The view is built first because the presenter receives it in its constructor; both are
        // given the same output result listener.
        mPresenter =
                new ChannelCardListPresenter(requireActivity(), mContainerId,
                        mApiPath, mExtParam, mNeedLocation, ignoreInitCards,
                        isForbidPullDownView, searchContent, topicId, mView);
        ((ChannelCardListPresenter) mPresenter).setChannelPath(mChannelPath);
        ((ChannelCardListPresenter) mPresenter).setUseWrapper(needWrapper);
        mPresenter.setOutputResultListener(outputResultListener);
        ((ChannelCardListPresenter) mPresenter).setLocalCards(localCards);
        if (mInitCardList != null) {
            ((ChannelCardListPresenter) mPresenter).setCardList(mInitCardList);
            // Clearing it means a later initPresenter call does not seed a new presenter with the
            // same initial data again.
            mInitCardList = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mContainerId = PageArgsBuilder.getContainerId(args);
        mApiPath = PageArgsBuilder.getApiPath(args);
        mChannelPath = PageArgsBuilder.getChannelPath(args);
        isForbidPullDownView = PageArgsBuilder.forbidPullDownView(args);
        mNeedLocation = PageArgsBuilder.needLocation(args);
        searchContent = PageArgsBuilder.getParams(args);
        topicId = PageArgsBuilder.getTopicId(args);
        // Example: arguments with an API path but no channel path use the API path as the channel
        // path too.
        if (TextUtils.isEmpty(mChannelPath)) {
            mChannelPath = mApiPath;
        }

        mExtParam = PageArgsBuilder.getExtParam(args);

        // Only narrows the flag: true becomes false when an ext param is present, but a false set
        // through setNeedWrapper before onCreate stays false.
        if (needWrapper) {
            needWrapper = TextUtils.isEmpty(mExtParam);
        }

        Serializable cardList = PageArgsBuilder.getInitData(args);
        // A value of any other Serializable type is ignored and leaves the field null.
        if (cardList instanceof CardList) {
            mInitCardList = (CardList) cardList;
        }

        Serializable local = PageArgsBuilder.getLocalCards(args);
        if (local instanceof CardList) {
            localCards = (CardList) local;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = (RelativeLayout) inflater.inflate(R.layout.channel_cardlist_fragment,
                container, false);
        mRoot.setBackgroundColor(Color.WHITE);
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initPresenter never ran, in which case release is skipped.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Defers the first load until the fragment is first visible.
        start();
    }

    public void refreshCurrentList() {
        // mView is null before initPresenter, so the request is dropped.
        if (mView != null) {
            mView.refreshCurrentList();
        }
    }

    public void scrollToTop() {
        if (mView != null) {
            mView.scrollToTop();
        }
    }

    private void start() {
        // No null check: initPresenter must have run before this.
        mPresenter.start();
    }

    @Override
    public String getContainId() {
        return mContainerId;
    }

    @Override
    public PageStreamContract.Presenter getPresenter() {
        // Null until initPresenter runs.
        return mPresenter;
    }

    @Override
    public boolean titleLight() {
        return false;
    }

    @Override
    public void showTitle(boolean show) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setPresenterInitListener(PageStreamContract.PresenterInitListener listener) {

    }

    @Override
    public void setGroupSubListener(GroupSubListener listener) {

    }

    /**
     * Has effect only if called before onCreate and initPresenter, which both read the flag.
     */
    public void setNeedWrapper(boolean needWrapper) {
        this.needWrapper = needWrapper;
    }

}
