package com.sina.wbsupergroup.feed.detail.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sina.wbsupergroup.feed.detail.DialogOnCreateShadow;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comment floor (route "detailbulletincomment"): Sam's comment on Leo's post and its replies, as Mia. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOnCreateShadow.class)
public class SubCommentActivityTest {
    private static final String FLOOR = "wbchaohua://detailbulletincomment?comment_id=7004";
    private Screens screens;

    @Before
    public void signIn() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
    }

    /** The floor shows the comment and Leo's reply; liking the reply counts Mia's like. */
    @Test
    public void likeAReply() {
        String text = screens.route(FLOOR).visibleText();
        assertTrue(text, text.contains("Which trail is this?") && text.contains("Leo\n"));
        assertEquals("1", ((TextView) screens.find("#cmtitem_liked_num")).getText().toString());
        screens.tap("#cmtitem_liked_layout");
        assertEquals("2", ((TextView) screens.find("#cmtitem_liked_num")).getText().toString());
    }

    /** On the floor of Leo's comment on her post, Mia deletes her reply from its menu, once confirmed. */
    @Test
    public void deleteOwnReply() {
        String text = screens.route("wbchaohua://detailbulletincomment?comment_id=7001").visibleText();
        assertTrue(text, text.contains("He only moves for dinner."));
        text = tapRow("He only moves for dinner.").tap("Delete").visibleText();
        assertTrue(text, text.contains("OK"));
        text = screens.tap("OK").visibleText();
        assertFalse(text, text.contains("He only moves for dinner."));
    }

    /** A tap on the list row that shows this text (the text itself takes taps on its links). */
    private Screens tapRow(String text) {
        View row = screens.find(text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return screens.settle();
    }
}
