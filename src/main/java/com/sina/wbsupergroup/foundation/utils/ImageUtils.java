/*
 * Copies an image file into the IMG_SAFE_PATH folder at the external storage root under a new
 * millisecond-based name, then broadcasts a media scan for the copy so the gallery picks it up;
 * returns whether the copy succeeded.
 */
package com.sina.wbsupergroup.foundation.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageUtils {
    public static final String IMG_SAFE_PATH = "超话";

    public static void mediaScanner(Context context, File file) {
        Uri data = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data);
        context.sendBroadcast(intent);
    }

    /**
     * 保存图片到系统相册
     */
    public static boolean saveImageToGallery(Context context, File file) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 文件夹
        File dir = new File(rootPath + File.separator + IMG_SAFE_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }
        FileChannel fcin = null;
        FileChannel fcout = null;
        try {
            // new file
            String name = file.getName();
            // The extension is taken from the last dot and kept only if it is at least four
            // characters long with the dot: "a.png" keeps ".png", while "a.gz" and names without a
            // dot get ".jpg".
            int pos = name.indexOf('.');
            String postfix = ".jpg";
            if (pos >= 0) {
                postfix = name.substring(name.lastIndexOf('.'));
                if (postfix.length() < 4) {
                    postfix = ".jpg";
                }
            }

            String newFilename = System.currentTimeMillis() + postfix;
            File newFile = new File(dir, newFilename);
            // createNewFile returns false when the name is taken, so new timestamps are tried
            // until one is free.
            while (!newFile.createNewFile()) {
                newFilename = System.currentTimeMillis() + postfix;
                newFile = new File(dir, newFilename);
            }
            // copy file
            fcin = new FileInputStream(file).getChannel();
            fcout = new FileOutputStream(newFile).getChannel();
            fcout.transferFrom(fcin, 0, fcin.size());

            // The channels are closed before the scan; the finally block checks isOpen, so they
            // are not closed twice and are still closed after an IOException.
            fcin.close();
            fcout.close();

            mediaScanner(context, newFile);
            return true;
        } catch (IOException e) {
        } finally {
            if (fcin != null && fcin.isOpen()) {
                try {
                    fcin.close();
                } catch (IOException e) {
                }
            }
            if (fcout != null && fcout.isOpen()) {
                try {
                    fcout.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }
}
