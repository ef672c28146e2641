/*
 * Keeps a player's playback listeners in a copy-on-write list and passes each event to each of
 * them in turn. add drops null and repeated listeners, so a listener added twice still hears an
 * event only once.
 */
package com.sina.weibo.player.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each playback event to every listener of a player, in the order they were added. */
public class PlaybackListenerDispatcher {
    public interface Action {
        void run(PlaybackListener listener);
    }

    /**
     * Iteration in dispatch walks a snapshot, so a listener may add or remove listeners during an
     * event without an exception; the change takes effect from the next dispatch.
     */
    private final List<PlaybackListener> mListeners = new CopyOnWriteArrayList<>();

    public void add(PlaybackListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void remove(PlaybackListener listener) {
        mListeners.remove(listener);
    }

    public void clear() {
        mListeners.clear();
    }

    public List<PlaybackListener> listeners() {
        return mListeners;
    }

    public void dispatch(Action action) {
        for (PlaybackListener listener : mListeners) {
            if (listener != null) {
                action.run(listener);
            }
        }
    }
}
