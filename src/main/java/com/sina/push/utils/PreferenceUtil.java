/*
 * A lazily made singleton over one PreferenceWriter file: each getter reads a key with a fixed
 * default and each setter writes it, through the content provider or the local file as
 * PreferenceWriter decides. A few values are computed rather than stored: the Android id, network
 * status, locale and user agent come from the system on each call. The device serial and install
 * id are created on first read and then stored. The MpsLog held here lives only in memory, one per
 * process.
 */
package com.sina.push.utils;

import android.content.Context;
import android.provider.Settings;

import com.sina.push.gdid.NetworkMonitor;

import java.util.UUID;

/**
 * The push sdk's settings and state, kept in the "sinapush_preference" file and shared by all of
 * the app's processes through MPSPContentProvider.
 */
public class PreferenceUtil extends PreferenceWriter {
    /**
     * Public and static, and read by every PreferenceWriter getter; false makes reads use only
     * this process's own file.
     */
    public static boolean IS_MULTI_PROCESS_SP = true;

    private static PreferenceUtil instance;

    private final Context context;
    private final MpsLog mpsLog = new MpsLog();

    /**
     * The file name is passed to PreferenceWriter, which uses it both in the provider uri and for
     * the local SharedPreferences file.
     */
    private PreferenceUtil(Context context) {
        super(context, "sinapush_preference");
        this.context = context;
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            // The application context is kept when there is one; the first caller's context is
            // used for the life of the process.
            instance = new PreferenceUtil(appContext == null ? context : appContext);
        }
        return instance;
    }

    public static String getDeviceIdFormWeibo(Context context) {
        // Read from Settings.Secure on each call and never stored in the preference file.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public MpsLog getMPSLog() {
        // Returns the same MpsLog each time, so all code in this process fills one record.
        return mpsLog;
    }

    public NetworkMonitor.NetStatus getNetStatus() {
        return NetworkMonitor.getNetStatus(context);
    }

    public String getLang() {
        return PushUtils.getLocale(context);
    }

    public String getClient_ua() {
        return PushUtils.getUserAgent(context);
    }

    /**
     * The gateway knows the device by its gdid.
     */
    public String getGateWay_ID() {
        return getGdid();
    }

    /**
     * The channel registered for gdids is the app's own.
     */
    public String getChannelId() {
        return getAppid();
    }

    /**
     * Made once, on first use, and kept.
     */
    public String getDeviceSerial() {
        // An empty string counts as unset, so a stored empty value is replaced by a new random
        // UUID in its 36-character dashed form.
        String serial = getString("device_serial", "");
        if (serial.isEmpty()) {
            serial = UUID.randomUUID().toString();
            putString("device_serial", serial);
        }
        return serial;
    }

    public String getInstallId() {
        String installId = getString("install_id", "");
        if (installId.isEmpty()) {
            // With the dashes removed, the UUID becomes 32 hex characters, unlike the dashed
            // serial.
            installId = UUID.randomUUID().toString().replace("-", "");
            putString("install_id", installId);
        }
        return installId;
    }

    /**
     * Stored in seconds.
     */
    public long getMPSConnectSuccessTime() {
        return getLong("mps_connect_success", 0L);
    }

    public void setMPSConnectSuccessTime(long timeMillis) {
        // Integer division drops the milliseconds: 90,500 ms is stored as 90, and the getter
        // returns seconds, not the milliseconds given here.
        putLong("mps_connect_success", timeMillis / 1000);
    }

    public String getAppid() {
        return getString("appid", "");
    }

    public void setAppid(String value) {
        putString("appid", value);
    }

    public String getAid() {
        return getString("aid", "");
    }

    public void setAid(String value) {
        putString("aid", value);
    }

    public String getGdid() {
        return getString("gdid", "");
    }

    public void setGdid(String value) {
        putString("gdid", value);
    }

    public String getGsid() {
        return getString("gsid", "");
    }

    public void setGsid(String value) {
        putString("gsid", value);
    }

    public long getUid() {
        // Stored as a long; 0 means no uid has been stored.
        return getLong("uid", 0L);
    }

    public void setUid(long value) {
        putLong("uid", value);
    }

    public String getWM() {
        return getString("wm", "");
    }

    public void setWM(String value) {
        putString("wm", value);
    }

    public String getFrom() {
        return getString("from", "");
    }

    public void setFrom(String value) {
        putString("from", value);
    }

    public String getVersion() {
        return getString("app_version", "");
    }

    public void setVersion(String value) {
        putString("app_version", value);
    }

    public String getServiceAction() {
        return getString("service_action", "");
    }

    public void setServiceAction(String value) {
        putString("service_action", value);
    }

    public String getFreeUserName() {
        // Defaults to null rather than an empty string, so a caller can tell an unset name from a
        // stored one.
        return getString("free_user_name", null);
    }

    public String getUUID() {
        return getString("uuid", "");
    }

    public void setUUID(String value) {
        putString("uuid", value);
    }

    public long getMostSigBits() {
        return getLong("most_sig_bits", 0L);
    }

    public void setMostSigBits(long value) {
        putLong("most_sig_bits", value);
    }

    public String getPushMsgLogInfo() {
        return getString("push_msg_log", "");
    }

    public void setPushMsgLogInfo(String value) {
        putString("push_msg_log", value);
    }

    public int getCanPushFlag() {
        return getInt("can_push", 0);
    }

    public void setCanPushFlag(int value) {
        putInt("can_push", value);
    }

    public int getCommandLoggableFlag() {
        return getInt("command_loggable", 0);
    }

    public void setCommandLoggableFlag(int value) {
        putInt("command_loggable", value);
    }

    public int getPushChannelType() {
        // This class has no setter for push_channel_type; with nothing stored, it reads 0.
        return getInt("push_channel_type", 0);
    }

    public int getOrgType() {
        return getInt("org_type", 0);
    }

    public void setOrgType(int value) {
        putInt("org_type", value);
    }

    public long getCustomHeartbeatInterval() {
        // -1 stands for nothing stored, as with the connect start and last connect times; this
        // class has no setter for it.
        return getLong("custom_heartbeat_interval", -1L);
    }

    public long getMPSConnectStartTime() {
        return getLong("mps_connect_start", -1L);
    }

    public void setMPSConnectStartTime(long value) {
        putLong("mps_connect_start", value);
    }

    public String getMPSConnectSuccessIP() {
        return getString("mps_connect_ip", "");
    }

    public void setMPSConnectSuccessIP(String value) {
        putString("mps_connect_ip", value);
    }

    public long getMPSLastActiveTime() {
        // Last-active and anchor times default to 0, while the connect start and last connect
        // times default to -1, so the two kinds of unset differ.
        return getLong("mps_last_active", 0L);
    }

    public void setMPSLastActiveTime(long value) {
        putLong("mps_last_active", value);
    }

    public long getMPSLastConnectTime() {
        return getLong("mps_last_connect", -1L);
    }

    public void setMPSLastConnectTime(long value) {
        putLong("mps_last_connect", value);
    }

    public void setMPSDuration(long value) {
        putLong("mps_duration", value);
    }

    public long getPushLastActiveTime() {
        return getLong("push_last_active", 0L);
    }

    public void setPushLastActiveTime(long value) {
        putLong("push_last_active", value);
    }

    public long getPushStartAnchor() {
        return getLong("push_start_anchor", 0L);
    }

    public void setPushStartAnchor(long value) {
        putLong("push_start_anchor", value);
    }

    public long getLastGdidSuccessTime() {
        return getLong("gdid_success_time", 0L);
    }

    public void setLastGdidSuccessTime(long value) {
        putLong("gdid_success_time", value);
    }

    public boolean isGdidRegisterSuccess() {
        // False until true has been stored with the setter.
        return getBoolean("gdid_success", false);
    }

    public void setGdidRegisterSuccess(boolean value) {
        putBoolean("gdid_success", value);
    }

    public boolean isPushServiceEnabled() {
        return getBoolean("push_enabled", false);
    }

    public void setPushServiceEnabled(boolean value) {
        putBoolean("push_enabled", value);
    }

    public boolean isSmartHeartbeatEnable() {
        // Off unless true has been stored.
        return getBoolean("smart_heartbeat", false);
    }

    public void setSmartHeartbeatEnable(boolean value) {
        putBoolean("smart_heartbeat", value);
    }

    public boolean isSoundAvailable() {
        // Defaults to true, so sound counts as available until false is written.
        return getBoolean("sound_available", true);
    }

    public void setSoundAvailable(boolean value) {
        putBoolean("sound_available", value);
    }

    public boolean isTriggerInActive() {
        // This class has no setter for trigger_inactive, auto_reconnect or background; unset, they
        // read false, true and false.
        return getBoolean("trigger_inactive", false);
    }

    public boolean isAutoReconnect() {
        return getBoolean("auto_reconnect", true);
    }

    public boolean isBackground() {
        return getBoolean("background", false);
    }

    public boolean isProxyEnabled() {
        // proxy_enabled and is_proxy are separate keys, each with its own getter and setter.
        return getBoolean("proxy_enabled", false);
    }

    public void setProxyEnabled(boolean value) {
        putBoolean("proxy_enabled", value);
    }

    public boolean getIsProxy() {
        return getBoolean("is_proxy", false);
    }

    public void setIsProxy(boolean value) {
        putBoolean("is_proxy", value);
    }
}
