/*
 * Tests open the Flutter container through a wbchaohua route on the visitor frame, then act as the
 * Dart side: they send method calls over the engine's binary messenger to the plug-in channels and
 * check the replies. open prepares the app against the local server before it routes. send wraps
 * each call in a Result that writes success, error or notImplemented into one shared slot, and it
 * pumps the main looper until that slot changes. The tests cover the route flags, the guest check
 * for a visitor and for a signed-in user, and the uicode, net, actLog, image and broadcast
 * plug-ins.
 */
package com.sina.wbsupergroup.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.squareup.otto.Subscribe;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The Flutter container: its route flags, and its plug-ins' channels as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterWrapperActivityTest {

    /**
     * Pointing the app at the local server first means the container and every plug-in call it
     * makes talk to that server. The Screens returned has the container in front.
     */
    private static Screens open(String route) {
        AppServer.pointAppAtLocalServer();
        return new Screens().visitorFrame().route(route);
    }

    /**
     * Returns the plug-in's success value, "error " plus its code, or "not implemented". If
     * nothing answers within 200 rounds of about 50 ms each (roughly 10 s), it returns "no answer"
     * itself, so the caller's assertion fails showing that text.
     */
    private static Object send(BinaryMessenger messenger, String channel, String method, Object args) {
        // A one-element array lets the anonymous Result write back to a local that must stay
        // effectively final. "no answer" marks that no reply has arrived yet.
        final Object[] answer = {"no answer"};
        messenger.send(channel, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        // some plug-ins answer from another thread (a download, a server call)
        for (int i = 0; i < 200 && "no answer".equals(answer[0]); i++) {
            // idleFor advances the main looper's clock and runs what was posted to it, which
            // delivers replies posted back to the main thread. The sleep gives background threads
            // real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return answer[0];
    }

    @Test
    public void routeReachesDartAndPopFromDartCloses() {
        // forbid_close=1 is the flag checked below: a back press must not finish the container.
        Screens screens = open("wbchaohua://flutter?route=privacy_alert&forbid_close=1");
        FlutterWrapperActivity activity = (FlutterWrapperActivity) screens.front();
        // The list of calls sent toward Dart must contain the route channel's openUrlFromFlutter,
        // which shows the route was handed over.
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();
        assertTrue(messenger.getDartCalls().toString(),
                messenger.getDartCalls().contains("com.st.wbf.plugin.route#openUrlFromFlutter"));

        activity.onBackPressed();
        assertFalse("forbid_close keeps it open", activity.isFinishing());

        // A popFromNative call with a null url still answers "OK" and finishes the activity,
        // although forbid_close blocked the back press. An unknown method on the same channel gets
        // notImplemented.
        Map<String, Object> args = new HashMap<>();
        args.put("url", null);
        assertEquals("OK", send(messenger, "com.st.wbf.plugin.route", "popFromNative", args));
        assertTrue(activity.isFinishing());
        assertEquals("not implemented", send(messenger, "com.st.wbf.plugin.route", "noSuchMethod", args));
    }

    @Test
    public void aVisitorIsAGuestToThePage() {
        Screens screens = open("wbchaohua://flutter?route=page_detail");
        BinaryMessenger messenger = ((FlutterWrapperActivity) screens.front()).getFlutterEngine().getDartExecutor();
        // For a visitor who is not signed in, the reply is a map whose data map holds
        // isGuest=true. It is compared through its toString form.
        assertEquals("{data={isGuest=true}}", String.valueOf(send(messenger, "com.st.wbf.plugin.checkGuest", "checkGuest", null)));
    }

    @Test
    public void pluginsAnswerTheDartSide() {
        // The server is kept so the image URL below can be built from its base URL.
        ContentServer server = AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn().route("wbchaohua://flutter?route=page_detail");
        BinaryMessenger messenger = ((FlutterWrapperActivity) screens.front()).getFlutterEngine().getDartExecutor();
        assertEquals("{data={isGuest=false}}", String.valueOf(send(messenger, "com.st.wbf.plugin.checkGuest", "checkGuest", null)));
        assertEquals("{data={uicode=30000316}}", String.valueOf(send(messenger, "com.st.wbf.plugin.uicode", "get_uicode", map("id", "page_detail"))));
        // An empty id gets an empty map back rather than an error.
        assertEquals("{}", String.valueOf(send(messenger, "com.st.wbf.plugin.uicode", "get_uicode", map("id", ""))));

        // net: a path of the topic server, through the app's network
        Map<?, ?> net = (Map<?, ?>) send(messenger, "com.st.wbf.plugin.net", "common_net", map("path", "/settings/privacy/get", "method", "get"));
        // The net plug-in runs the path through the app's network against the local server and
        // answers with the response map, whose code must be 0. The other_net and mapi_net methods
        // are not implemented.
        assertEquals(net.toString(), 0, net.get("code"));
        assertEquals("not implemented", send(messenger, "com.st.wbf.plugin.net", "other_net", map("path", "/x")));
        assertEquals("not implemented", send(messenger, "com.st.wbf.plugin.net", "mapi_net", map("path", "/x")));
        // The actLog plug-in answers success with a null result.
        assertEquals(null, send(messenger, "com.st.wbf.plugin.actLog", "actLog_uicode", map("actlog", map("act_code", "5087"))));

        // loadImage downloads the avatar and answers with data.path, a local file that must be
        // non-empty.
        Map<?, ?> image = (Map<?, ?>) send(messenger, "com.st.wbf.plugin.image", "loadImage", map("url", server.baseUrl() + "/pic/avatar_1"));
        assertTrue(image.toString(), new File((String) ((Map<?, ?>) image.get("data")).get("path")).length() > 0);

        final List<BroadcastActionEvent> heard = new ArrayList<>();
        // Otto delivers events to @Subscribe methods of a registered object, so this anonymous
        // object collects every BroadcastActionEvent posted while it is registered.
        Object listener = new Object() {
            @Subscribe
            public void on(BroadcastActionEvent event) {
                heard.add(event);
            }
        };
        BusProvider.getInstance().register(listener);
        Map<String, Object> broadcast = map("name", "follow", "params", map("obj_id", "1022:topic_1"));
        // The broadcast method answers null. From the checks below, the event it posts takes its
        // type from name and its object id from params.obj_id. If no event was posted,
        // heard.get(0) throws and the test fails.
        assertEquals(null, send(messenger, "com.st.wbf.plugin.default", "st.wbf.broadcast", broadcast));
        // Unregistering straight after the send keeps the listener off the shared bus for the rest
        // of the run.
        BusProvider.getInstance().unregister(listener);
        assertEquals("1022:topic_1", heard.get(0).getObjectId());
        assertEquals("follow", heard.get(0).getType());
    }

    /**
     * Pairs up its arguments: map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
