/*
 * Robolectric tests that drive the push service against a local content server and push gateway:
 * each test starts from cleared push preferences, registers the app with id 1000, runs
 * SinaPushService from the start intent PushManager queued, and then waits on broadcasts,
 * notifications, alarms or gateway counters to see what the service did.
 */
package com.sina.push.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.sina.push.PushManager;
import com.sina.push.gateway.PushGateway;
import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.MPSPContentProvider;
import com.sina.push.utils.PreferenceUtil;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinaPushServiceTest {
    /**
     * Filled by the receiver registered in setup; a copy-on-write list lets awaitBroadcast iterate
     * it while more intents arrive.
     */
    private final List<Intent> received = new CopyOnWriteArrayList<>();
    private Application app;
    private PushGateway gateway;
    private ServiceController<SinaPushService> service;

    @Before
    public void startServers() {
        app = RuntimeEnvironment.getApplication();
        // a fresh install: no aid or gdid yet
        MPSPContentProvider.getPreferences(app, "sinapush_preference").edit().clear().commit();
        // Points the app at the local server and takes the gateway it exposes, which tests use to
        // queue messages and to read heartbeats, logins and acks.
        ContentServer server = AppServer.pointAppAtLocalServer();
        gateway = AppServer.pushGateway();
        PushManager.getInstance(app).setRegisterUrl(server.baseUrl() + "/2/pushservices/register");
        // Listens for the broadcast action ending in the app id 1000 that startPush passes to
        // initPushChannel.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.sina.push.msg.broadcast.1000"));
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * initPushChannel asks for the service to start; Robolectric only records that request, so the
     * test takes the recorded intent and runs create and startCommand itself.
     */
    private void startPush() {
        PushManager.getInstance(app).initPushChannel("1000", "wm", "from", "2.0.4", null, null);
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(SinaPushService.class, start).create().startCommand(0, 1);
    }

    /**
     * Polls for up to 20 s, idling the main looper each round so queued broadcasts are delivered,
     * and returns the count-th intent with this action: with action 10001 and count 2 it skips the
     * first match and returns the second. On timeout it fails, listing everything received.
     */
    private Intent awaitBroadcast(int action, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = 0;
            for (Intent i : received) {
                if (i.getIntExtra("action", 0) == action && ++seen == count) {
                    return i;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no broadcast " + action + " x" + count + " in " + received);
    }

    /**
     * Builds a message JSON with the given msgid, title and uniq_id and a fixed content of "A new
     * reply".
     */
    private static String message(String id, String title, String uniqId) {
        return "{\"msgid\":\"" + id + "\",\"mps\":{\"title\":\"" + title + "\",\"content\":\"A new reply\","
                + "\"uniq_id\":\"" + uniqId + "\"}}";
    }

    @Test
    public void pushedMessageReachesTheAppAfterAuthAndLogin() throws Exception {
        // Queued at the gateway before the service starts; the extra JSON marks it for the app
        // with handle_by_app 1.
        gateway.push(message("m1", "Hello", "u1"), "{\"handle_by_app\":\"1\"}");
        startPush();

        // Action 10001 carries the pushed data as a parcelable packet.
        PushDataPacket packet = awaitBroadcast(10001, 1).getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
        assertEquals("Hello", packet.getMPS().getTitleFormat());
        assertEquals("A new reply", packet.getMPS().getContentFormat());
        // the app's UnifiedPushMsgReceiver shows it as a notification
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hello", String.valueOf(shadowOf(nm).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TITLE)));
        // Heartbeat and ack may come after the broadcast, so wait up to 15 s for both before
        // asserting one login and one ack.
        long end = System.currentTimeMillis() + 15000;
        while ((gateway.heartbeats() == 0 || gateway.acks().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(gateway.heartbeats() >= 1);
        assertEquals(1, gateway.logins());
        assertEquals(1, gateway.acks().size());
    }

    @Test
    public void gdidIsRegisteredForTheAidThatAuthGives() throws Exception {
        startPush();

        // Action 10003 reports the gdid obtained for the aid from auth; it must match what
        // PushManager and the preference flag record.
        Bundle gdidMessage = awaitBroadcast(10003, 1).getBundleExtra("KEY_MSG_GDID");
        String gdid = gdidMessage.getString("gdid");
        assertFalse(gdid.isEmpty());
        assertEquals(gdid, PushManager.getInstance(app).getGdid());
        assertTrue(PreferenceUtil.getInstance(app).isGdidRegisterSuccess());
    }

    @Test
    public void aMessageNotForTheAppGetsTheSdksNotification() throws Exception {
        // No handle_by_app, so the SDK posts its own notification: title from title_args, text
        // from data, and an act whose argument becomes the tap intent's URI.
        gateway.push("{\"msgid\":\"m9\",\"mps\":{\"title_args\":[\"Sdk title\"],\"data\":\"Body text\","
                + "\"uniq_id\":\"u9\"},\"acts\":[{\"fun\":\"5\",\"args\":[\"wbchaohua://setting/about\"]}]}", "{}");
        startPush();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until a notification is posted.
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sdk title", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Body text", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("wbchaohua://setting/about", tap.getDataString());
        assertEquals(app.getPackageName(), tap.getPackage());
    }

    @Test
    public void theHeartbeatAlarmSendsAHeartbeat() throws Exception {
        startPush();
        long end = System.currentTimeMillis() + 20000;
        // Waits for the first heartbeat, so the count taken next is the baseline.
        while (gateway.heartbeats() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        int before = gateway.heartbeats();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent heartbeat = null;
        // Finds the alarm whose pending intent carries the heartbeat action for app 1000; if none
        // is scheduled, heartbeat stays null and send throws.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if ("com.sina.heartbeat.action.1000".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                heartbeat = alarm.operation;
            }
        }
        heartbeat.send();
        // Idling the main looper delivers the broadcast the pending intent sent.
        shadowOf(Looper.getMainLooper()).idle();
        end = System.currentTimeMillis() + 20000;
        while (gateway.heartbeats() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Exactly one more heartbeat, so firing the alarm once sends one.
        assertEquals(before + 1, gateway.heartbeats());
    }

    @Test
    public void aMessageSeenBeforeIsHandedOnOnce() throws Exception {
        gateway.push(message("m1", "First", "u1"), "{\"handle_by_app\":\"1\"}");
        // Shares uniq_id u1 with m1 under a new msgid, so only m1 and m3 should reach the app.
        gateway.push(message("m2", "Again", "u1"), "{\"handle_by_app\":\"1\"}");
        gateway.push(message("m3", "Second", "u2"), "{\"handle_by_app\":\"1\"}");
        startPush();

        PushDataPacket second = awaitBroadcast(10001, 2).getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
        assertEquals("Second", second.getMPS().getTitleFormat());
        // Gives any duplicate broadcast time to arrive before counting; with m2 dropped, exactly
        // two 10001 broadcasts remain.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        int messages = 0;
        for (Intent i : received) {
            messages += i.getIntExtra("action", 0) == 10001 ? 1 : 0;
        }
        assertEquals(2, messages);
    }
}
