/*
 * Shows a picture with a caption, both inflated from ly_snap_view. update hides the caption when
 * the text is empty and the image when the URL is empty. Otherwise it may resize the whole view to
 * the style's dp size, then loads the picture through ImageLoader either as a rounded rectangle
 * with a chosen scale mode or as a circle. The style argument may be null, in which case defaults
 * are used.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;
import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.items.models.SnapItem;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.ScaleMode;

public class SnapView extends FrameLayout {

    private AppCompatImageView mIvSnap;

    private TextView mTvSnap;

    private RequestOptions options = null;

    public SnapView(@NonNull Context context) {
        this(context, null);
    }

    public SnapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with this view as its parent, so iv_snap and tv_snap are looked
        // up among this view's children.
        LayoutInflater.from(this.getContext()).inflate(R.layout.ly_snap_view, this);

        mIvSnap = (AppCompatImageView) this.findViewById(R.id.iv_snap);
        mTvSnap = (TextView) this.findViewById(R.id.tv_snap);

        options = new RequestOptions();
    }

    /**
     * A null style gives a rectangle shape, CENTER_CROP scaling, a zero corner radius and no
     * resize.
     */
    public void update(SnapItem.SnapStyle milkWork, String pic, String desc) {
        if (TextUtils.isEmpty(desc)) {
            mTvSnap.setVisibility(View.GONE);
        } else {
            mTvSnap.setVisibility(View.VISIBLE);
            mTvSnap.setText(desc);
        }
        if (TextUtils.isEmpty(pic)) {
            mIvSnap.setVisibility(View.GONE);
        } else {
            mIvSnap.setVisibility(View.VISIBLE);
            // The resize applies only when both dimensions are nonzero, and it changes this whole
            // view, not just the image. It relies on getLayoutParams being non-null, which holds
            // once the view is in a parent. For example, picWidth 60 and picHeight 40 make the
            // view dp2px(60) by dp2px(40) pixels.
            if (milkWork != null && milkWork.picHeight != 0 && milkWork.picWidth != 0) {
                ViewGroup.LayoutParams params = this.getLayoutParams();
                params.height = SizeUtils.dp2px(milkWork.picHeight);
                params.width = SizeUtils.dp2px(milkWork.picWidth);
                this.setLayoutParams(params);
            }
            // An empty or missing shape falls back to rectangle. A shape other than rectangle or
            // round leaves the image view visible without a new load.
            String shape = milkWork != null && !TextUtils.isEmpty(milkWork.shape) ? milkWork.shape : "rectangle";
            if ("rectangle".equalsIgnoreCase(shape)) {
                ImageConfig.ConfigBuilder config = ImageLoader.with(this.getContext()).url(pic);
                // A null style gives an empty scale type, which lands in the CENTER_CROP default.
                // center_inside maps to FIT_CENTER.
                String scaleType = milkWork == null ? "" : milkWork.scaleType;
                if ("center_crop".equalsIgnoreCase(scaleType)) {
                    config.scale(ScaleMode.CENTER_CROP);
                } else if ("center_inside".equalsIgnoreCase(scaleType)) {
                    config.scale(ScaleMode.FIT_CENTER);
                } else {
                    config.scale(ScaleMode.CENTER_CROP);
                }

                // The corner radius is taken in dp and converted; it is 0 without a style.
                config
                        .rectRoundCorner(milkWork != null ? SizeUtils.dp2px(milkWork.corner) : 0)
                        .into(mIvSnap);
            } else if ("round".equalsIgnoreCase(shape)) {
                // The round shape ignores the style's scale type and corner radius.
                ImageLoader.with(this.getContext())
                        .url(pic)
                        .asCircle()
                        .into(mIvSnap);
            }
        }
    }
}
