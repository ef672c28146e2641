/*
 * Each lifecycle method passes one event to the dispatcher, reading it first so that a null
 * dispatcher is skipped. release also empties the dispatcher and drops the view, so listeners hear
 * onRelease before they are removed. Attributions are an int-to-int map guarded by its own lock,
 * and extra info is an untyped map read back with a type check. Submitted tasks run on the
 * ThreadPoolManager executor.
 */
package com.sina.weibo.player.core;

import android.os.AsyncTask;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.view.VideoPlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * What every player shares: its listeners, its source and view, attributions and extra info, and
 * the plain events (initialize, start, pause, stop, release, prepare seek, volume) that the
 * players report through super calls.
 */
public abstract class BaseMediaPlayer implements WBMediaPlayer {
    /**
     * The field is protected and not final, so a subclass may replace it or set it to null, and
     * each use checks for null.
     */
    protected PlaybackListenerDispatcher mListenerDispatcher = new PlaybackListenerDispatcher();
    protected VideoSource mSource;
    protected VideoPlayerView mPlayerView;
    protected Map<String, Object> mExtraInfo = new HashMap<>();
    protected int mSeekAnchor;
    /**
     * SparseIntArray is not thread-safe, so every access synchronizes on the array itself.
     */
    private final SparseIntArray mAttributions = new SparseIntArray();

    protected BaseMediaPlayer() {
        // This call runs inside the base constructor, before the subclass's fields get their
        // declared values. An implementation must not rely on those fields, although
        // mListenerDispatcher is already set here.
        attachInternalListeners();
    }

    /** Adds the listeners that come with every player of this kind. */
    protected abstract void attachInternalListeners();

    @Override
    public void setDataSource(@NonNull VideoSource source) {
        // The source is stored before onInitialize is sent, so listeners can read it through
        // getDataSource.
        mSource = source;
        PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(listener -> listener.onInitialize(this));
        }
    }

    @Override
    public VideoSource getDataSource() {
        return mSource;
    }

    @Override
    public void setPlayerView(VideoPlayerView view) {
        mPlayerView = view;
    }

    @Override
    public VideoPlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    public void start() {
        dispatch(listener -> listener.onStart(this));
    }

    @Override
    public void pause() {
        dispatch(listener -> listener.onPause(this));
    }

    @Override
    public void stop() {
        dispatch(listener -> listener.onStop(this));
    }

    @Override
    public void release() {
        // Listeners get onRelease first, and then the dispatcher is cleared so no later event
        // reaches them. The source and extra info are kept.
        dispatch(listener -> listener.onRelease(this));
        if (mListenerDispatcher != null) {
            mListenerDispatcher.clear();
        }
        mPlayerView = null;
    }

    @Override
    public void prepareSeek() {
        dispatch(listener -> listener.onPrepareSeek(this));
    }

    /**
     * Sends no event. Only prepareSeek raises a seek-related callback from this class.
     */
    @Override
    public void seekTo(int position) {
    }

    @Override
    public void setVolume(float volume) {
        // Only reports the value to listeners; this class does not change any audio.
        dispatch(listener -> listener.onVolumeChanged(this, volume));
    }

    private void dispatch(PlaybackListenerDispatcher.Action action) {
        PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(action);
        }
    }

    @Override
    public void setAttribution(int key, int value) {
        synchronized (mAttributions) {
            mAttributions.put(key, value);
        }
    }

    @Override
    public int getAttribution(int key, int defaultValue) {
        synchronized (mAttributions) {
            // Returns defaultValue for a key that was never set; for example, getAttribution(5,
            // -1) gives -1 until setAttribution(5, x) is called.
            return mAttributions.get(key, defaultValue);
        }
    }

    @Override
    public void saveExtraInfo(String key, Object value) {
        Map<String, Object> extra = mExtraInfo;
        if (extra == null || key == null) {
            return;
        }
        // A null value removes the key, so storing null reads back the same as never storing. A
        // null key is ignored.
        if (value == null) {
            extra.remove(key);
        } else {
            extra.put(key, value);
        }
    }

    @Override
    public <T> T getExtraInfo(String key, Class<T> type) {
        Map<String, Object> extra = mExtraInfo;
        Object value = extra != null ? extra.get(key) : null;
        // Returns null when the value is missing or of another type. For example, an Integer read
        // with String.class gives null rather than a ClassCastException.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        if (mListenerDispatcher != null) {
            mListenerDispatcher.add(listener);
        }
    }

    @Override
    public void removePlaybackListener(PlaybackListener listener) {
        if (mListenerDispatcher != null) {
            mListenerDispatcher.remove(listener);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void submitTask(AsyncTask task) {
        if (task != null) {
            // executeOnExecutor runs the task on the shared pool instead of AsyncTask's serial
            // default. An AsyncTask can run only once, so submitting the same task again throws
            // IllegalStateException.
            task.executeOnExecutor(ThreadPoolManager.executor());
        }
    }

    @Override
    public void submitTask(Runnable task) {
        // Null tasks are ignored.
        if (task != null) {
            ThreadPoolManager.executor().execute(task);
        }
    }
}
