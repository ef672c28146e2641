package com.sina.wbsupergroup.foundation.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.action.widget.AlertActivity;
import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.foundation.router.CopySupportInterceptor;
import com.sina.wbsupergroup.foundation.router.QuickLoginInterceptor;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server-driven action protocol: ActionOperator runs each action JSON by its type.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionOperatorTest {
    private Activity host;
    private final List<String> outcome = new ArrayList<>();

    @Before
    public void start() {
        // what WeiboApplication.onCreate does before any screen (WeiboApplication is not in the build yet)
        AppServer.pointAppAtLocalServer();
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
        Router.getInstance().init(new Configurations.Builder()
                .addRoutes(ConfigRouteTable.getRoutes())
                .addGlobalInterceptors(Arrays.asList(new QuickLoginInterceptor(), new CopySupportInterceptor()))
                .build());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void run(String json) throws Exception {
        new ActionOperator(new CompatWBContext(host)).action(new ActionModel(new JSONObject(json)),
                new CommonAction.SimpleOperationListener() {
                    @Override
                    public void onActionDone(ActionModel model, boolean success, Object result, Throwable throwable) {
                        outcome.add(model.type + (success ? " done" : " failed"));
                    }

                    @Override
                    public void onActionCanceled(ActionModel model) {
                        outcome.add(model.type + " canceled");
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionsRunByTheirType() throws Exception {
        run("{\"type\":\"toast\",\"params\":{\"title\":\"Signed in today\"}}");
        assertEquals("Signed in today", ShadowToast.getTextOfLatestToast());

        run("{\"type\":\"link\",\"path\":\"wbchaohua://setting/about\"}");
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // a link to the copy route is handled by the copy interceptor: the text goes to the clipboard
        run("{\"type\":\"link\",\"path\":\"wbchaohua://copy?text=" + Uri.encode("#topic#") + "&toast=1\"}");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#topic#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());

        run("{\"type\":\"alert\",\"params\":{\"title\":\"Rules\",\"rich_content\":\"Be kind\"}}");
        Intent alert = shadowOf(host).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        Robolectric.buildActivity(AlertActivity.class, alert).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Rules") && shown.contains("Be kind"));

        run("{\"type\":\"pop\"}");
        assertTrue(host.isFinishing());

        run("{\"type\":\"no_such_type\"}");
        assertEquals(Arrays.asList("toast done", "link done", "link done", "alert done", "pop done",
                "no_such_type canceled"), outcome);
    }

    @Test
    public void anActionThatNeedsLoginOpensTheLoginScreenForAVisitor() throws Exception {
        // every signed-in account signs out (an earlier test may have signed one in)
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        while (accounts.getAccountType() == AccountManager.TYPE_ACTIVE_USER) {
            accounts.logout();
        }
        run("{\"type\":\"link\",\"path\":\"wbchaohua://setting/about\",\"need_login\":1}");

        assertEquals("com.sina.wbsupergroup.account.AccountActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("link canceled"), outcome);
    }

    @Test
    public void aDialogWithOneMenuItemRunsItFromItsButton() throws Exception {
        run("{\"type\":\"dialogSure\",\"params\":{\"title\":\"Leave the topic?\","
                + "\"menus\":[{\"title\":\"Leave\",\"act\":{\"type\":\"toast\",\"params\":{\"title\":\"You left\"}}}]}}");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(com.sina.wbsupergroup.foundation.action.widget.DialogActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), "Leave").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("You left", ShadowToast.getTextOfLatestToast());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
