/*
 * Models a link card in a post: short and original urls, page id, type and title, pictures, a
 * safety result, a position, a hide flag, a save flag and an action log. initFromJsonObject fills
 * these from JSON and finds the pictures by looking up each id from the pic_ids array in the
 * pic_infos object. Getters for string fields return "" instead of null. Equality rests on the
 * short url.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MblogCard extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 6553152025258304520L;

    /**
     * A value of need_save_obj that is named for saving. Parsing defaults the field to 0, not to
     * this value.
     */
    public static final int NEED_SAVE_OBJ_SAVE = 1;

    /**
     * Not filled by parsing; only setIconResId sets it.
     */
    private int iconResId;
    public PicInfos pic_infos;

    public String url_type;
    public String url_type_pic;
    public String url_title;
    public int need_save_obj;
    public String page_id;
    public String short_url;
    public String ori_url;
    public String hide;
    public int position;
    public boolean result;
    public ActionLog actlog;

    public MblogCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    public MblogCard(String jsonString) {
        super(jsonString);
    }

    public MblogCard() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof MblogCard) {
            MblogCard card = (MblogCard) obj;
            if (short_url != null && short_url.equals(card.getShort_url())) {
                return true;
            }
        }
        return false;
    }

    public ActionLog getActlog() {
        return actlog;
    }

    public String getHide() {
        return hide == null ? "" : hide;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNeed_save_obj() {
        return need_save_obj;
    }

    public String getOri_url() {
        return ori_url == null ? "" : ori_url;
    }

    public String getPage_id() {
        return page_id == null ? "" : page_id;
    }

    public PicInfos getPic_infos() {
        return pic_infos;
    }

    /**
     * Never returns null. When no picture list is present it returns a new empty list, so changes
     * to that list are not kept on the card.
     */
    public List<PicInfo> getPicInfosList() {
        if (pic_infos != null && pic_infos.getmPicInfos() != null) {
            return pic_infos.getmPicInfos();
        }
        return new ArrayList<>();
    }

    public int getPosition() {
        return position;
    }

    public String getShort_url() {
        return short_url == null ? "" : short_url;
    }

    public String getUrl_title() {
        return url_title == null ? "" : url_title;
    }

    public String getUrl_type() {
        return url_type == null ? "" : url_type;
    }

    public String getUrl_type_pic() {
        return url_type_pic == null ? "" : url_type_pic;
    }

    /**
     * True only for the exact string "1"; "0", "" and null all mean the card is shown.
     */
    public boolean hide() {
        return "1".equals(hide);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.short_url = json.optString("short_url");
        this.ori_url = json.optString("ori_url");
        this.page_id = json.optString("page_id");
        this.url_type = json.optString("url_type");
        this.url_type_pic = json.optString("url_type_pic");
        this.url_title = json.optString("url_title");
        // Defaults to false when the key is absent. isShortUrlSafe reports this value.
        this.result = json.optBoolean("result", false);
        this.position = json.optInt("position");

        // Built even when act_log is missing, in which case ActionLog receives an empty string.
        this.actlog = new ActionLog(json.optString("act_log"));

        // Every parse replaces any earlier PicInfos with a new one. Its list is set only when both
        // pic_ids and pic_infos are present.
        pic_infos = new PicInfos();
        List<PicInfo> picInfos = new ArrayList<>();
        JSONArray picIds = json.optJSONArray("pic_ids");
        JSONObject picInfoObject = json.optJSONObject("pic_infos");
        if (picIds != null && picInfoObject != null) {
            // Pictures follow the order of pic_ids, and an id with no entry in pic_infos is
            // skipped. For example, ids ["a","b","c"] with entries only for "a" and "c" give two
            // PicInfo items, tagged "a" and "c".
            for (int i = 0; i < picIds.length(); i++) {
                String picId = picIds.optString(i);
                JSONObject jsonObject = picInfoObject.optJSONObject(picId);
                if (jsonObject != null) {
                    PicInfo picInfo = new PicInfo(jsonObject);
                    picInfo.setPicId(picId);
                    picInfos.add(picInfo);
                }
            }
            pic_infos.setmPicInfos(picInfos);
        }

        hide = json.optString("hide");
        need_save_obj = json.optInt("need_save_obj", 0);
        json.optJSONObject("calendar");
        return this;
    }

    public boolean isShortUrlSafe() {
        return result;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNeed_save_obj(int need_save_obj) {
        this.need_save_obj = need_save_obj;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPic_infos(PicInfos pic_infos) {
        this.pic_infos = pic_infos;
    }

    /**
     * Creates the holder if needed, so the list can be set before any parse.
     */
    public void setPicInfosList(List<PicInfo> mPicInfos) {
        if (pic_infos == null) {
            pic_infos = new PicInfos();
        }
        pic_infos.setmPicInfos(mPicInfos);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShortUrlSafe(boolean result) {
        this.result = result;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public void setUrl_type_pic(String url_type_pic) {
        this.url_type_pic = url_type_pic;
    }

}
