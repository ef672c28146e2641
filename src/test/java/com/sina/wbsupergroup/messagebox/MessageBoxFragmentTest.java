package com.sina.wbsupergroup.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sina.wbsupergroup.data.unread.MessageNodeId;
import com.sina.wbsupergroup.data.unread.UnreadRepository;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxFragmentTest {
    private NetWorkManager net;

    @Before
    public void signIn() throws Exception {
        AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
        net = AppCore.getInstance().getAppManager(NetWorkManager.class);
        User me = net.get(new RequestParam.Builder().setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "secret").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
    }

    /** The message tab opens on its notices page, filled from the server, under its four tabs. */
    @Test
    public void messageTabShowsTheSignedInUsersNotices() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MessageBoxFragment()).commitNow();
        String text = "";
        long end = System.currentTimeMillis() + 10000;
        while (!text.contains("System notice") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            text = visibleText(activity.getWindow().getDecorView());
        }
        assertTrue(text, text.contains("通知") && text.contains("评论"));
        assertTrue(text, text.contains("System notice"));
    }

    /** A parent node counts the sum of its children; a node read drops to 0 and out of the total. */
    @Test
    public void unreadTreeSumsChildrenAndClearsWhatWasRead() throws Exception {
        JSONObject counts = new JSONObject(net.get(new RequestParam.Builder().setHostCode(1007)
                .setUrl("https://api.example/remind/unread_count").build()).getString());
        UnreadRepository repository = UnreadRepository.getInstance();
        repository.fetchUnreadCount(RuntimeEnvironment.getApplication());

        assertEquals(counts.getInt("mention_status") + counts.getInt("mention_cmt"),
                repository.getTreeNode(MessageNodeId.MENTION_ID).getData().getUnreadNum());
        repository.clearUnread(MessageNodeId.ALL_CMT_ID);
        assertEquals(0, repository.getTreeNode(MessageNodeId.ALL_CMT_FATHER_ID).getData().getUnreadNum());
        assertEquals(counts.getInt("all") - counts.getInt("comment"), repository.getAllUnreadNum());
    }

    private static String visibleText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
