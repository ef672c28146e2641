/*
 * Wraps the system AudioManager to request and abandon transient audio focus on the music stream.
 * It turns the platform's focus changes into gain and loss calls on an AudioFoucsChangeListener.
 * The constructor builds the focus callback once, and both request and abandon reuse it.
 * Abandoning clears the cached manager, so the next request fetches it again from the given
 * context.
 */
package com.sina.wbsupergroup.video.mediaplayer;

import android.content.Context;
import android.media.AudioManager;

import com.sina.wbsupergroup.video.interfaces.AudioFoucsChangeListener;

public class AudioManagerHelper {
    /**
     * This is one instance because abandonAudioFocus must be handed the same listener object that
     * requestAudioFocus registered.
     */
    public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private AudioManager mAudioManager = null;

    public AudioManagerHelper(Context context, final AudioFoucsChangeListener listener){
        mAudioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // All three gain kinds map to gain(), and all three loss kinds, including loss
                // that allows ducking, map to loss(). Any other value is ignored.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        if(listener!=null) {
                            listener.gain();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS: //永久丢失焦点
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //暂时丢失焦点
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //可以后台的音量
                        if(listener!=null) {
                            listener.loss();
                        }
                        break;
                }
            }
        };
    }
    public void abandonAudioFocus(Context context) {
        if(mAudioManager == null) {
            mAudioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null && mAudioFocusChangeListener!=null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        // Clearing the manager here makes the next request or abandon fetch it again from the
        // context it is given.
        mAudioManager = null;
    }

    public void requestAudioFocus(Context context) {
        if(mAudioManager == null) {
            mAudioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if(mAudioManager!=null && mAudioFocusChangeListener!=null) {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
