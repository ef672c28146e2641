/*
 * Runs an immersive topic page: a header that scrolls above a tabbed pager of channels, under a
 * title bar that turns opaque as the header scrolls away. onCreateView inflates the layout and
 * builds the views, then initMVP wires the header presenter and the channel view to them. Loading
 * starts the first time the fragment becomes visible, and header data comes back through
 * HeadDataUpdateListener. That listener stores mHeaderCardList, updates the title and composer
 * button, and binds the channels with the matching tab selected. Scroll and visibility events
 * share darkWrapper to keep the host, the title bar and the status bar style in step, and
 * protected boolean hooks let subclasses change the defaults.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.fragment.GroupSubFragment;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadContract;
import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadPresenter;
import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadView;
import com.sina.wbsupergroup.card.supertopic.magicheader.MagicHeaderViewPager;
import com.sina.wbsupergroup.card.supertopic.view.CardListTitleLayout;
import com.sina.wbsupergroup.card.supertopic.view.ImmersiveChannelView;
import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadLayout;
import com.sina.wbsupergroup.card.supertopic.view.ProfileViewPager;
import com.sina.wbsupergroup.card.supertopic.view.SuperTopicAirborneTipView;
import com.sina.wbsupergroup.card.view.SuperTopicLoadingView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.action.ActionOperator;
import com.sina.wbsupergroup.foundation.action.CommonAction;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.BaseFragment;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.ActionLogForGson;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.ChannelList;
import com.sina.wbsupergroup.sdk.model.LandscapeTabHead;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.wbsupergroup.sdk.view.mhvp.ScrollableViewPager;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.IStatistics;
import com.sina.weibo.wcff.statistics.StatisticInfo;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.List;

/**
 * Implements GroupSubFragment so a host can be told, through immersiveListener, when the title
 * docks and which nav buttons to show; implements IStatistics so page statistics carry the
 * container id.
 */
public class ImmersiveRootFragment extends BaseFragment implements GroupSubFragment, IStatistics {
    protected CardListTitleLayout profileTitleLayout;
    protected ProfileViewPager profileViewPager;
    protected ImmersiveChannelContract.View channelView;
    private ImmersiveHeadContract.View headView;
    protected ImmersiveHeadContract.Model headModel;
    protected ImmersiveHeadContract.Presenter headPresenter;
    /**
     * Set true the first time header data arrives from the network instead of the cache; nothing
     * here resets it.
     */
    protected boolean isNew;

    private ScrollableViewPager pager;

    private ImmersiveHeadLayout profileHeaderLayout;

    private PageSlidingTabStrip tabStrip;

    private ViewGroup root;
    private View profileTitleLayoutContainer;
    /**
     * Comes from the header model in attach and is reported as the "fid" statistic.
     */
    private String containerId;
    /**
     * True while the title bar is docked over the scrolled header; updateStatusBar only acts when
     * this flips, and titleLight reports it to the host.
     */
    private boolean darkWrapper = false;
    private GroupSubFragment.GroupSubListener immersiveListener;
    private SuperTopicLoadingView mLoadingView;
    private ImageView composerButton;

    private SuperPageAirborneManager mAirBorneManager;
    private SuperTopicAirborneTipView mAirBorneViewTips;
    /**
     * Latest header data from the presenter; it stays null until the first onUpdate, and the
     * composer click, page logging and airborne request all do nothing while it is null.
     */
    public CardList mHeaderCardList;

    private WeiboContext mContext;
    /**
     * Tracks current visibility so onUpdate starts the airborne request only while the page is
     * shown.
     */
    private boolean isVisible;
    /**
     * Makes the first visible event the only one that calls start.
     */
    private boolean isInited = false;

    /**
     * Must run before onCreate, which closes the activity when no model is set; the same model
     * later goes to the header presenter in initMVP.
     */
    public void attach(ImmersiveHeadContract.Model model) {
        headModel = model;
        setContainerId(headModel.getContainerId());
    }

