/*
 * Builds a map once, at class load, from a scheme key to a RouteConfig. Each RouteConfig's
 * mappings pair a route path or host with the name of the Activity class to open. "default" and
 * "wbchaohua" each get their own copy of the same app mappings. "http" and "https" each get a
 * single "*" entry pointing at the browser, and "sinaweibo" gets no mappings. Targets are plain
 * strings, so a renamed or removed class is not caught by the compiler. getRoutes hands the same
 * map to every caller.
 */
package com.sina.wbsupergroup.foundation.router;

import com.sina.weibo.router.RouteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置路由表
 *
 */

public class ConfigRouteTable {
    /**
     * PATH_SEARCH and PATH_PROFILE equal the literal keys "searchall" and "main" used below, so
     * changing either constant does not change those entries.
     */
    public static final String PATH_SEARCH = "searchall";
    public static final String PATH_SG_MENU = "supertopic/menu";
    public static final String PATH_MSG = "messagebox";
    public static final String PATH_PROFILE = "main";

    /**
     * 通路由表map
     */
    private static Map<String, RouteConfig> mRoutes = new HashMap<>();

    //为通路由表put值
    static {
        // The block comes after the field in the source, so mRoutes already holds a HashMap when
        // these calls run.
        initDefaultRoutes(mRoutes);
        initWeiboRoutes(mRoutes);
        initHttpRoutes(mRoutes);
        initSinaWeiboRoutes(mRoutes);
    }

    private static void initDefaultRoutes(Map<String, RouteConfig> table) {
        RouteConfig config = new RouteConfig();
        config.putMappings(initLigtningMappings());
        // This entry sets no scheme, unlike the "wbchaohua" one.
        table.put("default", config);
    }

    private static void initWeiboRoutes(Map<String, RouteConfig> table) {
        RouteConfig config = new RouteConfig();
        config.setScheme("wbchaohua");
        // Each call builds a new HashMap, so this config and the "default" one are given separate
        // map instances.
        config.putMappings(initLigtningMappings());
        table.put("wbchaohua", config);
    }

    /**
     * Always a new empty map, so the "sinaweibo" config has no mappings.
     */
    private static Map<String, String> initSinaWeiboMappings() {
        return new HashMap<>();
    }

    private static void initSinaWeiboRoutes(Map<String, RouteConfig> table) {
        RouteConfig config = new RouteConfig();
        config.putMappings(initSinaWeiboMappings());
        table.put("sinaweibo", config);
    }

