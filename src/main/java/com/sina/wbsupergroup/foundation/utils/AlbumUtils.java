/*
 * Turns an album pick into a square crop request. The public startAlbumCrop reads the first picked
 * PicInfo from the result Intent and has createTemp make an empty JPEG to receive the crop. It
 * then wraps the source file in a Uri and passes both Uris to the private overload. That overload
 * builds the crop Intent, grants Uri access to each app that can handle it, and starts it from the
 * fragment or the activity. The album request code decides which crop request code the later
 * result carries, and the returned temp path is where the cropped image is written.
 */
package com.sina.wbsupergroup.foundation.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.model.PicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.core.util.Pair;

public class AlbumUtils {
    public static final int REQUEST_FROM_ABLUM = 103; // 从相册选图
    public static final int REQUEST_FROM_CROP = 105; // 裁剪所选图片
    public static final int REQUEST_FROM_ABLUM_PROFILE = 106; // 从相册头像选图
    public static final int REQUEST_FROM_CROP_PROFILE = 107; // 裁剪头像图片

    /**
     * Builds a unique output target in the app's external Pictures folder, named by the current
     * milliseconds (for example .../Pictures/1234567890123.jpg), and returns null when the
     * context, activity or folder is missing or any step throws.
     */
    private static Pair<String, Uri> createTemp(WeiboContext context) {
        if (context == null) return null;
        Activity activity = context.getActivity();
        if (activity == null) return null;
        File date = activity.getExternalFilesDir("Pictures");
        if (date == null) return null;
        String p = date.getPath();
        if (TextUtils.isEmpty(p)) return null;
        String filePath = p + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        File file = new File(filePath);
        Uri selectimageuri = null;
        try {
            // From API 24 a plain file Uri cannot be handed to another app, so the file is created
            // up front and exposed through the FileProvider authority "<package
            // name>.fileprovider"; older versions use a file Uri.
            if (Build.VERSION.SDK_INT >= 24) {
                file.createNewFile();
                selectimageuri = FileProvider.getUriForFile(context.getActivity(), context.getActivity()
                        .getPackageName() + ".fileprovider", file);
            } else {
                selectimageuri = Uri.fromFile(file);
            }
        } catch (Throwable t) {
            LogUtils.e(t);
            return null;
        }
        // Failures above return null, so a returned pair always carries a Uri.
        return Pair.create(filePath, selectimageuri);
    }

    /**
     * Returns the temp output path when pair creation succeeds, including when the request code
     * matches neither album code and no crop is started; returns null on missing input or on any
     * exception, including one from starting the crop.
     */
    @Nullable
    public static String startAlbumCrop(
            @Nullable final Intent data,
            int requestCode,
            @NonNull final WeiboContext wbContext,
            @Nullable Fragment fragment) {
        if (data != null && wbContext != null) {
            // Only the first picked image is cropped; any further picks are ignored.
            final ArrayList<PicInfo> pics = data.getParcelableArrayListExtra("composer_pic_select");
            if (pics != null && pics.size() > 0) {
                final PicInfo pic = pics.get(0);
                if (pic != null && !TextUtils.isEmpty(pic.originalPath)) {
                    final File file = new File(pic.originalPath);
                    Pair<String, Uri> pair = AlbumUtils.createTemp(wbContext);
                    try {
                        if (pair != null) {
                            Uri uri = null;
                            // The source image gets the same version-dependent Uri treatment as
                            // the output file in createTemp.
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = FileProvider.getUriForFile(wbContext.getActivity(), wbContext.getActivity()
                                        .getPackageName() + ".fileprovider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            // REQUEST_FROM_ABLUM maps to REQUEST_FROM_CROP and
                            // REQUEST_FROM_ABLUM_PROFILE maps to REQUEST_FROM_CROP_PROFILE, so the
                            // two kinds of crop result can be told apart by request code.
                            if (requestCode == REQUEST_FROM_ABLUM) {
                                startAlbumCrop(fragment, wbContext.getActivity(), uri,
                                        pair.second, REQUEST_FROM_CROP);
                            } else if (requestCode == REQUEST_FROM_ABLUM_PROFILE) {
                                startAlbumCrop(fragment, wbContext.getActivity(), uri,
                                        pair.second, REQUEST_FROM_CROP_PROFILE);
                            }
                            return pair.first;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return null;
    }

    // 照片裁剪
    private static void startAlbumCrop(final Fragment fragment,
                                       final Activity activity, final Uri pick, final Uri output, int requestCode) {
        if (activity == null) {
            return;
        }
        // If no installed app resolves this action, the start below throws and the exception is
        // passed on to the caller.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(pick, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The crop is square and sized to the shorter screen side: on a 1080x1920 screen both
        // outputX and outputY are 1080, and a non-positive size falls back to 1000.
        int min = Math.min(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity));
        if (min <= 0) min = 1000;
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", min);
        intent.putExtra("outputY", min);
        intent.putExtra("output", output);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        List<ResolveInfo> resInfoList;
        try {
            // Each app that resolves the crop Intent gets read and write access to both Uris,
            // since FileProvider Uris cannot otherwise be opened by other apps; a failure here is
            // only logged, and the start is still attempted.
            resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, output,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.grantUriPermission(packageName, pick,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        try {
            // A fragment takes precedence so that the result returns to it; without one, only an
            // AbstractActivity starts the crop, and any other activity starts nothing.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (activity instanceof AbstractActivity) {
                    ((AbstractActivity) activity).startActivityForResult(intent, requestCode);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // Rethrown after logging; the public overload catches it and returns null.
            throw e;
        }
    }
}
