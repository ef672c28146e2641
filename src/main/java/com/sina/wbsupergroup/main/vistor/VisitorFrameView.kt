/*
 * Builds the visitor screen's frame: createView inflates a layout holding a page pager and a
 * bottom navigation bar, and the presenter then fills the pager through setPagerAdapter and the
 * bar through addBottomNavigationMenus. Each bar item carries its BottomNavMenu inside an Intent
 * extra, and the selection listener reads it back to decide whether a tap switches or reloads a
 * pager page, opens login, or routes to the menu's scheme. Both lateinit views are assigned only
 * in createView, so it must run before any other view method, and setPresenter must run before a
 * tap can reach reloadPage.
 */
package com.sina.wbsupergroup.main.vistor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.sina.wbsupergroup.foundation.router.LoginInterceptor
import com.sina.wbsupergroup.main.R
import com.sina.wbsupergroup.main.frame.models.BottomNavMenu
import com.sina.wbsupergroup.main.vistor.core.VisitorFrameContract
import com.sina.wbsupergroup.main.vistor.view.NoScrollViewPager
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ClickUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore

class VisitorFrameView(private val mContext: WeiboContext?): VisitorFrameContract.View {
    private lateinit var mPresenter: VisitorFrameContract.Presenter
    private lateinit var mViewPager: NoScrollViewPager
    private lateinit var mBottomNavigationView: BottomNavigationViewEx

    override fun getViewPager(): NoScrollViewPager=mViewPager

    override fun getBottomNavItemCount(): Int =mBottomNavigationView.itemCount

    /**
     * Returns 0 when the bar has no items, rather than asking an empty bar for its current item.
     */
    override fun getBottomNavCurrentItem(): Int {
        return if (mBottomNavigationView.itemCount == 0) {
            0
        } else mBottomNavigationView.currentItem
    }

    override fun setBottomNavItem(position: Int) {
        mBottomNavigationView.setCurrentItem(position)
    }

    /**
     * The checked item is matched by list index, not by pageOder; for example, with three menus
     * and currentPosition 1, the second added item starts checked.
     */
    override fun addBottomNavigationMenus(bottomNavMenus: List<BottomNavMenu>, currentPosition: Int) {
        val size = bottomNavMenus.size
        for (i in 0 until size) {
            val buttonInfo = bottomNavMenus[i]
            val title = buttonInfo.name
            val item = mBottomNavigationView.menu.add(title).setEnabled(true)
            val iconId = buttonInfo.iconResName
            if (!TextUtils.isEmpty(iconId)) {
                val resourceId = Utils.getContext().resources.getIdentifier(iconId, "drawable", Utils.getContext().packageName)
                item.setIcon(resourceId)
            }

            // The Intent only serves as a carrier so the selection listener can recover this
            // BottomNavMenu from the MenuItem later.
            val intent = Intent()
            intent.putExtra(KEY_BOTTOM_NAV_MENU, buttonInfo)
            item.intent = intent
            if (i == currentPosition) {
                item.isChecked = true
            }
        }
        // Styling and the listener are applied again on every call, after the items exist.
        updateBottomNavigationView()
    }

