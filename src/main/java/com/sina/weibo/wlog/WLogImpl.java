/*
 * Java front end over a native logging engine that stores log records and uploads them. init loads
 * the native library, prepares the network and storage managers, creates the native manager whose
 * handle every later native call receives, optionally sets up the WNet transport, and starts the
 * upload scheduler. The static loaded flag is set only after all of that has run. The public
 * methods check loaded first and, before init has succeeded, fall back to logging or a fixed
 * value. ensureAutoUpload gates uploads on the auto-upload setting and also performs the deferred
 * WNet initialization when lazy init is configured.
 */
package com.sina.weibo.wlog;

import android.text.TextUtils;

import com.sina.weibo.wlog.comm.net.NetManager;
import com.sina.weibo.wlog.comm.utils.NativeLibLoader;
import com.sina.weibo.wlog.comm.utils.NetworkUtils;
import com.sina.weibo.wlog.comm.utils.SdkLogger;
import com.sina.weibo.wlog.comm.utils.TokenDecodeException;
import com.sina.weibo.wlog.comm.utils.TokenDecoder;
import com.sina.weibo.wlog.schedule.UploadScheduler;
import com.sina.weibo.wlog.storage.core.StoreManager;
import com.sina.weibo.wlog.wnet.IWNetSecCallback;
import com.sina.weibo.wlog.wnet.WNet;
import com.sina.weibo.wlog.wnet.WNetConfiguration;

class WLogImpl extends WLog {
    /**
     * Static and volatile, and written only at the end of a successful init. It gates the public
     * methods of every instance and turns a second init into a no-op, while a failed init leaves
     * it false so a later call starts over.
     */
    private static volatile boolean loaded = false;
    /**
     * Handle returned by nativeCreateWLogManager. It stays 0 until init succeeds, which is why
     * each method checks loaded before passing it to native code.
     */
    private long nativeHandle = 0;
    /**
     * Compared against String.length(), so it counts chars, not bytes: 64 * 1024 = 65536 chars.
     */
    private int maxLogLength = 64 * 1024; //64KB

    private static boolean wnetEnabled = false;
    /**
     * Holds configuration.lazyInitWNet. When true, init only configures WNet, and the full
     * initialization goes through ensureAutoUpload.
     */
    private static boolean wnetConfigured = false;

    /**
     * synchronized so that two concurrent first calls cannot both pass the loaded check and create
     * two native managers.
     */
    @Override
    public synchronized void init(WLogConfiguration configuration) {
        if (configuration == null) {
            SdkLogger.error("WLogImpl", "cannot load library or instance == null or configuration == null,please check load process");
            return;
        }

        if (loaded) {
            SdkLogger.warn("WLogImpl", "wlog has inited,no need for repeated init");
            return;
        }
        if (!NativeLibLoader.load()) {
            SdkLogger.error("WLogImpl", "cannot load library,please check load process");
            WLogConfiguration.selfLogRecorder.onRecordSDKSelfLog(
                    WLogConfiguration.SDKSelfLogType.ERROR.ordinal(),
                    "load_library_err",
                    WLog.getInstance().getSdkVersion(), "when init, load library err");
            return;
        }
        // Both managers are initialized from the static context in WLogConfiguration, not from the
        // configuration argument, and before the native manager is created.
        NetManager.getInstance().init(WLogConfiguration.context);
        StoreManager.getInstance().init(WLogConfiguration.context);

        if (!configuration.enableQpl) {
            configuration.qplUrl = null; //如果不开启存储QPL，则不存储
        }

        // Argument order must match the native declaration at the end of the class. Static
        // WLogConfiguration fields (device id, self-log recorder, public params) are mixed with
        // fields of the configuration object.
        nativeHandle = nativeCreateWLogManager(
                configuration.storePath,
                configuration.folderPrefix,
                configuration.logType,
                configuration.sdkVersion,
                configuration.supportUid,
                WLogConfiguration.nativeDeviceId,
                configuration.project,
                configuration.maxLogSize,
                configuration.maxLogCount,
                configuration.qplUrl,
                configuration.httpDns,
                WLogConfiguration.selfLogRecorder,
                configuration.enableWNet,
                configuration.wnetInitInternal,
                configuration.wnetReportStatus,
                configuration.wnetAutoClean4226,
                configuration.wnetReportAbtest,
                configuration.wnetReportQos,
                WLogConfiguration.enablePubParams,
                configuration.enableDeviceId);

        wnetEnabled = configuration.enableWNet;//是否开启wnet
        wnetConfigured = configuration.lazyInitWNet;
        if (wnetEnabled) {
            WNetConfiguration config = new WNetConfiguration.Builder().enableSec(!configuration.disableSec)
                    .enableSecReportOnConnected(configuration.enableSecReportOnConnected)
                    .secCallback(new WNetSecCallback(configuration))
                    .enableDynamicTimeout(configuration.enableDynamicTimeout)
                    .build();
            // Lazy mode: here WNet only receives its configuration. ensureAutoUpload then calls
            // WNet.init(context) right away if auto upload is already enabled; otherwise that
            // happens on a later store or upload.
            if (wnetConfigured) {
                WNet.getInstance().config(config);
                ensureAutoUpload();
            } else {
                WNet.getInstance().init(WLogConfiguration.context, config);
            }
        }
        loaded = true;
        UploadScheduler.getInstance().start(); //定时上传
    }

