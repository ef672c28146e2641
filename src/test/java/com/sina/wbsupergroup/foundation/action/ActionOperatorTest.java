/*
 * Runs action JSON through ActionOperator, with the visitor frame's front activity as its context,
 * and checks both the visible effect and the listener's outcome. run builds an ActionModel from
 * the JSON and records "type done", "type failed" or "type canceled" in callback order. It then
 * settles the screens so the effect has happened before anything is asserted. Each test starts
 * from a fresh visitor frame set up by @Before against the local server.
 */
package com.sina.wbsupergroup.foundation.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.sina.wbsupergroup.account.AccountActivity;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.action.widget.AlertActivity;
import com.sina.wbsupergroup.settings.about.AboutSettingActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.CompatWBContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server-driven action protocol, run by ActionOperator over the visitor frame as a card's button runs it. */
@RunWith(RobolectricTestRunner.class)
public class ActionOperatorTest {
    private Screens screens;
    private Activity host;
    /**
     * There is one entry per listener callback, in order, so a test can compare the whole sequence
     * at once.
     */
    private final List<String> outcome = new ArrayList<>();

    @Before
    public void start() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame();
        // The host is captured once. Every later action still runs with it as context, even after
        // other screens have come to the front.
        host = screens.front();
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
        // Without settling, a started screen or toast from the action might not show yet when the
        // test asserts.
        screens.settle();
    }

    @Test
    public void actionsRunByTheirType() throws Exception {
        run("{\"type\":\"toast\",\"params\":{\"title\":\"Signed in today\"}}");
        assertEquals("Signed in today", screens.toast());

        run("{\"type\":\"link\",\"path\":\"wbchaohua://setting/about\"}");
        assertEquals(AboutSettingActivity.class, screens.front().getClass());

        // a link to the copy route is handled by the copy interceptor: the text goes to the clipboard
        run("{\"type\":\"link\",\"path\":\"wbchaohua://copy?text=" + Uri.encode("#topic#") + "&toast=1\"}");
        // The clipboard holds the decoded text. About is still in front, so the copy link opened
        // no screen of its own.
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#topic#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(AboutSettingActivity.class, screens.front().getClass());

        run("{\"type\":\"alert\",\"params\":{\"title\":\"Rules\",\"rich_content\":\"Be kind\"}}");
        assertEquals(AlertActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Rules\n") && screens.visibleText().contains("Be kind"));

        // pop finishes the host activity that the operator was built on, not the About screen in
        // front of it.
        run("{\"type\":\"pop\"}");
        assertTrue(host.isFinishing());

        run("{\"type\":\"no_such_type\"}");
        // An unknown type is reported as canceled, not failed. Both links report done, which gives
        // six entries in all.
        assertEquals(Arrays.asList("toast done", "link done", "link done", "alert done", "pop done",
                "no_such_type canceled"), outcome);
    }

    @Test
    public void anActionThatNeedsLoginOpensTheLoginScreenForAVisitor() throws Exception {
        // For a visitor, need_login 1 opens the login screen instead of About, and the listener
        // hears canceled rather than done.
        run("{\"type\":\"link\",\"path\":\"wbchaohua://setting/about\",\"need_login\":1}");
        assertEquals(AccountActivity.class, screens.front().getClass());
        assertEquals(Arrays.asList("link canceled"), outcome);
    }

    @Test
    public void aSheetWithoutMenusClosesItsScreen() throws Exception {
        run("{\"type\":\"sheet\",\"params\":{\"title\":\"Share\"}}");
        // Back at the host means the sheet, having no menus, closed its own screen.
        assertEquals(host, screens.front());
    }

    @Test
    public void aDialogWithOneMenuItemRunsItFromItsButton() throws Exception {
        // The single menu's title becomes the dialog's button. Tapping it runs the nested act,
        // which here is a toast.
        run("{\"type\":\"dialogSure\",\"params\":{\"title\":\"Leave the topic?\","
                + "\"menus\":[{\"title\":\"Leave\",\"act\":{\"type\":\"toast\",\"params\":{\"title\":\"You left\"}}}]}}");
        screens.tap("Leave");
        assertEquals("You left", screens.toast());
    }
}
