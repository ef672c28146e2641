/*
 * Answers screen figures from the system resources' display metrics. It reads the CPU name once
 * from /proc/cpuinfo and caches it for the process.
 */
package com.sina.weibo.player.utils;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Screen size, density and CPU name of this device. */
public final class DeviceUtils {
    private static String sCpuName;

    private DeviceUtils() {
    }

    private static DisplayMetrics metrics() {
        // System resources give the whole display in its current orientation, not any window's
        // size.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dip2px(float dip) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static String getCpuName() {
        if (sCpuName == null) {
            String name = null;
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The first Hardware or model name line ends the search, even when it has no
                    // colon and so yields no name.
                    if (line.startsWith("Hardware") || line.startsWith("model name")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            name = line.substring(colon + 1).trim();
                        }
                        break;
                    }
                }
            } catch (IOException ignore) {
            }
            // A read failure or no match falls back to Build.HARDWARE, and that value is cached
            // too.
            sCpuName = name != null ? name : Build.HARDWARE;
        }
        return sCpuName;
    }
}
