package com.sina.wbsupergroup.video.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RadioButton;

import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.settings.video.VideoAutoPlayModeActivity;
import com.sina.weibo.wcfc.utils.Utils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AutoPlayUtilsTest {

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void theModeChosenInVideoSettingsDecidesWhenListVideosPlayByThemselves() {
        VideoAutoPlayModeActivity settings = Robolectric.setupActivity(VideoAutoPlayModeActivity.class);

        // Wi-Fi only is the default.
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(AutoPlayUtils.needAutoPlayGifAndVideo());
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(AutoPlayUtils.needAutoPlayGifAndVideo());

        ((RadioButton) settings.findViewById(R.id.videoAutoPlayModeAll)).setChecked(true);
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(AutoPlayUtils.needAutoPlayGifAndVideo());
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(AutoPlayUtils.needAutoPlayGifAndVideo());

        ((RadioButton) settings.findViewById(R.id.videoAutoPlayModeNone)).setChecked(true);
        network(ConnectivityManager.TYPE_WIFI, true);
        assertFalse(AutoPlayUtils.needAutoPlayGifAndVideo());
    }
}
