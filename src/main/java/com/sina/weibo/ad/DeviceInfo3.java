/*
 * Collects device, app and network facts as strings through one shared instance bound to the
 * application context. All getters except getWifiSsid wrap their platform call in try/catch, log
 * only when AdTracker.enabled is set, and fall back to an empty string, null, "0" or false. Some
 * values come through WBAdSdk helpers, and getOdin and getEventId hash through Md5Util2.
 * getOpenUdid sets up OpenUdidHelper on demand before reading it.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sina.weibo.mobileads.WBAdSdk;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo3 {
    /**
     * These hold the same values getNetworkType returns as literals: "0" for no available network,
     * "1" for WiFi and "2" for any other type.
     */
    public static final String ZERO = "0";
    public static final String ONE = "1";
    public static final String TWO = "2";
    public Context context;
    /**
     * While this is false, every getOpenUdid call runs OpenUdidHelper.init before reading.
     */
    public static boolean openUdidReady;
    /**
     * Not volatile. getInstance reads and writes it only while holding the class lock.
     */
    public static DeviceInfo3 instance;

    /**
     * Takes the class lock on every call. The application context from the first call is kept, and
     * later Context arguments are ignored.
     */
    public static DeviceInfo3 getInstance(Context context) {

        synchronized (DeviceInfo3.class) {
            if (instance == null) {
instance = new DeviceInfo3(context.getApplicationContext());
            }

            return instance;
        }
    }


    /**
     * Stores the context exactly as passed. Only getInstance narrows it to the application
     * context.
     */
    public DeviceInfo3(Context context) {
this.context = context;
    }

    /**
     * Returns "" when WBAdSdk throws.
     */
    public String getAndroidId() {
        String ret = "";
        try {
ret = WBAdSdk.getAndroidId(context);
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(AndroidID)" + e);
            }
        }

        return ret;
    }

    /**
     * A non-zero labelRes is resolved as a string resource. Otherwise nonLocalizedLabel is used,
     * which yields null when that label is null. A failed lookup, for example a missing resource,
     * yields "".
     */
    public String getAppName() {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo;
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.labelRes != 0) {
                    appName = context.getResources().getString(applicationInfo.labelRes);
                } else {
                    CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
                    appName = nonLocalizedLabel == null ? null : nonLocalizedLabel.toString();
                }
            }
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(AppName)" + e);
            }
        }

        return appName;
    }

    public String getDeviceModel() {
        String deviceModel = "";
        try {
deviceModel = Build.MODEL;
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(MODEL)" + e);
            }
        }

        return deviceModel;
    }

    /**
     * Language and country joined by an underscore, such as "zh_CN". A locale with no country
     * gives "en_".
     */
    public String getLocale() {
        String locale = "";
        try {
            Locale lc = Locale.getDefault();
            locale = lc.getLanguage() + "_" + lc.getCountry();
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(Locale)" + e);
            }
        }

        return locale;
    }

    public String getOdin() {
        String androidId;
        try {
            androidId = WBAdSdk.getAndroidId(context);
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(ODIN)" + e);
            }
            // This returns null on failure. Otherwise the Android ID goes to Md5Util2.encodeOdin.
            return null;
        }
        return Md5Util2.encodeOdin(androidId);
    }

    public String getOsVersion() {
        String osVersion = "";
        try {
osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(OSVersion)" + e);
            }
        }

        return osVersion;
    }

    /**
     * Returns "" if OpenUdidHelper is still not initialized after init, or if either call throws.
     */
    public String getOpenUdid() {
        String openUdid = "";
        try {
            if (!openUdidReady) {
                OpenUdidHelper.init(context);
            }
            if (OpenUdidHelper.isInitialized()) {
openUdid = OpenUdidHelper.getOpenUdid();
            }
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(OpenUDID)" + e);
            }
        }

        return openUdid;
    }

    /**
     * Looks up the app's own PackageInfo and returns its packageName. Returns "" if the manager or
     * info is null or the lookup throws.
     */
    public String getPackageName() {
        String packageName = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
packageName = packageInfo.packageName;
                }
            }
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(PackageName)" + e);
            }
        }

        return packageName;
    }

    /**
     * Width then height in pixels of the default display, for example "1080x1920".
     */
    public String getResolution() {
        String resolution = "";
        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            resolution = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(Resolution)" + e);
            }
        }

        return resolution;
    }

    /**
     * No try/catch here, so any exception from WBAdSdk.getWifiSSID reaches the caller. Null is
     * returned only when context is null.
     */
    public String getWifiSsid() {
        if (context != null) {
            return WBAdSdk.getWifiSSID(context);
        }

        return null;
    }

    /**
     * When no WiFi NetworkInfo exists, calling getState on null throws. That exception is caught,
     * and false is returned.
     */
    public boolean isWifiConnected() {
        boolean isConnected = false;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isConnected = (mWiFiNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(WifiState)" + e);
            }
        }

        return isConnected;
    }

    /**
     * Uses the Context argument, not the stored field. Returns null when there is no
     * TelephonyManager, when the operator name is empty, or when the lookup throws.
     */
    public String getCarrierName(Context context) {
        try {
            TelephonyManager teleManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (teleManager != null) {
                String mobile = teleManager.getNetworkOperatorName();
                if (teleManager.getNetworkOperatorName() == null
                        || teleManager.getNetworkOperatorName().equals("")) {
return null;
                } else {
return mobile;
                }
            }
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(Carrier)" + e);
            }
        }

        return null;
    }

    /**
     * "0" also covers an active network that reports isAvailable false.
     */
    public String getNetworkType() {

        String ret = "0";
        try {
            NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(context);

            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
ret = "1";
                } else {
ret = "2";
                }
            }
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(NetworkType)" + e);
            }
        }

        return ret;
    }

    public String getIpAddress(Context context) {
        try {
            // the addresses of every network interface are examined in order
            Enumeration<NetworkInterface> enumIf = NetworkInterface.getNetworkInterfaces();
            while (enumIf.hasMoreElements()) {
            Enumeration<InetAddress> enumIpAddr = enumIf.nextElement().getInetAddresses();
            while (enumIpAddr.hasMoreElements()) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                // The first address that is neither link-local nor loopback wins, which may be
                // IPv6. A device with no such address returns null.
                if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress()) {

return inetAddress.getHostAddress();
                }
            }
            }
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(IP)" + e);
            }
        }
        return null;
    }

    public String getEventId(String url) {
        try {
            // The millisecond timestamp is what varies between calls, so the same url in the same
            // millisecond gives the same ID.
            return Md5Util2.md5(url + System.currentTimeMillis()
                    + getAndroidId() + Md5Util2.getEKey());
        } catch (Exception e) {
            if (AdTracker.enabled) {
                Log.d("MZSDK:20171020", " Exception:(eventID)" + e);
            }
        }
        return null;
    }

}
