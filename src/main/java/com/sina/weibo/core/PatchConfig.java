/*
 * Parses a patch configuration JSON into two parts: the patch_info string, which is handed to
 * PatchResources, and the apkInfo object, which is handed to ApkInfo.
 */
package com.sina.weibo.core;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatchConfig extends BaseConfig {

    public PatchResources patchInfo;
    public ApkInfo apkInfo;

    public PatchConfig() {
    }

    public PatchConfig(JSONObject json) throws ConfigParseException {
        super(json);
    }

    public PatchConfig(String json) throws ConfigParseException {
        super(json);
    }

    @Override
    public BaseConfig parse(JSONObject json) throws ConfigParseException {
        if (json != null) {
            // optString returns "" when patch_info is absent, and that empty string is still
            // passed to PatchResources.
            patchInfo = new PatchResources(json.optString("patch_info"));
            // optJSONObject returns null when apkInfo is absent or is not an object, and ApkInfo
            // is then built from that null.
            apkInfo = new ApkInfo(json.optJSONObject("apkInfo"));
        }
        return this;
    }

    @Override
    public BaseConfig parseArray(JSONArray json) {
        // Array input yields null rather than this.
        return null;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public PatchResources getPatchInfo() {
        return patchInfo;
    }
}
