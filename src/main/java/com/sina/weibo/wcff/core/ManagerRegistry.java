/*
 * Hands out one lazily created instance per manager interface. The constructor maps seven
 * interfaces to fetchers that know their implementation. getManager finds the fetcher for the
 * requested class, and the cached fetcher builds the implementation on the first request and
 * returns that same stored object afterwards. Instances belong to one registry, so a new registry
 * starts with an empty cache.
 */
package com.sina.weibo.wcff.core;

import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.ab.impl.ABMangerImpl;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountManagerImpl;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.ConfigManagerImpl;
import com.sina.weibo.wcff.db.DBManager;
import com.sina.weibo.wcff.db.impl.DBManagerImpl;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.NetWorkManagerImpl;
import com.sina.weibo.wcff.security.SecurityManager;
import com.sina.weibo.wcff.security.SecurityManagerImpl;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.storage.impl.StorageManagerImpl;

import java.util.concurrent.ConcurrentHashMap;

public class ManagerRegistry {

    /**
     * Maps each interface class to its fetcher; filled once in the constructor and only read
     * afterwards.
     */
    private final ConcurrentHashMap<Class<?>, ManagerFetcher<?>>
            mManagerFetchers = new ConcurrentHashMap<Class<?>, ManagerFetcher<?>>();
    /**
     * Holds built instances keyed by interface class; shared by all fetchers and also used as
     * their lock.
     */
    private final ConcurrentHashMap<Class<?>, Object>
            mManagerCaches = new ConcurrentHashMap<Class<?>, Object>();


    public ManagerRegistry() {
        registry();
    }

    private void registry() {
        registerManager(SecurityManager.class, new CachedManagerFetcher<SecurityManager>(
                SecurityManager.class) {
            @Override
            public SecurityManager createManager() {
                return new SecurityManagerImpl();
            }
        });
        registerManager(DBManager.class, new CachedManagerFetcher<DBManager>(
                DBManager.class) {
            @Override
            public DBManager createManager() {
                return new DBManagerImpl();
            }
        });

        registerManager(ConfigManager.class, new CachedManagerFetcher<ConfigManager>(
                ConfigManager.class) {
            @Override
            public ConfigManager createManager() {
                return new ConfigManagerImpl();
            }
        });

        registerManager(NetWorkManager.class, new CachedManagerFetcher<NetWorkManager>(
                NetWorkManager.class) {
            @Override
            public NetWorkManager createManager() {
                return new NetWorkManagerImpl();
            }
        });

        registerManager(AccountManager.class, new CachedManagerFetcher<AccountManager>(
                AccountManager.class) {
            @Override
            public AccountManager createManager() {
                return new AccountManagerImpl();
            }
        });
        registerManager(StorageManager.class, new CachedManagerFetcher<StorageManager>(
                StorageManager.class) {
            @Override
            public StorageManager createManager() {
                return new StorageManagerImpl();
            }
        });

        registerManager(ABManager.class, new CachedManagerFetcher<ABManager>(
                ABManager.class) {
            @Override
            public ABManager createManager() {
                return new ABMangerImpl();
            }
        });

    }

    /**
     * Returns null when no fetcher is registered for the class, such as a manager type not listed
     * in registry().
     */
    public Object getManager(Class<?> manger) {
        final ManagerFetcher<?> fetcher = mManagerFetchers.get(manger);
        return fetcher != null ? fetcher.getManager(this) : null;
    }

    /**
     * A second registration for the same class replaces the earlier fetcher.
     */
    private <T> void registerManager(Class<T> managerClass, ManagerFetcher<T> fetcher) {
        mManagerFetchers.put(managerClass, fetcher);
    }


    interface ManagerFetcher<T> {
        T getManager(ManagerRegistry registry);
    }

    abstract static class CachedManagerFetcher<T> implements ManagerFetcher<T> {
        private Class<T> mManagerClass;

        public CachedManagerFetcher(Class<T> managerClass) {
            mManagerClass = managerClass;
        }
        public final T getManager(ManagerRegistry registry) {
            final ConcurrentHashMap<Class<?>, Object> cache = registry.mManagerCaches;
            // The lock makes the check and the put one step, so two threads asking at once for a
            // new manager still get a single instance. createManager runs while the lock is held,
            // which blocks every other lookup in this registry until it returns.
            synchronized (cache) {
                Object instance = cache.get(mManagerClass);
                if (instance == null) {
                    instance = createManager();
                    cache.put(mManagerClass, instance);
                }
                return (T)instance;
            }
        }

        /**
         * Called at most once per registry for this class, and always under the cache lock.
         */
        public abstract T createManager();
    }
}
