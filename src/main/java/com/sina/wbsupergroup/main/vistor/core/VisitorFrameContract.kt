/*
 * Defines the view and presenter interfaces for visitor mode's main frame, a bottom navigation bar
 * paired with a view pager. The presenter builds the view from a container and a fragment manager,
 * and handles login, page reloads and back presses. The view exposes its navigation menus, pager
 * adapter and current position for the presenter to drive.
 */
package com.sina.wbsupergroup.main.vistor.core

import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.foundation.business.base.BaseContract
import com.sina.wbsupergroup.main.frame.models.BottomNavMenu
import com.sina.weibo.wcff.base.BaseView

/**
 * descrition: 游客模式接口类
 *
 */
interface VisitorFrameContract : BaseContract {
    /**
     * BaseView is parameterized with Presenter, binding this view type to the presenter below.
     */
    interface View : BaseView<Presenter> {
        fun createView(container: ViewGroup?): android.view.View
        fun addBottomNavigationMenus(navigationMenus: List<BottomNavMenu>, lastMenuId: Int)
        fun getBottomNavItemCount(): Int
        fun getBottomNavCurrentItem(): Int
        fun setBottomNavItem(p: Int)
        fun setPagerAdapter(adapter: PagerAdapter)
        fun setOffscreenPageLimit(limit: Int)
        fun getViewPager(): ViewPager
        fun reset()
        fun getPosition(): Int
        fun setPosition(page: Int)
    }

    interface Presenter : BaseContract.LifeCycleActivityPresenter {
        /**
         * The Intent is nullable, so implementations must accept a missing launch intent.
         */
        fun init(intent: Intent?)
        fun visitorLogin()
        fun createView(container: ViewGroup?, fm: FragmentManager): android.view.View
        fun reloadPage(p: Int)
        fun handleBackPressed(): Boolean
        fun updateNavJump()
    }

}
