/*
 * Drives the logged-in frame in a fixed order: init reads the intent's scheme, createView builds
 * the pager adapter, and start fills the tabs and pages and runs the upgrade check. The chosen tab
 * comes from the scheme's target, then the index saved on pause, then 0. updateNavJump reuses the
 * scheme result on the open frame. Pausing and resuming forward visibility to the page that is
 * shown now.
 */
package com.sina.wbsupergroup.main.frame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sina.wbsupergroup.card.fragment.BaseFrameFragment;
import com.sina.wbsupergroup.card.fragment.GroupingFragment;
import com.sina.wbsupergroup.foundation.interfaces.IPageSupport;
import com.sina.wbsupergroup.main.R;
import com.sina.wbsupergroup.main.frame.core.FrameContract;
import com.sina.wbsupergroup.main.frame.manager.FrameManager;
import com.sina.wbsupergroup.main.frame.manager.FramePagerAdapter;
import com.sina.wbsupergroup.main.frame.manager.JumpManager;
import com.sina.wbsupergroup.main.frame.models.BottomNavMenu;
import com.sina.wbsupergroup.main.frame.models.FramePage;
import com.sina.wbsupergroup.main.upgrade.UpgradeManager;
import com.sina.weibo.lightning.widget.LazyPagerFragment;
import com.sina.weibo.wcfc.utils.ClickUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the logged-in main frame: the bottom tabs from FrameManager, the pages in the
 * pager, the tab a scheme asks for (JumpManager) and the upgrade prompt.
 */
public class FramePresenter implements FrameContract.Presenter {

    private final WeiboContext mContext;
    private final FrameContract.View mView;
    private final FrameManager mFrameManager;
    /**
     * Built up front so that update() has a JumpManager even if init never ran; in that case no
     * target is set.
     */
    private JumpManager mJumpManager = new JumpManager();
    /**
     * Stays null until createView runs. update() and reloadPage use it without a check, so
     * createView must come before start or updateNavJump.
     */
    private FramePagerAdapter mPagerAdapter;

    public FramePresenter(WeiboContext context, FrameContract.View view) {
        mContext = context;
        mView = view;
        mFrameManager = new FrameManager(context, FrameManager.STATE_LOGIN);
    }

    @Override
    public View createView(ViewGroup container, FragmentManager fragmentManager) {
        View view = mView.createView(container);
        mPagerAdapter = new FramePagerAdapter(mContext.getActivity(), fragmentManager);
        mView.setPagerAdapter(mPagerAdapter);
        return view;
    }

    /**
     * Each intent gets a fresh JumpManager, so what an earlier scheme asked for is not applied
     * again.
     */
    @Override
    public void init(Intent intent) {
        // A null intent or one without data still replaces the JumpManager, which clears any
        // earlier target.
        Uri uri = intent == null ? null : intent.getData();
        mJumpManager = new JumpManager();
        if (uri != null) {
            mJumpManager.processScheme(uri);
        }
    }

    @Override
    public void start(Bundle savedInstanceState) {
        // Tabs and pages are set up before the upgrade check. The check runs only while an
        // activity is attached.
        update();
        Activity activity = mContext.getActivity();
        if (activity != null) {
            new UpgradeManager(activity, mView.getViewPager()).upgradeVersion();
        }
    }

    /** The tab a scheme asks for, else the last one shown, else the first. */
    private void update() {
        List<BottomNavMenu> menus = mFrameManager.getBottomNavMenus(mContext);
        // Example: with 4 menus, a target of 7 or -1 falls back to the saved index, and a saved
        // index that is also out of range falls back to 0.
        int index = mJumpManager.getTargetIndex(menus, true);
        if (index < 0 || index >= menus.size()) {
            index = mFrameManager.getBottomNavPageIndex();
            if (index < 0 || index >= menus.size()) {
                index = 0;
            }
        }
        // getFramePages also numbers each menu's pageOder, so the menus carry it by the time they
        // reach the view below.
        List<FramePage> pages = getFramePages(menus);
        mJumpManager.decorateFramePage(pages);
        mView.setOffscreenPageLimit(pages.size());
        mPagerAdapter.setFramePages(pages);
        // The adapter is notified before the position is set, so the pager already holds the new
        // pages when it moves.
        mPagerAdapter.notifyDataSetChanged();
        mView.setPosition(index);
        mView.addBottomNavigationMenus(menus, index);
    }

