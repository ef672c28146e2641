/*
 * Answers feature-flag questions by calling the host app's GreyScaleUtils through reflection, so
 * this code builds and runs without that class present. queryGreyScale does the lookup and returns
 * false on any failure. Most getters store its answer in a static Boolean on the first call and
 * reuse it for the life of the process, while the last two query on every call. Several getters
 * negate the answer, so their feature is on by default and turns off only when the flag is hit.
 */
package com.sina.push.utils;

import java.lang.reflect.Method;

public class GreyScaleSwitch {

    /**
     * Null means not yet queried; once set, the cached value is returned without another
     * reflective lookup.
     */
    private static volatile Boolean reportLogEnabledCache;
    private static volatile Boolean pendingIntentBugFixCache;
    private static volatile Boolean localLogDisabledCache;
    private static Boolean proxyNptFixDisabledCache;
    private static Boolean crashFixDisabledCache;
    private static Boolean crashFixD61DisabledCache;

    public GreyScaleSwitch() {
    }

    /**
     * Calls getInstance() with a null target, then isFeatureEnabled(featureName) on the result; a
     * missing class or method, an exception from either call, or a null result (which fails the
     * unboxing cast) all land in the catch and yield false.
     */
    public static boolean queryGreyScale(final String featureName) {
        boolean isEnabled = false;
        try {
            Class<?> cls = Class.forName("com.sina.weibo.utils.GreyScaleUtils");
            Method m = cls.getMethod("getInstance");
            m.setAccessible(true);
            Object obj = m.invoke(null);
            Method m1 = cls.getMethod("isFeatureEnabled", String.class);
            m1.setAccessible(true);
            boolean bool = (boolean) m1.invoke(obj, featureName);
            isEnabled = bool;
        }catch (Exception e){
            LogUtil.error("reflectGreyScale err:"+e.getMessage());
        }
        LogUtil.info("reflectGreyScale name="+featureName+" grayScaleResult="+isEnabled);
        return isEnabled;
    }

    public static boolean isReportLogEnabled() {
        if(reportLogEnabledCache == null){
            reportLogEnabledCache = queryGreyScale("wb_report_log_c70");
        }
        return reportLogEnabledCache;
    }

    /**
     * pending intent bug 修复开关
     */
    public static boolean isPendingIntentBugFixEnabled(){
        if(pendingIntentBugFixCache == null){
            pendingIntentBugFixCache = queryGreyScale("wb_push_pendingIntent_bug_fix_for_all_enable");
        }
        return pendingIntentBugFixCache;
    }

    /**
     * 本地日志开关，true：日志功能打开
     */
    public static boolean isLocalLogEnabled(){
        if(localLogDisabledCache == null){
            // Holds the negated flag, so a failed lookup leaves local logging on.
            localLogDisabledCache = !queryGreyScale("push_local_log_dis_d72");
        }
        return localLogDisabledCache;
    }

    /**
     * wb_proxy_npt_fix 开关，未命中关闭灰度时为true
     */
    public static boolean isProxyNptFixEnabled(){
        if(proxyNptFixDisabledCache == null){
            proxyNptFixDisabledCache = !queryGreyScale("wb_proxy_npt_fix_dis_d41");
        }
        return proxyNptFixDisabledCache;
    }

    public static boolean isCrashFixD51Enabled(){
        if(crashFixDisabledCache == null){
            crashFixDisabledCache = !queryGreyScale("crash_fix_dis_d51");
        }
        return crashFixDisabledCache;
    }

    public static boolean isCrashFixD61Enabled(){
        if(crashFixD61DisabledCache == null){
            crashFixD61DisabledCache = !queryGreyScale("crash_fix_dis_d61");
        }
        return crashFixD61DisabledCache;
    }

    public static boolean isSocketConnOptEnabled(){
        return queryGreyScale("wb_socket_conn_opt_d41");
    }

    public static boolean isAlarmAdaptEnabled(){
        return !queryGreyScale("alarm_adapt_target33_d91_dis");
    }
}
