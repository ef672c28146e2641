/*
 * Resolves one IHuaweiPush when this class is first initialised, by reflectively calling the
 * static no-argument getInstance of IHuaweiPushImpl. getHuaweiPush then hands out that object. If
 * the lookup or the call fails, the stack trace is printed and sHuaweiPush stays null, so callers
 * must cope with a null result.
 */
package com.sina.weibo.unifypushsdk;

import com.sina.weibo.unifypushsdk.huaweipush.IHuaweiPushImpl;
import com.sina.weibo.unifypushsdk.syschannel.huaweipush.IHuaweiPush;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiPushProxy {

    public static final String IMPL_CLASS_NAME = "com.sina.weibo.unifypushsdk.huaweipush.IHuaweiPushImpl";
    public static IHuaweiPush sHuaweiPush;

    static {
        try {
            PushLogUtil.i("HuaweiPushDecouple", "HuaweiPush.proxy: init start");
            Method getInstance = IHuaweiPushImpl.class.getDeclaredMethod("getInstance");
            // invoke(null) works because getInstance is static; its result is cast to IHuaweiPush.
            sHuaweiPush = (IHuaweiPush) getInstance.invoke(null);
            PushLogUtil.i("HuaweiPushDecouple", "HuaweiPush.proxy: init success");
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static IHuaweiPush getHuaweiPush() {
        return sHuaweiPush;
    }
}
