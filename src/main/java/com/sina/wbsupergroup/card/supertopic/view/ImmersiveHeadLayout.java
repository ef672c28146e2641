/*
 * Draws a cover image behind a vertical header whose single child view is chosen by
 * ImmersiveHeadFactory. updateHeader starts an asynchronous cover load, rebuilds the child only
 * when the card data changes, and then pushes the data into it. When the bitmap arrives it is
 * wrapped in a PullDownBitmap, and resetMatrix scales it to the screen width, stretching it
 * further to fill any extra top padding set through setPaddingTop. dispatchDraw then shifts the
 * cover by the pull-down distance before drawing the children over it. Release and stop calls are
 * passed on to the child.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.supertopic.PullDownBitmap;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadFactory;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

/**
 *Desc: 沉浸式下图文Header的基类 用来绘制图片
 */
public class ImmersiveHeadLayout extends LinearLayout {

    /**
     * Cover width in pixels, taken from the screen width in resetMatrix; the cover is clipped to
     * it and centred within it.
     */
    protected int mCoverDestWidth;
    protected int mCoverDstHeight;
    /**
     * Visible cover height, set only by setCoverDefaultHeight and 0 until then; dispatchDraw
     * subtracts it from mCoverDstHeight to get the pull-down distance.
     */
    protected int mCoverDisplayHeight;
    protected PullDownBitmap mCover;
    protected BitmapDrawable mCoverDrawable;

    protected Rect mRcreenSize;

    protected float mCoverInitScale;

    /**
     * Scale used for drawing; starts equal to mCoverInitScale and is raised when the top padding
     * needs a taller cover.
     */
    protected float mCoverScale;

    /**
     * Set once from the first scaled height, so later padding changes grow the cover from that
     * base rather than from an already stretched height.
     */
    int initHeight = 0;  //图片原始高度
    private int defaultHeight = SizeUtils.dp2px(206); //沉浸式头部高度  9：16 height
    private int userPadTop; // 计算整个背景的top
    /**
     * Top padding from the layout, kept so setPaddingTop adds to it instead of stacking earlier
     * calls.
     */
    private int initPadTop ;



    private ImmersiveHeadView headerView;

    /**
     * Card shown last, compared with the next card to decide whether the child view must be
     * rebuilt.
     */
    private ImmersiveHeadCard wrapperData;

    public ImmersiveHeadLayout(Context context) {
        this(context, null);
    }

    public ImmersiveHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The context must be an Activity or this cast throws. The height is 9/16 of the screen
        // width, so a 1080 px wide screen gives 607 px.
        defaultHeight = DisplayUtils.getScreenWidth(((Activity) getContext())) * 9 / 16;
        initPadTop = getPaddingTop();

        resetMatrix();
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getFullHeight() {
        return getDefaultHeight();
    }

    private void drawCover(Canvas canvas, int y) {
        if (mCover != null) {
            canvas.save();
            canvas.clipRect(0, 0, mCoverDestWidth, mCover.getRect().bottom);
            // Centres the bitmap horizontally: a 1080 px width and a 540 px bitmap give an offset
            // of 270.
            int transtion_x = (mCoverDestWidth / 2 - mCover.getWidth() / 2);

            mCover.drawBitmapCenter(canvas, mCoverScale, mCoverScale, transtion_x, y);
            canvas.restore();
        }
    }

