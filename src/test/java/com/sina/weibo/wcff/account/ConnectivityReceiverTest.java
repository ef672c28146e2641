/*
 * Checks that a connectivity broadcast updates the cached network state that NetUtils.isCachedWifi
 * reads. connect sets the active network in the shadow ConnectivityManager, broadcasts the change
 * and runs the main looper so the receiver handles it before the assertion. Wi-Fi then mobile
 * shows the cache follows each change rather than keeping its first value.
 */
package com.sina.weibo.wcff.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sina.weibo.wcff.utils.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network state that the pictures' quality reads: the manifest's receiver keeps it as the phone's network changes. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    private static void connect(int type) {
        Application app = RuntimeEnvironment.getApplication();
        // The network is set before the broadcast, so the receiver reads the new state when it
        // queries the manager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // what the system sends
        // The receiver runs on the main looper; idling it delivers the broadcast before connect
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNetworkChangeReachesTheCachedState() {
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(NetUtils.isCachedWifi(RuntimeEnvironment.getApplication()));
        connect(ConnectivityManager.TYPE_MOBILE);
        assertFalse(NetUtils.isCachedWifi(RuntimeEnvironment.getApplication()));
    }
}
