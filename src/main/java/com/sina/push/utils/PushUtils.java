/*
 * Static helpers for the push client: storage paths and an icon bitmap cache under the cache
 * directory, app id checks read from PreferenceUtil, a check that the push service runs in this
 * package's ":remote" process, a timed mute kept as a flag in PreferenceUtil, and intent helpers
 * that catch startup and registration failures, plus small string, byte and bitmap utilities. The
 * icon cache methods share one naming rule: getIconBitmap reads through loadCachedBitmap and then
 * downloads, while saveBitmap writes files under the same names. The class keeps no fields; the
 * only shared state is the sound flag in preferences and the thread that restores it.
 */
package com.sina.push.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sina.push.datacenter.PushSettings;
import com.sina.push.service.SinaPushService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

public class PushUtils {

    /**
     * readLine strips line endings, so lines are joined with no separator: "a\nb" gives "ab".
     * Bytes are decoded with the platform default charset, and closing the reader in finally also
     * closes the stream passed in.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        StringBuffer sb = new StringBuffer();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            reader.close();
        }

        return sb.toString();
    }

    /**
     * Returns "" for a null context; otherwise uses the external cache directory when storage is
     * mounted and the internal one when that is unavailable or returns null.
     */
    public static String getCachePath(Context context) {

        if (context == null)
            return "";

        String cachePath = "";

        File file = null;
        if (isSdCardMounted()) {
            file = context.getExternalCacheDir();
        }

        if (file == null) {
            file = context.getCacheDir();
        }

        if (file != null) {
            cachePath = file.getAbsolutePath();
        }

        return cachePath;
    }

    /**
     * Returns the app's files directory, preferring external storage when it is mounted.
     */
    public static String getFilesPath(Context context) {

        if (context == null)
            return "";

        String path = "";

        File file = null;
        if (isSdCardMounted()) {
            file = context.getExternalFilesDir(null);
        }

        // getExternalFilesDir can return null even when storage is mounted, so the internal
        // directory is the fallback; "" results only if both are null.
        if (file == null) {
            file = context.getFilesDir();
        }

        if (file != null) {
            path = file.getAbsolutePath();
        }

        return path;
    }

    public static String getLocale(Context context) {

        // The locale is lowercased, so "zh_CN" becomes "zh_cn", while any English locale such as
        // "en_US" collapses to plain "en".
        String locale = context.getResources().getConfiguration().locale.toString().toLowerCase();

        if (!TextUtils.isEmpty(locale) && locale.startsWith("en")) {
            locale = "en";
        }
        return locale;
    }

    public static String getUserAgent(Context context) {
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        String userAgent = "sinaweibo";
        String contextVersionName = "";

        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                contextVersionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        String sysversion = "android" + Build.VERSION.RELEASE;
        // Gives "MANUFACTURER MODEL__sinaweibo__versionName__androidRELEASE"; if the package
        // lookup fails, the version part is empty and four underscores sit between the middle
        // token and the Android part.
        return String.format("%s__%s__%s__%s", device, userAgent, contextVersionName, sysversion);
    }

    /**
     * Checks whether the app id lies between 20000 and 29999.
     */
    public static boolean isAppIdInRange(Context context) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        String appid = preferenceUtil.getAppid();
        if (TextUtils.isEmpty(appid)) {
            return false;
        }

