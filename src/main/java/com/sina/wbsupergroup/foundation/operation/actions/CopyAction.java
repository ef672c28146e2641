/*
 * Copies text to the clipboard from one of three sources chosen by copyType: the content field, a
 * list of ICopyableCreater providers joined by spaces, or a single ICopyableResult. The providers
 * carry no SerializedName and are filled by callers through the setters. Each path ends in doDone,
 * which gives the listener the outcome with an error code and, when toast is 1, shows a success or
 * failure toast. action announces the start to the listener itself and runs no login check.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.utils.ClipboardUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class CopyAction extends CommonAction {

    public static final String COPY_TYPE_CONTENT = "content";
    public static final String COPY_TYPE_CREATER = "creater";
    public static final String COPY_TYPE_RESULT = "result";

    /**
     * Error codes passed to doDone: 1 for empty content, 2 for no creaters, 3 for no result
     * provider.
     */
    public static final String ERROR_CODE_NO_CONTENT = "1";
    public static final String ERROR_CODE_NO_CREATER = "2";
    public static final String ERROR_CODE_NO_RESULT = "3";

    /**
     * 21 means the creaters produced empty text; 31 means the result provider returned empty text.
     */
    public static final String ERROR_CODE_NO_CONTENT_VALUE = "21";
    public static final String ERROR_CODE_NO_RESULT_VALUE = "31";

    @SerializedName("copyType")
    public String copyType;
    @SerializedName("content")
    public String content;

    /**
     * 1 shows a toast in doDone; any other value keeps doDone silent.
     */
    @SerializedName("toast")
    public int toast = 1;

    /**
     * Custom toast texts; an empty value falls back to the copy_success or copy_failed resource.
     */
    @SerializedName("successToast")
    public String successToast;

    @SerializedName("failedToast")
    public String failedToast;

    public ICopyableResult copyableResult;

    public List<ICopyableCreater> copyableCreaters = new ArrayList<>();

    private void doCopyContent(WeiboContext ctx, OperationButton.OperationListener listener) {
        if (TextUtils.isEmpty(content)) {
            doDone(ctx, false, ERROR_CODE_NO_CONTENT, listener);
            return;
        }
        ClipboardUtils.copyText(content);
        doDone(ctx, true, null, listener);

    }


    private void doCopyCreater(WeiboContext ctx, OperationButton.OperationListener listener) {
        if (copyableCreaters == null || copyableCreaters.size() == 0) {
            doDone(ctx, false, ERROR_CODE_NO_CREATER, listener);
            return;
        }

        StringBuilder createrContents = new StringBuilder();
        int size = copyableCreaters.size();
        // Puts one space between items: creaters giving "a", "b", "c" yield "a b c", and a single
        // creater adds no space.
        for (int i = 0; i < size; i++) {
            createrContents.append(copyableCreaters.get(i).getCopyContent());
            if (size > 1 && i < size - 1) {
                createrContents.append(" ");
            }
        }
        String content = createrContents.toString();
        if (TextUtils.isEmpty(content)) {
            doDone(ctx, false, ERROR_CODE_NO_CONTENT_VALUE, listener);
            return;
        }
        ClipboardUtils.copyText(content);
        doDone(ctx, true, null, listener);
    }

    private void doCopyResult(WeiboContext ctx, OperationButton.OperationListener listener) {
        if (copyableResult == null) {
            doDone(ctx, false, ERROR_CODE_NO_RESULT, listener);
            return;
        }
        String result = copyableResult.getCopyResult();

        if (TextUtils.isEmpty(result)) {
            doDone(ctx, false, ERROR_CODE_NO_RESULT_VALUE, listener);
            return;
        }
        ClipboardUtils.copyText(result);
        doDone(ctx, true, null, listener);
    }

    private void doDone(WeiboContext context, boolean result, String errorCode, final OperationButton.OperationListener listener) {
        if (listener != null) {
            Throwable thr = null;
            // The listener gets an Exception whose message is the error code only for a failure
            // that has a code; a success gets null.
            if (!result && !TextUtils.isEmpty(errorCode)) {
                thr = new Exception(errorCode);
            }
            listener.onActionDone(this, getType(), result, thr);
        }

        if (toast == 1) {
            String msg;
            if (result) {

                if (TextUtils.isEmpty(successToast)) {
                    msg = Utils.getContext().getResources().getString(R.string.copy_success);
                } else {
                    msg = successToast;
                }
            } else {
                if (TextUtils.isEmpty(failedToast)) {
                    msg = Utils.getContext().getResources().getString(R.string.copy_failed);
                } else {
                    msg = failedToast;
                }
                // Example: failedToast "Oops" with code "21" toasts "Oops:21".
                if (!TextUtils.isEmpty(errorCode)) {
                    msg = msg + ":" + errorCode;
                }
            }
            ToastUtils.showShortToast(msg);
        }

    }

    @Override
    public void action(WeiboContext ctx, OperationButton.OperationListener listener) {

        if (listener != null) {
            listener.onActionStart(this, getType());
        }

        // A null or empty copyType means content; an unknown copyType matches no branch, so after
        // onActionStart no onActionDone or toast follows.
        if (TextUtils.isEmpty(copyType) || COPY_TYPE_CONTENT.equals(copyType)) {
            doCopyContent(ctx, listener);
        } else if (COPY_TYPE_CREATER.equals(copyType)) {
            doCopyCreater(ctx, listener);
        } else if (COPY_TYPE_RESULT.equals(copyType)) {
            doCopyResult(ctx, listener);
        }
    }

    public void setCopyableCreater(ICopyableCreater creater) {
        // Replaces any earlier providers; a null argument leaves the list empty, which later fails
        // with code 2.
        copyableCreaters.clear();
        if (creater != null) {
            copyableCreaters.add(creater);
        }
    }

    public void setCopyableCreaters(List<ICopyableCreater> creaters) {
        // Entries are copied into the held list, so later changes to the caller's list do not
        // reach this action.
        copyableCreaters.clear();
        if (creaters != null && creaters.size() > 0) {
            copyableCreaters.addAll(creaters);
        }
    }

    public void setCopyableResult(ICopyableResult result) {
        copyableResult = result;
    }

    @Override
    public String getType() {
        return TYPE_COPY;
    }

    /**
     * Implemented by callers to supply the text for the creater copy type.
     */
    public interface ICopyableCreater {
        String getCopyContent();
    }

    public interface ICopyableResult {
        String getCopyResult();
    }
}
