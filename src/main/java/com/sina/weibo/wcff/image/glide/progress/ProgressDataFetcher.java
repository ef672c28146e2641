/*
 * Glide runs loadData off the main thread. The listener gets onStart and may refuse the download
 * through needDownload; otherwise the resolved url is fetched, read fully into memory with
 * progress reported per chunk, and handed back as a ByteArrayInputStream. cancel only raises a
 * flag that the read loop checks between chunks, and once a connection is opened the finally block
 * disconnects it on every outcome.
 */
package com.sina.weibo.wcff.image.glide.progress;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.sina.weibo.wcff.config.ConfigManagerCenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a ProgressUrl, telling its listener when it starts and how far it has got. A listener
 * that answers needDownload() with false stops the download before it begins.
 */
public class ProgressDataFetcher implements DataFetcher<InputStream> {
    private static final int TIMEOUT_MILLIS = 15000;

    private final ProgressUrl mUrl;
    /**
     * Volatile because Glide calls cancel from another thread while the read loop is running.
     */
    private volatile boolean mCancelled;
    private HttpURLConnection mConnection;

    public ProgressDataFetcher(ProgressUrl url) {
        mUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        ProgressListener listener = mUrl.getListener();
        String url = mUrl.getUrl();
        if (listener != null) {
            listener.onStart(url);
            if (!listener.needDownload()) {
                listener.onInterrceptDownload();
                // Fails before any connection is opened; returning ahead of the try block means
                // cleanup is not reached on this path.
                callback.onLoadFailed(new IOException("download intercepted: " + url));
                return;
            }
        }
        try {
            // Only the request goes to the resolved address; the ProgressUrl cache key stays the
            // url as given.
            mConnection = (HttpURLConnection) new URL(ConfigManagerCenter.getInstance().resolveUrl(url)).openConnection();
            mConnection.setConnectTimeout(TIMEOUT_MILLIS);
            mConnection.setReadTimeout(TIMEOUT_MILLIS);
            int code = mConnection.getResponseCode();
            // Any status outside 200–299 fails: 204 divides to 2 and passes, while 304 divides to
            // 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // HttpURLConnection returns -1 when the length is unknown, so listeners can receive a
            // total of -1.
            long total = mConnection.getContentLengthLong();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = mConnection.getInputStream()) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                while (!mCancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (listener != null) {
                        // Reported after every read of at most 8192 bytes, with done false; for
                        // example, a 20000-byte body could report 8192, 16384 and then 20000.
                        listener.onProgress(url, current, total, false);
                    }
                }
                if (listener != null && !mCancelled) {
                    listener.onProgress(url, current, total, true);
                }
            }
            // A cancelled download fails even if all bytes arrived, and it has also skipped the
            // final done report above.
            if (mCancelled) {
                callback.onLoadFailed(new IOException("cancelled: " + url));
                return;
            }
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException e) {
            callback.onLoadFailed(e);
        } finally {
            cleanup();
        }
    }

    @Override
    public void cleanup() {
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    @Override
    public void cancel() {
        mCancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
