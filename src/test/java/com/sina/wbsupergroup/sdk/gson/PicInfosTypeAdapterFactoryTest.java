/*
 * Checks the Gson adapters for picture data and action logs, using a Gson built with both custom
 * factories. A PicInfos map keyed by picture id is read from JSON, then written and read back. A
 * PicInfo is also built directly from an org.json object. An ActionLog is read from a JSON object,
 * and its serialized form is checked when it holds nothing.
 */
package com.sina.wbsupergroup.sdk.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.PicInfos;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicInfosTypeAdapterFactoryTest {
    /**
     * Both factories are registered so that PicInfos and ActionLog are handled by the custom
     * adapters in every test of this class.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new PicInfosTypeAdapterFactory())
            .registerTypeAdapterFactory(new ActionLogTypeAdapterFactory())
            .create();

    @Test
    public void picInfosMapTakesTheIdFromTheKeyAndMissingSizesAreNull() {
        // Each top-level key becomes one PicInfo. id1 also carries a pic_id of other, which the
        // assertions show the key overrides. id1 gives only a large size and id2 only a bmiddle
        // size.
        String json = "{\"id1\":{\"pic_id\":\"other\",\"large\":{\"url\":\"http://img/l.gif\",\"width\":600,\"height\":400,\"type\":\"gif\"}},"
                + "\"id2\":{\"bmiddle\":{\"url\":\"http://img/m.jpg\",\"width\":300,\"height\":200,\"cut_type\":2}}}";
        List<PicInfo> infos = gson.fromJson(json, PicInfos.class).getmPicInfos();

        assertEquals(2, infos.size());
        PicInfo first = infos.get(0);
        assertEquals("id1", first.getPicId());
        assertEquals("http://img/l.gif", first.getLargeUrl());
        assertEquals(600, first.getLargeWidth());
        assertEquals(PicInfo.PicType.GIF, first.getLargeType());
        // A size absent from the JSON is the shared PicInfoSize.NULL object, checked by identity,
        // and its URL reads as an empty string rather than null.
        assertSame(PicInfoSize.NULL, first.getBmiddle());
        assertEquals("", first.getBmiddleUrl());

        PicInfo second = infos.get(1);
        assertEquals("id2", second.getPicId());
        // cut_type 2 maps to CutType.CUT. A size with no type field reads as PicType.PIC, while
        // type gif gave GIF above.
        assertEquals(PicInfo.CutType.CUT, second.getBmiddleCutType());
        assertEquals(PicInfo.PicType.PIC, second.getBmiddleType());
    }

    @Test
    public void picInfosWrittenByGsonReadBack() {
        PicInfo picInfo = new PicInfo();
        picInfo.setPicId("p");
        picInfo.setBmiddleUrl("http://img/b.jpg");
        PicInfos picInfos = new PicInfos();
        picInfos.setmPicInfos(java.util.Collections.singletonList(picInfo));

        // The write side must produce a form the map reader accepts again, keeping the id and the
        // bmiddle URL.
        PicInfos back = gson.fromJson(gson.toJson(picInfos), PicInfos.class);
        assertEquals("p", back.getmPicInfos().get(0).getPicId());
        assertEquals("http://img/b.jpg", back.getmPicInfos().get(0).getBmiddleUrl());
    }

    @Test
    public void picInfoFromJsonObjectReadsFocusPoint() throws Exception {
        PicInfo picInfo = new PicInfo(new JSONObject(
                "{\"focus_point\":{\"left\":0.1,\"top\":0.2,\"width\":0.5,\"height\":0.5},\"object_id\":\"o\"}"));
        assertEquals(0.1, picInfo.getFocusPoint().left, 0.0001);
        // The parsed focus point reports itself valid, while a FocusPoint built with no arguments
        // reports invalid.
        assertEquals(false, picInfo.getFocusPoint().isInvalid());
        assertEquals(true, new PicInfo.FocusPoint().isInvalid());
        assertEquals("o", picInfo.getObjectId());
    }

    @Test
    public void actionLogReadsItsObjectAndWritesNothingWhenEmpty() {
        ActionLog log = gson.fromJson("{\"code\":\"2020\",\"ext\":\"uid:1\"}", ActionLog.class);
        assertEquals("2020", log.getLog().optString("code"));
        assertEquals("uid:1", log.getLog().optString("ext"));
        // An ActionLog built from an empty string serializes as JSON null. One built from text
        // that is not JSON holds no log object at all.
        assertEquals("null", gson.toJson(new ActionLog("")));
        assertNull(new ActionLog("not json").getLog());
    }
}
