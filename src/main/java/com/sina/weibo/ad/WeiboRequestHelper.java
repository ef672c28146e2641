/*
 * Static entry points for HTTP calls, each handing its arguments to RequestExecutor. httpGet and
 * httpPost take a BaseWeiboRequest, build its params and raw params, and pass true for the gsid
 * flag. postRequest and getRequest go through request with the flag set to false. The remaining
 * methods pass their arguments straight through for streams, plain requests, uploads and full
 * requests with extra options.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;

import java.io.InputStream;
import java.util.Map;

public class WeiboRequestHelper {
	public static final int ERROR_CODE_900 = 900;
	public static final int ERROR_CODE_901 = 901;
	public static final int ERROR_CODE_902 = 902;
	public static final int ERROR_CODE_903 = 903;
	public static final int ERROR_CODE_904 = 904;
	public static final int ERROR_CODE_906 = 906;
	public static final int ERROR_CODE_907 = 907;
	public static final int ERROR_CODE_908 = 908;
	public static final int ERROR_CODE_800 = 800;
	
	public static String baseUrl="https://api.service.example";
	

	public static String httpGet(Context context, int timeout,
			Bundle headerValues, String url, BaseWeiboRequest request)
			throws ParamException, AdException, AdRequestException {
		// getParams runs before getRawParams, so a request with missing parameters throws
		// ParamException before any network work starts. Both bundles come from the same request
		// object.
		Bundle params = request.getParams();
		Bundle rawParams = request.getRawParams();
		return RequestExecutor.execute(context, timeout, "GET",
				headerValues, url, params, rawParams, true);
	}

	public static String httpPost(Context context, int timeout,
			Bundle headerValues, String url, BaseWeiboRequest request)
			throws ParamException, AdException, AdRequestException {
		Bundle params = request.getParams();
		Bundle rawParams = request.getRawParams();
		return RequestExecutor.execute(context, timeout, "POST",
				headerValues, url, params, rawParams, true);
	}

	public static String request(Context context, int timeout, String httpMethod,
							Bundle headerValues,String url,Bundle params,
							Bundle postBodyValues,boolean gsid) throws AdException, AdRequestException {

		// The gsid flag is passed through unchanged: postRequest and getRequest call this with
		// false.
		return RequestExecutor.execute(context, timeout, httpMethod, headerValues, url, params, postBodyValues, gsid);
	}
	/**
	 * 发起POST请求
	 */
	public static String postRequest(Context context, int timeout,
							   String url, Bundle headerValues,
							   Bundle postBodyValues) throws AdException, AdRequestException {

		// No query params are passed for POST; every value goes in postBodyValues.
		return request(context, timeout, "POST", headerValues, url, null, postBodyValues, false);
	}

	/**
	 * 发起GET请求
	 */
	public static String getRequest(Context context, int timeout,
							  String url, Bundle headerValues,Bundle params) throws AdException, AdRequestException {
		// No body bundle is passed for GET; every value goes in params.
		return request(context, timeout, "GET", headerValues, url, params, null, false);
	}

	public static InputStream openStream(Context context, String url,
			String method, Bundle headerValues, Bundle params, Bundle rawParams,
			int timeout, boolean isGsid) throws AdException,
			AdRequestException {
		return RequestExecutor.executeStream(context, url, method, headerValues, params, rawParams, timeout, isGsid);
	}

	public static HttpResult2 executeRequest(Context context, String url,
			String method, Bundle headerValues, int timeout, boolean isGsid)
			throws AdException, AdRequestException {
		return RequestExecutor.executeRequest(context, url, method, headerValues, timeout, isGsid);
	}

	public static HttpResult2 executeUpload(Context context, String url,
			byte[] body, Bundle headerValues, int timeout, boolean isGsid)
			throws AdException, AdRequestException {
		return RequestExecutor.executeUpload(context, url, body, headerValues, timeout, isGsid);
	}

	public static HttpResult2 executeRequestFull(Context context, String url,
			String method, Bundle headerValues, Bundle params, Bundle rawParams,
			int timeout, boolean calculateMd5, boolean useBasicAuth,
			Map<String, String> headerFields, boolean isGsid)
			throws AdException, AdRequestException {
		// This is the only entry point that passes the MD5, basic-auth and header-field options
		// through to RequestExecutor.
		return RequestExecutor.executeFull(context, url, method, headerValues, params, rawParams, timeout, calculateMd5, useBasicAuth, headerFields, isGsid);

	}
}
