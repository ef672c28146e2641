package com.sina.wbsupergroup.foundation.upgrade;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

/**
 * The version check's answer: its code (100000 when it went well), the newest version with its
 * title and description, and the address of the package (empty when there is nothing newer).
 */
public class UpgradeVersionInfo extends JsonDataObject {

    private int code;
    private String version;
    private String title;
    private String desc;
    private String downloadUrl;

    public UpgradeVersionInfo(String json) throws WeiboParseException {
        super(json);
    }

    public UpgradeVersionInfo(JSONObject json) throws WeiboParseException {
        super(json);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        code = json.optInt("code");
        version = json.optString("version");
        title = json.optString("title");
        desc = json.optString("desc");
        downloadUrl = json.optString("download_url");
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
