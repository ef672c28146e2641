/*
 * Static helpers that read task-tip data from a URI's query parameters and classify tip types.
 */
package com.sina.wbsupergroup.foundation.task;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.sina.wbsupergroup.foundation.task.model.TaskTip;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.LogUtils;

public class UserTaskHelper {

    public static final String KEY_TASKTIP = "tasktip";
    private static final String PATH_USER_TASK = "/usertask/tip";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TASK_TIP = "task_tip";

    /**
     * Returns a tip with only a login scheme set; every other field keeps the TaskTip default.
     */
    public static TaskTip createDefaultTaskTip() {
        TaskTip tip = new TaskTip();
        tip.setScheme("weibo://lightning/account/login");
        return tip;
    }

    /**
     * Returns -1 when type is absent or not all digits; e.g. ?type=12 gives 12, while ?type=-3 or
     * ?type=abc gives -1.
     */
    public static int getType(Uri uri) {
        int result = -1;
        String type = uri.getQueryParameter(KEY_TYPE);
        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
            result = Integer.parseInt(type);
        }
        return result;
    }

    public static TaskTip parseTaskTip(Uri uri) {
        // Opaque URIs are skipped because Uri.getQueryParameter throws on them. A missing, empty
        // or malformed task_tip value yields null, and malformed JSON is also logged.
        if (uri != null && uri.isHierarchical()) {
            String tip = uri.getQueryParameter(KEY_TASK_TIP);
            if (!TextUtils.isEmpty(tip)) {
                try {
                    return GsonUtils.fromJson(tip, TaskTip.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.e(e);
                }
            }
        }
        return null;
    }

    public static boolean isUserTaskPath(String path) {
        return PATH_USER_TASK.equalsIgnoreCase(path);
    }

    public static boolean checkType(Uri uri, int type) {
        return getType(uri) == type;
    }

    /**
     * The range is inclusive: 0 and 1000 pass, while 1001 and the -1 from getType fail.
     */
    public static boolean isOpenDirectly(int type) {
        return (type >= 0 && type <= 1000);
    }
}
