/*
 * Adapts the super topic page for a grouped container: it supplies its own title view, hides the
 * back button and defers header reloads. Bus events whose object ids include this header's id set
 * a pending flag in refreshHeadOnResume. The next time the page becomes visible, onVisibleChanged
 * consumes that flag with one header reload; otherwise it only re-sends the loaded header to the
 * presenter for icon updates. Sliding-tab changes are forwarded only while the page is visible,
 * and hiding the page releases the rain view tied to the activity.
 */
package com.sina.wbsupergroup.card.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.event.RefreshHeadOnResumeEvent;
import com.sina.wbsupergroup.card.event.TagClickEvent;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.ProfileTabEvent;
import com.sina.wbsupergroup.card.supertopic.magicheader.MagicHeaderViewPager;
import com.sina.wbsupergroup.card.supertopic.view.CardListTitleLayout;
import com.sina.weibo.wcff.view.EasterEggRainView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Description: 作为统一分组超话页面
 */
public class GroupingSuperTopicFragment extends SuperTopicFragment {

    @Override
    protected boolean overrideTitleView() {
        return true;
    }

    /**
     * Set by refreshHeadOnResume and cleared after the reload in onVisibleChanged, so several
     * matching events before the page shows cause one refresh.
     */
    private boolean needRefreshHead = false;

    public void refresh() {
        refreshHead();
        refreshCurrent();
    }

    public void refreshHeader() {
        refreshHead();
    }

    /**
     * Only marks the header stale; nothing reloads here. A loaded header with a non-empty object
     * id is required. For example, ids [a, b] with header id b set the flag, while an empty or
     * null list leaves it unchanged. A flag that is already true is never reset here.
     */
    @Subscribe
    public void refreshHeadOnResume(RefreshHeadOnResumeEvent event) {
        if (mHeaderCardList != null && null != mHeaderCardList.getInfo()
                && !TextUtils.isEmpty(mHeaderCardList.getInfo().getObjectId())) {
            List<String> objIds = event.objIds;
            if (objIds != null && objIds.size() > 0) {
                for (int i = 0; i < event.objIds.size(); i++) {
                    if (mHeaderCardList.getInfo().getObjectId().equals(event.objIds.get(i))) {
                        needRefreshHead = true;
                    }
                }
            }
        }
    }

    @Override
    public void scrollToTop(String containId) {
        if (TextUtils.isEmpty(containId)) {
            return;
        }
        // Only the page whose container id matches is scrolled, by moving the current inner
        // scroller to offset 0.
        if (containId.equals(getContainId())) {
            profileViewPager.onInnerScroll(profileViewPager.getCurrentInnerScrollerIndex(), 0);
        }
    }

    @Override
    protected boolean supportFragment() {
        return true;
    }

    @Subscribe
    @Override
    public void onTableClick(TagClickEvent event) {
        super.onTableClick(event);
    }

    @Subscribe
    @Override
    public void onChangeSlidingTab(ProfileTabEvent event) {
        // Events that arrive while the page is hidden are dropped, not queued, and are not
        // replayed when it becomes visible.
        if (mIsVisible) {
            super.onChangeSlidingTab(event);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (profileTitleLayout != null){
            profileTitleLayout.setImgBackVisible(false);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // A pending refresh takes precedence and resets the flag. Otherwise the already-loaded
            // header list is re-sent for icon updates, and nothing happens if no header has
            // loaded.
            if(needRefreshHead){
                refreshHead();
                needRefreshHead = false;
            } else if (mHeaderCardList != null) {
                headPresenter.notifyIconChange(mHeaderCardList);
            }

        } else {
            // Leaving the page releases the rain effect held for this activity.
            EasterEggRainView.Companion.onRelease(getActivity());
        }
    }
}
