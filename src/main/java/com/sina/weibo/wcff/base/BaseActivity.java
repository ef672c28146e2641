/*
 * Base activity that acts as its own WeiboContext. On creation it initializes AppCore when needed,
 * stores the activity key from the intent, and registers with GlobalStatistic. On resume it
 * records its class in ActivityRecord and clears the paused flag. Statistic info is filled with
 * uicode and fid. Subclasses adjust behavior through the overridable hooks, such as back-press
 * interception, recording and error handling.
 */
package com.sina.weibo.wcff.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sina.weibo.router.ActivityRecord;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.StatisticInfo;
import com.sina.weibo.wcff.utils.PermissionManager;

public abstract class BaseActivity extends AppCompatActivity implements WeiboContext {
    /**
     * Intent extra whose string value is copied into activityLastKey during onCreate.
     * activityLastKey stays null when the extra is absent.
     */
    public static final String PARAM_LOCAL_ACTIVITY_KEY = "param_local_activity_key";
    public String activityLastKey;
    private boolean isPause;

    @Override
    public void onBackPressed() {
        // Subclasses return true from shouldInterceptBackPressed to consume the back press. By
        // default it returns false.
        if (shouldInterceptBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCore appCore = AppCore.getInstance();
        // AppCore is initialized here only if it is not yet initialized and isFromSplash returns
        // false.
        if (appCore != null && !appCore.isInit()) {
            if (!appCore.isFromSplash()) {
                appCore.init();
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            activityLastKey = intent.getStringExtra(PARAM_LOCAL_ACTIVITY_KEY);
        }
        GlobalStatistic.Companion.registerActivity(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.INSTANCE.hideTips(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRecord defaults to true. A subclass that returns false leaves ActivityRecord.current
        // pointing at the previously resumed class.
        if (needRecord()) {
            ActivityRecord.current = getClass();
        }
        isPause = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void statistic(StatisticInfo currentInfo) {
        if (currentInfo == null) {
            return;
        }
        // uicode is always added and defaults to the class name. fid is added only when getFid
        // returns a non-empty value, and getFid returns null by default.
        currentInfo.putInfo("uicode", getUICode());
        if (!TextUtils.isEmpty(getFid())) {
            currentInfo.putInfo("fid", getFid());
        }
    }

    public String currentKey() {
        return toString();
    }

    public boolean isPause() {
        return isPause;
    }

    protected boolean needRecord() {
        return true;
    }

    protected boolean shouldInterceptBackPressed() {
        return false;
    }

    public boolean showBackgroundAdv() {
        return true;
    }

    @Override
    public void onPreNavigation(Bundle bundle) {

    }

    public String getFid() {
        return null;
    }

    public String getUICode() {
        return getClass().getName();
    }

    @Override
    public Context getSourceContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    protected void handleCommonThrowable(Throwable throwable) {
        // implemented in subclass
    }

    @Override
    public final void handleGlobalThrowable(Throwable throwable) {
        // Posts the work to the UI thread, so handleCommonThrowable runs on the main thread
        // whichever thread reports the throwable. Because this method is final, subclasses
        // override handleCommonThrowable instead.
        runOnUiThread(()-> handleCommonThrowable(throwable));
    }
}
