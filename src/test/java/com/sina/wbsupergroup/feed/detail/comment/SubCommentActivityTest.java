package com.sina.wbsupergroup.feed.detail.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comment floor (route "detailbulletincomment"): Sam's comment on Leo's post and its replies, as Mia. */
@RunWith(RobolectricTestRunner.class)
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
}
