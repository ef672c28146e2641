/*
 * Base for one verification-code step, shown in a prompt dialog with OK and Cancel buttons.
 * Subclasses supply the layout, the title, input reading and validation, and the work done by
 * executeResult. loadAccessCode runs that work through LoadAccessTask on the LOW_IO pool. When a
 * result arrives while the dialog is still showing, isPassToNext chooses between dismissing and
 * calling handle on the next handler linked by setNextHandler, or passing the result to
 * postExecute. A valid confirmed input is written into the AccessCode and posted to the listener.
 */
package com.sina.wbsupergroup.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.lang.ref.WeakReference;

public abstract class BaseAccessCodeHandler<T> implements WeiboDialog.OnDialogClickListener, View.OnClickListener {
    protected BaseAccessCodeHandler<?> mNextHandler;
    protected BaseAccessCodeHandler<?> preHandler;
    protected Context mContext;
    protected Dialog mAlertDialog;
    protected AccessCodeDialog.AccessCodeListener mListener;
    protected AccessCode mAccessCode;
    protected Theme mTheme;

    public BaseAccessCodeHandler(@NonNull Context context, @NonNull AccessCode accessCode, AccessCodeDialog.AccessCodeListener listener) {
        mContext = context;
        mAccessCode = accessCode;
        mListener = listener;

        // getLayout and getTitle are abstract calls made from this constructor, so they run before
        // the subclass's own field initializers and constructor body.
        mTheme = Theme.getInstance(context);
        View contentView = getLayout();
        WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(context, this);
        // With auto-dismiss off, the dialog stays open after a click; onClick dismisses it only
        // after a valid confirm or a cancel, so invalid input keeps it visible.
        builder.setTitleText(getTitle()).setContentView(contentView).setButton1Text(context.getString(R.string.ok)).setButton2Text(context.getString(R.string.cancel)).setAutoDismiss(false);
        mAlertDialog = builder.build();
        // Covers cancellation by the dialog itself, such as a touch outside when cancelable; the
        // Cancel button reports onAccessCancel in onClick instead.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onAccessCancel();
                }
            }
        });
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public void loadAccessCode(boolean needLoadPic) {
        // needLoadPic becomes the task's isReload flag; when true, the task first fetches a fresh
        // code from the captcha endpoint.
        LoadAccessTask<T> loadAccessTask = new LoadAccessTask<T>(Utils.getWBContextFromContext(mContext), needLoadPic, this);
        ConcurrentManager.getInsance().execute(loadAccessTask, AsyncUtils.Business.LOW_IO);
    }

    @Override
    public void onClick(boolean confirmed, boolean checked, boolean cancelled) {
        if (confirmed) {
            // The subclass hook runs on every confirm click, before the input is validated.
            onConfirmButtonClick();
            String inputCode = getInputCode();
            // Invalid input returns without notifying the listener, leaving the dialog open for
            // another try.
            if (!isValidInput(getInputCode())) {
                return;
            }
            if (mListener != null) {
                // The entered code is written into the shared AccessCode only when a listener
                // exists to receive it.
                mAccessCode.code = inputCode;
                mListener.onPostAccessCode(mAccessCode);
            }
            mAlertDialog.dismiss();
        } else if (cancelled) {
            onCancelButtonClick();

            if (mListener != null) {
                mListener.onAccessCancel();
            }
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract void onConfirmButtonClick();

    protected abstract void onCancelButtonClick();

    public void setCancelable(boolean isCancelable) {
        mAlertDialog.setCancelable(isCancelable);
        mAlertDialog.setCanceledOnTouchOutside(isCancelable);
    }

    public BaseAccessCodeHandler<?> getPreHandler() {
        return preHandler;
    }

    /**
     * Links both directions, so getPreHandler on the next handler returns this one; a null
     * argument throws at the back-link assignment.
     */
    public <E> void setNextHandler(BaseAccessCodeHandler<E> baseAccessCodeHandler) {
        mNextHandler = baseAccessCodeHandler;
        baseAccessCodeHandler.preHandler = this;
    }

    public void setWindowType(int windowType) {
        if (mAlertDialog != null) {
            mAlertDialog.getWindow().setType(windowType);
        }
    }

    public void show() {
        // Showing a dialog on a finishing Activity is skipped.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        mAlertDialog.show();
    }

    /**
     * Replaces the stored code and shows the dialog again; executeResult sees the new code on the
     * next load.
     */
    public void updateAccessCode(AccessCode accessCode) {
        mAccessCode = accessCode;
        show();
    }

    protected abstract void postExecute(T result);

    protected abstract boolean isPassToNext(T result);

    protected abstract void handle();

    protected abstract void preExecute();

    protected abstract T executeResult(AccessCode accessCode);

    protected abstract View getLayout();

    protected abstract String getTitle();

    protected abstract String getInputCode();

    protected abstract boolean isValidInput(String input);

    private static class LoadAccessTask<T> extends ExtendedAsyncTask<Void, Void, T> {
        private boolean isReload;
        /**
         * Weak references let the handler and context be collected while the task is pending;
         * every callback returns early once the handler is gone.
         */
        private WeakReference<BaseAccessCodeHandler<T>> mReference;
        private WeakReference<WeiboContext> mContextRef;

        public LoadAccessTask(@NonNull WeiboContext wbContext, boolean isReload, BaseAccessCodeHandler<T> baseAccessCodeHandler) {
            this.isReload = isReload;
            mReference = new WeakReference<BaseAccessCodeHandler<T>>(baseAccessCodeHandler);
            mContextRef = new WeakReference<>(wbContext);
        }

        @Override
        protected void onPostExecute(T result) {
            BaseAccessCodeHandler<T> mSecurityHandler = mReference.get();
            if (mSecurityHandler == null) {
                return;
            }
            // A result that arrives after the dialog was dismissed is dropped without calling
            // postExecute.
            if (mSecurityHandler.mAlertDialog.isShowing()) {
                if (mSecurityHandler.isPassToNext(result)) {
                    mSecurityHandler.dismiss();
                    if (mSecurityHandler.mNextHandler != null) {
                        mSecurityHandler.mNextHandler.handle();
                    }
                } else {
                    mSecurityHandler.postExecute(result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            BaseAccessCodeHandler<T> mSecurityHandler = mReference.get();
            if (mSecurityHandler == null) {
                return;
            }
            mSecurityHandler.preExecute();
        }

        @Override
        protected T doInBackground(Void... params) {
            BaseAccessCodeHandler<T> mSecurityHandler = mReference.get();
            if (mSecurityHandler == null) {
                return null;
            }
            T result = null;
            try {
                if (this.isReload) {
                    RequestParam.Builder builder = new RequestParam.Builder().setWeibiContext(mContextRef.get()).setHostCode(RequestParam.HOSTCODE_MAPI)
                            .setUrl("https://api.weibo.cn/2/captcha/get");
                    String json = AppCore.getInstance().getAppManager(NetWorkManager.class).get(builder.build()).getString();
                    AccessCode accessCode = GsonUtils.fromJson(json, AccessCode.class);
                    // A response that does not parse ends the task with a null result, which still
                    // reaches isPassToNext or postExecute.
                    if (accessCode == null) {
                        return null;
                    }
                    // 保留原验证码类型
                    int type = mSecurityHandler.mAccessCode.type;
                    // The handler's code is replaced inside doInBackground, and onAccessChange is
                    // called from there as well.
                    mSecurityHandler.mAccessCode = accessCode;
                    mSecurityHandler.mAccessCode.type = type;
                    if (mSecurityHandler.mListener != null) {
                        mSecurityHandler.mListener.onAccessChange(accessCode);
                    }
                }
                result = mSecurityHandler.executeResult(mSecurityHandler.mAccessCode);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                LogUtils.e(e);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            return result;
        }
    }
}
