package com.sina.wbsupergroup.main.frame.core;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.foundation.business.base.BaseContract;
import com.sina.wbsupergroup.main.frame.manager.FramePagerAdapter;
import com.sina.wbsupergroup.main.frame.models.BottomNavMenu;
import com.sina.weibo.wcff.base.BaseView;

import java.util.List;

/**
 * @className: FrameContract
 * @packageName: com.sina.wbsupergroup.main.frame.core
 * @description: the contract of the main frame
 */

public interface FrameContract extends BaseContract {
    /**
     * View side of the main frame. It owns the bottom navigation and the ViewPager. Tab indexes
     * here follow the menu list order, which is the FrameManager.TAB_ values for the default
     * menus.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 创建view
         * @param parent 根view
         * @return 主界面的view
         */
        android.view.View createView(ViewGroup parent);

        /**
         * 获取底部导航个数
         * @return 个数
         */
        int getBottomNavItemCount();

        /**
         * 获取当前底部导航index
         * @return index
         */
        int getBottomNavCurrentItem();

        /**
         * viewpager设置Adapter
         * @param adapter 新的adapter
         */
        void setPagerAdapter(PagerAdapter adapter);

        /**
         * viewpager设置OffscreenPageLimit
         * @param offscreenPageLimit 限制个数
         */
        void setOffscreenPageLimit(int offscreenPageLimit);

        /**
         * 获取viewpager实例
         * @return viewpager
         */
        ViewPager getViewPager();

        /**
         * 通过viewPager数组index，设置viewPager位置。
         * @param position 数组index
         */
        void setPosition(int position);

        /**
         * 获取viewPager数组index
         * @return viewPager数组index
         */
        int getPosition();

        /**
         * 重置
         */
        void reset();

        void onStop();

        /**
         * 动态添加底部导航项
         * @param menus 导航菜单集合
         */
        void addBottomNavigationMenus(List<BottomNavMenu> menus, int dotShowVersionId);

        /**
         * 设置底部导航项图标小红点
         * @param bottomMenus 导航菜单集合
         */
        void updateBottomNaviDots(List<BottomNavMenu> bottomMenus);

        /**
         * 更新"个人"按钮的小红点显示状态
         * @param bottomNavMenu 菜单
         */
        void updatePerfileBottomTabDot(BottomNavMenu bottomNavMenu, boolean isReported);

        /**
         * 设置草稿提示
         */
        void setDraftNotice();

        /**
         * 选择指定的底部导航菜单项
         * @param index 指定index
         */
        void setBottomNavItem(int index);

        /**
         * Returns the concrete adapter rather than a PagerAdapter, so callers can reach
         * getFragment and getCacheFragment, which a plain PagerAdapter does not have.
         */
        FramePagerAdapter getAdapter();

        void dismissTaskWindow();

    }

    /**
     * Presenter side of the contract. It builds the view through createView and drives the tab
     * state of the View above.
     */
    interface Presenter extends BaseContract.LifeCycleActivityPresenter {

        /**
         * 创建主界面view
         * @param container 根view的container
         * @return 主界面的root view
         */
        android.view.View createView(ViewGroup container, FragmentManager fragmentManager);

        /**
         * 注册卡片小红点广播
         */
        void registeCardDotReceiver();

        /**
         * 注销卡片小红点广播
         */
        void unRegisterCardDotReceiver();

        void init(Intent intent);

        void loadSearchWordFromNet();

        /**
         * The id has the same meaning as the targetContainerId query parameter that JumpManager
         * reads from a scheme.
         */
        void jumpTarget(String targetContainerId);

        void updateNavJump(boolean needRefresh);

        /**
         * The index is a position in the bottom navigation list, the same index space as
         * setBottomNavItem.
         */
        void reloadPage(int index);

        /**
         * The boolean result tells the caller whether the frame handled the back press itself.
         */
        boolean handleBackPressed();
    }
}
