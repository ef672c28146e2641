/*
 * Two-choice image vote that shows two pictures with captions side by side, with either vote
 * buttons or a result bar below them, and opens a gallery when a picture is tapped. update binds a
 * VoteObject, loads each picture through loadItem, and chooses between buttons and results from
 * isParted and isEnd. onClick hands vote and cancel taps to listeners set from outside, so the
 * owner decides what a vote does. onMeasure keeps the picture row at a fixed aspect ratio.
 */
package com.sina.wbsupergroup.card.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.model.ImageVoteBottomResultBean;
import com.sina.wbsupergroup.card.model.VoteEvent;
import com.sina.wbsupergroup.card.model.VoteObject;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.List;

public class VoteImageItemView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
    /**
     * Width-to-height ratio of each picture in the row.
     */
    private static final float WIDTH_HEIGHT_SCALE = 1.27f;
    private static final int IMAGES_MARGIN = DeviceInfo.convertDpToPx(3);
    private static final int IMAGES_COUNT = 2;

    private Context mContext;

    private ImageView imageLeft;
    private ImageView imageRight;
    private TextView tvLeft;
    private TextView tvRight;

    private TextView tvVoteLeft;
    private TextView tvVoteRight;

    private LinearLayout btnContainer;
    private ImageVoteResultView bottomResult;

    private ValueAnimator mValueAnimator;
    private VoteObject mVoteObject;
    private Drawable mLoadingDrawable;

    private ViewGroup imagesContainer;

    private OnClickListener mLeftVoteOnClickListener;
    private OnClickListener mRightVoteOnClickListener;
    private OnClickListener mCancelVoteOnClickListener;

    private boolean isSelectedFirst;
    private boolean isSelectedSecond;

    public VoteImageItemView(Context context) {
        super(context);
        init(context);
    }

    public VoteImageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoteImageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void loadItem(@NonNull VoteEvent event, @NonNull TextView tv, ImageView image) {
        tv.setText(event.getContent());
        // The tag holds the URL of the picture last loaded into this view; the cast assumes no
        // non-String tag is stored on it.
        final String tag = (String) image.getTag();

        // A picture loads only when its view has no tag or a different URL, so rebinding the same
        // vote does not reload it. The tag is set only on success, so a failed load is retried on
        // the next update.
        if (TextUtils.isEmpty(tag) || !tag.equals(event.getPic())) {
            ImageLoader.with(getContext())
                    .url(event.getPic())
                    .loadBitmapAsync(new ImageConfig.BitmapListener() {
                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            image.setImageBitmap(bitmap);
                            image.setTag(event.getPic());
                        }

                        @Override
                        public void onFail() {
                            image.setImageDrawable(mLoadingDrawable);
                        }

                        // The loading drawable is shown while the bitmap is fetched, and onFail
                        // leaves it in place of the picture.
                        @Override
                        public void onStart(String url) {
                            image.setImageDrawable(mLoadingDrawable);
                        }
                    });
        }
    }

    private void stopAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    public void init(Context context) {
        // ViewGroups skip onDraw by default; this turns drawing back on for this view.
        setWillNotDraw(false);
        mContext = context;
        setOrientation(VERTICAL);
        inflate(mContext, R.layout.vote_image_item, this);

        imageLeft = (ImageView) this.findViewById(R.id.image_left);
        tvLeft = (TextView) this.findViewById(R.id.tv_left);

        imageRight = (ImageView) this.findViewById(R.id.image_right);
        tvRight = (TextView) this.findViewById(R.id.tv_right);

        tvVoteLeft = (TextView) this.findViewById(R.id.tv_vote_left);
        tvVoteRight = (TextView) this.findViewById(R.id.tv_vote_right);

        btnContainer = (LinearLayout) this.findViewById(R.id.btn_container);
        bottomResult = (ImageVoteResultView) this.findViewById(R.id.bottom_result);

        // Loaded once and shared by both pictures as their loading and failure image.
        mLoadingDrawable = ExtKt.toDrawable(R.drawable.timeline_image_loading, getContext());

        imagesContainer = (ViewGroup) this.findViewById(R.id.image_container);

        // The vote buttons, the result bar and both pictures all route their taps to onClick.
        tvVoteLeft.setOnClickListener(this);
        tvVoteRight.setOnClickListener(this);
        bottomResult.setOnClickListener(this);
        imageLeft.setOnClickListener(this);
        imageRight.setOnClickListener(this);
        bottomResult.setVisibility(View.VISIBLE);
    }

    public void setLeftVoteOnClickListener (OnClickListener listener) {
        mLeftVoteOnClickListener = listener;
    }

    public void setRightVoteOnClickListener (OnClickListener listener) {
        mRightVoteOnClickListener = listener;
    }

    public void setCancelVoteOnClickListener (OnClickListener listener) {
        mCancelVoteOnClickListener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }

    @Override
    public void onClick(View v) {
        // Button and result-bar taps go to the external listeners and are dropped if none is set.
        // Picture taps open the gallery at index 0 for the left picture and 1 for the right.
        if (v == tvVoteLeft) {
            if(mLeftVoteOnClickListener != null) {
                mLeftVoteOnClickListener.onClick(v);
            }
        } else if (v == tvVoteRight) {
            if(mRightVoteOnClickListener != null) {
                mRightVoteOnClickListener.onClick(v);
            }
        } else if (v == bottomResult) {
            if(mCancelVoteOnClickListener != null) {
                mCancelVoteOnClickListener.onClick(v);
            }
        } else if(v == imageLeft) {
            viewBigSizeBmp(0);
        } else if(v == imageRight) {
            viewBigSizeBmp(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a still-running animator when the view leaves the window, so it does not run on
        // after detach.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each picture gets half of the width left after the 3dp gap. For example, with 1003px
        // measured and a 9px gap, (1003 - 9) / 2 = 497 and 497 / 1.27 ≈ 391, so the row is set to
        // 391px tall.
        int width = (getMeasuredWidth() - IMAGES_MARGIN) / IMAGES_COUNT;
        int height = (int) (width / WIDTH_HEIGHT_SCALE);

        ViewGroup.LayoutParams lp = imagesContainer.getLayoutParams();
        // The params are set only when the height changes, because setLayoutParams requests
        // another layout pass.
        if (lp.height != height) {
            lp.height = height;
            imagesContainer.setLayoutParams(lp);
        }
    }

    public void update(VoteObject vo, boolean selected) {
        if(vo != null) {
            stopAnimator();

            // The object is stored before the check below, so picture taps use it even when an
            // item is missing.
            mVoteObject = vo;

            VoteEvent first = vo.getImageItem(0);
            VoteEvent second = vo.getImageItem(1);
            // Both items are required. If either is missing, the pictures, captions, buttons and
            // result bar keep whatever they showed before.
            if(first == null || second == null) {
                return;
            }
            loadItem(first, tvLeft, imageLeft);
            loadItem(second, tvRight, imageRight);

            // When isParted or isEnd is true, the result bar replaces the buttons. It receives
            // both part counts, the first item's ratio and each item's selected flag, and the
            // selected argument is passed straight through.
            if(vo.isParted() || vo.isEnd()) {
                bottomResult.setVisibility(View.VISIBLE);

                ImageVoteBottomResultBean bottomResultBean = new ImageVoteBottomResultBean(
                        first.getPartNum(),
                        second.getPartNum(),
                        (float)first.getPartRatio(),
                        first.isSelected(),
                        second.isSelected());

                bottomResult.update(selected, bottomResultBean);
                btnContainer.setVisibility(View.GONE);

            } else {
                btnContainer.setVisibility(View.VISIBLE);
                bottomResult.setVisibility(View.GONE);
            }
        }
    }

    protected void viewBigSizeBmp(int index) {
        if (mVoteObject == null) {
            return;
        }
        // Index 0 or 1 is used as the start position in the vote object's picture list, so that
        // list is expected to follow the left-then-right order.
        List<PicInfo> picInfosList = mVoteObject.getPicInfosList();
        GalleryBuilder builder;
        builder = new GalleryBuilder(getContext())
                    .setPicInfoList(picInfosList)
                    .setShowIndex(index);
        builder.go();
    }
}
