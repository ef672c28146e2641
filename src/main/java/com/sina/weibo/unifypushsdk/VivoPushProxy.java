/*
 * Loads an optional push-channel implementation by reflection when the class is first used. The
 * named class's static getInstance result is kept for the getter. If lookup or invocation fails,
 * the stack trace is printed and the getter returns null.
 */
package com.sina.weibo.unifypushsdk;

import com.sina.weibo.unifypushsdk.syschannel.vivopush.IVivoPush;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import java.lang.reflect.InvocationTargetException;

public class VivoPushProxy {
    public static final String IMPL_CLASS_NAME = "com.sina.weibo.unifypushsdk.vivopush.IVivoPushImpl";
    public static IVivoPush vivoPush;

    static {
        try {
            /*
             * 如果库中不存在此代码，此处反射会失败，从而保证了整体的兼容性
             */
            Class<?> cls = Class.forName(IMPL_CLASS_NAME);
            PushLogUtil.i("VivoPushDecouple","VivoPush.proxy: init start");
            // getInstance is called with a null receiver, so it must be a static method with no
            // parameters.
            vivoPush = (IVivoPush)cls.getDeclaredMethod("getInstance").invoke(null);
            PushLogUtil.i("VivoPushDecouple","VivoPush.proxy: init success");
        } catch (ClassNotFoundException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static IVivoPush getVivoPush(){
        return vivoPush;
    }

}
