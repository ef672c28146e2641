/*
 * A process-wide singleton that runs a robot check synchronously for the calling thread.
 * robotCheck posts the origin URL and exception key to the init endpoint. On a success code it
 * launches GeetestActivity and blocks for up to 60 seconds until notifyBack delivers the verify
 * response. A ReentrantLock allows only one check at a time, and waitFlag serves as both the
 * monitor and the result holder shared with the activity.
 */
package com.sina.weibo.wcff.network.geetest;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.appstate.AppState;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.SGApiUtils;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class RobotCheckManager {

	private static RobotCheckManager mInstance;
	public static final String CHALLENGE = "challenge";
	public static final String EXCEPTION_KEY = "exception_key";
	public static final String ORIGIN_URL_KEY = "origin_url_key";
	public static final String GEETEST_GT_KEY = "geetest_gt_key";
	private WaitFlag<String> waitFlag = new WaitFlag<>();
	private ReentrantLock lock = new ReentrantLock();

	private RobotCheckManager() {

	}

	public static synchronized RobotCheckManager getInstance() {
		if (mInstance == null) {
			mInstance = new RobotCheckManager();
		}
		return mInstance;
	}

	/**
	 * Always returns true.
	 */
	public static boolean ifRevert() {
		return true;
	}

	/**
	 * The body is empty, so every step record passed here has no effect.
	 */
	public static void recordKibana(String exception_key, String step, String result) {
	}

	/**
	 * If no context is available the activity never starts, and robotCheck then waits the full 60
	 * s and returns null. FLAG_ACTIVITY_NEW_TASK allows starting an activity from a non-Activity
	 * context.
	 */
	private void showGeetest(String exceptionKey, String challenge, String originUrl, String gt) {
		Context context = Utils.getContext();
		if (context == null) {
			return;
		}
		Intent geetestIntent = new Intent(context, GeetestActivity.class);
		geetestIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		geetestIntent.putExtra(EXCEPTION_KEY, exceptionKey);
		geetestIntent.putExtra(GEETEST_GT_KEY, gt);
		geetestIntent.putExtra(CHALLENGE, challenge);
		geetestIntent.putExtra(ORIGIN_URL_KEY, originUrl);
		context.startActivity(geetestIntent);
	}

	/**
	 * The value is stored and the waiter notified under the same monitor. If no thread is waiting,
	 * the value stays until the next robotCheck resets it to null.
	 */
	public void notifyBack(String content) {
		synchronized (waitFlag) {
			waitFlag.setData(content);
			waitFlag.notify();
		}
	}

	/**
	 * Returns null in these cases: missing arguments, another check in progress, no or
	 * unsuccessful init response, app in background, timeout, or exception. It returns the init
	 * body itself when the result code is not success, and otherwise whatever notifyBack
	 * delivered.
	 */
	public String robotCheck(String origin_url, String exception_key) {
		if (origin_url == null || exception_key == null) {
			return null;
		}
		// tryLock returns at once, so a concurrent caller gets null instead of queuing behind a
		// check that can take up to a minute.
		if (!lock.tryLock()) {
			return null;
		}
		try {
			String content;
			try {
				RequestParam.Builder postBuilder = new RequestParam.Builder()
						.setUrl("https://verify.example/validate/init")
						.addBodyParam("origin_url", origin_url)
						.addBodyParam("uuid", exception_key);

				IResponse response = AppCore.getInstance().getAppManager(NetWorkManager.class)
						.postPure(postBuilder.build());
				if (response == null) {
					recordKibana(origin_url, "api1", "result:error");
					return null;
				}
				content = response.getString();
				if (!SGApiUtils.isRequestSuccess(content)) {
					recordKibana(origin_url, "api1", "result:error");
					return null;
				}
			} catch (Throwable e) {
				recordKibana(origin_url, "api1", "result:error");
				return null;
			}
			String challenge = null;
			String gt = null;
			String code = null;
			// 解析失败时各字段保持为null
			try {
				JSONObject result = new JSONObject(content);
				// optString returns "" for a missing key, so an empty challenge reaches
				// GeetestActivity, which then ends with a null result.
				challenge = result.optString(CHALLENGE);
				gt = result.optString("gt");
				code = result.optString("code");
			} catch (Exception e) {
			}
			// A request-level success with a non-success result code returns the init body to the
			// caller without showing the captcha.
			if (!SGApiUtils.isResultCodeSuccess(code)) {
				recordKibana(origin_url, "api1", "result:like");
				return content;
			}
			recordKibana(origin_url, "api1", "result:success|challenge:" + challenge + "|code:" + code);
			if (!AppState.getInstance().isForeground()) {
				LogUtils.d("TAG_GeetestCenter", "app is runing background");
				return null;
			}
			// 弹出验证页面并等待结果，最多等待60秒
			synchronized (waitFlag) {
				waitFlag.setData(null);
				showGeetest(exception_key, challenge, origin_url, gt);
				waitFlag.wait(60 * 1000);
				return waitFlag.getData();
			}
		} catch (Exception e) {
			// An InterruptedException from wait ends up here, and the method returns null.
			e.printStackTrace();
		} finally {
			// The lock is released on every path after tryLock succeeds, including the early
			// returns inside the try.
			lock.unlock();
		}
		return null;
	}

	/**
	 * A plain holder with no locking of its own; every read and write of data happens inside
	 * synchronized (waitFlag).
	 */
	class WaitFlag<T> {
		private T data;

		public T getData() {
			return data;
		}

		public void setData(T data) {
			this.data = data;
		}
	}
}
