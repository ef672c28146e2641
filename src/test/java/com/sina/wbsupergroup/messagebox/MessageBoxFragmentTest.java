package com.sina.wbsupergroup.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.card.supertopic.SuperTopicActivity;
import com.sina.wbsupergroup.data.unread.MessageNodeId;
import com.sina.wbsupergroup.data.unread.UnreadRepository;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxFragmentTest {

    /** After sign-in the Messages tab shows its four pages, the notices page filled from the server; a notice opens its link. */
    @Test
    public void messagesTabShowsTheSignedInUsersNoticesAndOneOpensItsPage() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages");
        String text = screens.visibleText();
        assertTrue(text, text.contains("通知") && text.contains("@我") && text.contains("评论") && text.contains("赞"));
        assertTrue(text, text.contains("You are now the host of Cats."));

        screens.tap("#create_time_tv"); // the newest notice's row (its text passes a tap on to the row)
        assertEquals(SuperTopicActivity.class, screens.front().getClass());
    }

    /** wbchaohua://messagebox?index=3 (where a pushed notice or a web page's poptoroot leads) opens the Messages tab. */
    @Test
    public void messageboxRouteOpensTheMessagesTab() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://messagebox?index=3");
        String text = screens.visibleText();
        assertTrue(text, text.contains("You are now the host of Cats."));
    }

    /** A parent node counts the sum of its children; a node read drops to 0 and out of the total. */
    @Test
    public void unreadTreeSumsChildrenAndClearsWhatWasRead() throws Exception {
        AppServer.pointAppAtLocalServer();
        new Screens().visitorFrame().signIn();
        JSONObject counts = new JSONObject(AppCore.getInstance().getAppManager(NetWorkManager.class)
                .get(new RequestParam.Builder().setHostCode(1007)
                        .setUrl("https://api.example/remind/unread_count").build()).getString());
        UnreadRepository repository = UnreadRepository.getInstance();
        repository.fetchUnreadCount(RuntimeEnvironment.getApplication());

        assertEquals(counts.getInt("mention_status") + counts.getInt("mention_cmt"),
                repository.getTreeNode(MessageNodeId.MENTION_ID).getData().getUnreadNum());
        repository.clearUnread(MessageNodeId.ALL_CMT_ID);
        assertEquals(0, repository.getTreeNode(MessageNodeId.ALL_CMT_FATHER_ID).getData().getUnreadNum());
        assertEquals(counts.getInt("all") - counts.getInt("comment"), repository.getAllUnreadNum());
    }
}
