package com.sina.wbsupergroup.data.unread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.sina.wbsupergroup.foundation.bus.LiveDataBus;
import com.sina.wbsupergroup.foundation.bus.LiveDataBusKey;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.lightning.widget.badgeview.QBadgeView;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnreadPollTaskTest {

    /** Polling while the app is in front brings the signed-in user's unread counts; the message pages show them. */
    @Test
    public void pollingInFrontBringsTheUnreadCountsToTheMessagePages() throws Exception {
        AppServer.pointAppAtLocalServer();
        deliverPostDroppedByAnEarlierTest(LiveDataBus.get().with(LiveDataBusKey.MESSAGE_UNREAD, UnreadEventData.class));
        Screens screens = new Screens().visitorFrame().signIn();
        JSONObject counts = new JSONObject(AppCore.getInstance().getAppManager(NetWorkManager.class)
                .get(new RequestParam.Builder().setHostCode(1007)
                        .setUrl("https://api.example/remind/unread_count").build()).getString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the next poll, a minute on
        screens.waitFor(2000);
        assertEquals(counts.getInt("all"), UnreadRepository.getInstance().getAllUnreadNum());

        screens.tap("Messages");
        assertEquals(String.valueOf(counts.getInt("comment")), badgeOf((TextView) screens.find("评论")));
        assertEquals(String.valueOf(counts.getInt("attitude")), badgeOf((TextView) screens.find("赞")));
    }

    /** Going to the background puts the polled unread count on the launcher icon. */
    @Test
    public void goingToTheBackgroundPutsTheUnreadCountOnTheLauncherIcon() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the signed-in user's poll
        screens.waitFor(2000);
        int unread = UnreadRepository.getInstance().getAllUnreadNum();
        assertTrue(unread > 0);

        screens.background();
        Intent badge = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()) ? sent : badge;
        }
        assertNotNull(badge);
        assertEquals(unread, badge.getIntExtra("badge_count", -1));
        assertEquals("com.sina.wbsupergroup.main.SplashActivity", badge.getStringExtra("badge_count_class_name"));
    }

    /**
     * The bus outlives a test in this JVM: a value posted as an earlier test ended stays pending
     * once that test's main looper is reset, and LiveData then never posts again. Delivers it.
     */
    private static void deliverPostDroppedByAnEarlierTest(LiveData<?> channel) throws Exception {
        Field pending = LiveData.class.getDeclaredField("mPendingData");
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        Field post = LiveData.class.getDeclaredField("mPostValueRunnable");
        pending.setAccessible(true);
        notSet.setAccessible(true);
        post.setAccessible(true);
        if (pending.get(channel) != notSet.get(null)) {
            ((Runnable) post.get(channel)).run();
        }
    }

    /** The text of the badge that the page title's indicator lays over it (QBadgeView draws it, with no getter). */
    private static String badgeOf(TextView title) throws Exception {
        ViewGroup container = (ViewGroup) title.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) {
                Field text = QBadgeView.class.getDeclaredField("mBadgeText");
                text.setAccessible(true);
                return (String) text.get(container.getChildAt(i));
            }
        }
        return null;
    }
}
