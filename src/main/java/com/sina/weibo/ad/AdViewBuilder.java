/*
 * Builds the views of a splash ad screen: a full-screen root, an image or video ad sized from a
 * display rectangle, top tip text with an optional downloaded logo, a top-left logo, a white
 * bottom logo bar and a skip button placed at the top or bottom. createView picks the branch by ad
 * type. Image ads are filled in by AsyncTasks that decode a cached file or base64 text off the
 * main thread and report through LoadCallback. Video ads start playing at once and forward
 * completion, first frame and errors to the IAd. Many builders read AdGreyUtils switches and add
 * the status bar height on notched full-screen devices, and one shared instance keeps the
 * application context until clearInstance resets it.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.util.ResUtils;
import com.sina.weibo.mobileads.view.FlashAd;
import com.sina.weibo.mobileads.view.IAd;
import com.sina.weibo.mobileads.view.RoundedImageView;
import com.sina.weibo.mobileads.view.WeiboVideoView;

import java.io.File;

/**
 ** 构造开屏广告view逻辑：创建广告图片和logo.
 */
public class AdViewBuilder {

    // 外围"广告"标识Tag
    public static final String AD_TAG_KEY = "adtag";
    /**
     * Tags set on the top logo, the bottom logo bar and the skip button built below, so a holder
     * of the view tree can find those views by tag.
     */
    public static final String TOP_LOGO_TAG = "toplogo";
    public static final String BOTTOM_LOGO_GROUP_TAG = "bottom_logo_group";
    public static final String SKIP_BUTTON_TAG = "skipbutton";
    public Context context;
    /**
     * Shared builder, created lazily by getInstance and set back to null only by clearInstance.
     */
    public static AdViewBuilder instance;

    public static final int DEFAULT_SIZE_DP = 126;

    /**
     * Style value that picks the light skip button and, when the countdown switch is on, the
     * right-aligned compact tip text; any other nonzero style gives the dark skip button.
     */
    public static final int STYLE_COMPACT = 1;

    /**
     * Static accessor the inner tasks use to read their outer builder's context.
     */
    public static Context getContext(AdViewBuilder adViewBuilder) {
        return adViewBuilder.context;
    }

