/*
 * Reaches two static helpers in the host app through reflection, so this code needs no
 * compile-time link to them. Each method returns at once unless PushUtils.isWeiboAppId accepts the
 * context. It then looks the class and method up by name and invokes it with a null target.
 * Reflection failures are logged and swallowed.
 */
package com.sina.push.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WeiboBridge {

    /**
     * 打开微博scheme
     * @param scheme
     */
    public static void openWeiboScheme(Context context, String scheme){
        // Nothing is opened when the app id check fails; otherwise the scheme string is passed
        // through unchanged.
        if(!PushUtils.isWeiboAppId(context)){
            return;
        }
        LogUtil.info("openScheme start!!!");
        try {
            Class<?> cls = Class.forName("com.sina.weibo.utils.SchemeUtils");
            Method m = cls.getMethod("openScheme", Context.class, String.class);
            Object obj = null;
            // A null target means openScheme is invoked as a static method with the context and
            // scheme string.
            m.invoke(obj, context,scheme);
            LogUtil.info("openScheme Finished");
        } catch (ClassNotFoundException e) {
            LogUtil.error("Class not found");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtil.error("no such method as openScheme");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过微博 OEMUtils.isLauncher 判断是否为 launcher
     * @return boolean
     */
    public static boolean isWeiboLauncher(Context context){
        // Answers false outside the matching app and on any caught reflection failure, so false
        // does not tell "not a launcher" apart from "could not ask".
        if(!PushUtils.isWeiboAppId(context)){
            return false;
        }
        LogUtil.info("isLauncher start!!!");
        boolean result = false;
        try {
            Class<?> cls = Class.forName("com.sina.weibo.utils.OEMUtils");
            LogUtil.info("before getMethod");
            Method m = cls.getMethod("isLauncher", Context.class);
            LogUtil.info("after getMethod");

            Object obj = null;
            LogUtil.info("before method.invoke");
            Object objResult = m.invoke(obj,context);
            LogUtil.info("after method.invoke");

            // Cast and unboxed from the Object returned by invoke; only a successful call moves
            // result off its false default.
            result = (Boolean)objResult;
            LogUtil.info("isLauncher Finished, result = "+result);
        } catch (ClassNotFoundException e) {
            LogUtil.error("Class not found");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtil.error("no such method as isLauncher");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }
}
