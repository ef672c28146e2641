/*
 * Drives the app's router from a visitor frame screen, checking where each kind of route lands. It
 * covers wbchaohua scheme uris with query and extras, intents, bare paths and http(s) urls, each
 * reaching its activity with its data. It also checks that a route's own interceptor runs before
 * the global ones and that an interceptor can stop a route. Each test reads the copy route's
 * result back through the system clipboard. Route interceptors record their names in the passed
 * field so the order in which they ran can be checked.
 */
package com.sina.weibo.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.wbsupergroup.card.profile.ProfileActivity;
import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The app's router, as WeiboApplication sets it up: ConfigRouteTable and its global interceptors. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * Names of the test interceptors in the order they ran; JUnit makes a new instance for each
     * test, so it starts empty in every test.
     */
    private final List<String> passed = new ArrayList<>();

    @Test
    public void aCopyLinkCopiesItsTextAndSaysSo() {
        AppServer.pointAppAtLocalServer();
        // With toast=1 the copy route also shows a toast, checked on the next lines; the text
        // param is what lands on the clipboard.
        Screens screens = new Screens().visitorFrame().route("wbchaohua://copy?text=Hello&toast=1");
        assertEquals("Hello", clipboard());
        assertEquals("Link copied", screens.toast());
    }

    private static String clipboard() {
        // Reads the first item of the primary clip; if nothing was copied, getPrimaryClip gives
        // null and the test fails here with a NullPointerException rather than an assertion.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns the item's CharSequence into a String, so assertEquals compares it
        // with a String.
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void schemePathAndHttpRoutesFindTheirScreens() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        Activity frame = screens.front();
        Bundle extras = new Bundle();
        extras.putString("k", "v");

        // navigation returns true once the route started a screen; the full uri, query included,
        // becomes the started intent's data and the bundle's entries become its extras.
        assertTrue(Router.getInstance().build(Uri.parse("wbchaohua://setting/about?x=1")).with(extras).navigation(frame));
        // settle() lets the started activity come up, so front() is the new screen rather than the
        // frame.
        Activity about = screens.settle().front();
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity", about.getClass().getName());
        assertEquals("wbchaohua://setting/about?x=1", about.getIntent().getDataString());
        assertEquals("v", about.getIntent().getStringExtra("k"));

        // a route built from an intent (a screen's destination intent) starts that intent
        Intent profile = new Intent(about, ProfileActivity.class).setData(Uri.parse("wbchaohua://userinfo?user_domain=1002"));
        // putExtra returns the same intent, so the id extra is set before build and must reach the
        // started screen unchanged.
        assertTrue(Router.getInstance().build(profile.putExtra("id", "7")).navigation(about));
        Activity activity = screens.settle().front();
        assertEquals(ProfileActivity.class, activity.getClass());
        assertEquals("7", activity.getIntent().getStringExtra("id"));

        // a bare path is looked up in the "default" table, with or without its leading slash, and its intent has no data
        Intent frameIntent = Router.getInstance().build("main/frame").getIntent(activity);
        // getIntent only builds the intent without starting it, so the bare path can be checked
        // without a screen change.
        assertEquals("com.sina.wbsupergroup.main.MainFrameActivity", frameIntent.getComponent().getClassName());
        assertNull(frameIntent.getData());
        // any http(s) url opens the browser
        assertEquals(ConfigRouteTable.getRoutes().get("https").getMappings().get("*"),
                Router.getInstance().build(Uri.parse("https://m.example/page")).getIntent(activity).getComponent().getClassName());
    }

    @Test
    public void interceptorsRunRouteFirstAndCanStopIt() {
        AppServer.pointAppAtLocalServer();
        Activity activity = new Screens().visitorFrame().front();
        final List<String> outcome = new ArrayList<>();
        RouteCallback callback = new RouteCallback() {
            @Override
            public void onFound(Route route) {
                outcome.add("found");
            }

            @Override
            public void onLost(Route route) {
                outcome.add("lost");
            }

            @Override
            public void onArrival(Route route) {
                outcome.add("arrival");
            }

            @Override
            public void onInterrupt(Route route) {
                outcome.add("interrupt");
            }
        };
        Route route = Router.getInstance().build(Uri.parse("wbchaohua://copy?text=a")).addInterceptor(new RouteInterceptor() {
            @Override
            public boolean intercept(ContextDelegate delegate, Route r) {
                passed.add("route");
                // Returning false lets the route go on to the next interceptor; the app's global
                // copy interceptor then takes it.
                return false;
            }
        });
        // A route taken by an interceptor starts nothing, so navigation gives false.
        assertFalse(route.navigation(activity, callback));
        // the route's own interceptor first, then the app's global copy interceptor takes it
        assertEquals(List.of("route"), passed);
        assertEquals("a", clipboard());
        // The route was found first and then interrupted by the copy interceptor; onArrival never
        // came.
        assertEquals(List.of("found", "interrupt"), outcome);
        // No intent was started at all, confirming the copy interceptor ended the route before any
        // screen.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // Cleared so the second check sees only the unknown route's callbacks.
        outcome.clear();
        assertFalse(Router.getInstance().build(Uri.parse("wbchaohua://no/such/page")).navigation(activity, callback));
        // An unknown path reports only lost: no found, and no interceptor takes it.
        assertEquals(List.of("lost"), outcome);
    }
}
