/*
 * Reads Android system properties by running the getprop shell command and parses a version number
 * from one of them.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import com.sina.weibo.mobileads.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MiuiUtil {
    public final static String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    public final static String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";

    public static int getMiuiVersion() {
        int version = -1;
        String versionName = getSystemProperty(MIUI_VERSION_NAME_PROP);
        if (!TextUtils.isEmpty(versionName)) {
            try {
                // The first character is dropped and the rest parsed as an int, so "V12" gives 12.
                // A one-character value, non-numeric text, or a missing or unreadable property
                // leaves -1.
                version = Integer.parseInt(versionName.substring(1));
            } catch (Exception e) {
                LogUtils.error("parse miuiversion exception", e);
            }
        }
        return version;
    }

    public static String getSystemProperty(String prop) {
        BufferedReader reader = null;
        Process process = null;
        String line = null;
        try {
            process = Runtime.getRuntime()
                    .exec("getprop " + prop);
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is kept, and it is null if there is no output. On any
            // exception the result is null, and the finally block destroys the process and closes
            // the reader whenever they were created.
            line = reader.readLine();
            reader.close();
        } catch (Exception e) {
            line = null;
            LogUtils.error("Unable to read sysprop " + prop, e);
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtils.error("Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

}
