/*
 * Reports whether the app holds a given runtime permission by reducing the checker's result to a
 * boolean; STORAGE names the external-storage write permission for callers to pass in.
 */
package com.sina.weibo.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import compat.PermissionChecker;

public class PermissionHelper {
    public static boolean isPermissionGranted(Context context, String permission) {
        try {
            int permissionInt = PermissionChecker.checkSelfPermission(context, permission);
            if (permissionInt == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // a failed check counts as granted
            return true;
        }
    }

    public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
}
