/*
 * Delays a subclass's real setup until app initialisation is done. The final onCreate stores the
 * saved state and, if AppCore reports it is initialised, continues to onInit; otherwise it starts
 * the splash flow for a result. onActivityResult routes the splash and login request codes to
 * their handlers. On RESULT_OK these resume the chain with the stored bundle; on any other result
 * they finish the activity. onInit calls onCreateInternal directly unless isCheckLogin is
 * overridden.
 */
package com.sina.wbsupergroup.foundation.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

@Deprecated
public abstract class BasePreposeActivity extends ToolbarBaseActivity {

    /**
     * Two distinct codes let onActivityResult tell the splash result from the login result; any
     * other code skips straight to the superclass handling.
     */
    public static final int REQUEST_CODE_SPLASH = 0x9001;
    public static final int REQUEST_CODE_LOGIN = 0x9002;

    /**
     * Kept so that onCreateInternal still receives the bundle onCreate got after the round trip
     * through splash or login.
     */
    private Bundle mSavedInstanceState;

    private void checkInit(Bundle savedInstanceState) {
        final AppCore core = AppCore.getInstance();
        if (core.isInit()) {
            onInit(savedInstanceState);
        } else {
            toInit();
        }
    }

    private void onInit(Bundle savedInstanceState) {
        if (isCheckLogin()) {
            checkLogin(savedInstanceState);
        } else {
            onCreateInternal(savedInstanceState);
        }
    }

    private void onInitResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, finishes this activity rather than
        // continuing setup.
        switch (resultCode) {
            case Activity.RESULT_OK:
                onInit(mSavedInstanceState);
                break;
            default:
                finish();
                break;
        }
    }

    private void onLoginResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                onLogin(mSavedInstanceState);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SPLASH:
                onInitResult(resultCode, data);
                break;
            case REQUEST_CODE_LOGIN:
                onLoginResult(resultCode, data);
                break;
            default:
                break;
        }
        // super runs after the routing, so AbstractActivity's result handling still applies to
        // every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The toolbar container is built by ToolbarBaseActivity before the init check decides
        // whether onCreateInternal runs.
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        checkInit(savedInstanceState);
    }

    /**
     * 触发APP初始化流程的入口
     */
    protected void toInit() {
        // An implicit intent carrying only this URI starts the flow; its result returns under
        // REQUEST_CODE_SPLASH.
        Uri data = Uri.parse("weibolightning://splash");
        Intent intent = new Intent();
        intent.setData(data);
        startActivityForResult(intent, REQUEST_CODE_SPLASH);
    }

    /**
     * 触发APP登录/注册流程的入口
     */
    protected void toLogin() {
        Uri data = Uri.parse("weibolightning://account");
        Intent intent = new Intent();
        intent.setData(data);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private void checkLogin(Bundle savedInstanceState) {
        final AppCore core = AppCore.getInstance();
        final AccountManager manager = core.getAppManager(AccountManager.class);
    }

    private void onLogin(Bundle savedInstanceState) {
        onCreateInternal(savedInstanceState);
    }

    /**
     * 此方法会在APP初始化跳转流程后触发，替换BaseActivity中的onCreate
     */
    public abstract void onCreateInternal(Bundle savedInstanceState);

    @Override
    protected void onToolBarRightButtonClick() {

    }

    @Override
    protected void onToolBarLeftButtonClick() {

    }

    @Override
    protected View initContentView() {
        return null;
    }

    /**
     * Override this method if check account info.
     */
    protected boolean isCheckLogin() {
        return false;
    }
}
