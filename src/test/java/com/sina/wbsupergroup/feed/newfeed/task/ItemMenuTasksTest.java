package com.sina.wbsupergroup.feed.newfeed.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.wbsupergroup.card.supertopic.models.RemoveItemEvent;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The item menu's tasks against the local server, signed in as mia (1001). */
@RunWith(RobolectricTestRunner.class)
public class ItemMenuTasksTest {

    @Before
    public void signIn() {
        AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GsonUtils.registerFactory(new ArrayList<>());
        AppCore.getInstance().init();
        User me = AppCore.getInstance().getAppManager(NetWorkManager.class).get(new RequestParam.Builder()
                .setUrl("https://api.weibo.cn/2/account/login")
                .addGetParam("u", "13800000001").addGetParam("p", "mia-pass").build(), User.class);
        AppCore.getInstance().getAppManager(AccountManager.class).addActiveUser(me);
    }

    /** Favourite, then favourite again: the post is favourited, then not, each with its message. */
    @Test
    public void favouriteTogglesOnTheServerAnswer() {
        Status post = post("5004");
        run(new FavoriteTask(RuntimeEnvironment.getApplication(), post, new FavoriteTask.FavoriteBlogCallback()));
        assertTrue(post.isFavorited());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        run(new FavoriteTask(RuntimeEnvironment.getApplication(), post, new FavoriteTask.FavoriteBlogCallback()));
        assertFalse(post.isFavorited());
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
    }

    /** Delete of the member's own post: it goes, and the lists showing it are told to drop it. */
    @Test
    public void deleteOwnPostTellsTheLists() {
        final List<Status> removed = new ArrayList<>();
        Object lists = new Object() {
            @Subscribe
            public void onRemove(RemoveItemEvent event) {
                removed.add(event.status);
            }
        };
        BusProvider.getInstance().register(lists);
        try {
            Status own = post("5007");
            run(new DeleteBlogTask<>(RuntimeEnvironment.getApplication(), own, new DeleteBlogTask.DeleteBlogCallback()));
            assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
            assertEquals(1, removed.size());
            assertEquals("5007", removed.get(0).getId());
        } finally {
            BusProvider.getInstance().unregister(lists);
        }
    }

    private static Status post(String id) {
        Status status = new Status();
        status.setId(id);
        return status;
    }

    /** Runs the task on the app's pool and the main looper until a new toast shows. */
    private static void run(ExtendedAsyncTask<?, ?, ?> task) {
        int before = ShadowToast.shownToastCount();
        ConcurrentManager.getInsance().execute(task);
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
