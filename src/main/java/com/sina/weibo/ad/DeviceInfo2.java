/*
 * Static helpers that collect device, app and network facts and put them into the tracking map
 * that getTrackingParams builds. Most getters read the platform on every call. The user agent is
 * cached in the static userAgent field and in key-value storage. The device ID is a hashed value
 * kept in DeviceIdStorage, which getOrCreateDeviceId creates the first time it is needed. sha1 and
 * toHexString together turn a string into a lowercase hex digest.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取设备信息的助手类
 *
 */
public class DeviceInfo2 {

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取当前的语言环境
     */
    public static String getLocaleString() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Joins language and country with an underscore, for example en_US; a locale with no
        // country gives a trailing underscore, as in en_.
        return language + "_" + country;
    }

    /**
     * 获取设备编译信息
     *
     * @return 以逗号分隔的编译信息
     */
    public static String getBuildInfo() {
        StringBuilder sb = new StringBuilder();
        // Seven Build fields are joined by commas with no escaping, so a field that contains a
        // comma shifts the later positions for anyone who splits the result.
        sb.append(Build.DEVICE).append(",")
                .append(Build.ID).append(",")
                .append(Build.DISPLAY).append(",")
                .append(Build.PRODUCT).append(",")
                .append(Build.BOARD).append(",")
                .append(Build.BRAND).append(",")
                .append(Build.MODEL);
        return sb.toString();
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取程序名称
     */
    public static String getAppName(Context appContext) {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            return app.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the name is an empty string, not null.
            return "";
        }
    }

    /**
     * 获取运营商名称
     */
    public static String getOperatorName(Context appContext) {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * Returns the first address, over the interfaces in the order the system lists them, that is
     * neither link-local nor loopback, whether IPv4 or IPv6. Returns null when none qualifies or
     * when the lookup throws.
     */
    public static String getLocalIpAddress(Context appcontext) {
        try {
            for (Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces(); intfs.hasMoreElements(); ) {
            NetworkInterface intf = intfs.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf
                    .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress()) {
                    return inetAddress.getHostAddress();
                }
            }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前设备分辨率
     */
    public static String getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Formats the default display's pixel size as width x height, for example 1080x2340.
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    public static String getUserAgent(Context ctx) {
        // Lookup order is the in-memory field, then key-value storage, then the WebView default.
        // Once a step yields a non-empty value, later calls return the field without touching
        // storage. With a null context and nothing cached, the empty string is returned.
        if (TextUtils.isEmpty(userAgent) && ctx != null) {
            // 读取缓存
            userAgent = KeyValueStorageUtils.getString(ctx, USER_AGENT_KEY, "");
            if (TextUtils.isEmpty(userAgent)) {
                String ua = WebSettings.getDefaultUserAgent(ctx);
                if (!TextUtils.isEmpty(ua)) {
                    // Only a non-empty WebView value is cached, so an empty result leaves both
                    // caches empty and the next call tries again.
                    userAgent = ua;
                    // 记录缓存
                    KeyValueStorageUtils.setString(ctx, USER_AGENT_KEY, userAgent);
                }
            }
        }
        return userAgent;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info;
        // Kept only when the package lookup throws; otherwise the package's versionName is
        // returned as it is.
        String appVersion = "1.0";
        try {
            info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }

    public static String getDeviceId(Context mContext) {
        String md5ID = DeviceIdStorage.getString(mContext, "cn.com.mma.mobile.tracking.other",
                "android_id");
        // A stored literal "null" is treated like a missing value, so it also triggers a new ID.
        if (md5ID == null || md5ID.equals("") || md5ID.equals("null")) {
            md5ID = getOrCreateDeviceId(mContext);
        }

        return md5ID;
    }

    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            for (int j = 0; j < 2; ++j) {
                // j = 0 shifts by 4 to get the high nibble and j = 1 by 0 to get the low one. The
                // 0xf mask drops the sign bits that widening a negative byte adds. Example: byte
                // 0xAB gives nibble 10, 10 - 10 + 97 = 'a', then nibble 11, 'b', so the output is
                // "ab". Nibbles 0 to 9 map to 48 + value, which is '0' to '9'.
                int value = (b[i] >>> (4 - j * 4)) & 0xf;
                int val = 0;
                if (value >= 0 && value <= 9) {
                    val = value + 48;

                } else {
                    val = value - 10 + 97;
                }
                buffer.append((char) (val));
            }
        }
        return buffer.toString();
    }

    /**
     * 获取设备ID
     */
    public static String getOrCreateDeviceId(Context context) {
        String androidId = WBAdSdk.getAndroidId(context);
        // The platform ID is replaced by random bits when it is null, equals the fixed value that
        // isEmulatorDevice also checks, or is shorter than 15 characters.
        if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            SecureRandom random = new SecureRandom();
            // BigInteger(64, random) lies in 0 to 2^64 - 1, so its hex form has at most 16 digits
            // and has fewer when the leading digits are zero.
            androidId = new BigInteger(64, random).toString(16);
        }
        String md5ID = Md5Util2.md5(androidId);
        // The hash goes into the same storage slot that getDeviceId reads, so later calls reuse it
        // instead of drawing new random bits.
        DeviceIdStorage.putString(context, "cn.com.mma.mobile.tracking.other", "android_id", md5ID);
        return md5ID;
    }

    /**
     * 是否是模拟器
     */
    public static boolean isEmulatorDevice(Context ctx) {
        String androidID = WBAdSdk.getAndroidId(ctx);
        if (androidID != null && androidID.equals("9774d56d682e549c")) {
            return true;
        }
        return false;
    }

    /**
     * 设备是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        if (null != context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null == cm) {
                    return result;
                }
                // Any network in the CONNECTED state makes the result true. Any exception, a null
                // context or a null service leaves it false.
                NetworkInfo[] activeNetwork = cm.getAllNetworkInfo();
                if (activeNetwork != null) {
                    for (int i = 0; i < activeNetwork.length; i++) {
                        if (activeNetwork[i].getState() == NetworkInfo.State.CONNECTED) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * 判断wifi是否有联网
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network is checked, so a connected mobile network alone gives false.
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String sha1(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance(SHA1_ALGORITHM);
            // ISO-8859-1 encodes each char as one byte, so text.length() equals the number of
            // bytes passed to update. Any exception, including one from a null text, makes the
            // method return null.
            instance.update(text.getBytes(CHARSET_ISO_8859_1), 0, text.length());
            return toHexString(instance.digest());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 获取client_ip
     */
    public static String getClientIp(Context context) {
        if (context == null) {
            return "";
        }
        // Returns the value stored under client_ip, or an empty string when nothing is stored or
        // the context is null.
        return KeyValueStorageUtils.getString(context, "client_ip", "");
    }

    public static final String SHA1_ALGORITHM = "SHA-1";
    public static final String CHARSET_ISO_8859_1 = "iso-8859-1";

    /**
     * Process-wide cache that getUserAgent fills; it is public and non-final, so any code can
     * overwrite it.
     */
    public static String userAgent = "";
    public static String USER_AGENT_KEY = "key_webview_ua";

    /**
     * Builds a new map on each call. The session IDs are added only when AdGreyUtils enables
     * view-session tracking. __OS__ is always "0" and __WIFI__ is "1" or "0".
     */
    public static Map<String, String> getTrackingParams(Context ctx) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("__ANDROIDID__", getDeviceId(ctx));
        params.put("__OSVS__", getOsVersion());
        params.put("__TERM__", getDeviceModel());

        params.put("__WIFI__", isWifiConnected(ctx) ? "1" : "0");
        params.put("__ANAME__", getAppName(ctx));
        params.put("__AKEY__", getPackageName(ctx));
        params.put("__OSVS__", getOsVersion());
        params.put("__OS__", "0");
        params.put("__SCWH__", getScreenSize(ctx));
        params.put("__OAID__", AdUtil.getOaid(ctx));
        // __OAID__ holds the raw value and __OAID1__ holds its DigestUtils digest.
        params.put("__OAID1__", DigestUtils.digest(AdUtil.getOaid(ctx)));
        params.put("__SDKVS__", AdUtil.getSdkVersion());
        params.put("__UA__", getUserAgent(ctx));
        if (AdGreyUtils.isViewSessionTrackEnable()) {
            params.put("__ULSID__", WBAdSdk.getULSid());
            params.put("__ULHID__", WBAdSdk.getULHid());
        }
        params.put("__IP__", getClientIp(ctx));
        return params;
    }
}
