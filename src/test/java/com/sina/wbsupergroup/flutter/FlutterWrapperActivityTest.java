package com.sina.wbsupergroup.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The Flutter container: its route flags, and its plug-ins' channels as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterWrapperActivityTest {

    private static Screens open(String route) {
        AppServer.pointAppAtLocalServer();
        return new Screens().visitorFrame().route(route);
    }

    private static Object send(BinaryMessenger messenger, String channel, String method, Object args) {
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
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void routeReachesDartAndPopFromDartCloses() {
        Screens screens = open("wbchaohua://flutter?route=privacy_alert&forbid_close=1");
        FlutterWrapperActivity activity = (FlutterWrapperActivity) screens.front();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();
        assertTrue(messenger.getDartCalls().toString(),
                messenger.getDartCalls().contains("com.st.wbf.plugin.route#openUrlFromFlutter"));

        activity.onBackPressed();
        assertFalse("forbid_close keeps it open", activity.isFinishing());

        Map<String, Object> args = new HashMap<>();
        args.put("url", null);
        assertEquals("OK", send(messenger, "com.st.wbf.plugin.route", "popFromNative", args));
        assertTrue(activity.isFinishing());
        assertEquals("not implemented", send(messenger, "com.st.wbf.plugin.route", "noSuchMethod", args));
    }
}