    @Override
    public void store(UploadMode uploadMode, String logtype, String timer, String log) {
        // Argument errors throw even before init. An oversized log and a call before init are by
        // default only logged, and the log is dropped.
        if (TextUtils.isEmpty(logtype) || TextUtils.isEmpty(log)) {
            throw new IllegalArgumentException("when store log,type or content can not be set null or empty");
        }
        // Example: a 70000-char log is over the 65536 limit. It throws only when throwOnIllegalLog
        // is set; otherwise the error is logged and the log is dropped.
        if (log.length() > maxLogLength) {
            String error = "when store log,the length is illegal and exceeds " + maxLogLength / 1024 + "KB,will be discarded，please check the log:\n"
                    + log;
            if (WLogConfiguration.throwOnIllegalLog) {
                throw new IllegalArgumentException(error);
            } else {
                SdkLogger.error("WLogImpl", error);
                return;
            }
        }

        if (!loaded) {
            SdkLogger.error("WLogImpl", "when call store function,cannot load library,please check load process");
            if (WLogConfiguration.selfLogRecorder != null) {
                WLogConfiguration.selfLogRecorder.onRecordSDKSelfLog(
                        WLogConfiguration.SDKSelfLogType.ERROR.ordinal(),
                        "load_library_err",
                        WLog.getInstance().getSdkVersion(), "when store, load library err");
            }
            return;
        }

        // Called for its side effect, which may initialize WNet in lazy mode. Its result is
        // ignored, so storing goes ahead even with auto upload disabled.
        ensureAutoUpload();

        // The first flag allows an immediate send. It is true only for REAL_TIME when the network
        // is available and auto upload is enabled, so a REAL_TIME log stored offline passes false.
        // The second flag is true only for LOCAL.
        nativeStore(nativeHandle, uploadMode.getName(), logtype, timer,
                (uploadMode == UploadMode.REAL_TIME)
                        && NetworkUtils.isNetworkAvailable(WLogConfiguration.context)
                        && WLogConfiguration.enableAutoUpload(),
                (uploadMode == UploadMode.LOCAL),
                log);
        if (uploadMode.isScheduleMode()) {
            UploadScheduler.getInstance().schedule(uploadMode);
        }
    }

    @Override
    public void store(String logtype, String timer, String log) {
        store(UploadMode.DEFAULT, logtype, timer, log);
    }

