package com.sina.weibo.mobileads.load.impl;

import android.content.Context;

import com.sina.weibo.ad.AdLoadManagerBase;
import com.sina.weibo.ad.AdLogger;
import com.sina.weibo.mobileads.load.AdLoadManager;
import com.sina.weibo.mobileads.util.AdUtil;

public class AdLoadManagerImpl extends AdLoadManagerBase
{
    /**
     * 单例.
     */
    public static AdLoadManagerImpl instance;

    /**
     * 构造函数.
     * 
     * @param context Context
     */
    public AdLoadManagerImpl(Context context)
    {
        super(context);
    }

    /**
     * 获取AdLoadManager实例.
     * 
     * @param context Context
     * @return AdLoadManager实例
     */
    public static synchronized AdLoadManager getInstance(Context context)
    {
        AdLogger.log("AdLoadManagerImpl", "getInstance ####");
        // Check-then-create under the class lock. Setup runs only on the call that creates the
        // instance, and the context passed on later calls is ignored.
        if (instance == null)
        {
            instance = new AdLoadManagerImpl(context);
            AdLogger.log("AdLoadManagerImpl", "new AdLoadManagerImpl");

            // AdUtil gets the application context, while the constructor and checkClearAllData
            // receive the caller's context as passed.
            AdUtil.initContext(context.getApplicationContext());
            AdUtil.checkClearAllData(context);

            AdLogger.log("AdLoadManagerImpl", "checkMaterialStatus");
        }

        return instance;
    }
}
