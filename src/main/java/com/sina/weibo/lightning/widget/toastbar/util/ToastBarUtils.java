/*
 * Reads the device's UI version system property once through a shell getprop process and reports
 * whether its number is 8 or more, caching the answer in a static field so later calls skip the
 * process.
 */
package com.sina.weibo.lightning.widget.toastbar.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ToastBarUtils {
    /**
     * Null means not yet computed; once it is true or false, every later call returns it directly.
     */
    private static Boolean MIUI8orLater;

    public static boolean isMIUI8orLater() {
        if (MIUI8orLater != null) {
            return MIUI8orLater;
        }

        BufferedReader textReader = null;
        String versionName = null;
        Process lineReader = null;
        try {
            lineReader = Runtime.getRuntime().exec(new StringBuilder().append("getprop ").append("ro.miui.ui.version.name").toString());
            textReader = new BufferedReader(new InputStreamReader(lineReader.getInputStream()), 1024);
            // Only the first output line is read; empty output leaves the version null, which
            // yields false.
            versionName = textReader.readLine();
            textReader.close();
        } catch (IOException ix) {
            MIUI8orLater = false;
        } finally {
            if (textReader != null) {
                try {
                    textReader.close();
                } catch (IOException iox) {
                }
            }
            if (lineReader != null) {
                lineReader.destroy();
            }
        }
        if (versionName != null) {
            try {
                // Every non-digit is stripped before parsing, so "V10" becomes 10 and gives true
                // and "V7" gives false; text with no digits fails to parse and gives false.
                if (Integer.parseInt(versionName.replaceAll("[\\D]", "")) >= 8) {
                    MIUI8orLater = true;
                } else {
                    MIUI8orLater = false;
                }
            } catch (Exception ex) {
                MIUI8orLater = false;
            }
        } else {
            MIUI8orLater = false;
        }

        return MIUI8orLater;
    }

}