    /** Pages of the type 0 menus that have one, each such menu's pageOder its page's position. */
    private List<FramePage> getFramePages(List<BottomNavMenu> menus) {
        List<FramePage> pages = new ArrayList<>();
        // Example: menus [page A, non-page, page B] give pages [A, B], with pageOder 0 for A and 1
        // for B. A type 0 menu with a null page gets no page and no number.
        int pageOder = 0;
        for (BottomNavMenu menu : menus) {
            if (menu.getType() == BottomNavMenu.TYPE_PAGE) {
                if (menu.getPage() != null) {
                    pages.add(menu.getPage());
                    menu.setPageOder(pageOder++);
                }
            }
        }
        return pages;
    }

    @Override
    public void updateNavJump(boolean needRefresh) {
        List<BottomNavMenu> menus = mFrameManager.getBottomNavMenus(mContext);
        int index = mJumpManager.getTargetIndex(menus, true);
        // Unlike update(), an out-of-range target changes nothing here. The bound is the view's
        // nav item count, not the menu list.
        if (index < 0 || index >= mView.getBottomNavItemCount()) {
            return;
        }
        // The nav item changes only when the target differs from the current one.
        if (mView.getBottomNavCurrentItem() != index) {
            mView.setBottomNavItem(index);
        }
        if (!TextUtils.isEmpty(mJumpManager.getTargetContainerId())) {
            jumpTarget(mJumpManager.getTargetContainerId());
        }
        // A reload happens when the caller forces it or the scheme asked for one.
        if (needRefresh || mJumpManager.isRefresh()) {
            reloadPage(index);
        }
    }

    /** The super topic tab shows the channel of this container id. */
    @Override
    public void jumpTarget(String targetContainerId) {
        Activity activity = mContext.getActivity();
        if (activity == null || TextUtils.isEmpty(targetContainerId)) {
            return;
        }
        // The container id travels as an extra on a broadcast with GroupingFragment's select
        // action, and whatever receiver is registered for that action does the switching.
        Intent intent = new Intent(GroupingFragment.ACTION_SELECT_PAGE);
        intent.putExtra(GroupingFragment.EXTRA_SELECT_CONTAINER_ID, targetContainerId);
        activity.sendBroadcast(intent);
    }

    @Override
    public void reloadPage(int index) {
        // A null fragment or one that does not implement IPageSupport is skipped, because
        // instanceof is false for both.
        Fragment fragment = mPagerAdapter.getFragment(index);
        if (fragment instanceof IPageSupport) {
            ((IPageSupport) fragment).onPageSelected();
        }
    }

    /** The first press shows a toast and keeps the frame; a second one soon after leaves it. */
    @Override
    public boolean handleBackPressed() {
        if (ClickUtils.isDoubelBack()) {
            return false;
        }
        ToastUtils.showShortToast(R.string.double_click_exit);
        return true;
    }

    Fragment getCurrentFragment() {
        // Uses the pager's position, not the bottom nav item. It returns null before createView.
        return mPagerAdapter == null ? null : mPagerAdapter.getFragment(mView.getPosition());
    }

    @Override
    public void onPause() {
        // The nav index saved here is what update() reads back as its fallback on the next start.
        mFrameManager.saveBottomNavPageIndex(mView.getBottomNavCurrentItem());
        Fragment fragment = getCurrentFragment();
        // A fragment that is both types gets both calls. A null one gets neither.
        if (fragment instanceof LazyPagerFragment) {
            ((LazyPagerFragment) fragment).onUserInvisible();
        }
        if (fragment instanceof BaseFrameFragment) {
            ((BaseFrameFragment) fragment).onUserInvisible();
        }
    }

    @Override
    public void onResume() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof LazyPagerFragment) {
            ((LazyPagerFragment) fragment).onUserVisible();
        }
        if (fragment instanceof BaseFrameFragment) {
            ((BaseFrameFragment) fragment).onUserVisible();
        }
    }

    @Override
    public void onDestory() {
        mView.dismissTaskWindow();
    }

    @Override
    public void reset() {
        mView.reset();
    }

    @Override
    public void registeCardDotReceiver() {
    }

    @Override
    public void unRegisterCardDotReceiver() {
    }

    @Override
    public void loadSearchWordFromNet() {
    }

    @Override
    public void bindView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void saveSate(Bundle outState) {
    }
}
