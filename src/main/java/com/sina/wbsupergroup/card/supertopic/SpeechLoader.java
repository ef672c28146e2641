package com.sina.wbsupergroup.card.supertopic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;

import com.sina.weibo.wcff.utils.MD5Helper;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.io.File;
import java.io.IOException;

/**
 * Description ：超话播放语音工具类
 */
public class SpeechLoader {

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    //缓存地址
    private String mLocalCacheDir;
    private OnPlayAudioListener mAudioListener;

    public SpeechLoader(Context context) {
        this.mContext = context;
        // Uses the external cache only when storage is mounted and getExternalCacheDir is
        // non-null; otherwise the internal cache holds the "speech" folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            mLocalCacheDir = mContext.getExternalCacheDir() + File.separator + "speech";
        } else {
            mLocalCacheDir = mContext.getCacheDir() + File.separator + "speech";
        }
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Creates the cache folder on the calling thread, then does the file work and network download
     * on a pooled background thread.
     */
    private void download(final String url, final String audName) {
        File speechCacheDir = new File(mLocalCacheDir);
        if (!speechCacheDir.exists()) {
            speechCacheDir.mkdirs();
        }
        final String filePath = mLocalCacheDir + File.separator + audName;
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                File tempAud = new File(filePath);
                try {
                    if (mAudioListener != null) {
                        mAudioListener.onAudioLoading();
                    }
                    // An empty file is created first so the download has a target path; it is
                    // deleted if anything fails.
                    if (!tempAud.exists()) {
                        tempAud.createNewFile();
                    }
                    // The NetWorkManager download writes the response body into filePath, with
                    // user validity checks disabled for this request.
                    AppCore.getInstance().getAppManager(NetWorkManager.class).download(new RequestParam.Builder(mContext).disableCheckUserValid().setUrl(url).build(), filePath);
                    if (mAudioListener != null) {
                        mAudioListener.onAudioLoaded();
                    }
                    startPlayAudio(tempAud);//播放
                } catch (Throwable e) {
                    if (mAudioListener != null) {
                        mAudioListener.onAudioLoaded();
                    }
                    e.printStackTrace();
                    tempAud.delete();
                }
            }
        });
    }

    /**
     * Scans the folder listing for an exact name match and returns null when the folder is empty,
     * unreadable (listFiles gives null) or has no match.
     */
    private File loadFromFile(String audName) {
        File speechCacheDir = new File(mLocalCacheDir);
        if (!speechCacheDir.exists()) {
            speechCacheDir.mkdirs();
        }
        File[] children = speechCacheDir.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                if (child.getName().equals(audName)) {
                    return child;
                }
            }
        }
        return null;
    }


    /**
     * reset brings the player back to idle so a new data source can be set even after an earlier
     * clip played or failed.
     */
    private synchronized void startPlayAudio(File audFd) {
        if (!audFd.exists()) {
            return;
        }
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(audFd.getAbsolutePath());
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once; playback starts only in onPrepared, after the
                // listener is told via onAudioStartPlay.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mAudioListener != null) {
                            mAudioListener.onAudioStartPlay();
                        }
                        mp.start();
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mAudioListener != null) {
                            mAudioListener.onAudioComplete();
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the player is swallowed and reported as not playing, as is a released
     * (null) player.
     */
    public boolean isPlaying() {
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * The cache name is the hex MD5 of the full URL plus ".amr", so two requests for the same URL
     * share one file, while any change in the URL, such as a query parameter, gives a new file.
     */
    public void load(String audUrl) {
        String localAud = MD5Helper.hexdigest(audUrl) + ".amr";
        //检查本地音频
        File localAuFile = loadFromFile(localAud);
        if (localAuFile != null && localAuFile.exists()) {
            startPlayAudio(localAuFile);
        } else {
            download(audUrl, localAud);
        }

    }


    /**
     * Setting the field to null turns startPlayAudio, stopAudio and isPlaying into no-ops
     * afterwards.
     */
    public synchronized void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void stopAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * For a download the order is onAudioLoading, onAudioLoaded, onAudioStartPlay,
     * onAudioComplete; a cached file skips the first two.
     */
    public interface OnPlayAudioListener {
        void onAudioLoading();

        void onAudioLoaded();

        void onAudioStartPlay();

        void onAudioComplete();
    }

    public void setAudioListener(OnPlayAudioListener audioListener) {
        this.mAudioListener = audioListener;
    }
}
