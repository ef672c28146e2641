/*
 * Toggles whether a post is favorited. The current flag picks the destroy or create path, the post
 * id is posted there, and on success the local flag flips. A failure is stored in mThrowable and
 * leaves the flag unchanged. FavoriteBlogCallback toasts according to the new flag, or shows the
 * server's message for API errors.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.newfeed.common.NetConstants;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class FavoriteTask extends BaseTask<Void, Void, com.sina.wbsupergroup.sdk.models.Status> {

	private com.sina.wbsupergroup.sdk.models.Status mBlog;

	public FavoriteTask(@NonNull Context context, com.sina.wbsupergroup.sdk.models.Status status, @NonNull CallBack<com.sina.wbsupergroup.sdk.models.Status> callBack) {
		super(context, callBack);
		mBlog = status;
	}

	@Override
	protected com.sina.wbsupergroup.sdk.models.Status doInBackground(Void... voids) {
		// Favorited posts go to the destroy path and others to create; this read happens before
		// the flip below.
		String operationType = mBlog.isFavorited() ? NetConstants.FAVORITE_DESTROY_MBLOG_STATUS : NetConstants.FAVORITE_MBLOG_STATUS;
		RequestParam.Builder builder = new RequestParam.Builder(getContext())
				.setHostCode(RequestParam.HOSTCODE_MAPI)
				.setUrl("https://chaohua.weibo.cn" + operationType);
		builder.addBodyParam("id", mBlog.id);
		NetWorkManager net = AppCore.getInstance().getAppManager(NetWorkManager.class);
		try {
			net.post(builder.build());
			// Flipped only after post returns without throwing, so on success the flag matches the
			// operation just sent.
			mBlog.setFavorited(!mBlog.isFavorited());
		} catch (Throwable throwable) {
			mThrowable = throwable;
		}
		// Returned in both cases; on failure it still holds the old flag.
		return mBlog;
	}

	public static class FavoriteBlogCallback implements CallBack<com.sina.wbsupergroup.sdk.models.Status> {

		@Override
		public void onSuccess(com.sina.wbsupergroup.sdk.models.Status result) {
			// A null result falls into the cancel-favorite toast.
			if (result != null && result.isFavorited()) {
				ToastUtils.showShortToast(R.string.menu_favorite_sucess);
			} else {
				ToastUtils.showShortToast(R.string.menu_cancel_favorite_success);
			}
		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onError(Throwable throwable) {
			if (throwable instanceof APIException) {
				APIException apiEx = (APIException) throwable;
				ToastUtils.showShortToast("" + apiEx.getErrorMessage().getErrmsg());
			}
		}

		@Override
		public void onStart() {

		}
	}
}
