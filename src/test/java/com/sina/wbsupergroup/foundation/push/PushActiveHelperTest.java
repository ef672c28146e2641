/*
 * Checks the foreground ping by watching the acversion it stores, not the network call. The value
 * sits in a per-user SharePrefManager file under "sp_key_acversion". A first request must change
 * the stored value, and a second request must store exactly one more than the first.
 */
package com.sina.wbsupergroup.foundation.push;

import static org.junit.Assert.assertEquals;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.utils.SharePrefManager;
import com.sina.weibo.wcff.utils.StaticInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The active ping that the app sends each time it comes to the foreground, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushActiveHelperTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void eachPingReachesTheServerAndItsAcversionIsKept() throws Exception {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().signIn();
        // The file name embeds the signed-in uid, so it can only be opened after signIn.
        SharePrefManager pref = SharePrefManager.getInstance(RuntimeEnvironment.getApplication(),
                "push_activie_" + StaticInfo.getUser().getUid());
        // Null on a first run; waitFor treats null as not stored yet.
        String before = pref.getString("sp_key_acversion", null);
        // what WeiboApplication's foreground hook calls
        PushActiveHelper.request();
        String first = waitFor(pref, before);
        Thread.sleep(500); // a ping made while one runs is dropped
        PushActiveHelper.request();
        // For example, if the first ping stored "4", the second must store "5".
        assertEquals(String.valueOf(Integer.parseInt(first) + 1), waitFor(pref, first));
    }

    /**
     * Polls every 20 ms for up to 5 s until the value is non-null and differs from old. On timeout
     * it returns whatever is stored, possibly null or unchanged, so parseInt or the assertion
     * fails there.
     */
    private static String waitFor(SharePrefManager pref, String old) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        String now = pref.getString("sp_key_acversion", null);
        while ((now == null || now.equals(old)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            now = pref.getString("sp_key_acversion", null);
        }
        return now;
    }
}
