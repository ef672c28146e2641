/*
 * Likes or unlikes a comment by posting its id as object_id to one of two operation paths, chosen
 * by isLike. The reply is parsed as JSON and returned. The task is built with a null callback, and
 * onPostExecute is overridden empty.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;

import org.json.JSONObject;

/**
 * 喜欢评论的任务
 */
public class LikeCommentTask extends BaseTask {

	private String id;

	private boolean isLike;

	public LikeCommentTask(Context context, String id, boolean isLike) {

		super(context, null);
		this.id = id;
		this.isLike = isLike;
	}

	@Override
	protected Object doInBackground(Object... params) {

		try {
			// Skips the request for an empty id or when no user is logged in, returning null
			// without an error.
			if (TextUtils.isEmpty(id) || !StaticInfo.isLoginUser()) {
				return null;
			}

			String operationStr = isLike ? "/operation/statuses/likecomment" : "/operation/statuses/destroylikecomment";

			NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
			Bundle httpParams = new Bundle();
			httpParams.putString("object_id", id);
			RequestParam.Builder builder = new RequestParam.Builder(getContext())
					.setUrl("https://chaohua.weibo.cn" + operationStr)
					.addBodyParam(httpParams);
			IResponse response = manager.post(
					builder
							.build());
			// A reply that is not a JSON object throws here and is logged and stored like a
			// network error.
			JSONObject json = new JSONObject(response.getString());
			return json;
		} catch (Throwable throwable) {
			mThrowable = throwable;
			LogUtils.e(throwable);
		}

		return null;
	}

	/**
	 * Empty and does not call super, so no base post-execute handling runs for this task.
	 */
	@Override
	protected void onPostExecute(Object o) {

	}
}
