/*
 * Renders a header card from a BottomCard: a title with an optional arrow, a row of avatars with a
 * description, and a right-hand area. That area shows either a button (text, icon and/or a Lottie
 * animation) or a plain description with an arrow. update stores the card and refreshes the three
 * areas in a set order. Every tap goes through onClick, which logs an event code and opens a
 * scheme read from the stored card; the button also requires a logged-in user. Button icons load
 * asynchronously and resize the icon view when they arrive.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.sina.wbsupergroup.card.supertopic.models.BottomCard;
import com.sina.wbsupergroup.card.supertopic.models.BottomCardBtn;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

public class RankCardView extends RelativeLayout implements View.OnClickListener {

    private TextView tvTitle;

    private ImageView ivTitleArrow;

    private LinearAvatarView avatarsView;
    private TextView tvAvatarDesc;

    private View virtualDis;

    private TextView tvDescRight;
    private ImageView ivDescArrow;
    private LottieAnimationView lottieAnimationView;
    private ImageView ivBtn;
    private TextView tvBtnDesc;

    /**
     * Card last passed to update; the update helpers and onClick dereference it without a null
     * check, so update with a non-null card has to run before any of them.
     */
    private BottomCard mBottomCard;

    public RankCardView(Context context) {
        super(context);
        init();
    }

    public RankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with this view as parent, so the findViewById lookups below search the inflated
        // children and must come after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.ly_head_card, this);
        tvTitle = findViewById(R.id.txt_title_rank);


        tvTitle.setTextColor(ColorUtils.getMainColor());//使用主题颜色


        ivTitleArrow = findViewById(R.id.title_icon);
        tvTitle.setOnClickListener(this);
        ivTitleArrow.setOnClickListener(this);


        avatarsView = findViewById(R.id.linear_avartars);
        tvAvatarDesc = findViewById(R.id.tv_avartar_desc);
        avatarsView.setOnClickListener(this);
        tvAvatarDesc.setOnClickListener(this);

        virtualDis = findViewById(R.id.virtualDistance);


        tvDescRight = findViewById(R.id.tv_desc);
        ivDescArrow = findViewById(R.id.right_icon);
        tvDescRight.setOnClickListener(this);
        ivDescArrow.setOnClickListener(this);


        lottieAnimationView = findViewById(R.id.animation_view);
        lottieAnimationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // animation load failures are ignored
            }
        });
        // Draws the animation fitted in the view (lottie sizes the composition to the view).
        lottieAnimationView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        ivBtn = findViewById(R.id.img_btn);
        tvBtnDesc = findViewById(R.id.txt_btn);
        lottieAnimationView.setOnClickListener(this);
        ivBtn.setOnClickListener(this);
        tvBtnDesc.setOnClickListener(this);

        // Taps on the card body outside the child views reach onClick with v == this and fall
        // through to its last branch.
        setOnClickListener(this);
    }


    /**
     * 更新头像
     */
    private void updateAvartarsLayout() {

        // Avatars are refreshed unconditionally, but the text beside them shows only when both the
        // desc and the icon list are non-empty; a desc with an empty icon list stays hidden.
        avatarsView.update(mBottomCard.getDescIcons());

        String desc = mBottomCard.getDesc();

        if (TextUtils.isEmpty(desc) || CollectionUtil.isEmpty(mBottomCard.getDescIcons())) {

            tvAvatarDesc.setVisibility(View.GONE);

        } else {
            tvAvatarDesc.setVisibility(View.VISIBLE);
            tvAvatarDesc.setText(desc);
        }
    }

    /**
     * 更新右边
     */
    private void updateRight() {
        // Every right-hand view is hidden first so nothing from a previous card survives; the
        // branches below then turn on only what this card's button data calls for.
        BottomCardBtn bottomCardBtn = mBottomCard.getBottomCardBtn();
        ivDescArrow.setVisibility(View.GONE);

        tvDescRight.setVisibility(View.GONE);

        lottieAnimationView.setVisibility(View.GONE);
        ivBtn.setVisibility(View.GONE);
        tvBtnDesc.setVisibility(View.GONE);

        if (null != bottomCardBtn) {

            // Title and icon both set gives text plus an icon fixed to a 30dp square, with
            // CENTER_INSIDE keeping the bitmap within it; title only shows just the text; icon
            // only shows an icon sized by its aspect ratio; neither hides both.
            if ((!TextUtils.isEmpty(bottomCardBtn.title) && !TextUtils.isEmpty(bottomCardBtn.iconUrl))) {
                tvBtnDesc.setVisibility(View.VISIBLE);
                tvBtnDesc.setText(bottomCardBtn.title);
                ivBtn.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext()).url(bottomCardBtn.iconUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
                    @Override
                    public void onStart(String s) {

                    }

                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {
                        // A null or recycled bitmap cannot be drawn, so the icon view is hidden,
                        // the same as on a failed load.
                        if (bitmap != null && !bitmap.isRecycled()) {


                            ViewGroup.LayoutParams lp = ivBtn.getLayoutParams();
                            int wh = SizeExtKt.getDp2px(30);

                            lp.height = lp.width = wh;

                            ivBtn.setLayoutParams(lp);
                            ivBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            ivBtn.setImageBitmap(bitmap);
                        } else {
                            ivBtn.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFail() {

                        ivBtn.setVisibility(View.GONE);

                    }
                });
            } else if (!TextUtils.isEmpty(bottomCardBtn.title)) {

                ivBtn.setVisibility(View.GONE);
                tvBtnDesc.setVisibility(View.VISIBLE);
                tvBtnDesc.setText(bottomCardBtn.title);

            } else if (!TextUtils.isEmpty(bottomCardBtn.iconUrl)) {
                tvBtnDesc.setVisibility(View.GONE);

                ivBtn.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext()).url(bottomCardBtn.iconUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
                    @Override
                    public void onStart(String s) {

                    }

                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {

                        if (bitmap != null && !bitmap.isRecycled()) {
                            ViewGroup.LayoutParams lp = ivBtn.getLayoutParams();
                            float width = bitmap.getWidth();
                            float height = bitmap.getHeight();
                            int wh = SizeExtKt.getDp2px(40);
                            lp.height = wh;
                            // Keeps the bitmap's aspect ratio at a 40dp height: a 120x60 bitmap at
                            // 2x density gives wh 80 and width 120 / (60 / 80) = 160px.
                            lp.width = (int) (width / (height / (float) wh));

                            ivBtn.setLayoutParams(lp);
                            ivBtn.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivBtn.setImageBitmap(bitmap);
                        } else {
                            ivBtn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail() {

                        ivBtn.setVisibility(View.GONE);

                    }
                });

            } else {
                ivBtn.setVisibility(View.GONE);
                tvBtnDesc.setVisibility(View.GONE);
            }


            // The Lottie view shows when either source is set; a local asset name in animate wins
            // over the remote URL in remoteAnimate, and playback starts at once.
            if (TextUtils.isEmpty(bottomCardBtn.animate) && TextUtils.isEmpty(bottomCardBtn.remoteAnimate)) {
                lottieAnimationView.setVisibility(View.GONE);
            } else {
                lottieAnimationView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bottomCardBtn.animate)) {
                    lottieAnimationView.setAnimation(bottomCardBtn.animate);
                } else if (!TextUtils.isEmpty(bottomCardBtn.remoteAnimate)) {
                    lottieAnimationView.setAnimationFromUrl(bottomCardBtn.remoteAnimate);
                }
                lottieAnimationView.playAnimation();


            }

            virtualDis.setVisibility(View.VISIBLE);
        } else {
            // With no button, the right side falls back to the card's desc text with an arrow, and
            // the avatar description, which shows the same desc, is hidden.
            ivDescArrow.setVisibility(View.VISIBLE);
            tvAvatarDesc.setVisibility(View.GONE);

            tvDescRight.setVisibility(View.VISIBLE);
            tvDescRight.setText(mBottomCard.getDesc());

            virtualDis.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle() {
        tvTitle.setText(mBottomCard.getTitle());
        // The arrow marks the title as tappable and appears only when a title scheme exists.
        if (TextUtils.isEmpty(mBottomCard.getTitleScheme())) {
            ivTitleArrow.setVisibility(GONE);
        } else {
            ivTitleArrow.setVisibility(VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        // The title and description branches log before checking the scheme, so a tap with an
        // empty scheme is still logged but navigates nowhere.
        if (v == tvTitle || v == ivTitleArrow) {//左
            String scheme = mBottomCard.getTitleScheme();

            LogHelper.log(getContext(), "2905");
            if (!TextUtils.isEmpty(scheme)) {
                SchemeUtils.openSchemeWithContext(getContext(), scheme);
            }
        } else if (v == avatarsView || v == tvAvatarDesc) {//描述

            LogHelper.log(getContext(), "2906");
            String scheme = mBottomCard.getDescScheme();
            if (!TextUtils.isEmpty(scheme)) {
                SchemeUtils.openSchemeWithContext(getContext(), scheme);
            }
        } else if (v == lottieAnimationView || v == ivBtn || v == tvBtnDesc) {
            BottomCardBtn bottomCardBtn = mBottomCard.getBottomCardBtn();//右

            // Without button data the tap is dropped before any logging.
            if (bottomCardBtn == null) {
                return;
            }


            LogHelper.log(getContext(), "2907");


            // Guests are sent to login and the button scheme is not opened; the event has already
            // been logged by this point.
            if (!StaticInfo.isLoginUser()) {
                StaticInfo.gotoLoginActivity(getContext());
                return;
            }


            String scheme = bottomCardBtn.scheme;

            if (!TextUtils.isEmpty(scheme)) {
                SchemeUtils.openSchemeWithContext(getContext(), scheme);
            }

        } else if (null == mBottomCard.getBottomCardBtn()) {
            String scheme = mBottomCard.getDescScheme();
            if (!TextUtils.isEmpty(scheme)) {
                SchemeUtils.openSchemeWithContext(getContext(), scheme);
            }
        }

    }

    public void update(BottomCard bottomCard) {

        // A null card is ignored and the card already shown stays. updateRight runs after
        // updateAvartarsLayout because its no-button case re-hides the avatar description that the
        // earlier step may have made visible.
        if (bottomCard == null) return;
        mBottomCard = bottomCard;
        updateTitle();
        updateAvartarsLayout();
        updateRight();
    }
}
