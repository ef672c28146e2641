/*
 * Decides which bottom navigation tabs the main frame shows and remembers the last selected tab
 * index. The constructor opens per-user preferences when an account is active, or shared ones
 * otherwise, and fetches the feature config. getBottomNavMenus reads a menus JSON from that config
 * and accepts it only if every entry has an icon. Otherwise it falls back to five built-in tabs,
 * whose home page depends on the login state passed in. The chosen list is cached in the instance,
 * so later calls return the same list without reading the config again.
 */
package com.sina.wbsupergroup.main.frame.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.main.R;
import com.sina.wbsupergroup.main.frame.models.BottomNavMenu;
import com.sina.wbsupergroup.main.frame.models.BottomNavMenus;
import com.sina.wbsupergroup.main.frame.models.FramePage;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @className: FrameManager
 * @packageName: com.sina.wbsupergroup.main.frame.manager
 * @description: 管理底部导航菜单配置
 */

public class FrameManager {
    /**
     * STATE_LOGIN and STATE_VISITOR are the values for the constructor's state argument; only
     * STATE_LOGIN changes what the default home tab loads.
     */
    public static final int STATE_LOGIN = 1;
    public static final int STATE_VISITOR = 0;
    /**
     * The TAB_ indexes match the order in which getDefaultBottomNavMenus adds its tabs: feed 0,
     * discovery 1, supertopic 2, message 3 and me 4.
     */
    public static final int TAB_DISCOVERY = 1;
    public static final int TAB_FEED = 0;
    public static final int TAB_ME = 4;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_SUPERTOPIC = 2;

    private static final String KEY_BOTTOM_NAV_MENUS = "bottom_nav_menus";
    /**
     * Holds the saved tab index. It is scoped to the user who was active at construction, so each
     * account keeps its own index, and it is shared when nobody is logged in.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Filled once by getBottomNavMenus and returned by reference on every later call, so changes
     * made by a caller are seen by the next caller.
     */
    private List<BottomNavMenu> mCurrentBottomNavMenus = new ArrayList<>();
    private WeiboContext mContext;
    private FeatureConfig mFeatureConfig;
    /**
     * Login state given at construction; it only decides whether the default home tab uses the
     * logged-in feed or the visitor feed.
     */
    private int state;

    public FrameManager(@NonNull WeiboContext context, int state) {
        mContext = context;
        AppCore core = AppCore.getInstance();
        // Without an AppCore instance the constructor stops here. Preferences and feature config
        // stay null, and state stays 0, which equals STATE_VISITOR.
        if (core == null) {
            return;
        }
        StorageManager storageManager = core.getAppManager(StorageManager.class);

        User activeUser = core.getAppManager(AccountManager.class).getActiveUser();
        if (activeUser != null) {
            mSharedPreferences = storageManager.getUserSharedPreferences("bottom_nav", activeUser);
        } else {
            mSharedPreferences = storageManager.getSharedPreferences("bottom_nav");
        }

        ConfigManager configManager = core.getAppManager(ConfigManager.class);
        mFeatureConfig = configManager.getConfig(ConfigManager.TYPE_FEATURE);
        this.state = state;
    }

    public List<BottomNavMenu> getBottomNavMenus(WeiboContext context) {
        //menu不为空，暂不重复执行
        if (!mCurrentBottomNavMenus.isEmpty()) {
            // Once filled, the list is never rebuilt in this instance, even if the config or the
            // login state changes later.
            return mCurrentBottomNavMenus;
        }
        //读取menu配置
        List<BottomNavMenu> bottomNavMenus = getBottomNavMenusConfig();

        //检查menu是否合法
        if (isBottomNavMenusConfigReady(bottomNavMenus)) {
            mCurrentBottomNavMenus.addAll(bottomNavMenus);
        } else {
            // If the config is missing, unparsable, empty or has any menu without an icon, the
            // whole config is dropped for the defaults; no mix of configured and default tabs is
            // ever built.
            bottomNavMenus = getDefaultBottomNavMenus(context);
            mCurrentBottomNavMenus.addAll(bottomNavMenus);
        }
        return mCurrentBottomNavMenus;
    }