    private fun updateBottomNavigationView() {
        mBottomNavigationView.setItemHorizontalTranslationEnabled(false)
        mBottomNavigationView.enableAnimation(false)
        mBottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED)
        mBottomNavigationView.setLargeTextSize(10f)
        mBottomNavigationView.setSmallTextSize(10f)
        mBottomNavigationView.setIconSize(30f, 30f)
        mBottomNavigationView.itemIconTintList = null
        // The listener's return value decides the highlight: true lets the bar mark the tapped
        // item as selected, and false keeps the previous item selected.
        mBottomNavigationView.setOnNavigationItemSelectedListener { item ->
            val intent = item.intent
            if (intent != null) {
                val menu = intent.getSerializableExtra(KEY_BOTTOM_NAV_MENU) as BottomNavMenu?
                if (menu != null) {
                    val type = menu.type
                    val pageOrder= menu.pageOder
                    // type 0: page shown inside the pager; otherwise the menu opens its scheme
                    if(type== BottomNavMenu.TYPE_PAGE){
                        // A needLogin of 1 makes this page tab check the account before it
                        // switches pages.
                        if(menu.needLogin==1){
                            val account = AppCore.getInstance().getAppManager(AccountManager::class.java)
                            // account type 2 counts as logged in; anyone else is sent to login
                            if(account==null||account.accountType!= AccountManager.TYPE_ACTIVE_USER){
                                // A repeated quick tap is dropped, so the login page is not opened
                                // twice.
                                if (ClickUtils.isDoubleClick()) {
                                    return@setOnNavigationItemSelectedListener false
                                }
                                val bundle=Bundle()
                                Router.Companion.getInstance().build("login").with(bundle).navigation(mContext)
                                // Returns false so the tab the user left stays highlighted while
                                // login is shown.
                                return@setOnNavigationItemSelectedListener  false
                            }
                        }
                        // The pager's current item is compared with the menu's pageOder. For
                        // example, if the pager is on 0, tapping a menu with pageOder 2 moves the
                        // pager to 2, and tapping it again calls reloadPage(2).
                        val position = getPosition()
                        if (position == pageOrder) {
                            mPresenter.reloadPage(position)
                        } else {
                            chooseUICode(pageOrder)
                            item.isChecked=true
                            setPosition(pageOrder)
                        }
                        return@setOnNavigationItemSelectedListener true
                    }else{
                        // A scheme item whose pageOder equals the current pager position does
                        // nothing.
                        if (getPosition() == pageOrder) {
                            return@setOnNavigationItemSelectedListener  false
                        }
                        val scheme = menu.scheme
                        // The double-click check is keyed by the scheme, so quick taps on the same
                        // target are suppressed.
                        if (ClickUtils.isDoubleClick(scheme)) {
                            return@setOnNavigationItemSelectedListener false
                        }
                        if (!TextUtils.isEmpty(scheme)) {
                            var route=Router.Companion.getInstance().build(Uri.parse(scheme))
                            // Menus that need login get a LoginInterceptor, which is handed the
                            // same "login" route used above, so the router handles login before
                            // opening the scheme.
                            if(menu.needLogin==1){
                                route = route.addInterceptor(LoginInterceptor("login"))
                            }else{
                                chooseUICode(pageOrder)
                            }
                            route.navigation(mContext)
                        }
                        // Returns false in every scheme case, so the bar keeps its current tab
                        // because the target opens outside the pager.
                        return@setOnNavigationItemSelectedListener false
                    }
                }
                return@setOnNavigationItemSelectedListener false

            }
            return@setOnNavigationItemSelectedListener false
        }
        // The !! throws if the view was built with a null context.
        mBottomNavigationView.itemTextColor = ContextCompat.getColorStateList(mContext!!.sourceContext,R.color.bottom_menu_text_selector)

    }

    private fun chooseUICode(position: Int){

    }

    override fun setPagerAdapter(adapter: PagerAdapter) {
        mViewPager.adapter=adapter
    }
    /**
     * Moves the pager back to its first page.
     */
    override fun reset() {
        mViewPager.currentItem=0
    }

    override fun setOffscreenPageLimit(limit: Int) {
        mViewPager.offscreenPageLimit=limit
    }

    /**
     * This pager position is the value the selection listener compares with each menu's pageOder.
     */
    override fun getPosition(): Int=mViewPager.currentItem

    override fun setPosition(page: Int) {
        mViewPager.currentItem=page
    }

    override fun createView(backRoot: ViewGroup?): View {
        // Passing false leaves attaching the view to the caller; backRoot only supplies layout
        // parameters.
        val rootView = LayoutInflater.from(mContext!!.activity).inflate(R.layout.viewgroup_visitor, backRoot, false);

        mViewPager = rootView.findViewById(R.id.pager_frame)
        // The pager is put into its no-scroll mode, so page changes here come through setPosition
        // from the bottom bar.
        mViewPager.setNoScroll(true)
        mBottomNavigationView = rootView.findViewById(R.id.bottom_nav)
        mBottomNavigationView.visibility= View.VISIBLE
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                chooseUICode(position)
            }
        })
        return rootView
    }

    /**
     * The presenter must be set before a tap on the current page tab, because that path calls
     * reloadPage.
     */
    override fun setPresenter(presenter: VisitorFrameContract.Presenter) {
        this.mPresenter=presenter
    }

    companion object {
        /**
         * The same key is used to store the menu in each item's Intent and to read it back in the
         * listener.
         */
        private const val KEY_BOTTOM_NAV_MENU = "KEY_BOTTOM_NAV_MENU"
    }
}
