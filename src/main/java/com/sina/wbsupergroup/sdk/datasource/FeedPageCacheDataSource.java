/*
 * Stores and reads one Java-serialized object per cache file, located through CacheManager from
 * the module, storage level, subdirectory and file name carried in a ParamPackage. add goes
 * through save and get goes through getFromCache. Both read the same four keys and validate them
 * with checkConfig before asking CacheManager for the file. delete and update always return false
 * and leave the cache untouched.
 */
package com.sina.wbsupergroup.sdk.datasource;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.utils.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 首页feed缓存文件存取类
 */

public class FeedPageCacheDataSource implements DataSource{

    /**
     * 判断是否有缓存配置。
     */
    private boolean checkConfig(String module, int strgu, String fileName) {
        // A missing module, a level outside 0 to 3 (say 4 or -1) or a missing file name makes both
        // reads and writes give up.
        if (TextUtils.isEmpty(module)) {
            return false;
        }

        if (strgu > 3 || strgu < 0) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return true;
    }

    /**
     * 从缓存中获取数据
     */
    private Object getFromCache(ParamPackage param) {
        if (param == null) {
            return null;
        }

        // Values of the wrong type count as absent. Strings fall back to empty, which checkConfig
        // rejects for module and file name, while subDir may stay empty. The level falls back to
        // 2.
        String module = param.get("key_module") instanceof String ? (String) param.get("key_module") : "";
        String subDir = param.get("key_subdir") instanceof String ? (String) param.get("key_subdir") : "";
        String fileName = param.get("key_filename") instanceof String ? (String) param.get("key_filename") : "";
        int strgu = param.get("key_strgu") instanceof Integer ? (Integer) param.get("key_strgu") : 2;

        if (!checkConfig(module, strgu, fileName)) {
            return null;
        }

        File cacheDir = CacheManager.getInstance().getCacheFile(module, strgu, subDir, fileName);
        // A null file, or one that does not exist yet, yields null rather than an exception.
        if (cacheDir == null || !cacheDir.exists()) {
            return null;
        }

        return load(cacheDir);
    }

    /**
     * 读取文件
     */
    private Object load(File cacheDir) {
        if (cacheDir == null) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream is = null;
        Object object = null;
        try {
            if (cacheDir.exists()) {
                fis = new FileInputStream(cacheDir);
                // Reading resets the file's modification time to now, so the timestamp tracks the
                // last read as well as the last write.
                cacheDir.setLastModified(System.currentTimeMillis());
                is = new ObjectInputStream(fis);
                object = is.readObject();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * 保存缓存文件
     */
    private boolean save(ParamPackage param) {
        if (param == null) {
            return false;
        }

        String module = param.get("key_module") instanceof String ? (String) param.get("key_module") : "";
        String subDir = param.get("key_subdir") instanceof String ? (String) param.get("key_subdir") : "";
        String fileName = param.get("key_filename") instanceof String ? (String) param.get("key_filename") : "";
        int strgu = param.get("key_strgu") instanceof Integer ? (Integer) param.get("key_strgu") : 2;
        // The object is written with Java serialization, so it must be Serializable. Otherwise
        // writeObject throws an IOException subclass, which is caught and turns into false.
        Object object = param.get("key_object");

        if (object == null) {
            return false;
        }

        if (!checkConfig(module, strgu, fileName)) {
            return false;
        }

        File cacheDir = CacheManager.getInstance().getCacheFile(module, strgu, subDir, fileName);
        // Writes only into a file that already exists; when CacheManager returns a null or missing
        // file the save is refused with false.
        if (cacheDir == null || !cacheDir.exists()) {
            return false;
        }

        boolean saveSucc = false;
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = new FileOutputStream(cacheDir);
            os = new ObjectOutputStream(fos);
            os.writeObject(object);
            os.flush();
            // Set only after the flush succeeds, so any IOException leaves the result false.
            saveSucc = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return saveSucc;
    }

    @Override
    public boolean add(ParamPackage param) {
        return save(param);
    }

    @Override
    public boolean delete(ParamPackage param) {
        // Always false; no cache file is removed by this class.
        return false;
    }

    @Override
    public Object get(ParamPackage param) {
        return getFromCache(param);
    }

    @Override
    public boolean update(ParamPackage param) {
        return false;
    }
}
