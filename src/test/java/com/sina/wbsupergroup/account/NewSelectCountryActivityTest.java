package com.sina.wbsupergroup.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.core.AppCore;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** The login screen's area code opens the country picker; the country picked there comes back. */
@RunWith(RobolectricTestRunner.class)
public class NewSelectCountryActivityTest {
    @Test
    public void aCountryPickedFromTheServersListBecomesTheLoginAreaCode() throws Exception {
        // what WeiboApplication.onCreate does before any screen (WeiboApplication is not in the build yet)
        Utils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.pointAppAtLocalServer();
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(Arrays.asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
        }
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().initAppManagers();
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());
        AccountActivity login = Robolectric.buildActivity(AccountActivity.class).setup().get();

        login.findViewById(R.id.tv_area_Code).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(NewSelectCountryActivity.class, pick).setup().get();
        View index = picker.findViewById(R.id.libIndex);
        View uk = null;
        long end = System.currentTimeMillis() + 5000;
        while (uk == null && System.currentTimeMillis() < end) {
            // the index bar's last letter (U, below C and H) scrolls the list to its countries
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() - 5, 0));
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, index.getHeight() - 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            uk = find(picker.getWindow().getDecorView(), "United Kingdom");
        }
        while (!uk.isClickable()) {
            uk = (View) uk.getParent();
        }
        uk.performClick();

        assertTrue(picker.isFinishing());
        shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+44", ((TextView) login.findViewById(R.id.tv_area_Code)).getText().toString());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
