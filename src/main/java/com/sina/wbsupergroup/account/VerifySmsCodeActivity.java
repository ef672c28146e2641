/*
 * Drives a screen where the user enters an SMS verification code. onCreate reads the phone,
 * password, mode and third-party login data from the launching Intent, shows the formatted number
 * and starts a 60-second lock on the resend link. Typing six characters, or the confirm button,
 * calls fireVerifyTask, which picks a LoginTask or SendSmsCodeForVerifyTask by mMode; the resend
 * link picks RequestSmsForBindTask or RequestSmsCodeTask the same way. The tasks report back
 * through the callback methods below, which show errors in tvTips, open an error URL, store
 * first-registration flags or register the logged-in user and move on. mMode, the Intent fields
 * and the kept task references are shared by all these paths, and onDestroy cancels the kept
 * tasks.
 */
package com.sina.wbsupergroup.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.wbsupergroup.account.models.NewRegistResult;
import com.sina.wbsupergroup.account.models.ThirdBindPhoneResult;
import com.sina.wbsupergroup.account.task.CollectInterestTask;
import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.wbsupergroup.account.task.RequestSmsCodeTask;
import com.sina.wbsupergroup.account.task.RequestSmsForBindTask;
import com.sina.wbsupergroup.account.task.SendSmsCodeForVerifyTask;
import com.sina.wbsupergroup.account.view.KeyboardLayout;
import com.sina.wbsupergroup.account.utils.AccountConstants;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.utils.Constants;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.concurrent.RejectedExecutionException;

/**
 * Implements four task callback interfaces, so each background task it starts reports its results
 * and errors straight back to this activity.
 */
