/*
 * Checks, under Robolectric, that an install broadcast carrying an apk uri, a package name and
 * report urls starts the package installer and leaves a package-install receiver registered until
 * that very package is added. Broadcasts are queued, so each send is followed by idling the main
 * looper before the shadow application is inspected.
 */
package com.weibo.caiyuntong.boot.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sina.weibo.wcfc.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TQTADReceiverTest {
    /**
     * Each action and extra is this prefix plus a suffix; if the prefix is wrong, no receiver gets
     * the broadcast, getNextStartedActivity gives null and the first assertion throws.
     */
    private static final String PREFIX = "com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.";

    /**
     * True as soon as any registered receiver is a PackageInstallReceiver, so it shows whether one
     * waits, not how many.
     */
    private static boolean installReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof TQTADReceiver.PackageInstallReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void installBroadcastOpensTheInstallerAndWaitsForThatPackage() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Uri apk = Uri.parse("content://com.sina.wbsupergroup.cyt.fileprovider/downloads/weather.apk");
        ArrayList<String> reports = new ArrayList<>();
        reports.add("http://127.0.0.1:1/report/installed");
        Intent install = new Intent(PREFIX + "ACTION.install")
                .putExtra(PREFIX + "EXTRA.uri", apk)
                .putExtra(PREFIX + "EXTRA.package_name", "com.example.weather")
                .putStringArrayListExtra(PREFIX + "EXTRA.install_success_report_urls", reports);
        app.sendBroadcast(install);
        // Idling runs the queued receiver, so the started activity and the new registration exist
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // This takes the oldest started intent, so the installer must be the first activity the
        // receiver starts.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(apk, installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installReceiverRegistered());

        // another app being installed leaves the receiver waiting; the ad's app ends the wait
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the name given in EXTRA.package_name ends the wait; another package leaves the
        // receiver registered.
        assertTrue(installReceiverRegistered());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        shadowOf(Looper.getMainLooper()).idle();
        // After the expected package is added, the receiver has unregistered itself.
        assertFalse(installReceiverRegistered());
    }
}
