/*
 * Runs the screen for switching to or adding an account. It offers a phone-number SMS-code mode
 * and an account/password mode, which share one action button and one tips line. onClick first
 * requires the protocol checkbox. It then starts LoginTask with the typed credentials, or
 * RequestSmsCodeTask with the phone number and area code. The QQ and WeChat buttons start their
 * managers' flows instead. The tasks report back through this activity's callbacks: success either
 * forwards to SMS verification or finishes the login, and errors become tips, dialogs, captcha
 * prompts or redirects. Shared fields such as mSwitchMode, mAccessCode, mRsaPwd and disableUI
 * decide which view shows, what a retry carries and whether input is locked.
 */
package com.sina.wbsupergroup.account;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.sina.wbsupergroup.account.adapter.MailAdapterNew;
import com.sina.wbsupergroup.account.business.ActivityStackManager;
import com.sina.wbsupergroup.account.business.LoginInformalDomain;
import com.sina.wbsupergroup.account.common.QQLoginManager;
import com.sina.wbsupergroup.account.common.WeChatLoginManager;
import com.sina.wbsupergroup.account.common.WeiboSSOLoginManager;
import com.sina.wbsupergroup.account.models.NewRegistResult;
import com.sina.wbsupergroup.account.task.CollectInterestTask;
import com.sina.wbsupergroup.account.task.LoadUserListTask;
import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.wbsupergroup.account.task.RequestSmsCodeTask;
import com.sina.wbsupergroup.account.utils.AccessCodeUtils;
import com.sina.wbsupergroup.account.utils.ActivityUtils;
import com.sina.wbsupergroup.account.view.KeyboardLayout;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.guide.GuideLaunchUtil;
import com.sina.wbsupergroup.sdk.guide.GuideManager;
import com.sina.wbsupergroup.sdk.guide.GuideType;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.wbsupergroup.sdk.view.AccessCodeDialog;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.KeyboardUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.wcff.config.ConfigConstance;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.security.RsaKey;
import com.sina.weibo.wcff.utils.Constants;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.PermissionManager;
import com.sina.weibo.wcff.utils.ProgressDialogUtil;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks of LoginTask, RequestSmsCodeTask, LoadUserListTask and
 * AccessCodeDialog, so every task and the captcha dialog report into this one instance. It is also
 * the click listener for both the login button and its enclosing layout, so either view triggers
 * the same onClick.
 */
