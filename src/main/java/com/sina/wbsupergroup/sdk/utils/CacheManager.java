/*
 * Manages cache files under a cache root on external storage, laid out as module folder, then
 * strategy folder (TEMP, EXPIRED, LIMIT or KEEP), then an optional second folder. getCacheFile
 * builds this path and creates it on demand, and getCacheDir and deleteCacheFile both go through
 * it. clearCache walks every module on a background task and applies each folder's rule, with
 * clearDirectory recursing and processCacheFile deciding for each file.
 */
package com.sina.wbsupergroup.sdk.utils;

import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * there is a directory for cache files in sdcard, it's
 * “/sina/weibo/cache/”. Different modules will create their own cache directory
 * like “sina/weibo/cache/{modulename}/”.
 */
public class CacheManager {
    /**
     * These are folder names indexed by the strategy constants below, so strategies[LIMIT] is
     * "LIMIT"; the order must match the constants.
     */
    private static final String[] strategies = { "TEMP", "EXPIRED", "LIMIT", "KEEP" };
    public static final int TEMP = 0;
    public static final int EXPIRED = 1;
    public static final int LIMIT = 2;
    public static final int KEEP = 3;
    /**
     * This is 7 days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private static final long EXPIRED_TIME = 7 * 24 * 3600 * 1000L;
    /**
     * This is 100 MiB, or 104,857,600 bytes, and is the KEEP limit for the feed module; every
     * other module gets MODULE_LIMIT, 50 MiB or 52,428,800 bytes.
     */
    private static final long TOTAL_LIMIT = 100 * 1024 * 1024L;
    private static final long MODULE_LIMIT = 50 * 1024 * 1024L;
    
    /**
     * This is the per-module hook for KEEP files: when shrink returns true, the file is deleted.
     */
    public interface ShrinkCache{
        public boolean shrink(File file);
    }

    private CacheManager() {
    }
    
    /**
     * Holder class: the JVM initialises it once, on the first getInstance call, so the instance is
     * created lazily and exactly once without locking.
     */
    private static class Inner{
        private static CacheManager sInstance = new CacheManager();
    }

    public static CacheManager getInstance(){
        return Inner.sInstance;
    }

