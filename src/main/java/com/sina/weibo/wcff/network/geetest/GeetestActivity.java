/*
 * Hosts one captcha session started by RobotCheckManager. It reads the challenge, gt, exception
 * key and origin URL from the intent, shows a progress dialog, and gives GeetestCenter a challenge
 * JSON so it can open the captcha. The session can end because extras are missing, the app is in
 * the background, an exception occurs, the captcha fails, the user closes it, the server returns a
 * verify result, or the user pauses while still loading. Each of these exits calls
 * RobotCheckManager.notifyBack before finish(), which wakes the thread blocked in robotCheck. Only
 * the verify result passes content; every other exit passes null.
 */
package com.sina.weibo.wcff.network.geetest;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.appstate.AppState;
import com.sina.weibo.wcff.network.SGApiUtils;
import com.sina.weibo.wcff.utils.ProgressDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestActivity extends Activity implements GeetestCenter.GeetestCallback {
	private String challenge, gt;
	private String exception_key;
	private String originUrl;
	private GeetestCenter mGeetestCenter;
	private Dialog progressDialog;

	/**
	 * Returns null when challenge is null or empty. Otherwise it builds the object with challenge,
	 * gt and success "1", which GeetestCenter hands to the SDK as first-step data.
	 */
	private JSONObject getchallengeJSON() {
		if (challenge == null || "".equals(challenge)) {
			return null;
		}
		JSONObject challengeJSON = new JSONObject();
		try {
			challengeJSON.put("challenge", challenge);
			challengeJSON.put("gt", gt);
			challengeJSON.put("success", "1");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return challengeJSON;
	}

	private void toastError(String code) {
		// These codes are shown as a network problem, "_12" and "_01" get the repeat prompt, and
		// anything else, including null, gets the generic failure prompt.
		if ("200".equals(code)
				|| "201".equals(code)
				|| "202".equals(code)
				|| "204".equals(code)
				|| "204_1".equals(code)
				|| "204_2".equals(code)
				|| "204_3".equals(code)
				|| "205".equals(code)
				|| "206".equals(code)
				|| "207".equals(code)
				|| "208".equals(code)
				|| "209".equals(code)) {
			ToastUtils.showShortToastSafe(R.string.empty_prompt_bad_network);
		} else if ("_12".equals(code) || "_01".equals(code)) {
			ToastUtils.showShortToastSafe(R.string.geetest_repeat);
		} else {
			ToastUtils.showShortToastSafe(R.string.geetest_failed);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is swallowed, so the screen leaves only through one of the callbacks that
		// report a result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAPI2Reslut(String content) {
		// A successful check only adds a log step here; the content is forwarded to the waiting
		// caller either way.
		if (SGApiUtils.isRequestSuccess(content)) {
			RobotCheckManager.recordKibana(exception_key, "api2", "result:success");
		}
		RobotCheckManager.getInstance().notifyBack(content);
		finish();
	}

	@Override
	public void onClosed(int code) {
		RobotCheckManager.recordKibana(exception_key, "on_close", null);
		RobotCheckManager.getInstance().notifyBack(null);
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获得传递进来的challenge
		challenge = getIntent().getStringExtra(RobotCheckManager.CHALLENGE);
		exception_key = getIntent().getStringExtra(RobotCheckManager.EXCEPTION_KEY);
		originUrl = getIntent().getStringExtra(RobotCheckManager.ORIGIN_URL_KEY);
		gt = getIntent().getStringExtra(RobotCheckManager.GEETEST_GT_KEY);
		// 构建challengeJSON
		JSONObject challengeJSON = getchallengeJSON();
		// If any extra is missing, the session ends at once with a null result so the blocked
		// caller is released and does not have to wait for the timeout.
		if (challengeJSON == null || challenge == null || exception_key == null || originUrl == null || gt == null) {
			RobotCheckManager.getInstance().notifyBack(null);
			finish();
			return;
		}
		// When the app is not in the foreground, the session is abandoned with a null result
		// before any dialog is shown.
		if (!AppState.getInstance().isForeground()) {
			RobotCheckManager.getInstance().notifyBack(null);
			finish();
			return;
		}
		// The progress dialog stays up until onDialogReady cancels it, and onPause uses its
		// visibility to tell that the captcha never appeared.
		progressDialog = ProgressDialogUtil.createProgressDialog(R.string.geetest_progress_toast, this);
		progressDialog.show();
		// 记录进度
		RobotCheckManager.recordKibana(exception_key, "progress", null);
		// 弹出验证码框
		try {
			mGeetestCenter = new GeetestCenter(GeetestActivity.this, this, challengeJSON, exception_key, originUrl);
			mGeetestCenter.showGeetestDialog();
		} catch (Exception e) {
			// If GeetestCenter fails to build or show the captcha, the progress dialog is closed
			// and the caller is released with null.
			RobotCheckManager.recordKibana(exception_key, "exception", "exception:" + e.getMessage());
			progressDialog.dismiss();
			RobotCheckManager.getInstance().notifyBack(null);
			finish();
		}
	}

	@Override
	public void onDialogReady() {
		// 弹框出现
		RobotCheckManager.recordKibana(exception_key, "show", null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onFailed(String errorCode) {
		// 记录弹框失败
		RobotCheckManager.recordKibana(exception_key, "on_failed", "error_code:" + (errorCode == null ? "null" : errorCode));
		toastError(errorCode);
		RobotCheckManager.getInstance().notifyBack(null);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing while the progress dialog is still showing abandons the session with null. Once
		// onDialogReady has cancelled the dialog, a pause does nothing here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			RobotCheckManager.getInstance().notifyBack(null);
			finish();
		}
	}

	@Override
	public void onStatistics(String statisticsResult) {
	}
}
