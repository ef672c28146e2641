package com.sina.wbsupergroup.main.edit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The channel editor: a channel taken off the tab is saved, and the next opening lists it under the others. */
@RunWith(RobolectricTestRunner.class)
public class EditSuperGroupActivityTest {
    @Test
    public void channelTakenOffTheTabIsSaved() throws Exception {
        AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
        NetWorkManager net = AppCore.getInstance().getAppManager(NetWorkManager.class);
        User me = net.get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "secret").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);

        Screens screens = new Screens(3000)
                .open(editor());
        String before = screens.visibleText();
        assertTrue(before, before.contains("Edit my pages") && before.contains("On the tab"));

        screens.tap("Edit").tap("#edit_item_delete").tap("Done");

        JSONObject info = new JSONObject(net.get(new RequestParam.Builder().setHostCode(1007)
                .setUrl("https://api.example/channel/show").build()).getString()).getJSONObject("info");
        assertTrue(info.toString(), info.getJSONArray("unused_channels").length() == 1);
        String reopened = new Screens(3000)
                .open(editor()).visibleText();
        String removed = info.getJSONArray("unused_channels").getJSONObject(0).getString("name");
        assertTrue(reopened, reopened.indexOf(removed) > reopened.indexOf("More pages"));
    }

    /** The editor as the grouping tab's scheme opens it. */
    private static Intent editor() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://channeleditor?fragment_id=100803_-_topic"),
                RuntimeEnvironment.getApplication(), EditSuperGroupActivity.class);
    }
}