    /**
     * 获取用户定制的menu列表，用户定制menu通过config配置
     */
    private List<BottomNavMenu> getBottomNavMenusConfig() {
        List<BottomNavMenu> bottomNavMenus = new ArrayList<>();
        // A missing or empty key gives an empty list, which the caller treats as not ready.
        String bottomNavMenusJson = mFeatureConfig.getString(KEY_BOTTOM_NAV_MENUS, null);
        if (TextUtils.isEmpty(bottomNavMenusJson)) {
            return bottomNavMenus;
        }

        // The JSON is parsed as a BottomNavMenus object whose menus list holds the entries. A null
        // parse result, or a null or empty list, gives an empty list.
        BottomNavMenus menus = GsonUtils.fromJson(bottomNavMenusJson, BottomNavMenus.class);
        if (menus == null) {
            return bottomNavMenus;
        }

        List<BottomNavMenu> bottomNavMenuList = menus.getMenus();
        if (bottomNavMenuList != null && bottomNavMenuList.size() > 0) {
            bottomNavMenus.addAll(bottomNavMenuList);
        }
        return bottomNavMenus;
    }


    /**
     * The list counts as ready only when it is non-empty and every menu passes the icon check; a
     * single bad entry rejects the whole list.
     */
    private boolean isBottomNavMenusConfigReady(@NonNull List<BottomNavMenu> bottomNavMenus) {
        if (bottomNavMenus.isEmpty()) {
            return false;
        }

        // check menus should be pic
        for (BottomNavMenu bottomNavMenu : bottomNavMenus) {
            if (!checkBottomNavMenuConfigReady(bottomNavMenu)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A menu passes when it names a local icon resource or a remote icon URL; either one is
     * enough, and the resource name is checked first.
     */
    private boolean checkBottomNavMenuConfigReady(@NonNull BottomNavMenu navMenu) {
        //本地图片
        if(!TextUtils.isEmpty(navMenu.getIconResName())) {
            return true;
        }

        //远程图片
        if(!TextUtils.isEmpty(navMenu.getIconUrl())) {
            return true;
        }

        return false;
    }

    /**
     * 使用原生的底tab
     */
    private List<BottomNavMenu> getDefaultBottomNavMenus(WeiboContext context) {
        // Builds the five fallback tabs in a fixed order: home, discover, supertopic, message, me.
        // Home and discover need no login and show search; the other three need login and hide
        // search.
        List<BottomNavMenu> bottomNavMenus = new ArrayList<>();
        //home tab menu
        BottomNavMenu bottomNavMenu = new BottomNavMenu();
        bottomNavMenu.setType(BottomNavMenu.TYPE_PAGE);
        bottomNavMenu.setName(Utils.getContext().getString(R.string.bottom_nav_home));
        bottomNavMenu.setIconResName("bottom_nav_icon_home");
        bottomNavMenu.setShowSearch(true);
        //page for home tab
        FramePage framePage = new FramePage();

        // Only STATE_LOGIN gives the logged-in feed; any other state value, including the 0 left
        // by an early constructor return, gives the visitor feed.
        if (state == STATE_LOGIN){
            framePage.setType(FramePage.TYPE_FEED);
        } else {
            framePage.setType(FramePage.TYPE_FEED_VISITOR);
        }
        bottomNavMenu.setPage(framePage);
        // Only the home and message tabs carry log data, each as a single act_code entry.
        bottomNavMenu.setLogs(createLogData("2243"));
        //是否需要登录
        bottomNavMenu.setNeedLogin(0);
        bottomNavMenus.add(bottomNavMenu);

        //discover tab menu
        bottomNavMenu = new BottomNavMenu();
        bottomNavMenu.setType(BottomNavMenu.TYPE_PAGE);
        bottomNavMenu.setName(Utils.getContext().getString(R.string.bottom_nav_discover));
        bottomNavMenu.setIconResName("bottom_nav_icon_discover");
        bottomNavMenu.setShowSearch(true);
        //page for discover tab
        framePage = new FramePage();
        framePage.setType(FramePage.TYPE_DISCOVERY);
        // Discover, message and me pages carry a scheme, while home and supertopic pages have
        // none.
        String scheme = "weibo://lightning/detail";
        framePage.setScheme(scheme);
        bottomNavMenu.setPage(framePage);
        bottomNavMenu.setNeedLogin(0);
        bottomNavMenus.add(bottomNavMenu);

        //group tab menu
        bottomNavMenu = new BottomNavMenu();
        bottomNavMenu.setType(BottomNavMenu.TYPE_PAGE);
        bottomNavMenu.setShowSearch(false);
        //page for group tab
        framePage = new FramePage();
        framePage.setType(FramePage.TYPE_TOPIC);
        bottomNavMenu.setName(Utils.getContext().getString(R.string.bottom_nav_supergroup));
        bottomNavMenu.setIconResName("bottom_nav_icon_supergroup");
        bottomNavMenu.setPage(framePage);
        bottomNavMenu.setNeedLogin(1);
        bottomNavMenus.add(bottomNavMenu);

        //message tab menu
        bottomNavMenu = new BottomNavMenu();
        bottomNavMenu.setType(BottomNavMenu.TYPE_PAGE);
        bottomNavMenu.setName(Utils.getContext().getString(R.string.bottom_nav_message));
        bottomNavMenu.setIconResName("bottom_nav_icon_message");
        bottomNavMenu.setShowSearch(false);
        //page for message tab
        framePage = new FramePage();
        framePage.setType(FramePage.TYPE_MSG);
        framePage.setScheme("weibo://lightning/channel");

        bottomNavMenu.setPage(framePage);
        bottomNavMenu.setLogs(createLogData("2246"));
        //是否需要登录
        bottomNavMenu.setNeedLogin(1);
        bottomNavMenus.add(bottomNavMenu);

        //me tab menu
        bottomNavMenu = new BottomNavMenu();
        bottomNavMenu.setType(BottomNavMenu.TYPE_PAGE);
        bottomNavMenu.setName(Utils.getContext().getString(R.string.bottom_nav_about_me));
        bottomNavMenu.setIconResName("bottom_nav_icon_me");
        bottomNavMenu.setShowSearch(false);
        //page for me tab
        framePage = new FramePage();
        framePage.setType(FramePage.TYPE_ME);
        framePage.setScheme("weibo://lightning/me");

        bottomNavMenu.setPage(framePage);
        bottomNavMenu.setNeedLogin(1);

        bottomNavMenus.add(bottomNavMenu);

        return bottomNavMenus;
    }

    /**
     * Wraps a single act_code key. A JSONException is logged, and the object is then returned
     * without that key.
     */
    private ExtraJSONObject createLogData(String actCode) {
        ExtraJSONObject extraJSONObject = new ExtraJSONObject();
        try {
            extraJSONObject.put("act_code", actCode);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return extraJSONObject;
    }

    private ExtraJSONObject createanalyticsLogsData(String type) {
        ExtraJSONObject extraJSONObject = new ExtraJSONObject();
        try {
            extraJSONObject.put("tabType", type);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return extraJSONObject;
    }

    /**
     * commit writes synchronously, so the index is already stored when this method returns.
     */
    public void saveBottomNavPageIndex(int pageIndex) {
        mSharedPreferences.edit()
                .putInt("bottom_nav_page_index", pageIndex)
                .commit();
    }

    /**
     * Falls back to 0, the home tab in the default order, when no index has been saved for this
     * preference scope.
     */
    public int getBottomNavPageIndex() {
        return mSharedPreferences.getInt("bottom_nav_page_index", 0);
    }

    private boolean isLogin(WeiboContext context) {
        if (context == null) {
            return false;
        }
        AppCore appCore = AppCore.getInstance();
        AccountManager accountManager = appCore.getAppManager(AccountManager.class);
        if (accountManager == null) {
            return false;
        }
        return accountManager.getAccountType() == AccountManager.TYPE_ACTIVE_USER;
    }
}
