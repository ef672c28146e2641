package com.sina.wbsupergroup.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.profile.ProfileActivity;
import com.sina.wbsupergroup.card.supertopic.SuperTopicActivity;
import com.sina.wbsupergroup.composer.page.ComposerHalfActivity;
import com.sina.wbsupergroup.feed.detail.DetailWeiboActivity;
import com.sina.wbsupergroup.message.R;
import com.sina.wbsupergroup.messagebox.view.MessageTextView;
import com.sina.wbsupergroup.data.unread.MessageNodeId;
import com.sina.wbsupergroup.data.unread.UnreadRepository;
import com.sina.wbsupergroup.server.ContentServer;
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

    /** A touch right of a short line's end is on plain text, though the text holds a link further on. */
    @Test
    public void aTouchPastAShortLinesEndIsOnPlainText() {
        MessageTextView view = new MessageTextView(RuntimeEnvironment.getApplication());
        SpannableString text = new SpannableString("ok\n" + "@Mia ".repeat(40));
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 3, text.length(), 0);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 2000, view.getMeasuredHeight());
        assertTrue(view.isClickNormalText(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 1, 0)));
    }

    /** wbchaohua://messagebox?index=3 (where a pushed notice or a web page's poptoroot leads) opens the Messages tab. */
    @Test
    public void messageboxRouteOpensTheMessagesTab() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://messagebox?index=3");
        String text = screens.visibleText();
        assertTrue(text, text.contains("You are now the host of Cats."));
    }

    /** The @me page lists the posts that mention the user, and reading it marks the mentions read; a mention opens its post. */
    @Test
    public void mentionsPageMarksMentionsReadAndOneOpensItsPost() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages");
        UnreadRepository repository = UnreadRepository.getInstance();
        repository.fetchUnreadCount(RuntimeEnvironment.getApplication());
        assertTrue(repository.getTreeNode(MessageNodeId.MENTION_ID).getData().getUnreadNum() > 0);

        screens.tap("@我");
        assertEquals(0, repository.getTreeNode(MessageNodeId.MENTION_ID).getData().getUnreadNum());
        screens.tap("Messages"); // reloaded from the server: the process keeps one cached page per type, whoever signed in
        tapRow(screens, "Leo mentioned you");
        assertEquals(DetailWeiboActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("sleep on the keyboard"));
    }

    /** The comments page lists the comments on the user's posts; Reply opens the comment composer, whose reply reaches the post. */
    @Test
    public void commentsPageRepliesToAComment() throws Exception {
        String base = AppServer.pointAppAtLocalServer().baseUrl();
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages").tap("评论");
        String text = screens.visibleText();
        assertTrue(text, text.contains("Leo commented on your post") && text.contains("Biscuit has the right idea."));

        screens.tap("#reply_tv");
        assertEquals(ComposerHalfActivity.class, screens.front().getClass());
        screens.type("#composer_input_edit", "She always does").tap("Send");
        String comments = get(base + "/comment/list?id=5001");
        assertTrue(comments, comments.contains("She always does"));
    }

    /** The likes page lists who liked the user's posts; a liker's avatar opens their profile. */
    @Test
    public void likesPageOpensALikersProfile() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages").tap("赞");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Nora liked your post"));

        View row = row(screens.find("Nora liked your post"));
        row.findViewById(R.id.left_iv).performClick();
        screens.settle();
        assertEquals(ProfileActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Nora"));
    }

    /** Pulled down, the comments page shows the newest comments; longer than a server page, it loads the rest at its end. */
    @Test
    public void commentsPageLoadsMoreAtItsEnd() throws Exception {
        String base = AppServer.pointAppAtLocalServer().baseUrl();
        String gsid = new JSONObject(get(base + "/2/account/login?u=Nora&p=nora-pass")).getString("gsid");
        for (int i = 1; i <= 21; i++) {
            get(base + "/operation/statuses/comment?id=5001&comment=Note+" + i + "&gsid=" + gsid);
        }
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages").tap("评论");
        RecyclerView list = (RecyclerView) row(screens.find("Biscuit has the right idea.")).getParent();
        pullDown(screens, (View) list.getParent());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Note 21"));
        assertEquals(20, messages(list));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        screens.settle();
        assertEquals(23, messages(list));
    }

    /** With its first row partly scrolled off the top, a pull down scrolls the list back to its top. */
    @Test
    public void aPullOnAListScrolledPartlyDownScrollsItBackToItsTop() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages").tap("Messages"); // reloaded for Mia
        RecyclerView list = (RecyclerView) row(screens.find("#create_time_tv")).getParent();
        list.scrollBy(0, 10);
        assertEquals(10, list.computeVerticalScrollOffset());

        drag(screens, (View) list.getParent(), 200, 260, 10);
        assertEquals(0, list.computeVerticalScrollOffset());
    }

    /** Nobody mentions Nora: her @me page, reloaded by tapping its tab again, shows the server's empty note. */
    @Test
    public void mentionsPageWithoutMentionsShowsTheEmptyNote() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn("13800000003", "nora-pass")
                .tap("Messages").tap("@我").tap("Messages");
        assertTrue(screens.visibleText(), screens.visibleText().contains("No messages yet"));
    }

    /** A page that can't reach the server shows the error; its retry loads the page once the server answers again. */
    @Test
    public void noticesPageShowsTheErrorAndItsRetryReloads() throws Exception {
        ContentServer server = AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages");
        int port = new java.net.URL(server.baseUrl()).getPort();
        server.stop();
        screens.tap("Messages"); // the tab tapped again reloads its page
        assertTrue(screens.visibleText(), screens.find("#empty_error_btn") != null);
        assertFalse(screens.visibleText().contains("You are now the host of Cats."));

        server.start(port);
        screens.tap("#empty_error_btn");
        assertTrue(screens.visibleText(), screens.visibleText().contains("You are now the host of Cats."));
    }

    /** A page seen once comes back from the repository's local source when the app starts again and the server is gone. */
    @Test
    public void aNoticesPageSeenOnceShowsAgainWithoutTheServer() throws Exception {
        ContentServer server = AppServer.pointAppAtLocalServer();
        new Screens().visitorFrame().signIn().tap("Messages");
        Screens again = new Screens().visitorFrame().signIn();
        int port = new java.net.URL(server.baseUrl()).getPort();
        server.stop();
        try {
            again.tap("Messages");
            assertTrue(again.visibleText(), again.visibleText().contains("You are now the host of Cats."));
        } finally {
            server.start(port);
        }
    }

    /** With the app's notifications off, the Messages tab asks, page by page, to turn them on; once closed the ask stays away. */
    @Test
    public void notificationsOffBannerAsksUntilClosed() {
        AppServer.pointAppAtLocalServer();
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Screens screens = new Screens().visitorFrame().signIn().tap("Messages");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Turn on notifications so you don't miss notices"));
        screens.tap("赞");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Turn on notifications so you don't miss likes"));

        screens.tap("#close_button");
        assertFalse(screens.visibleText(), screens.visibleText().contains("Turn on notifications"));
        screens.route("wbchaohua://setting/about").back(); // the tab resumes
        assertFalse(screens.visibleText(), screens.visibleText().contains("Turn on notifications"));
    }

    /** Pulls the list down past its refresh length and lets go, as a finger does. */
    private static void pullDown(Screens screens, View pull) {
        drag(screens, pull, 10, 1610, 100);
    }

    /** Drags a finger down the view from fromY to toY, a move every step pixels, and lets go. */
    private static void drag(Screens screens, View pull, int fromY, int toY, int step) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int y = fromY + step; y <= toY; y += step) {
            t += 16;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, toY, 0));
        screens.settle();
    }

    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tapRow(Screens screens, String text) {
        row(screens.find(text)).performClick();
        screens.settle();
    }

    /** The messages the list holds (its rows less the load-more footer). */
    private static int messages(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            n += list.getAdapter().getItemViewType(i) == list.getAdapter().getItemViewType(0) ? 1 : 0;
        }
        return n;
    }

    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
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
