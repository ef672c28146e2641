package com.sina.wbsupergroup.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sina.wbsupergroup.foundation.bus.LiveDataBus;
import com.sina.weibo.wcfc.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer to the app's login request reaches the login screen's WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void aLoginCodeFromWeChatIsPostedAndTheCallbackScreenCloses() {
        Utils.init(RuntimeEnvironment.getApplication());
        List<Object> events = new ArrayList<>();
        LiveDataBus.get().with(WXLoginStateEvent.BUS_KEY).observeForever(events::add);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "wbchaohua_login";
        resp.code = "wx-code-1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("wx-code-1", ((WXLoginStateEvent) events.get(0)).code);
        assertTrue(activity.isFinishing());
    }
}
