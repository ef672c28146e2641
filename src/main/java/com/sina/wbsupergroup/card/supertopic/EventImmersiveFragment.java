/*
 * Immersive root fragment wired to the Otto bus. registerBus registers EventObserver,
 * BusEventObserver and the fragment itself, while registerBusOnVisible adds
 * EventObserverOnVisible. The observers call back into this class through BaseBusEventObserver.
 * Follow, check-in and block button events and RefreshHeadEvent act only when their object id
 * matches the header card list's info. Each unregister method nulls its fields, so the next
 * register call builds fresh observers.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.interfaces.BaseBusEventObserver;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.task.RefreshHeadEvent;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.vrccard.immersive.StargedImmersiveCardListFragment;
import com.squareup.otto.Subscribe;


public class EventImmersiveFragment extends ImmersiveRootFragment implements BaseBusEventObserver {
    /**
     * Observer fields are null while unregistered and are created lazily by the register methods.
     */
    private EventObserver mEventObserver;
    private EventObserverOnVisible mEventObserverOnVisible;
    private BusEventObserver mBusEventObserver;

    @Override
    protected void registerBus() {
        // The null checks stop repeated registerBus calls from registering a second observer of
        // the same kind.
        if (mEventObserver == null) {
            mEventObserver = new EventObserver(this);
            BusSaferUtil.safeRegister(mEventObserver);
        }
        if (mBusEventObserver == null) {
            mBusEventObserver = new BusEventObserver();
            BusSaferUtil.safeRegister(mBusEventObserver);
        }
        // Registering the fragment itself lets its own @Subscribe handleRefreshHead receive
        // RefreshHeadEvent.
        BusSaferUtil.safeRegister(this);
    }

    @Override
    protected void registerBusOnVisible() {
        if (mEventObserverOnVisible == null) {
            mEventObserverOnVisible = new EventObserverOnVisible(this);
            BusSaferUtil.safeRegister(mEventObserverOnVisible);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void unRegisterBus() {
        if (mEventObserver != null) {
            BusSaferUtil.safeUnRegister(mEventObserver);
            // Clearing the field makes the next registerBus create and register a new observer.
            mEventObserver = null;
        }
        if (mBusEventObserver != null) {
            BusSaferUtil.safeUnRegister(mBusEventObserver);
            mBusEventObserver = null;
        }
        BusSaferUtil.safeUnRegister(this);
    }

    @Override
    protected void unRegisterBusOnInVisible() {
        if (mEventObserverOnVisible != null) {
            BusSaferUtil.safeUnRegister(mEventObserverOnVisible);
            mEventObserverOnVisible = null;
        }
    }

    /**
     * Stores only the container id and ignores objId. Overrides must call super, as
     * ProfileRootFragment does.
     */
    @Override
    @CallSuper
    public void reInit(String containerId, String objId) {
        setContainerId(containerId);
    }

    /**
     * Empty hook that onButtonEvent calls when an event asks for a reload.
     */
    protected void reInit() {

    }

    @Override
    public void scrollToTop(String containerId) {
    }

    /**
     * Refreshes the current channel fragment only when it is one of the two card-list types. For
     * any other fragment, or when channelView is null, nothing happens.
     */
    @Override
    public void refreshCurrent() {
        if (channelView != null) {
            Fragment fragment = channelView.currentFragment();
            if (fragment instanceof ImmersiveCardListFragment) {
                ((ImmersiveCardListFragment) fragment).refresh();
            } else if (fragment instanceof StargedImmersiveCardListFragment) {
                ((StargedImmersiveCardListFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void refreshCurrent(String containerId) {
        // Reloads the current list fragment with the container id carried by the FilterEvent.
        Fragment fragment = channelView.currentFragment();
        if (fragment instanceof ImmersiveCardListFragment) {
            ((ImmersiveCardListFragment) fragment).initFragment(containerId);
        } else if (fragment instanceof StargedImmersiveCardListFragment) {
            ((StargedImmersiveCardListFragment) fragment).initFragment(containerId);
        }
    }

    @Override
    public void onButtonEvent(BroadcastActionEvent event) {
        // Only these seven event types with a non-null object id are handled. Every other event is
        // ignored.
        if (("st_follow".equals(event.getType()) || "st_unfollow".equals(event.getType())
                || "st_checkin".equals(event.getType()) || "user_follow".equals(event.getType()) || "user_unfollow".equals(event.getType()) || "user_block".equals(event.getType()) || "user_unblock".equals(event.getType()))
                && event.getObjectId() != null) {
            if (mHeaderCardList != null && mHeaderCardList.getInfo() != null && event.getObjectId().equals(mHeaderCardList.getInfo().getObjectId())) {
                // When update_type is "reload", reInit runs. Otherwise the header is refreshed, so
                // an st_follow event without update_type leads to refreshHead.
                if (TextUtils.equals(event.getExtendDatas("update_type"), "reload")) {
                    reInit();
                } else {
                    refreshHead();
                }
            }
        }
    }

    @Override
    public void handleSuperPageEvent(SuperPageEvent event) {
        // The event is passed to the header presenter only while the presenter exists, the host
        // activity is not paused and this fragment is visible.
        if (headPresenter != null && !SuperTopicActivity().isPause() && isFragmentVisible()) {
            headPresenter.handleSuperPageEvent(event);
        }
    }

    @Override
    public void notifyItem(Object object) {
        // No item of this page is updated by these events.
    }

    @Subscribe
    public void handleRefreshHead(RefreshHeadEvent refreshHeadEvent) {
        // Returns without refreshing when the event has no object id, there is no header list or
        // info, or the ids differ.
        if (refreshHeadEvent.objId == null || mHeaderCardList == null || mHeaderCardList.getInfo() ==
                null || !refreshHeadEvent.objId.equals(mHeaderCardList.getInfo().getObjectId())) {
            return;
        }
        refreshHead();
    }

    /**
     * Inner class, registered on its own by registerBus, so it can read mHeaderCardList and call
     * refreshHead. It applies the same id match before refreshing.
     */
    class BusEventObserver {
        public BusEventObserver() {

        }

        @Subscribe
        public void handleRefreshHead(RefreshHeadEvent refreshHeadEvent) {
            if (refreshHeadEvent.objId == null || mHeaderCardList == null || mHeaderCardList.getInfo() ==
                    null || !refreshHeadEvent.objId.equals(mHeaderCardList.getInfo().getObjectId())) {
                return;
            }
            refreshHead();
        }
    }

    /**
     * Casts the host activity to AbstractActivity so that handleSuperPageEvent can check isPause.
     */
    protected AbstractActivity SuperTopicActivity() {
        return (AbstractActivity) getActivity();
    }
}
