/*
 * Caches objects on disk-like storage through a single lazily created FeedPageCacheManager that
 * owns a FeedPageCacheDataSource. Each read or write packs the module name, subdirectory, file
 * name and strategy code into a ParamPackage and passes it to the data source. The short get/save
 * overloads take the strategy from getStrategy, which returns LIMIT for every module. The long
 * overloads lock on the ModuleName enum constant, so calls for one module run one at a time while
 * different modules proceed in parallel. Exceptions from the data source become null or false.
 */
package com.sina.wbsupergroup.page.cache;

import com.sina.wbsupergroup.sdk.datasource.DataSource;
import com.sina.wbsupergroup.sdk.datasource.FeedPageCacheDataSource;
import com.sina.wbsupergroup.sdk.datasource.ParamPackage;

public class FeedPageCacheManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FeedPageCacheManager mInstance;

    private DataSource mDataSourceImpl;

    public static final String KEY_MODULE = "key_module";

    public static final String KEY_SUBDIR = "key_subdir";

    public static final String KEY_FILENAME = "key_filename";

    public static final String KEY_OBJECT = "key_object";

    public static final String KEY_STRGU = "key_strgu";

    /**
     * Strategy codes are sent under KEY_STRGU; the data source decides what each one means.
     */
    public static final int TEMP = 0;

    public static final int EXPIRED = 1;

    public static final int LIMIT = 2;

    public static final int KEEP = 3;

    private static int STRATEGY_DEFAULT = LIMIT;

    private FeedPageCacheManager() {
        mDataSourceImpl = new FeedPageCacheDataSource();
    }

    /**
     * The instance is built on first use, so constructing the data source costs nothing until a
     * cache call is made.
     */
    public static FeedPageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new FeedPageCacheManager();
        }
        return mInstance;
    }

    public Object get(ModuleName moduleName, String subDir, String fileName) {
        return get(moduleName, subDir, fileName, getStrategy(moduleName));
    }

    public boolean save(ModuleName moduleName, String subDir, String fileName, Object object) {
        return save(moduleName, subDir, fileName, object, getStrategy(moduleName));
    }

    public Object get(ModuleName moduleName, String subDir, String fileName, int strategy) {
        // Enum constants are single shared objects, so this lock is per module across all callers;
        // a null moduleName throws NullPointerException here, before the try, and so reaches the
        // caller.
        synchronized (moduleName) {
            try {
                ParamPackage param = new ParamPackage();
                param.put(KEY_MODULE, moduleName.getModuleName());
                param.put(KEY_SUBDIR, subDir);
                param.put(KEY_FILENAME, fileName);
                param.put(KEY_STRGU, strategy);
                Object object = mDataSourceImpl.get(param);
                return object;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public boolean save(ModuleName moduleName, String subDir, String fileName, Object object, int strategy) {
        synchronized (moduleName) {
            try {
                ParamPackage param = new ParamPackage();
                param.put(KEY_MODULE, moduleName.getModuleName());
                param.put(KEY_SUBDIR, subDir);
                param.put(KEY_FILENAME, fileName);
                param.put(KEY_STRGU, strategy);
                param.put(KEY_OBJECT, object);
                // The result of add is returned as is; any exception is turned into false below.
                return mDataSourceImpl.add(param);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * The module is ignored; every module gets STRATEGY_DEFAULT.
     */
    private int getStrategy(ModuleName name) {
        return STRATEGY_DEFAULT;
    }

    /**
     * Each constant carries the string sent as KEY_MODULE; the constant itself also serves as the
     * lock object for that module.
     */
    public enum ModuleName {
        FEED("feed"), PAGE("page"), CHANNEL_DETAIL_INFO("channel_detail_info"), CHANNEL_LIST(
                "channel_list"), CHANNEL_ITEM_INFO("channel_item_info"), INFO_PAGE("info_page_data"),
        SMALL_PAGE("small_page");

        private String moduleName;

        ModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleName() {
            return moduleName;
        }
    }
}
