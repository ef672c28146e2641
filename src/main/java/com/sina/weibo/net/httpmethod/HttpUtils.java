/*
 * Builds and sends GET or POST requests from Bundles of query, form and header values, and offers
 * URL query helpers and a network-state check. openUrlForResult first requires that the app be in
 * the foreground or that the request ID be whitelisted for background use. It then fills an
 * HttpRequestEntity, builds any POST body through MultilEntityComposer2 and passes the request to
 * executeHttpRequestWithCookies. That method adds a Cookie header, runs the request, renames the
 * null header key and, when autoRedirect is set, flags non-2xx responses. openUrlStream,
 * openUrlString and the post*Entity methods wrap that path with fixed flags.
 */
package com.sina.weibo.net.httpmethod;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.net.HttpResult;
import com.sina.weibo.net.engine.HttpClientNetworkRequests;
import com.sina.weibo.net.engine.HttpRequestEntity;
import com.sina.weibo.net.engine.HttpRequestEntity.RequestBody;
import com.sina.weibo.net.engine.HttpResultEntity;
import com.sina.weibo.net.engine.RequestType;
import com.sina.weibo.net.utils.MultilEntityComposer2;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HttpUtils {

	public static final String TYPE_FILE_NAME = "TYPE_FILE_NAME";

	public static final String GZIP_FILE_NAME = "GZIP_FILE_NAME";

	public static final String METHOD_GET = "GET";

	public static final String METHOD_POST = "POST";

	public static int SOCKET_BUFFER_SIZE = 8192;

	public static int TIMEOUT = 30 * 1000;

	public static final int REQUEST_TIMEOUT = 120 * 1000;

	/**
	 * Computed once when the class loads, so it is 60000 with the default TIMEOUT, and later
	 * changes to the non-final TIMEOUT do not update it.
	 */
	public static int UPLOAD_TIMEOUT = TIMEOUT * 2; 

	public static int HTTP_STATUS_OK = 200;

	/**
	 * Request IDs that validPermission lets through while the app is in the background.
	 */
	private static final Whitelists whitelists = Whitelists.createDefault();

	/**
	 * A null or empty Bundle returns url untouched; otherwise the pairs are encoded and the String
	 * overload places them before any fragment.
	 */
	public static String appendUrlParams(String url, Bundle params) {
		return (params == null || params.isEmpty()) ? url : appendUrlParams(url, encodeUrl(params));
	}

	public enum NetworkState {
		NOTHING, MOBILE, WIFI
	}

	public static class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}
	}

	/**
	 * Created on the first call to getPhoneSystem and reused after that.
	 */
	private static Reflection mRef;

	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			// An empty string still yields one empty piece, so decodeUrl("") stores key "" with
			// value "", while null gives an empty Bundle.
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=", 2);
				// Only the first "=" splits a pair, so "a=b=c" stores a as "b=c". A bare "a"
				// stores an empty value.
				params.putString(urlDecode(v[0]), v.length > 1 ? urlDecode(v[1]) : "");
			}
		}
		return params;
	}

	/**
	 * Pairs follow the Bundle's key order, and a missing or empty value becomes an empty string
	 * after "=", so {a:"x y"} gives "a=x+y".
	 */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null)
			return "";
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			if (first)

				first = false;
			else
				sb.append("&");
			sb.append(urlEncode(key) + "=" + urlEncode(parameters.getString(key)));
		}
		return sb.toString();
	}

	/**
	 * Cookies are joined as "k=v;" and the trailing ";" is cut, so {sid:abc} gives "Cookie:
	 * sid=abc"; an empty map still sets an empty Cookie header.
	 */
	private static HttpResult executeHttpRequestWithCookies(int requestID, HttpRequestEntity request, Map<String, String> cookies) {
		if (null != cookies) {
			StringBuilder cookieStr = new StringBuilder();
			for (Entry<String, String> cookie : cookies.entrySet()) {
				String key = cookie.getKey();
				String session = cookie.getValue();

				cookieStr.append(key + "=" + session);
				cookieStr.append(";"); // add separator
			}

			String cookieHeader = "";
			if (0 < cookieStr.length()) {

				cookieHeader = cookieStr.subSequence(0, cookieStr.length() - 1).toString();
			}
			Map<String, String> mapCookie = new HashMap<String, String>();
			mapCookie.put("Cookie", cookieHeader);

			// A non-empty existing header map is merged into; otherwise it is replaced by a map
			// holding only the cookie.
			if (null != request.header && request.header.size() > 0) {
				request.header.putAll(mapCookie);
			} else {
				request.setHeader(mapCookie);
			}
		}

		boolean autoRedirect = request.autoRedirect;

		HttpClientNetworkRequests httpClient = new HttpClientNetworkRequests();
		HttpResultEntity httpResult = httpClient.request(request);
		httpResult.responseHeader = fixResponseHeader(httpResult.responseHeader);
		HttpResult result = new HttpResult(httpResult);

		int responseCode = result.getResponseStatusCode();
		// With autoRedirect set, a 302 or 500 gets a WeiboIOException such as "Invalid response
		// from server: 302", but an exception already on the result is kept.
		if ((responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) && autoRedirect) {
			if (result.WeiboException == null) {
				result.WeiboException = new WeiboIOException(String.format("Invalid response from server: %s", responseCode));
			}
		}
		return result;
	}

	/**
	 * Copies the headers into a new map and moves the entry under the null key, which
	 * HttpURLConnection uses for the status line, to "statusline"; null input gives an empty map,
	 * never null.
	 */
	private static Map<String, List<String>> fixResponseHeader(Map<String, List<String>> responseHeader) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		if (null != responseHeader) {
			Map<String, List<String>> tmpResult = new HashMap<String, List<String>>();
			tmpResult.putAll(responseHeader);
			try {
				List<String> nullStatusLine = tmpResult.remove(null);
				if (null != nullStatusLine) {
					tmpResult.put("statusline", nullStatusLine);
				}
				result.putAll(tmpResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Deprecated
	public static String getCompleteUrl(String baseUrl, Bundle params) {
		StringBuilder url = new StringBuilder();
		// Exactly one "?" is needed to take the first branch; with none, "?" is appended even if
		// params is empty.
		String[] part1part2 = baseUrl.split("\\?");
		if (part1part2.length == 2) {
			url.append(part1part2[0]).append("?");
			String[] params1 = part1part2[1].split("&");
			boolean first = true;
			for (String params11 : params1) {
				if (first)
					first = false;
				else
					url.append("&");
				// Pairs with no "=" or a leading "=" are copied as they are; others have key and
				// value encoded with the one-argument URLEncoder.encode, so "a=x y" becomes
				// "a=x+y".
				int equal = params11.indexOf("=");
				if (equal > 0) {
					url.append(URLEncoder.encode(params11.substring(0, equal))).append("=").append(URLEncoder.encode(params11.substring(equal + 1, params11.length())));
				} else {
					url.append(params11);
				}
			}

			if (params != null && !params.isEmpty()) {
				url.append("&").append(encodeUrl(params));
			}
		} else {
			url.append(baseUrl).append("?").append(encodeUrl(params));
		}
		return url.toString();
	}

	public static NetworkState getNetworkState(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = conManager.getActiveNetworkInfo();
		String phoneType = getPhoneSystem();
		// The same mapping applies on both branches, except that with no available network the two
		// named platform versions report MOBILE rather than NOTHING; a null platform string takes
		// the first branch.
		if (TextUtils.isEmpty(phoneType) || !((phoneType.equals("Ophone OS 2.0")) || phoneType.equals("OMS2.5"))) {
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return NetworkState.MOBILE;
				} else {
					return NetworkState.WIFI;
				}
			} else {
				return NetworkState.NOTHING;
			}
		} else {
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return NetworkState.MOBILE;
				} else {
					return NetworkState.WIFI;
				}
			} else {
				return NetworkState.MOBILE;
			}
		}
	}

	/**
	 * Reads the platform version property by reflection; any exception is printed and null is
	 * returned.
	 */
	private static String getPhoneSystem() {
		if (mRef == null) {
			mRef = new Reflection();
		}

		try {
			Object mObject = mRef.newInstance("android.os.SystemProperties", new Object[0]);

			String ret = (String) mRef.invokeMethod(mObject, "get", new Object[] { "apps.setting.platformversion", "" });

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Checks whether the top activity of the running task belongs to this app.
	 */
	public static boolean isAppForground(Context context) {

		if (context == null) {
			return false;
		}

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		boolean isAppOnForeground = false;

		// Only the most recent task is requested, so the loop checks at most one entry.
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		int size = runningTaskInfos.size();
		for (int i = 0; i < size; i++) {
			RunningTaskInfo taskInfo = runningTaskInfos.get(i);
			String pakeName = taskInfo.topActivity.getPackageName();
			if (!TextUtils.isEmpty(pakeName) && pakeName.equals(context.getPackageName())) {
				isAppOnForeground = true;
				break;
			}
		}

		return isAppOnForeground;
	}

	public static HttpResult openUrlForResult(Context context, String baseUrl, String httpMethod, Bundle getParameters, Bundle postParameters, Bundle headParameters, int requestID, boolean openInputStream, boolean allowBackground, Map<String, String> cookies, boolean autoRedirect)
			throws WeiboIOException, BackgroudForbiddenException {

		// Delegates with a null proxy.
		return openUrlForResult(context, baseUrl, httpMethod, getParameters, postParameters, headParameters, requestID, openInputStream, allowBackground, cookies, autoRedirect, null);
	}

	/**
	 *
	 * @param context
	 * @param url URL
	 * @param method
	 * @param getParameters get
	 * @param postParameters post 表单
	 * @param headParameters 请求头
	 * @param requestID
	 * @return InputStream
	 * @throws WeiboIOException
	 * @throws BackgroudForbiddenException
	 */
	public static InputStream openUrlStream(Context context, String url, String method, Bundle getParameters, Bundle postParameters, Bundle headParameters, int requestID, boolean allowBackground)
			throws WeiboIOException, BackgroudForbiddenException {
		// openInputStream is true so the response is kept as a stream; an error on the result is
		// rethrown wrapped in a new WeiboIOException.
		HttpResult result = openUrlForResult(context, url, method, getParameters, postParameters, headParameters, requestID, true, allowBackground, null, true);
		if (result != null && result.WeiboException != null) {
			throw new WeiboIOException(result.WeiboException);
		}
		return result.getResponseInputStream();
	}

	public static String openUrlString(Context context, int requestID, String httpMethod, Bundle headParameters, String url, Bundle getParameters, Bundle postParameters, boolean allowBackground)
			throws WeiboIOException, BackgroudForbiddenException {
		// openInputStream is false so the response body is read into a string.
		HttpResult result = openUrlForResult(context, url, httpMethod, getParameters, postParameters, headParameters, requestID, false, allowBackground, null, true);
		if (result != null && result.WeiboException != null) {
			throw new WeiboIOException(result.WeiboException);
		}
		return result.getResponseStr();
	}

	public static HttpResult postByteArrayEntity(Context context, String url, byte[] body, Bundle headParams, int requestID, boolean allowBackground) throws WeiboIOException, BackgroudForbiddenException {
		Bundle postParameters = new Bundle();
		// The entity_type marker and BYTE_ENTITY key travel through openUrlForResult to
		// MultilEntityComposer2.createEntity, which builds the POST body from them.
		postParameters.putShort("entity_type", (short) 5);
		postParameters.putByteArray("BYTE_ENTITY", body);

		return openUrlForResult(context, url, RequestType.POST.getMethod(), null, postParameters, headParams, requestID, false, allowBackground, null, true);
	}

	public static HttpResult postStringEntity(Context context, String url, String body, Bundle headParams, int requestID, boolean allowBackground) throws WeiboIOException, BackgroudForbiddenException {
		Bundle postParameters = new Bundle();
		// Same path as postByteArrayEntity, with a different marker and the STRING_ENTITY key.
		postParameters.putShort("entity_type", (short) 1);
		postParameters.putString("STRING_ENTITY", body);

		return openUrlForResult(context, url, RequestType.POST.getMethod(), null, postParameters, headParams, requestID, false, allowBackground, null, true);
	}

	public static String readStreamToString(InputStream in) throws IOException {
		BufferedInputStream bufferedIn = null;
		InputStreamReader inputStreamReader = null;
		try {
			bufferedIn = new BufferedInputStream(in);
			// No charset is given, so bytes are decoded with the platform default.
			inputStreamReader = new InputStreamReader(bufferedIn);
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[2048];
			int read = 0;
			while ((read = inputStreamReader.read(buf)) != -1) {
				sb.append(buf, 0, read);
			}
			String str = sb.toString();
			return str;
		} finally {
			// Closing the buffered stream also closes the caller's stream.
			if (bufferedIn != null) {
				closeQuietly(bufferedIn);
				bufferedIn = null;
			}

			if (inputStreamReader != null) {
				closeQuietly(inputStreamReader);
				inputStreamReader = null;
			}
		}
	}

	/**
	 * Null or empty input, or a missing UTF-8 charset, returns "".
	 */
	private static String urlDecode(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String urlEncode(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static boolean validPermission(boolean allowBackground, int requestID, Context context) throws BackgroudForbiddenException {

		// Passes if the app is in the foreground, or if the caller allows background use and the
		// ID is whitelisted; e.g. ID 902 from the background with allowBackground false throws.
		if (!isAppForground(context) && !(allowBackground && whitelists.contains(requestID))) {

			throw new BackgroudForbiddenException("backgroud data forbidden . permission deny");
		}

		return true;

	}

	public static String appendUrlParams(String url, String urlParams) {
		if (TextUtils.isEmpty(urlParams)) {
			return url;
		}

		String jumpHref = null;
		if (url.contains("#")) {
			int jumpPosition = url.indexOf("#");
			jumpHref = url.substring(jumpPosition);
			url = url.substring(0, jumpPosition);
		}
		if (url.indexOf('?') == -1 || url.indexOf('?') == url.length() - 1) {
			url = new StringBuilder(url).append("?").append(urlParams).toString();
		} else {
			url = new StringBuilder(url).append("&").append(urlParams).toString();
		}
		if (!TextUtils.isEmpty(jumpHref)) {
			url += jumpHref;
		}
		return url;
	}

	public static HttpResult openUrlForResult(Context context, String baseUrl, String httpMethod, Bundle getParameters, Bundle postParameters, Bundle headParameters, int requestID, boolean openInputStream, boolean allowBackground, Map<String, String> cookies, boolean autoRedirect, Proxy proxy)
			throws WeiboIOException, BackgroudForbiddenException {
		// The permission check runs before anything is built, so a denied request makes no network
		// call.
		validPermission(allowBackground, requestID, context);
		// Method names are compared case-sensitively, so "get" is rejected.
		if (TextUtils.isEmpty(httpMethod) || (!METHOD_GET.equals(httpMethod) && !METHOD_POST.equals(httpMethod))) {
			throw new WeiboIOException("Invalid HTTP method");
		}
		HttpRequestEntity request = new HttpRequestEntity(baseUrl);
		RequestType type = RequestType.GET;
		if (getParameters == null)
			getParameters = new Bundle();
		RequestBody body = null;
		Map<String, String> heads = new HashMap<String, String>();
		if (null != headParameters && !headParameters.isEmpty()) {
			for (String key : headParameters.keySet()) {
				heads.put(key, headParameters.getString(key));
			}
		}

		if (METHOD_POST.equals(httpMethod)) {
			type = RequestType.POST;
			// heads reaches createEntity before setHeader, so any entry it adds there is sent with
			// the request.
			body = MultilEntityComposer2.createEntity(postParameters, heads);
		}
		request.setType(type);
		request.setHeader(heads);
		request.setGetParams(getParameters);
		request.setRequestBody(body);
		request.setProxy(proxy);
		request.setAutoRedirect(autoRedirect);

		// Exactly one of the two force flags is set, and it decides whether the result offers a
		// stream or a string.
		if (openInputStream) {

			request.setForceInputStream(true);
		} else {

			request.setForceString(true);
		}

		return executeHttpRequestWithCookies(requestID, request, cookies);

	}

	/**
	 * Only IOException from close is swallowed; other exceptions still propagate.
	 */
	public static void closeQuietly(Closeable cl) {
		if (cl != null) {
			try {
				cl.close();
			} catch (IOException e) {

			}
		}
	}
}
