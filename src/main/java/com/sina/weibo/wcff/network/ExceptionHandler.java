/*
 * Inspects an IResponse and turns failures into APIException subclasses. An unsuccessful HTTP
 * response becomes an exception built from its status code and message. A successful one has its
 * body parsed by generateErrorFromJson, and a reported error is mapped by kind: wrong password,
 * robot check, login required, special network error or generic error. Two branches act instead of
 * throwing: a passed robot check replaces the response content, and a login-required error is
 * dispatched to ActionHandler. On the normal path ActionHandler.handleAction sees the response
 * before the collected exception is thrown.
 */
package com.sina.weibo.wcff.network;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.action.ActionHandler;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.exception.UserInvalidException;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.geetest.RobotCheckManager;
import com.sina.weibo.wcff.network.okhttp.OKHttpResponse;

import java.io.IOException;

import lombok.SneakyThrows;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionHandler {

    @SneakyThrows
    public static void checkAIPException(WeiboContext weiboContext, IResponse response, boolean useCodeFormat) {
        // Holds the exception to throw at the end; if it stays null the response passes.
        APIException exception = null;
        if (!response.isSuccessful()) {
            ErrorMessage errorMessage = new ErrorMessage();
            // The HTTP status becomes the error code as text, e.g. 500 becomes "500".
            errorMessage.setErrorCode(String.valueOf(response.getCode()));
            errorMessage.setErrorMessage(response.getMessage());
            exception = new APIException(response.getMessage());
            exception.setErrorMessage(errorMessage);
        } else {
            String json = null;
            try {
                json = response.getString();
            } catch (Exception e) {
                // getString() may throw an undeclared IOException
                if (!(e instanceof IOException)) {
                    throw e;
                }
                // json stays null here, so parsing is skipped and this wrapped exception is thrown
                // at the end.
                exception = new APIException(e);
            }
            if (json != null) {
                ErrorMessage errorMessage = null;
                // Malformed JSON fails in the JSONObject constructor and is thrown at once as an
                // APIException, skipping ActionHandler; a Gson syntax error is swallowed, leaving
                // errorMessage null so the response passes.
                try {
                    errorMessage = generateErrorFromJson(useCodeFormat, json);
                } catch (JsonSyntaxException e) {
                } catch (JSONException e) {
                    throw new APIException(e);
                }
                // Only errors flagged by isError are mapped; otherwise exception stays null.
                if (errorMessage != null && errorMessage.isError()) {
                    String errorStr = errorMessage.getErrorMessage();
                    if (errorMessage.isWrongPassword()) {
                        exception = new WrongPasswordException(errorStr);
                        // Only an OKHttpResponse carries a target user id, and only a non-empty
                        // one is attached.
                        if (response instanceof OKHttpResponse) {
                            String uid = ((OKHttpResponse) response).getTargetUserId();
                            if (!TextUtils.isEmpty(uid)) {
                                ((WrongPasswordException) exception).setTargetUid(uid);
                            }
                        }
                        exception.setErrorMessage(errorMessage);
                        // The wrong-password exception goes to the context's global handler and is
                        // still thrown at the end.
                        weiboContext.handleGlobalThrowable(exception);
                    } else if (errorMessage.isGeetest()) {
                        // Robot check: for an OKHttpResponse whose raw body and X-Sessionid header
                        // are both non-empty, RobotCheckManager may return new content, which
                        // replaces the response; the method then returns without throwing or
                        // calling ActionHandler. Any failure, including one while reading the
                        // body, falls through to a plain APIException.
                        try {
                            OKHttpResponse okHttpResponse = response instanceof OKHttpResponse ? (OKHttpResponse) response : null;
                            if (okHttpResponse != null) {
                                Response response2 = okHttpResponse.getWBResponse();
                                String responseString = response2.body().string();
                                String session = response2.header("X-Sessionid");
                                if (!TextUtils.isEmpty(responseString) && !TextUtils.isEmpty(session)) {
                                    String newResponseContent = RobotCheckManager.getInstance()
                                            .robotCheck(responseString, session);
                                    if (newResponseContent != null) {
                                        okHttpResponse.updateContent(newResponseContent);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        exception = new APIException(errorStr);
                        exception.setErrorMessage(errorMessage);
                    } else if (errorMessage.isNeedLogin()) {
                        // The error is dispatched as a UserInvalidException with the source
                        // context, and the method returns without throwing or passing the response
                        // to ActionHandler.
                        ActionHandler.handleAction(new UserInvalidException(errorMessage.getErrmsg()), weiboContext.getSourceContext());
                        return;
                    } else if (errorMessage.isSpecialNetException()) {
                        String errMessage = errorMessage.getErrmsg();
                        // Toast failures are ignored so the APIException below is still raised.
                        try {
                            ToastUtilsNew.showToast(Utils.getContext(), errMessage);
                        } catch (Throwable th) {
                        }
                        exception = new APIException(errorStr);
                        exception.setErrorMessage(errorMessage);
                    } else {
                        exception = new APIException(errorStr);
                        exception.setErrorMessage(errorMessage);
                    }
                }
            }
        }
        // Runs for every response that reaches this point, error or not, before the collected
        // exception is thrown.
        ActionHandler.handleAction(response, weiboContext);
        if (exception != null) {
            throw exception;
        }
    }


    /**
     * With useNewFormat and a non-empty "code", fields are read by hand and "100000" means
     * success, returning null; e.g. {"code":"20003","msg":"x"} gives an ErrorMessage with code
     * 20003 and message x. Otherwise Gson maps the whole body. Invalid JSON throws JSONException
     * from the first parse.
     */
    public static ErrorMessage generateErrorFromJson(boolean useNewFormat, String json) throws JSONException {
        ErrorMessage errorMessage;
        JSONObject jsonObject = new JSONObject(json);
        String code = jsonObject.optString("code");
        if (useNewFormat) {
            if (!TextUtils.isEmpty(code)) {
                if ("100000".equals(code)) {
                    return null;
                }
                errorMessage = new ErrorMessage();
                errorMessage.code = code;
                errorMessage.setErrorCode(code);
                errorMessage.setErrorMessage(jsonObject.optString("msg"));
                errorMessage.setMsgDesc(jsonObject.optString("msg_desc"));
                JSONObject msgStyle = jsonObject.optJSONObject("msg_style");
                // msg_style is optional; without it the ignore and type fields keep their
                // defaults.
                if (msgStyle != null) {
                    errorMessage.setIgnoreMsg(msgStyle.optInt("ignore"));
                    errorMessage.setIgnoreMsgCode(msgStyle.optInt("ignore_code"));
                    errorMessage.setMsgType(msgStyle.optString("type"));
                }
            } else {
                errorMessage = GsonUtils.fromJson(json, ErrorMessage.class);
            }
        } else {
            errorMessage = GsonUtils.fromJson(json, ErrorMessage.class);
        }
        return errorMessage;
    }

}
