/*
 * Stores files and serialized objects under the app's external files directory, laid out as
 * external dir, then /data/, the strategy folder, the user folder (uid or "alluser"), the module
 * folder ("default" when empty) and the file name. Path lookups and writes first require mounted
 * external storage and at least 2 MiB free, turning either failure into an IOException. Clearing
 * runs on ConcurrentManager tasks: temp is emptied, expired files are removed by age, and the
 * limit tree is emptied once it grows too large; keep is never cleared. Both deletion paths walk
 * directories through traverseDir with a per-entry callback. SharedPreferences come from the app
 * context, and per-user tables are prefixed with the uid.
 */
package com.sina.weibo.wcff.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.ExternalStorageUnavailableException;
import com.sina.weibo.wcff.exception.NoFreeSpaceException;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class StorageManagerImpl implements StorageManager {
    public static final String SP_BOTTOM_NAV = "bottom_nav";
    public static final String KEY_BOTTOM_NAV_PAGE_INDEX = "bottom_nav_page_index";
    private static final int BLOCK_SIZE = 1024;
    /**
     * Seven days in milliseconds, 604,800,000, which still fits in int arithmetic before widening
     * to long.
     */
    private static final long EXPIRED_TIME = 7 * 24 * 60 * 60 * 1000;
    /**
     * 150 * 1024 * 1024 becomes long at the L, then doubles to 314,572,800 bytes (300 MiB).
     */
    private static final long TOTAL_LIMIT = 150 * 1024 * 1024L * 2;
    /**
     * 2,097,152 bytes; checkFreeSpace rejects anything below this.
     */
    private static final int MIN_USABLE_SIZE = 2 * 1024 * 1024;
    private static final String MODULE_PATH_DEFAULT = "default";
    private static final String DATA_PATH = "/data";
    private static final String USER_PATH_ALLUSER = "alluser";
    private static final String STRATEGY_PATH_TEMP = "temp";
    private static final String STRATEGY_PATH_EXPIRED = "expired";
    private static final String STRATEGY_PATH_LIMIT = "limit";
    private static final String STRATEGY_PATH_KEEP = "keep";

    /**
     * With needForce every writable file and emptied subdirectory in the expired tree is deleted;
     * otherwise only entries whose age exceeds EXPIRED_TIME. The tree spans all users and modules.
     */
    private void clearExpiredStorage(final boolean needForce) {

        String externalDir = this.getParentPathByStrategy(STRATEGY.EXPIRED);
        File f = new File(externalDir);
        this.traverseDir(f, new TraverseCallBack() {
            @Override
            public void onTraverseFile(File f) {
                // Age is now minus modification time; File.lastModified returns 0 when it cannot
                // read the time, so such an entry looks as old as the epoch and counts as expired.
                long lastModified = System.currentTimeMillis() - f.lastModified();
                if (needForce) {
                    f.delete();
                } else {
                    if (lastModified > EXPIRED_TIME) {
                        f.delete();
                    }
                }
            }
        });
    }

    /**
     * 清楚限额的缓存，是按照目录的大小来控制的
     */
    private void clearLimitStorage(boolean needForce) {
        String externalDir = this.getParentPathByStrategy(STRATEGY.LIMIT);

        File dir = new File(externalDir);

        long totalSize = this.getDirSize(dir);
        // The decision covers the whole limit tree across users and modules, and when over 300 MiB
        // everything in it goes, not just the oldest files.
        if (needForce || totalSize > TOTAL_LIMIT) {
            this.deleteDir(dir);
        }

    }

    private void clearTempStorage() {
        // Temp content is emptied on every clear, forced or not.
        String internalDir = this.getParentPathByStrategy(STRATEGY.TEMP);
        this.deleteDir(new File(internalDir));
    }

    /**
     * For uid "42" and table "settings" the name is "42_settings"; user must not be null here.
     */
    private String generatedUserSPName(String table, User user) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(user.getUid());
        stringBuilder.append("_");
        stringBuilder.append(table);
        return stringBuilder.toString();

    }

    /**
     * Returns true when the directory is empty (or unreadable) after the traversal.
     */
    private boolean traverseDir(File f, TraverseCallBack callBack) {

        // listFiles returns null for a missing path or a non-directory, so both count as empty.
        File[] files = f.listFiles();
        if (files == null || files.length == 0) {
            return true;
        }
        for (File target : files) {
            // Entries that are missing or not writable are skipped along with their whole subtree,
            // so the callback never sees them.
            if (!target.exists() || !target.canWrite()) {
                continue;
            }
            if (target.isDirectory()) {
                // Children are handled before their directory, so the callback gets a directory
                // only after it has been emptied, letting File.delete, which refuses non-empty
                // directories, succeed.
                boolean isEmpty = this.traverseDir(target, callBack);
                if (isEmpty) {
                    callBack.onTraverseFile(target);
                }
            } else {
                callBack.onTraverseFile(target);
            }
        }
        // Listing again reflects what the callback removed; the result tells the caller whether
        // this directory may itself be handed to the callback. The root passed in is never handed
        // to it.
        files = f.listFiles();
        if (files == null || files.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Empties the directory but keeps the root folder itself, since traverseDir never passes its
     * root to the callback.
     */
    private void deleteDir(File f) {
        this.traverseDir(f, new TraverseCallBack() {
            @Override
            public void onTraverseFile(File f) {
                f.delete();
            }
        });
    }

    @Override
    public void checkExternalStorage() throws ExternalStorageUnavailableException {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return;
        } else {
            throw new ExternalStorageUnavailableException("SD Card not mounted!");
        }
    }

    @Override
    public void checkFreeSpace() throws NoFreeSpaceException {
        // A null external files dir, as when storage is unavailable, is reported as lack of space.
        File path = Utils.getContext().getExternalFilesDir(null);
        if (path == null) {
            throw new NoFreeSpaceException("The SD card usable space not enough! The dir is null!");
        } else {
            long space = path.getUsableSpace();
            if (space < MIN_USABLE_SIZE) {
                throw new NoFreeSpaceException("The SD card usable space not enough! size:" + space);
            }
        }
    }

    private String getModulePath(String module) {
        return TextUtils.isEmpty(module) ? MODULE_PATH_DEFAULT : module;
    }

    private String getAppPath() {
        return DATA_PATH;
    }

    private String getUserPath(User user) {
        // A null or invalid user maps to the shared "alluser" folder.
        return user == null || !user.isValid() ? USER_PATH_ALLUSER : user.getUid();
    }

    /**
     * Any other value, including null, falls back to the temp folder.
     */
    private String getStrategyPath(StorageManager.STRATEGY strategy) {
        if (strategy == STRATEGY.TEMP) {
            return STRATEGY_PATH_TEMP;
        } else if (strategy == STRATEGY.EXPIRED) {
            return STRATEGY_PATH_EXPIRED;
        } else if (strategy == STRATEGY.LIMIT) {
            return STRATEGY_PATH_LIMIT;
        } else if (strategy == STRATEGY.KEEP) {
            return STRATEGY_PATH_KEEP;
        } else {
            return STRATEGY_PATH_TEMP;
        }
    }

    @Override
    public File getPath(User user, String module, String file, StorageManager.STRATEGY strategy) throws IOException {
        try {
            // These checks also run for reads via getInputStream and getObject, so reading fails
            // while storage is unmounted or under 2 MiB free.
            this.checkExternalStorage();
            this.checkFreeSpace();
        } catch (NoFreeSpaceException e) {
            throw new IOException(e);
        } catch (ExternalStorageUnavailableException e) {
            throw new IOException(e);
        }
        // Example: LIMIT, uid "42", null module, file "a.bin" gives
        // <external>/data/limit/42/default/a.bin.
        String parentPath = this.getParentPathByStrategy(strategy);
        String userPath = this.getUserPath(user);
        // Despite the variable name, this holds the module segment.
        String strategyPath = this.getModulePath(module);
        File theFile = new File(parentPath + userPath + "/" + strategyPath + "/", file);
        return theFile;

    }


    @Override
    public void save(@NonNull Object obj, User user, String module, @NonNull String file, @NonNull STRATEGY strategy) throws IOException {
        OutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            this.checkExternalStorage();
            File theFile = this.getPath(user, module, file, strategy);
            this.checkFreeSpace();
            if (theFile.exists()) {
                theFile.delete();
            }
            File parent = theFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!theFile.exists()) {

                theFile.createNewFile();
            }
            fos = new FileOutputStream(theFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            fos.flush();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            // The object stream is closed before the file stream it wraps.
            IOUtils.closeSilently(oos);
            IOUtils.closeSilently(fos);
        }


    }

    @Override
    public void save(@NonNull Object obj, String module, @NonNull String file, @NonNull STRATEGY strategy) throws IOException {
        this.save(obj, null, module, file, strategy);
    }


    private String getParentPathByStrategy(StorageManager.STRATEGY strategy) {
        String target = this.getExternalStoragePath() + this.getAppPath() + "/" + this.getStrategyPath(strategy) + "/";
        return target;
    }

    @Override
    public void save(@NonNull InputStream is, User user, String module, @NonNull String file, @NonNull final STRATEGY strategy) throws IOException {


        OutputStream fos = null;
        try {
            this.checkExternalStorage();
            File theFile = this.getPath(user, module, file, strategy);
            this.checkFreeSpace();
            if (theFile.exists()) {
                theFile.delete();
            }
            File parent = theFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!theFile.exists()) {

                theFile.createNewFile();
            }
            fos = new FileOutputStream(theFile);
            byte[] buf = new byte[BLOCK_SIZE];
            int len = is.read(buf);
            while (len > -1) {
                fos.write(buf, 0, len);
                len = is.read(buf);
            }
            fos.flush();

        } catch (Exception e) {
            throw new IOException(e);
        } finally {

            IOUtils.closeSilently(is);
            IOUtils.closeSilently(fos);

        }

    }


    @Override
    public void save(@NonNull InputStream is, String module, @NonNull String file, @NonNull final STRATEGY strategy) throws IOException {
        this.save(is, null, module, file, strategy);
    }

    @Override
    public InputStream getInputStream(User user, String module, @NonNull String file, @NonNull STRATEGY strategy) throws IOException {
        // A missing file surfaces as FileNotFoundException; the caller owns and must close the
        // returned stream.
        File theFile = this.getPath(user, module, file, strategy);

        return new FileInputStream(theFile);

    }

    @Override
    public InputStream getInputStream(String module, @NonNull String file, @NonNull STRATEGY strategy) throws IOException {
        return this.getInputStream(null, module, file, strategy);
    }

    @Override
    public <T> T getObject(User user, String module, @NonNull String file, @NonNull STRATEGY strategy, ClassLoader classLoader) throws IOException, ClassNotFoundException {
        File target = this.getPath(user, module, file, strategy);


        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(target);
            ois = new ClassLoaderObjectInputStream(fis, classLoader);
            return (T) ois.readObject();

        } finally {

            IOUtils.closeSilently(ois);
            IOUtils.closeSilently(fis);
        }

    }

    @Override
    public <T> T getObject(String module, @NonNull String file, @NonNull STRATEGY strategy, ClassLoader classLoader) throws IOException, ClassNotFoundException {
        return this.getObject(null, module, file, strategy, classLoader);
    }

    @Override
    public File getPath(String module, String file, STRATEGY strategy) throws IOException {
        return this.getPath(null, module, file, strategy);
    }

    @Override
    public SharedPreferences getSharedPreferences(String table) {
        return Utils.getContext().getSharedPreferences(table, Context.MODE_APPEND);
    }

    @Override
    public SharedPreferences getUserSharedPreferences(String table, User user) {
        // Uses the same file naming as generatedUserSPName, e.g. "42_settings".
        return Utils.getContext().getSharedPreferences(this.generatedUserSPName(table, user), Context.MODE_APPEND);
    }

    @Override
    public void clearStorage() {
        // Returns at once; cleanup runs later on a ConcurrentManager task and may still be in
        // progress when the caller continues.
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                StorageManagerImpl.this.clearStorageWithoutKeep();
            }
        });
    }

    /**
     * Non-forced order: temp emptied, expired entries removed by age, limit tree emptied only
     * above its size cap.
     */
    private void clearStorageWithoutKeep() {
        this.clearTempStorage();
        this.clearExpiredStorage(false);
        this.clearLimitStorage(false);

    }

    @Override
    public void clearCache() {
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                StorageManagerImpl.this.clearStorageWithoutKeepForce();
            }
        });
    }

    private void clearStorageWithoutKeepForce() {
        // Forced cleanup skips everything when external storage is not mounted.
        boolean availble = this.isExternalStorageAvailable();
        if (!availble) {
            return;
        }

        this.clearTempStorage();
        this.clearExpiredStorage(true);
        this.clearLimitStorage(true);
    }

    @Override
    public long getCacheSize() {
        // Runs on the caller's thread and walks every tree it sums.
        boolean availble = this.isExternalStorageAvailable();
        if (!availble) {
            return 0;
        }
        // Adds the app's external cache dir to the temp, expired and limit trees; the keep tree is
        // left out of the total.
        File f = Utils.getContext().getExternalCacheDir();

        long internalSize = f == null ? 0 : this.getDirSize(f);

        long tempSize = this.getDirSize(this.getParentPathByStrategy(STRATEGY.TEMP));
        long expiredSize = this.getDirSize(this.getParentPathByStrategy(STRATEGY.EXPIRED));
        long limitSize = this.getDirSize(this.getParentPathByStrategy(STRATEGY.LIMIT));
        long cacheSize = internalSize + expiredSize + limitSize + tempSize;
        return cacheSize;
    }

    private long getDirSize(String path) {
        return this.getDirSize(new File(path));
    }

    /**
     * Recursively sums regular file lengths. A path that is not a directory returns its own
     * length, which is 0 when it does not exist.
     */
    private long getDirSize(File dir) {
        long result = 0;
        if (dir == null)
            return 0;
        if (!dir.isDirectory()) {
            return dir.length();
        }
        if (!dir.exists()) { //不存在
            return 0;
        }

        File[] children = dir.listFiles();
        if (children == null || children.length < 1)
            return result;
        for (File f : children) {
            if (f.isFile()) {
                result += f.length();//计算大小
            } else if (f.isDirectory()) {
                result += this.getDirSize(f);
            }
        }
        return result;
    }

    private String getExternalStoragePath() {
        // Null when the external files dir is unavailable.
        return Utils.getContext().getExternalFilesDir(null) == null ? null : Utils.getContext().getExternalFilesDir(null).getPath();
    }

    public boolean isExternalStorageAvailable() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called by traverseDir for each writable file and for each subdirectory left empty after its
     * children were handled.
     */
    public interface TraverseCallBack {
        public void onTraverseFile(File f);
    }

}
