/*
 * Keeps three project-mode switches in the "project_config" preferences file. The getters read
 * fields that loadConfig fills, so they report false until loadConfig runs. Only the log switch
 * has a setter; it updates the field and writes the file asynchronously.
 */
package com.sina.weibo.wcff.config.impl;

/**
 * The switches of project mode: debug log, WebView debugging and lenient SSL.
 */
public class ProjectConfig extends BaseSpConfig {
    private static final String KEY_LOG_SWITCH = "log_switch";
    private static final String KEY_WEBVIEW_DEBUG = "webview_debug";
    private static final String KEY_SSL_DEBUG = "ssl_debug";

    private boolean logSwitch;
    private boolean webViewDebug;
    private boolean sslDebug;

    public ProjectConfig() {
        super("project_config");
    }

    @Override
    public void loadConfig() {
        // Each key defaults to false, so a fresh install starts with every switch off.
        logSwitch = getSp().getBoolean(KEY_LOG_SWITCH, false);
        webViewDebug = getSp().getBoolean(KEY_WEBVIEW_DEBUG, false);
        sslDebug = getSp().getBoolean(KEY_SSL_DEBUG, false);
    }

    public boolean getLogSwitch() {
        return logSwitch;
    }

    public void setLogSwitch(boolean logSwitch) {
        this.logSwitch = logSwitch;
        getSp().edit().putBoolean(KEY_LOG_SWITCH, logSwitch).apply();
    }

    public boolean isWebViewDebug() {
        return webViewDebug;
    }

    public boolean isSSLDebug() {
        return sslDebug;
    }
}
