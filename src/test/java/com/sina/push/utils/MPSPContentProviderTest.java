/*
 * Checks that PreferenceUtil and SharedPrefManager data passes through MPSPContentProvider under
 * Robolectric. Values written through PreferenceUtil must appear in the provider's file and read
 * back through PreferenceUtil. The provider's remove and clear URIs must edit a SharedPrefManager
 * file. With an authority that no provider answers, a value written in the process must still read
 * back. The last test changes the static authority, so the after-hook restores the default
 * authority after each test.
 */
package com.sina.push.utils;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MPSPContentProviderTest {

    /**
     * The authority is static and shared by every test in the run; without this reset, any test
     * that runs after the unknown-authority case would still carry that authority.
     */
    @After
    public void restoreAuthority() {
        MPSPContentProvider.setAuthority("com.sina.push.sp_provider");
    }

    @Test
    public void pushSettingsGoThroughTheProviderAndComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil preferences = PreferenceUtil.getInstance(app);
        preferences.setAid("aid7");
        preferences.setSmartHeartbeatEnable(true);
        preferences.setCanPushFlag(3);
        preferences.setMPSLastActiveTime(1234567890123L);

        // Opens the named file the provider serves, to check that the writes above landed there
        // under the keys aid and can_push.
        SharedPreferences file = MPSPContentProvider.getPreferences(app, "sinapush_preference");
        assertEquals("aid7", file.getString("aid", null));
        assertEquals(3, file.getInt("can_push", 0));
        assertEquals("aid7", preferences.getAid());
        assertTrue(preferences.isSmartHeartbeatEnable());
        assertEquals(3, preferences.getCanPushFlag());
        assertEquals(1234567890123L, preferences.getMPSLastActiveTime());
        // a value never written reads as its default
        assertEquals(-1L, preferences.getCustomHeartbeatInterval());
    }

    @Test
    public void providerRemovesAndClearsEntries() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefManager prefs = SharedPrefManager.getInstance(app, "mpsp_test");
        prefs.putString("a", "1");
        prefs.putBoolean("b", true);
        // Removing key a must leave b in place; the clear URI that follows empties the whole
        // mpsp_test file, so b then reads as its default false.
        app.getContentResolver().delete(android.net.Uri.parse("content://com.sina.push.sp_provider/remove/mpsp_test/a"), null, null);
        assertEquals("none", prefs.getString("a", "none"));
        assertTrue(prefs.getBoolean("b", false));
        app.getContentResolver().delete(android.net.Uri.parse("content://com.sina.push.sp_provider/clear/mpsp_test"), null, null);
        assertFalse(prefs.getBoolean("b", false));
        // Once the file is cleared, the provider's query for key b returns null.
        assertNull(app.getContentResolver().query(android.net.Uri.parse("content://com.sina.push.sp_provider/mpsp_test/b/2"), null, null, null, null));
    }

    @Test
    public void withoutTheProviderSettingsStayInThisProcess() {
        PreferenceUtil preferences = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // Set after getInstance, so the existing instance must still read back the value it writes
        // under the unknown authority.
        MPSPContentProvider.setAuthority("com.sina.push.unknown_provider");
        preferences.setGdid("gdid42");
        assertEquals("gdid42", preferences.getGdid());
    }
}