    /**
     * Deletes files, never directories. It recurses into subfolders, skips entries that are
     * missing or not writable and any .nomedia file, and passes every other file to
     * processCacheFile under the given strategy. A plain file passed in directly is deleted with
     * no strategy check.
     */
    private void clearDirectory(File file, String moduleName,int type) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.exists() || !f.canWrite()) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        clearDirectory(f, moduleName, type);
                    } else if (f.isFile()) {
                        String name = f.getName();
                        if (!name.equalsIgnoreCase(".nomedia")) {
                            processCacheFile(f, moduleName, type);
                        }
                    }
                }
            }
        } else if (file.isFile() && file.exists() && file.canWrite()) {
            String parent = file.getName();
            if (!parent.equalsIgnoreCase(".nomedia")) {                        	
                file.delete();
            }
            
        }
    }

    /**
     * Returns a threshold whose unit depends on the type: 0 for TEMP, the expiry age in
     * milliseconds for EXPIRED, a byte limit for LIMIT and KEEP, and -1 for any other type.
     * clearCache uses only the KEEP case.
     */
    private long moduleSize(String module,int type) {
        switch (type) {
        case TEMP:
            return 0;
        case EXPIRED:
            return EXPIRED_TIME;
        case LIMIT:
        case KEEP:
            if(module.equals("feed"))
                return TOTAL_LIMIT;
            else
                return MODULE_LIMIT;
        }
        return -1L;
    }

    /**
     * Sums file lengths recursively. Null, or a directory that is empty or unlistable, gives 0. A
     * path that is not a directory returns its own length, which is 0 for a missing file.
     */
    public static long getCacheSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        }
        if (!dir.exists()) {
            return 0;
        }
        long cacheSize = 0;
        File[] caches = dir.listFiles();
        if (caches == null || caches.length < 1) {
            return 0;
        }
        for (File cache : caches) {
            long len = 0;
            if (cache.isFile()) {
                len = cache.length();
            } else if (cache.isDirectory()) {
                len = getCacheSize(cache);
            } else {
                continue;
            }
            cacheSize += len;
        }
        return cacheSize;
    }
    
    /**
     * TEMP, LIMIT and unknown types delete the file every time; EXPIRED deletes only files last
     * modified more than 7 days ago.
     */
    private void processCacheFile(File file, String moduleName, int type) {
        switch (type) {
            case TEMP:
            case LIMIT:
            default:
                file.delete();
                break;
            case EXPIRED:
                if (System.currentTimeMillis() - file.lastModified() > EXPIRED_TIME) {
                    file.delete();
                }
                break;
            case KEEP:
            	String moduleClassName = "";
            	switch (moduleName) {
				default:
					 moduleClassName = String.format("com.sina.weibo.%s.mpc.SHRINK", moduleName);
					break;
				}
            	
                // KEEP loads a ShrinkCache class whose name is built from the module name and asks
                // it about each file. A missing class, a failed constructor or any other exception
                // deletes the file.
                try {
                    Class<?> shrinkClass = Class
                            .forName(moduleClassName);
                    ShrinkCache impl = (ShrinkCache) shrinkClass.getConstructor().newInstance();
                    if (impl != null) {
                        boolean shouldDelete = impl.shrink(file);
                        if (shouldDelete) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                	file.delete();
                }
                break;
        }

    }

    /**
     * clear the cache files. It will check the shrink.class in every module
     * firstly, and then according the result of the shrink to choose whether
     * delete the file.
     */
    public void clearCache() {
        // Runs on a background executor, so this method returns at once and the caller is never
        // told when cleaning ends.
        ExtendedAsyncTask<Void, Void, Void> task = new ExtendedAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String path = Utils.getSDPath();
                if (path == null) {
                    return null;
                }
                File file = new File(path, "/sina/weibo/cache/");
                if (!file.exists()) {
                    return null;
                }
                getCacheSize(file);
                File[] files = file.listFiles();
                if (files == null) {
                    return null;
                }
                
                // Loose files at the root are deleted, except .nomedia. Each folder is treated as
                // a module, and its four strategy folders are handled in order.
                for (File f : files) {
                	if (f.isFile()) {
						String parent = f.getName();
						if (!parent.equalsIgnoreCase(".nomedia")) {
							f.delete();
						}
					} else if (f.isDirectory()) {
						String module = f.getName();
						
	                    // TEMP and LIMIT folders are emptied completely, while EXPIRED keeps files
	                    // up to 7 days old.
	                    File temp = new File(f, strategies[0]);
	                    if (temp.exists() && temp.isDirectory()) {
	                        clearDirectory(temp, module, TEMP);
	                    }
	                    File expired = new File(f, strategies[1]);
	                    if (expired.exists() && expired.isDirectory()) {
	                        clearDirectory(expired, module, EXPIRED);
	                    }

	                    File limit = new File(f, strategies[2]);
	                    if (limit.exists() && limit.isDirectory()) {
	                        getCacheSize(limit);
	                        clearDirectory(limit, module, LIMIT);
	                    }
	                    
	                    File keep = new File(f, strategies[3]);
	                    if (keep.exists() && keep.isDirectory()) {
	                        long moduleSize = getCacheSize(keep);
	                        
	                        // KEEP is touched only when it is over its limit, and then every file
	                        // goes through the module's shrink check, not just enough files to get
	                        // back under the limit. Example: feed at 120 MiB exceeds 100 MiB, so
	                        // all of its KEEP files are checked.
	                        if (moduleSize > moduleSize(module, KEEP)) {
	                            clearDirectory(keep, module, KEEP);
	                        }
	                    }
					}
                }
                return null;
            }
        };
        ConcurrentManager.getInsance().execute(task);
    }

    /**
     * get one cache file.
     * 
     * @param moduleName
     *            like Card,feed,Browser
     * @param level
     *            the cache file's 's level,in order to choose the right
     *            cache directory.
     * @param secondDirName
     *            optional second level directory name
     * @param fileName
     *            if the file name is null. it will return the “level” cache
     *            directory.
     * @return the cache file for some special file or the dir for some
     *         cache directory.
     */
    public File getCacheFile(String moduleName, int level, String secondDirName, String fileName) {
        // Returns null when there is no SD path, the module is empty, or the level is outside 0 to
        // 3. Missing folders are created one level at a time. Example: ("feed", LIMIT, "img",
        // "a.jpg") gives feed/LIMIT/img/a.jpg under the cache root, created empty if absent; with
        // no file name, the folder itself is returned.
        String path = Utils.getSDPath();
        if (path == null) {
            return null;
        }
        ArrayList<String> dirList = new ArrayList<String>();
        if (moduleName == null || moduleName.length() == 0) {
            return null;
        }
        dirList.add(moduleName);
        if (level < TEMP || level > KEEP) {
            return null;
        }
        dirList.add(strategies[level]);
        if (secondDirName != null && secondDirName.length() > 0) {
            dirList.add(secondDirName);
        }
        File file = new File(path, "/sina/weibo/cache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        for (int i = 0; i < dirList.size(); i++) {
            String dir = dirList.get(i);
            file = new File(file, dir);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        File cacheFile = null;
        if (fileName == null || fileName.length() == 0) {
            return file;
        } else {
            try {
                if (file.exists()) {
                    cacheFile = new File(file, fileName);
                    if (cacheFile.exists()) {
                        return cacheFile;
                    }
                    // Returns null if the file cannot be created. On IOException the uncreated
                    // File object is returned, and if the folder still does not exist after the
                    // mkdir calls, the result is null.
                    if (cacheFile.createNewFile()) {
                        return cacheFile;
                    } else {
                        return null;
                    }
                    
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return cacheFile;
        }
    }
    
    /**
     * get one cache directory
     */
    public File getCacheDir(String moduleName, int level, String secondDirName) {
        return getCacheFile(moduleName, level, secondDirName, null);
    }

    /**
     * delete a cache file
     */
    public void deleteCacheFile(String moduleName, int level, String secondDirName, String fileName) {
        // getCacheFile creates any missing folders, and an empty file, before this delete, so the
        // folder chain is left in place afterwards.
        File file = getCacheFile(moduleName, level, secondDirName, fileName);
        if (file == null) {
            return;
        }
        file.delete();
    }
}
