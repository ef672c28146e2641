/*
 * Tests the ad library's cache and downloader against the test Application. Ads built from JSON
 * are added to the shared AdCacheManager and read back filtered by time window and daily shows,
 * and ordered by sort number. A recorded exposure removes an ad whose daily cap it reaches, and a
 * fractional display time comes back unchanged. A zip already at its md5 path is unpacked into a
 * folder by DownloadTask, which reports done on each run.
 */
package com.sina.weibo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private static final String POS = "pos5135551ba2245";
    private static final String UID = "1001";

    /**
     * Builds an image ad for POS and UID with begin and end in seconds, a sort number and a daily
     * cap. The total cap is 10, with one click rect whose URL the first test reads back.
     */
    private static AdInfo ad(Application app, String adId, long begin, long end, int sortNum, int dayCap) throws Exception {
        return new AdInfo(app, new JSONObject("{\"posid\":\"" + POS + "\",\"adid\":\"" + adId + "\",\"type\":\"image\","
                + "\"begintime\":" + begin + ",\"endtime\":" + end + ",\"sortnum\":" + sortNum + ","
                + "\"allowdaydisplaynum\":" + dayCap + ",\"allowdisplaynum\":10,"
                + "\"imageurl\":\"http://127.0.0.1:1/ad/" + adId + ".png\","
                + "\"clickrects\":[{\"click_rect_top\":80,\"click_rect_bottom\":90,\"btn_rect_left\":10,"
                + "\"btn_rect_right\":90,\"click_url\":\"http://127.0.0.1:1/landing\",\"trigger_type\":1}]}"), UID);
    }

    /**
     * Collects ad ids in list order for comparison and for assertion messages.
     */
    private static List<String> ids(List<AdInfo> ads) {
        List<String> ids = new ArrayList<>();
        for (AdInfo ad : ads) {
            ids.add(ad.getAdId());
        }
        return ids;
    }

    @Test
    public void cacheServesAdsInTheirWindowByDailyShowsAndSortNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seconds, matching the begintime and endtime fields.
        long now = System.currentTimeMillis() / 1000;
        List<AdInfo> preloaded = new ArrayList<>();
        // "low" and "high" are inside their window, "later" starts in an hour and "over" ended an
        // hour ago, so only the first two should be served.
        preloaded.add(ad(app, "low", now - 60, now + 3600, 1, 5));
        preloaded.add(ad(app, "high", now - 60, now + 3600, 9, 1));
        preloaded.add(ad(app, "later", now + 3600, now + 7200, 5, 5));
        preloaded.add(ad(app, "over", now - 7200, now - 3600, 5, 5));
        AdCacheManager cache = AdCacheManager.getInstance(app);
        cache.addAds(preloaded);

        List<AdInfo> served = cache.getCachedAds(POS, UID);
        assertEquals(ids(served).toString(), 2, served.size());
        // "high" has sort number 9 and comes before "low" with 1.
        assertEquals("high", served.get(0).getAdId());
        assertEquals("low", served.get(1).getAdId());
        assertEquals(1, served.get(0).getClickRects().size());
        assertEquals("http://127.0.0.1:1/landing", served.get(0).getClickRects().get(0).getActionUrl());

        // "high" may show once a day: after one exposure only "low" is left
        cache.recordPv(UID, POS, served.get(0));
        // Polls every 50 ms for up to 5 s until only one ad is served, so the check passes whether
        // recordPv's count lands at once or later.
        long end = System.currentTimeMillis() + 5000;
        while (cache.getCachedAds(POS, UID).size() > 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("[low]", ids(cache.getCachedAds(POS, UID)).toString());
    }

    @Test
    public void cachedAdKeepsTheServersFractionalDisplayTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        List<AdInfo> preloaded = new ArrayList<>();
        preloaded.add(new AdInfo(app, new JSONObject("{\"posid\":\"pos_display\",\"adid\":\"timed\",\"type\":\"image\","
                + "\"begintime\":" + (now - 60) + ",\"endtime\":" + (now + 3600) + ",\"allowdisplaytime\":3.5,"
                + "\"allowdisplaynum\":10,\"allowdaydisplaynum\":5,\"imageurl\":\"http://127.0.0.1:1/ad/timed.png\"}"), UID));
        AdCacheManager cache = AdCacheManager.getInstance(app);
        cache.addAds(preloaded);

        List<AdInfo> served = cache.getCachedAds("pos_display", UID);
        assertEquals(1, served.size());
        // The display time of 3.5 is compared within 0.001.
        assertEquals(3.5f, served.get(0).getDisplayTime(), 0.001f);
    }

    @Test
    public void cachedZipCreativeIsUnzippedOnceAndThenServedFromItsFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AdUtil gets its context before getAdMd5Path is called for the cache location.
        AdUtil.initContext(app);
        String url = "http://127.0.0.1:1/ad/anim.zip";
        File cached = new File(AdUtil.getAdMd5Path(url));
        cached.getParentFile().mkdirs();
        // The cache file is written as a zip holding a single data.json of "{}".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cached))) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write("{}".getBytes());
        }
        List<String> results = new ArrayList<>();
        DownloadTask.DownloadListener2 listener = new DownloadTask.DownloadListener2() {
            public void onDownloadStart(DownloadInfo2 info) {
            }

            public void onDownloadFail(DownloadInfo2 info, String msg) {
                results.add("fail " + msg);
            }

            public void onDownloadDone(DownloadInfo2 info) {
                results.add("done");
            }
        };
        // the archive downloaded earlier but never unpacked is unpacked now; the next time its folder is served
        new DownloadTask(app, DownloadInfo2.create(url, "", false), listener).run();
        // After the first run, the path that held the zip file is a folder that holds data.json.
        assertTrue(new File(cached, "data.json").isFile());
        new DownloadTask(app, DownloadInfo2.create(url, "", false), listener).run();
        // Both runs report done and neither reports a failure.
        assertEquals("[done, done]", results.toString());
    }
}
