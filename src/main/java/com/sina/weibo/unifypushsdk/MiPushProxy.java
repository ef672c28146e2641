/*
 * Resolves one IMiPush when this class is first initialised, by reflectively calling the static
 * no-argument getInstance of IMiPushImpl, and exposes it through getMiPush. A failed lookup or
 * call is printed and leaves sMiPush null for every caller.
 */
package com.sina.weibo.unifypushsdk;

import com.sina.weibo.unifypushsdk.mipush.IMiPushImpl;
import com.sina.weibo.unifypushsdk.syschannel.mipush.IMiPush;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MiPushProxy {

    public static final String IMPL_CLASS_NAME = "com.sina.weibo.unifypushsdk.mipush.IMiPushImpl";
    public static IMiPush sMiPush;

    static {
        try {
            PushLogUtil.i("MiPushDecouple", "MiPush.proxy: init start");
            Method getInstance = IMiPushImpl.class.getDeclaredMethod("getInstance");
            // The null receiver is allowed because getInstance is static.
            sMiPush = (IMiPush) getInstance.invoke(null);
            PushLogUtil.i("MiPushDecouple", "MiPush.proxy: init success");
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static IMiPush getMiPush() {
        return sMiPush;
    }
}