    @Override
    public void upload(UploadMode uploadMode) {
        if (!loaded) {
            SdkLogger.error("WLogImpl", "when call upload function,cannot load library,please check load process");
            if (WLogConfiguration.selfLogRecorder != null) {
                WLogConfiguration.selfLogRecorder.onRecordSDKSelfLog(
                        WLogConfiguration.SDKSelfLogType.ERROR.ordinal(),
                        "load_library_err",
                        WLog.getInstance().getSdkVersion(), "when upload, load library err");
            }
            return;
        }

        // Offline, an explicit non-schedule upload is reported to the self-log recorder as
        // upload_err, while a scheduled one is only logged as a warning.
        if (!NetworkUtils.isNetworkAvailable(WLogConfiguration.context)) {
            if (!uploadMode.isScheduleMode()) {
                WLogConfiguration.selfLogRecorder.onRecordSDKSelfLog(
                        WLogConfiguration.SDKSelfLogType.ERROR.ordinal(),
                        "upload_err",
                        WLog.getInstance().getSdkVersion(), "when upload,net is unAvailable!");
            } else {
                SdkLogger.warn("WLogImpl", "when upload ScheduleMode,net is unAvailable!");
            }
            return;
        }

        // Uploads are skipped entirely while auto upload is disabled. This call also performs the
        // lazy WNet initialization.
        if (!ensureAutoUpload()) {
            SdkLogger.warn("WLogImpl", "when upload, enableAutoUploadCallback.onEnableAutoUpload is false,sdk cannot auto upload!");
            return;
        }

        nativeUpload(nativeHandle, uploadMode.getName());
    }

