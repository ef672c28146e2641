/*
 * Checks a signed-in user's Discover, Topics and Me tabs by tapping each tab and reading its
 * visible text served by the local server. It also feeds the Me tab's header two parsed replies
 * directly. Each test signs in freshly in signIn and signs out in signOut, so the account does not
 * carry over between tests.
 */
package com.sina.wbsupergroup.card.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.page.view.MineHeaderView;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main frame's Discover, Topics and Me tabs of a signed-in user, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FrameTabsTest {
    private Screens screens;

    @Before
    public void signIn() {
        AppServer.pointAppAtLocalServer();
        screens = new Screens().visitorFrame().signIn();
    }

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void discoverTabListsTheTopics() {
        String text = screens.tap("Discover").visibleText();
        assertTrue(text, text.contains("Photos and stories of cats") && text.contains("Bread, cakes and everything from the oven"));
    }

    @Test
    public void topicsTabHasAPageForEachFollowedTopic() {
        String text = screens.tap("Topics").visibleText();
        // Visible text joins the tab titles with newlines, so this checks their order: the two
        // fixed pages, then one page per followed topic.
        assertTrue(text, text.contains("Recommend\nDiscover\nCats\nBaking\n"));
    }

    @Test
    public void meTabShowsTheSignedInUser() {
        String text = screens.tap("Me").visibleText();
        assertTrue(text, text.contains("Mia") && text.contains("Followers") && text.contains("Check in to your topics"));
    }

    /** A header reply without its user object: the Me tab's header shows the next reply's user. */
    @Test
    public void meHeaderShowsTheUserAfterAReplyWithoutOne() throws Exception {
        TextView name = (TextView) screens.tap("Me").find("#me_title");
        View header = name;
        // Walks up the parents from the name view to the header that contains it.
        while (!(header instanceof MineHeaderView)) {
            header = (View) header.getParent();
        }
        ((MineHeaderView) header).updateHeaderUI(ImmersiveHeadFactory.getInstance().getHeadData(
                new JSONObject("{\"head_data\":{\"data_type\":3}}")));
        ((MineHeaderView) header).updateHeaderUI(ImmersiveHeadFactory.getInstance().getHeadData(
                new JSONObject("{\"head_data\":{\"data_type\":3,\"user\":{\"name\":\"Mia\"}}}")));
        // The first reply, which has no user object, must not stop the second reply's name from
        // reaching me_title.
        assertEquals("Mia", name.getText().toString());
    }
}
