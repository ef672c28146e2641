/*
 * A LinearLayout that inflates a fixed layout showing a brightness or volume level: a label and
 * icon chosen by type, and a VolumeAdjustView bar. setRatingBar updates the bar, and for volume
 * only it switches to a mute icon and text at zero. The type passed to the two-argument
 * constructor or to initSkin decides which branch setRatingBar takes.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.video.R;

public class BrightnessVolumeAdjustDialogView extends LinearLayout {
    public enum AdjustType {
        brightness, volume
    }

    private AdjustType type;
    private TextView mAdjustText;
    private ImageView mAdjustIcon;
    private TextView mMuteText;
    private VolumeAdjustView mVolumeAdjustView;
    private RelativeLayout mAdjustViewLayout;

    public BrightnessVolumeAdjustDialogView(Context context, AdjustType type) {
        super(context);
        this.type = type;
        LayoutInflater.from(context).inflate(R.layout.brightness_volume_adjust_dialog,
                this, true);
        initView();
        initSkin(type);
    }

    /**
     * This constructor sets no type and no skin. The type stays null until initSkin is called, so
     * setRatingBar takes the non-volume branch.
     */
    public BrightnessVolumeAdjustDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.brightness_volume_adjust_dialog,
                this, true);
        initView();
    }

    private void initView() {
        mAdjustText = (TextView) findViewById(R.id.adjust_text);
        mAdjustIcon = (ImageView) findViewById(R.id.adjust_icon);
        mMuteText = (TextView) findViewById(R.id.mute_text);
        mAdjustViewLayout = (RelativeLayout) findViewById(R.id.adjustViewLayout);
        mVolumeAdjustView = (VolumeAdjustView) findViewById(R.id.volumeAdjustView);
    }

    /**
     * Can be called again to switch type. It replaces the label and icon and the type setRatingBar
     * checks.
     */
    public void initSkin(AdjustType type) {
        this.type = type;
        switch (type) {
            case brightness:
                mAdjustText.setText(this.getResources().getString(R.string.brightness));
                mAdjustIcon.setBackgroundResource(R.drawable.toast_icon_light);
                break;
            case volume:
                mAdjustText.setText(this.getResources().getString(R.string.setting_remind_ring));
                mAdjustIcon.setBackgroundResource(R.drawable.toast_icon_voice);
                break;
        }
    }

    public void setRatingBar(float rating) {
        // The bar gets the rating truncated to an int, for example 3.7 becomes 3. The mute check
        // below compares the original float, so 0.5 sets the bar to 0 but keeps it visible.
        mVolumeAdjustView.setRating((int) rating);
        // The constant is on the left, so a null type simply fails the comparison.
        if (AdjustType.volume.equals(type)) {
            if (rating == 0) {
                mAdjustIcon.setBackgroundResource(R.drawable.toast_icon_mute);
                mMuteText.setVisibility(View.VISIBLE);
                mVolumeAdjustView.setVisibility(View.GONE);
                mAdjustViewLayout.setVisibility(View.GONE);
            } else {
                mAdjustIcon.setBackgroundResource(R.drawable.toast_icon_voice);
                mMuteText.setVisibility(View.GONE);
                mVolumeAdjustView.setVisibility(View.VISIBLE);
                mAdjustViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Brightness never shows the mute text; the bar and its layout are always visible.
            mMuteText.setVisibility(View.GONE);
            mVolumeAdjustView.setVisibility(View.VISIBLE);
            mAdjustViewLayout.setVisibility(View.VISIBLE);
        }
    }

}
