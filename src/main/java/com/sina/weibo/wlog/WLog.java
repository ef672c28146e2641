package com.sina.weibo.wlog;

/**
 * The log SDK: stores logs by type and uploads them, and hands out the device token. The work is
 * done by WLogImpl over the SDK's native library.
 */
public abstract class WLog {
    private static final WLog INSTANCE = new WLogImpl();

    public static WLog getInstance() {
        return INSTANCE;
    }

    public abstract void init(WLogConfiguration configuration);

    public abstract void store(UploadMode uploadMode, String logtype, String timer, String log);

    public abstract void store(String logtype, String timer, String log);

    public abstract void upload(UploadMode uploadMode);

    public abstract void uploadAll();

    public abstract String getSdkVersion();

    public abstract long getStandardTimestamp();

    /** The device token; "" when it can't be had. */
    public abstract String getToken(boolean isRoot);
}
