package com.sina.push.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sina.push.PushManager;
import com.sina.push.datacenter.PushSettings;
import com.sina.push.gateway.PushGateway;
import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.AppConfig2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinaPushServiceTest {
    private PushGateway gateway;
    private ServiceController<SinaPushService> service;

    @Before
    public void startGateway() throws Exception {
        gateway = new PushGateway().start(0);
        AppConfig2.HOST = "127.0.0.1";
        AppConfig2.PORT = gateway.port();
        PushSettings.receiveEnabled = true;
    }

    @After
    public void stopGateway() {
        if (service != null) {
            service.destroy();
        }
        gateway.stop();
    }

    @Test
    public void pushedMessageReachesTheAppAfterAuthAndLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.sina.push.msg.broadcast.1000"));
        gateway.push("{\"msgid\":\"m1\",\"mps\":{\"title\":\"Hello\",\"content\":\"A new reply\",\"uniq_id\":\"u1\"}}",
                "{\"handle_by_app\":\"1\"}");

        PushManager.getInstance(app).initPushChannel("1000", "wm", "from", "2.0.4", null, null);
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(SinaPushService.class, start).create().startCommand(0, 1);

        PushDataPacket packet = null;
        long end = System.currentTimeMillis() + 20000;
        while ((packet == null || gateway.heartbeats() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i : received) {
                if (i.getIntExtra("action", 0) == 10001) {
                    packet = i.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
                }
            }
            Thread.sleep(50);
        }
        assertEquals("Hello", packet.getMPS().getTitleFormat());
        assertEquals("A new reply", packet.getMPS().getContentFormat());
        assertEquals(1, gateway.logins());
        assertEquals(1, gateway.acks().size());
        assertTrue(gateway.heartbeats() >= 1);
    }
}