    public AdViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context rather than the one passed in; once the instance exists,
     * later calls return it and ignore their context argument.
     */
    public static AdViewBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewBuilder(context.getApplicationContext());
        }
        return instance;
    }

    /**
     ** 创建广告Layout, 提供两种类型，图片广告与视频
     */
    public View createView(AdInfo adInfo, IAd ad, LoadCallback callback) {
        if (adInfo == null) {
            return null;
        }
        if (ad == null) {
            return null;
        }
        // Realtime video ads get no view here, so the caller receives null just as it does for a
        // missing AdInfo or ad.
        if (adInfo.isRealtimeVideoAd()) {
            return null;
        }
        View view = null;
        // Only VIDEO and IMAGE produce a view; any other type falls through to the default and the
        // method returns null.
        switch (adInfo.getAdType()) {
        case VIDEO: {
            view = buildVideoView(adInfo, ad);
            break;
        }
        case IMAGE: {
            view = buildImageLayout(adInfo, callback);
            break;
        }
        default:
            break;
        }
        return view;
    }

    private View buildImageLayout(AdInfo adInfo, LoadCallback callback) {
        // The image loader reports only through the callback, so without one no image layout is
        // built.
        if (callback == null) {
            return null;
        }
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is tagged with its ad type so code holding only the view can tell image
        // from video.
        container.setTag(AdInfo.AdType.IMAGE);
        container.addView(buildImageAd(adInfo, callback));
        return container;
    }

    /**
     ** 创建视频广告的视图，根据广告点位规格显示不同尺寸的视频View
     */
    private View buildVideoView(AdInfo adInfo, IAd ad) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setTag(AdInfo.AdType.VIDEO);
        // With no ad, an empty but tagged container is returned and no player is created.
        if (ad == null) {
            return container;
        }

        Rect rect = null;
        // The new display rectangle is used only when the grey switch is on and the ad opts into
        // the new layout; otherwise the three-argument legacy form is used.
        if(AdGreyUtils.isSplashLayoutOptEnable() && adInfo != null && adInfo.isUseNewLayout()){
            rect = AdUtil.getAdDisplayRect(context, adInfo);
        } else {
            rect = AdUtil.getAdDisplayRect(context, adInfo, false);
        }

        int adViewWidth = rect.width();
        int adViewHeight = rect.height();

        // The video is played from the local cached path derived from the ad's image URL field,
        // the same field the image branch reads.
        String path = AdUtil.getMd5PathWithFp(adInfo.getImageUrl());
        View videoView = createVideoPlayer(adInfo, ad, adViewWidth, adViewHeight, path);

        if (videoView != null) {
            container.addView(videoView);
        }
        return container;
    }

    /**
     * Creates a player of the given pixel size anchored top-centre and starts it at once.
     * Completion calls ad.onComplete for every ad, but the first-frame and error listeners are
     * attached only when the ad is a FlashAd, because they cast it to change its visibility.
     */
    private View createVideoPlayer(final AdInfo adInfo, final IAd ad, final int videoWidth,
            final int videoHeight, String videoPath) {
        WeiboVideoView videoView = new WeiboVideoView(context, videoWidth, videoHeight);
        videoView.setTag("FlashAdVideoView");
        videoView.setVideoURI(Uri.parse(videoPath));
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(videoWidth,
                videoHeight);
        videoParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        videoView.setClickable(true);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ad.onComplete();
            }
        });
        videoView.setLayoutParams(videoParams);
        videoView.start();
        if (ad instanceof FlashAd) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The first rendered frame makes a hidden FlashAd visible before onVisible
                    // fires; returning true marks this info code as handled.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // 当视频第一帧显示时，发射可见事件
                        if (((FlashAd) ad).getVisibility() == View.INVISIBLE) {
                            ((FlashAd) ad).setVisibility(View.VISIBLE);
                        }
                        ad.onVisible();
                        return true;
                    } else if (adInfo != null) {
                        // 将视频有问题的事件和日志上报
                        String url = AdUtil.getAdMd5Path(adInfo.getImageUrl());
                        // Any other info code is reported as an invalid resource with the byte
                        // length of the file at the getAdMd5Path location; File.length() gives 0
                        // when that file is missing.
                        File videoFile = new File(url);
                        AdTrackLogger
                                .trackResourceInvalid(adInfo, videoFile.length(), "video load failed");
                    }
                    // Every info code except the first-frame one is left unhandled.
                    return false;
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // 视频播放失败的报错上报
                    LogUtils.error("video load failed what=" + what + " extra=" + extra);
                    // An error skips the ad with false, then reports the cached file size like the
                    // info branch; returning false makes MediaPlayer also call the completion
                    // listener, so ad.onComplete runs after onSkip.
                    ad.onSkip(false);
                    if (adInfo != null) {
                        String url = AdUtil.getAdMd5Path(adInfo.getImageUrl());
                        File videoFile = new File(url);
                        AdTrackLogger
                                .trackResourceInvalid(adInfo, videoFile.length(), "video load failed");
                    }
                    return false;
                }
            });
        }
        return videoView;
    }

    /**
     ** 左上角"广告"文字标识
     */
    private View buildAdLabel() {
        TextView label = new TextView(context);
        label.setTextColor(0x9affffff);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        label.setShadowLayer(2, 2, 2, 0x4d000000);
        label.setText("\u5e7f\u544a");
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.TOP;
        // Positioned from the top-left of a FrameLayout parent with 15dp left and 21dp top
        // margins.
        labelParams.setMargins(dpToPx(context, 15), dpToPx(context, 21), 0, 0);
        label.setLayoutParams(labelParams);
        return label;
    }

    /**
     * Returns the bare tip TextView, or, when a logo URL is given, a horizontal LinearLayout
     * holding a rounded 16dp-high logo followed by the text. The gravity argument is passed to
     * RelativeLayout.addRule, so it must be a RelativeLayout rule such as ALIGN_PARENT_LEFT, not a
     * Gravity constant.
     */
    public View buildTopText(String tipText, String externalLogoUrl, int gravity, int style) {
        // LogoURL可能为null，为空时只显示文字
        boolean hasLogo = !TextUtils.isEmpty(externalLogoUrl);
        // 构造banner提示文本
        TextView banner = new TextView(context);
        banner.setTag(AD_TAG_KEY);
        banner.setTextColor(0xb3ffffff);
        // Text is 10dp in compact countdown mode or when a logo sits beside it, and 8dp for text
        // alone.
        if (AdGreyUtils.isSplashCountDownEnable() && style == STYLE_COMPACT) {
            banner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else if (hasLogo) {
            banner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            banner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }
        banner.setShadowLayer(2, 0, 2, 0xa5000000);
        banner.setText(tipText);
        RelativeLayout.LayoutParams bannerParams = null;
        int top = dpToPx(context, 29);
        int horizontalMargin = 0;

        bannerParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Compact countdown mode ignores the caller's rule, pins the text to the right with an
        // 83dp right margin and moves it down to 32dp; otherwise the caller's rule is used with no
        // right margin and the 29dp top.
        if (AdGreyUtils.isSplashCountDownEnable() && style == STYLE_COMPACT) {
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            horizontalMargin = dpToPx(context, 83);
            top = dpToPx(context, 32);
        } else {
            bannerParams.addRule(gravity);
            horizontalMargin = 0;
        }

        // 下移一个状态栏高度
        if (NotchUtils.hasAnyNotch(context) && AdUtil.isFullScreen(context)) {
            // On a notched full-screen device the top grows by the status bar height, e.g. 29dp at
            // density 3 gives 87px, plus a 72px bar gives 159px.
            top += DisplayUtils2.getStatusBarHeight(context);
        }
        int bottomMargin;
        // The bottom margin is 24dp when the skip button is moved to the top and 40dp otherwise.
        if (AdGreyUtils.isSkipButtonTopEnable()) {
            bottomMargin = dpToPx(context, 24);
        } else {
            bottomMargin = dpToPx(context, 40);
        }
        // Margins are left 15dp, the computed top, the right margin chosen above, and the bottom
        // margin.
        bannerParams.setMargins(dpToPx(context, 15), top, horizontalMargin, bottomMargin);

        if (hasLogo) {
            // 处理左上角logo和广告文案的布局情况
            LinearLayout logoLayout = new LinearLayout(context);
            RoundedImageView externalLogo = new RoundedImageView(context);
            // adjustViewBounds with a wrap-content width and a fixed 16dp height lets the logo's
            // width follow the bitmap's aspect ratio once it arrives.
            externalLogo.setCornerRadius(dpToPx(context, 6));
            externalLogo.setBorderColor(Color.parseColor("#66FFFFFF"));
            externalLogo.setBorderWidth(0.25f);
            externalLogo.setAdjustViewBounds(true);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(context, 16));
            logoParams.rightMargin = dpToPx(context, 4.5f);
            externalLogo.setLayoutParams(logoParams);
            logoLayout.addView(externalLogo);

            // 将之前的TextView的依附父布局解除
            if ((banner.getParent()) != null && (banner.getParent() instanceof ViewGroup)) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }

            // The RelativeLayout params go on the wrapping LinearLayout, not on the text, because
            // the wrapper is the child the RelativeLayout parent positions.
            logoLayout.addView(banner);
            logoLayout.setLayoutParams(bannerParams);
            logoLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The logo is fetched in the background, so the layout is returned with an empty logo
            // that fills in when the task posts its bitmap.
            new ExternalLogoTask(externalLogo, externalLogoUrl).execute();
            return logoLayout;
        }

        banner.setLayoutParams(bannerParams);
        return banner;
    }

    /**
     * Returns an ImageView of the given drawable resource with 15dp left and 23dp top margins,
     * plus the status bar height on notched full-screen devices.
     */
    public View buildTopLogo(int logoResId) {
        // 左上角logo
        ImageView logoImage = new ImageView(context);
        logoImage.setTag(TOP_LOGO_TAG);
        logoImage.setImageResource(logoResId);
        ViewGroup.MarginLayoutParams logoParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        int top = dpToPx(context, 23);
        // 下移一个状态栏高度
        if (NotchUtils.hasAnyNotch(context) && AdUtil.isFullScreen(context)) {
            top += DisplayUtils2.getStatusBarHeight(context);
        }
        logoParams.setMargins(dpToPx(context, 15), top, 0, 0);
        logoImage.setLayoutParams(logoParams);
        return logoImage;
    }

    /**
     ** 构造开屏图片广告
     */
    private View buildImageAd(AdInfo adInfo, final LoadCallback callback) {
        ImageView adImage = new ImageView(context);
        Rect rect = null;
        if(AdGreyUtils.isSplashLayoutOptEnable() && adInfo != null && adInfo.isUseNewLayout()){
            rect = AdUtil.getAdDisplayRect(context, adInfo);
        } else {
            rect = AdUtil.getAdDisplayRect(context, adInfo, false);
        }

        int imageWidth = rect.width();
        int imageHeight = rect.height();

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                imageWidth, imageHeight);
        adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImage.setLayoutParams(adParams);
        // Realtime ads decode the base64 image carried in AdInfo; other ads read the cached file
        // whose path comes from the image URL. In both cases the view is returned before the
        // bitmap exists, and the callback reports the outcome later.
        if (adInfo.isRealtimeAd()) {// 实时广告
            new Base64ImageTask(adImage, adInfo.getImageBase64(), callback).execute();
        } else {
            new FileImageTask(adImage, AdUtil.getMd5PathWithFp(adInfo.getImageUrl()), callback)
                    .execute();
        }
        return adImage;
    }

    /**
     ** 构造底部logo区域，可附带跳过按钮
     */
    public View buildBottomLogoGroup(AdInfo adInfo, int height, IAd ad, int skipStyle) {
        // The bar is never shorter than 54dp; any smaller requested height is raised to that
        // floor.
        int minHeight = DisplayUtils2.dpToPx(context, 54f);
        if (height < minHeight) {
            height = minHeight;
        }

        RelativeLayout logoGroupLayout = new RelativeLayout(context);
        logoGroupLayout.setTag(BOTTOM_LOGO_GROUP_TAG);
        logoGroupLayout.setBackgroundColor(Color.WHITE);
        // Being clickable, the white bar consumes touches so they do not reach the views beneath
        // it.
        logoGroupLayout.setClickable(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoGroupLayout.setLayoutParams(layoutParams);

        ImageView centerLogo = new ImageView(context);
        // A generated id lets the skip button align its bottom edge with the logo inside this
        // RelativeLayout.
        int id = View.generateViewId();
        centerLogo.setId(id);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The logo image is set only for a positive resource id; an empty ImageView still stays in
        // place as the skip button's anchor.
        if (ad != null) {
            int halfBottomLogo = ad.getHalfBottomLogo();
            if (halfBottomLogo > 0) {
                centerLogo.setImageResource(halfBottomLogo);
            }
        }
        centerLogo.setLayoutParams(params);
        logoGroupLayout.addView(centerLogo);

        // The skip button goes into this bar only for a nonzero style, while the top-skip switch
        // is off and the ad's position is not 1, the same bottom case buildPositionedSkipButton
        // handles.
        if (skipStyle != 0 && !AdGreyUtils.isSkipButtonTopEnable() && adInfo.getSkipButtonPosition() != 1) {
            View skipButton = buildSkipButton(skipStyle, (FlashAd) ad);
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
            buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // A negative 14dp bottom margin lets the button hang that far below the logo's bottom
            // edge.
            buttonParams.bottomMargin = -DisplayUtils2.dpToPx(context, 14f);
            skipButton.setLayoutParams(buttonParams);
            logoGroupLayout.addView(skipButton);
        }

        return logoGroupLayout;
    }

    /**
     * Builds a 100x60dp touch area holding a 58x32dp rounded label placed 14dp from its right
     * edge. The touch listener acts on ACTION_DOWN, not on release, and returns true for every
     * event so the area consumes the whole gesture; with a null FlashAd no listener is set.
     */
    public RelativeLayout buildSkipButton(int skipStyle, FlashAd flashAd) {
        RelativeLayout skipLayout = new RelativeLayout(context);
        skipLayout.setTag(SKIP_BUTTON_TAG);
        // 按钮及点击区域
        skipLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                DisplayUtils2.dpToPx(context, 100f),
                DisplayUtils2.dpToPx(context, 60f)));

        if (flashAd != null) {
            skipLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (AdGreyUtils.isFixAndroid12CloseAdBug()) {
                            if (flashAd != null) {
                                flashAd.onSkip(true);
                            }
                        } else if (flashAd != null) {
                            AdInfo.AdClickSource clickSource = new AdInfo.AdClickSource();
                            clickSource.setUrl("wbad://closead");
                            flashAd.onAdClick(clickSource);
                        }
                    }
                    return true;
                }
            });
        }

        TextView skipTextView = new TextView(context);
        skipTextView.setText("\u8df3\u8fc7");

        GradientDrawable drawable = new GradientDrawable();

        // Style 1 gives a light fill, thin dark stroke and dark text; every other style gives a
        // dark fill, light stroke and white text.
        if (skipStyle == STYLE_COMPACT) {
            drawable.setColor(Color.parseColor("#80FFFFFF"));
            drawable.setStroke(DisplayUtils2.dpToPx(context, 0.5f), Color.parseColor("#33333333"));
        } else {
            drawable.setColor(Color.parseColor("#80000000"));
            drawable.setStroke(DisplayUtils2.dpToPx(context, 0.5f), Color.parseColor("#26FFFFFF"));
        }
        drawable.setCornerRadius(DisplayUtils2.dpToPx(context, 16f));
        skipTextView.setBackground(drawable);
        skipTextView.setTextColor(
                Color.parseColor(skipStyle == STYLE_COMPACT ? "#80333333" : "#FFFFFF"));
        skipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipTextView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                DisplayUtils2.dpToPx(context, 58f),
                DisplayUtils2.dpToPx(context, 32f));
        textParams.rightMargin = DisplayUtils2.dpToPx(context, 14f);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        skipTextView.setLayoutParams(textParams);

        skipLayout.addView(skipTextView);

        return skipLayout;
    }

    /**
     * Always right-aligned: at the bottom with a 16dp margin unless the top-skip switch is on or
     * the position is 1, in which case it sits at the top 9.5dp down, plus the status bar height
     * on notched full-screen devices. The button is built through the shared instance, not this
     * one.
     */
    public RelativeLayout buildPositionedSkipButton(FlashAd flashAd, int skipStyle, int skipButtonPosition){
        RelativeLayout view = AdViewBuilder.getInstance(context)
            .buildSkipButton(skipStyle, flashAd);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!AdGreyUtils.isSkipButtonTopEnable() && skipButtonPosition != 1){
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.bottomMargin = DisplayUtils2.dpToPx(context, 16f);
        } else {// 默认为TOP
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            int top = DisplayUtils2.dpToPx(context, 9.5f);
            if (NotchUtils.hasAnyNotch(context) && AdUtil.isFullScreen(context)){
                top +=DisplayUtils2.getStatusBarHeight(context);
            }
            layout.topMargin = top;
        }
        view.setLayoutParams(layout);
        return view;
    }
    /**
     ** 整个容器
     */
    public ViewGroup buildRootLayout() {
        // Container
        ViewGroup container = new RelativeLayout(context);
        // A RelativeLayout root, so the ALIGN_PARENT rules set by the other builders take effect
        // when their views are added to it.
        ViewGroup.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rootParams);
        return container;
    }

    /**
     ** DP转换PX
     */
    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15dp at density 2.75
        // gives 41.25 + 0.5 = 41.75, which becomes 41.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     ** 清空实例
     */
    public void clearInstance() {
        // The next getInstance call creates a fresh builder with the context it is given.
        instance = null;
    }

    /**
     * Downloads an external logo into the local cache if it is missing, decodes it from the cached
     * path on the background thread, then sets it on the target on the main thread.
     */
    public class ExternalLogoTask extends AsyncTask<Void, Void, Bitmap> {

        public ImageView target;
        public String url;

        public ExternalLogoTask(ImageView target, String url) {
            this.target = target;
            this.url = url;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // The check for a null context or empty URL runs only while this switch is on;
            // otherwise the download is tried with whatever values are held.
            if(AdGreyUtils.isFixWaxLogDownLoad()){
                if(AdViewBuilder.getContext(AdViewBuilder.this) == null || TextUtils.isEmpty(url)){
                    return null;
                }
            }
            // The callback only logs; success is taken from downloadIfMissing's return value.
            NetResourceUtils.DownloadCallback downloadCallback = new NetResourceUtils.DownloadCallback() {
                @Override
                public void onComplete(boolean downloadSuccess, String url, long cost, HttpResult2 httpResult2) {
                    LogUtils.debug("ViewBuilder->externalLogoUrl是否下载成功：" + downloadSuccess);
                }
            };
            boolean isSuccess = NetResourceUtils.downloadIfMissing(AdViewBuilder.getContext(AdViewBuilder.this),url,downloadCallback);
            if (isSuccess) {
                // The bitmap is read from the same MD5 path scheme used for other cached ad
                // resources.
                String imagePath = AdUtil.getMd5PathWithFp(url);
                return ResUtils.getBitmapFromPath(imagePath);
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null && target != null) {
                // A null result, target or context leaves the logo empty.
                if (AdViewBuilder.getContext(AdViewBuilder.this) != null) {
                    target.setImageBitmap(result);
                }
            }
        }
    }

    /**
     * Decodes a cached image file on the background thread, then on the main thread sets it and
     * reports true, or reports false when decoding gave null; the callback must be non-null, which
     * buildImageLayout checks.
     */
    public class FileImageTask extends AsyncTask<Void, Void, Bitmap> {

        public ImageView target;
        public String path;
        public LoadCallback callback;

        public FileImageTask(ImageView target, String path, LoadCallback callback) {
            this.target = target;
            this.path = path;
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return ResUtils.getBitmapFromPath(path);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null) {
                target.setImageBitmap(result);
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        }
    }

    /**
     * Same flow as the file task, but the bitmap is decoded from base64 text carried in the ad.
     */
    public class Base64ImageTask extends AsyncTask<Void, Void, Bitmap> {

        public ImageView target;
        public String base64;
        public LoadCallback callback;

        public Base64ImageTask(ImageView target, String base64, LoadCallback callback) {
            this.target = target;
            this.base64 = base64;
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return ResUtils.decodeBitmapFromBase64(base64);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null) {
                target.setImageBitmap(result);
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        }
    }

    /**
     * Called from onPostExecute on the main thread with the result of one image load.
     */
    public interface LoadCallback {
        void onResult(boolean isSuccess);
    }
}
