/*
 * Parses Status objects from JSON after the picture and action-log factories are registered with
 * the shared GsonUtils. One test follows a post's page_info card down to the sizes in its
 * pic_info. The other checks that the older fields preload_type and preload_article_ids are turned
 * into the map returned by getTextPreloadData.
 */
package com.sina.wbsupergroup.sdk.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.gson.ActionLogTypeAdapterFactory;
import com.sina.wbsupergroup.sdk.gson.PicInfosTypeAdapterFactory;
import com.sina.weibo.wcfc.utils.GsonUtils;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StatusParsingTest {

    /**
     * Registration runs before every test, so each test parses with both factories present
     * regardless of which test ran first.
     */
    @Before
    public void setUp() {
        // as WeiboApplication.initGsonConfig does at the app's start
        GsonUtils.registerFactory(Arrays.<Object>asList(new PicInfosTypeAdapterFactory(), new ActionLogTypeAdapterFactory()));
    }

    @Test
    public void aPostsCardCarriesThePictureSizesOfItsPicInfo() throws Exception {
        Status status = new Status("{\"id\":\"42\",\"text\":\"clip\",\"page_info\":{\"page_id\":\"v1\","
                + "\"type\":\"video\",\"pic_info\":{"
                + "\"pic_big\":{\"url\":\"http://img/big.jpg\",\"width\":1280,\"height\":720},"
                + "\"pic_middle\":{\"url\":\"http://img/mid.jpg\",\"width\":640,\"height\":360}}}}");

        MblogCardInfo card = status.getCardInfo();
        PicInfo picInfo = card.getPic_info();
        assertEquals("http://img/big.jpg", picInfo.getPicBigUrl());
        assertEquals(1280, picInfo.getPic_big().width);
        assertEquals(720, picInfo.getPic_big().getHeight());
        assertEquals(640, picInfo.getPic_middle().getWidth());
        // pic_small is absent from the JSON and reads as null here, unlike a size missing from a
        // PicInfos map, which comes back as PicInfoSize.NULL.
        assertNull(picInfo.getPic_small());
    }

    /** A post that gives its preloads in the old fields alone: its long text and its articles are still preloaded. */
    @Test
    public void oldPreloadFieldsBecomeThePreloadData() throws Exception {
        Status status = new Status("{\"id\":\"42\",\"text\":\"long\",\"preload_type\":3,"
                + "\"preload_article_ids\":[\"a1\"]}");

        // With preload_type 3, the long-text entry holds the post's own id, 42, and the article
        // entry holds the ids listed in preload_article_ids.
        assertEquals(Collections.singletonList("42"), status.getTextPreloadData().get(Status.PRELOAD_TYPE_LONG_TEXT));
        assertEquals(Collections.singletonList("a1"), status.getTextPreloadData().get(Status.PRELOAD_TYPE_ARTICLE));
    }
}
