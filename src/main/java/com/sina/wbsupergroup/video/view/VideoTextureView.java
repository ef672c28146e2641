/*
 * A VideoPlayerView whose play surface is a new AutoPlayTextureView built from this view's
 * context.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A VideoPlayerView that plays in an AutoPlayTextureView.
 */
public class VideoTextureView extends VideoPlayerView {

    public VideoTextureView(@NonNull Context context) {
        this(context, null);
    }

    public VideoTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AutoPlayTextureView makeViewForPlay() {
        // Each call builds a new view.
        return new AutoPlayTextureView(getContext());
    }
}