public class VerifySmsCodeActivity extends AbstractActivity
        implements RequestSmsCodeTask.RequestSmsCodeTaskCallback,
        LoginTask.LoginTaskCallback, SendSmsCodeForVerifyTask.SendSmsCodeForVerifyTaskCallback,
        RequestSmsForBindTask.RequestSmsForBindCallback {

    private Button btnOk;
    private TextView btnResend;
    private TextView tvTips;
    private EditText mSmsCode;
    private TextView mTextView;
    private ScrollView mScrollView;
    private ProgressBar mProgress;
    /**
     * Locks the resend link while it counts down; it is started in onCreate and again by each
     * resend, so it must exist before actionSendSmsCode runs.
     */
    private TimeCount mTimer;
    /**
     * Length of the resend lock in milliseconds (60 seconds), ticking every SPLITE_TIME
     * milliseconds (1 second).
     */
    private final int WAITING_TIME = 60000;
    private final int SPLITE_TIME = 1000;
    /**
     * Only the resend, register and login task references are kept, and these are the ones
     * stopUnFinishedTask cancels; the bind request and the QQ and wechat login tasks are created
     * as locals.
     */
    private RequestSmsCodeTask mResendTask;
    private SendSmsCodeForVerifyTask mRegistTask;
    private LoginTask mLoginTask;
    /**
     * Value of the "msgverify" extra; 1 keeps the mixed-verify option in the resend menu built by
     * actionPopWindow.
     */
    private int mMsgVerify;
    /**
     * Value of the "phonesize" extra; above 1 adds the other-phones option to the resend menu.
     */
    private int mPhoneSize;
    private int mPhoneId;
    private String mPhone;
    private String mPassword;
    private String mRetcode;

    private String mUserName;
    private String mAccount;
    private String mCountryCode;
    /**
     * Starts from the "number" extra and is replaced by a non-empty number returned from a resend
     * or bind request, then sent with later login requests.
     */
    private String mNumber;
    private String mType;
    private String mUserId;
    /**
     * Starts from the "cfrom" extra, is replaced by a non-empty cfrom returned from a resend, and
     * is passed to the SMS, QQ and wechat login tasks.
     */
    private String mCFrom;

    /**
     * Request code for the error page opened by handlerErrorInTask; onActivityResult retries
     * verification when that page returns RESULT_OK with a true "login" extra.
     */
    public static final int ROUTE_BROWSER_REQUEST_CODE = 1003;

    /**
     * Becomes true the first time the code field holds text; nothing in this class sets it back to
     * false.
     */
    private boolean mIsSmsInput;

    /**
     * 当前使用的设备输入模式
     */
    private int mMode = 0;
    private KeyboardLayout mKeyBoardLayout;
    /**
     * Third-party login data from the Intent; account-safe mode sends the QQ values only when the
     * openid is non-empty, and the QQ and wechat modes send them as their login credentials.
     */
    private String mQQOpenid;
    private String mQQExpires;
    private String mQQToken;
    private String mWechatCode;

    /**
     * Builds the resend menu used in account-safe mode. Two phones or more with mMsgVerify 1 give
     * resend, other phones and mixed verify; two or more with any other value give resend and
     * other phones; one phone with mMsgVerify 1 keeps the default resend and mixed verify; one
     * phone otherwise gives resend only.
     */
    private void actionPopWindow() {
        final WeiboDialog.ChoiceItem optionGetSmsVerifyCode = new WeiboDialog.ChoiceItem();
        optionGetSmsVerifyCode.itemText = getResources().getString(R.string.account_smscode_reget);
        final WeiboDialog.ChoiceItem optionChangeDeviceVerifyCode = new WeiboDialog.ChoiceItem();
        optionChangeDeviceVerifyCode.itemText = getResources().getString(R.string.account_smscode_otherphones);
        final WeiboDialog.ChoiceItem optionMixSmsVerifyCode = new WeiboDialog.ChoiceItem();
        optionMixSmsVerifyCode.itemText = getResources().getString(R.string.account_msgverity_clickable);
        WeiboDialog.ChoiceItem[] choiceItems = {optionGetSmsVerifyCode, optionMixSmsVerifyCode};

        WeiboDialog.ChoiceItem[] choiceItems1 = {optionGetSmsVerifyCode, optionChangeDeviceVerifyCode, optionMixSmsVerifyCode};
        WeiboDialog.ChoiceItem[] choiceItems2 = {optionGetSmsVerifyCode};
        WeiboDialog.ChoiceItem[] choiceItems3 = {optionGetSmsVerifyCode, optionChangeDeviceVerifyCode};
        if (mPhoneSize > 1) {
            if (mMsgVerify == 1) {
                choiceItems = choiceItems1;
            } else {
                choiceItems = choiceItems3;
            }
        } else if (mMsgVerify != 1) {
            choiceItems = choiceItems2;
        }

        WeiboDialog.Builder builder =
                WeiboDialog.Builder.createSingleChoiceDialog(this,
                        new WeiboDialog.OnExtSingleChoiceDialogClickListener() {
                            @Override
                            public void onClick(WeiboDialog.ChoiceItem item, View v) {
                                // Items are matched by their display text, so the three option
                                // strings must stay distinct for each choice to reach its own
                                // branch.
                                if (getResources().getString(R.string.account_smscode_reget).equals(item.itemText)) {
                                    actionSendSmsCode();
                                } else if (getResources().getString(R.string.account_smscode_otherphones).equals(item.itemText)) {
                                    // Choosing another phone closes this screen and returns to
                                    // whichever screen launched it.
                                    finish();
                                } else if (getResources().getString(R.string.account_msgverity_clickable).equals(item.itemText)) {
                                    String aid = null;
                                    ConfigManager configManager = AppCore.getInstance().getAppManager(ConfigManager.class);
                                    AppConfig appConfig = null;
                                    if (configManager != null) {
                                        appConfig = configManager.getConfig(ConfigManager.TYPE_APP);
                                    }
                                    if (appConfig != null) {
                                        aid = appConfig.getAid();
                                    }
                                    String type = mType;
                                    String user_id = mUserId;
                                }
                            }

                            @Override
                            public void onClick(String itemText, View v) {

                            }
                        }
                );
        builder.setSingleChoiceStringMenus(choiceItems);
        builder.setContextCenter(true);
        builder.show();
    }

    /**
     * Restarts the resend lock, then asks for a new code: the QQ-register mode uses the bind
     * request with the type "qq", and every other mode uses RequestSmsCodeTask with parameters
     * filled by mode.
     */
    private void actionSendSmsCode() {
        mTimer.start();

        if (mMode == AccountConstants.VERIFY_SMS_FOR_QQ_REGIST) {
            RequestSmsForBindTask task = new RequestSmsForBindTask(this, this, mPhone, "qq");
            task.execute();
        } else {
            RequestSmsCodeTask.RequestSmsCodeTaskParams params = new RequestSmsCodeTask.RequestSmsCodeTaskParams(mMode);
            // A user name from the Intent takes precedence; the phone number is sent only when no
            // user name was given.
            if (mUserName != null) {
                params.username = mUserName;
            } else {
                params.phoneNum = mPhone;
            }
            // Account-safe mode sends the country code as code together with retcode; all other
            // modes send it as areaCode together with the password.
            if (mMode == AccountConstants.VERIFY_SMS_FOR_ACCOUNT_SAFE) {
                params.code = mCountryCode;
                params.retcode = mRetcode;
            } else {
                params.areaCode = mCountryCode;
                params.rsaPwd = mPassword;
            }
            mResendTask = new RequestSmsCodeTask(this, this, params);
            mResendTask.execute();
        }
    }

    @Override
    public void handleRequestError(Throwable ex) {
        // Shows the error's localized message through showErrorTips, which also resets the confirm
        // button.
        this.showErrorTips(ex.getLocalizedMessage());
    }

    /**
     * Shared error path for the login and SMS-code tasks. A null error is ignored. An APIException
     * whose error message has isjump 1 and a non-empty error URL opens that URL through the Router
     * for a result with ROUTE_BROWSER_REQUEST_CODE instead of showing a tip; any other error shows
     * its message.
     */
    public void handlerErrorInTask(Throwable ex) {
        if (ex == null) {
            return;
        }
        if (ex instanceof APIException) {
            ErrorMessage jerror = ((APIException) ex).getErrorMessage();
            if (jerror != null && jerror.isjump == 1 && !TextUtils.isEmpty(jerror.getErrurl())) {
                Uri uri = Uri.parse(jerror.getErrurl());
                Router.getInstance().build(uri)
                        .requestCode(ROUTE_BROWSER_REQUEST_CODE)
                        .navigation(VerifySmsCodeActivity.this);
                return;
            }
        }
        this.showErrorTips(ex.getMessage());
    }


    @Override
    public void handleLoginTaskError(Throwable ex, String exceptionName) {
        handlerErrorInTask(ex);
    }

    @Override
    public boolean handleSmsCodeTaskError(Throwable ex, Context applicationContext) {
        // Hands the error to handlerErrorInTask and always returns false.
        handlerErrorInTask(ex);
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK stops here, before the request code is checked.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            case ROUTE_BROWSER_REQUEST_CODE:
                // Only the error page's answer is handled: a true "login" extra reruns
                // fireVerifyTask with the code still in the field.
                if (data != null && Boolean.valueOf(data.getBooleanExtra("login", false))) {
                    fireVerifyTask();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the spinner, greys and disables the confirm button and resets its label: the login
     * text in account-safe and SMS-login modes, the register text in every other mode. It runs at
     * start, on each edit that does not leave six characters and after each error, so errors
     * always bring the button back to this state.
     */
    private void disableBtnOK() {
        mProgress.setVisibility(View.INVISIBLE);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.common_button_disabled_text);
        btnOk.setTextColor(csl);
        btnOk.setEnabled(false);
        if (mMode == AccountConstants.VERIFY_SMS_FOR_ACCOUNT_SAFE
                || mMode == AccountConstants.VERIFY_SMSCODE_LOGIN) {
            btnOk.setText(getResources().getString(R.string.account_login));
        } else {
            btnOk.setText(getResources().getString(R.string.account_regist));
        }
    }

    /**
     * Shows the spinner and the verifying label while a six-character code is checked; the button
     * stays disabled so the same code is not sent twice from it.
     */
    private void showProgressView() {
        mProgress.setVisibility(View.VISIBLE);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.common_button_text);
        btnOk.setEnabled(false);
        btnOk.setTextColor(csl);
        btnOk.setText(getString(R.string.mixture_sms_verify));
    }

    /**
     * Returns early with a tip when there is no network or the field is empty, trims the code,
     * then starts the task that matches mMode. Example: in VERIFY_SMSCODE_LOGIN mode with "123456"
     * typed, a SMSCODE_LOGIN LoginTask is sent smsCode "123456", the area code, cfrom and either
     * the user name or the phone. A mode matching none of the branches starts no task.
     */
    private void fireVerifyTask() {
        if (!NetUtils.isNetworkAvalible(this)) {
            showErrorTips(getString(R.string.NoSignalException));
            return;
        }
        if (TextUtils.isEmpty(mSmsCode.getText().toString())) {
            showErrorTips(getString(R.string.new_regist_code_empty));
            return;
        }
        String smsCode = mSmsCode.getText().toString().trim();
        /** 处理设备锁相关的接口. */
        if (mMode == AccountConstants.VERIFY_SMS_FOR_ACCOUNT_SAFE) {
            try {
                // Only the account-safe branch checks for a login task already running, so a retry
                // from the error page does not start a second login while one is in progress.
                if (!isLoginTaskRunning()) {
                    LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.VERIFY_ACCOUNT_SAFE);
                    params.name = mAccount;
                    params.pwd = mPassword;
                    params.phoneNum = mPhone;
                    params.retcode = mRetcode;
                    params.smsverify = smsCode;
                    params.number = mNumber;
                    params.code = mCountryCode;
                    params.phone_id = mPhoneId;
                    params.type = mType;
                    params.user_id = mUserId;
                    if (!TextUtils.isEmpty(mQQOpenid)) {
                        params.openid = mQQOpenid;
                        params.expires_in = mQQExpires;
                        params.token = mQQToken;
                    }
                    if (!TextUtils.isEmpty(mWechatCode)) {
                        params.wechatCode = mWechatCode;
                    }

                    mLoginTask = new LoginTask(this, this, params);
                    mLoginTask.enableBackground();
                    mLoginTask.execute();
                }
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        } else if (mMode == AccountConstants.VERIFY_REGIST || mMode == AccountConstants.VERIFY_CHANGE_PWD_BIND
                || mMode == AccountConstants.VERIFY_CHANGE_PWD_REGIST || mMode == AccountConstants.VERIFY_SET_PWD) {
            SendSmsCodeForVerifyTask.SendSmsCodeForVerifyParams params = new SendSmsCodeForVerifyTask.SendSmsCodeForVerifyParams();
            params.mPhoneNum = mPhone;
            params.mSmsCode = smsCode;
            params.mRsaPwd = mPassword;
            params.mAreaCode = mCountryCode;
            mRegistTask = new SendSmsCodeForVerifyTask(this, this, params, mMode);
            mRegistTask.execute();
        } else if (mMode == AccountConstants.VERIFY_SMSCODE_LOGIN) {
            LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.SMSCODE_LOGIN);
            if (mUserName != null) {
                params.username = mUserName;
            } else {
                params.phoneNum = mPhone;
            }
            params.areaCode = mCountryCode;
            params.smsCode = smsCode;
            params.cfrom = mCFrom;
            mLoginTask = new LoginTask(this, this, params);
            mLoginTask.enableBackground();
            mLoginTask.execute();
        } else if (mMode == AccountConstants.VERIFY_SMS_FOR_QQ_REGIST) {
            LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.QQ_LOGIN);
            params.openid = mQQOpenid;
            params.token = mQQToken;
            params.expires_in = mQQExpires;
            params.phoneNum = mPhone;
            params.smsCode = smsCode;
            params.cfrom = mCFrom;
            params.number = mNumber;
            params.isBind = 1;
            LoginTask task = new LoginTask(this, this, params);
            task.enableBackground();
            task.execute();
        } else if (mMode == AccountConstants.VERIFY_SMS_FOR_WECHAT_REGIST) {
            LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.WECHAT_LOGIN);
            params.wechatCode = this.mWechatCode;
            params.phoneNum = mPhone;
            params.areaCode = mCountryCode;
            params.smsCode = smsCode;
            params.cfrom = mCFrom;
            params.number = mNumber;
            params.isBind = 1;
            LoginTask task = new LoginTask(this, this, params);
            task.enableBackground();
            task.execute();
        }
    }

    /**
     * True only while mLoginTask exists and has status RUNNING; a pending or finished task counts
     * as not running.
     */
    private boolean isLoginTaskRunning() {
        return mLoginTask != null && mLoginTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
    }

    /**
     * Writes only when mode is 0: marks the account as new, stores the follow scheme from data and
     * sets sms_first_login, all in one private preferences file; commit writes them synchronously.
     */
    private void setPreferences(int mode, NewRegistResult data) {
        if (mode == 0) {
            SharedPreferences sp = getSharedPreferences("com.sina.wbsupergroup.action.account_new",
                    MODE_PRIVATE);
            SharedPreferences.Editor sped = sp.edit();
            sped.putBoolean("com.sina.wbsupergroup.action.account_new", true);

            LogUtils.d("smsverify", "getFollowScheme:" + data.getFollowScheme());
            sped.putString("follow_scheme", data.getFollowScheme());
            sped.putBoolean("sms_first_login", true);
            sped.commit();
        }
    }

    /**
     * Cancels, with interruption, each kept task that was created; it runs from onDestroy so their
     * work stops when the screen is destroyed.
     */
    private void stopUnFinishedTask() {
        if (mResendTask != null) {
            mResendTask.cancel(true);
        }
        if (mRegistTask != null) {
            mRegistTask.cancel(true);
        }
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate and setContentView so the keyboard
        // starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing int extras default to 0 and missing strings to null; with no Intent at all every
        // field keeps its default.
        if (intent != null) {
            mPhoneSize = intent.getIntExtra("phonesize", 0);
            mMsgVerify = intent.getIntExtra("msgverify", 0);
            mPhoneId = intent.getIntExtra("phoneid", 0);
            mType = intent.getStringExtra("phonetype");
            mUserId = intent.getStringExtra("phoneuserid");
            mPhone = intent.getStringExtra("phone");
            mPassword = intent.getStringExtra("password");
            mAccount = intent.getStringExtra("account");
            mRetcode = intent.getStringExtra("retcode");
            mCountryCode = intent.getStringExtra("code");
            mNumber = intent.getStringExtra("number");
            mMode = intent.getIntExtra("verify_mode", 0);
            mCFrom = intent.getStringExtra("cfrom");
            mUserName = intent.getStringExtra("username");

            mQQExpires = intent.getStringExtra("extra_qq_expores");//验证码场景 用于qq绑定手机
            mQQToken = intent.getStringExtra("extra_qq_token");
            mQQOpenid = intent.getStringExtra("extra_qq_openid");
            mWechatCode = intent.getStringExtra("extra_wechat_code");
        }
        setContentView(R.layout.verification_code_activity_signup);

        mTextView = (TextView) findViewById(R.id.content);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        // The shown number is the display-formatted country code and a space, when present, then
        // the phone: a valid mobile with no mType uses formatSpacePhone, any phone with an mType
        // uses formatPhoneNum, and an invalid one with no mType is shown as typed.
        if (!TextUtils.isEmpty(mPhone)) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mCountryCode)) {
                sb.append(AccountUtils.changeCountryCodeToDisplayFormat(mCountryCode)).append(" ");
            }
            if (AccountUtils.isValidMobile(mPhone)) {
                if (TextUtils.isEmpty(mType)) {
                    sb.append(AccountUtils.formatSpacePhone(mPhone));
                } else {
                    sb.append(AccountUtils.formatPhoneNum(mPhone));
                }
            } else {
                if (TextUtils.isEmpty(mType)) {
                    sb.append(mPhone);
                } else {
                    sb.append(AccountUtils.formatPhoneNum(mPhone));
                }
            }
            mTextView.setText(String.format(getResources().getString(R.string.account_verification_content), sb.toString()));
        }

        mKeyBoardLayout = (KeyboardLayout) findViewById(R.id.rootview);
        mScrollView = (ScrollView) findViewById(R.id.sv_root);

        // When the keyboard opens, scrolls the page to the bottom after a short delay.
        mKeyBoardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {

            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                if (isActive) {
                    scrollToBottom();
                }
            }
        });

        // On finger up or cancel, walks down the chain of focused children to the deepest focused
        // view and hides the keyboard if it is an EditText; returning false lets the scroll view
        // still handle the touch.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    View view = mScrollView.getFocusedChild();
                    while (view instanceof ViewGroup) {
                        view = ((ViewGroup) view).getFocusedChild();
                    }

                    if (view instanceof EditText) {
                        AccountUtils.hideKeyBoard(VerifySmsCodeActivity.this,
                                (EditText) view);
                    }
                }
                return false;
            }
        });
        mProgress = (ProgressBar) findViewById(R.id.login_progressbar);
        btnOk = (Button) findViewById(R.id.confirm_bt);
        // disableBtnOK touches both mProgress and btnOk, so it can only run once both views have
        // been found.
        disableBtnOK();
        mSmsCode = (EditText) findViewById(R.id.verification_code);
        mSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && !mIsSmsInput) {
                    mIsSmsInput = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the previous error tip.
                tvTips.setText("");
                String len = s.toString();
                if (TextUtils.isEmpty(len)) {
                    disableBtnOK();
                } else if (len.length() == 6) {
                    showProgressView();
                    fireVerifyTask();
                } else {
                    disableBtnOK();
                }
            }

        });
        TextView tvBack = (TextView) findViewById(R.id.tv_title_bar_back);
        tvBack.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.navigationbar_icon_back),null,null);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifySmsCodeActivity.this.finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireVerifyTask();
            }
        });
        btnResend = (TextView) findViewById(R.id.resent_verification_bt);
        // Account-safe mode offers the option menu; every other mode sends a new code at once. The
        // timer keeps the link unclickable while it counts.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == AccountConstants.VERIFY_SMS_FOR_ACCOUNT_SAFE) {
                    actionPopWindow();
                } else {
                    actionSendSmsCode();
                }
            }
        });

        // Created after btnResend is found, since every tick and the finish update that view.
        mTimer = new TimeCount(WAITING_TIME, SPLITE_TIME);
        mTimer.start();
    }

    /**
     * Hides the soft keyboard only when a focused view with a window token exists.
     */
    private void dismissKeyboard() {
        if (null != getCurrentFocus() && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The scroll is posted 100 ms later so it runs after the layout has changed; the target is the
     * scroll view's bottom plus the status bar height.
     */
    private void scrollToBottom() {
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, mScrollView.getBottom() + AccountUtils.getStatusBarHeight(getApplicationContext()));
            }
        }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissKeyboard();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down anywhere hides the keyboard before the event is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dismissKeyboard();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled before the superclass teardown runs.
        stopUnFinishedTask();
        super.onDestroy();
    }

    @Override
    public void onVerifySuccess(int mode, NewRegistResult data, SendSmsCodeForVerifyTask.SendSmsCodeForVerifyParams params) {
        setPreferences(mode, data);
        AccountUtils.sendClearStackBroadcast(this);
        Router.getInstance().build("/main/frame").navigation(this);
        finish();
    }

    @Override
    public boolean onRequestSmscodeSuccess(NewRegistResult data) {
        if (data == null) {
            return false;
        }
        if (!TextUtils.isEmpty(data.getCfrom())) {
            mCFrom = data.getCfrom();
        }
        if (!TextUtils.isEmpty(data.getNumber())) {
            mNumber = data.getNumber();
        }
        ToastUtilsNew.showToast(getApplicationContext(), data.getMessage());
        return true;
    }

    @Override
    public void onRequestFaild() {
    }

    @Override
    public void showErrorTips(String msg) {
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(msg);
        tvTips.setTextColor(VerifySmsCodeActivity.this.getResources().
                getColor(R.color.common_prompt_red));
        disableBtnOK();
    }

    @Override
    public void onRequestSuccess(ThirdBindPhoneResult result, String openId, String token) {
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getNumber())) {
            mNumber = result.getNumber();
        }
        ToastUtilsNew.showToast(getApplicationContext(), result.getMsg());
    }

    /**
     * Locks the resend link while counting down. Each tick greys it and shows the whole seconds
     * left; with 45,300 ms left it shows 45, since integer division drops the fraction. On finish
     * it becomes clickable blue text, with its own label in account-safe mode.
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Resources are read once, when the timer is built in onCreate.
         */
        Resources resource = getBaseContext().getResources();

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnResend.setClickable(true);
            String txt = getString(R.string.new_regist_resent_verification_content);
            if (mMode == AccountConstants.VERIFY_SMS_FOR_ACCOUNT_SAFE) {
                txt = getString(R.string.account_smscode_none);
            }
            btnResend.setText(txt);
            ColorStateList cslLink = resource.getColorStateList(R.color.common_link_blue);
            btnResend.setTextColor(cslLink);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnResend.setClickable(false);
            ColorStateList cslLink = resource.getColorStateList(R.color.common_gray_93);
            btnResend.setTextColor(cslLink);

            if (mMode == AccountConstants.VERIFY_CHANGE_PWD_BIND || mMode == AccountConstants.VERIFY_CHANGE_PWD_REGIST
                    || mMode == AccountConstants.VERIFY_SET_PWD) {
                btnResend.setText(String.format(getString(R.string.new_regist_resent_verification_code_bt), String.valueOf(millisUntilFinished / 1000)));
            } else {
                btnResend.setText(String.format(getString(R.string.new_regist_resent_verification_code_bt), String.valueOf(millisUntilFinished / 1000)));

            }
        }
    }

    @Override
    public void onLoginSuccessInWorkThread(User user) {
        if (user == null) {
            return;
        }

        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        if (accountManager != null) {
            accountManager.addActiveUser(user);
        }
        AccountUtils.onLoginSuccess(this, user);
        Utils.sendAppInsideBroadcast(this, new Intent(Constants.WEIBO_SWITCH_USER_DONE));
        Utils.sendAppInsideBroadcast(this, new Intent(Constants.WEIBO_USER_CHANGE));
    }

    @Override
    public void onLoginSuccessInUIThread(User user) {
        CallBack callback = new CallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onCancelled() {
                AccountUtils.sendClearStackBroadcast(VerifySmsCodeActivity.this);
                finish();
            }
        };

        CollectInterestTask task = new CollectInterestTask(this, callback);
        ConcurrentManager.getInsance().execute(task);
    }

    /**
     * Maps the mode numbers 0, 3, 4 and 5 to short labels; any other value gives the empty string.
     */
    private String mode2Str(int mode) {
        switch (mode) {
            case 0:
                return "reg";
            case 3:
                return "setpwd";
            case 4:
                return "login";
            case 5:
                return "safe";
        }
        return "";
    }

}
