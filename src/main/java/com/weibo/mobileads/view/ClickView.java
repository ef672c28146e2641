/*
 * Builds a transparent, parent-sized RelativeLayout that overlays tappable regions described by an
 * AdInfo. init first works out the pixel screen size. The three-argument constructor then hands
 * each click-rect to addClickRect. That method turns the rect's percentage coordinates into pixel
 * margins and sizes and creates a square or round image view. It loads the image on a background
 * task, adds an optional styled text label and attaches touch listeners. Every listener of every
 * region shares the down/move fields and the clicked flag held by this view. So after the first
 * tap anywhere, no region reacts again, and only a tapped rect with an action URL reaches the
 * FlashAdClickListener.
 */
package com.weibo.mobileads.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.weibo.mobileads.util.ResUtils;
import com.sina.weibo.mobileads.view.RoundedImageView;
import com.sina.weibo.ad.DeviceUtil;
import com.sina.weibo.ad.DisplayUtils2;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

/**
 * 开屏广告的父View
 */
public class ClickView extends RelativeLayout {
    /**
     * Static field handed to every PatchProxy check in this class. When such a check reports true,
     * the method's own body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled in by init. addClickRect reads widthPixels from it for horizontal margins and widths.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Coordinates of the most recent DOWN in any region. Both touch listeners of every region
     * write them, and MOVE compares against them.
     */
    private float downX;
    private float downY;
    private AdInfo adInfo = null;
    private FlashAdClickListener flashAdClickListener = null;
    /**
     * Set once a MOVE strays more than 30 px from the DOWN point on either axis, and cleared on
     * each DOWN. An UP while it is set is not treated as a tap.
     */
    private boolean isMove = false;
    private float moveY;
    private float moveX;
    /**
     * Pixel height against which every percentage top and bottom is scaled. See init for the
     * status-bar and notch adjustment.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Becomes true on the first tap in any region and is never cleared in this class. From then on
     * every listener ignores all events.
     */
    private boolean clicked = false;
    /**
     * Read only by init, so the boolean constructor assigns it before calling init. The attribute
     * constructor keeps the default true.
     */
    private boolean fullScreen = true;
    /**
     * Height cap used by adjustImageSize. init sets it equal to screenHeight.
     */
    private int maxHeight;
    /**
     * Scratch values that each addClickRect call overwrites. setMiddle and adjustImageSize read
     * them for that same rect, so regions must be added one at a time.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Inflation constructor. fullScreen stays true and no click-rects are added, because adInfo
     * stays null.
     */
    public ClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ClickView(Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
        init();
    }

