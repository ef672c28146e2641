package com.sina.wbsupergroup.contact.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchActivityTest {

    /** The @ screen lists the users the signed-in user follows; tapping one hands "@name " back. */
    @Test
    public void recentContactsAreListedAndThePickedOneIsReturned() throws Exception {
        AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(new ArrayList<>());
        }
        AppCore.getInstance().init();
        NetWorkManager net = AppCore.getInstance().getAppManager(NetWorkManager.class);
        User me = net.get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "secret").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
        String name = new JSONObject(net.get(new RequestParam.Builder().setHostCode(1007)
                .setUrl("https://app.example/suggest/contact").build()).getString())
                .getJSONArray("users").getJSONObject(0).getString("screen_name");

        Activity activity = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(com.sina.wbsupergroup.cardlist.R.id.recycler_view);
        View row = null;
        long end = System.currentTimeMillis() + 10000;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(name)) {
                    row = list.getChildAt(i);
                }
            }
        }
        assertTrue("no row for " + name, row != null);

        row.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("@" + name + " ", shadow.getResultIntent().getStringExtra("contact"));
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
