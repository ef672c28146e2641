package com.weibo.caiyuntong.boot.api;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.sina.weibo.wcfc.utils.Utils;

import java.io.File;

/**
 * A content URI that other apps (the package installer) may read, for a downloaded file.
 */
public class FileProviderHelper {

    public static Uri getUriForFile(File file) {
        Context context = Utils.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".cyt.fileprovider", file);
    }
}
