/*
 * On a connectivity change broadcast, it reads the current network state and stores it through
 * NetUtils, then hands the intent to the base class and returns its result. Other actions go
 * straight to the base class, and the async callback does nothing.
 */
package com.sina.weibo.wcff.account;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.utils.NetUtils;

public class ConnectivityReceiver extends BaseBroadcastReceiver {

	private static final String TAG = ConnectivityReceiver.class.getSimpleName();
	
	public ConnectivityReceiver() {
	}

	@Override
	public void onAsyncReceive(WeiboContext context, Intent intent) {

	}

	@Override
	public boolean onSyncReceive(WeiboContext context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			LogUtils.i(TAG, "network state changed");
			int networkState = NetUtils.getNetworkState(Utils.getContext());
			NetUtils.setNetworkState(networkState);
		}
		boolean result = super.onSyncReceive(context, intent);
		return result;
	}

}
