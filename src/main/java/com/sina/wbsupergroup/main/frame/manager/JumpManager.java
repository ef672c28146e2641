/*
 * Holds the navigation target parsed from an incoming scheme and applies it to the main frame's
 * pages. processScheme reads the page index, target tab id, target container id, one-time
 * parameters and refresh flag from the URI. getTargetIndex resolves which page to open, and
 * decorateFramePage copies the container id and parameters onto that page. processScheme has to
 * run first; until it sets an index, targetIndex stays at INDEX_DEFAULT and decorateFramePage
 * changes nothing.
 */
package com.sina.wbsupergroup.main.frame.manager;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.main.frame.models.BottomNavMenu;
import com.sina.wbsupergroup.main.frame.models.FramePage;
import com.sina.wbsupergroup.main.utils.CommonExtrasUtils;

import java.util.List;

//这个工具类的作用是处理跳转，并将跳转之间使用的信息保存。
public class JumpManager {

    /**
     * INDEX_DEFAULT means no index has been resolved yet, and INDEX_NONE means there is no target
     * page.
     */
    public static final int INDEX_NONE = -1;
    public static final int INDEX_DEFAULT = Integer.MIN_VALUE;


    public static final String KEY_PAGE_INDEX = "page_index";
    public static final String KEY_TARGET_TAB_ID = "targetTabId";
    public static final String KEY_TARGET_CONTAINER_ID = "targetContainerId";
    public static final String KEY_TRANS_ONCE_PARAMETER = "disposableParameters";

    /**
     * Set to true only by a scheme with refresh=1; nothing in this class sets it back to false.
     */
    private boolean refresh = false;
    // 入口（需要加载的主指定页面的index）
    private int targetIndex = INDEX_DEFAULT;

    // 目标tab id，来自于scheme
    private String targetTabId;
    //这个来自于scheme
    private String targetContainerId;
    private Bundle disposableBundle;


    //这个方法将目标容器ID和一次性的parameter设置到指定index的framepage上。
    public void decorateFramePage(List<FramePage> framePages) {
        // Only a non-negative index inside the list is decorated. An empty container id or an
        // empty bundle leaves that page's existing value in place.
        if (targetIndex >= 0) {
            FramePage current = null;
            if (framePages != null && framePages.size() != 0 && targetIndex < framePages.size()) {
                current = framePages.get(targetIndex);
                if (!TextUtils.isEmpty(targetContainerId)) {
                    current.setTargetId(targetContainerId);
                }
                if (null != disposableBundle && disposableBundle.size() > 0) {
                    current.setDisposableBundle(disposableBundle);
                }
            }
        }
    }

    public int getTargetIndex(List<BottomNavMenu> menus, boolean fromOutside) {
        // With fromOutside, any index already parsed is returned even without a tab id. Otherwise
        // an empty menu list or an empty tab id forces INDEX_NONE, and an unresolved default also
        // becomes INDEX_NONE. For example, page_index=2 with targetTabId=x returns 2 either way,
        // while page_index=2 without a tab id returns 2 from outside and -1 otherwise.
        if (fromOutside && targetIndex != INDEX_DEFAULT)
            return targetIndex;
        if (null == menus || menus.size() <= 0)
            return targetIndex = INDEX_NONE;
        if ((TextUtils.isEmpty(targetTabId))) {
            return targetIndex = INDEX_NONE;
        }
        if (targetIndex == INDEX_DEFAULT)
            targetIndex = INDEX_NONE;
        return targetIndex;
    }


    public void processScheme(Uri uri) {
        if (uri == null)
            return;

        // The index is read from page_index, or from index when that is absent. isDigitsOnly
        // rejects signs, so a parsed index is never negative, and a missing index keeps the
        // previous value.
        String pageIndxString = uri.getQueryParameter(KEY_PAGE_INDEX);
        if (TextUtils.isEmpty(pageIndxString)) {
            pageIndxString = uri.getQueryParameter("index");
        }
        if (!TextUtils.isEmpty(pageIndxString) && TextUtils.isDigitsOnly(pageIndxString)) {
            this.targetIndex = Integer.parseInt(pageIndxString);
        }

        // Tab id and container id are overwritten on every call and become null when the URI lacks
        // them.
        this.targetTabId = uri.getQueryParameter(KEY_TARGET_TAB_ID);
        this.targetContainerId = uri.getQueryParameter(KEY_TARGET_CONTAINER_ID);
        String transJson = uri.getQueryParameter(KEY_TRANS_ONCE_PARAMETER);
        // The one-time parameters arrive as a JSON string in the query and are turned into a
        // Bundle.
        disposableBundle = CommonExtrasUtils.getParameterBundle(transJson);
        String refreshString = uri.getQueryParameter("refresh");
        if ("1".equals(refreshString))
            this.refresh = true;

    }

    public Bundle getDisposableBundle() {
        return disposableBundle;
    }

    public String getTargetContainerId() {
        return targetContainerId;
    }

    public boolean isRefresh() {
        return refresh;
    }

}
