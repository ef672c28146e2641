/*
 * Wraps an HttpResponse as a request result. The constructor copies timing, size and body values
 * into public fields, while the getters read straight from the wrapped response. Later changes to
 * the response therefore show through the getters but not through the copied fields. The class
 * also rebuilds a request line and converts request headers between a single-valued map and the
 * response's case-insensitive multi-valued map.
 */
package com.sina.weibo.ad;

import android.os.Bundle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpResult2 {
	public HttpResponse info;
	
	// 发送给服务器的所有字节
	public long sentBytes;
	public long receiveTime;
	// 发送请求到connect成功的时间
	public long connectTime;
	// 实际下载的字节
	public long downloadedBytes;
	public Bundle extras = new Bundle();
	// the response body as text
	public String bodyText = "";
	public Bundle options = new Bundle();
	// 如果出错
	public Exception error;

	public HttpResult2(HttpResponse info) {
		this(info, new Bundle(), new Bundle());
	}

	public HttpResult2(HttpResponse info, Bundle extras, Bundle options) {
		// A null response is replaced by an empty HttpResponse, so the constructor always leaves
		// info non-null for the getters.
		if (null == info) {
			info = new HttpResponse();
		}
		this.receiveTime = info.responseTime;
		this.connectTime = info.connectTime;
		this.downloadedBytes = info.contentLength;;
		
		if (null != extras) {
			this.extras = extras;
		}
		this.bodyText = info.body;
		
		if (null != options) {
			this.options = options;
		}
		
		this.sentBytes = info.requestSize;
		
		// The response exception is wrapped in AdException for error, while getThrowable returns
		// the unwrapped one.
		if (info.exception != null) {
			this.error = new AdException(info.exception);
		}
		
		this.info = info;
	}

	/**
	 * 获取处理异常，如果有的话
	 * 
	 * @return 【如果没有异常，那么返回null】
	 */
	public Throwable getThrowable() {
		return info.exception;
	}

	public String toRequestLine() {
		StringBuilder sb = new StringBuilder();
		
		try {
			// For method "get" and a URL whose file part is "/a?b=1", this gives "GET /a?b=1
			// HTTP/1.1". A null method or a malformed URL throws before anything is appended, so
			// the result is an empty string.
			String method = getMethod().toUpperCase();
			URL urlHost = new URL(getUrl());
			String urlPath = urlHost.getFile();
			sb.append(method).append(" ").append(urlPath).append(" ")
					.append("HTTP/1.1");
		} catch (Exception e) {
		}
		return sb.toString();
	}

	public void setRequestHeaders(Map<String, String> requestHeaders) {
		// Replaces the previous request headers; each value becomes a one-element list in a map
		// whose keys ignore case.
		info.requestHeaders = new CaseInsensitiveMap();
		for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
			info.requestHeaders.put(header.getKey(), java.util.Collections.singletonList(header.getValue()));
		}
	}

	public long getCreateTime() {
		return info.startTime;
	}

	/**
	 * 接收到connect return时间
	 */
	public long getReceiveTime() {
		return info.responseTime;
	}

	public Map<String, List<String>> getHeaders() {
		return info.responseHeaders;
	}

	public String getMethod() {
		return info.method;
	}

	public long getRequestId() {
		return info.requestId;
	}

	public long getSentBytes() {
		return info.requestSize;
	}

	public long getTotalSize() {
		return info.totalSize;
	}

	public String getUrl() {
		return info.url;
	}

	public byte[] getBody() {
		return info.bodyBytes;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return info.responseHeaders;
	}

	public InputStream getInputStream() {
		return info.rawStream;
	}

	public int getStatusCode() {
		return info.responseCode;
	}

	public String getHeaderString() {
		return HeaderUtils.toHeaderString(getResponseHeaders());
	}

	public String getBodyText() {
		return info.body;
	}

	public long getDownloadedBytes() {
		return info.contentLength;
	}

	public long getConnectTime() {
		return info.connectTime;
	}

	public HttpURLConnection getConnection() {
		return info.connection;
	}

	public Map<String, String> getRequestHeaders() {
		// Each call builds a new map holding the first value of each header; headers with null or
		// empty value lists are dropped.
		Map<String, String> headers = new java.util.HashMap<String, String>();
		if (info.requestHeaders != null) {
			for (Map.Entry<String, List<String>> header : info.requestHeaders.entrySet()) {
				if (header.getValue() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
		}
		return headers;
	}
}
