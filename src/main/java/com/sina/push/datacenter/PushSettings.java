/*
 * Holds one mutable set of push-connection state: identifiers, server addresses, counters,
 * timestamps and flags, read and written through plain accessors with no validation or locking.
 * Most fields default to -1 or null, and those defaults come back from the getters until a setter
 * runs. Two static helpers map and check network-type codes, and three static fields are shared by
 * all code rather than by one instance. A few accessor pairs share one field, so their names do
 * not always show which value they touch.
 */
package com.sina.push.datacenter;

/**
 * 推送的配置数据及其获取设置方法
 */
public class PushSettings {
    /**
     * Integer and long fields in this class start at -1 unless noted, and the getters return that
     * -1 unchanged, so a caller needing a real value must test for it before use.
     */
    private int status = -1;

    /**
     * String fields start at null except tag and lastMessage, which start as empty strings;
     * getters pass the null through.
     */
    private String deviceId = null;
    private String appVersion = null;
    private String pushToken = null;
    private String sessionId = null;
    private String userId = null;
    private String aid = null;
    private String imsi = null;
    private String channel = null;
    private String packageName = null;
    private String brand = null;
    /**
     * retryCount and retryTimes further down are separate fields with separate accessors; setting
     * one leaves the other at its own value.
     */
    private int retryCount = -1;
    private int lastError = -1;
    /**
     * Push starts enabled; enablePush, autoReconnect, connected and screenOn default to true,
     * while every other boolean here defaults to false.
     */
    private boolean enablePush = true;

    private String host = null;
    private String backupHost = null;
    private String domain = null;
    private String region = null;
    /**
     * setNetType stores any int as given; the accepted codes 0 and 1 are defined only by
     * parseNetType and isValidNetType, which this setter does not call.
     */
    private int netType = -1;
    private String gateway = null;
    private int heartbeatInterval = -1;
    private int port = -1;

    private String tag = "";
    private String token = null;
    private boolean loggedIn = false;

    private String cookie = null;
    /**
     * lastHeartbeat is touched only by setLastHeartbeat and getLastHeartbeat; it is not the field
     * behind setLastHeartbeatTime or getLastHeartbeatTime.
     */
    private long lastHeartbeat = -1;
    private long lastUpload = -1;

    private int retryTimes = -1;
    private long reportInterval = -1;
    /**
     * heartbeatTime backs four accessors: setHeartbeatTime, setLastHeartbeatTime, getHeartbeatTime
     * and getLastHeartbeatTime all read or write this one field.
     */
    private long heartbeatTime = -1;
    private long lastAlarm = -1;

    private boolean autoReconnect = true;
    private boolean autoLogin = false;

    private int maxTimes = -1;
    private long lastConnect = -1;
    private long lastPing = -1;
    /**
     * Starts as an empty string rather than null, so getLastMessage returns a non-null value even
     * before setLastMessage is called.
     */
    private String lastMessage = "";
    private boolean silent = false;

    private long lastPushTime = -1;
    private boolean connected = true;
    private long lastSync = -1;
    private long lastSaveTime = -1;
    private boolean screenOn = true;
    private long lastAckTime = -1;

    /**
     * These four timestamps are taken from System.currentTimeMillis() when the instance is
     * constructed. Each object therefore starts with its own creation time instead of -1, and the
     * setters overwrite it.
     */
    private long startTime = System.currentTimeMillis();
    private long createTime = System.currentTimeMillis();
    private long updateTime = System.currentTimeMillis();
    private long checkTime = System.currentTimeMillis();
    private boolean background = false;
    private boolean running = false;
    private boolean registered = false;
    private long expireTime = -1;
    private boolean synced = false;
    private String pushUrl = null;
    private String serviceName = null;

    private boolean uploading = false;
    private boolean reporting = false;

    /**
     * These are static, so assigning through any reference changes the value everywhere in the
     * process. They are not reset when a new PushSettings object is created.
     */
    public static long defaultTimeout = 6000;
    public static boolean sendEnabled = false;
    public static boolean receiveEnabled = false;

    public int getStatus() {
        return status;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAid() {
        return aid;
    }

    public String getUserId() {
        return userId;
    }

    public String getImsi() {
        return imsi;
    }

    public String getChannel() {
        return channel;
    }

    public String getBrand() {
        return brand;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isEnablePush() {
        return enablePush;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Maps a network-type string to one of the two valid codes. "1004" gives 0, "1104" gives 1,
     * and anything else, including null (the literal's equals returns false for it), falls back to
     * 0. The result therefore always passes isValidNetType.
     */
    public static int parseNetType(String netType) {
        if ("1004".equals(netType)) {
            return 0;
        } else if ("1104".equals(netType)) {
            return 1;
        }
        return 0;

    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public void setLastAckTime(long lastAckTime) {
        this.lastAckTime = lastAckTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setLastSaveTime(long lastSaveTime) {
        this.lastSaveTime = lastSaveTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnablePush(boolean enablePush) {
        this.enablePush = enablePush;
    }

    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    public void setHeartbeatTime(long heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    /**
     * Writes heartbeatTime, the same field setHeartbeatTime writes, not lastHeartbeat. Calling
     * both keeps only the value set last.
     */
    public void setLastHeartbeatTime(long lastHeartbeatTime) {
        this.heartbeatTime = lastHeartbeatTime;
    }

    public void setLastConnect(long lastConnect) {
        this.lastConnect = lastConnect;
    }

    public void setLastPing(long lastPing) {
        this.lastPing = lastPing;
    }

    public void setLastPushTime(long lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setLastHeartbeat(long lastHeartbeat) {
        this.lastHeartbeat = lastHeartbeat;
    }

    public void setLastUpload(long lastUpload) {
        this.lastUpload = lastUpload;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Only 0 and 1 pass, so netType's -1 default and any unmapped int fail this check.
     */
    public static boolean isValidNetType(int type) {
        return type == 0
                || type == 1;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public long getHeartbeatTime() {
        return heartbeatTime;
    }

    /**
     * Reads heartbeatTime, so it always returns the same value as getHeartbeatTime; the separate
     * lastHeartbeat field is read by getLastHeartbeat.
     */
    public long getLastHeartbeatTime() {
        return heartbeatTime;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public long getLastConnect() {
        return lastConnect;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastPing() {
        return lastPing;
    }

    public long getLastPushTime() {
        return lastPushTime;
    }

    public boolean isConnected() {
        return connected;
    }

    public long getLastSync() {
        return lastSync;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public long getLastAckTime() {
        return lastAckTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isRunning() {
        return running;
    }

    public long getLastSaveTime() {
        return lastSaveTime;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isSynced() {
        return synced;
    }

    public String getServiceName() {
        return serviceName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getGateway() {
        return gateway;
    }

    public int getNetType() {
        return netType;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public String getCookie() {
        return cookie;
    }

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public long getLastUpload() {
        return lastUpload;
    }

}
