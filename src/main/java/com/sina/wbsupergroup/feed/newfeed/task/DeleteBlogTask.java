/*
 * Deletes a post on the server in the background and hands the post back so the UI can drop it.
 * doInBackground posts the post's id to the delete path. Any failure is stored in mThrowable
 * rather than thrown, and the status is returned either way. DeleteBlogCallback either toasts
 * success and posts a RemoveItemEvent on the bus, or toasts a failure message.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.card.supertopic.models.RemoveItemEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.newfeed.common.NetConstants;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class DeleteBlogTask<Params, Progress, CallBackData> extends BaseTask<Params, Progress, CallBackData> {

	private com.sina.wbsupergroup.sdk.models.Status statusForDelete;

	public DeleteBlogTask(@NonNull Context context, com.sina.wbsupergroup.sdk.models.Status status, CallBack callBack) {
		super(context, callBack);
		statusForDelete = status;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		try {
            final Bundle params = new Bundle();
            // A null status throws here, and the catch turns that into a stored error.
            params.putString("id", statusForDelete.getId());

            String url = NetConstants.DELETE_MBLOG_STATUS;

			NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
			RequestParam.Builder builder = new RequestParam.Builder(getContext())
					.setHostCode(RequestParam.HOSTCODE_MAPI)
					.setUrl("https://chaohua.weibo.cn" + url);
			builder.addBodyParam(params);
			// The response body is ignored; only an exception marks the request as failed.
			manager.post(builder.build());
		} catch (Throwable throwable) {
			mThrowable = throwable;
		}
		// Returned even after a failure, so the callback always sees the same status object that
		// was passed in.
		return statusForDelete;
	}

	@Override
	protected void onPostExecute(CallBackData callBackData) {
		super.onPostExecute(callBackData);
	}

	public static class DeleteBlogCallback implements CallBack<com.sina.wbsupergroup.sdk.models.Status> {

		@Override
		public void onSuccess(com.sina.wbsupergroup.sdk.models.Status result) {
			ToastUtils.showShortToast(R.string.mblog_delete);
			// Bus subscribers receive the deleted status so they can remove it from their own
			// lists.
			BusProvider.getInstance().post(new RemoveItemEvent(result));
		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onError(Throwable throwable) {
			ToastUtils.showShortToast(R.string.mblog_delete_failed);
		}

		@Override
		public void onStart() {

		}
	}

}
