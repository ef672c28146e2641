package com.sina.wbsupergroup.start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.wbsupergroup.sdk.view.LayoutTextView;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.unifypushsdk.UnifiedPushClient;
import com.sina.weibo.wcff.core.AppCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens under Robolectric as a user would: starts the launcher or opens a
 * route through the app's own SchemeDispatchActivity, starts every activity that the app starts,
 * taps and types, and reads what the screen in front shows. Used by StartApp and the tests.
 */
public class Screens {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    /** For an activity started for a result: its caller and the request, to hand the result back. */
    private final Map<ActivityController<? extends Activity>, Object[]> forResult = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The services that the app started in this JVM and that still run, over every Screens. */
    private static final List<ServiceController<? extends Service>> running = new ArrayList<>();
    private int serviceStarts;
    /** The permission request that the system's dialog shows, until allow or deny answers it. */
    private PermissionRequest permissionRequest;
    /** The display, the window focus and the app task that a phone gives these screens. */
    private final Device device = new Device(started);
    private final long settleMillis;
    /** More CPU than this in one round of settle (the app's workers, the local servers) is work going on. */
    private static final long BUSY_NANOS = 2_000_000;

    public Screens() {
        this(Long.getLong("settle", 15000));
    }

    public Screens(long settleMillis) {
        this.settleMillis = settleMillis;
        bindableServices();
        nativeConstantsOnMainThread();
    }

