package com.sina.weibo.wcff.config.impl;

import android.text.TextUtils;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.config.ConfigConstance;
import com.sina.weibo.wcff.utils.AppDeviceInfo;
import com.sina.weibo.wcff.utils.DevicePrivateInfo;
import com.sina.weibo.wcff.utils.MD5Helper;
import com.sina.weibo.wcff.utils.NetUtils;

import java.util.Locale;

/**
 * What the app tells the servers about itself: client, channel (from, wm), version, language,
 * user agent, device ids and the aid the server gave. The version the app last ran as and the aid
 * are stored; reset() drops them (on an upgrade).
 */
public class AppConfig extends BaseSpConfig {
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_AID = "aid";
    private static final String KEY_FROM = "from";
    private static final String KEY_WM = "wm";
    private static final String KEY_OLD_WM = "old_wm";
    private static final String KEY_SMID = "smid";
    private static final String KEY_REQUEST_PERMISSION_TIME = "request_permission_time";
    /** The splash screen asks for permissions at most once in this many milliseconds (two days). */
    private static final long PERMISSION_INTERVAL = 2 * 24 * 60 * 60 * 1000L;

    private String versionName;
    private String versionCode;
    private String aid;

    public AppConfig() {
        super("app_config");
    }

    @Override
    public void loadConfig() {
        versionName = getSp().getString(KEY_VERSION_NAME, "");
        versionCode = getSp().getString(KEY_VERSION_CODE, "");
        aid = getSp().getString(KEY_AID, "");
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
        getSp().edit().putString(KEY_VERSION_NAME, versionName).apply();
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        getSp().edit().putString(KEY_VERSION_CODE, versionCode).apply();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
        getSp().edit().putString(KEY_AID, aid).apply();
    }

    public String getC() {
        return ConfigConstance.C;
    }

    /** A short, stable id of this install. */
    public String getI() {
        String md5 = MD5Helper.hexdigest(DevicePrivateInfo.getDeviceId());
        return md5 == null ? "" : md5.substring(0, 7);
    }

    public String getFrom() {
        return getSp().getString(KEY_FROM, ConfigConstance.FROM);
    }

    public String getWM() {
        return getSp().getString(KEY_WM, ConfigConstance.WM);
    }

    public String getOldWM() {
        return getSp().getString(KEY_OLD_WM, "");
    }

    public String getAppKey() {
        return ConfigConstance.APP_KEY;
    }

    /** Language and region, e.g. "zh_CN". */
    public String getLang() {
        Locale locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    public String getUA() {
        return AppDeviceInfo.generateUA(Utils.getContext());
    }

    public String getImei() {
        return DevicePrivateInfo.getImei();
    }

    /** The device id (at least 32 characters). */
    public String getDid() {
        return DevicePrivateInfo.getDeviceId();
    }

    public String getSmid() {
        return getSp().getString(KEY_SMID, "");
    }

    public String getNetworkType() {
        return NetUtils.getCacheNetworkClass(Utils.getContext());
    }

    public long getPermissionInterval() {
        return PERMISSION_INTERVAL;
    }

    /** When permissions were last asked for, in milliseconds; 0 for never. */
    public long getRequestPermissionTime() {
        return getSp().getLong(KEY_REQUEST_PERMISSION_TIME, 0);
    }

    /** Stores now as the time permissions were last asked for. */
    public void setRequestPermissionTime() {
        getSp().edit().putLong(KEY_REQUEST_PERMISSION_TIME, System.currentTimeMillis()).apply();
    }
}
