package com.sina.wbsupergroup.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.foundation.router.ConfigRouteTable;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.router.Configurations;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Pictures handed to the gallery open in GalleryActivity, one page each, at the index asked for. */
    @Test
    public void picturesOpenInTheGalleryAtTheirIndex() throws Exception {
        ContentServer server = AppServer.pointAppAtLocalServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        if (GsonUtils.getGson() == null) {
            GsonUtils.registerFactory(new ArrayList<>());
        }
        AppCore.getInstance().init();
        Router.getInstance().init(new Configurations.Builder().addRoutes(ConfigRouteTable.getRoutes()).build());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(server.baseUrl() + "/pic/large/p1");
        urls.add(server.baseUrl() + "/pic/large/p2");
        urls.add(server.baseUrl() + "/pic/large/p3");

        new GalleryBuilder(host).setOriginalPic(urls).setShowIndex(1).go();
        Intent gallery = null;
        long end = System.currentTimeMillis() + 10000;
        while ((gallery == null || !GalleryActivity.class.getName().equals(gallery.getComponent().getClassName()))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Intent next = shadowOf(host).getNextStartedActivity();
            gallery = next != null && next.getComponent() != null ? next : gallery;
        }
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager_gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
