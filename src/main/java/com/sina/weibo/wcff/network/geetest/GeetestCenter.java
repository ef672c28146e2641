/*
 * Adapts the captcha SDK's listener to a GeetestCallback. showGeetestDialog configures
 * GT3GeetestUtils with the server-provided challenge as first-step data and opens the captcha, and
 * SDK events are forwarded to the callback. When the user finishes, onDialogResult posts the SDK
 * result fields together with uuid and origin_url to the verify endpoint in a background task. In
 * the post-execute step it passes the response text, or an error message, to the callback and then
 * closes the captcha dialog.
 */
package com.sina.weibo.wcff.network.geetest;

import android.content.Context;
import android.os.Bundle;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestCenter extends GT3Listener {
	public static final String TAG = "TAG_GeetestCenter";
	private GeetestCallback mGeetestCallback;
	private GT3GeetestUtils gt3GeetestUtils;
	private JSONObject challengeJSON;
	private String exception_key;
	private String originUrl;

	public GeetestCenter(Context mContext, GeetestCallback geetestCallback, JSONObject challengeJSON, String exception_key, String originUrl) {
		this.mGeetestCallback = geetestCallback;
		this.gt3GeetestUtils = new GT3GeetestUtils(mContext);
		this.challengeJSON = challengeJSON;
		this.exception_key = exception_key;
		this.originUrl = originUrl;
	}

	/**
	 * Copies each top-level key as a string; getString gives numbers and booleans in their text
	 * form, and a nested object as its JSON text.
	 */
	private Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
		Bundle result = new Bundle();
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = jsonObject.getString(key);
			result.putString(key, value);
		}
		return result;
	}

	/**
	 * The text received here may be null when there was no response, or an exception message, and
	 * not only the server body.
	 */
	public void onAPI2Result(String result) {
		LogUtils.d(TAG, "onSuccess " + result);
		mGeetestCallback.onAPI2Reslut(result);
	}

	@Override
	public void onButtonClick() {
	}

	@Override
	public void onClosed(int code) {
		LogUtils.d(TAG, "onClosed " + code);
		mGeetestCallback.onClosed(code);
	}

	@Override
	public void onDialogReady(String duration) {
		mGeetestCallback.onDialogReady();
	}

	@Override
	public void onDialogResult(final String content) {
		ConcurrentManager.getInsance().execute(new ExtendedAsyncTask<Void, String, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					Bundle params = jsonToBundle(jsonObject);
					// uuid carries the same exception key that robotCheck sent to the init
					// endpoint as uuid, which ties the verify request to that check.
					params.putString("uuid", exception_key);
					params.putString("origin_url", originUrl);
					RequestParam.Builder postBuilder = new RequestParam.Builder().setUrl("https://verify.example/validate/check")
							.addBodyParam(params);

					IResponse response = AppCore.getInstance().getAppManager(NetWorkManager.class)
							.postPure(postBuilder.build());
					return response != null ? response.getString() : null;
				} catch (Throwable e) {
					// Any Throwable, including a malformed SDK result, becomes its message and is
					// handed on as the result text.
					return e.getMessage();
				}
			}

			@Override
			protected void onPostExecute(String content) {
				onAPI2Result(content);
				// The callback runs before the dialog is dismissed, so the host sees the result
				// first.
				gt3GeetestUtils.dismissGeetestDialog();
			}
		});
	}

	@Override
	public void onFailed(GT3ErrorBean gt3ErrorBean) {
		// A null error bean is reported as "unknown", which GeetestActivity's toast logic treats
		// as a generic failure.
		if (gt3ErrorBean != null) {
			LogUtils.d(TAG, "onFailed " + gt3ErrorBean.errorCode);
			LogUtils.d(TAG, "onFailed " + gt3ErrorBean.errorDesc);
			mGeetestCallback.onFailed(gt3ErrorBean.errorCode);
		} else {
			mGeetestCallback.onFailed("unknown");
		}
	}

	@Override
	public void onStatistics(String result) {
		LogUtils.d(TAG, "onStatistics " + result);
		mGeetestCallback.onStatistics(result);
	}

	/**
	 * The outcome comes from the verify request in onDialogResult, so the SDK's own success event
	 * is not forwarded.
	 */
	@Override
	public void onSuccess(String result) {
	}

	public void showGeetestDialog() {
		// The order matters: configure the bean, init with it, start the custom flow, then call
		// getGeetest to show the captcha. The load timeout and the webview timeout are both 10000
		// ms, which is 10 s.
		GT3ConfigBean gt3ConfigBean = new GT3ConfigBean();
		//配置验证模式
		gt3ConfigBean.setPattern(3);
		//设置是否可以点击弹出框外部去取消弹出框
		gt3ConfigBean.setCanceledOnTouchOutside(false);
		//设置语言
		gt3ConfigBean.setLang(null);
		//设置加载超时时间，单位毫秒
		gt3ConfigBean.setTimeout(10000);
		//设置webview请求超时，单位毫秒
		gt3ConfigBean.setWebviewTimeout(10000);
		//设置回调监听
		gt3ConfigBean.setListener(this);
		//设置弹框圆角
		gt3ConfigBean.setCornerValue(14);
	
		// 使用服务端返回的challenge作为API1结果
		gt3ConfigBean.setApi1Json(challengeJSON);
	
		// 使用这个配置来初始化验证管理器
		gt3GeetestUtils.init(gt3ConfigBean);
	
		// 启动自定义流程
		gt3GeetestUtils.startCustomFlow();
	
		// 开始验证，弹出验证码
		gt3GeetestUtils.getGeetest();
	}

	/**
	 * onAPI2Reslut receives the verify response text, and the other methods mirror the SDK events
	 * that GeetestCenter forwards.
	 */
	public interface GeetestCallback {
		void onFailed(String errorCode);

		void onClosed(int code);

		void onDialogReady();

		void onAPI2Reslut(String content);

		void onStatistics(String statisticsResult);
	}

}
