/*
 * Toggles the essence mark of a post. It posts the post id, topic id and an operation type to the
 * essence path. It then flips the local flag and renames the essence menu button so the menu
 * offers the opposite action. If the choice item carries no JsonButton or the post is null, it
 * returns null without a request. Errors go to mThrowable; EssenceBlogCallback toasts by the
 * flipped flag or shows the server's message.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.newfeed.common.NetConstants;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.List;

public class EssenceBlogTask<Params, Progress, CallBackData> extends BaseTask<Params, Progress, CallBackData> {

	private WeiboDialog.ChoiceItem choiceItem;

	private com.sina.wbsupergroup.sdk.models.Status mBlog;

	public EssenceBlogTask(@NonNull Context context, WeiboDialog.ChoiceItem choiceItem, com.sina.wbsupergroup.sdk.models.Status blog, CallBack callBack) {
		super(context, callBack);
		this.choiceItem = choiceItem;
		mBlog = blog;
	}


	/**
	 * Renames only the first button whose type equals key; a null menu list or null button type
	 * throws and is caught in doInBackground.
	 */
	private void changeMenusValue(String key , String value) {
		List<JsonButton> menusArray = mBlog.getMblogMenus();

		for(JsonButton jsonButton : menusArray) {
			if (jsonButton.getType().equals(key)) {
				jsonButton.name = value;

				break;
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		try {
            Object object = choiceItem.itemObject;
            // The choice item's payload is not used further; it only gates whether the request is
            // sent.
            if (object == null || !(object instanceof JsonButton)) {
                return null;
            }

            com.sina.wbsupergroup.sdk.models.Status status = mBlog;
            if (status == null) {
                return null;
            }

            // Describes the state before the toggle: "1" for a post already marked, "0" otherwise.
            String operationType = status.isEssence() ? "1" : "0";

            RequestParam.Builder builder;
            builder = new RequestParam.Builder(getContext())
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://chaohua.weibo.cn" + NetConstants.ESSENCE_MBLOG_STATUS);
			builder.addBodyParam("id", mBlog.id);
			builder.addBodyParam("topic_id", mBlog.topic_id);
			builder.addBodyParam("operation_type", operationType);
			NetWorkManager manager = AppCore.getInstance().getAppManager(NetWorkManager.class);
			// The response is not read; the local flip below runs only if this call returns
			// without throwing.
			manager.post(builder.build());
            // Example: a marked post gets the menu_essence label and becomes unmarked, so the menu
            // offers marking again. An unmarked post gets the cancel label and becomes marked.
            if (mBlog.isEssence()) {
                changeMenusValue("mblog_menus_essence",
                        Utils.getContext().getResources().getString(R.string.menu_essence));
                mBlog.setEssence(false);
            } else {
                changeMenusValue("mblog_menus_essence",
                        Utils.getContext().getResources().getString(R.string.menu_cancel_essence));
                mBlog.setEssence(true);
            }

		} catch (Throwable throwable) {
			mThrowable = throwable;
		}
		// Returned even after a failure; if the request threw, the flag and menu are unchanged.
		return mBlog;
	}

	@Override
	protected void onPostExecute(CallBackData callBackData) {
		super.onPostExecute(callBackData);
	}

	public static class EssenceBlogCallback implements CallBack<com.sina.wbsupergroup.sdk.models.Status> {

		@Override
		public void onSuccess(com.sina.wbsupergroup.sdk.models.Status result) {

			// Reads the flag after the flip, so true means the post was just marked.
			if (result.isEssence()) {
				ToastUtils.showShortToast(R.string.menu_essence_sucess);
			} else {
				ToastUtils.showShortToast(R.string.menu_cancel_essence_success);
			}
		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onError(Throwable throwable) {
			// Errors that are not APIException produce no toast.
			if (throwable instanceof APIException) {
				APIException apiEx = (APIException)throwable;
				ToastUtils.showShortToast("" + apiEx.getErrorMessage().getErrmsg());
			}
		}

		@Override
		public void onStart() {

		}
	}
}
