/*
 * Process-wide singleton that keeps playback positions in memory, keyed by string id. Reads for an
 * empty, null or unknown id yield 0, and clearPlayPosition drops every stored entry at once.
 */
package com.sina.wbsupergroup.video;

import android.text.TextUtils;

import java.util.HashMap;

public class PlayPostionManager {
    private static PlayPostionManager instance;
    private PlayPostionManager(){}
    public static PlayPostionManager getInsance() {
        if (instance == null) {
            synchronized (PlayPostionManager.class) {
                if (instance == null) {
                    instance = new PlayPostionManager();
                }
            }
        }
        return instance;
    }
    private HashMap<String, Integer> mPlayPosition = new HashMap<String, Integer>();

    public int getPlayPosition(String id) {
        if(TextUtils.isEmpty(id))
            return 0;
        // Checking containsKey first avoids unboxing a null Integer for an id that was never
        // stored.
        return (!mPlayPosition.containsKey(id)) ? 0 : mPlayPosition.get(id);
    }

    public void clearPlayPosition() {
        mPlayPosition.clear();
    }

    /**
     * An empty or null id is still stored here, but getPlayPosition returns 0 for such ids before
     * looking them up, so they can never be read back.
     */
    public void setPlayPosition(String id, int position) {
        mPlayPosition.put(id, position);
    }
}