    /**
     * Native graphics cache their JNI classes (java.io.FileDescriptor, the nio buffers) when a call
     * first needs them, and that one-time set-up is not safe on two threads at once: each caller
     * puts its JNIEnv in one shared slot, so the thread setting up may go on with the other's and
     * abort ("JniConstants: Class not found", e.g. when the send service decodes two pictures). The
     * main thread sets them up here, by a file decode (which reaches them), before any screen starts.
     */
    private static void nativeConstantsOnMainThread() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            try {
                File empty = File.createTempFile("screens", ".png");
                BitmapFactory.decodeFile(empty.getPath());
                empty.delete();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The manifest's services can be bound: a bind hands the connection a binder of the service,
     * created when the app first asks it for its interface (Robolectric alone hands null); an
     * unbind tells the connection nothing, as on Android.
     */
    private void bindableServices() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        try {
            ServiceInfo[] all = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : all == null ? new ServiceInfo[0] : all) {
                Intent intent = new Intent().setClassName(app, info.name);
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        intent, intent.getComponent(), new Binder() {
                            @Override
                            public IInterface queryLocalInterface(String descriptor) {
                                return service(intent).onBind(intent).queryLocalInterface(descriptor);
                            }
                        });
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Service service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, controller);
            running.add(controller);
        }
        return controller.get();
    }

    /**
     * The launcher activity from the manifest, then what it starts. The app's singletons outlive
     * a test in this JVM, its server does not: at the first launch, a user that an earlier test
     * signed in is signed out, and a guest session left from an earlier server is renewed.
     */
    public Screens launch() {
        if (started.isEmpty()) {
            renewSession();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launch);
    }

    private void renewSession() {
        signOut();
        try {
            AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
            if (accounts != null && accounts.getAccountType() == AccountManager.TYPE_VISITOR_USER) {
                accounts.loginWithVisitor(LoginHelper.getVisitorLoginParams());
            }
        } catch (RuntimeException notStarted) {
            // the app's managers are not set up yet: no session is left
        }
    }

    /** A route such as wbchaohua://setting/about, through SchemeDispatchActivity and the router. */
    public Screens route(String route) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
        intent.setClassName(RuntimeEnvironment.getApplication(),
                "com.sina.wbsupergroup.foundation.router.SchemeDispatchActivity");
        return open(intent);
    }

    /** Launches the app and agrees to the privacy prompt: the visitor frame (/main/visitorframe). */
    public Screens visitorFrame() {
        launch();
        if (find("Agree") != null) {
            tap("Agree");
        }
        return leave("com.sina.wbsupergroup.main.SplashActivity");
    }

    /** From the visitor frame, signs in as data.json's Mia: the main frame (/main/frame) comes up. */
    public Screens signIn() {
        return signIn("13800000001", "mia-pass");
    }

    /** Signs in through the login screen (route "login") with a phone number and password. */
    public Screens signIn(String account, String password) {
        route("wbchaohua://login");
        tap("#tv_login_more_questions"); // password login
        type("#etLoginUsername", account);
        type("#etPwd", password);
        tap("#protocol_check_box");
        tap("#bnLogin");
        return leave("com.sina.wbsupergroup.account.AccountActivity");
    }

    /** Settles on until this screen is no longer in front (its work may outlast one settle). */
    private Screens leave(String activity) {
        long end = System.currentTimeMillis() + settleMillis;
        while (front() != null && front().getClass().getName().equals(activity) && System.currentTimeMillis() < end) {
            settle();
        }
        return this;
    }

    /** Signs the signed-in user out (the account manager's own logout); a guest stays. */
    public Screens signOut() {
        try {
            AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
            for (int i = 0; i < 5 && accounts != null && accounts.getAccountType() == AccountManager.TYPE_ACTIVE_USER; i++) {
                accounts.logout();
            }
        } catch (RuntimeException notStarted) {
            // the app's managers are not set up yet: nobody is signed in
        }
        return this;
    }

    public Screens open(Intent intent) {
        if (started.isEmpty() && services.isEmpty()) {
            stopEarlierServices();
            startPushAgain();
            // a new process plays no video: the player that an earlier test left playing stops
            VideoPlayManager.getInstance().closeVideo();
        }
        Activity front = front();
        if (front != null) {
            front.startActivity(intent);
        } else {
            start(intent);
        }
        return settle();
    }

    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            ActivityController<? extends Activity> below = frontController();
            if (below != null) {
                rememberCaller(controller, below.get(), intent);
            }
            // the screen in front pauses before the new one resumes, a closing one too
            for (ActivityController<? extends Activity> c : started) {
                if (!c.get().isDestroyed() && paused.add(c)) {
                    c.pause();
                }
            }
            started.add(controller);
            device.inTask();
            controller.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("=== cannot start " + intent + ": " + e);
        } catch (RuntimeException e) {
            System.out.println("=== " + name + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    /**
     * A new process: the services that an earlier test's app start started are stopped (their
     * onDestroy runs, as when Android stops them). Their receivers are registered again first:
     * the host forgot them when that test ended, and onDestroy unregisters them.
     */
    public static void stopEarlierServices() {
        for (ServiceController<? extends Service> c : running) {
            Service service = c.get();
            try {
                for (java.lang.reflect.Field f : service.getClass().getDeclaredFields()) {
                    if (android.content.BroadcastReceiver.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        if (f.get(service) != null) {
                            RuntimeEnvironment.getApplication().registerReceiver((android.content.BroadcastReceiver) f.get(service),
                                    new android.content.IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
                        }
                    }
                }
                c.destroy();
            } catch (RuntimeException | IllegalAccessException e) {
                System.out.println("=== service " + service.getClass().getName() + " did not stop: " + e);
            }
        }
        running.clear();
    }

    /**
     * A new process starts the push service in AppCore.init, which runs once in this JVM: once it
     * has run, a later start runs the push client's own start again, as that init does.
     */
    private static void startPushAgain() {
        if (AppCore.getInstance().isInit()) {
            UnifiedPushClient.startPush(RuntimeEnvironment.getApplication());
        }
    }

    /** A service the app started: created once, then given each start command, as Android does. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            boolean created = services.containsKey(name);
            service(intent);
            ServiceController<? extends Service> controller = services.get(name);
            if (created) {
                controller.withIntent(intent);
            }
            controller.startCommand(0, ++serviceStarts);
        } catch (RuntimeException | AssertionError e) {
            System.out.println("=== service " + name + " failed: " + e);
        }
    }

    /** The notifications the app shows, newest last. */
    public List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Taps the newest notification whose title or text is this. */
    public Screens tapNotification(String text) {
        List<Notification> all = notifications();
        for (int i = all.size() - 1; i >= 0; i--) {
            Notification n = all.get(i);
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                try {
                    n.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new AssertionError("notification " + text + " cancelled", e);
                }
                return settle();
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /**
     * Runs the main looper and starts what the app starts, until the screen stops changing: for
     * 1.5 s, or sooner once it has stayed the same over 1.5 s of the looper's clock while the
     * app's other threads (its workers, the local servers) did no work for a while.
     */
    public Screens settle() {
        String last = null;
        long quietSince = System.currentTimeMillis();
        long quietLooperMillis = 0;
        long busyAt = System.currentTimeMillis();
        long cpu = otherThreadsCpu();
        long end = System.currentTimeMillis() + settleMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // what a closing screen opened comes up before the screen below it resumes, as on a device
            boolean moved = startOpened();
            finishFinished();
            device.frame(front(), !paused.contains(frontController()));
            long cpuNow = otherThreadsCpu();
            if (cpuNow - cpu > BUSY_NANOS) {
                busyAt = System.currentTimeMillis();
            }
            cpu = cpuNow;
            String now = moved ? null : visibleText();
            if (now != null && now.equals(last)) {
                quietLooperMillis += 50;
                long quiet = System.currentTimeMillis() - quietSince;
                if (quiet > 1500 || (quietLooperMillis >= 1500 && System.currentTimeMillis() - busyAt >= 300)) {
                    break;
                }
            } else {
                last = now;
                quietSince = System.currentTimeMillis();
                quietLooperMillis = 0;
            }
            pause(System.currentTimeMillis() - busyAt < 300 ? 50 : 10);
        }
        return this;
    }

    /** Runs the main looper this long, starting what the app starts meanwhile, as settle does. */
    public Screens waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startOpened();
            finishFinished();
            device.frame(front(), !paused.contains(frontController()));
            pause(50);
        }
        return this;
    }

    /**
     * Starts the activities (with those that they open as they start) and the next service that the
     * app started: whether it started one.
     */
    private boolean startOpened() {
        Intent next;
        boolean moved = false;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
                moved = true;
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = new PermissionRequest(front(), next);
            } else {
                System.out.println("=== not opened: " + next);
            }
        }
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null && service.getComponent() != null) {
            startService(service);
            moved = true;
        }
        return moved;
    }

    /** If the screen in front started this intent for a result, remembers it with its caller. */
    private void rememberCaller(ActivityController<? extends Activity> child, Activity caller, Intent intent) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (r.intent == intent) {
                if (r.requestCode >= 0) {
                    forResult.put(child, new Object[] {caller, intent});
                }
                return;
            }
        }
    }

    /** Destroys the activities that finished, and resumes the one that comes back to the front. */
    private void finishFinished() {
        for (ActivityController<? extends Activity> c : started) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                Object[] request = forResult.remove(c);
                try {
                    if (request != null && !((Activity) request[0]).isDestroyed()) {
                        // the caller's onActivityResult gets what the finished screen set
                        shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    if (paused.add(c)) {
                        c.pause();
                    }
                    c.stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("=== " + a.getClass().getName() + " did not close: " + e);
                }
            }
        }
        ActivityController<? extends Activity> front = frontController();
        if (front != null && paused.remove(front)) {
            try {
                front.resume();
            } catch (RuntimeException e) {
                System.out.println("=== " + front.get().getClass().getName() + " did not resume: " + e);
            }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The CPU time that the JVM's threads other than this one have used so far (where the JVM can't tell: always busy). */
    private static long otherThreadsCpu() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        if (!threads.isThreadCpuTimeSupported() || !threads.isThreadCpuTimeEnabled()) {
            return System.nanoTime();
        }
        long self = Thread.currentThread().getId();
        long sum = 0;
        for (long id : threads.getAllThreadIds()) {
            long t = id == self ? -1 : threads.getThreadCpuTime(id);
            if (t > 0) {
                sum += t;
            }
        }
        return sum;
    }

    /** The activity in front: the last started one that is not finishing. */
    public Activity front() {
        ActivityController<? extends Activity> c = frontController();
        return c == null ? null : c.get();
    }

    private ActivityController<? extends Activity> frontController() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return started.get(i);
            }
        }
        return null;
    }

    private View frontView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()
                && !closing(dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : dialog.getContext())) {
            return dialog.getWindow().getDecorView();
        }
        Activity a = front();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** Whether the activity behind this context finished (its dialogs are no longer in front). */
    private static boolean closing(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    /**
     * Taps the view with this text (a post's text too), hint or "#id_name" (or its nearest clickable
     * parent). Where a finger on it reaches another view inside that parent (a picture grid that takes
     * touches, a video's cover under its duration label; a layout's tap stays a click), or it has no
     * clickable parent, the one on screen gets a finger's touch at its centre. A view that is disabled, or inside a disabled parent,
     * takes no tap, as on a device.
     */
    public Screens tap(String key) {
        View v = find(key);
        if (v == null) {
            throw new AssertionError("no view " + key + " on\n" + visibleText());
        }
        View found = v;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // a row of a list: the list's item click, as a tap on it gives
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                if (disabled(v)) {
                    return notTapped(key);
                }
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return settle();
            }
            v = (View) v.getParent();
        }
        if (disabled(v)) {
            return notTapped(key);
        }
        if (v.isClickable() && !Gestures.reachesOther(frontView(), found, v)) {
            v.performClick();
        } else {
            Gestures.tap(frontView(), shown(key));
        }
        return settle();
    }

    /** Two quick taps on the view with this text or "#id_name", as a double tap. */
    public Screens doubleTap(String key) {
        Gestures.doubleTap(frontView(), shown(key));
        return settle();
    }

    /** A finger held on the view with this text or "#id_name" past the long-press timeout. */
    public Screens hold(String key) {
        Gestures.hold(frontView(), shown(key));
        return settle();
    }

    /** A finger swiped up, down, left or right across the view with this text or "#id_name". */
    public Screens swipe(String key, String direction) {
        Gestures.swipe(frontView(), shown(key), direction);
        return settle();
    }

    /** The view with this key on screen once the display's frames are drawn, or else anywhere in the screen in front. */
    private View shown(String key) {
        Gestures.frames(frontView());
        View v = find(frontView(), key, true);
        v = v != null ? v : find(key);
        if (v == null) {
            throw new AssertionError("no view " + key + " on\n" + visibleText());
        }
        return v;
    }

    /** Whether this view or one of its parents is disabled. */
    private static boolean disabled(View v) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (!((View) p).isEnabled()) {
                return true;
            }
        }
        return false;
    }

    private Screens notTapped(String key) {
        System.out.println("=== not tapped: " + key + " is disabled");
        return this;
    }

    /** Types into the field with this "#id_name" or hint. */
    public Screens type(String key, String text) {
        View v = find(key);
        if (!(v instanceof EditText)) {
            throw new AssertionError("no text field " + key + " on\n" + visibleText());
        }
        ((EditText) v).setText(text);
        return settle();
    }

    public Screens back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()
                && !closing(dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : dialog.getContext())) {
            dialog.onBackPressed();
        } else if (front() != null) {
            front().onBackPressed();
        }
        return settle();
    }

    /**
     * The app goes to the background as the home key sends it: the screen in front pauses, and
     * every screen still started stops (the app's lifecycle callbacks see the last stop).
     */
    public Screens background() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = started.get(i);
            if (!c.get().isDestroyed()) {
                if (paused.add(c)) {
                    c.pause();
                }
                c.stop();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** One step of StartApp's -Dsteps: tap:key, hold:key, swipe:key=up|down|left|right, type:key=text, back, wait:millis, notification:title, allow, deny. */
    public Screens step(String step) {
        if (step.equals("back")) {
            return back();
        } else if (step.equals("allow") || step.equals("deny")) {
            if (permissionRequest == null) {
                throw new AssertionError("no permission request on\n" + visibleText());
            }
            permissionRequest.answer(step.equals("allow"));
            permissionRequest = null;
            return settle();
        } else if (step.startsWith("wait:")) {
            return waitFor(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("notification:")) {
            return tapNotification(step.substring(13));
        } else if (step.startsWith("tap:")) {
            return tap(step.substring(4));
        } else if (step.startsWith("hold:")) {
            return hold(step.substring(5));
        } else if (step.startsWith("swipe:")) {
            int at = step.lastIndexOf('=');
            return swipe(step.substring(6, at), step.substring(at + 1));
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            return type(kv[0], kv.length > 1 ? kv[1] : "");
        }
        throw new IllegalArgumentException("unknown step " + step);
    }

    /** The view with this text, hint or "#id_name"; "KEY@N": the Nth of them on the screen (from 1). */
    public View find(String key) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)@(\\d+)").matcher(key);
        return nth.matches() ? find(frontView(), nth.group(1), false, new int[] {Integer.parseInt(nth.group(2))})
                : find(frontView(), key);
    }

    private View find(View v, String key) {
        return find(v, key, false);
    }

    private View find(View v, String key, boolean onScreen) {
        return find(v, key, onScreen, new int[] {1});
    }

    /** The nth[0]-th view with this key in the order the screen's views are walked (counting down nth[0]). */
    private View find(View v, String key, boolean onScreen, int[] nth) {
        if (v == null || !v.isShown() || (onScreen && !v.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return null;
        }
        if (matches(v, key) && --nth[0] == 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key, onScreen, nth);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view has this text (a post's text too), hint or "#id_name". */
    private static boolean matches(View v, String key) {
        if (key.startsWith("#")) {
            if (v.getId() != View.NO_ID && v.getId() != 0) {
                try {
                    return v.getResources().getResourceEntryName(v.getId()).equals(key.substring(1));
                } catch (RuntimeException ignored) {
                    // an id made in code has no name
                }
            }
            return false;
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            return key.contentEquals(t.getText()) || (t.getHint() != null && key.contentEquals(t.getHint()));
        }
        return v instanceof LayoutTextView && ((LayoutTextView) v).getText() != null
                && key.contentEquals(((LayoutTextView) v).getText());
    }

    /** The text that the screen in front shows with the popups over it, a line a view (text views and the views that lay out their own text); empty fields show their hint in []. */
    public String visibleText() {
        StringBuilder sb = new StringBuilder();
        collect(frontView(), sb);
        for (View popup : Device.popups(frontView())) {
            collect(popup, sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || !v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0 && v instanceof EditText && ((TextView) v).getHint() != null) {
                text = "[" + ((TextView) v).getHint() + "]";
            }
            if (text.length() > 0) {
                sb.append(text).append('\n');
            }
        } else if (v instanceof LayoutTextView) {
            // a post's text in the lists: a view that draws its own text layout
            CharSequence text = ((LayoutTextView) v).getText();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The text of the last toast shown, or null. */
    public String toast() {
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Draws the screen in front (with a dialog over it) into a PNG. */
    public File png(File file) throws IOException {
        View root = frontView();
        if (root == null || root.getWidth() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Activity a = front();
        if (a != null && root != a.getWindow().getDecorView()) {
            a.getWindow().getDecorView().draw(canvas);
        }
        root.draw(canvas);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
