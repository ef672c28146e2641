/*
 * Drives the visitor-mode frame screen: it builds the bottom navigation and the pager pages from
 * the FrameManager's menus and picks which tab opens first. createView must run before start or
 * any other pager call, because the pager adapter is created there. JumpManager holds the tab
 * target parsed from the launch intent, and FrameManager holds the tab index saved on pause.
 * update uses the jump target first, then the saved index, then tab 0. Each target must be in
 * range and must not need login.
 */
package com.sina.wbsupergroup.main.vistor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sina.wbsupergroup.card.fragment.BaseFrameFragment
import com.sina.wbsupergroup.foundation.interfaces.IPageSupport
import com.sina.wbsupergroup.main.frame.manager.FrameManager
import com.sina.wbsupergroup.main.frame.manager.FramePagerAdapter
import com.sina.wbsupergroup.main.frame.manager.JumpManager
import com.sina.wbsupergroup.main.frame.models.BottomNavMenu
import com.sina.wbsupergroup.main.frame.models.FramePage
import com.sina.wbsupergroup.main.upgrade.UpgradeManager
import com.sina.wbsupergroup.main.vistor.core.VisitorFrameContract
import com.sina.weibo.lightning.widget.LazyPagerFragment
import com.sina.weibo.wcfc.utils.ClickUtils
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext

