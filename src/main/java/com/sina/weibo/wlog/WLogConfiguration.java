/*
 * Holds the log SDK's settings in two layers. Static fields are shared by the whole process: the
 * application context, the self-log recorder, the device id for native code, the account provider
 * and the switches. Instance fields have defaults that Builder fills in. Builder also writes
 * static fields as a side effect: its constructor sets context, and setDeviceId and
 * setExtInfoProvider set statics too. The last builder used therefore decides these values for
 * every configuration.
 */
package com.sina.weibo.wlog;

import android.content.Context;

import java.io.File;

/**
 * The log SDK's settings, built with Builder. The process-wide ones (context, recorder, switches)
 * are static.
 */
public class WLogConfiguration {
    public enum SDKSelfLogType {
        INFO,
        WARN,
        ERROR
    }

    /** Where the SDK reports its own failures. */
    public interface SDKSelfLogRecorder {
        void onRecordSDKSelfLog(int type, String subType, String sdkVersion, String content);
    }

    public interface IGrayCallback {
        boolean checkEnableSecOpenFri();
    }

    /** The latest account values, asked for when logs are sent. */
    public interface ExtInfoProvider {
        String onGetLatestSid();

        String onGetLatestAid();

        String onGetLatestAppkey();

        String onGetLatestExtInfo();

        String onGetLatestUid();

        void onNotifySidInvalid();
    }

    public static Context context;
    /**
     * The default recorder only writes a warning through SdkLogger, joining subType, sdkVersion
     * and content with spaces; type is left out.
     */
    public static SDKSelfLogRecorder selfLogRecorder = new SDKSelfLogRecorder() {
        @Override
        public void onRecordSDKSelfLog(int type, String subType, String sdkVersion, String content) {
            com.sina.weibo.wlog.comm.utils.SdkLogger.warn("WLogSelfLog", subType + " " + sdkVersion + " " + content);
        }
    };
    public static IGrayCallback grayCallback;
    /**
     * Holds the last id given to a Builder through setDeviceId; it is "" until then.
     */
    public static String nativeDeviceId = "";
    public static boolean enablePubParams = true;
    public static boolean throwOnIllegalLog;
    /**
     * Auto upload starts on and the downgrade strategy starts off; this class only offers getters
     * for them.
     */
    private static boolean sEnableAutoUpload = true;
    private static boolean sEnableDowngradeStrategy;
    public static ExtInfoProvider extInfoProvider;

    public static boolean enableAutoUpload() {
        return sEnableAutoUpload;
    }

    public static boolean enableDowngradeStrategy() {
        return sEnableDowngradeStrategy;
    }

    /**
     * Returns the same flag as enableDowngradeStrategy.
     */
    public static boolean isEnableDowngradeStrategy() {
        return sEnableDowngradeStrategy;
    }

    public String storePath;
    public String folderPrefix = "wlog";
    public String logType = "actlog";
    public String sdkVersion = "1.0";
    public String supportUid = "";
    public String project = "wbsupergroup";
    /**
     * 2 * 1024 * 1024 is 2,097,152.
     */
    public long maxLogSize = 2 * 1024 * 1024;
    public long maxLogCount = 1000;
    public String qplUrl;
    public boolean enableQpl;
    public Object httpDns;
    public boolean enableWNet;
    public boolean wnetInitInternal;
    public boolean wnetReportStatus;
    public boolean wnetAutoClean4226;
    public boolean wnetReportAbtest;
    public boolean wnetReportQos;
    public boolean enableDeviceId = true;
    public boolean lazyInitWNet;
    public boolean disableSec;
    public boolean enableSecReportOnConnected;
    public boolean enableDynamicTimeout;
    public boolean enableNewReportProto;
    public String deviceId = "";
    public String deviceBrand = "";
    public String deviceModel = "";
    public String osVersion = "";
    public String appKey = "";
    public String appVersion = "";
    public String pubkey = "";
    public String uid = "";
    public String aid = "";
    public String sid = "";

    public static class Builder {
        /**
         * One configuration per Builder; every setter writes into it directly.
         */
        private final WLogConfiguration config = new WLogConfiguration();

        public Builder(Context context) {
            // The application context is stored rather than the one passed in, so an Activity
            // given here is not held by the static field.
            WLogConfiguration.context = context.getApplicationContext();
            // The default log folder is "wlog" under the app's private files dir. Since the
            // constructor runs first, a later logDir call always replaces it.
            config.storePath = new File(context.getFilesDir(), "wlog").getAbsolutePath();
        }

        public Builder appKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder appVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder pubkey(String pubkey) {
            config.pubkey = pubkey;
            return this;
        }

        public Builder uid(String uid) {
            config.uid = uid;
            return this;
        }

        public Builder aid(String aid) {
            config.aid = aid;
            return this;
        }

        public Builder sid(String sid) {
            config.sid = sid;
            return this;
        }

        public Builder logDir(String logDir) {
            config.storePath = logDir;
            return this;
        }

        public Builder disableSec(boolean disableSec) {
            config.disableSec = disableSec;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            config.osVersion = osVersion;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            config.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            config.deviceModel = deviceModel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            // The same id also goes to the static nativeDeviceId, which every configuration
            // shares.
            WLogConfiguration.nativeDeviceId = deviceId;
            return this;
        }

        public Builder setExtInfoProvider(ExtInfoProvider provider) {
            // Only the static field is set; the built instance holds no reference of its own.
            WLogConfiguration.extInfoProvider = provider;
            return this;
        }

        public WLogConfiguration build() {
            // No copy is made. Calls on the builder after build still change the returned object,
            // and a second build returns the same instance.
            return config;
        }
    }
}
