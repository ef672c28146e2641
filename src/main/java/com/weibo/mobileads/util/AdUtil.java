/*
 * Shared static helpers for an ad SDK that decide whether an ad may still be shown, size its
 * on-screen area, place cached media on disk and gather device and host-app details for requests.
 * Display caps are enforced through per-user show counters in KeyValueStorageUtils, and ads past
 * their cap are marked invisible and saved through AdDbManager. Most helpers read the static
 * mContext, so initContext (or setHttpsUrlConnect) must run first, or they fall back to empty
 * strings, false or null. Several values are computed once and cached in static fields: cap,
 * userAgent, OAID and audioManager. Host-only details are read by reflection and come back empty
 * or false outside the host package.
 */
package com.weibo.mobileads.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.sina.weibo.ad.AdCacheManager;
import com.sina.weibo.ad.AdDbManager;
import com.sina.weibo.ad.FileUtils;
import com.sina.weibo.ad.FeatureSwitch;
import com.sina.weibo.ad.Md5Utils;
import com.sina.weibo.ad.MiuiUtils;
import com.sina.weibo.ad.NetStatusUtils;
import com.sina.weibo.ad.NotchUtils;
import com.sina.weibo.ad.ScreenUtils;
import com.weibo.mobileads.model.AdInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class AdUtil {

    /**
     * One formatter shared by all callers; getStartAndEnd builds its own date-only formatter
     * instead.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Application context set by initContext or setHttpsUrlConnect; while it is null, most helpers
     * here return "", false or null.
     */
    public static Context mContext;
    public static SaveDBType defaultSaveDBType = SaveDBType.Direct;
    /**
     * Ad list held for later callers; getAds hands back a fresh empty list rather than null while
     * it is unset.
     */
    public static List<AdInfo> ads;

    /**
     * Cache for getCap; null means not yet computed, or that the last attempt threw.
     */
    public static String cap = null;
    public static AudioManager audioManager = null;
    public static boolean mVisible = true;

    public static boolean registerUserActivityReceiverOK = false;
    public static String userAgent = null;
    public static boolean backgroundRunning = false;
    public static boolean test = false;

    /**
     * Cached network status; UserActivityReceiver resets it to null on every connectivity change
     * so getNetStatus queries again.
     */
    public static NetStatusUtils.NetStatus netStatus = null;
    /**
     * Cache for getOaid; empty means the next call tries the lookup again.
     */
    public static String OAID = "";

    public static boolean debugAd = false;

    /**
     * @param context
     * @param mAdInfo
     * @return 是否不可展示
     */
    public static boolean canNotDisplay(Context context, AdInfo mAdInfo) {
        // True when the persisted show count for this user and ad has reached the ad's display
        // limit, for example limit 3 and stored count 3. Null context or ad gives false, so a
        // missing argument never blocks display.
        boolean notDislay = false;
        if (context == null || mAdInfo == null) {
            return notDislay;
        }
        //判断当前的展示次数是否超过
        String adid = mAdInfo.getAdId();
        int showcount = mAdInfo.getCurrentDisplayCount();
        int maxcount = mAdInfo.getDisplayNum();
        // With an ad id, the stored counter keyed by uid and ad id replaces the in-memory count;
        // without one, the ad's own current count is compared instead.
        if (!TextUtils.isEmpty(adid)) {
            String keyword = "show_times_" + AdDbManager.getInstance(context).getUid() + "_" + adid;
            showcount = KeyValueStorageUtils.getInt(context, keyword, 0);
        }
        notDislay = showcount >= maxcount;
        return notDislay;
    }

    /***
     * 更新广告状态visible的值并保存
     *
     * @param info
     * @param visible
     */
    public synchronized static void changeAdTimeVisible(final AdInfo info, final int visible) {
        // Sets the visibility flag and saves the ad under its position id; the Runnable runs right
        // away on the caller's thread, so the save has finished by the time this returns.
        if (info == null || mContext == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                info.setVisible(visible);
                AdDbManager.getInstance(mContext).saveAd(info.getPosId(), info);
            }
        };
        r.run();
    }

    /***
     * 更新广告状态visible的值
     *
     * @param context
     * @param info
     * @param visible
     */
    public synchronized static void changeAdVisible(Context context, AdInfo info, int visible) {
        // Same update as changeAdTimeVisible but with the caller's context, so it works before
        // initContext has run.
        if (info == null || context == null) {
            return;
        }
        info.setVisible(visible);
        AdDbManager.getInstance(context).saveAd(info.getPosId(), info);
    }

    /**
     * Records one more showing and hides the ad once its cap is reached. With limit 3, the third
     * call stores 3, sees 3 >= 3 and saves the ad with visible 0. Without an ad id the counter is
     * not incremented, so only the ad's own current count is compared.
     */
    public synchronized static void checkAdShowCount(AdInfo info) {
        if (info == null || mContext == null) {
            return;
        }
        //判断当前的展示次数是否超过
        String adid = info.getAdId();
        int showcount = info.getCurrentDisplayCount();
        int maxcount = info.getDisplayNum();

        // The key matches the one read by canNotDisplay and getAdShowCount, so all three see the
        // same per-user counter.
        if (!TextUtils.isEmpty(adid)) {
            String userId = AdDbManager.getInstance(mContext).getUid();
            String keyword = "show_times_" + userId + "_" + adid;
            showcount = KeyValueStorageUtils.getInt(mContext, keyword, 0);
            showcount = showcount + 1;
            KeyValueStorageUtils.setInt(mContext, keyword, showcount);
        }

        // Calls the synchronized changeAdTimeVisible while still holding the class lock; Java
        // locks are re-entrant, so this does not deadlock.
        if (showcount >= maxcount) {
            //修改可用状态
            AdUtil.changeAdTimeVisible(info, 0);
        }
    }

    /**
     * Clears the material cache at most once per install: after the first run the flag is 1, and
     * later calls only rewrite it.
     */
    public static void checkMaterialStatus(Context context) {
        int status = KeyValueStorageUtils.getInt(context, "material_opt_status", 0);
        if (status != 1) {
            //清空老的素材缓存
            AdCacheManager.getInstance(context).clearCache();
        }
        //更新为已更新状态
        KeyValueStorageUtils.setInt(context, "material_opt_status", 1);
    }

    /**
     * Starts the given package if it is installed and new enough. A non-zero flag is the minimum
     * versionCode, so flag 120 against version 110 returns false; flag 0 skips the version check.
     * An empty params opens the launch intent; otherwise the existing comment applies. Any
     * failure, including a missing package, is logged and gives false.
     */
    public static boolean checkPackageAndRun(Context context, String pkgname, String params, int flag) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgname, 0);
            int version = info.versionCode;
            if (flag != 0 && version < flag) {
                return false;
            } else {
                if (TextUtils.isEmpty(params)) {
                    Intent it = pm.getLaunchIntentForPackage(pkgname);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                    result = true;
                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(params));
                    intent.setPackage(pkgname);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With params, the URI is tried as a service first. When startService returns
                    // null or refuses the intent, an activity is started instead.
                    ComponentName component = null;
                    try {
                        component = context.startService(intent);
                    } catch (RuntimeException e) {
                        LogUtils.error("checkPackageAndRun", e);
                    }
                    if (component == null) {
                        context.startActivity(intent);
                    }
                    result = true;
                }
            }
        } catch (Exception e) {
            LogUtils.error("checkPackageAndRun", e);
        }
        return result;
    }

    public static boolean checkPermission(Context context) {
        boolean result = false;
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        int permissionInternet = manager.checkPermission("android.permission.INTERNET", packageName);
        // -1 is PackageManager.PERMISSION_DENIED; both INTERNET and ACCESS_NETWORK_STATE must be
        // granted for true.
        if (permissionInternet != -1) {
            int permissionNet = manager.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName);
            if(permissionNet != -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only when a non-null stream closed without an IOException; null gives false and nothing
     * is thrown.
     */
    public static boolean closeStream(Closeable stream) {
        boolean result = false;
        try {
            if (stream != null) {
                stream.close();
                result = true;
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    // 确保文件夹状态及权限正常
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean ensureFileDirectorySafe(File fileDirectory) {
        // Returns whether the directory can be used after repair: a missing path is created, a
        // plain file at the path is deleted and replaced by a directory, and a directory without
        // read or write access is deleted and recreated only when setReadable or setWritable
        // fails. A readable, writable directory returns true untouched.
        if (fileDirectory == null) {
            return false;
        }
        // 如果不存在，则直接创建文件夹
        if (!fileDirectory.exists()) {
            return fileDirectory.mkdirs();
        }
        // 如果存在但不为文件夹，则删除后创建文件夹
        if (!fileDirectory.isDirectory()) {
            fileDirectory.delete();
            return fileDirectory.mkdirs();
        }
        // 如果文件夹权限异常，则删除后创建文件夹
        if (!fileDirectory.canRead() || !fileDirectory.canWrite()) {
            // 在android 2.3及以上系统上，如果文件夹没有正确的读取读写权限，则删除再创建
            if (FeatureSwitch.isEnabled(Build.VERSION_CODES.GINGERBREAD)) {
                if (!(fileDirectory.setReadable(true) && fileDirectory.setWritable(true))) {
                    fileDirectory.delete();
                    return fileDirectory.mkdirs();
                }
            }
        }
        return true;
    }

    /**
     * Same location that getCacheDir creates, but as a string and without creating or repairing
     * the directory.
     */
    public static String getAdCachePath() {
        return getInternalCachePath() + "/sina/weibo/.wbadcache";
    }

    /**
     * Height available for ad content, built from the visible height and then adjusted by device
     * rules: notch height added or removed, and navigation bar height added when a device setting
     * says the bar is hidden. The result is clamped so it never exceeds the full screen height.
     */
    public static int getAdContentHeight(Context context) {
        // When the forced-hide flag is on, all the rules below are skipped and only the
        // notch-aware screen height is used.
        if (AdGreyUtils.isForceHideNavBarEnable()) {
            return getAdContentHeightHideNavBar(context);
        }
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int height = ScreenUtils.getVisibleHeight(context);
        int notchHeight = ScreenUtils.getNotchHeight(context);
        boolean isMI = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        boolean isPandEnonch = Build.VERSION.SDK_INT >= 28;
        // On the checked manufacturer with API 28+ and a notch, the visible height is replaced by
        // screen height minus notch and navigation bar.
        if (isMI && isPandEnonch &&
                NotchUtils.isNotchCompat(context)) {

            height = ScreenUtils.getScreenHeight(context) - notchHeight - ScreenUtils.getNavBarHeight(context);
        }
        // 刘海屏手机需要将 ScreenUtils.getVisibleHeight计算的高度加上刘海，因为刘海屏手机计算可视化高度时会减去刘海的高度
        if ( NotchUtils.isNotchDevice(context) ) {
            if (NotchUtils.isNavBarHidden(context)) {
                // 如果隐藏了导航栏则需要将状态栏加上底部虚拟导航
                if (!(isPandEnonch)) {
                    height = height - notchHeight;
                }
            }  else {
                // 如果不隐藏导航栏则需要将状态栏需要加上
                if (isPandEnonch && (!isOppo8NotchDevice())) {
                    height += notchHeight;
                }
            }
        }
        // 小米的一些机型 设置了全面屏，但是系统版本不支持全面屏手势，所以需要增加底部虚拟导航高度
        if (isMI &&
                Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            if (MiuiUtils.getMiuiVersion() >= 12) {
                // 隐藏了手势提示线时加上底部虚拟按钮区域
                if (Settings.Global.getInt(context.getContentResolver(),"hide_gesture_line",0) == 1) {
                    height += ScreenUtils.getNavBarHeight(context);
                }
            } else {
                // 小于12则为传统虚拟导航
                height += ScreenUtils.getNavBarHeight(context);
            }
        }

        // This model always gets the navigation bar height added; getXMNavigationBarHeight has the
        // same rule.
        if ("OE106".equals(Build.MODEL)) {
            height += ScreenUtils.getNavBarHeight(context);
        }

        // 三星设备如果虚拟导航关闭，则应该加上底部虚拟按钮区域
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER) && Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_hide_bar_enabled",0) != 0) {

            height += ScreenUtils.getNavBarHeight(context);
        }
        // Device rules can add more than the screen holds, so the height is capped at the screen
        // height.
        return height <= screenHeight ? height : screenHeight;
    }

    /**
     * Full screen height, less the notch height when the navigation bar is hidden.
     */
    public static int getAdContentHeightHideNavBar(Context context) {
        int screenHeight = ScreenUtils.getScreenHeight(context);
        boolean isHidden = NotchUtils.isNavBarHidden(context);
        if (isHidden) {
            screenHeight -= ScreenUtils.getNotchHeight(context);
        }
        return screenHeight;
    }

    /**
     * Frame for the ad's image, with the screen width w and the content height h from
     * getAdContentHeight. Null context or ad gives an empty Rect.
     */
    public static Rect getAdDisplayRect(Context context, AdInfo info, boolean isScreenMate) {
        if (context == null || info == null) {
            return new Rect();
        }

        int w = ScreenUtils.getScreenWidth(context);
        int h = AdUtil.getAdContentHeight(context);

        if (info == null) {
            return new Rect(0, 0, w, h);
        }
        int imageW = info.getImageWidth();
        int imageH = info.getImageHeight();
        float contentProportion = info.getContentProportion();
        //需要特殊处理-比例图片
        if (info.isHalfScreenAd()) {
            int displayH = 0;
            if (isScreenMate || imageW <= 0 || imageH <= 0) {
                displayH = (int) (w / contentProportion);
            } else {
                displayH = (int) (imageH * w / (float) imageW);
            }
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = w;
            rect.bottom = displayH;
            return rect;
        }

        //以宽度为基准重新计算高度
        int displayW = w;
        int displayH = h;
        if (imageW > 0 && imageH > 0) {
            displayH = (int) (imageH * w / (float) imageW);
        }
        //高度小于屏幕高度，则以高度为基准
        if (displayH < h) {
            if (imageW != 0 && imageH != 0) {
                displayW = (int) (imageW * h / (float) imageH);
            }
            displayH = h;
        }
        Rect rect = new Rect();
        int wp = 0;
        if (displayW > w) {
            wp = (int) ((displayW - w) / 2.0f);
        }
        rect.left = -wp;
        rect.top = 0;
        rect.right = w + wp;
        rect.bottom = displayH;
        return rect;
    }

    /**
     * Cache path named by the URL's MD5, so a given URL always maps to one entry under
     * getAdCachePath; an empty URL gives "".
     */
    public static String getAdMd5Path(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String md5 = Md5Utils.md5(url);
        String folder = AdUtil.getAdCachePath();
        folder += "/" + md5;
        return folder;
    }

    /***
     * 获取广告已展示次数
     *
     * @param context
     * @param mAdInfo
     * @return
     */
    public static int getAdShowCount(Context context, AdInfo mAdInfo) {
        // Reads the per-user show counter used by canNotDisplay; without an ad id it returns the
        // ad's in-memory count. Unlike canNotDisplay there is no null guard on the ad.
        String adid = mAdInfo.getAdId();
        int showcount = mAdInfo.getCurrentDisplayCount();
        if (!TextUtils.isEmpty(adid)) {
            String keyword = "show_times_" + AdDbManager.getInstance(context).getUid() + "_" + adid;
            showcount = KeyValueStorageUtils.getInt(context, keyword, 0);
        }
        return showcount;
    }

    public static List<AdInfo> getAds() {
        if (ads != null) {
            return ads;
        }
        return new ArrayList<>();
    }

    /**
     * Reads an id by reflection through a static getInstance(Context) and then loadAidFromCache;
     * outside the host package, on an empty result or on any exception it returns "".
     */
    public static String getAid(Context context) {
        String aid = "";
        if (!isWeiboApp()) {
            return aid;
        }

        try {
            Class clazz = Class.forName("com.sina.weibo.sdk.utils.AidTask");
            Method method = clazz.getMethod("getInstance", Context.class);
            Object obj = method.invoke(null, context);
            method = clazz.getMethod("loadAidFromCache");
            String result = (String) method.invoke(obj);
            if (!TextUtils.isEmpty(result)) {
                aid = result;
            }
        } catch (Exception e) {
        }
        return aid;
    }

    /**
     * Classifies sound output. The emulator check comes first; music playing, speakerphone, an
     * active call or a ringing phone then give VIBRATE, as do silent and vibrate ringer modes;
     * only otherwise is SPEAKER returned. Any exception gives INVALID. This method never returns
     * HEADPHONES or OTHER.
     */
    public static AudioType getAudioType(Context context) {
        try {
            // The AudioManager is fetched once and kept in the static field for later calls.
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            int audioMode = audioManager.getMode();
            if (FeatureSwitch.isEmulator()) {
                return AudioType.EMULATOR;
            }

            int engineMode = audioManager.getRingerMode();

            if (audioManager.isMusicActive() || audioManager.isSpeakerphoneOn() ||
                    audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_RINGTONE) {
                return AudioType.VIBRATE;
            }
            if (engineMode == AudioManager.RINGER_MODE_SILENT || engineMode == AudioManager.RINGER_MODE_VIBRATE) {
                return AudioType.VIBRATE;
            }
            return AudioType.SPEAKER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AudioType.INVALID;
    }

    // 获取 ad cache dir
    public static File getCacheDir() {
        // Same path as getAdCachePath, but the directory is created or repaired first; the File is
        // returned even if that repair fails.
        File cacheDirectory = new File(getInternalCachePath(), "sina/weibo/.wbadcache");
        ensureFileDirectorySafe(cacheDirectory);
        return cacheDirectory;
    }

    public static String getCachePath() {
        return getFileDir();
    }

    /**
     * Builds a comma-separated list of letters, one for each missing handler: "m" when no activity
     * resolves a geo URI, "a" when none resolves a market search, "t" when none resolves a tel
     * URI. With no map and no dialer the result is "m,t"; with all three present it is "". The
     * value is cached, and an exception leaves it null.
     */
    public static String getCap(Context context) {
        if (cap != null) {
            return cap;
        }
        try {
            PackageManager pm = context.getPackageManager();
            StringBuilder sb = new StringBuilder();

            List<ResolveInfo> list = pm.queryIntentActivities(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=donuts")),
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null || list.size() == 0) {
                sb.append("m");
            }

            list = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pname:com.google")), PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null || list.size() == 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append("a");
            }

            list = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("tel://2025550100")),
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null || list.size() == 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append("t");
            }
            cap = sb.toString();
        } catch (Exception e) {
        }

        return cap;
    }

    /**
     * Finds this process by pid in the running-process list; "" when the list is null or has no
     * match.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess != null && appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /***
     * 从数据库获取广告
     *
     * @param adid
     * @return
     */
    public static List<AdInfo> getDbAds(String adid) {
        // Queries all stored ads for the given ad id with a null second argument, using the static
        // context.
        return AdDbManager.getInstance(mContext).queryAds(adid, (String) null);
    }

    /**
     * XORs the current Unix time in seconds with a fixed constant; XOR with the same constant
     * again gives the seconds back.
     */
    public static String getEncryptedTime() {
        long time = 0x6b60e599L; // 1801512345
        long now = System.currentTimeMillis() / 1000;
        return "" + (time ^ now);
    }

    // 返回 files 文件夹路径
    public static String getFileDir() {
        // Same path as getInternalCachePath; both depend on initContext having run.
        if (mContext != null) {
            return mContext.getFilesDir().getAbsolutePath();
        }
        return "";
    }

    /**
     * Returns the text after the last '/', so "a/b/c.png" gives "c.png". String.split drops
     * trailing empty parts, so "a/b/" gives "b". Empty input gives null.
     */
    public static String getFileNameFromUrl(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            String[] temp = urlStr.split("/");
            return temp[temp.length - 1];
        }
        return null;
    }

    /**
     * Rotates through the list using the stored id of the ad to show next for this position. For
     * [A, B, C] with B stored, B is returned and C stored; with C stored, C is returned and A
     * stored. With an unknown or empty stored id, A is returned and B stored. A one-item list
     * always returns that item; an empty or null list returns null.
     */
    @Nullable
    public static AdInfo getFlashAdInfo(final String posid, Context context, List<AdInfo> infoList) {
        AdInfo mAdInfo = null;
        String nextAdid = KeyValueStorageUtils.getString(context, "next_tips_adid" + posid, "");
        if (infoList != null && !infoList.isEmpty()) {
            if (!TextUtils.isEmpty(nextAdid)) {
                int size = infoList.size();
                if (size == 1) {
                    //只有一个就展示一个
                    mAdInfo = infoList.get(0);
                    if (mAdInfo != null) {
                        KeyValueStorageUtils.setString(context, "next_tips_adid" + posid, mAdInfo.getAdId());
                    }
                } else {
                    //从多个中找出下一个进行设置
                    for (int i = 0; i < size; i++) {
                        if (nextAdid.equals(infoList.get(i).getAdId())) {
                            mAdInfo = infoList.get(i);
                            if (i == infoList.size() - 1) {
                                //如果是最后一个那么进行重置
                                KeyValueStorageUtils.setString(context, "next_tips_adid" + posid, infoList.get(0).getAdId());
                            } else {
                                KeyValueStorageUtils.setString(context, "next_tips_adid" + posid, infoList.get(i + 1).getAdId());
                            }
                            break;
                        }
                    }
                }
            }
            // Reached when nothing is stored yet or the stored id is no longer in the list, so
            // rotation restarts at the first ad.
            if (mAdInfo == null) {
                //重置
                mAdInfo = infoList.get(0);
                if (infoList.size() > 1) {
                    KeyValueStorageUtils.setString(context, "next_tips_adid" + posid, infoList.get(1).getAdId());
                } else {
                    //只有一个那么进行重置
                    if (mAdInfo != null) {
                        KeyValueStorageUtils.setString(context, "next_tips_adid" + posid, mAdInfo.getAdId());
                    }
                }
            }
        }

        LogUtils.debug("selectNextAd adid is " + KeyValueStorageUtils.getString(context, "next_tips_adid" + posid, ""));

        return mAdInfo;
    }

    public static String getInternalCachePath() {
        if (mContext != null) {
            return mContext.getFilesDir().getAbsolutePath();
        }
        return "";
    }

    /**
     * Hidden log file in the files directory, or null before initContext when the path is empty.
     */
    public static File getLogFile() {
        String path = getFileDir();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path,  ".sdkadlog");
    }

    public static String getMd5PathWithFp(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String imageUrlWithFp = AdUtil.getAdMd5Path(url);
        return (!FileUtils.fileExists(imageUrlWithFp)) ? "" : "file://" + imageUrlWithFp;
    }

    /**
     * 底部虚拟按钮区域
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns the notch height, and only on a notched device with the navigation bar hidden;
        // otherwise 0, as with a null context.
        if (context == null) {
            return 0;
        }
        int navbar = 0;
        boolean isNF = isNotchDeviceShowTitleBar(context);
        if (isNF) {
            navbar = ScreenUtils.getNotchHeight(context);
        }
        return navbar;
    }

    /**
     * Registers UserActivityReceiver once, then returns the cached status if set. Otherwise it
     * asks NetStatusUtils each call without storing the result.
     */
    public static NetStatusUtils.NetStatus getNetStatus(Context context) {
        if (!registerUserActivityReceiverOK) {
            registerUserActivityReceiver(context);
        }
        if (netStatus != null) {
            return netStatus;
        }
        return NetStatusUtils.getCurrent(context);
    }

    /**
     * Reads the OAID by reflection, only when this package equals the one isWeiboApp checks; other
     * packages always get the empty value. A failed or null lookup leaves it empty, so the next
     * call retries.
     */
    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(OAID)) {
            String pkgName = context.getPackageName();
            if (pkgName != null && pkgName.equals("com.sina.weibo")) {
                OAID = "";
                try {
                    String mClassName = "com.sina.weibo.utils.MsaHelper";
                    Class<?> cls = Class.forName(mClassName);
                    if (cls != null) {
                        Method msaGetInstance = cls.getMethod("getInstance", new Class[]{});
                        if (msaGetInstance != null) {
                            Object msaObj = msaGetInstance.invoke(null, new Object[]{});
                            if (msaObj != null) {
                                Method msaGetOaid = cls.getMethod("getOaid", new Class[]{});
                                if (msaGetOaid != null) {
                                    OAID = (String) msaGetOaid.invoke(msaObj, new Object[]{});
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    OAID = "";
                }
            }
        }
        return OAID;
    }

    public static String getOrientation(Context context) {
        String orientation = "p";
        try {
            WindowManager winmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Rotation 1 or 3 (Surface.ROTATION_90 or ROTATION_270) gives "l"; every other rotation
            // and any failure give "p".
            int rotation = winmanager.getDefaultDisplay().getRotation();
            if (rotation == 1 || rotation == 3) {
                //横屏
                orientation = "l";
            }
        } catch (Throwable thr) {

        }
        return orientation;
    }

    /**
     * Builds a map of query pairs, URL-decoded, which also turns '+' into a space; "a=1&b=x%20y"
     * gives {a=1, b=x y}. A later duplicate key replaces the earlier one. A null uri gives null,
     * no query gives an empty map, and any pair without '=' or with a malformed escape makes
     * the whole result null.
     */
    public static HashMap<String, String> getParameters(Uri uri) {
        if (uri == null) {
            return null;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The encoded query is split on '&' and '=' before decoding, so an encoded %26 or %3D
        // inside a value stays part of that value.
        String query = uri.getEncodedQuery();
        if (query == null) {
            return params;
        }
        String[] ps = query.split("&");
        for (int i = 0; i < ps.length; i++) {
            int index = ps[i].indexOf('=');
            if (index == -1) {
                return null;
            }

            String key = ps[i].substring(0, index);
            String value = ps[i].substring(index + 1);
            try {
                params.put(URLDecoder.decode(key), URLDecoder.decode(value));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return params;
    }

    /**
     * Decodes only the image bounds, so outWidth, outHeight and outMimeType are filled without
     * loading pixels. A missing file gives null; a decode error leaves the returned options at
     * their defaults.
     */
    public static BitmapFactory.Options getPicOptions(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            fis = new FileInputStream(file);
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, opts);
            closeStream(fis);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return opts;
    }

    /**
     * For a non-Activity context this is the current configuration orientation. For an Activity,
     * only the four landscape request modes give landscape; every other request, including
     * unspecified or sensor modes, reports portrait even if the device is turned.
     */
    public static int getScreenOrientation(Context context) {
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (context == null) {
            return orientation;
        }
        if (!(context instanceof Activity)) {
            //非 activity 中使用 直接返回当前设备的横竖屏状态
            return context.getResources().getConfiguration().orientation;
        }
        Activity activity = (Activity) context;
        //优先返回activiy设置的方向
        int requestedOrientation = activity.getRequestedOrientation();
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return Configuration.ORIENTATION_LANDSCAPE;
            default:
                return orientation;
        }
    }

    /**
     * Formats the screen as "small x large" no matter the orientation. In portrait the height is
     * the ad content height; in landscape the values are the screen height and the real height,
     * for example "1080x2340".
     */
    public static String getScreenSizeParams(Context context) {
        if (context == null) {
            return "";
        }
        int screenw = 0;
        int screenh = 0;
        int orientation = getScreenOrientation(context);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenw = ScreenUtils.getScreenWidth(context);
            screenh = getAdContentHeight(context);
        } else {
            screenw = ScreenUtils.getScreenHeight(context);
            screenh = ScreenUtils.getRealHeight(context);
        }

        // 强制按 宽x高 输出，较小的一边在前
        String size = "";
        if (screenw < screenh) {
            size = screenw + "x" + screenh;
        } else {
            size = screenh + "x" + screenw;
        }
        return size;
    }

    /**
     * Returns the local midnight starting today and the next midnight in epoch millis. Formatting
     * to "yyyy-MM-dd" and parsing back drops the time of day. Adding one calendar day, not 24
     * hours, keeps the end right across DST changes. A parse error gives null.
     */
    public static long[] getStartAndEnd() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long startTime = format.parse(format.format(calendar.getTime())).getTime();
            calendar.add(Calendar.DAY_OF_MONTH, +1);
            long endTime = format.parse(format.format(calendar.getTime())).getTime();
            return new long[]{startTime, endTime};
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the user agent once and caches it in the static field. Below API 19 a temporary
     * WebView is created and destroyed to read it; from 19 the static default is used.
     */
    public static String getUserAgent(final Context context) {
        if (userAgent == null) {
            String ua = null;
            try {
                if (Build.VERSION.SDK_INT < 19) {
                    WebView wv = new WebView(context);
                    WebSettings webSettings = wv.getSettings();
                    webSettings.setSavePassword(false);
                    ua = webSettings.getUserAgentString();
                    wv.destroy();
                } else {
                    ua = WebSettings.getDefaultUserAgent(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When no usable agent was found, a browser-style string is built from the OS name,
            // release, locale and build; country "us" with language "en" gives "us-en", and an
            // empty language becomes "en".
            if (ua == null || ua.length() == 0 || ua.equals("Java0")) {
                String os = System.getProperty("os.name", "Linux");
                String ver = "Android " + Build.VERSION.RELEASE;
                Locale loc = Locale.getDefault();
                String lang = loc.getLanguage().toLowerCase();
                if (lang.length() == 0) {
                    lang = "en";
                }
                String cc = loc.getCountry().toLowerCase();
                String localeStr = "";
                if (cc.length() > 0) {
                    localeStr = cc + "-" + lang;
                } else {
                    localeStr = lang;
                }
                ua =
                        ("Mozilla/5.0 (" + os + "; U; " + ver + "; " + localeStr + "; " + Build.MODEL + " Build/"
                                + Build.ID + ") AppleWebKit/0.0 (KHTML, like Gecko) Version/0.0 Mobile Safari/0.0");
            }
            // The SDK suffix is added to either source; since the result is cached, it is added
            // only once.
            userAgent = ua + " (Mobile; afma-sdk-onShow-v4.1.0)";
        }
        return userAgent;
    }

    /**
     * Writes the video's width and height into info's right and bottom with left and top 0; a
     * failed read or missing metadata is logged and leaves the Rect partly or fully unchanged. The
     * retriever is released in every case.
     */
    public static void getVideoInfo(String path, Rect info) throws IOException {
        if (TextUtils.isEmpty(path) || info == null) {
            return;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String duration = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            info.top = 0;
            info.left = 0;
            info.right = Integer.valueOf(width);
            info.bottom = Integer.valueOf(height);
            LogUtils.debug("getVideoInfo --> duration:" + duration + " w=" + width + " h=" + height);
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage());
        } finally {
            mmr.release();
        }
    }

    /**
     * Reads the public uid field of the user object returned by a static getLoginUser or getUser,
     * chosen by isLoginUser. Outside the host package or on any reflection error it returns "",
     * and the result is trimmed.
     */
    public static String getWeiBoUid(Context context, boolean isLoginUser) {
        String uid = "";
        if (!isWeiboApp()) {
            return uid;
        }
        try {
            Class<?> sdkUtil = Class.forName("com.sina.weibo.ad.a");
            if (sdkUtil != null) {
                Method readuserMethod = null;
                if (isLoginUser) {
                    readuserMethod = sdkUtil.getMethod("getLoginUser");
                } else {
                    readuserMethod = sdkUtil.getMethod("getUser");
                }
                if (readuserMethod != null) {
                    Object user = readuserMethod.invoke(null);
                    if (user != null) {
                        Class<?> userClazz = user.getClass();
                        if (userClazz != null) {
                            Field userField = userClazz.getField("uid");
                            if (userField != null) {
                                uid = (String) userField.get(user);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return uid.trim();
    }

    /**
     * 底部虚拟按钮区域
     *
     * @param context
     * @return
     */
    public static int getXMNavigationBarHeight(Context context) {
        // Navigation bar height to add, by device. On other manufacturers only the OE106 model
        // gets it. On the matching manufacturer at API 17+, force_fsg_nav_bar equal to 0 gives 0;
        // otherwise the bar height is returned.
        int noti = 0;
        boolean isMI = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        if (!isMI) {
            // 针对 OE106 机型需要加上底部导航条
            if ("OE106".equals(Build.MODEL)) {
                noti = ScreenUtils.getNavBarHeight(context);
            }
            return noti;
        }
        int currentApiVersion = Build.VERSION.SDK_INT;
        if ((currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) &&
                Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0) {

            return noti;
        }

        return ScreenUtils.getNavBarHeight(context);
    }

    public static Context getmContext() {
        return mContext;
    }

    public static boolean hasSDCardMounted() {
        boolean mounted = false;
        try {
            mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception ex) {
            mounted = false;
        }
        return mounted;
    }

    // 检查是否有 STORAGE 权限
    public static boolean hasStoragePermission() {
        // -1 is PackageManager.PERMISSION_DENIED; this checks WRITE_EXTERNAL_STORAGE only and
        // returns false before initContext.
        if (mContext == null) {
            return false;
        }
        String pakName = mContext.getPackageName();
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int hasReadPermission = mContext.getPackageManager().checkPermission(permission, pakName);
        if (hasReadPermission == -1) {
            //无此权限
            return false;
        }
        return true;
    }

    /**
     * Needs at least 10 MiB (10485760 bytes) free on external storage; with 4096-byte blocks that
     * means 2560 available blocks. An unmounted card gives false.
     */
    public static boolean haveFreeSpace() {
        if (hasSDCardMounted()) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return (availableBlocks * blockSize >= 10 * 1024 * 1024);
        }
        return false;
    }

    /**
     * Keeps the application context, which lives as long as the process, so the static field does
     * not hold an Activity; null is ignored and an earlier context is kept.
     */
    public static void initContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Cached media may be a single file or an extracted directory at the MD5 path, so either
     * counts.
     */
    public static boolean isAdCacheExist(String url) {
        String path = AdUtil.getAdMd5Path(url);
        //判断路径文件存不存在
        return FileUtils.fileExists(path) || FileUtils.dirExists(path);
    }

    public static boolean isBackgroundRunning() {
        return backgroundRunning;
    }

    /**
     * Reads the is_debug flag from the private DebugAd preferences, not the debugAd field; false
     * before initContext.
     */
    public static boolean isDebugAd() {
        if (mContext == null || mContext.getApplicationContext() == null) {
            return false;
        }
        // tell debug mode
        final SharedPreferences preferences = mContext.getApplicationContext().
                getSharedPreferences("DebugAd", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_debug", false);
    }

    /************************************************************************
     * 灰度开关
     * true 开启灰度开关
     * false 关闭灰度开关
     * 默认值是false
     ***********************************************************************/
    public static boolean isFeatureEnabled(String name) {
        // Outside the host package the answer is always false, and in the demo package always
        // true. Otherwise a reflective call to the host's grey-scale switch decides, and any
        // failure is logged and gives false.
        if (!isWeiboApp()) {
            return false;
        }
        if (mContext != null && TextUtils.equals("com.sina.weibo.demo", mContext.getPackageName())) {
            return true;
        }
        boolean result = false;
        try {
            Class<?> sdkUtil = Class.forName("com.sina.weibo.utils.GreyScaleUtils");
            Method method = sdkUtil.getMethod("getInstance");
            method.setAccessible(true);
            Object obj = method.invoke(null);
            method = sdkUtil.getMethod("isFeatureEnabled", String.class);
            result = (boolean) method.invoke(obj, name);
        } catch (Exception i) {
            LogUtils.error("isFeatureEnabled", i);
            result = false;
        }
        return result;
    }

    // 判断是否是全屏
    public static boolean isFullScreen(Context context) {
        // Full screen means anything but a notched device with the navigation bar hidden.
        return !isNotchDeviceShowTitleBar(context);
    }

    /**
     * Also accepts the file scheme; a null Uri is not handled here.
     */
    public static boolean isHttp(Uri uri) {
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme));
    }

    /**
     * Compares the extension case-insensitively, so "PNG" and "Jpeg" match; empty or null gives
     * false.
     */
    public static boolean isImage(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        String temp = suffix.toLowerCase();
        if (temp.equals("png") || temp.equals("jpg") || temp.equals("jpeg") || temp.equals("gif") || temp.equals("bmp")) {
            return true;
        }
        return false;
    }

    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode sets outWidth to -1 when the file cannot be read as an image, so no
        // bitmap is loaded to check.
        BitmapFactory.decodeFile(path, options);
        return options.outWidth != -1;
    }

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // The main process is named exactly like the package, while extra processes carry a
        // ":suffix", so only the main one matches.
        return context != null && TextUtils.equals(context.getPackageName(), getCurProcessName(context));
    }

    /**
     * 是否是刘海屏 且 是 Android9以上的机型
     */
    public static boolean isNotchDeviceOverP(Context context) {
        // True on notched devices running API 28 or higher.
        return NotchUtils.isNotchDevice(context) && Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isNotchDeviceShowTitleBar(Context context) {
        return NotchUtils.isNotchDevice(context) && NotchUtils.isNavBarHidden(context);
    }

    public static boolean isNull(String value) {
        // Treats the literal text "null", in any case, as missing too, along with null and "".
        return (value == null || "".equals(value) || "null".equalsIgnoreCase(value));
    }

    // 是否是指定型号的OPPO刘海屏手机
    public static boolean isOppo8NotchDevice() {
        // True for any of the six listed model strings, compared ignoring case.
        String model = Build.MODEL;
        boolean isPACM = ("PACM00".equalsIgnoreCase(model));
        boolean isPAAM = ("PAAM00".equalsIgnoreCase(model));
        boolean isPAAT = ("PAAT00".equalsIgnoreCase(model));
        boolean isPACT = ("PACT00".equalsIgnoreCase(model));
        boolean isCPH1831 = ("CPH1831".equalsIgnoreCase(model));
        boolean isCPH1833 = ("CPH1833".equalsIgnoreCase(model));
        return isPACM || isPAAM || isPAAT || isPACT || isCPH1831 || isCPH1833;
    }

    public static boolean isPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // Needs initContext to have run, since mContext is read without a null check.
            return packageName.equals(mContext.getPackageName());
        }
        return false;
    }

    public static boolean isTest() {
        return test;
    }

    /**
     * A file counts as video only when its MIME type starts with "video" and it reports a video
     * track, so an audio/mp4 file gives false. Read errors are logged and give false, and the
     * retriever is always released.
     */
    public static boolean isVideoFile(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        boolean isVideo = false;
        try {
            mmr.setDataSource(path);
            String mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String hasVideo = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            LogUtils.debug("getMediaMimeType --> " + path + " mimeType is " + mimeType + " hasVideo:" + hasVideo);

            isVideo = mimeType.startsWith("video") && "yes".equals(hasVideo);

        } catch (Exception e) {
            LogUtils.error("getMediaMimeType", e);
        } finally {
            mmr.release();
        }
        return isVideo;
    }

    public static boolean isVisible() {
        return mVisible;
    }

    /**
     * True when the user object from the reflective getUser has a non-empty teenager_sign field;
     * outside the host package or on any reflection error it is false.
     */
    public static boolean isWeiBoTennager() {
        if (!isWeiboApp()) {
            return false;
        }
        String tennagersign = "";
        try {
            Class<?> sdkUtil = Class.forName("com.sina.weibo.ad.a");
            if (sdkUtil != null) {
                Method readuserMethod = null;
                readuserMethod = sdkUtil.getMethod("getUser");
                if (readuserMethod != null) {
                    Object user = readuserMethod.invoke(null);
                    if (user != null) {
                        Class<?> userClazz = user.getClass();
                        if (userClazz != null) {
                            Field userField = userClazz.getField("teenager_sign");
                            if (userField != null) {
                                tennagersign = (String) userField.get(user);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(tennagersign)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The host check behind getAid, getWeiBoUid, isFeatureEnabled and isWeiBoTennager; false until
     * initContext has run.
     */
    public static boolean isWeiboApp() {
        if (mContext == null) {
            return false;
        }
        if ("com.sina.weibo".equals(mContext.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Appends the text to the log file as is, with no separator or newline added; nothing is
     * written before initContext.
     */
    public static void recordNetInterfaceLog(String str) {
        File file = AdUtil.getLogFile();
        if (file == null) {
            return;
        }
        try {
            FileWriter fw = new FileWriter(file, true);
            try {
                fw.write(str);
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver at most once per process, guarded by the static flag, on the context
     * passed in.
     */
    public static void registerUserActivityReceiver(Context context) {
        if (registerUserActivityReceiverOK) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.sina.weibo.action.BACK_TO_BACKGROUND");
        filter.addAction("com.sina.weibo.action.BACK_TO_FORGROUND");
        context.registerReceiver(new UserActivityReceiver(), filter);
        registerUserActivityReceiverOK = true;
    }

    public static void setAds(List<AdInfo> ads) {
        AdUtil.ads = ads;
    }

    /**
     * 记录当前接口使用HTTPS
     *
     * @param useHttps
     */
    public static void setHttpsUrlConnect(Context context, boolean useHttps) {
        // Also sets the static context if it is still unset, so the flag can be saved even before
        // initContext.
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        if (mContext != null) {
            KeyValueStorageUtils.setBoolean(mContext, "is_https", useHttps);
        }
    }

    public static void setTest(boolean flag) {
        test = flag;
    }

    /**
     * Gives the WebView the same cached agent the SDK's own requests use and turns off password
     * saving.
     */
    public static void setUserAgent(WebView webview) {
        try {
            Context mContext = webview.getContext().getApplicationContext();
            String uaString_sina = getUserAgent(mContext);
            webview.getSettings().setUserAgentString(uaString_sina);
            webview.getSettings().setUserAgentString(uaString_sina);
            webview.getSettings().setSavePassword(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setVisible(boolean isvailable) {
        mVisible = isvailable;
    }

    public static String getSdkVersion() {
        return "5.0.0";
    }

    public enum SaveDBType {
        Direct, // 直接执行
        Handler, // Handler方式
        Thread // 独立线程方式
    }

    /**
     * getAudioType returns only INVALID, SPEAKER, VIBRATE or EMULATOR.
     */
    public enum AudioType {
        INVALID, SPEAKER, HEADPHONES, VIBRATE, EMULATOR, OTHER
    }

    /**
     * Keeps the static network and background state current. The two custom actions move
     * backgroundRunning on or off, a connectivity change clears netStatus so it is read again, and
     * user-present and screen-off broadcasts are ignored.
     */
    public static class UserActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null || action.equals(Intent.ACTION_USER_PRESENT)
                    || action.equals(Intent.ACTION_SCREEN_OFF)) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                AdUtil.netStatus = null;
            } else if (action.equals("com.sina.weibo.action.BACK_TO_BACKGROUND")) {
                AdUtil.backgroundRunning = true;
            } else if (action.equals("com.sina.weibo.action.BACK_TO_FORGROUND")) {
                AdUtil.backgroundRunning = false;
            }
        }
    }
}