    public ClickView(Context context, AdInfo adInfo, boolean fullScreen) {
        this(context, fullScreen);
        // Assigned before the loop because addClickRect reads adInfo.getImageHeight() for every
        // rect.
        this.adInfo = adInfo;
        if (this.adInfo != null && this.adInfo.getClickRects() != null) {
            try {
                // Rects are added in list order, with the index passed as position. A throwable
                // part way through stops the remaining rects, prints the trace and keeps the
                // regions already added.
                int rectsNum = this.adInfo.getClickRects().size();
                for (int i=0; i<rectsNum; i++) {
                    addClickRect(this.adInfo.getClickRects().get(i), i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is called without a null check whenever a tapped rect has a non-empty action
     * URL. Set it before the view can receive touches.
     */
    @SuppressWarnings("WeakerAccess")
    public void setOnFlashAdClickListener(FlashAdClickListener flashAdClickListener) {
        this.flashAdClickListener = flashAdClickListener;
    }

    private void init() {
        // When PatchProxy.isSupport returns true, the call is routed through accessDispatch and
        // the body is skipped. The same guard opens most methods in this file.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 693, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 693, new Class[0],
                    Void.TYPE);
            return;
        }
        // The view fills its parent with a transparent background, so only the added regions are
        // visible.
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setBackgroundColor(0);

        displayMetrics = DeviceUtil.getDisplayMetrics(getContext());
        // In the non-full-screen case, the status bar is subtracted unless
        // AdUtil.isNotchDeviceOverP reports a notch device. Example: heightPixels 2000 with a 60
        // px bar gives 1940 on a non-notch device and 2000 on a notch one.
        if (!fullScreen) {
            // 全屏界面高度
            int barHeight = 0;
            int statusBarHeight = DisplayUtils2.getStatusBarHeight(getContext());
            barHeight = !AdUtil.isNotchDeviceOverP(getContext()) ? statusBarHeight : barHeight;
            screenHeight = displayMetrics.heightPixels - barHeight;
        } else {
            // In the full-screen case, notch devices add the status bar back, e.g. 2000 + 60 =
            // 2060. Other devices use heightPixels unchanged.
            screenHeight = displayMetrics.heightPixels;
            if (AdUtil.isNotchDeviceOverP(getContext())) {
                screenHeight += DisplayUtils2.getStatusBarHeight(getContext());
            }
        }
        screenWidth = displayMetrics.widthPixels;
        maxHeight = screenHeight;
    }

    /**
     * Receives the rect whose region was tapped, and only when that rect has a non-empty action
     * URL.
     */
    public interface FlashAdClickListener {
        void onFlashAdClick(AdInfo.AdClickSource clickRect);
    }

    /**
     * Adds one region for clickRect. The region is a full-width container placed by the rect's top
     * and height, holding an image, and an optional label, offset by the rect's left. Vertical
     * percentages scale screenHeight and horizontal ones scale widthPixels, each rounded by adding
     * 0.5 before truncating. A null rect adds nothing.
     */
    public void addClickRect(final AdInfo.AdClickSource clickRect, final int position) {
        if (PatchProxy.isSupport(new Object[]{clickRect, Integer.valueOf(position)}, this, changeQuickRedirect, false, 696, new Class[]{AdInfo.AdClickSource.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{clickRect, Integer.valueOf(position)}, this, changeQuickRedirect, false, 696, new Class[]{AdInfo.AdClickSource.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (clickRect == null)
            return;

        RelativeLayout imageParent = new RelativeLayout(getContext());
        // 布局的参数，有屏幕大小决定
        int rectHeight = (int) (
                (screenHeight * ((clickRect.getBottom() - clickRect.getTop()) / 100.0)) + 0.5);
        // Example: with screenHeight 2000, top 80 and bottom 90, rectHeight is
        // (int)(2000*0.10+0.5) = 200 and topMargin is (int)(1600+0.5) = 1600.
        int topMargin = (int) (
                (screenHeight * (clickRect.getTop() / 100.0)) + 0.5);
        // Example: with widthPixels 1080 and left 10, this gives (int)(108+0.5) = 108.
        int leftMargin = (int) (
                (displayMetrics.widthPixels * (clickRect.getLeft() / 100.0)) + 0.5);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        rectHeight);

        // AdUtil.getXMNavigationBarHeight is added after the percentage margin is computed, so it
        // shifts the region down by a fixed number of pixels.
        topMargin += AdUtil.getXMNavigationBarHeight(getContext());
        params.topMargin = topMargin;
        // The rect's pixel width; left 10 and right 60 on a 1080 px screen give (int)(540+0.5) =
        // 540. The round branch may shrink it later.
        imageWidth = (int) (
                (displayMetrics.widthPixels * ((clickRect.getRight() - clickRect.getLeft())
                        / 100.0)) + 0.5);
        // imageView的参数，由可点击的区域决定
        RelativeLayout.LayoutParams imageViewParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // A rect whose bottom equals the ad's image height is pinned to its container's bottom.
        // Any other rect is centred vertically in it.
        if (clickRect.getBottom() == adInfo.getImageHeight()) {
            imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // Only the horizontal offset goes on the image. The vertical position comes from the
        // container's topMargin.
        imageViewParams.leftMargin = leftMargin;

        View imageView;
        // 判断是否设置图片为圆形
        boolean isRound = clickRect.getShape() == 1;
        if (!isRound) {
            // For a rectangular region, imageHeight is chosen by one of the three rules below.
            // setMiddle then fixes the view's measured size, and FIT_XY is set only when the rect
            // spans the full width.
            imageView = new ClickImageView(getContext());
            // 判断是否是全屏宽度的区域
            if (clickRect.getRight() - clickRect.getLeft() >= 100.0) {
                // 依赖屏幕的高计算图片的高
                imageHeight = (int) (
                        (screenHeight * ((clickRect.getBottom() - clickRect.getTop()) / 100.0)) + 0.5);
                ((ClickImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (clickRect.getImageWidth() > 0 && clickRect.getImageHeight() > 0) {
                // 依赖图片自身的宽高比计算高
                imageHeight = (int) (imageWidth * (clickRect.getImageHeight() * 1.0f / clickRect.getImageWidth()) + 0.5f);
            } else {
                // 依赖屏幕的宽高比计算高
                float k = displayMetrics.widthPixels * 1.0f / screenHeight;
                // Example: a 1080 by 1920 screen gives k = 0.5625, so a 540 px wide image gets
                // height (int)(303.75+0.5) = 304.
                imageHeight = (int) (imageWidth * k + 0.5f);
            }
            // Must run after imageHeight is assigned, since setMiddle reads both scratch sizes.
            setMiddle((ClickImageView) imageView);
        } else {
            // 点击区域的高，圆形图片的直径不超过它
            int smallRectValue = (int) (screenHeight * ((clickRect.getBottom() - clickRect.getTop()) / 100.0) + 0.5);

            // Example: width 540 and rect height 200 give a 200 px circle. A zero rect height
            // leaves the width unchanged.
            imageHeight = smallRectValue;
            if (imageWidth > smallRectValue && smallRectValue > 0) {
                imageWidth = smallRectValue;
            }
            // 设置两个值
            imageViewParams.height = imageWidth;
            imageViewParams.width = imageWidth;
            // A corner radius of half the side, plus setOval(true), draws the image as a circle
            // with a white border 2 dp wide.
            imageView = new RoundedImageView(getContext());
            ((RoundedImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
            ((RoundedImageView) imageView).setCornerRadius(imageWidth / 2);
            ((RoundedImageView) imageView).setBorderColor(0xffffffff);
            int borderWidth = dipToPx(getContext(), 2);
            ((RoundedImageView) imageView).setBorderWidth((float) borderWidth);
            ((RoundedImageView) imageView).setOval(true);
        }
        // 设置标签，需要区分跳过按钮和其他可点击的区域
        if ("wbad://closead".equals(clickRect.getActionUrl())) {
            // The close-ad action URL tags the view with ClickType.SKIP and its own content
            // description. Any other URL, including a null one, gets COMMON.
            imageView.setContentDescription("click_ad_skip");
            imageView.setTag(AdInfo.ClickType.SKIP);
        } else {
            imageView.setContentDescription("click_ad_common");
            imageView.setTag(AdInfo.ClickType.COMMON);
        }
        // 显示图片
        new BitmapLoadTask((ImageView) imageView, clickRect.getImageUrl()).execute();
        // 设置背景图
        if (DeviceUtil.isSdkAtLeast(5)) {
            // On API level 5 and up, per DeviceUtil.isSdkAtLeast, the cached file at the MD5 path
            // is also set as the background, synchronously on this thread. Out-of-memory is
            // swallowed and other exceptions are only printed.
            try {
                String mdPath = AdUtil.getMd5PathWithFp(clickRect.getImageUrl());
                imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), mdPath));
            } catch (OutOfMemoryError e) {
                // Blank
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        imageParent.addView(imageView, imageViewParams);

        //click rect 的文字显示
        if (!TextUtils.isEmpty(clickRect.getText())) {
            // The label is added with the same imageViewParams object, so it occupies the image's
            // box with its text centred there.
            TextView tvText = new TextView(getContext());

            tvText.setText(clickRect.getText());
            tvText.setTextColor(Color.parseColor(clickRect.getTextColor()));
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,clickRect.getTextSize());
            tvText.setGravity(Gravity.CENTER);

            // Font styling is applied only on API 21 and up. Any failure here leaves the default
            // typeface.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                try {
                    // 字体格式为 "字体名|样式"
                    String font = clickRect.getTextFont();
                    if (!TextUtils.isEmpty(font)) {
                        // Example: a font of "serif|1" gives family serif with style 1, which is
                        // Typeface.BOLD. A non-numeric style stays NORMAL, and an empty family
                        // skips the typeface change.
                        String desc[] = font.split("\\|");
                        if (desc.length > 0) {
                            String familyName = desc[0];

                            int style = Typeface.NORMAL;
                            if (desc.length > 1) {
                                String styleStr = desc[1];
                                try {
                                    style = Integer.parseInt(styleStr);
                                } catch(Throwable t) {

                                }
                            }
                            if (!TextUtils.isEmpty(familyName)) {
                                Typeface typeface = Typeface.create(familyName, style);
                                tvText.getPaint().setTypeface(typeface);
                            }
                        }
                    }
                } catch (Throwable t) {

                }
            }

            imageParent.addView(tvText, imageViewParams);
        }

        // Every touch is consumed. An UP counts as a tap only if no MOVE went more than 30 px
        // along either axis, in any direction, from the DOWN point.
        imageParent.setOnTouchListener(new OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // The container's listener handles touches that land in the container but not on the
            // image view.
            public boolean onTouch(View v, MotionEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 624, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 624, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                }
                // All events are ignored once any region has registered a tap, but they are still
                // consumed.
                if (!clicked) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Each DOWN resets the move flag and records the start point in fields
                            // shared with the image listener.
                            isMove = false;
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Once isMove is set, it stays set until the next DOWN, so later MOVE
                            // events skip the distance check.
                            if (!isMove) {
                                moveX = event.getX();
                                moveY = event.getY();
                                if (Math.abs(moveX - downX) > 30 || Math.abs(moveY - downY) > 30) {
                                    isMove = true;
                                }
                            }

                            LogUtils.debug("layout touch event.getX = " + event.getX() + " event.getY = " + event.getY()
                                    + " isMove = " + isMove);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isMove) {
                                // clicked is set even when the action URL is empty. That still
                                // stops every region from reacting afterward.
                                clicked = true;
                                if (!TextUtils.isEmpty(clickRect.getActionUrl()))
                                    flashAdClickListener.onFlashAdClick(clickRect);
                            }
                            LogUtils.debug("layout ACTION_UP isMove = " + isMove);

                            break;
                        default:
                            break;
                    }
                }

                return true;
            }
        });

        imageView.setOnTouchListener(new OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Same tap rules as the container listener, plus swapping in the pressed image on DOWN
            // and reloading the normal image on UP. Because it returns true for DOWN, the rest of
            // a gesture that starts on the image stays with the image view.
            public boolean onTouch(View v, MotionEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 803, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 803, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                }
                if (!clicked) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isMove = false;
                            downX = event.getX();
                            downY = event.getY();
                            // 按下时显示按下状态的图片
                            if (!TextUtils.isEmpty(clickRect.getPressedImageUrl()) && v != null && v instanceof ImageView) {
                                // The pressed image is loaded only when a pressed URL is set, and
                                // like the normal image it loads asynchronously.
                                new BitmapLoadTask((ImageView) v, clickRect.getPressedImageUrl()).execute();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!isMove) {
                                moveX = event.getX();
                                moveY = event.getY();
                                if (Math.abs(moveX - downX) > 30 || Math.abs(moveY - downY) > 30) {
                                    isMove = true;
                                }
                            }

                            LogUtils.debug("clickImageView touch event.getX = " + event.getX() + " event.getY = "
                                    + event.getY() + " isMove = " + isMove);
                            break;
                        case MotionEvent.ACTION_UP:
                            // 抬起时恢复原图片
                            if (null != v && v instanceof ImageView) {
                                // The normal image is reloaded on every UP that reaches here,
                                // whether or not the finger moved and whether or not a pressed
                                // image was shown.
                                new BitmapLoadTask((ImageView) v, clickRect.getImageUrl()).execute();
                            }
                            if (!isMove) {
                                clicked = true;
                                if (!TextUtils.isEmpty(clickRect.getActionUrl()))
                                    flashAdClickListener.onFlashAdClick(clickRect);
                            }
                            LogUtils.debug("clickImageView ACTION_UP isMove = " + isMove);

                            break;
                        default:
                            break;
                    }
                }

                return true;
            }
        });

