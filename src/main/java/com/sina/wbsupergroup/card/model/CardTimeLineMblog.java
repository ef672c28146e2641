/*
 * Timeline card whose content is a single status parsed from the card JSON's "mblog" field. The
 * card also holds a hidebtns flag. Both fields are read before the base class parses the shared
 * card fields.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.sdk.model.PageCardInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

/**
 * 内容为mblog.
 */
public class CardTimeLineMblog extends BaseTimeLineCard{

    public static ChangeQuickRedirect changeQuickRedirect;

    public Status status;
    /**
     * Raw flag from JSON. needHideBtns treats only the value 1 as true.
     */
    public int hidebtns;
    public CardTimeLineMblog(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public CardTimeLineMblog(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) throws WeiboParseException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 934, new Class[]{JSONObject.class}, PageCardInfo.class);
        if (result.isSupported) {
            return (PageCardInfo) result.result;
        }
        // A null object returns null before the base parse, so no base fields are filled in.
        if (jsonObject == null) {
            return null;
        }
        // optString gives an empty string when the key is missing. In that case status is not
        // assigned and keeps its earlier value, which is null on a first parse.
        String mblogJson = jsonObject.optString("mblog");
        if (!TextUtils.isEmpty(mblogJson)) {
            status = new Status(mblogJson);
        }
        // optInt returns 0 for a missing or non-numeric value, so needHideBtns is then false.
        hidebtns = jsonObject.optInt("hidebtns");
        // Runs after this card's own fields are set. The base class's return value is passed on
        // unchanged.
        return super.initFromJsonObject(jsonObject);
    }

    /**
     * Only exactly 1 hides the buttons; 0, 2 or -1 do not.
     */
    public boolean needHideBtns() {
        return hidebtns == 1;
    }


}