    /**
     * Keys mix slash-prefixed paths and bare hosts. A key put twice keeps only the last class,
     * since HashMap.put replaces the earlier value.
     */
    private static Map<String, String> initLigtningMappings() {
        Map<String, String> map = new HashMap<>();

        map.put("/main/splash", "com.sina.wbsupergroup.main.SplashActivity");
        map.put("/main/frame", "com.sina.wbsupergroup.main.MainFrameActivity");
        map.put("/main/visitorframe", "com.sina.wbsupergroup.main.VisitorFrameActivity");

        //登录相关 含：快速登录，普通登录，登录相关，账号相关
        map.put("quick_login", "com.sina.wbsupergroup.account.quicklogin.QuickLoginActivity");
        // "login" and "quick_login" are the target paths used by LoginInterceptor and
        // QuickLoginInterceptor.
        map.put("login", "com.sina.wbsupergroup.account.AccountActivity");
        // 短信验证码
        map.put("/account/verifysms", "com.sina.wbsupergroup.account.VerifySmsCodeActivity");
        //账号管理
        map.put("/account/accountmanager", "com.sina.wbsupergroup.account.AccountManagerActivity");
        //帐号与安全设置
        map.put("/account/safeaccountmanager", "com.sina.wbsupergroup.account.AccountSafeManagerActivity");
        map.put("/account/selectcountry", "com.sina.wbsupergroup.account.NewSelectCountryActivity");

        //编辑相关
        map.put("composer", "com.sina.wbsupergroup.composer.page.ComposerMainActivity");
        // URIs with host "composer_half" are redirected by CommentInterceptor to
        // "composerdispatch", which carries the intent for this page.
        map.put("composer_half", "com.sina.wbsupergroup.composer.page.ComposerHalfActivity");
        //微博正文页
        map.put("detail", "com.sina.wbsupergroup.feed.detail.DetailWeiboActivity");
        map.put("detailbulletincomment", "com.sina.wbsupergroup.feed.detail.comment.SubCommentActivity");
        map.put("/composer/topic_search", "com.sina.wbsupergroup.composer.page.topic.TopicSearchActivity");
        map.put("/composer/supertopic_search", "com.sina.wbsupergroup.composer.page.supertopic.SuperTopicSearchActivity");
        //草稿箱
        map.put("draftbox", "com.sina.wbsupergroup.draft.DraftMainActivity");
        //选择图片
        map.put("/picchoice", "com.sina.wbsupergroup.composer.page.ChoicePicActivity");

        // search
        //联系人搜索
        map.put("/contact/search", "com.sina.wbsupergroup.contact.search.ContactSearchActivity");
        //全网搜索
        map.put("/contact/search/all", "com.sina.wbsupergroup.contact.search.ContactNetSearchActivity");

        //图库
        map.put("/main/viewimage", "com.sina.wbsupergroup.gallery.GalleryActivity");

        //超话
        map.put("waterflow", "com.sina.wbsupergroup.card.supertopic.SuperTopicActivity");
        //搜索
        map.put("searchall", "com.sina.wbsupergroup.card.SearchActivity");
        //用户信息
        map.put("userinfo", "com.sina.wbsupergroup.card.profile.ProfileActivity");
        //签到
        map.put("signin", "com.sina.wbsupergroup.card.SignInActivity");

        //设置
        map.put("setting", "com.sina.wbsupergroup.settings.SettingActivity");
        // Settings sub-pages use bare "setting/..." keys with no leading slash, unlike the
        // "/account/..." keys.
        map.put("setting/video", "com.sina.wbsupergroup.settings.video.VideoAutoPlayModeActivity");
        map.put("setting/pic", "com.sina.wbsupergroup.settings.pic.PicShowModeActivity");
        map.put("setting/calendar", "com.sina.wbsupergroup.settings.calendar.CalendarRemindActivity");
        map.put("setting/privacy", "com.sina.wbsupergroup.settings.privacy.PrivacySettingActivity");
        map.put("calendar/permission", "com.sina.wbsupergroup.settings.calendar.PermissionGuideActivity");
        map.put("setting/ab", "com.sina.wbsupergroup.settings.ab.ABTestActivity");
        map.put("setting/about", "com.sina.wbsupergroup.settings.about.AboutSettingActivity");

        // Same target as "waterflow"; PATH_PROFILE holds this key.
        map.put("main", "com.sina.wbsupergroup.card.supertopic.SuperTopicActivity");
        //card list
        map.put("cardlist", "com.sina.wbsupergroup.adapter.DefaultCardListActivity");
        // card list with fragment
        map.put("fragment", "com.sina.wbsupergroup.adapter.CardListNoHeaderPagerActivity");
        //channel edit
        map.put("channeleditor", "com.sina.wbsupergroup.main.edit.EditSuperGroupActivity");
        // browser
        map.put("browser", "com.sina.wbsupergroup.browser.WeiboBrowser");
        // Same browser class as "browser".
        map.put("topbrowser", "com.sina.wbsupergroup.browser.WeiboBrowser");

        //透明浏览器
        map.put("transparentbrowser", "com.sina.wbsupergroup.browser.TransparentWeiboBrowser");

        //SystemInfoActivity
        map.put("/projectmodel/systeminfo", "com.sina.wbsupergroup.settings.project_mode.SystemInfoActivity");
        map.put("/projectmodel/projectmodelactivity", "com.sina.wbsupergroup.settings.project_mode.ProjectModeActivity");
        map.put("/projectmodel/selectserveactivity", "com.sina.wbsupergroup.settings.project_mode.SelectServeActivity");

        //消息窗
        map.put(PATH_MSG, "com.sina.wbsupergroup.main.MainFrameActivity");

        // Video autoplay list
        map.put("/video/main", "com.sina.wbsupergroup.video.autoplay.VideoListActivity");
        map.put("/video/blackstream", "com.sina.wbsupergroup.video.blackstream.BlackStreamActivity");

        // Feed Video Page
        map.put("videotimeline", "com.sina.wbsupergroup.video.immersionstream.VideoImmersionStreamActivity");
        map.put("videocontent", "com.sina.wbsupergroup.video.detail.VideoDetailActivity");

        // Bind phone
        map.put("/bindphone", "com.sina.wbsupergroup.foundation.account.bindphone.BindPhoneTransparentActivity");

        //test

        map.put("/test11", "com.sina.wbsupergroup.settings.project_mode.TestActivity");

        // Super topic menu
        map.put(PATH_SG_MENU, "com.sina.wbsupergroup.card.supertopic.SuperTopicMenuActivity");

        //flutter
        map.put("flutter", "com.sina.wbsupergroup.flutter.FlutterWrapperActivity");

        //暗号
        map.put("pageeasteregg", "com.sina.wbsupergroup.card.CommandActivity");

        map.put("rdt/main", "com.sina.wbsupergroup.settings.rdt.RDTMainActivity");

        // The edit page
        map.put("userinfoedit", "com.sina.wbsupergroup.card.profile.UserInfoEditActivity");

        // The target here is the word "copy", not a class name. URIs with host "copy" are consumed
        // by CopySupportInterceptor when they carry a non-empty text parameter.
        map.put("copy", "copy");

        // Intermediate page
        map.put("composerdispatch", "com.sina.wbsupergroup.composer.page.ComposerDispatchActivity");

        return map;
    }

    private static void initHttpRoutes(Map<String, RouteConfig> table) {
        RouteConfig config = new RouteConfig();
        config.putMappings(initHttpMappings());
        table.put("http", config);
        // A second RouteConfig and a second mapping map are built for "https" rather than reusing
        // the "http" ones.
        RouteConfig config2 = new RouteConfig();
        config2.putMappings(initHttpMappings());
        table.put("https", config2);
    }

    private static Map<String, String> initHttpMappings() {
        Map<String, String> map = new HashMap<>();
        // "*" is the only key, and it targets the in-app browser class.
        map.put("*", "com.sina.wbsupergroup.browser.WeiboBrowser");
        return map;
    }

    /**
     * Returns the live static map, so every caller sees the same RouteConfig objects.
     */
    public static Map<String, RouteConfig> getRoutes() {
        return mRoutes;
    }
}