        // The container goes into this view with the full-width params that carry the rect's pixel
        // height and top margin.
        addView(imageParent, params);
    }

    private void setMiddle(ClickImageView imageView) {
        if (PatchProxy.isSupport(new Object[]{imageView}, this, changeQuickRedirect, false, 694, new Class[]{ClickImageView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageView}, this, changeQuickRedirect, false, 694, new Class[]{ClickImageView.class}, Void.TYPE);
            return;
        }
        // When either size is zero or negative, no fixed size is set, and the image view measures
        // as a normal ImageView.
        if (imageWidth > 0 && imageHeight > 0)
            adjustImageSize(imageView);

    }

    private void adjustImageSize(ClickImageView imageView) {

        if (PatchProxy.isSupport(new Object[]{imageView}, this, changeQuickRedirect, false, 695, new Class[]{ClickImageView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageView}, this, changeQuickRedirect, false, 695, new Class[]{ClickImageView.class}, Void.TYPE);
            return;
        }
        // Scales the image down to fit within screenWidth by maxHeight while keeping its aspect
        // ratio, using integer division. Example: 1200x800 on a 1080 px screen becomes 1080x720.
        // If maxHeight were 600, 720 exceeds it, so the result becomes 900x600.
        int targetW = imageWidth, targetH = imageHeight;
        if (imageWidth > screenWidth) {
            // 宽度超出屏幕，按屏幕宽等比缩放
            targetW = screenWidth;
            targetH = imageHeight * targetW / imageWidth;
            if (targetH > maxHeight) {
                // 缩放后仍比最大高度高，按最大高度等比缩放
                targetH = maxHeight;
                targetW = imageWidth * targetH / imageHeight;
            }


        } else {
            // 高度超出最大高度，按最大高度等比缩放
            if (imageHeight > maxHeight) {
                // Example: 500x2400 with maxHeight 2000 gives 500*2000/2400 = 416, so the result
                // is 416x2000. Images that fit both limits keep their size.
                targetW = imageWidth * maxHeight / imageHeight;
                targetH = maxHeight;
            }
        }

        imageView.setFixedSize(targetW, targetH);
    }

    public int dipToPx(Context context, float dipValue) {
        if (PatchProxy.isSupport(new Object[]{context, new Float(dipValue)}, this, changeQuickRedirect, false, 697, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context, new Float(dipValue)}, this, changeQuickRedirect, false, 697, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)).intValue();
        }
        // Example: 2 dp at density 3.0 gives (int)(6.0+0.5) = 6 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * An ImageView whose measured size can be pinned by setFixedSize. Until then it measures like
     * a plain ImageView.
     */
    public static class ClickImageView extends ImageView {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * -1 means no fixed size. onMeasure overrides only when both values are 0 or more.
         */
        private int fixedWidth = -1, fixedHeight = -1;

        public ClickImageView(Context context) {
            super(context);
            initView();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void initView() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 578, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 578, new Class[0], Void.TYPE);
                return;
            }
            this.setBackgroundColor(0);
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this, changeQuickRedirect, false, 579, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this, changeQuickRedirect, false, 579, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            } else {
                // The normal measurement runs first, and the fixed size then replaces its result.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                if (fixedWidth >= 0 && fixedHeight >= 0) {
                    setMeasuredDimension(this.fixedWidth, this.fixedHeight);
                }

            }
        }

        /**
         * Only stores the size, which onMeasure applies on the next measure pass. Nothing here
         * requests a new layout.
         */
        public void setFixedSize(int imageWidth, int imageHeight) {
            this.fixedWidth = imageWidth;
            this.fixedHeight = imageHeight;
        }
    }

    /**
     * Loads the bitmap stored at the file path derived from an image URL, off the UI thread, and
     * shows it in the given ImageView. The path is computed in the constructor, on the caller's
     * thread.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private String md5Path;
        public static ChangeQuickRedirect changeQuickRedirect;

        BitmapLoadTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.md5Path = AdUtil.getMd5PathWithFp(path);
        }

        public Bitmap doInBackground(Void... params) {
            if (PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, false, 773, new Class[]{Void[].class}, Bitmap.class)) {
                return (Bitmap) PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 773, new Class[]{Void[].class}, Bitmap.class);
            }
            // Runs on the AsyncTask background thread, so file access here does not block drawing.
            return ResUtils.getBitmapFromPath(this.md5Path);
        }

        /**
         * AsyncTask calls this on the UI thread, where setting a bitmap on the view is allowed.
         */
        public void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        public void showBitmap(Bitmap bm) {
            if (PatchProxy.isSupport(new Object[]{bm}, this, changeQuickRedirect, false, 774, new Class[]{Bitmap.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{bm}, this, changeQuickRedirect, false, 774, new Class[]{Bitmap.class}, Void.TYPE);
                return;
            }
            // A null bitmap leaves whatever image the view already shows.
            if (null != bm && imageView != null) {
                imageView.setImageBitmap(bm);
            }

        }
    }
}
