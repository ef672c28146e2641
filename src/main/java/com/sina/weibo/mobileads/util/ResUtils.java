package com.sina.weibo.mobileads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.sina.weibo.ad.FileUtils2;
import com.sina.weibo.mobileads.model.AdInfo;

import java.io.File;

/**
 * Bitmaps of the ad creatives, and checks that their cached files are usable.
 */
public class ResUtils {

    public static Bitmap getBitmapFromPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            LogUtils.error(e);
            return null;
        }
    }

    /**
     * Accepts plain base64 or a data URI ("...;base64,...").
     */
    public static Bitmap decodeBitmapFromBase64(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            int index = data.indexOf("base64,");
            String encoded = index >= 0 ? data.substring(index + "base64,".length()) : data;
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            LogUtils.error(e);
            return null;
        }
    }

    /**
     * The close button's image, from the given drawable; -1 means none.
     */
    public static Bitmap getCloseBitmap(Context context, int resId) {
        if (context == null || resId <= 0) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * True when the ad's image is neither cached as a decodable file nor sent inline. With delete
     * set, a broken cached file is removed.
     */
    public static boolean checkImageInvalidFile(Context context, AdInfo adInfo, boolean delete) {
        if (adInfo == null) {
            return true;
        }
        if (!TextUtils.isEmpty(adInfo.getImageBase64())) {
            return false;
        }
        String path = AdUtil.getAdMd5Path(adInfo.getImageUrl());
        if (TextUtils.isEmpty(path) || !AdUtil.isAdCacheExist(adInfo.getImageUrl())) {
            return true;
        }
        File file = new File(path);
        if (file.isDirectory() || AdUtil.isImageFile(path)) {
            return false;
        }
        if (delete) {
            FileUtils2.deletePath(path);
        }
        return true;
    }

    /**
     * True when the ad's video is not cached as a non-empty file.
     */
    public static boolean checkVideoInvalidFile(Context context, AdInfo adInfo, boolean delete) {
        if (adInfo == null) {
            return true;
        }
        String path = AdUtil.getAdMd5Path(adInfo.getImageUrl());
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.isFile() && file.length() > 0) {
            return false;
        }
        if (delete && file.exists()) {
            FileUtils2.deletePath(path);
        }
        return true;
    }

    public static boolean checkAdResourceInvalid(Context context, AdInfo adInfo, boolean delete) {
        if (adInfo == null) {
            return true;
        }
        switch (adInfo.getAdType()) {
            case EMPTY:
                return false;
            case VIDEO:
                return checkVideoInvalidFile(context, adInfo, delete);
            default:
                return checkImageInvalidFile(context, adInfo, delete);
        }
    }
}
