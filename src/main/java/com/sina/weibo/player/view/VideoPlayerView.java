/*
 * Plays one video on a TextureView. It creates a Surface when the texture becomes available and
 * releases it when the texture is destroyed. The surface is passed to whatever WBMediaPlayer is
 * bound, whichever of the two arrives first. Binding a source or player, and a surface becoming
 * available, are reported to the PlaybackDirector, which owns opening, playing and stopping. The
 * definition-switching flag is set by callers and cleared by every player binding.
 */
package com.sina.weibo.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.play.PlaybackDirector;

/**
 * A view that plays one video: it shows the player's picture on a texture and has a playback
 * director open, play and stop the video it is bound to.
 */
public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int DISPLAY_TEXTURE = 1;

    private final TextureView mTextureView;
    private final PlaybackDirector mDirector;
    private VideoSource mSource;
    private WBMediaPlayer mSharedPlayer;
    private Surface mSurface;
    private boolean mDefinitionSwitching;

    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The director is created last and receives this view, so it sees a fully built view.
        mDirector = new PlaybackDirector(this);
    }

    public PlaybackDirector getDirector() {
        return mDirector;
    }

    public void setSource(VideoSource source) {
        mSource = source;
        // The source is stored before the director is notified, so the director reads the new one.
        mDirector.notifyBindSource();
    }

    public VideoSource getSource() {
        return mSource;
    }

    public void setSharedPlayer(WBMediaPlayer player) {
        mSharedPlayer = player;
        if (player != null) {
            // A surface created before the player arrived is attached here. The texture callback
            // covers the opposite order.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            mDirector.notifyBindPlayer();
        }
        // Any player binding, including clearing it with null, ends a definition switch.
        mDefinitionSwitching = false;
    }

    public WBMediaPlayer getSharedPlayer() {
        return mSharedPlayer;
    }

    public int getDisplayType() {
        return DISPLAY_TEXTURE;
    }

    public boolean isAvailable() {
        // A Surface can exist and still be invalid, so both are checked.
        return mSurface != null && mSurface.isValid();
    }

    /** Keeps the texture shown when the view was hidden while a video was bound. */
    public void reviseDisplayIfNeeded() {
        // Made visible only when it isn't already, which avoids a needless visibility change.
        if (mTextureView.getVisibility() != VISIBLE) {
            mTextureView.setVisibility(VISIBLE);
        }
    }

    public void setDefinitionSwitching(boolean switching) {
        mDefinitionSwitching = switching;
    }

    public boolean isDefinitionSwitching() {
        return mDefinitionSwitching;
    }

    public void openVideo() {
        mDirector.openVideo();
    }

    public void stopPlayback() {
        mDirector.stopPlayback();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mSharedPlayer != null) {
            mSharedPlayer.setSurface(mSurface);
        }
        // Called after the surface is attached, so the director can start playback with a drawable
        // target.
        mDirector.checkPlayOnSurfaceAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        if (mSharedPlayer != null) {
            // The player is detached before release, so it no longer holds the surface that is
            // about to be released.
            mSharedPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        // Returning true lets TextureView release the SurfaceTexture itself, and nothing is drawn
        // to it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }
}
