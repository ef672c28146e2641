/*
 * Models one extra entry in the share dialog, read from a JSON object. initFromJsonObject fills
 * icon, title, scheme and an optional "act_log" object. getShareMenu wraps the title and icon in a
 * ShareMenu that points back to this item, so a tap on that menu entry can reach doClickAction.
 * doClickAction sends the log object and then opens the scheme.
 */
package com.sina.wbsupergroup.jsbridge.models;

import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.share.dialog.ShareDialogBuilder;
import com.sina.wbsupergroup.foundation.share.interfaces.IExtraItem;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareDialogSubItem extends JsonDataObject implements Serializable, IExtraItem {

    private JSONObject actionLog;
    private String icon;
    private String scheme;
    private String title;

    @Override
    public void doClickAction(WeiboContext context){
        // A null context or an empty scheme makes the click do nothing, so no log entry is written
        // for an item that cannot open.
        if(context != null && !TextUtils.isEmpty(scheme)){
            if (actionLog != null) {
                LogHelper.log(Utils.getContext(), actionLog);
            }
            SchemeUtils.openScheme(context, scheme);
        }
    }

    @Override
    public ShareDialogBuilder.ShareMenu getShareMenu() {
        ShareDialogBuilder.ShareMenu shareMenu = new ShareDialogBuilder.ShareMenu(title, icon);
        // This back reference lets the menu hand the click back to this item's doClickAction.
        shareMenu.setExtraItem(this);
        return shareMenu;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if(null == jsonObject){
            // Null input returns null instead of this, and the fields keep whatever values they
            // had.
            return null;
        }
        icon = jsonObject.optString("icon");
        title = jsonObject.optString("title");
        // optString gives an empty string for a missing key, so a JSON object with no scheme makes
        // doClickAction a no-op.
        scheme = jsonObject.optString("scheme");
        // optJSONObject returns null when "act_log" is absent or is not an object, and
        // doClickAction checks for that null.
        actionLog = jsonObject.optJSONObject("act_log");
        return this;
    }

    public ShareDialogSubItem(JSONObject jsonObject){
        super(jsonObject);
    }

    public String getIcon() {
        return icon;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
