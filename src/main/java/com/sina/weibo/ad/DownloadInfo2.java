/*
 * Mutable record of one file download: source URL, save path, requested range, sizes, MIME type,
 * resume flag and a DownloadTask.DownloadState. create builds one in the Pending state,
 * parseResponseHeaders fills sizes and type from a ranged response, and the state setters and
 * is-checks track progress against that enum.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import com.sina.weibo.mobileads.util.LogUtils;

import java.util.List;
import java.util.Map;

public class DownloadInfo2 {

    public String url;
    public String downloadRange;
    public String fileName;
    public long downloadedSize;
    /**
     * Boxed so that an unset value can be told apart from zero; the getters still report an unset
     * value as 0.
     */
    public Long contentLength;
    public Long totalSize;
    public String mimeType;
    public String savePath;
    /**
     * Starts as Pending; isReady, isFailed, isFinished and isPending each compare it with one enum
     * value.
     */
    public DownloadTask.DownloadState state;
    public boolean resumable;

    public DownloadInfo2(String url, String savePath) {
        this.downloadedSize = 0;
        this.state = DownloadTask.DownloadState.Pending;
        this.resumable = false;
        this.url = url;
        this.savePath = savePath;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DownloadTask.DownloadState getState() {
        return state;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns "" for a null or empty URL, so callers need no null check.
     */
    public String getUrl() {
        return (!TextUtils.isEmpty(url)) ? url : "";
    }

    public Long getContentLength() {
        return contentLength != null ? contentLength.longValue() : 0;
    }

    public void setDownloadRange(String downloadRange) {
        this.downloadRange = downloadRange;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public void setState(DownloadTask.DownloadState state) {
        this.state = state;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * Reads headers only when a download range was set; without one the call changes nothing.
     * contentLength takes the response's downloaded byte count, mimeType the first Content-Type
     * value, and totalSize the part after "/" in the first Content-Range, e.g. "bytes
     * 100-199/1000" gives 1000.
     */
    public void parseResponseHeaders(HttpResult2 response) {
        if (response == null) {
            return;
        }
        if (hasDownloadRange()) {
            try {
                this.contentLength = response.getDownloadedBytes();
                Map<String, List<String>> headerFields = response.getResponseHeaders();
                if (headerFields != null) {
                    List<String> values = headerFields.get("Content-Type");
                    if (values != null && values.size() > 0) {
                        this.mimeType = values.get(0);
                    }
                    values = headerFields.get("Content-Range");
                    if (values != null && values.size() > 0) {
                        String s = values.get(0);
                        if (!TextUtils.isEmpty(s) && s.contains("/")) {
                            String[] datas = s.split("/");
                            // A total such as "*" makes Long.valueOf throw; the catch logs it,
                            // totalSize keeps its old value, and the fields set earlier in the try
                            // stay set.
                            if (datas != null && datas.length >= 2) {
                                if (!TextUtils.isEmpty(datas[1])) {
                                    this.totalSize = Long.valueOf(datas[1]);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    /**
     * Returns null for an empty URL instead of building a record; otherwise the record starts
     * Pending with zero bytes downloaded.
     */
    public static DownloadInfo2 create(String downloadUrl, String savePath, boolean resumable) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        DownloadInfo2 result = new DownloadInfo2(downloadUrl, savePath);
        result.setResumable(resumable);
        return result;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public Long getTotalSize() {
        return totalSize != null ? totalSize.longValue() : 0l;
    }

    public boolean isReady() {
        return state == DownloadTask.DownloadState.Ready;
    }

    public boolean isFailed() {
        return state == DownloadTask.DownloadState.Fail;
    }

    public boolean isFinished() {
        return state == DownloadTask.DownloadState.Finish;
    }

    /**
     * An empty string counts as no range, so parseResponseHeaders skips its work.
     */
    public boolean hasDownloadRange() {
        return !TextUtils.isEmpty(this.downloadRange);
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public boolean isPending() {
        return state == DownloadTask.DownloadState.Pending;
    }

    public void setPending() {
        state = DownloadTask.DownloadState.Pending;
    }

    public void setReady() {
        state = DownloadTask.DownloadState.Ready;
    }

    @Override
    public String toString() {
        // Shows only the URL and range, not sizes or state.
        return "DownloadInfo [downloadUrl=" + url + ",downloadRange="
                + downloadRange + "]";
    }

    public String getDownloadRange() {
        return downloadRange;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public void setSavePath(String filePath) {
        this.savePath = filePath;
    }
}