    /**
     * Fits the cover to the screen width, e.g. a 540x300 bitmap on a 1080 px screen gets scale 2
     * and height 600; with userPadTop 100 the target becomes 700, so the scale rises to 700/300.
     */
    private void resetMatrix() {
        mRcreenSize = new Rect();
        DisplayUtils.getScreenRect(getContext().getApplicationContext(), mRcreenSize);
        mCoverDestWidth = mRcreenSize.width();
        if (mCover != null) {
            mCoverInitScale = (float)mCoverDestWidth / (float)mCover.getWidth();
            mCoverScale = (float)mCoverDestWidth / (float)mCover.getWidth();
            mCoverDstHeight = (int) (mCover.getHeight() * mCoverScale);
            if (initHeight == 0){
                initHeight = mCoverDstHeight;
            }

            //这里说明需要扩展height
            int height  = initHeight + userPadTop;
            float scale = (float)height / (float)mCover.getHeight();

            // The scale is only ever raised here, so the cover never becomes narrower than the
            // screen.
            if (scale > mCoverScale){
                mCoverScale = scale;
                mCoverDstHeight = height;
            }

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
       if (mCover != null) {
            // With mCoverDstHeight 700 and userPadTop 100, a display height of 400 gives 300,
            // which exceeds 200, so translateY is 100-150=-50; a display height of 600 gives 100,
            // so translateY is 200-100=100.
            int pullDownDis = mCoverDstHeight - mCoverDisplayHeight;
            RectF dest = mCover.getRect();
            float translateY = 0;
            if (pullDownDis > userPadTop * 2) {
                translateY =  userPadTop - pullDownDis / 2;
                dest.left = 0;
                dest.top = 0;
                dest.right = mCoverDestWidth;
                dest.bottom = 0 + mCoverDstHeight;
            } else {
                translateY =  userPadTop * 2 - pullDownDis;
                dest.left = 0;
                dest.top = translateY;
                dest.right = mCoverDestWidth;
                dest.bottom = dest.top + mCoverDstHeight;
            }
            drawCover(canvas, ((int) translateY));
        } else {
            canvas.drawColor(ExtKt.toColor(R.color.common_gray_c6, getContext()));
        }
        // Children are drawn after the cover or the gray fill, so the header content sits on top.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCoverDrawable != null) {
            mCoverDrawable = null;
        }
        // mCover stays non-null after release, so a later successful load reuses it through
        // setDrawable.
        if(mCover!=null){
            mCover.release();
        }
    }

    public void onRelease(){
        if(headerView != null) {
            headerView.onRelease();
        }
    }

    public void onStop(){
        if(headerView != null) {
            headerView.onStop();
        }
    }

    public void setCover( final ImmersiveHeadCard headCard) {
        if(headCard == null) return;

        int screenSize = DisplayUtils.getScreenWidth(getContext());
        DisplayUtils.getScreenHeight(getContext());
        ImageConfig.ConfigBuilder builder = ImageLoader.with(getContext())
                .url(headCard.getCover_url());
        // Unblurred covers are loaded as a screen-width square; blurred ones use blur radius 25
        // instead.
        if(!headCard.needCoverBlurred()){
            int screenWith = DisplayUtils.getScreenWidth(getContext());
            builder.override(screenWith, screenWith);
        }else {
            builder.blur(25);
        }
        builder.loadBitmapAsync(new ImageConfig.BitmapListener() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String url, Bitmap resource) {
                if(headCard==null)return;
                mCoverDrawable = new BitmapDrawable(getResources(),resource);
                // The PullDownBitmap is built only on the first load, so blur and mask flags come
                // from the first card; later loads only swap the drawable.
                if(mCover == null){
                    mCover = new PullDownBitmap.Builder(mCoverDrawable)
                        .setNeedBlured(headCard.needCoverBlurred())
                        .setNeedMasked(headCard.needCoverMasked())
                        .build();
                }
                mCover.setDrawable(mCoverDrawable);
                resetMatrix();
                // Redraws only the header band, widened by the current top padding.
                invalidate(0, 0, screenSize,defaultHeight + userPadTop );
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void setLoadingVisibility(int visibility) {
        if(headerView == null){
            return;
        }
        headerView.setLoadingVisibility(visibility);
    }

    public void setPaddingTop(int u){
        this.userPadTop = u;
        //设置这个paddigtop 上移
        setPadding(getPaddingLeft() , initPadTop + u , getPaddingRight() , getPaddingBottom());
        resetMatrix();
        this.invalidate();
    }

    public void updateHeader(Fragment fragment, ImmersiveHeadCard wrapperData){
        if(wrapperData == null){
            //空数据
            return;
        }

        // The cover load is started before the child view is checked, so the image updates even
        // when the child is kept.
        setCover(wrapperData);

        //判断是否需要重新生成headview
        ImmersiveHeadFactory factory  = ImmersiveHeadFactory.getInstance();
        boolean checkSameHeadData = factory.checkSameHeadData(this.wrapperData, wrapperData);
        if(!checkSameHeadData){
          removeView((View) headerView);
            // The factory's result is cast to View, so each ImmersiveHeadView it returns must be a
            // View.
            headerView = factory.getHeadView(fragment , wrapperData , ((WeiboContext) getContext()));
            this.addView((View) headerView ,generateDefaultLayoutParams());
        }
        headerView.updateHeaderUI(wrapperData);
        // Stored last, so the next call compares against this card.
        this.wrapperData = wrapperData;
    }


    public void updateTopicImage(String url){
        if(headerView == null){
            return;
        }
        headerView.updateTopicImage(url);
    }

    public void setCoverDefaultHeight(int height){
        // Does not invalidate; the value takes effect at the next draw.
        mCoverDisplayHeight = height;
    }
}