    @Override
    public void uploadAll() {
        if (!loaded) {
            SdkLogger.error("WLogImpl", "when call uploadAll function,cannot load library,please check load process");
            if (WLogConfiguration.selfLogRecorder != null) {
                WLogConfiguration.selfLogRecorder.onRecordSDKSelfLog(
                        WLogConfiguration.SDKSelfLogType.ERROR.ordinal(),
                        "load_library_err",
                        WLog.getInstance().getSdkVersion(), "when uploadLeftOverIfDowngrade, load library err");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(WLogConfiguration.context)) {
            SdkLogger.warn("WLogImpl", "when uploadAll , net is unAvailable!");
            return;
        }

        if (!ensureAutoUpload()) {
            SdkLogger.warn("WLogImpl", "when uploadAll, enableAutoUploadCallback.onEnableAutoUpload is false,sdk cannot auto upload!");
            return;
        }

        // Each upload call repeats the loaded, network and auto-upload checks above. The order is
        // DEFAULT, REAL_TIME, downgrade leftovers, then the three scheduled modes from shortest to
        // longest interval.
        upload(UploadMode.DEFAULT);
        upload(UploadMode.REAL_TIME);
        uploadLeftOverOnDowngrade();
        upload(UploadMode.SCHEDULE_TIME_10S);
        upload(UploadMode.SCHEDULE_TIME_30S);
        upload(UploadMode.SCHEDULE_TIME_2M);
    }

    @Override
    public String getSdkVersion() {
        if (!loaded) {
            return "-1(load library err)";
        }
        return nativeGetSdkVersion(nativeHandle);
    }

    @Override
    public long getStandardTimestamp() {
        if (!loaded) {
            // Before init, this falls back to device time in whole seconds: for example, 12345 ms
            // becomes 12.
            return System.currentTimeMillis() / 1000;
        }
        return nativeGetStandardTimestamp(nativeHandle);
    }

    @Override
    public String getToken(boolean isRoot) {
        if (!loaded) {
            SdkLogger.error("WLogImpl", "cannot load library,please check load process");
            WLogConfiguration.selfLogRecorder.onRecordSDKSelfLog(WLogConfiguration.SDKSelfLogType.ERROR.ordinal(),
                    "load_library_err", WLog.getInstance().getSdkVersion(),
                    "when get token, load library err");
            // An empty string signals failure both here and when decoding fails below, so callers
            // cannot tell the two cases apart.
            return "";
        }
        String token = nativeGetToken(nativeHandle, isRoot);
        String result = "";
        try {
            // On TokenDecodeException, result stays "" and the failure is reported if a recorder
            // is set.
            result = TokenDecoder.decode(token);
        } catch (TokenDecodeException e) {
            if (WLogConfiguration.selfLogRecorder != null) {
                WLogConfiguration.selfLogRecorder.onRecordSDKSelfLog(WLogConfiguration.SDKSelfLogType.ERROR.ordinal(),
                        "", WLog.getInstance().getSdkVersion(), "when get token, happens exception：" + e.toString());
            }
        }
        return result;
    }

    private boolean ensureAutoUpload() {
        if (!WLogConfiguration.enableAutoUpload()) {
            //不开启自动上传
            return false;
        } else {
            // Both flags are static and set in init. In lazy mode, WNet.init(context) runs on
            // every call that reaches this point, not only the first.
            if (wnetEnabled && wnetConfigured) {
                //开启wnet且延迟初始化时，在此初始化wnet
                WNet.getInstance().init(WLogConfiguration.context);
            }
            return true;
        }
    }

    private void uploadLeftOverOnDowngrade() {
        // When the downgrade strategy is off, this returns after a warning, and uploadAll still
        // goes on with the remaining modes.
        if (!WLogConfiguration.enableDowngradeStrategy()) {
            SdkLogger.warn("WLogImpl", "when uploadLeftOverIfDowngrade, WLogConfiguration.isEnableDowngradeStrategy is false," +
                    "sdk cannot auto uploadLeftOverIfDowngrade!");
            return;
        }
        nativeUploadLeftOverIfDowngrade(nativeHandle);
    }

    /**
     * Supplies device details and feature switches to WNet's security layer. Device fields are
     * read from the captured configuration object at call time.
     */
    private static class WNetSecCallback implements IWNetSecCallback {

        private WLogConfiguration configuration;
        private WLogConfiguration.IGrayCallback grayCallback;

        public WNetSecCallback(WLogConfiguration configuration) {
            this.configuration = configuration;
            // The gray callback is copied once here, so replacing WLogConfiguration.grayCallback
            // later has no effect on this instance; without one, enableSecOpenFri returns false.
            grayCallback = WLogConfiguration.grayCallback;
        }

        @Override
        public boolean enableSecOpenFri() {
            if (grayCallback != null) {
                return grayCallback.checkEnableSecOpenFri();
            }
            return false;
        }

        @Override
        public boolean CheckEnableNewReportProto() {
            return this.configuration.enableNewReportProto;
        }

        @Override
        public String OnGetDeviceId() {
            return configuration.deviceId;
        }

        @Override
        public String OnGetDeviceBrand() {
            return configuration.deviceBrand;
        }

        @Override
        public String OnGetDeviceModel() {
            return configuration.deviceModel;
        }

        @Override
        public String OnGetOsVersion() {
            return configuration.osVersion;
        }
    }

    /**
     * The returned long becomes nativeHandle, and every other native method takes it as its
     * instance argument.
     */
    private static native long nativeCreateWLogManager(String path, String folderPrefix, String logType, String sdkVerison,
                                                       String supoortUid, String deviceID, String project, long maxLogSize, long maxLogCount,
                                                       String qplUrl, Object httpDns, Object sdkSelfLogRecoder, boolean wnetEnabled,
                                                       boolean wnetInitInternal, boolean wnetReportStatus, boolean wnetAutoClean4226, boolean wnetReportAbtest,
                                                       boolean wnetReportQos, boolean pubParams, boolean deviceID2);

    private static native void nativeStore(long instance, String uploadMode, String logtype, String timestamp, boolean isNetAvailable,
                                           boolean isLocalStore, String log);

    private static native void nativeUpload(long instance, String uploadMode);

    private static native String nativeGetSdkVersion(long instance);

    private static native long nativeGetStandardTimestamp(long instance);

    private static native String nativeGetToken(long instance, boolean isRoot);

    private static native void nativeUploadLeftOverIfDowngrade(long instance);
}
