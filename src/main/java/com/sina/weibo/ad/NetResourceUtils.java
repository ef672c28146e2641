package com.sina.weibo.ad;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class NetResourceUtils {

    /**
     * Built on first use by addDeviceHeaders and kept for the process; building and reading both
     * happen under the class lock.
     */
    public static Map<String, String> deviceHeaders;

    public static boolean saveStreamToFile(InputStream in, File file) {
        if (in == null) {
            return false;
        }
        OutputStream out = null;
        File tempFile = null;
        boolean copied = false;

        try {
            tempFile = new File(file.getAbsolutePath() + "_temp");
            out = new FileOutputStream(tempFile);
            byte[] bytes = new byte[8192];
            int count = 0;
            while ((count = in.read(bytes)) != -1) {
                out.write(bytes, 0, count);
            }
            out.flush();
            copied = true;
        } catch (IOException e) {
            LogUtils.error(e);
            return false;
        } catch (OutOfMemoryError e) {
            LogUtils.error(
                    "NetResource OOM Error." + e.getMessage(), e);
            return true;
        } catch (Throwable e) {
            // other failures are reported as a failed copy; the temp file is not renamed below
            return false;
        } finally {
            // The closes sit in finally, so they run on every path; the rename runs only after
            // a complete copy.
            try {
                in.close();
            } catch (IOException e) {
                LogUtils.error(e);
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.error(e);
                }
            }
            if (tempFile != null && copied) {
                tempFile.renameTo(file);
            }
        }

        return true;
    }

    public static void addRequestHeaders(HttpURLConnection connection, Context context) {

        String userAgent = AdUtil.getUserAgent(context);
        connection.setRequestProperty("User-Agent", userAgent);

        addDeviceHeaders(connection);
    }

    /**
     * Static synchronized, so the lazy map build runs once even with concurrent callers. Values
     * come from Build and Build.VERSION with null mapped to "", and SDK_INT is added as its
     * decimal text.
     */
    public static synchronized void addDeviceHeaders(HttpURLConnection connection) {

        if (deviceHeaders == null) {
            deviceHeaders = new HashMap<String, String>();
            deviceHeaders.put("ANDROID_BOARD", nullToEmpty(Build.BOARD));
            deviceHeaders.put("ANDROID_BRAND", nullToEmpty(Build.BRAND));
            deviceHeaders.put("ANDROID_CPU_ABI", nullToEmpty(Build.CPU_ABI));
            deviceHeaders.put("ANDROID_DEVICE", nullToEmpty(Build.DEVICE));
            deviceHeaders.put("ANDROID_DISPLAY", nullToEmpty(Build.DISPLAY));
            deviceHeaders.put("ANDROID_FINGERPRINT", nullToEmpty(Build.FINGERPRINT));
            deviceHeaders.put("ANDROID_HOST", nullToEmpty(Build.HOST));
            deviceHeaders.put("ANDROID_ID", nullToEmpty(Build.ID));
            deviceHeaders.put("ANDROID_MANUFACTURER", nullToEmpty(Build.MANUFACTURER));
            deviceHeaders.put("ANDROID_MODEL", nullToEmpty(Build.MODEL));
            deviceHeaders.put("ANDROID_PRODUCT", nullToEmpty(Build.PRODUCT));
            deviceHeaders.put("ANDROID_TAGS", nullToEmpty(Build.TAGS));
            deviceHeaders.put("ANDROID_TYPE", nullToEmpty(Build.TYPE));
            deviceHeaders.put("ANDROID_USER", nullToEmpty(Build.USER));

            deviceHeaders.put("ANDROID_CODENAME", nullToEmpty(Build.VERSION.CODENAME));
            deviceHeaders.put("ANDROID_INCREMENTAL", nullToEmpty(Build.VERSION.INCREMENTAL));
            deviceHeaders.put("ANDROID_VERSION_SDK", nullToEmpty(Build.VERSION.SDK));
            deviceHeaders.put("ANDROID_VERSION_SDK_INT", "" + Build.VERSION.SDK_INT);
        }

        for (Map.Entry<String, String> entry : deviceHeaders.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both give "".
     */
    public static String nullToEmpty(String val) {
        return TextUtils.isEmpty(val) ? "" : val;
    }

    public static boolean downloadIfMissing(Context context, String url, DownloadCallback callback) {
        return downloadIfMissingWithExtras(context, url, (Bundle) null, callback);
    }

    /**
     * Creates the ad cache directory if missing, then maps the URL to its path via
     * AdUtil.getAdMd5Path. An existing file or directory at that path returns true at once, with
     * no request and no callback.
     */
    public static boolean downloadIfMissingWithExtras(Context context, String url, Bundle extraInfo, DownloadCallback callback) {
        if (!FileUtils2.dirExists(AdUtil.getAdCachePath())) {

            File folder = new File(AdUtil.getAdCachePath());
            FileUtils2.mkdirsOrThrow(folder);
        }
        String path = AdUtil.getAdMd5Path(url);
        if (FileUtils2.fileExists(path) || FileUtils2.dirExists(path)) {
            return true;
        } else {
            return fetchToFile(context, url, extraInfo, new File(path), callback);
        }
    }

    public static boolean ensureDownloaded(Context context, File file, boolean wifi, String url) {
        // A regular file longer than 10 bytes counts as already downloaded; one of 10 bytes or
        // less is fetched again.
        if (file.exists() && file.isFile() && file.length() > 10) {
            return true;
        } else {

            // When wifi is true, the download runs only if NetworkUtil reports network type 1; any
            // other type returns false without a request.
            if (wifi && NetworkUtil.getNetworkType(context) != 1) {
                return false;
            } else {

                return downloadToFile(context, url, file) ? true : false;
            }
        }
    }

    public static boolean downloadToFile(Context context, String url, File file) {
        return downloadToFileWithCallback(context, url, file, null);
    }

    public static boolean downloadToFileWithCallback(Context context, String url, File file, DownloadCallback callback) {
        return fetchToFile(context, url, null, file, callback);
    }

    /**
     * Returns true only when the body was written and renamed onto file. The callback gets the
     * milliseconds since the call started; on the completed-copy path it also gets the response,
     * with reason "" or "rename failed".
     */
    public static boolean fetchToFile(Context context, String url, Bundle extraInfo, File file, DownloadCallback callback) {

        HttpResult2 response = null;
        String reason = null;
        boolean result = false;
        long time = System.currentTimeMillis();
        try {

            context = context.getApplicationContext();

            response = AdRequestUtil.requestAd(context, url, "GET", null, null, extraInfo, 903, true, true, null, true);

            // A response carrying an error becomes an AdException so it takes the same failure
            // path as request exceptions.
            if (null != response && response.error != null) {
                throw new AdException(response.error);
            }
            result = writeStreamToFile(response.getInputStream(), file);
            if (callback != null) callback.onComplete(result, result ? "" : "rename failed", System.currentTimeMillis() - time, response);
            return result;
        } catch (AdException e) {
            reason = e.getMessage();
        } catch (AdRequestException e) {
            reason = e.getMessage();
        } catch (Exception e) {
            reason = e.getMessage();
            File tempFile = new File(file.getAbsolutePath() + "_temp");
            if (tempFile.isFile() && tempFile.exists()) {
                tempFile.delete();
            }
        }

        // Each failure branch reaches this call, with a null response and the exception message as
        // reason.
        if (callback != null) callback.onComplete(false, reason, System.currentTimeMillis() - time, null);
        return false;
    }

    /**
     * Unlike saveStreamToFile, a copy failure closes both streams and rethrows, leaving the temp
     * file for the caller to remove. After a full copy the result is the rename's outcome, turned
     * into false if closing either stream fails.
     */
    public static boolean writeStreamToFile(InputStream in, File file) throws IOException {

        OutputStream out = null;
        File tempFile = new File(file.getAbsolutePath() + "_temp");
        try {
            out = new FileOutputStream(tempFile);
            byte[] bytes = new byte[8192];
            int count = 0;

            while ((count = in.read(bytes)) != -1) {
                out.write(bytes, 0, count);
            }
            out.flush();
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException closeError) {
                LogUtils.error(closeError);
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                    LogUtils.error(closeError);
                }
            }
            throw e;
        }

        boolean rename = tempFile.renameTo(file);

        try {
            in.close();
        } catch (IOException e) {
            LogUtils.error(e);
            return false;
        }
        try {
            out.close();
            return rename;
        } catch (IOException e) {
            LogUtils.error(e);
            return false;
        }
    }

    public interface DownloadCallback {

        /**
         * response is non-null only when the copy ran to the end, which includes the case where
         * the rename then failed and success is false.
         */
        void onComplete(boolean success, String reason, long elapsedTime, HttpResult2 response);
    }
}
