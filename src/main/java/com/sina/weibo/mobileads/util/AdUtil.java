/*
 * Static helpers for an ad SDK that decide whether a creative may still be shown, size its
 * on-screen rectangle, find and unpack its cached files, and gather device, user and environment
 * values for requests. Show counts live in key-value storage under "show_times_" plus the user id
 * and ad id. checkAdShowCount increments them, and canNotDisplay and getAdShowCount read them.
 * Cached creatives sit under the application files directory at a path ending in the MD5 of their
 * URL, so initContext must set the shared mContext before any path method is called. Network
 * status and the background flag are static fields that UserActivityReceiver updates once
 * registerUserActivityReceiver has run.
 */
package com.sina.weibo.mobileads.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.sina.weibo.ad.AccountManager2;
import com.sina.weibo.ad.AdClickInfo;
import com.sina.weibo.ad.AdCacheManager;
import com.sina.weibo.ad.AdPvDatabase;
import com.sina.weibo.ad.AdRangeInfo;
import com.sina.weibo.ad.AdTrackLogger;
import com.sina.weibo.ad.AbProxy;
import com.sina.weibo.ad.CacheDataHelper;
import com.sina.weibo.ad.CreativeCacheManager;
import com.sina.weibo.ad.DeviceUtil;
import com.sina.weibo.ad.DisplayUtils2;
import com.sina.weibo.ad.FileUtils2;
import com.sina.weibo.ad.Md5Util2;
import com.sina.weibo.ad.NetworkUtil;
import com.sina.weibo.ad.NotchUtils;
import com.sina.weibo.ad.TopVisionCacheDao;
import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.model.AdInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AdUtil {

    /**
     * Formats timestamps as year-month-day hour:minute:second in the default locale. It is one
     * shared instance for every caller.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String cap = null;
    /**
     * Filled lazily by getAudioType from the first context it receives and reused afterwards.
     */
    public static AudioManager audioManager = null;

    /**
     * Starts true. Only setVisible changes it and isVisible reads it.
     */
    public static boolean mVisible = true;
    /**
     * Holds the application context that initContext or setHttpsUrlConnect stores. While it is
     * null, path, storage and debug helpers fall back to empty strings, false or no action.
     */
    public static Context mContext;

    /**
     * Makes registerUserActivityReceiver a one-time action. Once it is true, later calls register
     * nothing.
     */
    public static boolean registerUserActivityReceiverOK = false;
    /**
     * Cache for getUserAgent. After the first build the string is never rebuilt, so later locale
     * changes are not reflected.
     */
    public static String userAgent = null;
    /**
     * Set true and false by UserActivityReceiver on the custom background and foreground
     * broadcasts.
     */
    public static boolean backgroundRunning = false;
    public static boolean test = false;
    /**
     * Within this class it is only ever cleared to null, by the connectivity broadcast.
     * getNetStatus queries the network afresh whenever it is null.
     */
    public static NetworkUtil.NetStatus netStatus = null;
    /**
     * Stored as given by setAds. getAds hands back an empty list instead of null.
     */
    public static List<AdInfo> ads = null;

    /**
     * Cache for getOaid. An empty value means "look it up again", so a failed lookup is retried on
     * each call.
     */
    public static String OAID = "";
    public static boolean debugAd = false;

    /**
     * A null context or ad counts as displayable (false). Otherwise the check runs against the
     * SDK's current uid.
     */
    public static boolean canNotDisplay(Context context, AdInfo adInfo) {
        return context != null && adInfo != null ? canNotDisplay(context, adInfo, WBAdSdk.getUid()) : false;
    }

    /**
     * With the new-creative switch on, the limit compares the ad's own total display pv with its
     * display number and ignores context and uid. Otherwise the per-user stored counter is
     * compared. For example, a displayNum of 3 and a stored count of 3 gives true, so the ad is
     * blocked.
     */
    public static boolean canNotDisplay(Context context, AdInfo adInfo, String uid) {
        if (AdGreyUtils.isSupportNewCreativeEnable()) {
            return adInfo.getTotalDisplayPv() >= adInfo.getDisplayNum();
        } else if (context != null && adInfo != null) {
            // Realtime and debug-only ads are never blocked by the count, whatever the stored
            // value.
            if (adInfo.isRealtimeAd()) {
                return false;
            } else if (adInfo.isOnlyDebugShow()) {
                return false;
            } else {
                String adId = adInfo.getAdId();
                int showTimes = 0;
                if (!TextUtils.isEmpty(adId)) {
                    // An empty ad id leaves showTimes at 0. Such an ad is blocked only if its
                    // display number is 0 or below.
                    showTimes = KeyValueStorageUtils.getInt(context, "show_times_" + uid + "_" + adId, 0);
                }

                return showTimes >= adInfo.getDisplayNum();
            }
        } else {
            return false;
        }
    }

    /**
     * The class-level lock keeps two concurrent callers from both reading the same count and
     * writing the same count plus one. Nothing is recorded before initContext, for debug-only ads,
     * or for an empty ad id.
     */
    public static synchronized void checkAdShowCount(AdInfo adInfo) {
        if (adInfo != null && mContext != null && !adInfo.isOnlyDebugShow()) {
            String adId = adInfo.getAdId();
            if (!TextUtils.isEmpty(adId)) {
                String uid = WBAdSdk.getUid();
                // The key uses the uid at call time, which is the same key that the two-argument
                // canNotDisplay and getAdShowCount read.
                int showTimes = KeyValueStorageUtils.getInt(mContext, "show_times_" + uid + "_" + adId, 0);
                KeyValueStorageUtils.setInt(mContext, "show_times_" + uid + "_" + adId, showTimes + 1);
            }
        }
    }

    /**
     * A minVersionCode of 0 accepts any installed version. An empty uri opens the package's launch
     * intent. That intent is null when the package has no launcher, and the resulting exception is
     * caught and returns false. A uri is tried as a service first and started as an activity when
     * no service matched or the service start was refused.
     */
    public static boolean checkPackageAndRun(Context context, String packageName, String uri, int minVersionCode) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws when the package is not installed. The outer catch turns that
            // into a false result.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            int versionCode = packageInfo.versionCode;
            if (minVersionCode == 0 || versionCode >= minVersionCode) {
                if (TextUtils.isEmpty(uri)) {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, and the caller may pass the application context.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    return true;
                }

                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                intent.setPackage(packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName component = null;
                try {
                    // startService returns null when no service matched the intent. That null is
                    // what triggers the activity fallback below.
                    component = context.startService(intent);
                } catch (RuntimeException e) {
                    LogUtils.error("checkPackageAndRun", e);
                }
                if (component == null) {
                    context.startActivity(intent);
                }

                return true;
            }
        } catch (Exception e) {
            LogUtils.error("checkPackageAndRun", e);
        }

        return false;
    }

    /**
     * The new-creative switch chooses which store is emptied. The store for the other mode is left
     * untouched.
     */
    public static void clearAdData(Context context) {
        if (AdGreyUtils.isSupportNewCreativeEnable()) {
            // 新创意-清空缓存
            CreativeCacheManager.getInstance(context).clearCreativeCacheByUid();
        } else {
            CacheDataHelper.getInstance(context).clearAdCache();
        }
    }

    /**
     * Clears exposure and pv records in whichever database the new-creative switch makes active.
     * The other database keeps its rows.
     */
    public static void clearAdExposeData(Context context) {
        if (AdGreyUtils.isSupportNewCreativeEnable()) {
            // 新创意-清除Expose & pv DB缓存
            AdPvDatabase.getInstance(context).clearAll();
        } else {
            AdCacheManager.getInstance(context).clearAll();
        }
    }

    /**
     * Returns true only after a successful close. A null argument and an IOException both give
     * false, and the exception is not rethrown.
     */
    public static boolean closeStream(Closeable closeable) {
        if (closeable == null) {
            return false;
        } else {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    @TargetApi(9)
    public static boolean ensureFileDirectorySafe(File file) {
        if (file == null) {
            return false;
        } else if (!file.exists()) {
            return file.mkdirs();
        } else if (!file.isDirectory()) {
            file.delete();
            return file.mkdirs();
        } else if (file.canRead() && file.canWrite()) {
            return true;
        } else if (!DeviceUtil.isSdkAtLeast(9)) {
            return true;
        } else if (file.setReadable(true) && file.setWritable(true)) {
            return true;
        } else {
            file.delete();
            return file.mkdirs();
        }
    }

    /**
     * Full screen height, less the notch height when the notch status area is enabled. For
     * example, 2340 with an 80 pixel notch gives 2260.
     */
    public static int getAdContentHeight(Context context) {
        int screenHeight = DisplayUtils2.getScreenHeight(context);
        int contentHeight = screenHeight;
        if (NotchUtils.isNotchStatusEnabled(context)) {
            contentHeight = screenHeight - NotchUtils.getNotchHeight(context);
        }

        return contentHeight;
    }

    /**
     * Returns a rectangle anchored at the top that spans the screen width. When the scaled width
     * exceeds the screen, it extends equally past both side edges so the creative stays centred. A
     * null context or ad gives an empty Rect.
     */
    public static Rect getAdDisplayRect(Context context, AdInfo adInfo, boolean isContentProportion) {
        if (context != null && adInfo != null) {
            int screenWidth = DisplayUtils2.getScreenWidth(context);
            int adContentHeight = getAdContentHeight(context);
            //物料图宽
            int imageWidth = adInfo.getImageWidth();
            //物料图高
            int imageHeight = adInfo.getImageHeight();
            float contentProportion = adInfo.getContentProportion();

            int width = screenWidth;
            int height = adContentHeight;
            if (adInfo.isHalfScreenAd()) {
                // Half-screen height comes from the configured proportion when the caller asks for
                // it or the image size is unknown. Otherwise it comes from the image aspect at
                // screen width. Half-screen never widens, so its delta stays 0.
                if (isContentProportion || imageWidth <= 0 || imageHeight <= 0) {
                    height = (int) ((float) screenWidth / contentProportion);
                } else {
                    height = (int) ((float) (imageHeight * screenWidth) / (float) imageWidth);
                }
            } else {
                //全屏开屏：无论图片是多大都要保障上下满屏，宽度等比缩放
                if ((imageWidth > 0) && (imageHeight > 0)) {
                    height = (int) ((float) (imageHeight * screenWidth) / (float) imageWidth);
                }

                if (height < adContentHeight) {
                    height = adContentHeight;
                    if ((imageWidth != 0) && (imageHeight != 0)) {
                        width = (int) ((float) (imageWidth * height) / (float) imageHeight);
                    } else {
                        width = screenWidth;
                    }
                }
            }

            Rect rect = new Rect();
            int delta = 0;
            if (width > screenWidth) {
                // Continuing the example, (1271 - 1080) / 2 = 95.5 truncates to 95, giving left
                // -95 and right 1175. The rectangle is then 1270 wide, one pixel less than the odd
                // overflow.
                delta = (int) ((width - screenWidth) / 2.0F);
            }

            rect.left = -delta;
            rect.top = 0;
            rect.right = screenWidth + delta;
            rect.bottom = height;
            return rect;
        } else {
            return new Rect();
        }
    }

    /**
     * Works like the overload above, but half-screen ads first give up 126dp at the bottom of the
     * content area, and both ad kinds use the same fill rule.
     */
    public static Rect getAdDisplayRect(Context context, AdInfo adInfo) {
        if (context != null && adInfo != null) {
            int screenWidth = DisplayUtils2.getScreenWidth(context);
            int adContentHeight = getAdContentHeight(context);
            if (adInfo.isHalfScreenAd()) {
                adContentHeight -= DisplayUtils2.dpToPx(context, 126.0F);
            }
            //物料图宽
            int imageWidth = adInfo.getImageWidth();
            //物料图高
            int imageHeight = adInfo.getImageHeight();

            int width = screenWidth;
            int height = adContentHeight;
            // The image covers the area. If it is shorter than the area at screen width, it is
            // widened to the area height. Otherwise its scaled height is kept and may run past the
            // area. Without a known image size the full area is used.
            if ((imageWidth > 0) && (imageHeight > 0)) {
                // Example: content 1882 (2260 less 126dp at density 3) and a 1080 by 1920 image
                // give scaled height 1920. That is not below 1882, so the result is 0,0 to
                // 1080,1920.
                int scaledHeight = (int) ((float) (imageHeight * screenWidth) / (float) imageWidth);
                if (scaledHeight < adContentHeight) {
                    width = (int) ((float) (imageWidth * adContentHeight) / (float) imageHeight);
                } else {
                    height = scaledHeight;
                }
            }

            Rect rect = new Rect();
            int delta = 0;
            if (width > screenWidth) {
                delta = (int) ((width - screenWidth) / 2.0F);
            }

            rect.left = -delta;
            rect.top = 0;
            rect.right = screenWidth + delta;
            rect.bottom = height;
            return rect;
        } else {
            return new Rect();
        }
    }

    /**
     * Returns the shorter side first, then the longer. A null context gives 0,0.
     */
    public static int[] getAdImpRect(Context mContext) {
        int[] size = new int[2];
        if (mContext == null) {
            return size;
        } else {
            int first;
            int second;
            // The value 1 is the portrait configuration value. Only portrait subtracts the notch.
            // Other orientations use the raw height and the real width.
            if (getScreenOrientation(mContext) == 1) {
                first = DisplayUtils2.getScreenWidth(mContext);
                second = getAdContentHeight(mContext);
                if (first < second) {
                    size[0] = first;
                    size[1] = second;
                } else {
                    size[0] = second;
                    size[1] = first;
                }
            } else {
                first = DisplayUtils2.getScreenHeight(mContext);
                second = DisplayUtils2.getRealScreenWidth(mContext);
                if (first < second) {
                    size[0] = first;
                    size[1] = second;
                } else {
                    size[0] = second;
                    size[1] = first;
                }
            }

            return size;
        }
    }

    /**
     * An empty URL gives an empty string. Otherwise the path is the cache root plus the URL's MD5.
     * The same path holds a downloaded file or, after unpacking, a directory. Before initContext
     * the root is empty, so the path starts at the filesystem root.
     */
    public static String getAdMd5Path(String url){
        String empty = "";
        if(TextUtils.isEmpty(url)){
            return empty;
        } else {
            return getAdCachePath() + "/" + Md5Util2.md5(url);
        }
    }

    public static int getAdShowCount(Context context, AdInfo adInfo) {
        // Uses the SDK's current uid, so the result matches what checkAdShowCount writes for the
        // same user.
        return getAdShowCount(context, adInfo, WBAdSdk.getUid());
    }

    /**
     * Reads only the stored per-user counter, even when the new-creative switch is on. adInfo must
     * not be null.
     */
    public static int getAdShowCount(Context context, AdInfo adInfo, String uid) {
        int showTimes = 0;
        String adId = adInfo.getAdId();
        if (!TextUtils.isEmpty(adId)) {
            showTimes = KeyValueStorageUtils.getInt(context, "show_times_" + uid + "_" + adId, 0);
        }

        return showTimes;
    }

    public static List<AdInfo> getAds() {
        // The fallback list is new on each call and is not stored, so changes to it do not reach
        // ads.
        return ads != null ? ads : new ArrayList<>();
    }

    /**
     * Reads only a cached aid through reflection on an optional class. It never asks for a new
     * one. A missing class or method, or any other failure, gives an empty string.
     */
    public static String getAid(Context mContext) {
        Object aid = "";

        try {
            Class<?> aidTaskClass = Class.forName("com.sina.weibo.sdk.utils.AidTask");
            Method getInstanceMethod = aidTaskClass.getMethod("getInstance", Context.class);
            Object aidTask = getInstanceMethod.invoke(null, mContext);
            Method loadMethod = aidTaskClass.getMethod("loadAidFromCache");
            String cachedAid = (String) loadMethod.invoke(aidTask);
            if (!TextUtils.isEmpty(cachedAid)) {
                aid = cachedAid;
            }
        } catch (Exception e) {
            ;
        }

        return (String) aid;
    }

    /**
     * Returns 4 on an emulator and 0 on any exception. It returns 3 when music is playing, the
     * speakerphone is on, the audio mode is in-call (2) or ringtone (1), or the ringer is silent
     * (0) or vibrate (1). Otherwise it returns 1.
     */
    public static int getAudioType(Context mContext) {
        int ringerMode;
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }

            // getMode runs before the emulator test, so a failure here yields 0 even on an
            // emulator.
            int mode = audioManager.getMode();
            if (DeviceUtil.isEmulator()) {
                return 4;
            }

            ringerMode = audioManager.getRingerMode();
            if (audioManager.isMusicActive() || audioManager.isSpeakerphoneOn() || mode == 2 || mode == 1 || ringerMode == 0 || ringerMode == 1) {
                ringerMode = 3;
                return ringerMode;
            }

            ringerMode = 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return ringerMode;
    }

    /**
     * Same location as getCacheDir, but built as a string and without creating the directory.
     */
    public static String getAdCachePath() {
        return getInternalCachePath() + "/sina/weibo/.wbadcache";
    }

    public static String getInternalCachePath() {
        // Despite the name this is the files directory; it is "" before initContext.
        if (mContext != null) {
            return mContext.getFilesDir().getAbsolutePath();
        }
        return "";
    }

    public static File getCacheDir() {
        // Creates or repairs the directory as a side effect. The returned File is the same whether
        // or not that succeeded.
        File cacheDir = new File(getInternalCachePath(), "sina/weibo/.wbadcache");
        ensureFileDirectorySafe(cacheDir);
        return cacheDir;
    }

    public static List<AdInfo> getDbAds(String adId) {
        // Reads the store for the non-new-creative mode through the shared mContext, so it needs
        // initContext first.
        return AdCacheManager.getInstance(mContext).getAdList(adId, null);
    }

    /**
     * Finds this process by matching its pid among running processes and skips null entries. It
     * gives an empty string when the list is null or nothing matches. isMainProcess compares the
     * result with the package name.
     */
    public static String getCurProcessName(Context mContext) {
        String processName = "";
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return processName;
        } else {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

            while (true) {
                ActivityManager.RunningAppProcessInfo processInfo;
                do {
                    if (!iterator.hasNext()) {
                        return "";
                    }

                    processInfo = iterator.next();
                } while (processInfo == null);

                if (processInfo.pid == myPid) {
                    processName = processInfo.processName;
                    break;
                }
            }

            return processName;
        }
    }

    public static String getEncryptedTime() {
        long now = System.currentTimeMillis();
        // Division binds tighter than XOR, so the fixed constant is XORed with whole seconds, not
        // milliseconds. The result is written as a decimal string. Anyone reading it must XOR with
        // the same constant to recover the time.
        String encrypted = String.valueOf(0x6b60e599L ^ now / 1000L);
        return encrypted;
    }

    public static String getFileNameFromUrl(String url) {
        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            // String.split drops trailing empty strings, so "a/b/" yields "b". A query string
            // stays attached: "x/a.png?v=1" yields "a.png?v=1". An empty or null URL gives null.
            String[] parts = url.split("/");
            fileName = parts[parts.length - 1];
        }

        return fileName;
    }

    @Nullable
    public static AdInfo getFlashAdInfo(String adId, Context context, final List<AdInfo> list) {
        String nextAdId = KeyValueStorageUtils.getString(context, "next_tips_adid" + adId, "");
        AdInfo adInfo = null;
        if(list != null && !list.isEmpty()){
            int index = 0;
            if(!TextUtils.isEmpty(nextAdId)){
                int size = list.size();
                if(size != 1) {
                    for (index = 0; index < size; ++index) {
                        // With list A, B, C and stored B, it returns B and stores C. With stored
                        // C, it returns C and stores A, wrapping to the start.
                        if (nextAdId.equals(list.get(index).getAdId())) {
                            adInfo = list.get(index);
                            if (index == list.size() - 1) {
                                KeyValueStorageUtils.setString(context, "next_tips_adid" + adId, list.get(0).getAdId());
                            } else {
                                KeyValueStorageUtils.setString(context, "next_tips_adid" + adId, list.get(index + 1).getAdId());
                            }
                            break;
                        }
                    }
                } else {
                    // A one-element list always returns that element and stores its own id.
                    adInfo = list.get(0);
                    if (adInfo != null) {
                        KeyValueStorageUtils.setString(context, "next_tips_adid" + adId, adInfo.getAdId());
                    }
                }
            }

            // No stored id, or an id no longer in the list, restarts the rotation: it returns the
            // first ad and stores the second.
            if(adInfo == null){
                adInfo = list.get(0);
                if(list.size() > 1){
                    KeyValueStorageUtils.setString(context, "next_tips_adid" + adId, list.get(1).getAdId());
                } else if(adInfo != null){
                    KeyValueStorageUtils.setString(context, "next_tips_adid" + adId, adInfo.getAdId());
                }
            }
        }

        LogUtils.debug("selectNextAd adid is " + KeyValueStorageUtils.getString(context, "next_tips_adid" + adId, ""));

        return adInfo;
    }

    /**
     * 获取本地Zip动效广告Dash文件
     */
    public static AdClickInfo getLocalZoomAdDashInfo(String fileUrl) {
        // Works only for zip URLs that were already unpacked into their MD5 directory. Any other
        // URL gives null. The video and dash files must exist and be non-empty. Audio is optional
        // and is passed on as an empty path when absent. Any exception also gives null.
        try {
            AdClickInfo exposeInfo = null;
            // 数据异常返回为空
            if (!TextUtils.isEmpty(fileUrl)) {
                // 检测是否zip文件夹
                if (FileUtils2.isZipUrl(fileUrl)){
                    String dirPath = getAdMd5Path(fileUrl);
                    // 数据异常返回为空
                    if (TextUtils.isEmpty(dirPath)) {
                        return null;
                    }

                    // 补齐文件夹斜杠
                    String mediaDir = dirPath + File.separator;
                    // 1. 检测audio.mp4
                    String audioMp4Path = mediaDir + "audio.mp4";
                    File audioMp4File = new File(audioMp4Path);
                    if (!audioMp4File.exists() || audioMp4File.length() <= 0) {
                        audioMp4Path = "";
                    }
                    // 2. 检测video.mp4
                    String videoMp4Path = mediaDir + "video.mp4";
                    File videoMp4File = new File(videoMp4Path);
                    if (!videoMp4File.exists() || videoMp4File.length() <= 0) {
                        return null;
                    }
                    // 3. 检测playback.wbdash2
                    String wbDashFilePath = mediaDir + "playback.wbdash2";
                    File wbDashFile = new File(wbDashFilePath);
                    if (!wbDashFile.exists() || wbDashFile.length() <= 0) {
                        return null;
                    }

                    // 4. 检测通过，创建文件信息返回对象
                    exposeInfo = new AdClickInfo(wbDashFilePath, videoMp4Path, audioMp4Path);
                }
            }

            return exposeInfo;
        } catch (Exception ex) {
            LogUtils.error("AdUtil->getZoomAdDashFilePath->" + ex.toString());
        }

        return null;
    }

    public static String getMd5PathWithFp(String url){
        String empty = "";
        if(TextUtils.isEmpty(url)){
            return empty;
        } else {
            // Gives a file URI for the cached path only when FileUtils2 reports it exists, and an
            // empty string otherwise.
            return (FileUtils2.fileExists(getAdMd5Path(url)) ? "file://" + getAdMd5Path(url) : "");
        }

    }

    /**
     * Returns the notch height, and only when the device has a notch and its status area is
     * enabled. Otherwise, and for a null context, it returns 0.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        } else {
            int height = 0;
            if (isNotchDeviceShowTitleBar(context)) {
                height = NotchUtils.getNotchHeight(context);
            }

            return height;
        }
    }

    public static NetworkUtil.NetStatus getNetStatus(Context context) {
        // The receiver is registered lazily on the first call, using the caller's context.
        if (!registerUserActivityReceiverOK) {
            registerUserActivityReceiver(context);
        }

        // A freshly queried status is returned but not stored. Only the receiver resets the cache.
        return netStatus != null ? netStatus : NetworkUtil.getNetworkStatus(context);
    }

    /**
     * Only the host package, matched by name, tries the reflective lookup. Other packages get the
     * cached value, which is empty unless someone assigned OAID. A failed lookup stores an empty
     * string, which triggers a retry next time.
     */
    public static String getOaid(Context mContext) {
        if (!TextUtils.isEmpty(OAID)) {
            return OAID;
        } else {
            String packageName = mContext.getPackageName();
            String oaid = "";
            if (packageName != null && packageName.equals("com.sina.weibo")) {
                try {
                    Class<?> helperClass = Class.forName("com.sina.weibo.utils.MsaHelper");
                    Method getInstanceMethod = helperClass.getMethod("getInstance");
                    String value = "";
                    if (getInstanceMethod != null) {
                        Object helper = getInstanceMethod.invoke(null);
                        if (helper != null) {
                            Method getOaidMethod = helperClass.getMethod("getOaid");
                            if (getOaidMethod != null) {
                                value = (String) getOaidMethod.invoke(helper);
                            }

                            oaid = value;
                        }
                    }
                } catch (Exception e) {
                }

                OAID = oaid;
                return OAID;
            } else {
                return OAID;
            }
        }
    }

    public static String getOrientation(Context mContext) {
        String orientation = "p";

        try {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            // Display rotations 1 and 3 are the 90 and 270 degree values of the platform Surface
            // constants. Any failure leaves the portrait default "p".
            if (rotation == 1 || rotation == 3) {
                orientation = "l";
            }
        } catch (Throwable e) {
            ;
        }

        return orientation;
    }

    /**
     * A null uri gives null, and a uri without a query gives an empty map. One pair without the
     * separator character, or with a malformed escape, makes the whole result null. For repeated
     * keys the last value wins. Keys and values are URL-decoded after splitting, so encoded
     * separators inside them survive.
     */
    public static HashMap<String, String> getParameters(Uri uri) {
        if (uri == null) {
            return null;
        } else {
            HashMap<String, String> params = new HashMap<>();
            String query = uri.getEncodedQuery();
            if (query == null) {
                return params;
            } else {
                // split drops trailing empties, so "a=1&" parses. "a=1&&b=2" contains an empty
                // pair with no separator, so the whole result is null.
                String[] pairs = query.split("&");

                for (int i = 0; i < pairs.length; ++i) {
                    // Only the first separator splits the pair, so "a=b=c" gives key "a" and value
                    // "b=c".
                    int separatorIndex = pairs[i].indexOf(61);
                    if (separatorIndex == -1) {
                        return null;
                    }

                    String key = pairs[i].substring(0, separatorIndex);
                    String value = pairs[i].substring(separatorIndex + 1);
                    try {
                        params.put(URLDecoder.decode(key), URLDecoder.decode(value));
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                }

                return params;
            }
        }
    }

    /**
     * Decodes only the header, so just the bounds fields are filled. A decoding error leaves
     * outWidth at -1. A missing path or a path that is not a regular file gives null.
     */
    public static BitmapFactory.Options getPicOptions(File file) {
        if (file != null && file.exists() && file.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            try {
                FileInputStream stream = new FileInputStream(file);
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, (Rect) null, options);
                closeStream(stream);
            } catch (Throwable e) {
                LogUtils.error(e);
            }

            return options;
        } else {
            return null;
        }
    }

    /**
     * Returns the data.json path and the images directory path, but only when data.json exists
     * inside the URL's unpacked MD5 directory. The images directory itself is not checked.
     * Otherwise it returns null.
     */
    public static String[] getRealLocalLottieFilePath(String url) {
        try {
            // 数据异常返回为空
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            String dirPath = getAdMd5Path(url);
            // 补齐文件夹斜杠
            String mediaDir = dirPath + File.separator;

            // 重新拼接data.json文件
            String dataJsonPath = null;
            if (!TextUtils.isEmpty(mediaDir)) {
                dataJsonPath = mediaDir + "data.json";
            }

            // 已经存在直接返回
            File dataJsonFile = new File(dataJsonPath);
            if(dataJsonFile.exists()){
                String files[] = new String[2];
                files[0] = dataJsonPath;
                files[1] = mediaDir + "images";
                return files;
            }
        } catch (Exception e) {
            LogUtils.error("AdUtil->getRealLocalLottieFilePath->" + e.toString());
        }

        return null;
    }

    /**
     * A non-Activity context returns the configuration orientation value. An Activity returns 2
     * for the requested landscape variants (0, 6, 8 and 11 in ActivityInfo) and 1 for anything
     * else, including unspecified. A null context gives 1.
     */
    public static int getScreenOrientation(Context mContext) {
        if (mContext != null) {
            if (!(mContext instanceof Activity)) {
                return mContext.getResources().getConfiguration().orientation;
            }

            int requestedOrientation = ((Activity) mContext).getRequestedOrientation();
            if (requestedOrientation == 0 || requestedOrientation == 6 || requestedOrientation == 8 || requestedOrientation == 11) {
                return 2;
            }
        }

        return 1;
    }

    /**
     * Uses the same side pairing as getAdImpRect, written as "shortxlong". For example, 1080 and
     * 2260 give "1080x2260". A null context gives an empty string.
     */
    public static String getScreenSizeParams(Context mContext) {
        if (mContext == null) {
            return "";
        } else {
            int first;
            int second;
            if (getScreenOrientation(mContext) == 1) {
                first = DisplayUtils2.getScreenWidth(mContext);
                second = getAdContentHeight(mContext);
                if (first < second) {
                    return first + "x" + second;
                } else {
                    return second + "x" + first;
                }
            } else {
                first = DisplayUtils2.getScreenHeight(mContext);
                second = DisplayUtils2.getRealScreenWidth(mContext);
                if (first < second) {
                    return first + "x" + second;
                } else {
                    return second + "x" + first;
                }
            }
        }
    }

    // 获取当前sdk版本号
    public static String getSdkVersion() {
        // Switches are checked from the highest version down, so the first one that is on decides
        // the reported version. With every switch off, the base version is returned.
        if (AdGreyUtils.isPreloadCachedAdidEnable()) {
            return "6.0.5";
        } else if (AdGreyUtils.isZoomAdSupportDash()) {
            return "6.0.3";
        } else if (AdGreyUtils.isSupportTvInterstitialEnable()) {
            return "6.0.2";
        } else if (AdGreyUtils.isSupportNewCreativeEnable()) {
            return "6.0.0";
        } else if (AdGreyUtils.isSupportTimeWidgetEnable()) {
            return "5.4.3";
        } else if (AdGreyUtils.isSplashLayoutOptEnable()) {
            return "5.4.2";
        } else if (AdGreyUtils.isSdkadPosidOptEnable()) {
            return "5.4.1";
        }

        return "5.4.0";
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * Built once and cached. The WebView default agent is used when it exists. If it is null,
     * empty or "Java0", a desktop-style agent is assembled from the OS property, release, locale,
     * model and build id. The SDK marker suffix is always appended.
     */
    public static String getUserAgent(Context mContext) {
        if (userAgent == null) {
            String agent = null;
            try {
                agent = WebSettings.getDefaultUserAgent(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (agent == null || agent.length() == 0 || agent.equals("Java0")) {
                String osName = System.getProperty("os.name", "Linux");
                String androidVersion = "Android " + Build.VERSION.RELEASE;
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage().toLowerCase();
                if (language.length() == 0) {
                    language = "en";
                }

                String country = locale.getCountry().toLowerCase();
                if (country.length() > 0) {
                    // The locale part is the country and language, lowercased and joined as
                    // country-language. An en_US locale gives "us-en". An empty language becomes
                    // "en".
                    language = country + '-' + language;
                }

                agent = "Mozilla/5.0" + " (" + osName + "; U; " + androidVersion + "; " + language + "; " + Build.MODEL + " Build" + "/" + Build.ID + ")" + " AppleWebKit/0.0 (KHTML, like Gecko) Version/0.0 Mobile Safari/0.0";
            }

            userAgent = agent + " (Mobile; afma-sdk-onShow-v4.1.0)";
        }

        return userAgent;
    }

    /**
     * Fills the Rect with the width and height from metadata keys 18 and 19 and logs the duration
     * (key 9), matching the log labels. A missing value becomes 0. On a data source or parse
     * error, the error is logged and the Rect may keep earlier values. The retriever is released
     * in every case.
     */
    public static void getVideoInfo(String path, Rect rect) throws IOException {
        if (!TextUtils.isEmpty(path) && rect != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(9);
                String width = retriever.extractMetadata(18);
                String height = retriever.extractMetadata(19);
                rect.top = 0;
                rect.left = 0;
                rect.right = !TextUtils.isEmpty(width) ? Integer.valueOf(width) : 0;
                rect.bottom = !TextUtils.isEmpty(height) ? Integer.valueOf(height) : 0;
                LogUtils.debug("getVideoInfo --> duration:" + duration + " w=" + width + " h=" + height);
            } catch (Exception e) {
                LogUtils.error(e);
                return;
            } finally {
                retriever.release();
            }

        }
    }

    /**
     * Only the host package, matched by name, reflects on AccountManager2's static getUser, or
     * getLoginUser when isLoginUser is true. It then reads the public uid field of the returned
     * user. Any failure leaves an empty string. Other packages always get an empty string.
     */
    public static String getWeiBoUid(Context mContext, boolean isLoginUser) {
        String uid = "";
        String packageName = mContext.getPackageName();
        if (packageName != null && packageName.equals("com.sina.weibo")) {
            try {
                String readModeKey = AccountManager2.READ_MODE_KEY;
                String methodName = "getUser";
                if (isLoginUser) {
                    methodName = "getLoginUser";
                }

                Method method = AccountManager2.class.getMethod(methodName);
                if (method != null) {
                    Object user = method.invoke(null);
                    if (user != null) {
                        Field uidField = user.getClass().getField("uid");
                        if (uidField != null) {
                            uid = (String) uidField.get(user);
                        }
                    }
                }
            } catch (Exception e) {
                ;
            }

            uid = uid.trim();
            return uid;
        } else {
            return uid;
        }
    }

    /**
     * For the manufacturer matched by name, it returns the navigation bar height only when the
     * global full-screen-gesture setting is non-zero. For other makers it does so only for the
     * single matched model. Every other case gives 0.
     */
    public static int getXMNavigationBarHeight(Context mContext) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return "OE106".equals(Build.MODEL) ? DisplayUtils2.getNavBarHeight(mContext) : 0;
        } else {
            boolean fullScreenGesture = false;
            if (Settings.Global.getInt(mContext.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                fullScreenGesture = true;
            }

            if (!fullScreenGesture) {
                return 0;
            } else {
                return DisplayUtils2.getNavBarHeight(mContext);
            }
        }
    }

    /**
     * Stores the application context, not the one passed in, so an Activity passed here is not
     * kept alive. A null argument keeps the earlier value.
     */
    public static void initContext(Context mContext) {
        if (mContext != null) {
            AdUtil.mContext = mContext.getApplicationContext();
        }
    }

    /**
     * True when the URL's MD5 path exists as a file or a directory. For zip URLs it also requires
     * an unpacked data.json. A zip cache that is not unpacked, such as the raw archive, is deleted
     * and reported as false. Any exception, including a failed delete, gives false.
     */
    public static boolean isAdCacheExist(String cacheFilePath) {
        try {
            boolean result = false;
            String absFilePath = getAdMd5Path(cacheFilePath);
            // 标准Image资源不缓存文件夹，检测路径是否存在
            boolean isExistFile = FileUtils2.fileExists(absFilePath);
            boolean isExistDir = FileUtils2.dirExists(absFilePath);
            // 考虑Lottie资源，检测文件夹形式，有一个存在即可
            if (isExistFile || isExistDir) {
                result = true;
            }

            // Lottie资源，检测路径
            if (result && FileUtils2.isZipUrl(cacheFilePath)) {
                String jsonPath[] = AdUtil.getRealLocalLottieFilePath(cacheFilePath);
                if (jsonPath == null) {
                    FileUtils2.deleteFileOrThrow(absFilePath);
                    return false;
                }
            }

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBackgroundRunning() {
        return backgroundRunning;
    }

    /**
     * Reads the "is_debug" flag from the "DebugAd" preferences, not the debugAd field. It is false
     * before initContext.
     */
    public static boolean isDebugAd() {
        if (mContext != null && mContext.getApplicationContext() != null) {
            SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences("DebugAd", Context.MODE_PRIVATE);
            return preferences.getBoolean("is_debug", false);
        } else {
            return false;
        }
    }

    public static List<AdInfo> getAdDebugListFromDBWithCurDisplayAndPvCounts(Context context, String adId, String uid){
        return CacheDataHelper.getInstance(context).loadAdDebugList(adId, uid);
    }

    /**
     * In the demo package, "ad_https_enable" is off and every other name is on unless it ends with
     * "disable". For example, "x_enable" gives true and "x_disable" gives false. Elsewhere the
     * SDK's AbProxy decides. Without one, a reflective host lookup decides, and any failure gives
     * false.
     */
    public static boolean isFeatureEnabled(String featureName) {
        if (mContext != null && TextUtils.equals("com.sina.weibo.demo", mContext.getPackageName())) {
            return "ad_https_enable".equalsIgnoreCase(featureName) ? false : !featureName.endsWith("disable");
        } else {
            boolean enabled = false;
            AbProxy abProxy = WBAdSdk.getAbProxy();
            if (abProxy != null) {
                enabled = abProxy.isEnabled(featureName);
            } else {
                try {
                    Class<?> greyScaleClass = Class.forName("com.sina.weibo.utils.GreyScaleUtils");
                    Method getInstanceMethod = greyScaleClass.getMethod("getInstance");
                    getInstanceMethod.setAccessible(true);
                    Object greyScale = getInstanceMethod.invoke((Object) null);
                    Method isEnabledMethod = greyScaleClass.getMethod("isFeatureEnabled", String.class);
                    enabled = (Boolean) isEnabledMethod.invoke(greyScale, featureName);
                } catch (Exception e) {
                }
            }

            return enabled;
        }
    }

    /**
     * The inverse of isNotchDeviceShowTitleBar: a notch device that shows its status area is not
     * full screen.
     */
    public static boolean isFullScreen(Context context) {
        return !isNotchDeviceShowTitleBar(context);
    }

    /**
     * The file scheme counts too. A URI with no scheme gives false, but the URI itself must be
     * non-null.
     */
    public static boolean isHttp(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }

    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A decoding failure sets outWidth to -1, so any readable image header, even one only
        // partly valid, passes.
        return options.outWidth != -1;
    }

    public static boolean isMainProcess(Context mContext) {
        if (mContext == null) {
            return false;
        } else {
            String packageName = mContext.getPackageName();
            String processName = getCurProcessName(mContext);
            // By default the main process is named after the package, while extra processes carry
            // a suffix such as ":name".
            return TextUtils.equals(packageName, processName);
        }
    }

    public static boolean isNotchDeviceOverP(Context mContext) {
        // Requires both a notch and API level 28 or higher.
        return NotchUtils.hasAnyNotch(mContext) && Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isNotchDeviceShowTitleBar(Context mContext) {
        return NotchUtils.hasAnyNotch(mContext) && NotchUtils.isNotchStatusEnabled(mContext);
    }

    public static boolean isNull(String value) {
        // The literal text "null", in any letter case, also counts as null.
        return value == null || "".equals(value) || "null".equalsIgnoreCase(value);
    }

    public static boolean isOppo8NotchDevice() {
        String model = Build.MODEL;
        // Matches a fixed list of model codes, ignoring case.
        return "PACM00".equalsIgnoreCase(model) || "PAAM00".equalsIgnoreCase(model) || "PAAT00".equalsIgnoreCase(model) || "PACT00".equalsIgnoreCase(model) || "CPH1831".equalsIgnoreCase(model) || "CPH1833".equalsIgnoreCase(model);
    }

    public static boolean isPackage(String packageName) {
        // Needs initContext to have run. An empty or null name gives false.
        return !TextUtils.isEmpty(packageName) ? packageName.equals(mContext.getPackageName()) : false;
    }

    public static boolean isTest() {
        return test;
    }

    public static boolean isVisible() {
        return mVisible;
    }

    /**
     * True only when the current user exposes a non-empty teenager sign. If there is no user or
     * reflection fails, it gives false.
     */
    public static boolean isWeiBoTennager() {
        Object teenagerSign = "";

        try {
            String readModeKey = AccountManager2.READ_MODE_KEY;
            Method getUserMethod = AccountManager2.class.getMethod("getUser");
            if (getUserMethod != null) {
                Object user = getUserMethod.invoke(null);
                if (user != null) {
                    Method signMethod = user.getClass().getMethod("getTeenagerSign");
                    String sign = (String) signMethod.invoke(user);
                    teenagerSign = sign;
                }
            }
        } catch (Exception e) {
            ;
        }

        return !TextUtils.isEmpty((String) teenagerSign);
    }

    /**
     * Registers at most once per process, on whatever context the first caller passes. This class
     * never unregisters the receiver.
     */
    public static void registerUserActivityReceiver(Context mContext) {
        if (!registerUserActivityReceiverOK) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("com.sina.weibo.action.BACK_TO_BACKGROUND");
            filter.addAction("com.sina.weibo.action.BACK_TO_FORGROUND");
            mContext.registerReceiver(new UserActivityReceiver(), filter);
            registerUserActivityReceiverOK = true;
        }
    }

    /**
     * Only a zip URL whose MD5 path is still a single archive file is unpacked, and only then is
     * true returned. A missing path, an already unpacked directory or a non-zip URL gives false.
     */
    public static boolean unzipAdFile(String url) {
        // 数据异常返回为false
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String dirPath = "";
        boolean result = false;
        try {
            if (FileUtils2.isZipUrl(url)) {
                dirPath = getAdMd5Path(url);
                // 数据异常返回为false
                if (TextUtils.isEmpty(dirPath)) {
                    return false;
                }

                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    return false;
                }

                // 存在单文件情况，重新创建文件夹
                if (dirFile.isFile()) {
                    // Unpacks into a sibling "_adTemp" path first, then renames that path onto the
                    // archive path, so the final location is only replaced after a full unpack.
                    FileUtils2.unzip(dirPath, dirPath + "_adTemp");
                    // 重命名为正式名称
                    FileUtils2.renameFileOrThrow(dirPath + "_adTemp", dirPath);
                    return true;
                }
            }
            return result;
        } catch (Exception e) {
            // Failures are reported through the tracking logger with the URL and message. The
            // cached path is then deleted below so a later download starts fresh.
            Bundle bundle = new Bundle();
            bundle.putString("msg", "AdUtil->unzipAdFile:" + e.toString());
            bundle.putString("reasonMsg", e.toString());
            bundle.putString("image_url", url);
            AdTrackLogger.trackBizTemp("ad_unzip", "file_unzip", bundle);
            LogUtils.error(e);
        }

        // 解压失败，删除该缓存
        try {
            if (!TextUtils.isEmpty(dirPath)) {
                FileUtils2.deletePath(dirPath);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return result;
    }

    /**
     * 识别是否是Lottie动画地址，并自动解压
     */
    public static boolean unzipIfFileIsLottie(String url) {
        // Returns true for non-zip URLs, for already unpacked caches and when no archive is
        // present. It returns false only when unpacking fails, after logging and deleting the
        // cached archive.
        if (FileUtils2.isZipUrl(url)) {
            // 已经解压直接返回
            if (getRealLocalLottieFilePath(url) != null) {
                return true;
            }

            // 检查压缩包是否存在
            if (FileUtils2.fileExists(getAdMd5Path(url))) {
                try {
                    // 检测到路径是压缩包，开始解压
                    FileUtils2.unzip(getAdMd5Path(url), getAdMd5Path(url) + "_lottie");
                    FileUtils2.renameFileOrThrow(getAdMd5Path(url) + "_lottie", getAdMd5Path(url));
                } catch (Exception e) {
                    // The dash switch decides whether the failure goes to the bundle-based Lottie
                    // tracker or to the plain error tracker.
                    if (AdGreyUtils.isZoomAdSupportDash()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "AdUtil->unzipIfFileIsLottie:" + e.toString());
                        bundle.putString("reasonMsg", e.toString());
                        bundle.putString("image_url", url);
                        AdTrackLogger.trackLottie("lottie_unzip", bundle);
                    } else {
                        AdTrackLogger.trackLottieError("lottie_unzip", "AdUtil->unzipIfFileIsLottie:" + e.toString());
                    }
                    // 解压异常，删除改缓存
                    try {
                        FileUtils2.deleteFileOrThrow(getAdMd5Path(url));
                    } catch (Exception ex) {
                        LogUtils.error("AdUtil->unzipIfFileIsLottie->" + ex.toString());
                    }
                    return false;
                }
            }
        }

        return true;
    }

    public static void setAds(List<AdInfo> adList) {
        // Keeps the caller's list reference as given.
        ads = adList;
    }

    public static AdRangeInfo getTopVisionCacheInfoByUrl(Context mContext, String key) {
        return TopVisionCacheDao.getInstance(mContext).getTopVisionCacheInfoByUrl(key);
    }

    /**
     * Sets mContext only when it is still unset, so an earlier initContext value is never
     * replaced. The flag is stored under "is_https" and is dropped when no context is available.
     */
    public static void setHttpsUrlConnect(Context context, boolean isHttps) {
        if (AdUtil.mContext == null && context != null) {
            AdUtil.mContext = context.getApplicationContext();
        }

        if (AdUtil.mContext != null) {
            KeyValueStorageUtils.setBoolean(AdUtil.mContext, "is_https", isHttps);
        }

    }

    public static void setTest(boolean isTest) {
        test = isTest;
    }

    /**
     * Applies the cached user agent and turns off password saving. Any error is printed and
     * ignored.
     */
    public static void setUserAgent(WebView webView) {
        try {
            String agent = getUserAgent(webView.getContext().getApplicationContext());
            webView.getSettings().setUserAgentString(agent);
            webView.getSettings().setUserAgentString(agent);
            webView.getSettings().setSavePassword(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void setVisible(boolean visible) {
        mVisible = visible;
    }

    public static class UserActivityReceiver extends BroadcastReceiver {
        public UserActivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && !action.equals("android.intent.action.USER_PRESENT") && !action.equals("android.intent.action.SCREEN_OFF")) {
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    netStatus = null;
                } else if (action.equals("com.sina.weibo.action.BACK_TO_BACKGROUND")) {
                    backgroundRunning = true;
                } else if (action.equals("com.sina.weibo.action.BACK_TO_FORGROUND")) {
                    backgroundRunning = false;
                }
            }

        }

    }

    /**
     * A non-static inner class, so creating an instance needs an AdUtil instance. The constants
     * themselves are reachable without one.
     */
    public class IntConstants {
        public static final int ZERO = 0;
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int FOUR = 4;
        public static final int FIVE = 5;

        public IntConstants() {
        }
    }
}
