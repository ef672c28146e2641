/*
 * Runs downloads one at a time on a dedicated HandlerThread: each MSG_START message runs one task
 * to the end before the next, the task map holds the task while it downloads, and every callback
 * is posted to the main thread through mainHandler.
 */
package com.weibo.caiyuntong.boot.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs downloads one after another on its own thread; message 1 carries a DownloadTask. The
 * callbacks run on the main thread.
 */
public class DownloadWorker {

    public static final int MSG_START = 1;

    public final Context context;
    public final Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<Integer, DownloadTask>();

    public DownloadWorker(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("cyt-download");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_START && msg.obj instanceof DownloadTask) {
                    run((DownloadTask) msg.obj);
                }
            }
        };
    }

    /**
     * Only marks the task; it succeeds only while the task is in the map, which run fills just
     * before downloading and empties in its finally block, so a queued or finished task gives
     * false.
     */
    public boolean cancel(int id) {
        DownloadTask task = tasks.get(id);
        if (task == null) {
            return false;
        }
        task.cancelled = true;
        return true;
    }

    private boolean isRunning(DownloadTask task) {
        for (DownloadTask other : tasks.values()) {
            if (other.uri != null && other.uri.equals(task.uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A task whose URI equals one in the map gets CODE_TASK_EXISTS before anything is written.
     */
    private void run(final DownloadTask task) {
        if (isRunning(task)) {
            post(task, new Runnable() {
                @Override
                public void run() {
                    task.callback.onError(DownloadManager.CODE_TASK_EXISTS);
                }
            });
            return;
        }
        tasks.put(task.id, task);
        post(task, new Runnable() {
            @Override
            public void run() {
                task.callback.onStart(task.id);
            }
        });
        // Data goes to name plus ".tmp" and is renamed at the end, so the final file only appears
        // once fully written.
        final File file = new File(task.directory, task.name);
        File temp = new File(task.directory, task.name + ".tmp");
        boolean done = false;
        HttpURLConnection connection = null;
        try {
            task.directory.mkdirs();
            connection = (HttpURLConnection) new URL(task.uri.toString()).openConnection();
            // 15 s to connect and 30 s for each read, so a stalled read surfaces as an exception
            // rather than holding the thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Cancellation is checked before each read of up to 8192 bytes, so it takes
                    // effect once the read in progress returns.
                    while (!task.cancelled && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // A failed rename counts as failure, as an exception does below.
            done = !task.cancelled && temp.renameTo(file);
        } catch (Exception e) {
            done = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every path: the task leaves the map and, unless the rename succeeded, the
            // partial temp file is deleted.
            tasks.remove(task.id);
            if (!done) {
                temp.delete();
            }
        }
        final boolean completed = done;
        post(task, new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked first, so a task cancelled at any time before this runs
                // reports onCancel even if the file was saved.
                if (task.cancelled) {
                    task.callback.onCancel();
                } else if (completed) {
                    task.callback.onComplete(file);
                } else {
                    task.callback.onError(DownloadManager.CODE_FAILED);
                }
            }
        });
    }

    /**
     * Tasks without a callback get no notifications at all.
     */
    private void post(DownloadTask task, Runnable runnable) {
        if (task.callback != null) {
            mainHandler.post(runnable);
        }
    }
}
