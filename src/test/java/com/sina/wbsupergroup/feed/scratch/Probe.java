package com.sina.wbsupergroup.feed.scratch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Probe {
    //@Before
    public void signIn() {
        // what WeiboApplication.onCreate and the splash do first (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().init();
        AppCore.getInstance().setSplash(true);
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());
        User me = AppCore.getInstance().getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                .setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "mia-pass").build(), User.class);
        if (System.getProperty("nologin") == null) AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
    }

    @Test
    public void probe() throws Exception {
        String what = System.getProperty("probe", "detail");
        Screens s = new Screens(5000);
        if (what.equals("launch")) {
            s.launch();
            System.out.println("=== after launch:\n" + s.visibleText());
            s.tap("Agree");
            System.out.println("=== after agree: " + s.front() + "\n" + s.visibleText());
            return;
        }
        com.sina.wbsupergroup.start.AppServer.pointAppAtLocalServer();
        if (what.equals("frame")) { s.visitorFrame(); if (System.getProperty("nologin") == null) s.signIn(System.getProperty("user", "13800000001"), System.getProperty("pass", "mia-pass")); }
        else s.route(what);
        System.out.println("=== " + s.front() + "\n" + s.visibleText());
        inItem = !System.getProperty("treeAt", "").isEmpty();
        dump(s.front().getWindow().getDecorView(), "");
        String steps = System.getProperty("steps");
        if (steps != null) for (String st : steps.split(";")) {
            if (st.startsWith("scroll")) { scroll(s.front().getWindow().getDecorView()); s.settle(); }
            else if (st.startsWith("route:")) s.route(st.substring(6));
            else s.step(st);
            System.out.println("=== " + st + " -> " + s.front() + "\n" + s.visibleText() + "\ntoast: " + s.toast());
            inItem = !System.getProperty("treeAt", "").equals(st);
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (!inItem && d != null && d.isShowing()) { tree(d.getWindow().getDecorView(), "D "); }
            dump(s.front().getWindow().getDecorView(), "");
        }
    }

    static void tree(View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " #" + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
            + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void scroll(View v) {
        if (v instanceof ListView) { ListView l = (ListView) v; l.setSelection(l.getHeaderViewsCount()); return; }
        if (v instanceof androidx.recyclerview.widget.RecyclerView) { ((androidx.recyclerview.widget.RecyclerView) v).scrollBy(0, 300); return; }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    static boolean inItem;
    static void dump(View v, String ind) {
        if (v.getClass().getSimpleName().equals(System.getProperty("tree", "-")) && !inItem) { inItem = true; tree(v, ""); }
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            System.out.println(ind + "LIST " + l.getCount() + " children " + l.getChildCount() + " h=" + l.getHeight());
        }
        if (v instanceof ViewGroup && ind.length() < 60) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
        }
    }
}
