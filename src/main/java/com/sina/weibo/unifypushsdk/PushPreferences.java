/*
 * Wraps a SharedPreferences file: reads go straight to it, and writes are committed on a small
 * thread pool. getInstance keeps one wrapper per (file name, mode) pair in a shared map, so every
 * caller asking for the same pair shares one preferences object and one executor.
 * getDefaultInstance builds the file name from the package name.
 */
package com.sina.weibo.unifypushsdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushPreferences
{

    /**
     * Keyed by name and mode together, so one file opened with two modes gets two wrappers.
     * getInstance only ever adds entries.
     */
    public static final Map<Pair<String, Integer>, PushPreferences> INSTANCES = Collections.synchronizedMap(new LinkedHashMap(5, 0.75F, true));
    public SharedPreferences preferences;
    public Context context;
    public ThreadPoolExecutor executor;
    public String name;


    public PushPreferences(Context context, String name, int mode)
    {
        // Activity and Service contexts are replaced by the application context, so a cached
        // instance does not hold a short-lived component. Any other context is stored as given.
        if ((context instanceof Activity) || (context instanceof Service))
            context = context.getApplicationContext();

        this.context = context;
        this.name = name;
        this.preferences = context.getSharedPreferences(name, mode);

        // The pool has 2 core threads, up to 10 in total, and a 5-slot queue; threads above the
        // core 2 exit after 10 idle seconds. Once 10 threads are busy and 5 tasks are waiting,
        // CallerRunsPolicy runs the next write on the calling thread, so that put blocks until its
        // commit ends.
        executor = new ThreadPoolExecutor(2, 10,
                10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(5),
                new PushThreadFactory(),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }


    /**
     * Synchronized on the class, so two threads asking for the same pair cannot both create an
     * instance. A later call with another context gets the first instance and its stored context.
     */
    public static synchronized PushPreferences getInstance(Context context, String name, int mode)
    {
        PushPreferences instance = INSTANCES.get(Pair.create(name, mode));
        if (instance == null)
        {
            instance = new PushPreferences(context, name, mode);
            INSTANCES.put(Pair.create(name, mode), instance);
        }

        return instance;
    }

    public static PushPreferences getDefaultInstance(Context context)
    {
        String name = getPreferencesName(context);
        return getInstance(context, name, Context.MODE_PRIVATE);

    }

    public static String getPreferencesName(Context context)
    {
        String packageName = context.getPackageName();
        // The suffix is appended with no separator: package "a.b" gives
        // "a.bunifypush_preferences".
        String prefsName = packageName + "unifypush_preferences";
        return prefsName;
    }

    public String getName()
    {
        return this.name;
    }

    public SharedPreferences getSharedPreferences()
    {
        return this.preferences;
    }

    public SharedPreferences.Editor edit()
    {

        return this.preferences.edit();
    }

    /**
     * Asynchronous: a getString right after may still return the old value, and several queued
     * writes may finish in any order. The same holds for the other put methods.
     */
    public void putString(final String key, final String value)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // commit blocks until the write is stored. This happens on a pool thread unless
                // the pool is full.
                edit().putString(key, value).commit();
            }
        });
    }

    public String getString(String key, String defaultValue)
    {
        return this.preferences.getString(key, defaultValue);
    }

    public void putInt(final String key, final int value)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                edit().putInt(key, value).commit();
            }
        });
    }

    public int getInt(String key, int defaultValue)
    {
        return this.preferences.getInt(key, defaultValue);
    }

    public void putLong(final String key, final long value)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                edit().putLong(key, value).commit();
            }
        });
    }

    public long getLong(String key, long defaultValue)
    {
        return this.preferences.getLong(key, defaultValue);
    }

    public void putFloat(final String key, final float value)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                edit().putFloat(key, value).commit();
            }
        });
    }

    public float getFloat(String key, float defaultValue)
    {
        return this.preferences.getFloat(key, defaultValue);
    }

    public void putBoolean(final String key, final boolean value)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                edit().putBoolean(key, value).commit();
            }
        });
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public class PushThreadFactory implements ThreadFactory
    {
        @Override
        public Thread newThread(Runnable r)
        {
            return new Thread(r);
        }
    }

}
