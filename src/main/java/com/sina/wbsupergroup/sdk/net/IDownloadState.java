/*
 * Callback contract for a media download: start, failure, progress and completion, with untyped
 * payloads.
 */
package com.sina.wbsupergroup.sdk.net;

/**
 * 多媒体下载状态接口
 */
public interface IDownloadState {

    void onStart(Object t);

    void onFail(Object exception);

    void onProgressChanged(float f);

    void onComplete(Object result);
}
