/*
 * Runs the account-safety check screen. It reads the account, password, phone list and any QQ or
 * WeChat credentials from the launching intent, shows up to three bound phone numbers, and lets
 * the user pick one of them. On submit it sends an SMS code request for the chosen phone. When
 * that request succeeds, it passes all the collected state to VerifySmsCodeActivity and finishes
 * with RESULT_OK once that screen returns OK. When the intent's msgverify is 1, it also shows a
 * link to a web verification page. An ActivityStackManager receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.sina.wbsupergroup.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.account.business.ActivityStackManager;
import com.sina.wbsupergroup.account.models.NewRegistResult;
import com.sina.wbsupergroup.account.models.Phone;
import com.sina.wbsupergroup.account.models.PhoneList;
import com.sina.wbsupergroup.account.task.RequestSmsCodeTask;
import com.sina.wbsupergroup.account.utils.AccountConstants;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;

import java.util.List;

public class VerifyAccountSafeActivity extends AbstractActivity implements RequestSmsCodeTask.RequestSmsCodeTaskCallback {
    private ActivityStackManager mActivityStackManager;
    private String mPhone;
    private String mRetcode;
    private String mCode;
    /**
     * Index (0 to 2) of the selected phone row, matching its position in mPhones; starts at 0 and
     * changes only through the row click handlers.
     */
    private int mPhoneId;
    /**
     * "0" by default, "1" when a QQ open id is present, "2" when a WeChat code is present; sent
     * with the SMS request, the web link and the next screen.
     */
    private String mType;
    /**
     * A value of 1 reveals the web SMS verification link.
     */
    private int mMsgVerify;
    private String mWechatCode;
    private String mQQOpenId;
    private String mQQToken;
    private String mQQExpires;
    /**
     * Starts as the account, then is replaced by the QQ open id or the WeChat code when one is
     * given.
     */
    private String mUserId;
    private String mAccount;
    private String mPwd;
    private String mPhoneList;
    private boolean mFromQQ;
    private boolean mFromWechat;

    private TextView mTvMsg;
    private TextView mPhone1;
    private TextView mPhone2;
    private TextView mPhone3;
    private ImageView mCheck1;
    private ImageView mCheck2;
    private ImageView mCheck3;
    private View mPhoneLayout1;
    private View mPhoneLayout2;
    private View mPhoneLayout3;
    private TextView mSmsVerify;
    private LinearLayout mSmsVerifyLayout;

    /**
     * Stays null when there is no phonelist extra or it fails to parse; the row handlers and the
     * phonesize extra rely on that null check.
     */
    private List<Phone> mPhones;

    /**
     * Builds the request from the current selection fields, so it sends whatever row was last
     * picked, or the first phone if none was. The activity is passed for both constructor
     * arguments because it implements the task's callback interface.
     */
    private void doSmsCodeRequest() {
        RequestSmsCodeTask.RequestSmsCodeTaskParams param = new RequestSmsCodeTask.RequestSmsCodeTaskParams(RequestSmsCodeTask.TYPE_VERIFY_ACCOUNT_SAFE);
        param.phoneNum = mPhone;
        param.retcode = mRetcode;
        param.code = mCode;
        param.phoneid = mPhoneId;
        param.type = mType;
        param.userid = mUserId;
        RequestSmsCodeTask task = new RequestSmsCodeTask(this, this, param);
        task.execute();
    }

    @Override
    public boolean handleSmsCodeTaskError(Throwable throwable,
                                          Context context) {
        // A null throwable is treated as handled, with no toast.
        if (throwable == null) {
            return true;
        }
        this.showErrorTips(throwable.getMessage());
        return true;
    }

    /**
     * Fills the state used by onCreate, so it must run before the msgverify check and before the
     * phone rows are filled.
     */
    public void initIntentData() {
        Intent intens = getIntent();
        mAccount = intens.getStringExtra("account");
        mUserId = mAccount;
        mType = "0";
        mPhoneId = 0;
        mPwd = intens.getStringExtra("pwd");
        mMsgVerify = intens.getIntExtra("msgverify", 0);
        mPhoneList = intens.getStringExtra("phonelist");
        // A missing or empty phonelist falls back to the single phone and code extras.
        if (TextUtils.isEmpty(mPhoneList)) {
            mPhone = intens.getStringExtra("phone");
            mCode = intens.getStringExtra("code");
        } else {
            try {
                PhoneList phones = new PhoneList(mPhoneList);
                mPhones = phones.getLists();
                // An empty parsed list also falls back to the single extras, while mPhones is left
                // as an empty list.
                if (mPhones.size() <= 0) {
                    mPhone = intens.getStringExtra("phone");
                    mCode = intens.getStringExtra("code");
                } else {
                    mPhone = mPhones.get(0).getPhone();
                    mCode = mPhones.get(0).getCode();
                }

            } catch (Exception e) {
                e.printStackTrace();
                mPhone = intens.getStringExtra("phone");
                mCode = intens.getStringExtra("code");
            }
        }
        mRetcode = intens.getStringExtra("retcode");

        mQQOpenId = intens.getStringExtra("extra_qq_openid");
        if (!TextUtils.isEmpty(mQQOpenId)) {
            mType = "1";
            mQQToken = intens.getStringExtra("extra_qq_token");
            mQQExpires = intens.getStringExtra("extra_qq_expores");
            mUserId = mQQOpenId;
            mFromQQ = true;
        }

        mWechatCode = intens.getStringExtra("extra_wechat_code");
        // The WeChat check runs after the QQ check, so if both are present, type "2" and the
        // WeChat code win. mFromQQ stays true, so the QQ extras are still forwarded.
        if (!TextUtils.isEmpty(mWechatCode)) {
            mType = "2";
            mUserId = mWechatCode;
            mFromWechat = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // When the SMS verification screen started from onRequestSmscodeSuccess reports OK, the
        // result goes back to this screen's caller and this screen closes.
        if (AccountConstants.REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            this.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("jdoe", "account safe activity oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_account_safe_activity);
        mTvMsg = (TextView) findViewById(R.id.tv_verify_account_safe_msg);
        mPhone1 = (TextView) findViewById(R.id.number1);
        mPhone2 = (TextView) findViewById(R.id.number2);
        mPhone3 = (TextView) findViewById(R.id.number3);
        mCheck1 = (ImageView) findViewById(R.id.check1);
        mCheck2 = (ImageView) findViewById(R.id.check2);
        mCheck3 = (ImageView) findViewById(R.id.check3);
        mPhoneLayout1 = findViewById(R.id.phonelist1);
        mPhoneLayout2 = findViewById(R.id.phonelist2);
        mPhoneLayout3 = findViewById(R.id.phonelist3);
        initIntentData();
        if (mMsgVerify == 1) {
            mSmsVerifyLayout = (LinearLayout) findViewById(R.id.smsverifylayout);
            ConfigManager configManager =
                    AppCore.getInstance().getAppManager(ConfigManager.class);
            final AppConfig appConfig = (AppConfig) configManager
                    .getConfig(ConfigManager.TYPE_APP);
            final String lang = appConfig.getLang();
            // For English, the link layout is stacked vertically instead of using its layout
            // default.
            if ("en".equals(lang)) {
                mSmsVerifyLayout.setOrientation(LinearLayout.VERTICAL);
            }
            mSmsVerify = (TextView) findViewById(R.id.smsverify);
            mSmsVerify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The URL is built at click time, so it uses the current mType and mUserId;
                    // aid and lang come from the app config read when the screen was created.
                    String url = "https://login.example/privatesms/verify?aid=" +
                            appConfig.getAid() + "&type=" + mType + "&u=" + mUserId + "&lang=" +
                            lang;
                    Uri uri = Uri.parse(url);
                    Router.getInstance().build(uri)
                            .navigation(VerifyAccountSafeActivity.this);
                }
            });
            mSmsVerifyLayout.setVisibility(View.VISIBLE);
        }

        // Row one always shows mPhone, which is either list entry 0 or the phone extra.
        mPhone1.setText(AccountUtils.formatPhoneNum(mPhone));
        // Two phones switch to the multi-phone message and reveal row two; three phones reveal
        // rows two and three.
        if (mPhones != null && mPhones.size() > 1) {
            mTvMsg.setText(getString(R.string.account_safe_msg2));
            if (mPhones.size() == 2) {
                mPhoneLayout2.setVisibility(View.VISIBLE);
                mPhone2.setText(AccountUtils.formatPhoneNum(mPhones
                        .get(1).getPhone()));
            } else if (mPhones.size() == 3) {
                mPhoneLayout2.setVisibility(View.VISIBLE);
                mPhone2.setText(AccountUtils.formatPhoneNum(mPhones
                        .get(1).getPhone()));
                mPhoneLayout3.setVisibility(View.VISIBLE);
                mPhone3.setText(AccountUtils.formatPhoneNum(mPhones
                        .get(2).getPhone()));
            }
        }
        mPhoneLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no parsed list, clicking does nothing and mPhoneId stays 0; otherwise this
                // row becomes the selected one and only its check mark is shown.
                if (mPhones != null && mPhones.size() >= 1) {
                    mPhone = mPhones.get(0).getPhone();
                    mCode = mPhones.get(0).getCode();
                    mCheck1.setVisibility(View.VISIBLE);
                    mCheck2.setVisibility(View.GONE);
                    mCheck3.setVisibility(View.GONE);
                    mPhoneId = 0;
                }

            }
        });

        mPhoneLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same selection logic as row one, for list entry 1.
                if (mPhones != null && mPhones.size() >= 2) {
                    mPhone = mPhones.get(1).getPhone();
                    mCode = mPhones.get(1).getCode();
                    mCheck1.setVisibility(View.GONE);
                    mCheck2.setVisibility(View.VISIBLE);
                    mCheck3.setVisibility(View.GONE);
                    mPhoneId = 1;
                }

            }
        });

        mPhoneLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same selection logic as row one, for list entry 2.
                if (mPhones != null && mPhones.size() >= 3) {
                    mPhone = mPhones.get(2).getPhone();
                    mCode = mPhones.get(2).getCode();
                    mCheck1.setVisibility(View.GONE);
                    mCheck2.setVisibility(View.GONE);
                    mCheck3.setVisibility(View.VISIBLE);
                    mPhoneId = 2;
                }

            }
        });

        Button submit = (Button) findViewById(R.id.bt_verify_accnout_safe_commit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSmsCodeRequest();
            }
        });

        TextView back = (TextView) findViewById(R.id.tvBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mActivityStackManager = new ActivityStackManager(this);
        mActivityStackManager.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("jdoe", "account safe activity ondestroy");
        // The manager is null if onCreate ended before registering the receiver.
        if (mActivityStackManager != null) {
            mActivityStackManager.unRegisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    public boolean onRequestSmscodeSuccess(NewRegistResult result) {
        // A null result launches nothing but is still reported as handled.
        if (result == null) {
            return true;
        }
        Intent intent = new Intent();
        intent.setClass(this, VerifySmsCodeActivity.class);
        // 0 when the phone came from the plain extras rather than a parsed list.
        intent.putExtra("phonesize", mPhones != null ? mPhones.size() : 0);
        intent.putExtra("msgverify", mMsgVerify);
        intent.putExtra("phoneid", mPhoneId);
        intent.putExtra("phonetype", mType);
        intent.putExtra("phoneuserid", mUserId);
        intent.putExtra("account", mAccount);
        intent.putExtra("password", mPwd);
        intent.putExtra("phone", mPhone);
        intent.putExtra("code", mCode);
        intent.putExtra("retcode", mRetcode);
        intent.putExtra("number", result.getNumber());
        // The QQ and WeChat extras are forwarded only when their flags were set in initIntentData,
        // so both sets can be forwarded together.
        if (mFromQQ) {
            intent.putExtra("extra_qq_openid", mQQOpenId);
            intent.putExtra("extra_qq_token", mQQToken);
            intent.putExtra("extra_qq_expores", mQQExpires);
        }
        if (mFromWechat) {
            intent.putExtra("extra_wechat_code", mWechatCode);
        }
        // cfrom is added only when the server returned a non-empty value.
        if (!TextUtils.isEmpty(result.getCfrom())) {
            intent.putExtra("cfrom", result.getCfrom());
        }
        intent.putExtra("verify_mode", AccountConstants.VERIFY_SMS_FOR_ACCOUNT_SAFE);
        // The result comes back in onActivityResult under this request code.
        startActivityForResult(intent, AccountConstants.REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE);
        return true;
    }

    @Override
    public void showErrorTips(String errorTips) {
        ToastUtilsNew.showToast(getApplicationContext(), errorTips);
    }

}