        // Integer.valueOf throws NumberFormatException for a non-numeric id; only a null or empty
        // id is turned into false above.
        int appIdValue = Integer.valueOf(appid);
        return appIdValue > 19999 && appIdValue < 30000;
    }

    /**
     * Checks whether the app id is 1004.
     */
    public static boolean isWeiboAppId(Context context) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        String appid = preferenceUtil.getAppid();
        if (TextUtils.isEmpty(appid)) {
            return false;
        }

        // A non-numeric stored id throws NumberFormatException here, as in isAppIdInRange.
        int appIdValue = Integer.valueOf(appid);
        return appIdValue == 1004;
    }

    /**
     * Scans at most 1000 running services and reports true only for one in this package's
     * ":remote" process whose short class name equals the given full class name and whose started
     * flag is set; a null or empty list gives false.
     */
    public static boolean isPushServiceAlive(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager
                .getRunningServices(1000);
        boolean isAlive = false;

        if (serviceInfos != null && serviceInfos.size() != 0) {
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                String processName = context.getPackageName() + ":remote";
                if (processName.equals(serviceInfo.process)
                        && "com.sina.push.service.SinaPushService".equals(serviceInfo.service.getShortClassName())
                        && serviceInfo.started == true) {
                    LogUtil.info("SinaPushService is alive \uff1aactiveSince="
                            + serviceInfo.activeSince + ",crashCount="
                            + serviceInfo.crashCount + ", restarting="
                            + serviceInfo.restarting + ",started="
                            + serviceInfo.started);
                    isAlive = true;
                    break;
                }
            }

            if (!isAlive)
                LogUtil.warning("SinaPushService is not alive, no running SinaPushService ");

        } else {
            LogUtil.warning("SinaPushService is not alive, serviceInfos == null");
        }

        return isAlive;
    }

    /**
     * With the ringer on, a sound is followed by a quiet spell so that a burst of messages does
     * not ring for each one.
     */
    public static boolean needsSoundSuspend(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // False when no AudioManager is available or the ringer is silent or on vibrate, so in
        // those modes no quiet spell is started.
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Clears the flag at once and starts a new thread to set it back; each call has its own
     * thread, so when calls overlap the earliest timer to finish turns sound back on.
     */
    public static void suspendSound(Context appContext) {
        PreferenceUtil.getInstance(appContext).setSoundAvailable(false);
        new Thread(new SoundRestoreTask(appContext)).start();
    }

    private static class SoundRestoreTask implements Runnable {
        private Context appContext = null;

        public SoundRestoreTask(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void run() {
            try {
                // Sleeps for PushSettings.defaultTimeout milliseconds; the finally block restores
                // the flag even when the sleep is interrupted.
                Thread.sleep(PushSettings.defaultTimeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                PreferenceUtil.getInstance(appContext).setSoundAvailable(true);
            }
        }
    }

    /**
     * Tries the disk cache first and downloads only on a miss; this method does not itself store
     * the downloaded bitmap through saveBitmap.
     */
    public static Bitmap getIconBitmap(Context context, String url) {

        Bitmap bitmap = loadCachedBitmap(context, url);
        if (bitmap == null)
            bitmap = com.sina.push.gdid.HttpRequester
                    .downloadBitmap(context, url);
        return bitmap;
    }

    /**
     * Does nothing for a null context or intent; any exception from startService, such as a
     * refused background start, is logged and traced instead of thrown.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        TraceBroadcaster.getInstance(context).traceLog("startServiceSafely");
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.error("start Service Error", e);
            TraceBroadcaster.getInstance(context).traceLog("start Service Error:" + e.getMessage());
        }
    }

    public static String buildMultipartBody(Bundle params,
                                            String boundary) {
        if (params == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // Values that are byte[] are skipped, and Bundle.getString returns null for other
        // non-String values, so those are sent as "". Each part ends with "\r\n--boundary\r\n", so
        // the caller must write the opening boundary. Example: {"a":"x y"} with boundary B gives
        // "Content-Disposition: form-data; name=\"a\"\r\n\r\nx+y\r\n--B\r\n".
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null || !(value instanceof byte[])) {
                String paramValue = params.getString(key);
                if (paramValue == null) {
                    paramValue = "";
                }
                sb.append("Content-Disposition: form-data; name=\"" + URLEncoder.encode(key) + "\"" + "\r\n" + "\r\n" + URLEncoder.encode(paramValue));
                sb.append("\r\n" + "--" + boundary + "\r\n");
            }
        }

        return sb.toString();
    }

    /**
     * Reads big-endian: the last byte is the lowest, so {0x01, 0x02} gives 258 and an empty array
     * gives 0. Java masks int shift distances to five bits, so with more than four bytes the fifth
     * byte from the end is added at shift 0.
     */
    public static int bytesToInt(byte[] bytes) {
        int i = 0;
        for (int j = bytes.length - 1; j >= 0; --j) {
            i += (bytes[j] & 0x000000FF) << ((bytes.length - 1 - j) * 8);
        }
        return i;
    }

    public static void logHexBytes(String tag, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder(tag + ": ");
        for (byte b : bytes) {
            // Each byte is printed as unsigned hex without zero padding: 0x0A shows as "a" and -1
            // as "ff".
            sb.append(Integer.toHexString(b & 0x000000FF) + " ") ;
        }
        LogUtil.info(sb.toString());
    }

    public static boolean isSdCardMounted() {
        boolean bool;
        // Read-only mounted storage reports MEDIA_MOUNTED_READ_ONLY, so it counts as not mounted
        // here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bool = true;
            LogUtil.info("isSDCardExist = " + bool);
        } else {
            bool = false;
            LogUtil.info("isSDCardExist = " + bool);
        }
        return bool;
    }

    /**
     * Returns -1 for anything that is not a directory, including a missing path. Recursion happens
     * only on subdirectories, so -1 is never added into a sum, and an unreadable directory, where
     * listFiles gives null, counts as 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (!file.isDirectory()) {
            return -1;
        }
        File fileList[] = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (int i = 0; i < fileList.length; i++) {
            // if the child is directory,use the recursion
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }

        return size;
    }

    public static Bitmap loadCachedBitmap(Context context, String urlKey) {
        Bitmap bitmap = null;

        FileInputStream in = null;
        try {
            if (TextUtils.isEmpty(urlKey)) {
                return null;
            }

            // getIconCacheDir always appends "/sina/mps/icon/", so this check catches only a null
            // context; the key must also be non-blank, since toSafeFileName returns null for blank
            // text and the File constructor then throws NullPointerException.
            String cacheDir = getIconCacheDir(context);
            if (TextUtils.isEmpty(cacheDir)) {
                return null;
            }

            File file = new File(cacheDir, toSafeFileName(urlKey));
            if (!file.exists()) {
                return null;
            }

            in = new FileInputStream(file);
            // decodeStream returns null for data it cannot decode, so a corrupt cache file reads
            // as a miss.
            bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void saveBitmap(Context context, String urlKey,
                                  Bitmap bitmap) throws FileNotFoundException {
        String cacheDir = getIconCacheDir(context);
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(cacheDir, toSafeFileName(urlKey));
        // A FileNotFoundException when opening the file propagates to the caller; the stream is
        // closed in finally once it is open.
        FileOutputStream out = new FileOutputStream(file);

        try {
            if (urlKey.toLowerCase().contains("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    public static String getIconCacheDir(Context context) {

        if (context == null) {
            return "";
        }

        // The result ends with a slash, for example "<cache>/sina/mps/icon/".
        return getCachePath(context) + "/sina/mps" + "/icon/";

    }

    public static String toSafeFileName(String urlKey) {
        if (urlKey == null || "".equals(urlKey.trim())) {
            return null;
        }

        return urlKey.replace('/', '_').replace(':', '_');
    }

    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The target box is 350 px on an 800x480 reference screen, scaled to the real screen.
        // Example: a 960x1600 screen gives a 700x700 box; a 1400x350 bitmap gives widthScale 0.5
        // and heightScale 2, so scale is 0.5 and the result is 700x175.
        double heightScale = ((displayMetrics.heightPixels / 800.0) * 350.0) / bmHeight;
        double widthScale = ((displayMetrics.widthPixels / 480.0) * 350.0) / bmWidth;

        float scale = 0;

        // Never enlarges: when both ratios are at least 1 the scale stays 1; otherwise the smaller
        // ratio below 1 is used so both sides fit the box.
        if ((heightScale >= 1) && (widthScale >= 1)) {
            scale = 1;
        } else if ((heightScale >= 1) && (widthScale < 1)) {
            scale = (float) widthScale;
        } else if ((heightScale < 1) && (widthScale >= 1)) {
            scale = (float) heightScale;
        } else if ((heightScale < 1) && (widthScale < 1)) {

            if (heightScale > widthScale) {
                scale = (float) widthScale;
            } else {
                scale = (float) heightScale;
            }

        }

        Matrix mx = new Matrix();
        mx.postScale(scale, scale);

        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmWidth,
                    bmHeight, mx, true);
            LogUtil.verbose("bmWidth bmHeight scale heightScale widthScale :" + bmWidth + " " + bmHeight + " " + scale + " " + heightScale + " " + widthScale + "   " + resizedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null if createBitmap threw.
        return resizedBitmap;

    }

    /**
     * Joins the elements as "{a,b}"; a null or empty array gives "{}", and null elements print as
     * "null".
     */
    public static String arrayToString(String[] array) {

        StringBuffer sb = new StringBuffer();

        sb.append("{");

        if (array != null && array.length > 0) {

            for (int i = 0; i < array.length; i++) {

                sb.append(array[i]);

                if (i < array.length - 1) {
                    sb.append(",");
                }

            }

        }

        sb.append("}");

        return sb.toString();

    }

    /**
     * Same output as arrayToString: "{a,b}", with "{}" for a null or empty list.
     */
    public static String listToString(List<String> list) {

        StringBuffer sb = new StringBuffer();

        sb.append("{");

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                sb.append("" + list.get(i));

                if (i < list.size() - 1) {
                    sb.append(",");
                }

            }

        }

        sb.append("}");

        return sb.toString();
    }

    public static class MetaDataReader {

        /**
         * Returns 0 when the key is absent or the lookup fails; a value that is not an Integer,
         * such as a string, throws ClassCastException at the cast.
         */
        public static int getIntMetaData(Context context, String key) {

            int value = 0;

            if (getMetaData(context, key) != null) {

                value = (Integer) getMetaData(context, key);

            }

            return value;

        }

        /**
         * Any failure, such as the package not being found, is printed and turned into null.
         */
        private static Object getMetaData(Context context, String key) {
            String pkgName = context.getPackageName();
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    return bundle.get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {

        LogUtil.info("getExplicitIntent");

        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();

        // Only the action is copied into the query intent, so matching ignores the original's
        // data, categories and component.
        Intent intent = new Intent(implicitIntent.getAction());

        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = pm.queryIntentServices(intent, 0);
        } catch (Throwable e) {
            LogUtil.error("Exception when getExplicitIntent", e);
        }

        if (resolveInfos != null && resolveInfos.size() >= 1) {
            // Prefer a service from this package, else take the first match
            ResolveInfo serviceInfo = resolveInfos.get(0);

            // If several matches belong to this package, the loop keeps the last of them.
            for (ResolveInfo info : resolveInfos) {
                if (info.serviceInfo.packageName.equals(context.getPackageName()))
                    serviceInfo = info;
            }

            // Get component info and create ComponentName
            String packageName = serviceInfo.serviceInfo.packageName;
            LogUtil.info("PackageName=" + packageName);
            String className = serviceInfo.serviceInfo.name;
            LogUtil.info("ComponentName=" + className);
            ComponentName component = new ComponentName(packageName, className);

            // Create a new intent. Use the old one for extras and such reuse
            Intent explicitIntent = new Intent(implicitIntent);

            // Set the component to be explicit
            explicitIntent.setComponent(component);

            return explicitIntent;
        } else {
            LogUtil.info("resolveInfos == null || resolveInfos.size() < 1");
        }

        LogUtil.info("SDK_INT >= 21 need Explicit intent to start service");
        // When nothing matches, the copy is pinned to this package's SinaPushService class,
        // keeping the original action and extras.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setPackage(context.getPackageName());
        explicitIntent.setClass(context, SinaPushService.class);
        return explicitIntent;

    }


    public static void registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter intentFilter,
                                              String partner) {
        if (context == null || receiver == null)
            return;
        try {
            // partner is passed as the broadcast permission, so only senders holding it can
            // deliver; the null scheduler means onReceive runs on the main thread, and any
            // Throwable from registration is printed, not thrown.
            context.registerReceiver(receiver, intentFilter, partner, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
