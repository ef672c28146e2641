/*
 * Resolves an optional push-channel implementation when the class is loaded. The static block
 * looks up an implementation class by name and keeps the object its getInstance returns; the
 * getter then hands that out, or null when the class is absent or the call fails, so callers must
 * check for null.
 */
package com.sina.weibo.unifypushsdk;

import com.sina.weibo.unifypushsdk.syschannel.oppopush.IOppoPush;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import java.lang.reflect.InvocationTargetException;

public class OppoPushProxy {
    public static final String IMPL_CLASS_NAME = "com.sina.weibo.unifypushsdk.oppopush.IOppoPushImpl";
    public static IOppoPush oppoPush;
    static {
        try {
            /*
             * 如果库中不存在此代码，此处反射会失败，从而保证了整体的兼容性
             */
            Class<?> cls = Class.forName(IMPL_CLASS_NAME);
            PushLogUtil.i("OppoPushDecouple","OppoPush.proxy: init start");
            // getInstance must be static and take no arguments, since it is invoked with a null
            // receiver.
            oppoPush = (IOppoPush)cls.getDeclaredMethod("getInstance").invoke(null);
            PushLogUtil.i("OppoPushDecouple","OppoPush.proxy: init success");
        } catch (ClassNotFoundException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static IOppoPush getOppoPush(){
        return oppoPush;
    }

}
