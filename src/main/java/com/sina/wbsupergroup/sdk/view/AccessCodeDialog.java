/*
 * Presents a verification code to the user through handler objects behind a single dialog API. All
 * constructors feed the five-argument one, which defaults to no update listener and isLogin false.
 * The same test on the code type and isLogin decides both whether the picture handler is built and
 * which handler show calls. dismiss, setCancelable and setWindowType forward to whichever handlers
 * are non-null.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;

import com.sina.wbsupergroup.sdk.models.AccessCode;

public class AccessCodeDialog {
    private AccessCode mAccessCode;
    private boolean isLogin;
    /**
     * Built in the constructor unless the code is SMS during login; it stays null in that case.
     */
    private BaseAccessCodeHandler<?> mPicAccessCodeHandler;
    private BaseAccessCodeHandler<?> mSmsAccessCodeHandler;

    public AccessCodeDialog(Context context, AccessCode accessCode, AccessCodeListener codeListener) {
        this(context, accessCode, codeListener, null);
    }

    public AccessCodeDialog(Context context, AccessCode accessCode, AccessCodeListener codeListener, AccessCodeUpdateListener accessCodeUpdateListener) {
        this(context, accessCode, codeListener, accessCodeUpdateListener, false);
    }

    public AccessCodeDialog(Context context, AccessCode accessCode, AccessCodeListener codeListener, boolean isLogin) {
        this(context, accessCode, codeListener, null, isLogin);
    }

    public AccessCodeDialog(Context context, AccessCode accessCode, AccessCodeListener codeListener, AccessCodeUpdateListener accessCodeUpdateListener, boolean isLogin) {
        // accessCode must be non-null, because its type is read right after.
        this.mAccessCode = accessCode;
        this.isLogin = isLogin;
        // The picture handler is built unless this is an SMS code during login. show() uses the
        // same test to pick between the SMS and picture paths.
        if (accessCode.type != AccessCode.SMS || !isLogin) {
            mPicAccessCodeHandler = new PicAccessCodeHandler(context, accessCode, codeListener, accessCodeUpdateListener);
        }
    }

    public void dismiss() {
        if (mPicAccessCodeHandler != null) {
            mPicAccessCodeHandler.dismiss();
        }
        if (mSmsAccessCodeHandler != null) {
            mSmsAccessCodeHandler.dismiss();
        }
    }

    public void setCancelable(boolean isCancelable) {
        if (mPicAccessCodeHandler != null) {
            mPicAccessCodeHandler.setCancelable(isCancelable);
        }
        if (mSmsAccessCodeHandler != null) {
            mSmsAccessCodeHandler.setCancelable(isCancelable);
        }
    }

    public void setWindowType(int windowType) {
        if (mPicAccessCodeHandler != null) {
            mPicAccessCodeHandler.setWindowType(windowType);
        }
        if (mSmsAccessCodeHandler != null) {
            mSmsAccessCodeHandler.setWindowType(windowType);
        }
    }

    /**
     * An SMS code during login goes to the SMS handler. Every other case goes to the picture
     * handler.
     */
    public void show() {
        if (mAccessCode.type == AccessCode.SMS && isLogin) {
            if (mSmsAccessCodeHandler != null) {
                mSmsAccessCodeHandler.handle();
            }
        } else {
            if (mPicAccessCodeHandler != null) {
                mPicAccessCodeHandler.handle();
            }
        }
    }

    /**
     * Only the picture handler receives the new code; its updateAccessCode stores it and shows its
     * dialog again.
     */
    public void updateAccessCode(AccessCode accessCode) {
        if (mPicAccessCodeHandler != null) {
            mPicAccessCodeHandler.updateAccessCode(accessCode);
        }
    }

    public interface AccessCodeUpdateListener {
        void updateAccessCode(AccessCode accessCode);
    }

    /**
     * Called by BaseAccessCodeHandler: onPostAccessCode after a valid confirm with the code filled
     * in, onAccessChange from the reload task after a fresh code is fetched, and onAccessCancel on
     * the Cancel button or when the dialog is cancelled.
     */
    public interface AccessCodeListener {
        /**
         * 需要提交验证码
         *
         * @param accessCode
         */
        void onPostAccessCode(AccessCode accessCode);

        /**
         * 返回的验证码失效，获取需要显示最新的验证码
         *
         * @param accessCode
         */
        void onAccessChange(AccessCode accessCode);

        /**
         * 取消回调
         */
        void onAccessCancel();
    }
}
