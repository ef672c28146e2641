package com.sina.wbsupergroup.start;

import android.app.Activity;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (not a suite test): runs the app under Robolectric as a user would. The
 * Application comes from the manifest; the launcher activity starts, then every activity that the
 * app itself starts. -Droute opens a route through SchemeDispatchActivity and the router;
 * -Dsteps runs taps and typing ("tap:Text;tap:#view_id;type:#view_id=words;back;wait:2000";
 * "notification:Title" taps a notification; "swipe:#view_id=up|down|left|right" and "hold:Text"
 * are a finger's swipe and long press). -Dpush='Title|Text|wbchaohua://route' has the local
 * push gateway push one message. A permission request prints "=== permission request: NAMES"; the
 * steps "allow" and "deny" answer it. A key "KEY@N" is the Nth view with that text or id.
 * -Dphotos=FOLDER: that folder's .png/.jpg/.mp4 files are the phone's photos and videos in its
 * media store. The phone's calendar is in place.
 * It prints the visible text of the screen in front and writes a PNG of it (-Dpng, default
 * target/screen.png).
 * Run: mvn -Pstart test [-Droute=wbchaohua://setting/about] [-Dsteps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppServer.pointAppAtLocalServer();
        String push = System.getProperty("push", "");
        if (!push.isEmpty()) {
            // -Dpush='Title|Text|wbchaohua://route': the gateway pushes one message for the app to show
            String[] p = push.split("\\|", 3);
            org.json.JSONObject mps = new org.json.JSONObject().put("title", p[0])
                    .put("content", p.length > 1 ? p[1] : p[0]).put("uniq_id", "start1");
            org.json.JSONObject data = new org.json.JSONObject().put("msgid", "start1").put("mps", mps)
                    .put("extra", new org.json.JSONObject().put("_acts", p.length > 2 ? p[2] : ""));
            AppServer.pushGateway().push(data.toString(), "{\"handle_by_app\":\"1\"}");
        }
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        if (!System.getProperty("photos", "").isEmpty()) {
            MediaStoreProvider.holding(new File(System.getProperty("photos")));
        }
        Screens screens = new Screens().launch();
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            screens.route(route);
        }
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("=== step " + step.trim());
                screens.step(step.trim());
            }
        }
        Activity front = screens.front();
        System.out.println("=== screen: " + (front == null ? "none, no screen is left" : front.getClass().getName()));
        System.out.print(screens.visibleText());
        for (android.app.Notification n : screens.notifications()) {
            System.out.println("=== notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        if (screens.toast() != null) {
            System.out.println("=== toast: " + screens.toast());
        }
        File png = screens.png(new File(System.getProperty("png", "target/screen.png")));
        if (png != null) {
            System.out.println("=== png: " + png.getAbsolutePath());
        }
    }
}
