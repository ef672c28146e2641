/*
 * Starts the push SDK against the local server, then binds a user and rebinds another, waiting
 * each time for the result broadcast and the stored bind relation. A registered receiver collects
 * the result broadcasts. awaitResult idles the main looper until enough have arrived. The push
 * service is built and started by hand from the intent startPush sent, and is destroyed after each
 * test.
 */
package com.sina.weibo.unifypushsdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.push.PushManager;
import com.sina.push.service.SinaPushService;
import com.sina.push.utils.MPSPContentProvider;
import com.sina.wbsupergroup.start.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnifiedPushClientTest {
    /**
     * Result broadcasts of msg_type 20001 in arrival order; awaitResult reads them by their
     * 1-based count.
     */
    private final List<Intent> results = new CopyOnWriteArrayList<>();
    private ServiceController<SinaPushService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private Intent awaitResult(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each round idles the main looper so queued broadcasts reach the receiver, for at most 20
        // seconds.
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Example: awaitResult(2) returns results.get(1); if fewer results came before the
        // deadline, get throws and the test fails here.
        return results.get(count - 1);
    }

    /** The stored bind relation once it is the expected one (PushPreferences writes in the background). */
    private static String bindRelation(Context context, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (!expected.equals(PushCenter.getInstance(context).getBindRelation()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Read once more after the wait, so a relation that never became the expected one shows up
        // as the actual value in the assertion.
        return PushCenter.getInstance(context).getBindRelation();
    }

    @Test
    public void startBindsTheUserAndRebindsOnAccountChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so a bind relation stored by an earlier run cannot end the waits below early.
        MPSPContentProvider.getPreferences(app, "sinapush_preference").edit().clear().commit();
        AppServer.pointAppAtLocalServer();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only msg_type 20001 is kept; a broadcast without the extra reads as 0 and is
                // dropped.
                if (intent.getIntExtra("msg_type", 0) == 20001) {
                    results.add(intent);
                }
            }
        }, new IntentFilter("com.sina.unified.push.broadcast.1000"));

        UnifiedPushClient.initMpsParam("1000", "from", "wm", "2.0.4");
        UnifiedPushClient.startPush(app);
        // The intent startPush sent is taken from the shadow application, and the service is
        // created and started by hand with it.
        service = Robolectric.buildService(SinaPushService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds for a gdid, since the bind relations below start with it.
        while (TextUtils.isEmpty(PushManager.getInstance(app).getGdid()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        String gdid = PushManager.getInstance(app).getGdid();

        UnifiedPushClient.bindUser(app, "5001", "token1");
        assertEquals(0, awaitResult(1).getIntExtra("key_mps_result_code", -1));
        // The stored relation is the gdid and the uid joined by a comma, e.g. gdid + ",5001".
        assertEquals(gdid + ",5001", bindRelation(app, gdid + ",5001"));

        // Binds 5002 with 5001 as the account it replaces; the relation must then carry 5002 only.
        UnifiedPushClient.bindUser(app, "5002", "5001", "token2");
        assertEquals(0, awaitResult(2).getIntExtra("key_mps_result_code", -1));
        assertEquals(gdid + ",5002", bindRelation(app, gdid + ",5002"));
        assertEquals("5002", UnifiedPushClient.getUid(app));
    }
}
