/*
 * Checks exposure monitoring against the local content server. Four onExpose calls are made: one
 * is repeated with the same wbad_uniq_id and one goes to a path the server refuses. An action-log
 * listener collects each logged send into the sent list. Afterwards the test reads the persisted
 * send queue. sendsTo and lastSendTo match logged Bundles by their o_url key. awaitSenders has to
 * run before any assertion, because sending happens on the monitor thread and then on the sender's
 * executor.
 */
package com.sina.weibo.mobileads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.ad.AdTrackSenderImpl;
import com.sina.weibo.ad.DeviceIdStorage;
import com.sina.weibo.ad.MonitorManagerImpl;
import com.sina.weibo.mobileads.WBAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Monitor URLs of ad exposures: sent once per de-duplication id, kept for a retry when refused. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTrackingTest {
    /**
     * Name of the SharedPreferences file in which the sender keeps queued records; it is read
     * later through DeviceIdStorage.getPrefs.
     */
    private static final String QUEUE = "cn.com.mma.mobile.tracking.send.queue";
    /**
     * A copy-on-write list, because the listener can add entries from the SDK's threads while the
     * test thread iterates over them.
     */
    private final List<Bundle> sent = new CopyOnWriteArrayList<>();

    /**
     * Counts each logged send whose o_url equals url exactly, so a repeated send of the same URL
     * would count as 2.
     */
    private int sendsTo(String url) {
        int n = 0;
        for (Bundle b : sent) {
            if (url.equals(b.getString("o_url"))) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the SDK's monitor thread and both sender threads have done what they were handed. */
    private static void awaitSenders() throws Exception {
        ((MonitorManagerImpl) MonitorManagerImpl.instance).executor.submit(() -> { }).get();
        // Each task counts down and then waits for the other. Both can return true only if the two
        // tasks run at the same time on two free pool threads, which means earlier tasks no longer
        // hold those threads.
        CountDownLatch bothFree = new CountDownLatch(2);
        Callable<Boolean> meet = () -> {
            bothFree.countDown();
            return bothFree.await(60, TimeUnit.SECONDS);
        };
        ScheduledExecutorService senders = ((AdTrackSenderImpl) AdTrackSenderImpl.instance).executor;
        Future<Boolean> one = senders.submit(meet);
        Future<Boolean> other = senders.submit(meet);
        // If one task waits the full 60 seconds without the other, await returns false and this
        // assertion fails.
        assertTrue(one.get() && other.get());
    }

    /**
     * Returns the last matching log rather than the first, so a later attempt for the same URL
     * would replace an earlier one.
     */
    private Bundle lastSendTo(String url) {
        Bundle last = null;
        for (Bundle b : sent) {
            if (url.equals(b.getString("o_url"))) {
                last = b;
            }
        }
        return last;
    }

    @Test
    public void exposureIsSentOncePerUniqueIdAndARefusedOneWaitsForItsRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the local server and points the app's requests at it; baseUrl() from the returned
        // server builds the three monitor URLs.
        ContentServer server = AppServer.pointAppAtLocalServer();
        WBAdSdk.init(app, true, new ExternalDriverAdapter());
        // Only ad_track logs with the send_url action are kept; any other log is ignored.
        WeiboAdTracking.getInstance().setActionLogListener(new IActionLogListener() {
            @Override
            public void recordSplashLog(String actionId, String ext1, String ext2) {
            }

            @Override
            public void recordLog(String actionId, String ext1, Bundle ext2) {
                if ("ad_track".equals(actionId) && "send_url".equals(ext1)) {
                    sent.add(ext2);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        // The same params map is passed with all four exposures.
        params.put("adid", "ad1001");

        // Only this URL carries a wbad_uniq_id, u1, which is the de-duplication id that the
        // repeated call shares.
        String once = server.baseUrl() + "/ad/monitor?show=ad1001&wbad_uniq_id=u1";
        String other = server.baseUrl() + "/ad/monitor?show=ad1002";
        String refused = server.baseUrl() + "/ad/no-such-monitor?show=ad1001";
        WeiboAdTracking.getInstance().onExpose(once, params);
        WeiboAdTracking.getInstance().onExpose(once, params);
        WeiboAdTracking.getInstance().onExpose(other, params);
        WeiboAdTracking.getInstance().onExpose(refused, params);
        awaitSenders();

        // the repeat within the de-duplication window is not sent again
        assertEquals(1, sendsTo(once));
        // This URL has no unique id and is exposed once, so exactly one send is expected.
        assertEquals(1, sendsTo(other));
        assertEquals(1, sendsTo(refused));
        // An is_ok of "1" marks a send that the server accepted.
        assertEquals("1", lastSendTo(once).getString("is_ok"));
        assertEquals("1", lastSendTo(other).getString("is_ok"));

        // the refused one (404) stays queued with its failure counted, for a retry a minute later
        Bundle failed = lastSendTo(refused);
        // After a single refused attempt, the log shows is_ok "0" and a failed_count of "1".
        assertEquals("0", failed.getString("is_ok"));
        assertEquals("1", failed.getString("failed_count"));
        String queued = null;
        // the sender keeps the first application context it was given (an earlier test's, in a run)
        Context senderContext = ((AdTrackSenderImpl) AdTrackSenderImpl.getInstance(app)).appContext;
        // Each stored value is turned into text with String.valueOf, so it can be searched for the
        // ad id and the path.
        for (Object record : DeviceIdStorage.getPrefs(senderContext, QUEUE).getAll().values()) {
            String json = String.valueOf(record);
            assertFalse("a sent record leaves the queue", json.contains("ad1002"));
            if (json.contains("no-such-monitor")) {
                queued = json;
            }
        }
        assertTrue("refused record kept in the queue", queued != null);
        // Spaces are stripped so that the match holds whether or not the stored JSON has a space
        // after the colon.
        assertTrue(queued, queued.replace(" ", "").contains("\"failed_count\":1"));
    }
}