class VisitorFramePresenter(
    private val mContext: WeiboContext,
    private val mView: VisitorFrameContract.View
) : VisitorFrameContract.Presenter {
    /**
     * Assigned only in createView; onPause, onResume, reloadPage and update throw if they are
     * called before it.
     */
    private lateinit var mPagerAdapter: FramePagerAdapter
    private val mFrameManager: FrameManager = FrameManager(mContext, 0)
    /**
     * Replaced on each init, so a scheme from an earlier intent does not carry over to a later
     * one.
     */
    private var mJumpManager: JumpManager = JumpManager()

    private val context: Context?
        get() = if (mContext.activity != null) mContext.activity else null

    /**
     * Only type 0 menus with a page produce pages. pageOder counts those menus alone, e.g. types
     * [0, 1, 0] give pageOder 0 and 1 to menus 0 and 2.
     */
    private fun getFramePages(bottomNavMenus: List<BottomNavMenu>): List<FramePage> {
        var curId = 0
        val pages = mutableListOf<FramePage>()
        for (menu in bottomNavMenus) {
            if (menu.type == BottomNavMenu.TYPE_PAGE) {
                menu.page?.let {
                    pages.add(it)
                    // Writes the pager index back onto the menu object itself. A type 0 menu with
                    // a null page gets no index and keeps whatever value it had before.
                    menu.pageOder = curId
                    curId += 1
                }
            }
        }
        return pages
    }

    /**
     * 只有 needLogin 不为 1 的菜单，才可以在游客模式下进入
     */
    private fun isMenuVisitorAble(menus: List<BottomNavMenu>?, index: Int): Boolean {
        // A null list, a negative index or an index past the end gives false, so a missing jump
        // target (-1) falls through to the next choice.
        if (menus != null && index >= 0 && index < menus.size) {
            return menus[index].needLogin != 1
        }
        return false
    }

    private fun update() {
        val bottomNavMenus = mFrameManager.getBottomNavMenus(mContext)
        val jumpIndex = mJumpManager.getTargetIndex(bottomNavMenus, true)
        // Example: if the jump target is tab 2 and it needs login, while the saved tab 1 does not,
        // tab 1 opens. The fallback 0 is used without this check.
        var index = if (isMenuVisitorAble(bottomNavMenus, jumpIndex)) {
            jumpIndex
        } else {
            val lastIndex = mFrameManager.bottomNavPageIndex
            if (isMenuVisitorAble(bottomNavMenus, lastIndex)) {
                lastIndex
            } else {
                0
            }
        }
        // The pages are filled before the navigation menus are added with the same index.
        updatePages(bottomNavMenus, index)
        addBottomNavigation(bottomNavMenus, index)
    }

    private fun updatePages(
        bottomNavMenus: List<BottomNavMenu>,
        index: Int
    ) {
        val framePages = getFramePages(bottomNavMenus)
        mJumpManager.decorateFramePage(framePages)
        // The limit equals the page count, so the pager keeps every page loaded.
        mView.setOffscreenPageLimit(framePages.size)
        mPagerAdapter.setFramePages(framePages)
        mPagerAdapter.notifyDataSetChanged()
        mView.setPosition(index)
    }

    override fun start() {

    }

    override fun bindView() {

    }

    override fun onPause() {
        // The index saved here is what update falls back to the next time the pages are built.
        val currentItem = mView.getBottomNavCurrentItem()
        mFrameManager.saveBottomNavPageIndex(currentItem)
        val fragment = currentFragment
        // A fragment of both types gets both calls.
        if (fragment is LazyPagerFragment) {
            fragment.onUserInvisible()
        }
        if (fragment is BaseFrameFragment) {
            fragment.onUserInvisible()
        }
    }

    override fun onResume() {
        val fragment = currentFragment
        if (fragment is LazyPagerFragment) {
            fragment.onUserVisible()
        }
        if (fragment is BaseFrameFragment) {
            fragment.onUserVisible()
        }
    }

    override fun visitorLogin() {
        // Rebuilds all pages and the bottom navigation from the current menus.
        update()
    }

    override fun init(intent: Intent?) {
        mJumpManager = JumpManager()
        // With a null intent or no data URI, the new JumpManager keeps no scheme.
        if (intent != null) {
            val uri = intent.data
            if (uri != null) {
                mJumpManager.processScheme(uri)
            }
        }
    }

    override fun reloadPage(index: Int) {
        val fragment = mPagerAdapter.getFragment(index)
        // Fragments that do not implement IPageSupport are left as they are.
        if (fragment is IPageSupport) {
            fragment.onPageSelected()
        }
    }

    override fun reset() {
        mView.reset()
    }

    override fun onDestory() {

    }

    override fun createView(container: ViewGroup?, fragmentManager: FragmentManager): View {
        val view = mView.createView(container)
        // The adapter is built only once the view exists, with the fragment manager the fragment
        // passes in.
        mPagerAdapter = FramePagerAdapter(mContext.activity, fragmentManager)
        mView.setPagerAdapter(mPagerAdapter)
        return view
    }

    override fun saveSate(outState: Bundle) {

    }

    override fun start(bundle: Bundle?) {
        // The bundle is not used; the pages are built and then, if an activity is present, the
        // upgrade check runs with the view pager.
        visitorLogin()
        val context = context
        if (context != null) {
            UpgradeManager(context, mView.getViewPager()).upgradeVersion()
        }
    }

    override fun updateNavJump() {
        val pageSize = mView.getBottomNavItemCount()
        val delMenus = mFrameManager.getBottomNavMenus(mContext)
        val jumpIndex = mJumpManager.getTargetIndex(delMenus, false)
        if (jumpIndex >= 0) {
            // The jump is applied only if the target is within the tabs already shown and allowed
            // for visitors; otherwise nothing changes and no pages are rebuilt.
            if (pageSize > jumpIndex && isMenuVisitorAble(delMenus, jumpIndex)) {
                if (mView.getBottomNavCurrentItem() != jumpIndex) {
                    mView.setBottomNavItem(jumpIndex)
                    return
                }
                return
            }
        }
    }

    /**
     * Returns false when ClickUtils.isDoubelBack reports a repeat press, which leaves the back
     * press to the caller. Otherwise it shows the exit hint and consumes the press.
     */
    override fun handleBackPressed(): Boolean = if (ClickUtils.isDoubelBack()) {
        false
    } else {
        ToastUtils.showShortToast(com.sina.wbsupergroup.main.R.string.double_click_exit)
        true
    }

    private fun addBottomNavigation(bottomNavMenus: List<BottomNavMenu>, bottomNavIndex: Int) {
        mView.addBottomNavigationMenus(bottomNavMenus, bottomNavIndex)

    }


    private val currentFragment: Fragment?
        /**
         * 获取当前Fragment
         */
        get() = mPagerAdapter.getFragment(mView.getPosition())
}
