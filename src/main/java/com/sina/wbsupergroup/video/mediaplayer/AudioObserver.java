/*
 * Tells one listener the music stream's current volume whenever the system broadcasts a volume
 * change. A broadcast receiver filtered on the volume-changed action reads the level from
 * AudioManager. registerReceiver and unregisterReceiver must be called in pairs, and a flag makes
 * repeated calls harmless.
 */
package com.sina.wbsupergroup.video.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches the music stream's volume and tells its listener each change.
 */
public class AudioObserver {
    /**
     * The system's volume-changed broadcast action and the extra that names the stream it is
     * about.
     */
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VolumeChangeListener mListener;
    private boolean mRegistered;

    /**
     * The receiver ignores other actions and other streams; the level it reports comes from
     * AudioManager, not from the intent.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_VOLUME_CHANGED.equals(intent.getAction())) {
                return;
            }
            // When the extra is missing, the broadcast is treated as a music-stream change.
            int type = intent.getIntExtra(EXTRA_STREAM_TYPE, AudioManager.STREAM_MUSIC);
            if (type == AudioManager.STREAM_MUSIC && mListener != null && mAudioManager != null) {
                mListener.onVolumeChanged(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    };

    public AudioObserver(Context context) {
        // Keeping the application context means the observer holds no activity.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mListener = listener;
    }

    public void registerReceiver() {
        // The flag stops a second registration, and stops an unregistration of a receiver that is
        // not registered, which Android rejects with an exception.
        if (mRegistered) {
            return;
        }
        mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_VOLUME_CHANGED));
        mRegistered = true;
    }

    public void unregisterReceiver() {
        if (!mRegistered) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        mRegistered = false;
    }
}
