/*
 * Builds card buttons from JSON inside a running screen of the app, clicks them, and checks what
 * their actions do. Each view is a HorizontalButtonView made by the button helper, which parses
 * the JSON into a ButtonItem with the app's Gson and binds it with update. Follow clicks reach the
 * local server and flip the label later, so settle polls for the new text before asserting. The
 * copy result is read back from the clipboard and the toast. Every test signs out in @After, so
 * the next one starts as a visitor.
 */
package com.sina.wbsupergroup.foundation.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;

import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.items.view.HorizontalButtonView;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.actions.FollowAction;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcfc.utils.GsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Card buttons (ActionGsonParser's actions) on a screen of the started app: follow/unfollow, copy. */
@RunWith(RobolectricTestRunner.class)
public class OperationButtonTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    /**
     * The host must be a live activity, because the view is created with it; the JSON shape
     * follows ButtonItem's fields, with the action nested under "action".
     */
    private HorizontalButtonView button(Activity host, String json) {
        HorizontalButtonView button = new HorizontalButtonView(host);
        button.update(GsonUtils.getGson().fromJson(json, ButtonItem.class));
        return button;
    }

    /**
     * Polls every 50 ms until the label equals text or 5 s pass. A timeout is not a failure here,
     * so the assertEquals after each call is what reports a label that never changed.
     */
    private void settle(HorizontalButtonView button, String text) {
        long end = System.currentTimeMillis() + 5000;
        do {
            screens.waitFor(50);
        } while (!text.contentEquals(button.getTextView().getText()) && System.currentTimeMillis() < end);
    }

    @Test
    public void aFollowButtonFollowsAndUnfollowsForASignedInUser() {
        AppServer.pointAppAtLocalServer();
        // signIn comes before front, so the host is the signed-in user's frame and the follow
        // request is sent as that user.
        Activity host = screens.visitorFrame().signIn().front();
        // "clicked":0 starts the button unfollowed, showing "text"; after a successful click it
        // should show "textClicked".
        HorizontalButtonView follow = button(host, "{\"text\":\"Follow\",\"textClicked\":\"Following\","
                + "\"action\":{\"type\":\"follow\",\"clicked\":0,\"extras\":{\"uid\":\"1005\"}}}");
        assertEquals("Follow", follow.getTextView().getText().toString());

        follow.performClick();
        settle(follow, "Following");
        assertEquals("Following", follow.getTextView().getText().toString());
        // The second click on the same view must undo the follow and bring back the original
        // label.
        follow.performClick();
        settle(follow, "Follow");
        assertEquals("Follow", follow.getTextView().getText().toString());
    }

    @Test
    public void eachActionTypeParsesToItsOwnActionAndACopyButtonCopies() {
        AppServer.pointAppAtLocalServer();
        Activity host = screens.visitorFrame().front();
        // The "type" field alone chooses the CommonAction subclass the parser returns.
        CommonAction follow = GsonUtils.getGson().fromJson("{\"type\":\"follow\"}", CommonAction.class);
        assertTrue(follow instanceof FollowAction);
        assertNull("a share action is not run from a button",
                GsonUtils.getGson().fromJson("{\"type\":\"share\"}", CommonAction.class));

        // needLogin 0 lets the copy run for the visitor host; content goes to the clipboard and
        // successToast is the toast expected after it.
        button(host, "{\"text\":\"Copy\",\"action\":{\"type\":\"copy\",\"copyType\":\"content\",\"needLogin\":0,"
                + "\"content\":\"#Cats#\",\"successToast\":\"Copied\"}}").performClick();
        screens.settle();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#Cats#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", screens.toast());
    }

    @Test
    public void aButtonWithoutATextColorShowsItsText() {
        // A bare Activity with no server or sign-in is enough for a view that only renders. An
        // alpha above 0 means the label is not drawn fully transparent when the JSON sets no text
        // color.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalButtonView button = button(host, "{\"text\":\"Follow\"}");
        assertTrue(Color.alpha(button.getTextView().getCurrentTextColor()) > 0);
    }
}
