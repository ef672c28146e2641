/*
 * Helpers for the push code: encoding a Bundle as multipart text fields or as a URL query string,
 * reading a response body into one string, describing the device and app version, hex-logging
 * bytes, and checking whether the push service is running in the app's remote process.
 * PushHttpManager uses toFormData, toQueryString, logBytes and readStream.
 */
package com.sina.weibo.unifypushsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.sina.push.utils.LogUtil;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PushUtils {
    public static final String TAG = "PushUtils";

    /**
     * Each non-byte[] entry becomes a Content-Disposition header naming the URL-encoded key, a
     * blank line, the raw value, and then CRLF, "--", the boundary and CRLF. A null Bundle, or one
     * holding only byte arrays, yields "".
     */
    public static String toFormData(Bundle params, String boundary) {
        String data = "";
        if (params == null)
            return data;
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object object = params.get(key);
            if ((object instanceof byte[])) { // 参数是二进制类型的
                continue;
            }
            // getString returns null for a null or non-String value, and that is written as an
            // empty string.
            String value = params.getString(key);
            value = value != null ? value : "";
            sb.append("Content-Disposition: form-data; name=\""
                    + URLEncoder.encode(key) + "\"\r\n\r\n" + value
            );
            sb.append("\r\n--" + boundary + "\r\n");
        }
        if (sb != null) {
            data = sb.toString();
        }

        return data;
    }




    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        if (packageInfo == null) {
            return null;
        }
        return packageInfo.versionName;
    }

    public static boolean isPushServiceAlive(Context context) {
        boolean isPushAlive = false;
        List<ActivityManager.RunningServiceInfo> mlistService = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
        // An empty list of running services counts as not alive and is logged under tag 1004.
        if (mlistService.size() == 0) {
            LogUtil.initTag("1004");
            LogUtil.warning("SinaPushService is not alive ");
            return false;
        }
        // From API 26 (O), the newer service class is matched and a match alone counts as alive.
        // Below that, the service must also report started.
        boolean isNewService = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        String shortClasPushService = isNewService
                ? "com.sina.push.service.SinaPushNewService"
                : "com.sina.push.service.SinaPushService";
        String pushServiceProc = context.getPackageName() + ":remote";
        for (ActivityManager.RunningServiceInfo mService : mlistService) {
            if (pushServiceProc.equals(mService.process)
                    && shortClasPushService.equals(mService.service.getShortClassName())) {
                //新push服务不能根据状态判断
                if (isNewService) {
                    LogUtil.info("SinaPushNewService is alive ：activeSince="
                            + mService.activeSince
                            + ",crashCount=" + mService.crashCount
                            + ", restarting=" + mService.restarting
                            + ",started=" + mService.started);
                    isPushAlive = true;
                    break;
                } else if (mService.started) {
                    LogUtil.info("SinaPushService is alive ：activeSince="
                            + mService.activeSince
                            + ",crashCount=" + mService.crashCount
                            + ", restarting=" + mService.restarting
                            + ",started=" + mService.started);
                    isPushAlive = true;
                    break;
                }

            }

        }
        if (!isPushAlive) {
            LogUtil.initTag(UnifiedPushClient.getAppId());
            LogUtil.info("SinaPushService is not alive ");
        }
        return isPushAlive;
    }


    public static void logBytes(String tag, byte data[]) {
        if (data == null || data.length == 0)
            return;
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Each byte is masked to 0-255 and printed in hex without zero padding, so 0x0A prints
            // "a" and -1 prints "ff", each followed by a space.
            sb.append(Integer.toHexString(b & 0xFF) + " ");
        }
        PushLogUtil.i(tag, sb.toString());
    }

    /**
     * Line breaks are dropped, so a body "a\nb" comes back as "ab". An IOException closes the
     * reader and is rethrown unchecked through sneakyThrow.
     */
    public static String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer buffer = new StringBuffer();
        try {
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
        } catch (IOException e) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
            throw sneakyThrow(e);
        }

        return buffer.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Bundle转换成 queryString
     */
    public static String toQueryString(Bundle params) {
        // Joins key=value pairs with '&', URL-encoding both sides. Null or non-String values
        // become empty, so {a:"x y"} gives "a=x+y". Order follows the Bundle's key set.
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            String value = params.getString(key);
            value = value != null ? value : "";
            sb.append(URLEncoder.encode(key) + "=" + URLEncoder
                    .encode(value));
        }
        return sb.toString();
    }

    /**
     * 获取设备描述字符串
     */
    public static String getDeviceInfo(Context mContext) {
        // Builds manufacturer-model, a fixed app tag, the app version with whitespace runs turned
        // into '_' (so "1.2 beta" becomes "1.2_beta"), then "android" and "android" plus the OS
        // release, all joined by "__". Any failure reading the version, including a null
        // versionName, writes "unknown" instead.
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER).append("-").append(Build.MODEL).append("__")
                .append("weibo").append("__");
        try {
            sb.append(PushUtils.getAppVersion(mContext).replaceAll("\\s+", "_"));
        } catch (Exception e) {
            sb.append("unknown");
        }

        sb.append("__").append("android").append("__android")
                .append(Build.VERSION.RELEASE);

        return sb.toString();
    }

    /**
     * 获取设备描述字符串
     */
    public static String getDeviceModel() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        return sb.toString();
    }
}
