/*
 * JSON model holding an icon URL and an action log read from "icon_url" and "actionlog", whose
 * getters return an empty string in place of null.
 */
package com.sina.wbsupergroup.sdk.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.model.BaseJsonModel;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.Serializable;

import org.json.JSONObject;

public class CardRemoveBean extends BaseJsonModel implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;
    private String icon_url;

    private String actionLog;

    public CardRemoveBean() {
        super();
    }

    public CardRemoveBean(JSONObject json) throws WeiboParseException {
        super(json);
    }

    public CardRemoveBean(String s) throws WeiboParseException {
        super(s);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 8078, new Class[]{JSONObject.class}, BaseJsonModel.class);
        if (proxyResult.isSupported) {
            return (BaseJsonModel) proxyResult.result;
        }

        // Unlike DefinateLineBean this doesn't call super.initFromJsonObject, so only these two
        // fields are parsed; optString gives "" for a missing key.
        icon_url = json.optString("icon_url");
        actionLog = json.optString("actionlog");
        return this;
    }

    public String getIcon_url() {
        // The field is null only before parsing, for example after the default constructor, and
        // callers then get "".
        return icon_url == null?"":icon_url;
    }

    public String getActionLog() {
        return actionLog == null?"":actionLog;
    }
}
