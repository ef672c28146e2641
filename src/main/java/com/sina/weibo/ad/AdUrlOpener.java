/*
 * Opens an ad link by one of three routes. A caller's callback may claim the link; otherwise web
 * URLs go to an external ACTION_VIEW intent, and anything else is parsed as an intent URI and
 * started with ad parameters attached as extras. openAdUrl picks the route. openInBrowser returns
 * true only once startActivity returns without an exception, and openScheme also returns false
 * when the URL cannot be parsed.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.weibo.IWeiboAdUrlCallback;

import java.net.URISyntaxException;
import java.util.HashMap;

public class AdUrlOpener {

	/**
	 * IWeiboAdUrlCallback 在需要处理返回结果的情况下实现，返回true代表业务接手处理，AdLib内部不处理
	 */

	public static boolean openAdUrl(Context context, String url, HashMap<String, String> maps, IWeiboAdUrlCallback adUrlCallback) {
		// A null context gives false before the callback is consulted. An empty url also ends in
		// false.
		if (context == null) {
			return false;
		}
		boolean openResult = false;
		if (!TextUtils.isEmpty(url)) {
			// The callback is asked first and wins if it returns true. If it returns false, the
			// URL falls through to the scheme check below.
			if (adUrlCallback != null && adUrlCallback.handleUrl(context, url, maps)) {
				openResult = true;
			} else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
				return openInBrowser(context, url);
			} else {
				return openScheme(context, url, maps);
			}
		}
		return openResult;
	}

	public static boolean openInBrowser(Context context, String url) {
		try {
			Intent intent = new Intent();
			// NEW_TASK lets this start from a non-activity context such as the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			LogUtils.error(e);
		}
		// Any exception from parsing or starting is logged and reported as false.
		return false;

	}

	public static boolean openScheme(Context context, String url, HashMap<String, String> maps) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent intent = null;
		if (url.startsWith("sinaweibo://browser") && "com.sina.weibo".equals(pkg)) {
			url = url.replace("sinaweibo://browser", "sinaweibo://adbrowser");
		}
		try {
			// A syntax error leaves intent null, and the method returns false below.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
		}

		if (intent != null) {
			try {
				// With component and selector cleared, the activity is chosen by the intent's
				// remaining fields, such as action, data and package, not by an explicit class
				// named in the URI.
				intent.setComponent(null);
				intent.setSelector(null);
				if (!TextUtils.isEmpty(pkg)) {
					if (url.startsWith("sinaweibo://")) {
						intent.setPackage(pkg);
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The four ids are added only when present and non-empty. action_type and source
				// also need their AdGreyUtils switch to be on.
				if (maps != null && !maps.isEmpty()) {
					String ad_id = maps.get("ad_id");
					if (!TextUtils.isEmpty(ad_id)) {
						intent.putExtra("key_adextparams_ad_id", ad_id);
					}
					String posid = maps.get("posid");
					if (!TextUtils.isEmpty(posid)) {
						intent.putExtra("key_adextparams_posid", posid);
					}
					String adwordid = maps.get("adwordid");
					if (!TextUtils.isEmpty(adwordid)) {
						intent.putExtra("key_adextparams_adwordid", adwordid);
					}
					String click_time = maps.get("click_time");
					if (!TextUtils.isEmpty(click_time)) {
						intent.putExtra("key_adextparams_clicktime", click_time);
					}
					if (AdGreyUtils.isAdBrowserAddActionType()) {
						String action_type = maps.get("action_type");
						if (!TextUtils.isEmpty(action_type)) {
							intent.putExtra("key_adextparams_action_type", action_type);
						}
					}
					if (AdGreyUtils.isAdBrowserOptBackButtonEnable()) {
						// The fixed value is added whenever the map is non-empty and the switch is
						// on, whatever the map holds.
						intent.putExtra("key_adextparams_source", "splash");
					}
				}
				if (TextUtils.equals(pkg, "com.sina.weibo")) {
					// Added in the host package whether or not a map was given.
					intent.putExtra("key_adSchemeVerifyRemit", "1");
				}
				context.startActivity(intent);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
		return false;
	}

}
