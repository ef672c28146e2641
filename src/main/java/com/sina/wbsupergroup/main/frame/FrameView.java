/*
 * Builds the main screen: a pager with swiping turned off, a bottom navigation bar whose items
 * come from BottomNavMenu objects, a floating action button, and a draft notice. createView must
 * run first because it looks up every view the other methods use. After that, setPagerAdapter and
 * addBottomNavigationMenus connect the pager and the bar. Tapping a bar item moves the pager, and
 * the pager's page-change listener then switches item index 2's icon and the FAB. A receiver
 * registered in the constructor fills mCurrentFaqUrlMap with icon URLs, which are looked up by the
 * id the grouping fragment reports; dismissTaskWindow unregisters it.
 */
package com.sina.wbsupergroup.main.frame;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.sina.wbsupergroup.card.fragment.GroupingFragment;
import com.sina.wbsupergroup.foundation.unread.dot.DotUtils;
import com.sina.wbsupergroup.main.R;
import com.sina.wbsupergroup.main.frame.core.FrameContract;
import com.sina.wbsupergroup.main.frame.manager.FrameDotHelper;
import com.sina.wbsupergroup.main.frame.manager.FramePagerAdapter;
import com.sina.wbsupergroup.main.frame.models.BottomNavMenu;
import com.sina.wbsupergroup.main.vistor.view.NoScrollViewPager;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.lightning.widget.badgeview.Badge;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameView implements FrameContract.View {

    /**
     * Key under which each menu item's Intent carries its BottomNavMenu; the bar's selection
     * listener reads the menu back with the same key.
     */
    private static final String KEY_BOTTOM_NAV_MENU = "KEY_BOTTOM_NAV_MENU";
    private WeiboContext mContext;

    private NoScrollViewPager mViewPager;
    private FramePagerAdapter mAdapter;
    private BottomNavigationViewEx mBottomNavigationView;
    private TextView mDraftNoticeTv;
    private FloatingActionButton mFab;

    private FrameContract.Presenter mPresenter;
    private GroupingFragment.OnClickRefreshListener onClickRefreshListener;
    /**
     * Id reported by the grouping fragment while the pager shows page 2. Empty means nothing
     * chosen. It decides whether item index 2 shows the plain star, the highlighted star or a
     * downloaded icon, and it is the lookup key into mCurrentFaqUrlMap.
     */
    private String mCurrentSelectId;
    private GroupingFragment.OnGroupingOperationListener onGroupingOperationListener;

    /**
     * The receiver gets only this weak reference, so the registered receiver does not hold the
     * view strongly; once the view is cleared, onSyncReceive returns without acting.
     */
    private WeakReference<FrameView> mRefView;
    private GroupingBroadcast mFaqReceiver;
    /**
     * Maps a container id, cut at its first "_-_", to an icon URL. For example, "abc_-_def" is
     * stored under "abc". GroupingBroadcast writes it; setFabIconImage and setMenuItemIcon read it
     * with mCurrentSelectId as the key.
     */
    private Map<String, String> mCurrentFaqUrlMap;

    /**
     * True while mFaqReceiver counts as registered; dismissTaskWindow clears it so that
     * unregistering happens at most once.
     */
    private boolean hasReceived;

    public FrameView(WeiboContext context) {
        mContext = context;
        mRefView = new WeakReference<>(this);
        mFaqReceiver = new GroupingBroadcast(mRefView);
        mCurrentFaqUrlMap = new HashMap<>();
        // A new instance starts with the flag false, so the flag is set before the registration
        // attempt.
        if (!hasReceived) {
            hasReceived = true;
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("action_immersivehead_iconurl");
            // A registration failure is only printed. The view still works, but it then gets no
            // icon URLs from the broadcast.
            try {
                mContext.getActivity().
                        registerReceiver(mFaqReceiver, mIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the URL stored for the current selection into the FAB, with 20dp rounded corners.
     */
    private void setFabIconImage() {
        String url = mCurrentFaqUrlMap.get(mCurrentSelectId);
        ImageLoader.with(mContext.getActivity())
                .feedTransition(new RoundedCorners(SizeUtils.dp2px(20)))
                .url(url).into(mFab);
    }

    /**
     * Chooses the icon of bar item index 2 from three cases. With no selection it is the plain
     * star. For the recommend selection it is the highlighted star (with the FAB hidden) when the
     * bar is on item 2, and the plain star otherwise. For any other selection the stored URL is
     * downloaded and drawn onto the item.
     */
    private void setMenuItemIcon() {
        final MenuItem itemView = mBottomNavigationView.getMenu().getItem(2);
        if (TextUtils.isEmpty(mCurrentSelectId)) {
            itemView.setIcon(mContext.getActivity().getResources().getDrawable(R.drawable.tabbar_star));
        } else if (isRecommedFragment()) {
            if (mBottomNavigationView.getCurrentItem() == 2) {
                mFab.setVisibility(View.GONE);
                itemView.setIcon(mContext.getActivity().getResources().getDrawable(R.drawable.tabbar_star_highlighted));
            } else {
                itemView.setIcon(mContext.getActivity().getResources().getDrawable(R.drawable.tabbar_star));
            }
        } else {
            // The load is asynchronous, so the icon changes only when the callback fires, possibly
            // after the selection or FAB state has moved on.
            String url = mCurrentFaqUrlMap.get(mCurrentSelectId);
            ImageLoader.with(mContext.getActivity()).feedTransition(new RoundedCorners(SizeUtils.dp2px(18)))
                    .url(url).loadBitmapAsync(new ImageConfig.BitmapListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The bitmap is drawn onto the tab only while the FAB is hidden. If the FAB is
                    // visible or the bitmap is null, the tab icon is cleared with resource 0.
                    if (bitmap != null && mFab.getVisibility() == View.GONE) {
                        Paint paint = new Paint();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The target is 1.2 times the source on each side: a 100x100 bitmap gets a
                        // 120x120 canvas, which leaves room for padding around the rounded image.
                        Bitmap targetBitmap = Bitmap.createBitmap((int) (width * 1.2f), (int) (height * 1.2f), Bitmap.Config.ARGB_8888);

                        // 圆角
                        bitmap = Utils.roundedBitmap(bitmap, width, height, mContext.getActivity().getResources().getDimensionPixelOffset(com.sina.wbsupergroup.foundation.R.dimen.menu_icon_round));
                        Canvas canvas = new Canvas(targetBitmap);
                        // An offset of a tenth of each side centres the image in the larger
                        // canvas. For 100x100 it is drawn at x 10 and y 10, minus 1dp to lift it
                        // slightly.
                        canvas.drawBitmap(bitmap, 0.2f * width / 2, 0.2f * height / 2 - SizeUtils.dp2px(1), paint);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getActivity().getResources(), targetBitmap);
                        itemView.setIcon(bitmapDrawable);
                    } else {
                        itemView.setIcon(0);
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        // Only a FramePagerAdapter gets the grouping listener and is stored in mAdapter. Any other
        // adapter is still set on the pager, but getAdapter keeps returning the earlier value,
        // which is null at first.
        if (adapter instanceof FramePagerAdapter) {
            mAdapter = (FramePagerAdapter) adapter;
            onGroupingOperationListener = new GroupingFragment.OnGroupingOperationListener() {
                @Override
                public void onSelected(String id) {
                    // Selection ids are kept only while the pager is on page 2; reports that
                    // arrive on other pages are dropped.
                    if (mViewPager.getCurrentItem() == 2) {
                        mCurrentSelectId = id;
                    }
                }

                @Override
                public void setRefreshListener(GroupingFragment.OnClickRefreshListener refreshListener) {
                    // Stores the callback that both a reselect of page 2 and a FAB click use to
                    // refresh the grouping page.
                    onClickRefreshListener = refreshListener;
                }
            };
            mAdapter.setGroupingItemSelectedListener(onGroupingOperationListener);
        }
        mViewPager.setAdapter(adapter);
    }

    /**
     * Called after the items are added. A null tint list keeps downloaded and state-list icons in
     * their own colours instead of tinting them.
     */
    private void updateBottomNavigationView() {
        mBottomNavigationView.enableItemShiftingMode(false);
        mBottomNavigationView.enableAnimation(false);
        mBottomNavigationView.enableShiftingMode(false);
        mBottomNavigationView.setLargeTextSize(10);
        mBottomNavigationView.setSmallTextSize(10);
        mBottomNavigationView.setIconSize(30, 30);
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent = item.getIntent();
                // Returning true lets the bar show the item as selected even when it carries no
                // Intent or menu, but the pager does not move.
                if (intent == null) {
                    return true;
                }
                BottomNavMenu menu = (BottomNavMenu) intent.getSerializableExtra(KEY_BOTTOM_NAV_MENU);
                if (menu == null) {
                    return true;
                }
                mBottomNavigationView.getBottomNavigationItemView(mBottomNavigationView.getCurrentItem());
                // Only TYPE_PAGE menus move the pager; menus of other types just return true.
                if (menu.getType() == BottomNavMenu.TYPE_PAGE) {
                    // Read before any change, so it is the page that was showing before the tap.
                    int position = getPosition();
                    int pageOder = menu.getPageOder();
                    chooseUICode(pageOder);
                    String code = "";
                    // Page orders 0 to 4 each map to their own log code; any other order is logged
                    // with an empty code.
                    switch (pageOder) {
                        case 0:
                            code = "2872";
                            break;
                        case 1:
                            code = "2873";
                            break;
                        case 2:
                            code = "3715";
                            break;
                        case 3:
                            code = "2874";
                            break;
                        case 4:
                            code = "2875";
                            break;
                        default:
                            break;
                    }
                    setMenuItemIcon();
                    // Tapping page order 2 when a refresh callback exists: if page 2 is already
                    // showing, it refreshes with true. Otherwise the FAB is shown with the stored
                    // icon, the tab's own icon is cleared, and the refresh is called with false.
                    if (pageOder == 2 && onClickRefreshListener != null) {
                        if (position == 2) {
                            onClickRefreshListener.refresh(true);
                        } else {
                            mFab.setVisibility(View.VISIBLE);
                            mBottomNavigationView.getMenu().getItem(2).setIcon(0);
                            setFabIconImage();
                            onClickRefreshListener.refresh(false);
                        }
                    }
                    LogHelper.log(mContext.getActivity(), code);
                    // Tapping the page already shown asks the presenter to reload it. Otherwise
                    // the item is checked and the pager moves, which fires onPageSelected.
                    if (position == pageOder) {
                        mPresenter.reloadPage(position);
                    } else {
                        item.setChecked(true);
                        setPosition(pageOder);
                    }

                }
                return true;
            }
        });
        mBottomNavigationView.setItemTextColor(com.sina.weibo.wcfc.utils.Utils.getContext()
                .getResources().getColorStateList(R.color.bottom_menu_text_selector));
    }

    private void chooseUICode(int pageOder) {
    }

    @Override
    public void addBottomNavigationMenus(List<BottomNavMenu> menus, int checkedItem) {
        // Each menu becomes an item whose id is its list index. The icon comes from a drawable
        // resource name first, then from a URL; with neither, the item gets no icon and an error
        // is logged. getIdentifier returns 0 for an unknown name.
        for (int i = 0; i < menus.size(); i++) {
            BottomNavMenu menu = menus.get(i);
            String name = menu.getName();
            MenuItem menuItem = mBottomNavigationView.getMenu().add(0, i, 0, name).setEnabled(true);
            String iconResName = menu.getIconResName();
            String iconUrl = menu.getIconUrl();
            if (!TextUtils.isEmpty(iconResName)) {
                int resId = com.sina.weibo.wcfc.utils
                        .Utils.getContext().getResources().getIdentifier(iconResName,
                        "drawable", com.sina.weibo.wcfc.utils.Utils.getContext().getPackageName());
                menuItem.setIcon(resId);
            } else if (!TextUtils.isEmpty(iconUrl)) {
                updateIcon(menuItem, menu);
            } else {
                LogUtils.e("FrameView", "icon res is null");
            }
            // The menu travels in the item's Intent so the selection listener can read its type
            // and page order; it is read back with getSerializableExtra.
            Intent intent = new Intent();
            intent.putExtra(KEY_BOTTOM_NAV_MENU, menu);
            menuItem.setIntent(intent);
            // checkedItem is compared with list indices, so a value outside the list checks no
            // item.
            if (i == checkedItem) {
                menuItem.setChecked(true);
            }
        }
        // The bar is configured once, after all items exist.
        updateBottomNavigationView();
    }

    /**
     * Two chained loads: the normal icon first, then the highlighted one. The icon is set only
     * when both succeed; a failure in either leaves the item's current icon.
     */
    private void updateIcon(final MenuItem menuItem, final BottomNavMenu menu) {
        String defUrl = menu.getIconUrl();
        String selUrl = menu.getIconHighlightedUrl();
        ImageLoader.with(com.sina.weibo.wcfc.utils.Utils.getContext()).url(defUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                final Drawable defDrawable = new BitmapDrawable(bitmap);
                ImageLoader.with(com.sina.weibo.wcfc.utils.Utils.getContext()).url(selUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        final StateListDrawable stateListDrawable = new StateListDrawable();
                        final Drawable selDrawable = new BitmapDrawable(bitmap);
                        // Order matters: a StateListDrawable uses the first matching state, and
                        // the empty state set matches everything, so the checked state must come
                        // first.
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selDrawable);
                        stateListDrawable.addState(new int[]{}, defDrawable);
                        menuItem.setIcon(stateListDrawable);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void updateBottomNaviDots(List<BottomNavMenu> menus) {
        // A null or empty list is ignored. A list whose size differs from the bar updates nothing,
        // because badges are matched to items by index.
        if (menus != null && menus.size() != 0) {
            Menu menu = mBottomNavigationView.getMenu();
            if (menu.size() != menus.size()) {
                return;
            }
            for (int i = 0; i < menu.size(); i++) {
                BottomNavMenu bottomNavMenu = menus.get(i);
                Badge badge = FrameDotHelper.getViewBadge(mBottomNavigationView.getBottomNavigationItemView(i), false);
                // Items that have no badge view are skipped.
                if (badge == null) {
                    continue;
                }
                FrameDotHelper.updateBottomDot(badge, bottomNavMenu);
                DotUtils.updateBadgeByData(badge, bottomNavMenu);
            }
        }
    }

    @Override
    public void updatePerfileBottomTabDot(BottomNavMenu menu, boolean clearable) {
        // Sets the caller's menu to dot type 3 before applying it, always to the badge of bar item
        // index 4.
        menu.setDotType(3);
        Badge badge = FrameDotHelper.getViewBadge(mBottomNavigationView.getBottomNavigationItemView(4), clearable);
        if (badge == null) {
            return;
        }
        FrameDotHelper.updateBottomDot(badge, menu);
        DotUtils.updateBadgeByData(badge, menu);
    }

    @Override
    public FramePagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getBottomNavItemCount() {
        return mBottomNavigationView.getItemCount();
    }

    @Override
    public void setDraftNotice() {
        // The notice stays visible for 3000 ms, then a runnable posted on the view hides it again.
        mDraftNoticeTv.setVisibility(View.VISIBLE);
        ViewCompat.postOnAnimationDelayed(mDraftNoticeTv, new Runnable() {
            @Override
            public void run() {
                mDraftNoticeTv.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    @Override
    public void setBottomNavItem(int index) {
        mBottomNavigationView.setCurrentItem(index);
    }

    @Override
    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public int getBottomNavCurrentItem() {
        // An empty bar reports 0 instead of asking for its current item.
        if (mBottomNavigationView.getItemCount() == 0) {
            return 0;
        }
        return mBottomNavigationView.getCurrentItem();
    }

    @Override
    public int getPosition() {
        // Before createView the pager is null, so this returns 0 and setPosition does nothing.
        if (mViewPager == null) {
            return 0;
        }
        return mViewPager.getCurrentItem();
    }

    @Override
    public void setPosition(int position) {
        if (mViewPager == null) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void setPresenter(FrameContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Must run before any method that touches the views. The FAB starts hidden and showing the
        // plain star.
        View view = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.view_main_frame, parent, false);
        mFab = view.findViewById(R.id.fab);
        mFab.setVisibility(View.GONE);
        mFab.setImageResource(R.drawable.tabbar_star);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A FAB click refreshes only while the bar is on item 2, but it is logged every
                // time.
                if (mBottomNavigationView.getCurrentItem() == 2 && onClickRefreshListener != null) {
                    onClickRefreshListener.refresh(true);
                }
                LogHelper.log(mContext.getActivity(), "3715");
            }
        });
        mDraftNoticeTv = view.findViewById(R.id.draft_notice_view);
        mDraftNoticeTv.setVisibility(View.GONE);

        mViewPager = view.findViewById(R.id.pager_frame);
        // Swiping is disabled, so pages change only through the bar, setPosition or reset.
        mViewPager.setNoScroll(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                chooseUICode(position);
                // On page 2, with no selection, the FAB image becomes the highlighted star. The
                // recommend selection hides the FAB and moves its icon to the tab. Any other
                // selection loads the stored URL into the FAB.
                if (position == 2) {
                    if (TextUtils.isEmpty(mCurrentSelectId)) {
                        mFab.setImageResource(R.drawable.tabbar_star_highlighted);
                    } else if (isRecommedFragment()) {
                        mFab.setVisibility(View.GONE);
                        setMenuItemIcon();
                    } else {
                        setFabIconImage();
                    }
                } else {
                    // Any other page hides the FAB. The plain star is restored, or the tab icon is
                    // recomputed when a selection exists.
                    mFab.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mCurrentSelectId)) {
                        mFab.setImageResource(R.drawable.tabbar_star);
                    } else {
                        setMenuItemIcon();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBottomNavigationView = view.findViewById(R.id.bottom_nav);
        return view;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void reset() {
        // Returns the pager to page 0, which fires onPageSelected when the page changes.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void dismissTaskWindow() {
        // Unregister only while registered and while the activity exists. Clearing the
        // flag makes repeated calls do nothing.
        if (hasReceived && mContext.getActivity() != null) {
            mContext.getActivity().unregisterReceiver(mFaqReceiver);
            hasReceived = false;
        }
    }

    /**
     * An exact comparison with one literal id; ids that only share its prefix do not match.
     */
    private boolean isRecommedFragment() {
        return "100803_-_recommend".equals(mCurrentSelectId);
    }

    /**
     * Static, so it holds no implicit reference to the view; it reaches the view only through the
     * weak reference.
     */
    public static class GroupingBroadcast extends BaseBroadcastReceiver {

        private WeakReference<FrameView> mFrameView;

        public GroupingBroadcast(WeakReference<FrameView> frameView) {
            mFrameView = frameView;
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {
            if (mFrameView != null) {
                FrameView frameView = mFrameView.get();
                if (frameView == null) {
                    return true;
                }
                if (intent != null) {
                    if (intent.getAction().equals("action_immersivehead_iconurl")) {
                        final String iconUrl = intent.getStringExtra("immersivehead_iconurl_key");
                        String containerIdToFetch = intent.getStringExtra("immersivehead_containerid_key");
                        // A non-empty id is stored under the part before its first "_-_". An empty
                        // or null id is stored as it is, and HashMap accepts a null key.
                        if (!TextUtils.isEmpty(containerIdToFetch)) {
                            frameView.mCurrentFaqUrlMap.put(containerIdToFetch.split("_-_")[0], iconUrl);
                        } else {
                            frameView.mCurrentFaqUrlMap.put(containerIdToFetch, iconUrl);
                        }
                        // With a URL present, it acts only when the container id starts with the
                        // current selection. The FAB or the tab is then updated if the bar is on
                        // item 2, and the FAB is hidden otherwise.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            if (!TextUtils.isEmpty(containerIdToFetch) && !TextUtils.isEmpty(frameView.mCurrentSelectId)
                                    && containerIdToFetch.startsWith(frameView.mCurrentSelectId)) {
                                MenuItem itemView = frameView.mBottomNavigationView.getMenu().getItem(2);
                                if (frameView.mBottomNavigationView.getCurrentItem() == 2) {
                                    if (frameView.isRecommedFragment()) {
                                        frameView.mFab.setVisibility(View.GONE);
                                        frameView.setMenuItemIcon();
                                    } else {
                                        frameView.mFab.setVisibility(View.VISIBLE);
                                        itemView.setIcon(0);
                                        frameView.setFabIconImage();
                                    }
                                } else {
                                    frameView.mFab.setVisibility(View.GONE);
                                }
                            } else if (TextUtils.isEmpty(frameView.mCurrentSelectId)) {

                            }
                        } else {
                            // Without a URL, on item 2 the recommend selection moves the icon to
                            // the tab. Otherwise the FAB gets the highlighted star.
                            if (frameView.mBottomNavigationView.getCurrentItem() == 2) {
                                if (frameView.isRecommedFragment()) {
                                    frameView.mFab.setVisibility(View.GONE);
                                    frameView.setMenuItemIcon();
                                } else {
                                    // When nothing is selected yet and the broadcast names the
                                    // recommend id, that id is adopted as the current selection,
                                    // so later icon choices follow the recommend case.
                                    if (TextUtils.isEmpty(frameView.mCurrentSelectId)
                                            && "100803_-_recommend".equals(containerIdToFetch)){
                                        frameView.mFab.setVisibility(View.GONE);
                                        frameView.mCurrentSelectId = "100803_-_recommend";
                                        frameView.setMenuItemIcon();
                                    } else {
                                        frameView.mFab.setImageResource(R.drawable.tabbar_star_highlighted);
                                    }
                                }
                            } else {
                                frameView.mFab.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // The result is always true, whether or not the view was updated.
            return true;
        }
    }
}
