/*
 * Compact horizontal indicator for brightness or volume: an icon next to a progress bar inflated
 * from a layout. The icon is chosen by the adjust type and by how the current value compares with
 * half the bar's maximum.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.video.R;

/**
 * 小视频的音量显示
 */
public class VolumeAdjustSmallView extends LinearLayout {
    private ImageView mIcon;
    private ProgressBar mProgressbar;
    private BrightnessVolumeAdjustDialogView.AdjustType type;

    public VolumeAdjustSmallView(Context context, BrightnessVolumeAdjustDialogView.AdjustType type) {
        super(context);
        init(context);
        initSkin(type);
    }

    public VolumeAdjustSmallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VolumeAdjustSmallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the inflated layout's views end up inside this view, so they can
        // be looked up from the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.volumead_just_small_view, this, true);
        mIcon = (ImageView) view.findViewById(R.id.adjust_icon);
        mProgressbar = (ProgressBar) view.findViewById(R.id.volumeAdjustView);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Sets the icon for the type. Only the brightness and volume types change it. The attribute
     * constructors do not call this, so their icon stays as the layout defines it until this or
     * setRatingBar runs.
     */
    public void initSkin(BrightnessVolumeAdjustDialogView.AdjustType type) {
        this.type = type;
        switch (type) {
            case brightness:
                mIcon.setImageResource(R.drawable.video_light_brighter);
                break;
            case volume:
                mIcon.setImageResource(R.drawable.video_volume_lounder);
            default:
                break;
        }
    }

    /**
     * 设置音量或亮度的值
     * @param rating 当前进度值
     * @param type 调节类型
     */
    public void setRatingBar(float rating, BrightnessVolumeAdjustDialogView.AdjustType type) {
        // The value is truncated for the bar, but the icon checks below use the original float.
        mProgressbar.setProgress((int) rating);
        this.type = type;
        switch (type) {
            case brightness:
                // getMax() / 2 is integer division. With a max of 100, a rating of 50 shows the
                // darker icon and 51 the brighter one.
                if (rating > mProgressbar.getMax() / 2) {
                    mIcon.setImageResource(R.drawable.video_light_brighter);
                } else {
                    mIcon.setImageResource(R.drawable.video_light_darker);
                }
                break;
            case volume:
                // Only an exact 0 shows the muted icon; a rating of 0.5 shows the lower-volume
                // icon while the bar shows 0.
                if (rating == 0) {
                    mIcon.setImageResource(R.drawable.video_volume_off);
                } else if (rating < mProgressbar.getMax() / 2) {
                    mIcon.setImageResource(R.drawable.video_volume_lounder);
                } else {
                    mIcon.setImageResource(R.drawable.video_volume_lounder_2);
                }
            default:
                break;
        }

    }
}
