/*
 * Drives the channel editor against the local server after sign-in. It opens the editor by its
 * scheme and removes one channel from the tab. It then reads the server's channel list to check
 * that the removal was saved, and reopens the editor to see where the removed channel is now
 * listed.
 */
package com.sina.wbsupergroup.main.edit;

import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel editor: a channel taken off the tab is saved, and the next opening lists it under the others. */
@RunWith(RobolectricTestRunner.class)
public class EditSuperGroupActivityTest {
    @Test
    public void channelTakenOffTheTabIsSaved() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens(3000).visitorFrame().signIn().route(EDITOR);
        String before = screens.visibleText();
        assertTrue(before, before.contains("Edit my pages") && before.contains("On the tab"));

        // The removal is only checked after Done, so the server read below sees what the editor
        // sent.
        screens.tap("Edit").tap("#edit_item_delete").tap("Done");

        NetWorkManager net = AppCore.getInstance().getAppManager(NetWorkManager.class);
        JSONObject info = new JSONObject(net.get(new RequestParam.Builder().setHostCode(1007)
                .setUrl("https://api.example/channel/show").build()).getString()).getJSONObject("info");
        // Exactly one unused channel is required, which lets the read below take the removed
        // channel's name from index 0.
        assertTrue(info.toString(), info.getJSONArray("unused_channels").length() == 1);
        String reopened = screens.back().route(EDITOR).visibleText();
        String removed = info.getJSONArray("unused_channels").getJSONObject(0).getString("name");
        // If "More pages" sits at 40 and the name at 120, this passes; a name at 10, or one
        // missing (indexOf gives -1), fails.
        assertTrue(reopened, reopened.indexOf(removed) > reopened.indexOf("More pages"));
    }

    /** The editor as the grouping tab's scheme opens it. */
    private static final String EDITOR = "wbchaohua://channeleditor?fragment_id=100803_-_topic";
}
