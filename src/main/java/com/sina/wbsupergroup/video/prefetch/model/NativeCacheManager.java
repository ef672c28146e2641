/*
 * Deletes the oldest files from a video cache directory. Holding the class lock, clearCache
 * empties the two shared static lists. It then asks VideoCacheManager for each file's cache
 * parameters and puts priority 1 files in the play list and priority 2 files in the preload list.
 * Each list is sorted oldest first and then trimmed from the front. The lists are reused between
 * calls, so they are cleared under the lock before they are refilled.
 */
package com.sina.wbsupergroup.video.prefetch.model;

import android.os.Bundle;

import com.sina.wbsupergroup.video.prefetch.VideoCacheManager;
import com.sina.weibo.wcfc.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NativeCacheManager {
    /**
     * Limit for the preload list; once exceeded, the list is cut to 66 files (100 * 2 / 3).
     */
    public static final int PRE_DOWN_VIDEO_CACHE_FILE_NUM = 100;
    public static final int VIDEO_CACHE_FILE_NUM = 50;
    public static final int PRE_DOWN_VIDEO_CACHE_FILE_DEBUG_NUM = 6;
    public static final int VIDEO_CACHE_FILE_DEBUG_NUM = 10;
    /**
     * Shared static state, read and written only inside clearCache's synchronized block.
     */
    private static ArrayList<File> mPreLoadCacheFiles = new ArrayList<>();
    private static ArrayList<File> mVideoPlayCacheFiles = new ArrayList<>();

    public static void clearCache(String path) {
        synchronized (NativeCacheManager.class) {
            mPreLoadCacheFiles.clear();
            mVideoPlayCacheFiles.clear();
            sortFileList(path);
            sortByModifiedTime();
            clearCacheByNum(mPreLoadCacheFiles, PRE_DOWN_VIDEO_CACHE_FILE_NUM);
            clearCacheByNum(mVideoPlayCacheFiles, VIDEO_CACHE_FILE_NUM);
        }

    }

    /**
     * No-op unless the list holds more than num files; then deletes from index 0 (the oldest,
     * after sorting) until two thirds of num remain, using integer division. Example: num 50 and
     * 60 files gives count 33 and removeCount 27, leaving 33 files.
     */
    private static void clearCacheByNum(ArrayList<File> list, int num) {

        if (list != null && list.size() > num) {
            int count = num * 2 / 3;
            int removeCount = list.size() - count;
            for (int i = 0; i < removeCount; i++) {
                if (list.size() > 0) {
                    FileUtils.delete(list.get(0));
                    list.remove(0);
                } else {
                    return;
                }
            }
        }
    }

    private static void sortByModifiedTime() {
        Collections.sort(mPreLoadCacheFiles, new FileComparator());
        Collections.sort(mVideoPlayCacheFiles, new FileComparator());
    }


    /**
     * Only fills the lists. Any exception is swallowed, so the lists keep whatever was added
     * before it. Files with no parameters, or with a priority other than 1 or 2, are never
     * deleted.
     */
    private static void sortFileList(String path) {
        try {
            File file = new File(path);
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    Bundle bundle = VideoCacheManager.getInstance().getCacheParameters(f.getAbsolutePath());
                    if (bundle != null) {
                        // Bundle.getInt returns 0 for a missing key, so such files match neither
                        // case.
                        int priority = bundle.getInt("priority");
                        switch (priority) {
                            case 1:
                                mVideoPlayCacheFiles.add(f);
                                break;
                            case 2:
                                mPreLoadCacheFiles.add(f);

                                break;
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Sorts ascending by last-modified time, so index 0 is the oldest; File.lastModified returns 0
     * for a missing file, which sorts it first.
     */
    private static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file, File newFile) {
            if (file.lastModified() < newFile.lastModified()) {
                return -1;
            } else if (file.lastModified() > newFile.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
