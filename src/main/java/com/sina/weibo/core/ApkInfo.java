package com.sina.weibo.core;

import android.os.Environment;

import com.sina.weibo.core.download.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkInfo extends BaseApkInfo {

    /**
     * Computed once, when the class loads, from the external storage root plus "/apk".
     */
    public static final String APK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk";

    public String name;
    public String pkgName;
    public boolean wifiOnly;

    public boolean autoInstall;
    public String title;
    public String des;
    public String h5Url;
    public String apkUrl;
    public String signature;

    public ApkInfo() {

    }

    public ApkInfo(JSONObject json) throws ConfigParseException {
        super(json);
    }

    public ApkInfo(String json) throws ConfigParseException {
        super(json);
    }

    @Override
    public BaseConfig parse(JSONObject json) {
        // optString and optBoolean return "" and false for missing keys, so no field stays null
        // after a non-null parse. The key casing differs between fields: "pkgname" and "wifionly"
        // are lower case, while "autoInstall" and "h5Url" are not.
        if (json != null) {
            name = json.optString("name");
            pkgName = json.optString("pkgname");
            wifiOnly = json.optBoolean("wifionly");
            autoInstall = json.optBoolean("autoInstall");
            title = json.optString("title");
            des = json.optString("des");
            h5Url = json.optString("h5Url");
            apkUrl = json.optString("apkUrl");
            signature = json.optString("signature");
        }
        // Returns this even for null input, leaving every field unset.
        return this;
    }

    @Override
    public BaseConfig parseArray(JSONArray json) {
        // Array input is ignored and the object is returned unchanged.
        return this;
    }

    @Override
    public DownloadInfo toDownloadInfo() {
        // The file is saved under APK_DIR using name, and an empty name from parse is passed
        // through unchanged.
        return new DownloadInfo(apkUrl, APK_DIR, name);
    }

    public static String getApkDir() {
        return APK_DIR;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDes() {
        return des;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSignature() {
        return signature;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }
}