    /**
     * Resolves the context object once and caches it: first the activity if it has the right type,
     * then getContext(), and otherwise a new CompatWBContext.
     */
    protected WeiboContext getWeiboContext() {
        if (mContext == null) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof WeiboContext) {
                mContext = (WeiboContext) activity;
            }
            if (mContext == null) {
                Context context = getContext();
                if (context instanceof WeiboContext) {
                    mContext = (WeiboContext) context;
                } else {
                    mContext = new CompatWBContext();
                }
            }
        }
        return mContext;
    }

    /**
     * Reads profileHeaderLayout, profileViewPager, pager and tabStrip, so it must run after
     * onCreateView has assigned them; it runs as the last step there.
     */
    protected void initMVP() {
        headView = new ImmersiveHeadView((AbstractActivity) getActivity(), profileHeaderLayout);

        // Uses the same height as the loading cover, so the header and its placeholder line up.
        profileHeaderLayout.setCoverDefaultHeight(calculateCoverHeight());

        headPresenter = new ImmersiveHeadPresenter(this, (AbstractActivity) getActivity(), headModel, headView);
        headPresenter.setDataUpdateListener(new HeadDataUpdateListener());
        channelView = new ImmersiveChannelView((AbstractActivity) getActivity(), profileViewPager, pager, tabStrip,
                this);
        channelView.enablePullRefresh(canRefresh());
        channelView.supportFragment(supportFragment());
        channelView.setPulldownListener(new PulldownListener());
        channelView.setPageChangeListener(new PageChangeListener());

        // When a channel's fragment is ready, that channel's list info decides whether the
        // composer button shows and which icon it uses.
        channelView.setFragmentReadySuccessListener(new ImmersiveChannelContract.FragmentReadySuccess() {
            @Override
            public void onFragmentReadySuccess(CardListInfo cardListInfo) {
                changePostButton(cardListInfo);
            }
        });

        if (headModel != null) {
            String modelSource = headModel.getSource();
            channelView.setSource(modelSource);
        }
        // Posted so it runs after layout, when getY and getMeasuredHeight hold real values; a
        // hidden title bar counts as zero. For example, Y 0 and height 150 px give a title height
        // of 150.
        profileTitleLayout.post(new Runnable() {
            @Override
            public void run() {
                int top = 0;
                if (profileTitleLayout.getVisibility() == View.VISIBLE) {
                    top = (int) profileTitleLayout.getY() + profileTitleLayout.getMeasuredHeight();
                }
                channelView.setTitleHeight(top);
            }
        });

    }

    /**
     * Pads the title bar by the status bar height, so its content sits below the status bar, and
     * makes its back button close the activity.
     */
    protected void initTitleBar() {
        int statusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(getActivity());
        profileTitleLayout.setStatusHeight(statusBarHeight);
        profileTitleLayout.setClickBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header presenter is null until onCreateView has run, so results that arrive before
        // then go only to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        if (headPresenter != null) {
            headPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Statistics registration also happens again in setUserVisibleHint.
        GlobalStatistic.Companion.registerFragment(context, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a header model the page cannot load, so the hosting activity is closed.
        if (null == headModel) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d("wanglei", "onCreateView");
        View view = inflater.inflate(R.layout.profile_activity, container, false);
        root = (ViewGroup) view.findViewById(R.id.root);
        profileTitleLayoutContainer = view.findViewById(R.id.immersive_title);
        profileTitleLayout = (CardListTitleLayout) view.findViewById(R.id.layout_title_bar);
        // A subclass that draws its own title hides only the title area, while the bar itself
        // stays in place.
        if (overrideTitleView()) {
            profileTitleLayout.showTitleArea(false);
        }

        // When showTitleBar is false the bar is GONE; the title height then becomes zero, and
        // updateStatusBar never changes the system status bar.
        profileTitleLayout.setVisibility(showTitleBar() ? View.VISIBLE : View.GONE);
        profileTitleLayout.setClickable(true);

        profileViewPager = (ProfileViewPager) view.findViewById(R.id.profile_pager);
        composerButton = (ImageView) view.findViewById(R.id.btn_composer);
        // Runs the post-button action of the current channel's list info; the action comes from
        // the channel, but the click still does nothing until header data has loaded.
        composerButton.setOnClickListener((v) -> {
            if (mHeaderCardList == null) {
                return;
            }
            CardListInfo cardListInfo = channelView.getCurrentCardListInfo();
            if (cardListInfo != null && cardListInfo.getPostButton() != null) {
                new ActionOperator(getWeiboContext()).action(cardListInfo.getPostButton().getAction(),
                        new CommonAction.SimpleOperationListener());

            }
        });
        initTitleBar();
        // Both come from the profile pager and are passed to the channel view in initMVP.
        tabStrip = profileViewPager.getPagerSlidingTabStrip();
        pager = profileViewPager.getViewPager();

        mAirBorneViewTips = (SuperTopicAirborneTipView) view.findViewById(R.id.super_topic_airborne_tips);

        // Status bar height plus 180 dp. For example, a 72 px status bar at density 3 gives 72 +
        // 540 = 612 px.
        int height = calculateCoverHeight();

        mLoadingView = (SuperTopicLoadingView) view.findViewById(R.id.super_topic_header_loading);
        mLoadingView.showCoverLayout(showLoadingCoverLayout());
        mLoadingView.setCoverHeight(height);

        // The header is built in code and added to the pager as its scrolling header, and header
        // scroll offsets go to HeadScrollListener.
        profileHeaderLayout = new ImmersiveHeadLayout(getContext());
        profileHeaderLayout.setCoverDefaultHeight(height);

        profileViewPager.addHeaderView(profileHeaderLayout);
        profileViewPager.setOnHeaderScrollListener(new HeadScrollListener());

        initSkin();
        // Runs last because it needs every view found above.
        initMVP();

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks allow for a fragment destroyed before its view was ever created.
        if (headPresenter != null) {
            headPresenter.release();
        }

        if (profileHeaderLayout != null) {
            profileHeaderLayout.onRelease();
        }


    }

    @Override
    public void onDestroyView() {
        // Paired with registerBus in onViewCreated; unregistering before the superclass tears down
        // the view.
        unRegisterBus();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (profileHeaderLayout != null) {
            profileHeaderLayout.onStop();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.d("wanglei", "onViewCreated");
        registerBus();
    }

    /**
     * When the page becomes visible, this pushes the current docked state and nav buttons to the
     * host, resumes bus work and the airborne request, and applies the status bar style. When
     * hidden, it stops the airborne request and the header and drops the visible-only bus
     * registrations.
     */
    @Override
    public void onVisibleChanged(boolean visible) {

        if (visible) {
            isVisible = true;
            if (null != immersiveListener) {

                immersiveListener.dockTop(this.darkWrapper);
                if (mHeaderCardList != null && mHeaderCardList.getInfo() != null) {
                    immersiveListener.updateCommonButtons(mHeaderCardList.getInfo().getNavButtons());
                }
            }
            registerBusOnVisible();
            startAirborneRequest();
            ImmersiveManager.getInstance().updateImmersiveStatus(getActivity(), this.darkWrapper);

        } else {
            isVisible = false;
            stopAirborneRequest();
            if (profileHeaderLayout != null) {
                profileHeaderLayout.onStop();
            }
            unRegisterBusOnInVisible();
        }

        // Loading starts only on the first visible event, using the cache per needCache; later
        // visibility changes do not reload the header.
        if (visible && !isInited) {
            isInited = true;
            start(needCache());
        }


    }

    /**
     * Empty hooks for subclasses: this pair follows the view lifecycle, and the OnVisible pair
     * below follows onVisibleChanged.
     */
    protected void registerBus() {
    }

    protected void unRegisterBus() {
    }

    protected void registerBusOnVisible() {

    }

    protected void unRegisterBusOnInVisible() {

    }

    /**
     * Called by pull to refresh; reloads the header and keeps the title bar spinner running while
     * it loads.
     */
    protected void refreshHead() {
        if (headPresenter != null) {
            headPresenter.refreshHead();
        }

        if (profileTitleLayout != null) {
            profileTitleLayout.showLoadingView(true);
            profileTitleLayout.autoUpdateLoading();
        }
    }

    /**
     * Passed to start as fromCache; subclasses return false to skip cached header data on the
     * first load.
     */
    protected boolean needCache() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Registers again each time the hint changes, possibly before attach, when getContext()
        // can be null.
        GlobalStatistic.Companion.registerFragment(getContext(), this, this);
    }

    @Override
    public void showTitle(boolean isShow) {
        if (profileTitleLayoutContainer != null) {
            // INVISIBLE rather than GONE, so the container keeps its space in the layout.
            profileTitleLayoutContainer.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Needs headPresenter, so it can only run after onCreateView; it is called from the first
     * visible event and from the error page's retry button.
     */
    protected void start(boolean fromCache) {
        headPresenter.start(fromCache);
        profileTitleLayout.showLoadingView(true);
        profileTitleLayout.autoUpdateLoading();

    }

    protected int calculateCoverHeight() {
        return ImmersiveManager.getInstance().getStatusBarHeight(getContext()) + DeviceInfo.convertDpToPx(
                180);
    }

    /**
     * Error page, created on demand by getErrorPage and removed and cleared by hideErrorPage.
     */
    EmptyGuideCommonView errView;

    /**
     * Passed to the channel view's enablePullRefresh in initMVP.
     */
    protected boolean canRefresh() {
        return true;
    }

    public boolean showTitleBar() {
        return true;
    }

    protected boolean overrideTitleView() {
        return false;
    }

    /**
     * 是否支持fragment
     */
    protected boolean supportFragment() {
        return false;
    }

    /**
     * channelView is always built as ImmersiveChannelView in initMVP and is null before that.
     */
    public ImmersiveChannelView getChannelView() {
        return (ImmersiveChannelView) channelView;
    }


    /**
     * Subclasses override this to render header data; this version only stores the list through
     * updateUserInfo.
     */
    protected void setData(boolean fromCache) {

        updateUserInfo(mHeaderCardList);
    }

    public void initSkin() {
        profileTitleLayout.initSkin();
    }

    @Override
    public void setGroupSubListener(GroupSubFragment.GroupSubListener listener) {
        this.immersiveListener = listener;
    }

    @Override
    public boolean titleLight() {
        return darkWrapper;
    }

    /**
     * Runs on every header scroll event, so the early return limits host and status bar calls to
     * the moments the docked state changes. The host hears of it only while the fragment is
     * visible; the system status bar is left alone when the title bar is hidden.
     */
    private void updateStatusBar(boolean darkStatusBar) {
        if (this.darkWrapper == darkStatusBar) {
            return;
        }
        this.darkWrapper = darkStatusBar;
        if (null != immersiveListener && isFragmentVisible()) {
            immersiveListener.dockTop(darkStatusBar);
        }
        if (profileTitleLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        ImmersiveManager.getInstance().updateImmersiveStatus(getActivity(), darkStatusBar);
    }

    protected void updateUserInfo(CardList cardList) {
        this.mHeaderCardList = cardList;
    }

    /**
     * A null info or a missing post button hides the composer. A non-empty icon URL in the button
     * state is loaded into it; otherwise the current image stays.
     */
    private void changePostButton(CardListInfo cardListInfo) {

        if (cardListInfo != null) {
            CommonButtonJson postButton = cardListInfo.getPostButton();
            if (postButton != null) {
                composerButton.setVisibility(View.VISIBLE);
                ButtonStateModel state = postButton.getState();

                if (state != null) {
                    String iconUrl = state.getIconUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        ImageLoader.with(this.getContext()).url(iconUrl).into(composerButton);
                    }
                }
            } else {
                composerButton.setVisibility(View.GONE);
            }

        } else {
            composerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the current channel's pull gesture onto the header and the title bar spinner; events
     * from other channel indices are ignored.
     */
    private class PulldownListener implements ProfileFragmentClient.PulldownListener {

        @Override
        public void onPullLoading(int index, int distance, int adjustDistance, boolean isLoading, boolean isUpdate) {
            if (index != channelView.getCurrentIndex()) {
                return;
            }
            // The header's top padding is the pull distance with the sign reversed; for example, a
            // distance of -60 gives padding 60.
            profileHeaderLayout.setPaddingTop(-distance);

            // During loading the spinner turns by adjustDistance; during an update it only shows;
            // otherwise it hides.
            if (isLoading) {
                profileTitleLayout.showLoadingView(true);
                profileTitleLayout.roateLoading(adjustDistance);
            } else if (isUpdate) {
                profileTitleLayout.showLoadingView(true);
            } else {
                profileTitleLayout.showLoadingView(false);
            }
        }

        @Override
        public void onPullRefresh() {
            // Any channel's pull to refresh also reloads the header.
            LogUtils.e("onPullRefresh");
            refreshHead();
        }

        @Override
        public void onUpdateLoading(int index, int distance, int adjustDistance, boolean isLoading, boolean isUpdate) {
            if (index != channelView.getCurrentIndex()) {
                return;
            }
            profileHeaderLayout.setPaddingTop(-distance);

            // Unlike onPullLoading, an update here starts the spinner's automatic rotation.
            if (isUpdate) {
                profileTitleLayout.showLoadingView(true);
                profileTitleLayout.autoUpdateLoading();
            } else {
                profileTitleLayout.showLoadingView(false);
            }

        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Logs the selected tab's action code only when the header has a user channel list and
            // the position is in range; for example, with 3 channels, position 3 logs nothing.
            if (mHeaderCardList != null) {
                CardListInfo info = mHeaderCardList.getInfo();
                if (info != null) {

                    LandscapeTabHead headTitleTabs = info.getHeadTitleTabs();
                    if (headTitleTabs != null) {

                        ChannelList channel_list = headTitleTabs.getChannel_list();
                        if (channel_list != null) {

                            List<Channel> userChannel_list = channel_list.getUserChannel_list();
                            if (!CollectionUtil.isEmpty(userChannel_list)) {
                                if (position > -1 && userChannel_list.size() > position) {
                                    {
                                        ActionLogForGson action_log = userChannel_list.get(
                                                position).getActionLog();
                                        if (action_log != null) {
                                            LogHelper.log(getContext(), action_log.code);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Switching tabs hides the title bar spinner, and the composer button follows the
            // newly selected channel.
            profileTitleLayout.showLoadingView(false);

            CardListInfo cardListInfo = channelView.getCurrentCardListInfo();
            changePostButton(cardListInfo);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class HeadScrollListener implements MagicHeaderViewPager.OnHeaderScrollListener {
        @Override
        public void onHeaderScroll(int currentY) {
            // maxY is the scroll offset where the title bar starts to dock: default height minus
            // title height, and minus the title height again when the full height equals the
            // default. For example, default and full 612 with title 150 give maxY 312, so currentY
            // 156 sets background alpha 0.5.
            int maxY = (profileHeaderLayout.getDefaultHeight() -
                profileTitleLayout.getMeasuredHeight());
            if (profileHeaderLayout.getDefaultHeight() == profileHeaderLayout.getFullHeight()) {
                maxY -= profileTitleLayout.getMeasuredHeight();
            }
            // At or past maxY the title and background end at alpha 1, and the bar and status bar
            // switch to the docked style.
            if (currentY >= maxY) {
                profileTitleLayout.updateTitleApha((float) (currentY - maxY) / profileTitleLayout
                        .getMeasuredHeight());
                profileTitleLayout.setBgAlpha(1f);
                profileTitleLayout.updateTitleApha(1.0f);
                profileTitleLayout.setProfileDockTop(true);
                updateStatusBar(true);
            } else {
                profileTitleLayout.setBgAlpha((float) currentY / maxY);
                profileTitleLayout.setProfileDockTop(false);
                updateStatusBar(false);
            }
        }

    }

    private class HeadDataUpdateListener implements ImmersiveHeadContract.DataUpdateListener {
        @Override
        public void onInitFailed(Throwable throwable) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }

            showErrorPage(throwable, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errView.setLoadingMode();
                    start(needCache());
                }
            });
        }

        @Override
        public void onUpdate(CardList list, boolean fromCache, boolean hasNext) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (errView != null) {
                hideErrorPage();
            }

            // isNew is only ever set here, so cached data arriving after network data never clears
            // it.
            if (!fromCache) {
                isNew = true;
            }

            mHeaderCardList = list;
            setData(fromCache);
            // Repeats the composer button logic of changePostButton, but with the header's info
            // instead of the current channel's.
            CardListInfo cardListInfo = list.getInfo();
            if (cardListInfo != null) {
                CommonButtonJson postButton = cardListInfo.getPostButton();
                if (postButton != null) {
                    composerButton.setVisibility(View.VISIBLE);
                    ButtonStateModel state = postButton.getState();

                    if (state != null) {
                        String iconUrl = state.getIconUrl();
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.with(getContext()).url(iconUrl).into(composerButton);
                        }
                    }
                } else {
                    composerButton.setVisibility(View.GONE);
                }
            }else {
                composerButton.setVisibility(View.GONE);
            }

            if (cardListInfo != null) {
                profileTitleLayout.updateTitle(cardListInfo);
                // The title always updates; nav buttons reach the host only while the fragment is
                // visible, and onVisibleChanged sends them later otherwise.
                if (null != immersiveListener && isFragmentVisible()) {
                    immersiveListener.updateCommonButtons(cardListInfo.getNavButtons());
                }

                // Data type 1 stops here, after the title and buttons update, so channels are not
                // rebound and the airborne request is not restarted.
                if (list.getDataType() == 1) {
                    return;
                }
                LandscapeTabHead landscapeTabHead = cardListInfo.getHeadTitleTabs();
                if (landscapeTabHead != null) {
                    ChannelList channelList = landscapeTabHead.getChannel_list();

                    // Selects the tab whose channel container id equals the header's; the first
                    // match wins, and tab 0 is used when nothing matches or the list is missing.
                    // For example, ids a, b, c with header id b give 1.
                    int find = 0;
                    if (channelList != null) {
                        List<Channel> channels = channelList.getUserChannel_list();
                        if (channels != null) {
                            for (int i = 0; i < channels.size(); i++) {
                                Channel channel = channels.get(i);
                                if (channel != null
                                        && channel.getContainerid().equals(cardListInfo.getContainerid
                                        ())) {
                                    find = i;
                                    break;
                                }
                            }
                        }

                    }
                    // Called even when channelList is null, as long as the header has a tab head.
                    channelView.bindData(channelList, list, find, hasNext, fromCache);
                }
            }

            // Restarting picks up the rmapi URL from the new header info.
            if (isVisible) {
                startAirborneRequest();
            }

        }
    }

    /**
     * Does nothing when detached. It forces the docked status bar style and turns the root cause
     * into a message. A non-empty message other than the generic IO text is shown, with its
     * bad-network prefix replaced by the UI wording; otherwise a fixed network-unavailable message
     * is used. Both cases share the same picture and reload button.
     */
    private void showErrorPage(Throwable throwable, View.OnClickListener clickListener) {
        if(getContext() == null){
            return;
        }
        ImmersiveManager.getInstance().updateImmersiveStatus(getActivity(), true);

        String error = Utils.translationThrowable(getContext(), Utils.getRootCause(throwable));

        EmptyGuideCommonView errorPage = getErrorPage();
        EmptyGuideCommonView.GuideBuilder guideBuilder =
                new EmptyGuideCommonView.GuideBuilder(true, true, true);
        if (!TextUtils.isEmpty(error) &&
                !error.equals(getString(R.string.WeiboIOException))) {
            String str = error;
            if (error.startsWith(getResources().getString(R.string.empty_prompt_bad_network))) {
                str = error.replace(getResources().getString(R.string.empty_prompt_bad_network),
                        getResources().getString(R.string.empty_prompt_bad_network_ui));
            }
            guideBuilder.setTitle(str)
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonTitle(getString(R.string.contacts_upload_failed_reload))
                    .setButtonIconResid(R.drawable.icon_refresh)
                    .buttonClick(clickListener);
        } else {
            guideBuilder.setTitle("网络不可用，请检查网络设置")
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonTitle(getString(R.string.contacts_upload_failed_reload))
                    .setButtonIconResid(R.drawable.icon_refresh)
                    .buttonClick(clickListener);
        }
        errorPage.setVisibility(View.VISIBLE);
        errorPage.update(guideBuilder);
    }

    /**
     * Creates the page on demand and adds it over root at full size; its empty click listener
     * takes taps, so views below do not get them. The size, return button and back action are set
     * again on every call.
     */
    private EmptyGuideCommonView getErrorPage() {
        if (errView == null) {
            errView = new EmptyGuideCommonView(getContext());
            errView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            errView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(errView, layoutParams);
        }
        ViewGroup.LayoutParams layoutParams = errView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        errView.setLayoutParams(layoutParams);
        errView.setReturnViewVisible(true);
        errView.setClickBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return errView;
    }

    /**
     * Resets the status bar style even when no error page exists, then removes and clears errView
     * so the next failure builds a new one.
     */
    private void hideErrorPage() {
        if(getContext() == null){
            return;
        }
        ImmersiveManager.getInstance().updateImmersiveStatus(getActivity(), false);
        if (errView == null) {
            return;
        }
        getErrorPage().setVisibility(View.GONE);
        root.removeView(errView);
        errView = null;
    }

    /**
     * Needs header info with a non-empty rmapi URL and returns while an earlier manager is still
     * loading. Otherwise it releases any old manager and starts a new one that loads the URL into
     * the tip view. An empty URL releases the old manager but keeps its reference.
     */
    private void startAirborneRequest() {
        if (mHeaderCardList == null || mHeaderCardList.getInfo() == null) {
            return;
        }
        if (mAirBorneManager != null && mAirBorneManager.isLoading()) {
            return;
        }

        CardListInfo cardListInfo = mHeaderCardList.getInfo();

        if (cardListInfo == null || TextUtils.isEmpty(cardListInfo.getRmapi())) {
            if (mAirBorneManager != null) {
                mAirBorneManager.release();
            }
            return;
        }

        String airborneUrl = cardListInfo.getRmapi();
        if (mAirBorneManager != null) {
            mAirBorneManager.release();
        }
        mAirBorneManager = new SuperPageAirborneManager(getWeiboContext(), mAirBorneViewTips);
        mAirBorneManager.loadUrl(airborneUrl);

    }

    /**
     * Clearing the reference means the next startAirborneRequest cannot hit the still-loading
     * check.
     */
    private void stopAirborneRequest() {
        if (mAirBorneManager != null) {
            mAirBorneManager.release();
            mAirBorneManager = null;
        }
    }

    /**
     * 是否显示loading cover layout
     */
    protected boolean showLoadingCoverLayout() {
        return true;
    }

    @Override
    public void statistic(StatisticInfo info) {
        // containerId is null when attach was never called.
        info.putInfo("fid", getContainId());
    }

    @Override
    public String getContainId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }


}
