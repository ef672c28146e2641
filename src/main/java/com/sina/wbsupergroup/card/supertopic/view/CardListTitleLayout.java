/*
 * Title bar for a card list page that switches between two looks: a transparent one with a white
 * back icon, white text and an optional remote icon, and a docked one with dark text, used
 * whenever isProfileDockTop is set or defaultMode is cleared. updateTitle caches the CardListInfo,
 * rebuilds the navigation buttons and restyles through resetUI. initSkin, setProfileDockTop and
 * changeDefaultMode restyle with resetUI(null), which reuses the cached info. A refresh icon is
 * rotated through an image matrix, stepped by roateLoading or by a posted runnable, and
 * showLoadingView swaps it with the first button.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.ProfileHeadData;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardListTitleLayout extends RelativeLayout {
    private ImageView imgBack;
    private ImageView imgLoading;
    private TextView titleTop;
    private TextView navTitle;
    private ImageView ivTransIcon;
    private FrameLayout titleContent;
    private FrameLayout rightBtn;
    private LinearLayout buttonLayout;
    private View bgWhite;
    private LinearLayout contentTrans;
    private View viewShadowBottom;
    /**
     * Reused on every frame and reset before each rotation, so angles do not accumulate.
     */
    private Matrix loadingMatrix = new Matrix();
    /**
     * Width of the loading drawable, read lazily on the first rotation that finds a drawable; it
     * stays 0 until then.
     */
    private int loadingLength;
    /**
     * Holds the layout only through a WeakReference, so a pending postDelayed callback does not
     * keep a discarded title bar reachable.
     */
    private LoadingUpdateRunnable loadingUpdateRunnable;
    private CardListInfo headInfo;
    private boolean showTitleArea = true;
    private boolean isProfileDockTop;
    /**
     * True selects the transparent look unless the bar is docked; false forces the docked look.
     */
    private boolean defaultMode = true;
    /**
     * Buttons built by updateTitle in reverse order of the JSON list, so index 0 is the button
     * placed in the right slot.
     */
    private List<CommonButton> commonButtonViews = new ArrayList<>();

    public CardListTitleLayout(Context context) {
        this(context, null);
    }

    public CardListTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardListTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.profile_title_layout, this);
        imgBack = findViewById(R.id.img_back);
        imgLoading = findViewById(R.id.img_loading);
        titleTop = findViewById(R.id.title_top);
        navTitle = findViewById(R.id.nav_title);
        ivTransIcon = findViewById(R.id.iv_trans_icon);
        titleContent = findViewById(R.id.title_content);
        rightBtn = findViewById(R.id.rightBtns);
        buttonLayout = findViewById(R.id.ly_common_btns);
        bgWhite = findViewById(R.id.bg_white);
        contentTrans = findViewById(R.id.content_transparent);
        viewShadowBottom = findViewById(R.id.img_shadow);
        loadingUpdateRunnable = new LoadingUpdateRunnable(this);
    }

    /**
     * Rotates the loading icon by 30 degrees every 100 ms while updating.
     */
    private static class LoadingUpdateRunnable implements Runnable {
        private WeakReference<CardListTitleLayout> wrTitleLayout;
        private boolean isUpdate;
        private int degree;

        LoadingUpdateRunnable(CardListTitleLayout layout) {
            this.wrTitleLayout = new WeakReference<>(layout);
        }

        /**
         * Stops the loop and rewinds the angle. The layout lookup is needed only to drop an
         * already posted callback, so if the layout is collected only the flags are reset.
         */
        public void release() {
            isUpdate = false;
            degree = 0;
            CardListTitleLayout layout = this.wrTitleLayout.get();
            if (layout == null) {
                return;
            }
            layout.removeCallbacks(this);
        }

        @Override
        public void run() {
            CardListTitleLayout layout = this.wrTitleLayout.get();
            if (layout == null) {
                return;
            }
            // Steps by 30 and wraps, e.g. 330 becomes 0, so the angle stays within 0..330.
            degree = (degree + 30) % 360;
            layout.doRoateLoading(degree);
            // Each step schedules the next only while isUpdate is true, which release clears.
            if (isUpdate) {
                layout.postDelayed(this, 100);
            }

        }

        /**
         * Starts the loop once; calling it again while it runs posts nothing, so two chains never
         * double the speed.
         */
        public void update() {
            CardListTitleLayout layout = this.wrTitleLayout.get();
            if (layout == null) {
                return;
            }
            if (!isUpdate) {
                isUpdate = true;
                layout.postDelayed(this, 100);
            }
        }

        public boolean isUpdate() {
            return isUpdate;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }
    }

    public void autoUpdateLoading() {
        loadingUpdateRunnable.update();
    }

    public void setBgAlpha(float alpha) {
        bgWhite.setAlpha(alpha);
    }

    public void setClickBackBtnListener(OnClickListener l) {
        imgBack.setOnClickListener(l);
    }

    public void updateTitleApha(float alpha) {
        navTitle.setAlpha(alpha);
    }

    /**
     * Rotates about (loadingLength / 2, loadingLength / 2), using the width for both axes; e.g. a
     * 48 px wide drawable turns about (24, 24). With no drawable yet, the pivot is the origin.
     */
    private void doRoateLoading(int degrees) {
        if ((loadingLength <= 0) && (imgLoading.getDrawable() != null)) {
            this.loadingLength = imgLoading.getDrawable().getIntrinsicWidth();
        }
        loadingMatrix.reset();
        loadingMatrix.postRotate(degrees, loadingLength / 2, loadingLength / 2);
        imgLoading.setImageMatrix(loadingMatrix);
    }

    /**
     * Builds a new params object on each call, since each button added to the row needs its own:
     * height from titlebar_icon_width, a 12 dp right margin, and a width that wraps content.
     */
    private LinearLayout.LayoutParams defaultParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) getResources().getDimension(R.dimen.titlebar_icon_width));
        params.rightMargin = SizeExtKt.getDp2px(12);
        return params;
    }

    /**
     * Also resets the shadow drawable, then restyles with the cached headInfo by passing null.
     */
    public void initSkin() {
        viewShadowBottom.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.base_layout_tabbar_shadow, getContext()));
        resetUI(null);
    }

    /**
     * The argument is only this call's new info. Text that must follow the latest data reads the
     * field this.headInfo, while titleTop and the nav title are set from the argument only when
     * one is given.
     */
    private void resetUI(CardListInfo headInfo) {
        if (headInfo != null) {
            this.headInfo = headInfo;
        }


        Drawable drawableBG;
        // Padding is captured here and reapplied as the last step, so the bar keeps its padding
        // through the restyle.
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        drawableBG = ExtKt.toDrawable(R.drawable.profile_navigationbar_white_background, getContext());
        if (drawableBG instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) drawableBG;
            // Repeats the bitmap horizontally so the white background fills any bar width instead
            // of being scaled.
            drawable.setTileModeX(Shader.TileMode.REPEAT);
        }
        bgWhite.setBackgroundDrawable(drawableBG);

        /*********** 更新图片 **************/
        imgLoading.setImageDrawable(ExtKt.toDrawable(R.drawable.navigationbar_icon_refresh_white, getContext()));
        if (headInfo != null) {
            titleTop.setText(headInfo.getTitleTop());
        }
        if (this.headInfo != null && !TextUtils.isEmpty(this.headInfo.getTransIcon())) {
            ImageLoader.with(getContext()).url(this.headInfo.getTransIcon())
                    .loadBitmapAsync(new ImageConfig.BitmapListener() {
                        @Override
                        public void onStart(String requestUrl) {

                        }

                        @Override
                        public void onSuccess(String requestUrl, Bitmap bitmap) {
                            if ((bitmap != null) && !bitmap.isRecycled()) {
                                ViewGroup.LayoutParams layoutParams = ivTransIcon.getLayoutParams();
                                // Scales the bitmap as if it were drawn for density 3; e.g. at
                                // density 2.0 a 90 x 30 bitmap is shown at 60 x 20 px.
                                layoutParams.width = (int) ((DeviceInfo.getDefaultDisplayMetrics().density / 3.0) * bitmap.getWidth());
                                layoutParams.height = (int) ((DeviceInfo.getDefaultDisplayMetrics().density / 3.0) * bitmap.getHeight());
                                ivTransIcon.setLayoutParams(layoutParams);
                                ivTransIcon.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
        // Docked look, chosen when the bar is docked or when defaultMode is off; the shadow is
        // shown only in the docked case.
        if (isProfileDockTop || !defaultMode) {
            ivTransIcon.setVisibility(GONE);
            imgBack.setImageDrawable(ExtKt.toDrawable(R.drawable.userinfo_tabicon_back_icon, getContext()));
            titleTop.setTextColor(Color.parseColor("#333333"));
            if (isProfileDockTop) {
                viewShadowBottom.setVisibility(VISIBLE);
            }
            navTitle.setVisibility(VISIBLE);

            if (headInfo != null) {
                navTitle.setText(headInfo.getNavTitle());
            } else if (this.headInfo != null) {
                navTitle.setText(this.headInfo.getNavTitle());
            }

            navTitle.setTextColor(Color.parseColor("#333333"));
            // For a profile head container, the top title is cleared and the nav title comes from
            // the cached info, overriding the lines above.
            if (isSGProfileHead()) {
                titleTop.setText("");
                navTitle.setText(this.headInfo.getNavTitle());
            }
        } else {
            imgBack.setImageDrawable(ExtKt.toDrawable(R.drawable.userinfo_navigationbar_back_icon, getContext()));
            // The icon appears only when the cached info has a transIcon; the async load above
            // sets its size and bitmap.
            if (this.headInfo != null && !TextUtils.isEmpty(this.headInfo.getTransIcon())) {
                ivTransIcon.setVisibility(VISIBLE);
            } else {
                ivTransIcon.setVisibility(GONE);
            }
            if (isSGProfileHead()) {
                // The cast is backed by isSGProfileHead, which checks that head card 0 exists and
                // is a ProfileHeadData.
                titleTop.setText((((ProfileHeadData) this.headInfo.getHeadCards().get(0)).getTitleTop()));
                titleTop.setTextColor(Color.WHITE);
                titleTop.setVisibility(VISIBLE);

                navTitle.setVisibility(INVISIBLE);
            } else {
                if (headInfo != null) {
                    navTitle.setText(headInfo.getNavTitle());
                }
                titleTop.setTextColor(Color.WHITE);
                // A transTitle from the cached info replaces the nav title set just above; without
                // one, the nav title is hidden but keeps its space.
                if (this.headInfo != null && !TextUtils.isEmpty(this.headInfo.getTransTitle())) {
                    navTitle.setText(this.headInfo.getTransTitle());
                    navTitle.setVisibility(VISIBLE);
                } else {
                    navTitle.setVisibility(INVISIBLE);
                }
            }
            navTitle.setTextColor(Color.WHITE);
            viewShadowBottom.setVisibility(INVISIBLE);
        }
        // Buttons get the transparent icon style whenever the bar is not docked, regardless of
        // defaultMode.
        setCommonButtonStyle(isProfileDockTop);
        setPadding(left, top, right, bottom);
    }

    private void setCommonButtonStyle(boolean dockTop) {
        for (int i = 0, size = commonButtonViews.size(); i < size; i++) {
            commonButtonViews.get(i).setTransIcon(!dockTop);
        }
    }

    /**
     * True only for cached info whose container id contains 100505_-_innermine and whose first
     * head card is a ProfileHeadData. Each null check comes before the call that needs it.
     */
    private boolean isSGProfileHead() {
        if (headInfo == null) {
            return false;
        }
        if (headInfo.getContainerid() == null) {
            return false;
        }
        return headInfo.getContainerid().contains("100505_-_innermine")
                && headInfo.getHeadCards() != null
                && headInfo.getHeadCards().size() > 0
                && headInfo.getHeadCards().get(0) instanceof ProfileHeadData;
    }

    /**
     * Manual rotation takes over from the automatic loop. release stops the loop and zeroes the
     * angle, so setDegree must follow it, and the stored angle is where a later autoUpdateLoading
     * continues.
     */
    public void roateLoading(int degrees) {
        if (loadingUpdateRunnable.isUpdate()) {
            loadingUpdateRunnable.release();
        }
        loadingUpdateRunnable.setDegree(degrees);
        doRoateLoading(degrees);
    }

    public void setImgBackVisible(boolean isVisible) {
        if (imgBack != null) {
            imgBack.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Restyling only on a real change avoids rebuilding the skin and reloading the icon for
     * repeated calls with the same value.
     */
    public void setProfileDockTop(boolean profileDockTop) {
        if (this.isProfileDockTop == profileDockTop) {
            return;
        }
        this.isProfileDockTop = profileDockTop;
        initSkin();
    }

    public void setStatusHeight(int height) {
        RelativeLayout.LayoutParams layoutContentReset = (RelativeLayout.LayoutParams) titleContent.getLayoutParams();
        // Adds to the current values instead of setting them, so each call grows the bar again;
        // e.g. a 132 px content height with a 72 px status bar becomes 204, and a second call
        // makes it 276.
        layoutContentReset.height = layoutContentReset.height + height;
        titleContent.setLayoutParams(layoutContentReset);

        FrameLayout.LayoutParams contentTransParams = (FrameLayout.LayoutParams) contentTrans.getLayoutParams();
        contentTransParams.topMargin = contentTransParams.topMargin + height;
        contentTrans.setLayoutParams(contentTransParams);

        FrameLayout.LayoutParams titleTopParams = (FrameLayout.LayoutParams) titleTop.getLayoutParams();
        titleTopParams.topMargin = titleTopParams.topMargin + height;
        titleTop.setLayoutParams(titleTopParams);
    }

    /**
     * When docked, the spinner is always hidden and stopped and button 0 is always shown, whatever
     * isShow says. Otherwise the spinner and button 0 take turns, and the button turns INVISIBLE
     * rather than GONE, so the slot keeps its width.
     */
    public void showLoadingView(boolean isShow) {
        CommonButton btn = null;
        if (commonButtonViews != null && !commonButtonViews.isEmpty()) {
            btn = commonButtonViews.get(0);
        }
        if (isProfileDockTop) {
            imgLoading.setVisibility(GONE);
            loadingUpdateRunnable.release();
            if (btn != null) {
                btn.setVisibility(VISIBLE);
            }
        } else {
            if (isShow) {
                imgLoading.setVisibility(VISIBLE);
            } else {
                imgLoading.setVisibility(GONE);
                loadingUpdateRunnable.release();
            }
            if (btn != null) {
                btn.setVisibility(isShow ? INVISIBLE : VISIBLE);
            }
        }
    }

    public void showTitleArea(boolean showTitleArea) {
        this.showTitleArea = showTitleArea;
        navTitle.setVisibility(showTitleArea ? VISIBLE : INVISIBLE);
        titleTop.setVisibility(this.showTitleArea ? VISIBLE : INVISIBLE);
    }

    /**
     * Null info changes nothing, not even the spinner. Otherwise the spinner is hidden first, old
     * buttons are detached from their parents before the list is cleared, and resetUI runs last so
     * the new buttons receive the current dock style.
     */
    public void updateTitle(CardListInfo headInfo) {
        if (headInfo == null) {
            return;
        }

        showLoadingView(false);
        List<CommonButtonJson> commonBtn = headInfo.getNavButtons();

        if (!CollectionUtil.isEmpty(commonBtn)) {
            int size = commonBtn.size();
            Iterator<CommonButton> iterator = commonButtonViews.iterator();
            while (iterator.hasNext()) {
                CommonButton commonButtonView = iterator.next();
                ViewGroup viewGroup = (ViewGroup) commonButtonView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(commonButtonView);
                }
            }
            commonButtonViews.clear();
            // the last button goes to the right slot, the others are prepended to the button row
            for (int i = size - 1; i >= 0; i--) {
                CommonButtonJson json = commonBtn.get(i);
                CommonButton commonButton = new CommonButton(getContext());
                // With JSON buttons A, B, C: C is built first, goes to rightBtn and becomes index
                // 0. B and then A are inserted at position 0 of the row, so the row reads A, B and
                // the list reads C, B, A.
                commonButtonViews.add(commonButton);
                commonButton.update(json);
                if (i == (size - 1)) {
                    rightBtn.addView(commonButton);
                } else {
                    buttonLayout.addView(commonButton, 0, defaultParams());
                }
            }
        } else {
            // An empty or missing button list removes every existing button.
            for (CommonButton commonButtonView : commonButtonViews) {
                ViewGroup viewGroup = (ViewGroup) commonButtonView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(commonButtonView);
                }
            }
            commonButtonViews.clear();
        }
        resetUI(headInfo);
    }

    /**
     * Unlike setProfileDockTop, this restyles even when the value is unchanged.
     */
    public void changeDefaultMode(boolean defaultMode) {
        this.defaultMode = defaultMode;
        initSkin();
    }
}
