/*
 * Business-layer file storage, where each file is named by a directory path, a file name and a
 * retention strategy, with overloads that also take a User. Data goes in as an InputStream or an
 * Object and comes back as a stream or an object, and object reads take a ClassLoader and may
 * throw ClassNotFoundException. The same contract also covers cache size and clearing, storage
 * checks and SharedPreferences lookup.
 */
package com.sina.weibo.wcff.storage;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.ExternalStorageUnavailableException;
import com.sina.weibo.wcff.exception.NoFreeSpaceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 统一业务层文件存储方案
 */
public interface StorageManager {

    /**
     * 文件存储策略
     */
    enum STRATEGY {
        /**
         * 临时文件
         */
        TEMP(0),
        /**
         * 按时间策略
         */
        EXPIRED(1),
        /**
         * 按存储总量策略
         */
        LIMIT(2),
        /**
         * 非必要不删除文件
         */
        KEEP(3);
        /**
         * Numeric code for the strategy; the four constants carry 0 to 3 in declaration order.
         */
        private int value;

        STRATEGY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    File getPath(String path, String fileName, STRATEGY strategy) throws IOException;

    File getPath(User user, String path, String fileName, STRATEGY strategy) throws IOException;

    void save(@NonNull InputStream is, String path, @NonNull String fileName, @NonNull StorageManager.STRATEGY strategy) throws IOException;

    void save(@NonNull InputStream is, User user, String path, @NonNull String fileName, @NonNull STRATEGY strategy) throws IOException;

    void save(@NonNull Object object, String path, @NonNull String fileName, @NonNull STRATEGY strategy) throws IOException;

    void save(@NonNull Object object, User user, String path, @NonNull String fileName, @NonNull STRATEGY strategy) throws IOException;

    InputStream getInputStream(String path, @NonNull String fileName, @NonNull STRATEGY strategy) throws IOException;

    InputStream getInputStream(User user, String path, @NonNull String fileName, @NonNull STRATEGY strategy) throws IOException;

    <T> T getObject(String path, @NonNull String fileName, @NonNull STRATEGY strategy, ClassLoader classLoader) throws IOException,ClassNotFoundException;

    <T> T getObject(User user, String path, @NonNull String fileName, @NonNull STRATEGY strategy, ClassLoader classLoader) throws IOException,ClassNotFoundException;

    void clearCache();

    void clearStorage();

    /**
     * Reports unavailable external storage by throwing rather than by returning a flag, so callers
     * must catch ExternalStorageUnavailableException.
     */
    void checkExternalStorage() throws ExternalStorageUnavailableException;

    /**
     * Likewise signals a lack of free space only through NoFreeSpaceException.
     */
    void checkFreeSpace() throws NoFreeSpaceException;

    long getCacheSize();

    SharedPreferences getSharedPreferences(String name);

    SharedPreferences getUserSharedPreferences(String name, User user);

}