public class AccountActivity extends AbstractActivity implements LoginTask.LoginTaskCallback,
        RequestSmsCodeTask.RequestSmsCodeTaskCallback, LoadUserListTask.LoadUserlistTaskCallback,
        LoginTask.ProgressCallback, AccessCodeDialog.AccessCodeListener, View.OnClickListener {
    // 一些页面可以直接带参数跳转到登录页面，如果登录成功，则跳转到指定的页面
    public static final String KEY_DEST_INTENT = "dest_intent";
    /**
     * Value of mSwitchMode for account/password login. initData selects it only when the launch
     * URI's login_mode parameter equals "0".
     */
    private static final int MODE_PSW = 0;
    /**
     * Value of mSwitchMode for the phone-number SMS-code view, which is the field's default, so a
     * plain launch opens this mode.
     */
    private static final int MODE_MIXTURE = 1;
    /**
     * Query parameter name read from the launch intent's data URI in initData.
     */
    public static final String KEY_LOGIN_MODE = "login_mode";
    /**
     * Request code for the country picker opened from the area code views. onActivityResult writes
     * the returned code into mTVAreaCode in display format.
     */
    public static final int SELECT_COUNTRY_REQUEST_CODE = 1002;
    /**
     * Request code for error pages opened by handleLoginTaskError. An OK result carrying a true
     * "login" extra retries the login of whichever mode is current.
     */
    public static final int ROUTE_BROWSER_REQUEST_CODE = 1003;
    /**
     * Set by disableAllUIOperation and cleared by restoreAllUIOperation. While it is true, the two
     * clear buttons ignore clicks, so the fields stay as submitted during a running login.
     */
    private boolean disableUI = false;
    /** 预填充到登录页面上的账号或手机号 */
    private String mPrePhone = "";
    /** 发送短信验证码时使用的模式 */
    private int mMode4SendSmsCode = -1;
    /** 当用户密码错误达到2次时显示找回密码对话框 */
    private int mPwdErrorTotal = 1;
    /**
     * Server error codes that handleLoginTaskError shows in a one-button prompt dialog. Matching
     * is a string equality loop against ErrorMessage.getErrorCode, so order has no effect, and a
     * duplicate entry would only stop the loop earlier.
     */
    private String[] errors = new String[]{"-4500", "-4501", "-4502", "-4503", "-4504", "-4505", "-4510", "-4511",
            "-4512", "-4513", "-4514", "-4520", "-4097", "-2031", "1001", "-70", "-310", "-2000", "-2002", "-2022",
            "-2077", "-4096", "-4400", "-4401", "-80", "-20", "-4322", "-1000"};
    /**
     * When true, the other-way panel stays hidden, LoginTask gets checkUserValid false, and error
     * codes -1007 and -2109 only show a tip with the code in parentheses.
     */
    private boolean isFromSSOAuthorize = false;
    /**
     * Read from the "isJustAddAccount" extra. When true, LoginTask runs justAddAccount and
     * onLoginSuccessInWorkThread skips AccountUtils.onLoginSuccess and the login log.
     */
    private boolean isJustAddAccount = false;
    /**
     * Optional intent from KEY_DEST_INTENT that startDest routes to after a successful login; when
     * it is null no navigation happens.
     */
    private Intent destIntent;

    // views
    private RelativeLayout mLoginLayout;
    private AutoCompleteTextView etUsrname;
    private EditText etPassword;
    private Button bnLogin;
    private TextView mTVTips;
    private ScrollView mSVContainer;
    private ProgressBar mLoginProcessBar;
    private QQLoginManager mQQLoginManager;
    private WeChatLoginManager mWeChatLoginManager;
    private WeiboSSOLoginManager mWeiboSSOLoginManager;
    /**
     * Kept so that a new captcha error can dismiss the open dialog before a fresh one is shown.
     */
    private AccessCodeDialog mAccessCodeDialog;
    private RelativeLayout mRlPhoneInfo;
    private TextView mTvErrorInfo;
    private TextView mLeftText;
    private TextView mTopTitle;
    private ImageView mAreaTriangle;
    private TextView mTVAreaCode;
    private ImageView mixCleanBtn;
    private TextView closeBtn;
    private View mOtherWayLayout;
    private LinearLayout protocolLayout;
    private EditText mixETPhone;
    private ImageView protocolCheckBox;
    private TextView protocolText;

    /**
     * Saved users delivered by LoadUserListTask and handed to the auto-complete adapter. It is
     * replaced by an empty list when loading fails.
     */
    private List<User> mUsrList; // account info

    /**
     * Names taken from mUsrList. The keyboard listener and the username click handler only check
     * its size to decide whether to open the dropdown.
     */
    private List<String> mUserNameList; // account name list

    /**
     * Looked up lazily by setModePswView and hidden by setModeMixtureView.
     */
    private View mPswView; // 密码登录模式的View

    /**
     * Looked up lazily by setModeMixtureView and hidden by setModePswView.
     */
    private View mMixtureView; // 手机快速登录模式的View

    /**
     * Created anew by each showProgress call and set back to null after a successful cancel in
     * dismissProgress.
     */
    private Dialog mPgDialog;

    // task
    private LoginTask mLoginTask;
    private RequestSmsCodeTask mSendCodeTask;

    /**
     * Captcha answer from AccessCodeDialog. startLoginTask and mixlogin attach it to the next
     * request; onAccessCancel clears it.
     */
    private AccessCode mAccessCode;
    /**
     * Created and registered in onCreate; onDestroy unregisters its receiver.
     */
    private ActivityStackManager mActivityStackManager;

    // 当前的模式，默认为手机快速登录的模式
    private int mSwitchMode = MODE_MIXTURE;
    // 混合登录模式，预置4
    private int mMixLoginMode = 4;
    /**
     * This flag, mIsMobileInput and mIsPasswordInput each turn true on the first non-empty input
     * into their field and then stay true for the activity's lifetime.
     */
    private boolean mIsAccountInput;
    private boolean mIsMobileInput;
    private boolean mIsPasswordInput;
    /**
     * RSA-encrypted password computed by login(). showRegDialog passes it into the SMS request,
     * and onRequestSmscodeSuccess forwards it to verification. If encryption throws, the field
     * keeps its previous value.
     */
    private String mRsaPwd;

    /**
     * Must be true before onClick or either third-party button starts any request. Only the
     * checkbox listener in initProtocolView toggles it.
     */
    private boolean isProtocolChecked = false;
    /**
     * Page for the first span of the protocol text; initProtocolView appends language and menu
     * query parameters to it before use.
     */
    private final String PROTOCOL_URL = "http://weibo.cn/dpool/ttt/h5/regagreement.php?from=h5&showmenu=0";
    /**
     * Page for the second span of the protocol text, used as is.
     */
    private final String PRIVATE_URL = "https://huati.weibo.cn/lclient/conciseprivacypolicy";

    /**
     * Clickable span that hands its URL to Router with this activity as the caller, and draws
     * itself in the highlight color without an underline.
     */
    private class UrlClickableSpan extends WeiboClicker {
        private final String url;

        public UrlClickableSpan(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // The URL is parsed on each click, so the same span can be clicked any number of
            // times.
            Uri uri = Uri.parse(url);
            Router.getInstance().build(uri).navigation(AccountActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // SpanUtils returns -1 when no highlight color is configured; the paint's link color
            // is used then. The underline is removed in both cases.
            int highLightColor = SpanUtils.getHighLightTextColor(Utils.getContext());
            if (highLightColor != -1) {
                ds.setColor(highLightColor);
            } else {
                ds.setColor(ds.linkColor);
            }
            ds.setUnderlineText(false);
        }
    }

    /**
     * Finds and wires the views shared by both modes. mUserNameList may still be null here,
     * because LoadUserListTask completes later, so each reader null-checks it. The API 23
     * annotation covers the scroll-change listener, which is also guarded by a runtime version
     * check.
     */
    @TargetApi(23)
    private void initViews() {
        final KeyboardLayout root = (KeyboardLayout)findViewById(R.id.fl_login_root);
        // Keyboard shown: hides the bottom panel and the protocol row, scrolls down, and opens the
        // saved-name dropdown when the username is empty, focused and saved names exist. Keyboard
        // hidden: restores the panel, the protocol row and the close button.
        root.setKeyboardListener((shown, keyboardHeight) -> {
            if (shown) {
                hideBottomLayout();
                setProtocolVisible(false);
                scrollToBottom();
                // show user name drop down list while key board is popup
                if (TextUtils.isEmpty(etUsrname.getText().toString())) {
                    if (mUserNameList != null && mUserNameList.size() > 0
                            && etUsrname.isFocused()) {
                        // Returns early so a dropdown that is already visible is not reopened.
                        if (etUsrname.isPopupShowing()) {
                            return;
                        }
                        // Posted 100 ms later, and skipped when the activity is finishing by then,
                        // so no dropdown is shown on a closing screen.
                        etUsrname.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    etUsrname.showDropDown();
                                }
                            }
                        }, 100);
                    }
                }
            } else {
                showBottomLayout();
                setProtocolVisible(true);
                protocolLayout.setVisibility(View.VISIBLE);
                if (closeBtn != null) {
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
            // Only positive heights are stored through DeviceInfo; a zero height from a hide event
            // leaves the stored value unchanged.
            if (keyboardHeight > 0) {
                DeviceInfo.setKeyBoardHeight(AccountActivity.this, keyboardHeight);
            }
        });
        // Close button with the close icon drawn above its text; brought to the front so
        // overlapping views do not take its touches.
        closeBtn = (TextView)findViewById(R.id.tv_title_bar_back);
        closeBtn.bringToFront();
        Drawable drawable = getResources().getDrawable(R.drawable.navigationbar_close);
        closeBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a cancelled switch in the same way as the back key.
                onBack();
            }
        });

        final TextView replyTv = (TextView)findViewById(R.id.tv_title_bar_register);
        replyTv.bringToFront();
        replyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register entry opens the registration screen without checking the protocol
                // box.
                ActivityUtils.forwardRegisterActivity(AccountActivity.this);
            }
        });

        mLeftText = (TextView)findViewById(R.id.tv_login_more_questions);

        mSVContainer = (ScrollView)root.findViewById(R.id.scroll_container);
        // On touch end or cancel, walks the focused-child chain down to the innermost focused view
        // and hides the keyboard if that view is an EditText. Returning false lets the ScrollView
        // still scroll normally.
        mSVContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hide the keyboard of the focused input when the touch ends
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    View focusedView = mSVContainer.getFocusedChild();
                    while (focusedView instanceof ViewGroup) {
                        focusedView = ((ViewGroup)focusedView).getFocusedChild();
                    }
                    if (focusedView instanceof EditText) {
                        AccountUtils.hideKeyBoard(AccountActivity.this, (EditText)focusedView);
                    }
                }
                return false;
            }
        });
        // Any scroll hides the close button. The keyboard-hidden branch above is what shows it
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSVContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    if (closeBtn != null) {
                        closeBtn.setVisibility(View.GONE);
                    }
                }
            });
        }

        mTVTips = (TextView)root.findViewById(R.id.tv_tips);

        etPassword = (EditText)findViewById(R.id.etPwd);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPassword.setTypeface(Typeface.SANS_SERIF);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etUsrname = (AutoCompleteTextView)findViewById(R.id.etLoginUsername);
        // Picking a saved user fills in its name when the name is non-empty. Focus moves to the
        // password field in either case, so the user can type the password straight away.
        etUsrname.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof User) {
                    final User user = (User)obj;
                    String name = user.getName();
                    if (TextUtils.isEmpty(name) == false) {
                        etUsrname.setText(name);
                    }
                }
                etPassword.requestFocus();
            }
        });
        etUsrname.setThreshold(0);
        mRlPhoneInfo = (RelativeLayout)findViewById(R.id.rl_phone_info);
        mRlPhoneInfo.setVisibility(View.GONE);
        mTvErrorInfo = (TextView)findViewById(R.id.tv_error_info);

        final ImageView ivClearUsername = (ImageView)findViewById(R.id.login_user_tips_btn);

        ivClearUsername.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while disableUI is set, so the text cannot change under a running login.
                if (!disableUI) {
                    etUsrname.setText("");
                    clearTips();
                }
            }
        });
        final ImageView ivClearPassword = (ImageView)findViewById(R.id.login_password_tips_btn);
        ivClearPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!disableUI) {
                    etPassword.setText("");
                    clearTips();
                }
            }
        });

        bnLogin = (Button)findViewById(R.id.bnLogin);
        // Starts disabled. The text watchers call setBtnColor, which enables it once the fields
        // the current mode requires are filled.
        bnLogin.setEnabled(false);

        mLoginLayout = (RelativeLayout)findViewById(R.id.rlLogin);
        // The layout and the button share onClick. onPostAccessCode retries by calling
        // performClick on the layout.
        mLoginLayout.setOnClickListener(this);
        bnLogin.setOnClickListener(this);
        // In the default mixture mode the button asks for an SMS code instead of logging in.
        if (MODE_MIXTURE == mSwitchMode) {
            bnLogin.setText(getString(R.string.login_get_sms_code));
        }

        mOtherWayLayout = root.findViewById(R.id.ll_login_other_way_layout);
        if (isFromSSOAuthorize) {
            hideBottomLayout();
        }

        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when a
        // login starts.
        mLoginProcessBar = (ProgressBar)findViewById(R.id.login_progressbar);
        mLoginProcessBar.setVisibility(View.INVISIBLE);

        // initMenuPanel depends on mLeftText found above. initCleanButtons attaches the watchers
        // before the prefill below, so setting mPrePhone also updates the clear button and the
        // login button.
        initLoginOtherWayPanel();
        initMenuPanel();
        initCleanButtons(etUsrname, etPassword, bnLogin, ivClearUsername, ivClearPassword);
        if (!TextUtils.isEmpty(mPrePhone)) {
            etUsrname.setText(mPrePhone);
        }

        // Builds the adapter over whatever mUsrList holds now. onLoadUserListComplete and
        // onLoadUserListFailed both build a new adapter later.
        setupAutoCompleteAdapter();
    }

    /**
     * Reverses disableAllUIOperation: makes both fields editable again, re-enables the login
     * layout, closes the progress UI and restores the button label for the current mode. It runs
     * on every login error, after success handling, and when starting the task throws.
     */
    public void restoreAllUIOperation() {
        etUsrname.setClickable(true);
        etUsrname.setFocusable(true);
        etUsrname.setFocusableInTouchMode(true);
        etPassword.setClickable(true);
        etPassword.setFocusable(true);
        etPassword.setFocusableInTouchMode(true);
        mLoginLayout.setEnabled(true);

        dismissProgress();
        mLoginProcessBar.setVisibility(View.INVISIBLE);
        bnLogin.setText(MODE_MIXTURE == mSwitchMode ? R.string.login_get_sms_code : R.string.login_btn);

        disableUI = false;
    }

    /**
     * Locks input while a login runs. disableUI is set first, so the clear buttons stop acting at
     * once; then the progress bar, the in-progress label and the non-focusable fields follow. The
     * fast-login error line is hidden.
     */
    public void disableAllUIOperation() {
        disableUI = true;

        mLoginProcessBar.setVisibility(View.VISIBLE);
        bnLogin.setText(R.string.logining_btn);

        etUsrname.setClickable(false);
        etUsrname.setFocusable(false);
        etUsrname.setFocusableInTouchMode(false);
        etPassword.setClickable(false);
        etPassword.setFocusable(false);
        etPassword.setFocusableInTouchMode(false);
        mLoginLayout.setEnabled(false);
        mTvErrorInfo.setVisibility(View.GONE);
    }

    /**
     * Only a RUNNING task blocks a new login; a finished task or one that was never created does
     * not.
     */
    private boolean isLoginTaskRunning() {
        return mLoginTask != null
                && mLoginTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
    }

    /**
     * Creates the adapter with the auto-complete item layout and the capped dropdown height, and
     * applies the dropdown style before attaching it.
     */
    private void setupAutoCompleteAdapter() {
        MailAdapterNew<User> autoAdapter = createNormalMailAdapterNew(
                R.layout.vw_autocomplateview_new,
                R.dimen.login_auto_tips_height);

        setUserNameAutoCompleteStyle();
        etUsrname.setAdapter(autoAdapter);
    }

    /**
     * Anchors the dropdown under the username input row and starts it at content height.
     */
    private void setUserNameAutoCompleteStyle() {
        // dropdown height wrap_content
        etUsrname.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        etUsrname.setDropDownAnchor(R.id.input_layout_username);
        // Looks up setDropDownBackgroundResource and setDropDownVerticalOffset by reflection on
        // the field's runtime class and invokes them. Any exception is swallowed, which leaves the
        // default dropdown look.
        try {
            Class<?> c = etUsrname.getClass();
            Class<?>[] parameterTypes = new Class<?>[1];
            parameterTypes[0] = int.class;
            // set background
            Method setDropDownBackgroundResource = c.getMethod(
                    "setDropDownBackgroundResource", int.class);
            setDropDownBackgroundResource.invoke(etUsrname, R.color.account_login_editpopwindow_bg);
            // vertical offset
            Method setDropDownVerticalOffset = c.getMethod("setDropDownVerticalOffset", parameterTypes[0]);
            setDropDownVerticalOffset.invoke(etUsrname, 1);
        } catch (Exception e) {
        }
    }

    /**
     * The adapter shares mUsrList. When the list size changes, two or more entries cap the
     * dropdown at resDropdownHeight, and fewer entries wrap the content. Deleting an entry posts
     * showDropDown so the list is shown again.
     */
    private MailAdapterNew<User> createNormalMailAdapterNew(
            final int resLayout,
            final int resDropdownHeight) {
        MailAdapterNew<User> adapter = new MailAdapterNew<User>(this, resLayout, mUsrList);
        adapter.setOnSizeChangeListener(newSize -> {
            if (newSize >= 2) {
                etUsrname.setDropDownHeight(getResources().getDimensionPixelSize(
                        resDropdownHeight));
            } else {
                // dropdown height wrap_content
                etUsrname.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        adapter.setOnDeleteListener(() -> {
            etUsrname.post(new Runnable() {
                @Override
                public void run() {
                    etUsrname.showDropDown();
                }
            });
        });
        return adapter;
    }

    /**
     * Wires both fields the same way. Each watcher checks its own text together with the other
     * field's text, so the login button enables only when both are non-empty.
     */
    private void initCleanButtons(final EditText usrnameEdit, final EditText passwordEdit,
            final Button loginButton, final ImageView clearUsernameBtn,
            final ImageView clearPasswordBtn) {
        initSingleCleanButton(usrnameEdit, passwordEdit, loginButton, clearUsernameBtn, true);
        initSingleCleanButton(passwordEdit, usrnameEdit, loginButton, clearPasswordBtn, false);
    }

    /**
     * etName is the watched field and etPsw is its partner that is checked alongside it;
     * isEdtAccount is not read in this method.
     */
    private void initSingleCleanButton(final EditText etName, final EditText etPsw,
            final Button button, final ImageView clearButton, final boolean isEdtAccount) {
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reports only non-empty text, so clearing a field does not count as first input.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    accountInputAnalytics(etName);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only password mode lets these fields drive the clear buttons and the login
                // button. In mixture mode the phone watcher in initMixEditText does that.
                if (mSwitchMode != MODE_PSW) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

                // Example: name "a" with an empty password disables the button; typing one
                // password character then enables it.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(etPsw.getText().toString())) {
                    setBtnColor(false);
                } else {
                    setBtnColor(true);
                }
            }
        });

        // The clear button shows only while its field is focused and non-empty, so at most one of
        // the two is visible at a time.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(etName.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    /**
     * Empties the tip text only; the view's visibility and the button state stay as they are.
     */
    public void clearTips() {
        mTVTips.setText("");
    }

    @Override
    public void showErrorTips(String tips) {
        showTips(tips);
    }

    // 弹窗类型错误，弹窗显示服务器返回的错误信息
    private final void showCommonErrDialog(ErrorMessage errorMessage) {
        // The single acknowledge button only closes the dialog.
        String infoOfBtn1 = getString(R.string.awared);
        WeiboDialog.Builder.createPromptDialog(this, null).setButton1Text(infoOfBtn1)
                .setContentText(errorMessage.getErrorMessage()).show();
    }

    /**
     * Confirming switches the screen to SMS mode; the other button only closes the dialog.
     */
    private final void showOverseaDialog(final String phoneNum) {
        final WeiboDialog.Builder d = WeiboDialog.Builder.createPromptDialog(this,
                (btn1, mid, btn2) -> {
                    if (btn1) {
                        mSwitchMode = MODE_MIXTURE;
                        switchMode();
                    }
                });
        d.setButton2Text(getString(R.string.switch_user_phone_cancel))
                .setButton1Text(getString(R.string.switch_user_oversea))
                .setContentText(getString(R.string.switch_user_phone_error)).show();
    }

    /**
     * Mode 4 turns the confirm button into switching to SMS login. Any other mode requests an SMS
     * code for the typed name, carrying mRsaPwd, and stores the mode in mMode4SendSmsCode so that
     * onRequestSmscodeSuccess can forward with it. handleLoginTaskError calls this with 4 and with
     * 0.
     */
    private final void showRegDialog(final int mode, String errMsg) {
        String infoOfBtn1 = getString(R.string.ok);
        if (4 == mode) {
            infoOfBtn1 = getString(R.string.smscode_login);
        }
        final WeiboDialog.Builder d = WeiboDialog.Builder.createPromptDialog(this,
                (btn1, mid, btn2) -> {
                    if (!btn1) {
                        return;
                    }
                    if (4 == mode) {
                        mSwitchMode = MODE_MIXTURE;
                        switchMode();
                    } else {
                        mMode4SendSmsCode = mode;
                        RequestSmsCodeTask.RequestSmsCodeTaskParams params =
                                new RequestSmsCodeTask.RequestSmsCodeTaskParams(
                                        mode);
                        params.phoneNum = etUsrname.getText().toString();
                        params.rsaPwd = mRsaPwd;
                        new RequestSmsCodeTask(AccountActivity.this,
                                AccountActivity.this, params).execute();
                    }
                });
        d.setButton2Text(getString(R.string.cancel)).setButton1Text(infoOfBtn1)
                .setContentText(errMsg).show();
    }

    @Override
    public void onClick(View view) {
        // check protocol
        if (!isProtocolChecked) {
            KeyboardUtils.hideSoftInput(this);
            new Handler().postDelayed(() -> hintCheckProtocol(), 100);
        } else {
            if (mSwitchMode == MODE_PSW) {
                login();
            } else if (MODE_MIXTURE == mSwitchMode) {
                mixlogin(4);
            }
        }
    }

    @Override
    public boolean onRequestSmscodeSuccess(NewRegistResult nrr) {
        if (nrr.isSentSMS()) {
            if (MODE_MIXTURE == mSwitchMode) {
                String areaCode = mixETPhone.getText().toString().trim();
                String areaNumber = mTVAreaCode.getText().toString();
                areaNumber = AccountUtils.changeCountryCodeToServerFormat(areaNumber);
                // Resets the button to its normal text colors before leaving for verification.
                bnLogin.setTextColor(getResources().getColorStateList(R.color.common_button_text));
                ActivityUtils.forwardVerifySmsCodeActivity(AccountActivity.this,
                        nrr.getMode(), areaCode.replace(" ", ""), "", nrr.getCfrom(),
                        areaNumber);
            } else {
                showTips(nrr.getMessage());
                ActivityUtils.forwardVerifySmsCodeActivity(AccountActivity.this, mMode4SendSmsCode,
                        etUsrname.getText().toString(),
                        mRsaPwd, nrr.getCfrom());
            }

        }
        return true;
    }

    @Override
    public boolean handleSmsCodeTaskError(final Throwable e, Context context) {
        if (e instanceof APIException &&
                ((APIException) e).getErrorMessage().getErrorCode().equals("1006")) {
            showTips(getActivity().getString(R.string.need_use_weibo_login));
            return true;
        }

        if (e instanceof APIException) {
            // 异常提示框消失，并重新记录Type值，确保Type不被换掉
            if (AccessCodeUtils.isNeedAccessCode((APIException) e)) {
                if (mAccessCodeDialog != null) {
                    mAccessCodeDialog.dismiss();
                }
                // Keeps the type of an earlier captcha. Example: an earlier captcha had type 2 and
                // the new error's captcha has type 5, so the new dialog still uses 2. With no
                // earlier captcha, -1 means the new captcha's own type is used.
                int type = mAccessCode != null ? mAccessCode.type : -1;
                mAccessCode = AccessCodeUtils.getAccessCode((APIException) e);
                mAccessCode.type = type == -1 ? mAccessCode.type : type;
                mAccessCodeDialog = new AccessCodeDialog(AccountActivity.this, mAccessCode,
                        AccountActivity.this,
                        true);
                mAccessCodeDialog.show();
                return true;
            }

        }

        showTips(e.getLocalizedMessage());
        return true;
    }

    @Override
    public void onLoginSuccessInWorkThread(User user) {
        if (!isJustAddAccount) {
            AccountUtils.onLoginSuccess(this, user);
            LogHelper.loginInAgent(user.getUid());
        }
    }

    @Override
    public void onLoginSuccessInUIThread(final User usr) {
        ConcurrentManager.getInsance().execute(new CollectInterestTask(this, new CallBack() {
            private boolean handled;

            @Override
            public void onStart() {
                handled = true;
                handleAfterLogin(usr);
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancelled() {
                AccountUtils.sendClearStackBroadcast(AccountActivity.this);
                if (!handled) {
                    handleAfterLogin(usr);
                }
                finish();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }));
    }

    private void handleAfterLogin(User usr) {
        // Broadcasts that the switch is done before routing anywhere.
        Intent intent = new Intent(Constants.WEIBO_SWITCH_USER_DONE);
        Utils.sendAppInsideBroadcast(this, intent);

        // goto_scheme and the fast-register callback scheme are only written to the debug log
        // here.
        String goto_scheme = usr.getGoto_scheme();
        LogUtils.d("AccountLog", "logintask result goto_scheme:" + goto_scheme + ", fast:"
                + usr.getFastregist_callback_scheme());

        startDest();

        // Returns the logged-in user to the caller under the "account" extra with RESULT_OK.
        Intent dataIntent = new Intent();
        dataIntent.putExtra("account", usr);
        setResult(Activity.RESULT_OK, dataIntent);

        // Resets the third-party flags and unlocks the UI last, after navigation and the result
        // are set.
        resetThirdAccountFlags();
        restoreAllUIOperation();
    }

    private void startDest() {
        // No destination means only the result and the broadcasts are produced.
        if (destIntent != null) {
            Router.getInstance().build(destIntent).navigation(this);
        }
    }

    @Override
    public void handleLoginTaskError(Throwable ex, String host) {
        restoreAllUIOperation();

        if (ex != null && ex instanceof APIException) {
            ErrorMessage errorMessage = ((APIException)ex).getErrorMessage();
            if (errorMessage != null) {
                String usrname = etUsrname.getText().toString();
                // A foreign-looking phone number in the name field takes precedence over every
                // error code: it offers SMS mode and returns before the flags are reset.
                if (!TextUtils.isEmpty(usrname) && AccountUtils.isForeignPhoneNum(usrname)) {
                    showOverseaDialog(usrname);
                    return;
                }

                // mPwdErrorTotal starts at 1. The first wrong password raises it to 2 and shows
                // the tip; the second and every later one show the find-password dialog without
                // counting further.
                if (errorMessage.isWrongPassword()) {
                    // 密码提交错误
                    // 如果用户密码错误大于等于2次之后去显示找回密码对话框
                    if (mPwdErrorTotal >= 2) {
                        showFindPasswordDialog();
                    } else {
                        mPwdErrorTotal++;
                        showTips(errorMessage.getErrorMessage());
                    }
                } else if ("-4098".equals(errorMessage.getErrorCode())) {
                    showRegDialog(4, errorMessage.getErrorMessage());
                    resetThirdAccountFlags();
                } else if ("5".equals(errorMessage.getErrorCode())) {
                    showTips(getActivity().getString(R.string.need_use_weibo_login));
                    resetThirdAccountFlags();
                } else if ("-1007".equals(errorMessage.getErrorCode())
                        || "-2109".equals(errorMessage.getErrorCode())) {
                    if (isFromSSOAuthorize) {
                        // do nothing just show tips
                        showTips(errorMessage.getErrmsg() + "(" + errorMessage.getErrorCode() + ")");
                    } else if (!TextUtils.isEmpty(errorMessage.phone)
                            && !TextUtils.isEmpty(errorMessage.retcode)
                            && !TextUtils.isEmpty(errorMessage.code)) {
                        if (mQQLoginManager.isQQLogin()) {
                            ActivityUtils.forwardVerifyAccountSafeActivity4QQ(this, errorMessage,
                                    mQQLoginManager);
                        } else if (mWeChatLoginManager.isWeChatLogin()) {
                            ActivityUtils.forwardVerifyAccountSafeActivity4WeChat(this,
                                    errorMessage, mWeChatLoginManager.getWeChatCode());
                        } else {
                            ActivityUtils.forwardVerifyAccountSafeActivity4UserPwd(this,
                                    errorMessage, etUsrname.getText().toString(),
                                    etPassword.getText().toString());
                        }
                        resetThirdAccountFlags();
                    } else {
                        // 错误提示后跳转短信验证
                        showRegDialog(0, errorMessage.getErrorMessage());
                        resetThirdAccountFlags();
                    }
                } else if ("50112071".equals(errorMessage.getErrorCode())) {
                    // scheme跳转
                    if (errorMessage.isjump == 1 && !TextUtils.isEmpty(errorMessage.getErrurl())) {
                        Uri uri = Uri.parse(errorMessage.getErrurl());
                        Router.getInstance().build(uri).navigation(this);
                    }
                    showTips(errorMessage.getErrmsg() + "(" + errorMessage.getErrorCode() + ")");
                    resetThirdAccountFlags();
                } else if ("409001".equals(errorMessage.getErrorCode())) {
                    // Error code 409001 shows the server message as a long toast instead of a tip.
                    ToastUtils.showLongToast(errorMessage.getErrmsg());
                    resetThirdAccountFlags();
                } else {
                    // Codes in errors get the prompt dialog. Other codes open the error URL
                    // expecting a result when isjump is 1; otherwise they fall back to
                    // handleSmsCodeTaskError, which shows a tip or a captcha dialog.
                    boolean isShowDialog = false;
                    for (String error : errors) {
                        if (error.equals(errorMessage.getErrorCode())) {
                            // 弹窗类型错误
                            showCommonErrDialog(errorMessage);
                            resetThirdAccountFlags();
                            isShowDialog = true;
                            break;
                        }
                    }

                    if (!isShowDialog) {
                        // jump to the error url if needed
                        if (errorMessage.isjump == 1 && !TextUtils.isEmpty(errorMessage.getErrurl())) {
                            Uri uri = Uri.parse(errorMessage.getErrurl());
                            Router.getInstance().build(uri).requestCode(ROUTE_BROWSER_REQUEST_CODE).navigation(this);
                            resetThirdAccountFlags();
                        } else {
                            if (needToastError(errorMessage)) {
                                handleSmsCodeTaskError(ex, this.getApplication());
                            }
                            resetThirdAccountFlags();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false only for 50112071.
     */
    private boolean needToastError(ErrorMessage errorMessage) {
        return !"50112071".equals(errorMessage.getErrorCode());
    }

    /**
     * Button1 cancels, the middle button switches to SMS mode, and button2 opens password recovery
     * with the typed name. The dialog is not cancelable, so one of the three must be chosen.
     */
    private void showFindPasswordDialog() {
        final WeiboDialog.Builder d = WeiboDialog.Builder.createPromptDialog(this,
                (btn1, mid, btn2) -> {
                    if (btn1) {
                        return;
                    } else if (mid) {
                        mSwitchMode = MODE_MIXTURE;
                        switchMode();
                    } else if (btn2) {
                        openForgetPasswordURL();
                    }
                });
        d.setContextCenter(true);
        d.setContentText(getResources().getString(R.string.dialog_wrong_psw_login))
                .setCancelable(false)
                .setButton1Text(getResources().getString(R.string.cancel))
                .setMidButtonText(getResources().getString(R.string.dialog_sms_verify_login))
                .setButton2Text(getResources().getString(R.string.dialog_find_psw_back));
        d.show();
    }

    private final void openForgetPasswordURL() {
        ActivityUtils.openFindPasswordUrl(AccountActivity.this, etUsrname.getText().toString());
    }

    /**
     * An empty name or password returns false without a tip; only a missing network shows one.
     * Example: name "a" and password "" gives false with no message.
     */
    private boolean isInputAndNetWorkValid(String userName, String password) {
        boolean retVal = false;
        if (userName.length() != 0 && password.length() != 0) {
            if (!NetUtils.isNetworkAvalible(this)) {
                showTips(getString(R.string.NoSignalException));
            } else {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Same network check without input checks; it shows the no-signal tip when offline.
     */
    private boolean isNetWorkValid() {
        boolean retVal = false;
        if (!NetUtils.isNetworkAvalible(this)) {
            showTips(getString(R.string.NoSignalException));
        } else {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Does nothing while a task is running. Carries mAccessCode, so a captcha answer goes out with
     * the retry. disableAllUIOperation runs just before execute, and any exception in these steps
     * restores the UI.
     */
    private void startLoginTask(String username, String password) {
        try {
            if (!isLoginTaskRunning()) {
                LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.SWITCHUSER_LOGIN);
                params.name = username;
                params.pwd = password;
                params.accessCode = mAccessCode;
                if (isFromSSOAuthorize) {
                    params.checkUserValid = false;
                }
                mLoginTask = new LoginTask(this, this, params);
                mLoginTask.enableBackground();
                if (isJustAddAccount) {
                    mLoginTask.justAddAccount();
                }
                disableAllUIOperation();
                mLoginTask.execute();
            }
        } catch (Exception e) {
            // if task not start , UI still disable
            restoreAllUIOperation();
        }
    }

    @Override
    public void onLoadUserListComplete(List<User> userList) {
        mUsrList = userList;
        if (mUserNameList == null) {
            mUserNameList = new ArrayList<String>();
        }
        for (User user : mUsrList) {
            mUserNameList.add(user.getName());
        }
        setupAutoCompleteAdapter();
        etUsrname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etUsrname.getText().toString())) {
                    if (mUserNameList.size() > 0) {
                        etUsrname.showDropDown();
                    }
                }
            }
        });
    }

    @Override
    public void onLoadUserListFailed() {
        mUsrList = new ArrayList<>();
        mUserNameList = new ArrayList<String>();
        setupAutoCompleteAdapter();
    }

    /**
     * The close button and the back key both return RESULT_CANCELED with is_canceled=true and
     * tell listeners (the in-app browser's page) that the switch was cancelled.
     */
    private void onBack() {
        Intent intent = new Intent();
        intent.putExtra("is_canceled", true);
        setResult(Activity.RESULT_CANCELED, intent);
        Utils.sendAppInsideBroadcast(this, new Intent(Constants.WEIBO_SWITCH_USER_CANCELLED));
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_canceled", true);
        setResult(Activity.RESULT_CANCELED, intent);
        Utils.sendAppInsideBroadcast(this, new Intent(Constants.WEIBO_SWITCH_USER_CANCELLED));
        super.onBackPressed();
    }

    /**
     * Encrypts the password into mRsaPwd before validation, so the SMS fallback dialogs have it
     * even for a failed login. LoginTask itself receives the plain password.
     */
    private void login() {
        String userName = etUsrname.getText().toString();
        String password = etPassword.getText().toString();

        try {
            RsaKey rsa = new RsaKey();
            mRsaPwd = rsa.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isInputAndNetWorkValid(userName, password)) {
            return;
        }
        startLoginTask(userName, password);
    }

    /**
     * Records the mode and checks the network. It then sends the phone with spaces removed, the
     * area code in server format when the code view has text, and mAccessCode. Example: "138 0000
     * 0000" is sent as "13800000000".
     */
    private void mixlogin(int mixloginMode) {
        mMixLoginMode = mixloginMode;
        if (!isNetWorkValid()) {
            return;
        }
        RequestSmsCodeTask.RequestSmsCodeTaskParams params =
                new RequestSmsCodeTask.RequestSmsCodeTaskParams(mixloginMode);
        params.phoneNum = mixETPhone.getText().toString().trim().replace(" ", "");
        String areaNumber = mTVAreaCode.getText().toString();
        if (!TextUtils.isEmpty(areaNumber)) {
            params.areaCode = AccountUtils.changeCountryCodeToServerFormat(areaNumber);
        }
        params.accessCode = mAccessCode;

        mSendCodeTask = new RequestSmsCodeTask(this, this, params);
        mSendCodeTask.execute();
    }

    @Override
    public String getUICode() {
        return "30000311";
    }

    /**
     * Hiding also dismisses the protocol guide and stops a running shake. INVISIBLE keeps the
     * row's space in the layout.
     */
    private void setProtocolVisible(boolean visible) {
        if (visible) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else {
            GuideManager.getInstance().dismissSpecifyGuide(GuideType.GUIDE_TYPE_PROTOCOL_CHECK);
            protocolLayout.clearAnimation();
            protocolLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void handleCommonThrowable(Throwable ex) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeChatLoginManager != null) {
            mWeChatLoginManager.destroy();
        }
        if (mActivityStackManager != null) {
            mActivityStackManager.unRegisterReceiver();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mQQLoginManager != null) {
            mQQLoginManager.onActivityResult(requestCode, resultCode, data);
        }

        if (mWeiboSSOLoginManager != null) {
            mWeiboSSOLoginManager.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SELECT_COUNTRY_REQUEST_CODE:
                if (data != null) {
                    // The picker returns the code in the "code" extra; it is converted to display
                    // format before being shown.
                    String countryCode = data.getStringExtra("code");
                    countryCode = AccountUtils.changeCountryCodeToDisplayFormat(countryCode);
                    if (mTVAreaCode != null) {
                        mTVAreaCode.setText(countryCode);
                    }
                }
                break;
            case ROUTE_BROWSER_REQUEST_CODE:
                // Retries the current mode's login after the error page reports success. There is
                // no break here, so control falls into default, which only breaks.
                if (data != null && data.getBooleanExtra("login", false)) {
                    // password login
                    if (mSwitchMode == MODE_PSW) {
                        login();
                    } else if (MODE_MIXTURE == mSwitchMode) {
                        // sms login
                        mixlogin(4);
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onPostAccessCode(AccessCode code) {
        mAccessCode = code;
        // Clicking the login layout runs onClick again. That retries the login or SMS request, and
        // startLoginTask or mixlogin now carries mAccessCode in its params.
        mLoginLayout.performClick();
    }

    @Override
    public void onAccessCancel() {
        mAccessCode = null;
    }

    @Override
    public void onAccessChange(AccessCode code) {
        mAccessCode = code;
    }

    /**
     * Moves the row between -5 dp and +5 dp. With 4 repeats in reverse mode, each 100 ms pass runs
     * five times, about 500 ms in all. Because fillAfter is false, the row ends in its own place.
     */
    private void shakeProtocol() {
        TranslateAnimation translateAnimation = new TranslateAnimation(-SizeExtKt.getDp2px(5),
                SizeExtKt.getDp2px(5), 0, 0);
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatMode(ValueAnimator.REVERSE);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setFillAfter(false);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        protocolLayout.startAnimation(translateAnimation);
    }

    /**
     * Shows the guide anchored on the checkbox and shakes the whole protocol row.
     */
    private void hintCheckProtocol() {
        GuideLaunchUtil.showProtocolCheckGuide(this, protocolCheckBox);
        shakeProtocol();
    }

    @Override
    public void onPause() {
        super.onPause();
        GuideManager.getInstance().dismissSpecifyGuide(GuideType.GUIDE_TYPE_PROTOCOL_CHECK);
    }

    @Override
    public void onResume() {
        // Registers this activity with GuideManager on each resume, so later guide calls have a
        // host.
        super.onResume();
        GuideManager.getInstance().register(this.getActivity());
    }

    /**
     * The two spans cover fixed character ranges of the layout's protocol text, 2 to 12 and 13 to
     * 19, so changing that string means changing these offsets. The cast needs the TextView to
     * hold Spannable text.
     */
    private void initProtocolView() {
        protocolLayout = (LinearLayout)findViewById(R.id.protocol_layout);
        protocolText = (TextView)findViewById(R.id.protocol_text);
        Spannable protocolSpan = (Spannable)protocolText.getText();
        protocolSpan.setSpan(new UrlClickableSpan(this,
                PROTOCOL_URL + "&lang=zh_CN&hide_more=1"), 2,
                12, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolSpan.setSpan(new UrlClickableSpan(this, PRIVATE_URL), 13, 19,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolText.setText(protocolSpan);
        // LinkMovementMethod makes the spans clickable, and the transparent highlight removes the
        // pressed-text background.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setFocusable(false);
        protocolText.setHighlightColor(getResources().getColor(
                R.color.transparent));
        protocolCheckBox = (ImageView)findViewById(R.id.protocol_check_box);
        final Drawable unChecked = ResourcesCompat.getDrawable(getResources(),
                R.drawable.unchecked, null);
        final Drawable checked = ResourcesCompat.getDrawable(getResources(),
                R.drawable.checked, null);
        protocolCheckBox.setImageDrawable(unChecked);
        // Each tap flips isProtocolChecked and swaps the checked and unchecked drawables.
        protocolCheckBox.setOnClickListener((v) -> {
            if (isProtocolChecked) {
                protocolCheckBox.setImageDrawable(unChecked);
                isProtocolChecked = false;
            } else {
                protocolCheckBox.setImageDrawable(checked);
                isProtocolChecked = true;
            }
        });
    }

    private void initMixEditText() {
        // Numeric input; the spaces added below are inserted by code, not typed.
        mixETPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mixETPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clean button and uses 16 dp text; non-empty text shows the
                // button and enlarges the text to 20 dp.
                if (TextUtils.isEmpty(s.toString())) {
                    mixCleanBtn.setVisibility(View.GONE);
                    mixETPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    mixCleanBtn.setVisibility(View.VISIBLE);
                    mixETPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    // Grouping applies only when the area code text is exactly "+86".
                    boolean isChinese = "+86".equals(mTVAreaCode.getText().toString().trim());
                    if (s.length() == 0 || !isChinese) {
                        return;
                    }

                    // format mainland numbers as "xxx xxxx xxxx"
                    StringBuilder s1 = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            s1.append(s.charAt(i));
                            if (s1.length() == 4 || s1.length() == 9) {
                                if (s1.charAt(s1.length() - 1) != ' ') {
                                    s1.insert(s1.length() - 1, ' ');
                                }
                            }
                        }
                    }
                    // Sets the text only when it changed, which stops the nested callback from
                    // setText from looping. The cursor starts after the edited character; it moves
                    // one further when typing lands on an inserted space, and one back when
                    // deleting. Example: typing the 4th digit at start 3 gives index 5, after "138
                    // 0".
                    if (!s1.toString().equals(s.toString())) {
                        int index = start + 1;
                        if (s1.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        mixETPhone.setText(s1.toString());
                        mixETPhone.setSelection(index);
                    }
                    if (!mIsMobileInput) {
                        mIsMobileInput = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change clears the tip and enables the button exactly when the phone field is
                // non-empty.
                clearTips();
                if (bnLogin == null) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString())) {
                    setBtnColor(false);
                } else {
                    setBtnColor(true);
                }
            }
        });
        // The clean button shows on focus only when there is text, and hides whenever focus
        // leaves.
        mixETPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!TextUtils.isEmpty(mixETPhone.getText().toString())) {
                    mixCleanBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mixCleanBtn.setVisibility(View.GONE);
            }
        });
        mixETPhone.setTextColor(getResources().getColor(R.color.common_gray_33));
        mixETPhone.setHintTextColor(getResources().getColor(R.color.common_gray_93));
    }

    /**
     * Hides the password view, shows the mixture view and looks up its views on first use. Both
     * the area code and the triangle open the country picker with SELECT_COUNTRY_REQUEST_CODE.
     */
    private void setModeMixtureView() {

        if (mPswView != null) {
            mPswView.setVisibility(View.GONE);
        }
        if (mMixtureView == null) {
            mMixtureView = findViewById(R.id.mode_mixture);
        }
        mMixtureView.setVisibility(View.VISIBLE);
        if (mTopTitle == null) {
            mTopTitle = (TextView)findViewById(R.id.top_title);
        }
        mTopTitle.setText(getString(R.string.mixture_mf_title));

        if (mLeftText != null) {
            mLeftText.setText(getString(R.string.mixture_password_login));
        }
        if (mTVAreaCode == null) {
            mTVAreaCode = (TextView)findViewById(R.id.tv_area_Code);
        }

        if (mAreaTriangle == null) {
            mAreaTriangle = (ImageView)findViewById(R.id.triangle);
        }
        mTVAreaCode.setOnClickListener(view -> {
            Router.getInstance().build("/account/selectcountry").requestCode(
                    SELECT_COUNTRY_REQUEST_CODE).navigation(AccountActivity.this);
        });
        mAreaTriangle.setOnClickListener(v -> {
            Router.getInstance().build("/account/selectcountry").requestCode(
                    SELECT_COUNTRY_REQUEST_CODE).navigation(AccountActivity.this);
        });
        if (mixCleanBtn == null) {
            mixCleanBtn = (ImageView)findViewById(R.id.iv_clean_btn);
        }
        if (mixETPhone == null) {
            mixETPhone = (EditText)findViewById(R.id.et_phone);
        }
        // The clean button empties the phone field and the tip.
        mixCleanBtn.setOnClickListener(v -> {
            mixETPhone.setText("");
            clearTips();
        });
        initMixEditText();
        if (bnLogin != null) {
            bnLogin.setText(getString(R.string.login_get_sms_code));
            // The button enables only when the phone field already has text.
            if (TextUtils.isEmpty(mixETPhone.getText().toString())) {
                setBtnColor(false);
            } else {
                setBtnColor(true);
            }
        }
    }

    /**
     * Shows the password view and hides the mixture view. The button enables only when both fields
     * are non-empty, and focus moves to the username.
     */
    private void setModePswView() {

        if (mPswView == null) {
            mPswView = findViewById(R.id.mode_psw);
        }
        mPswView.setVisibility(View.VISIBLE);
        if (mMixtureView != null) {
            mMixtureView.setVisibility(View.GONE);
        }
        if (mTopTitle == null) {
            mTopTitle = (TextView)findViewById(R.id.top_title);
        }
        mTopTitle.setText(getString(R.string.mixture_psw_title));
        mTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (bnLogin != null) {
            bnLogin.setText(getString(R.string.login_btn));
            if (etUsrname == null || etPassword == null) {
                setBtnColor(false);
            } else {
                String username = etUsrname.getText().toString();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    setBtnColor(false);
                } else {
                    setBtnColor(true);
                }
            }
        }

        if (mLeftText != null) {
            mLeftText.setText(getString(R.string.mixture_psw_smslogin));
        }

        if (etUsrname != null) {
            etUsrname.requestFocus();
        }
    }

    private void initMenuPanel() {

        // The left text toggles between the two modes and rebuilds the view through switchMode.
        mLeftText.setOnClickListener(v -> {
            if (mSwitchMode == MODE_PSW) {
                mSwitchMode = MODE_MIXTURE;
            } else {
                mSwitchMode = MODE_PSW;
            }
            switchMode();
        });
    }

    /**
     * Clears tips, hides the fast-login info and resets the third-party flags before showing the
     * chosen view, then recomputes the button state. It is called from onCreate and from the
     * dialogs that move the user into SMS mode.
     */
    private void switchMode() {
        clearTips();
        resetFastLoginView();
        resetThirdAccountFlags();
        switch (mSwitchMode) {
            case MODE_PSW:
                setModePswView();
                if (etUsrname != null && etPassword != null) {
                    final String userName = etUsrname.getText().toString();
                    final String password = etPassword.getText().toString();
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                        setBtnColor(true);
                    } else {
                        setBtnColor(false);
                    }
                }
                break;
            case MODE_MIXTURE:
                setModeMixtureView();
                if (mLoginLayout != null) {
                    if (!TextUtils.isEmpty(mixETPhone.getText().toString())) {
                        setBtnColor(true);
                    } else {
                        setBtnColor(false);
                    }
                }
                break;
        }
    }

    /**
     * Enables or disables the button and the login layout together, so a disabled button cannot be
     * bypassed through the layout's click; it also swaps the text colors to match.
     */
    private void setBtnColor(boolean isUp) {
        ColorStateList drr = getResources().getColorStateList(R.color.common_button_text);
        ColorStateList drrDis = getResources().getColorStateList(
                R.color.common_button_disabled_text);
        if (isUp) {
            bnLogin.setTextColor(drr);
            mLoginLayout.setEnabled(true);
            bnLogin.setEnabled(true);
        } else {
            bnLogin.setTextColor(drrDis);
            mLoginLayout.setEnabled(false);
            bnLogin.setEnabled(false);
        }
    }

    private void resetFastLoginView() {
        mRlPhoneInfo.setVisibility(View.GONE);
        mTvErrorInfo.setVisibility(View.GONE);
    }

    /**
     * Calls reset on both managers without null checks, so it may only run after onCreate has
     * created them.
     */
    private void resetThirdAccountFlags() {
        mQQLoginManager.reset();
        mWeChatLoginManager.reset();
    }

    @Override
    public void showProgress() {
        mPgDialog = ProgressDialogUtil.createProgressDialog(R.string.logining, this);
        mPgDialog.setCancelable(false);
        if (!isFinishing()) {
            mPgDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (mPgDialog != null) {
            if (!isFinishing()) {
                try {
                    mPgDialog.cancel();
                    mPgDialog = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the message in red and disables the login button. The mode check holds for both
     * defined modes, so every tip disables the button until a text change enables it again.
     */
    public void showTips(String tipStr) {
        mTVTips.setVisibility(View.VISIBLE);
        mTVTips.setText(tipStr);
        mTVTips.setTextColor(getResources().getColor(R.color.common_prompt_red));
        if (mSwitchMode == MODE_PSW || mSwitchMode == MODE_MIXTURE) {
            setBtnColor(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The keyboard starts hidden; this is set before super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchuser);

        // The managers are created before initViews and switchMode, because switchMode calls
        // resetThirdAccountFlags.
        mQQLoginManager = new QQLoginManager(this, this);
        mQQLoginManager.setProgressCallback(this);
        mWeChatLoginManager = new WeChatLoginManager(this, this);
        mWeChatLoginManager.setProgressCallback(this);
        mWeiboSSOLoginManager = new WeiboSSOLoginManager();

        initData();
        initViews();
        // Starts loading saved users after initViews, so its callback can replace the adapter
        // built there.
        new LoadUserListTask(this, this).execute();
        // Protocol views are set up before the keyboard listener can first fire, since that
        // listener uses protocolLayout.
        initProtocolView();
        switchMode();
        mActivityStackManager = new ActivityStackManager(this);
        mActivityStackManager.registerReceiver();
    }

    /**
     * Reads the destination intent and the add-account flag, checks the visitor state, and picks
     * password mode only for login_mode "0"; any other value keeps mixture mode.
     */
    private void initData() {
        destIntent = getIntent().getParcelableExtra(KEY_DEST_INTENT);

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            isJustAddAccount = arguments.getBoolean("isJustAddAccount", false);
        }

        checkPermission();

        Uri uri = getIntent().getData();
        if (uri != null) {
            String mode = uri.getQueryParameter(KEY_LOGIN_MODE);
            if (String.valueOf(0).equals(mode)) {
                mSwitchMode = MODE_PSW;
            }
        }
    }

    /**
     * 仅在已获得READ_PHONE_STATE权限时检查游客登录状态
     */
    private void checkPermission() {
        PermissionManager manager = PermissionManager.INSTANCE;
        final boolean permissionGranted = manager.isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE);
        if (!permissionGranted) {
            return;
        }
        checkVisitorInvalid();
    }

    private void checkVisitorInvalid() {
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        // When getAccountType returns 0, starts a visitor login asynchronously with LoginHelper's
        // parameters.
        if (accountManager.getAccountType() == 0) {
            accountManager.loginWithVisitorAsync(LoginHelper.getVisitorLoginParams());
        }
    }

    /**
     * Builds the WeChat and QQ entries. QQ is skipped when ConfigConstance.WM equals
     * Constants.GOOGLEPLAY_WM, and each entry needs its package installed. Buttons are 60 dp wide
     * with 45 dp gaps, or 10 dp gaps for three or more entries. With no entries the panel is
     * hidden.
     */
    private void initLoginOtherWayPanel() {

        final LinearLayout part = (LinearLayout)findViewById(R.id.rl_login_other_way_panel);

        LoginInformalDomain[] infs = new LoginInformalDomain[]{
                new LoginInformalDomain("com.tencent.mm",
                        getResources().getString(R.string.account_login_otherway_wechat),
                        R.drawable.login_weixin,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both third-party buttons require the protocol checkbox and only
                                // show the hint otherwise.
                                if (!isProtocolChecked) {
                                    hintCheckProtocol();
                                } else {
                                    mWeChatLoginManager.startWeChatLogin();
                                    LogHelper.log(Utils.getContext(), "3183");
                                }
                            }
                        }),
                new LoginInformalDomain("com.tencent.mobileqq",
                        getResources()
                                .getString(R.string.account_login_otherway_qq),
                        R.drawable.login_qq,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isProtocolChecked) {
                                    hintCheckProtocol();
                                } else {
                                    mQQLoginManager.startQQLogin();
                                    LogHelper.log(Utils.getContext(), "3184");
                                }
                            }
                        }),
        };

        List<LoginInformalDomain> infos = new ArrayList<>();

        for (int i = 0; i < infs.length; i++) {
            LoginInformalDomain inf = infs[i];

            if ("com.tencent.mobileqq".equals(inf.packageName)
                    && Constants.GOOGLEPLAY_WM.equals(ConfigConstance.WM)) {
                continue;
            }

            if (inf.packageName == null || Utils.isAppInstalled(this, inf.packageName)) {
                infos.add(inf);
            }
        }

        int buttonGap = DeviceInfo.convertDpToPx(45);
        if (infos.size() >= 3) {
            buttonGap = DeviceInfo.convertDpToPx(10);
        }

        for (int i = 0; i < infos.size(); i++) {

            LoginInformalDomain domain = infos.get(i);
            View button = generateLoginButton(domain.iconResourceId, domain.name);
            button.setOnClickListener(domain.onClickListener);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DeviceInfo.convertDpToPx(60), LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first button gets no left margin, so gaps appear only between buttons.
            if (i != 0) {
                params.leftMargin = buttonGap;
            }

            part.addView(button, params);
        }

        if (infos.size() == 0) {
            hideBottomLayout();
        }
    }

    private View generateLoginButton(int drawable, String tip) {

        // Inflates one icon-plus-label button with no parent; the caller supplies the layout
        // params.
        View partRootView = View.inflate(this, R.layout.layout_switchuser_loginbutton, null);
        ImageView iconView = (ImageView)partRootView
                .findViewById(R.id.iv_switchuser_loginbutton_icon);
        iconView.setImageResource(drawable);
        TextView tv = (TextView)partRootView.findViewById(R.id.tv_switchuser_loginbutton_name);
        tv.setText(tip);

        return partRootView;
    }

    /**
     * Hides the other-way panel with INVISIBLE, so the space it takes stays in the layout.
     */
    private void hideBottomLayout() {
        if (mOtherWayLayout != null || isFromSSOAuthorize) {
            mOtherWayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the panel only when Utils.isInstallQQWEICHAT returns true and the screen was not
     * opened from SSO authorization.
     */
    private void showBottomLayout() {
        if (com.sina.wbsupergroup.account.utils.Utils.isInstallQQWEICHAT(this) == false) {
            return;
        }
        if (mOtherWayLayout != null && !isFromSSOAuthorize) {
            mOtherWayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After 100 ms, scrolls toward the container's bottom plus the status bar height.
     * smoothScrollTo limits the target to the content's scroll range, so a large value only
     * reaches the end.
     */
    private void scrollToBottom() {
        // if keyboard popup , move menu panel to top
        mSVContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSVContainer.smoothScrollTo(0, mSVContainer.getBottom()
                        + AccountUtils.getStatusBarHeight(AccountActivity.this));
            }
        }, 100);
    }

    /**
     * Logs the first non-empty input into the username and password fields once each; the phone
     * field keeps its own flag in initMixEditText.
     */
    private void accountInputAnalytics(EditText etInput) {
        // 第一次输入检查
        if (etUsrname == etInput) {
            if (!mIsAccountInput) {
                LogUtils.d("AccountLog", "inputtype account");
                mIsAccountInput = true;
                return;
            }
        } else if (etPassword == etInput) {
            if (!mIsPasswordInput) {
                LogUtils.d("AccountLog", "inputtype password");
                mIsPasswordInput = true;
                return;
            }
        }
    }
}
