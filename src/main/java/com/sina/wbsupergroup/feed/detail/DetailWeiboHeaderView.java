/*
 * Builds and refreshes the header of a single post's detail screen. It shows the author row, the
 * post text (with the quoted original when the post is a repost), pictures or a single video,
 * misinformation notices, a row of counters and an optional info card. setUiDisplay is the main
 * entry point: it stores the status in mMblog, and most other methods read that field without a
 * null check, so it has to run before updateUi, updatePic or refreshPicture. Later server
 * responses reach updateUi, updateHeadInfoCard and updatePic, which patch the views already built
 * and keep the original post's counters in fields. Optional sections are ViewStubs that are
 * inflated on first need and then reused through the fields that hold them.
 */
package com.sina.wbsupergroup.feed.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.detail.view.DetailSquatCommentView;
import com.sina.wbsupergroup.feed.business.FeedBizHelper;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.detail.utils.DetailSchemeUtil;
import com.sina.wbsupergroup.feed.detail.view.DetailHeaderInfoCardView;
import com.sina.wbsupergroup.feed.detail.view.DetailVideoPlayerView;
import com.sina.wbsupergroup.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.wbsupergroup.feed.detail.view.MblogDetailPicView;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.feed.view.blog.BlogItemHeader;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.AvatarVImageView;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.VideoInfos;
import com.sina.wbsupergroup.sdk.models.WeiboSource;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.sdk.view.text.KeywordClickableSpan;
import com.sina.wbsupergroup.video.interfaces.IVideoAction;
import com.sina.wbsupergroup.video.player.DetectableItem;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Besides drawing the header, the view handles clicks and long clicks on its own children and
 * forwards autoplay detection and video calls to whichever picture view is currently visible.
 */
public class DetailWeiboHeaderView extends RelativeLayout implements IDetailWeiboHeaderView, View.OnClickListener,
        View.OnLongClickListener, DetectableItem, IVideoAction {

    /**
     * Source tag passed to PatternUtil.transferCards only when rendering a non-repost's own text;
     * the repost branch passes null instead.
     */
    private static final String SOURCE_TYPE_CONTENT = "statuscontent";
    private Context context;
    private BaseActivity mActivity;
    private DetailVideoPlayerView playView;
    private LinearLayout rlContent;
    private BlogItemHeader itemHeader;
    private AvatarVImageView itemHeaderV;
    private RelativeLayout imGpsImageLayout;
    private ImageView imGpsImage;
    private TextView tvRedirectCount;
    private TextView tvRedirectRt, tvCommentRt, tvAttitudeRt, tvCommentApproval;
    private MBlogTextView mContent, mSubContent;
    private TextView tvRootFakeDtail;
    private TextView tvFakeDetail;
    private RelativeLayout lyRootFakeDtail;
    private RelativeLayout lyFakeDetail;
    private MBlogTextView mTvMBlogTitle;

    private View mSrcText;// 原创微博
    private TextView mSloganText;
    private RelativeLayout vProfile;
    private boolean isRedirectBlog;
    /**
     * Status currently displayed; it stays null until setUiDisplay runs, and getStatus falls back
     * to mSrcBlog while it is null.
     */
    private Status mMblog;
    /**
     * Built on the first tap in getSrcBlogFromMblog and then reused, so later taps open the same
     * object without copying the counters again.
     */
    private Status mSrcBlog;// 转发的原微博
    private DetailSquatCommentView squatCommentView;

    /**
     * Latest non-negative counts for the reposted original, cached from updateUi; they start at 0
     * and are written onto the original status when it is opened.
     */
    private int mOriginalRetweetCount;
    private int mOriginalCommentCount;
    private int mOriginalAttitudeCount;
    /**
     * Plain-text forms of the two content blocks as built by showWeiboContent, exposed through
     * getOriRetweet and getOriReason.
     */
    private String oriRetweet;
    private String oriReason;
    private RelativeLayout lyHeader;

    Theme mTheme;
    private RelativeLayout mTitleLayout;
    private View mTouchAreaTitle;
    private View mTouchArea2;
    private Paint paint;
    private Drawable mBkg;
    private ImageView imCardBg;
    /**
     * Vertical offset added when drawing the card background and the scaled background bitmap.
     */
    private int marginTop = 0;
    protected int vFlagIconSize;
    protected int strokeVLineWidth;
    /**
     * Records whether the last refreshPicture call actually reloaded pictures.
     */
    public boolean loadPictureRunning;
    /**
     * Set in setUiDisplay to true when the status has a non-empty getPic value, and read by
     * refreshPicture.
     */
    public boolean needRefreshPicture;

    /**
     * rlPic holds this post's own pictures and rlPic2 the reposted content's pictures; each comes
     * from its own ViewStub and stays null until first needed.
     */
    private MblogDetailPicView rlPic, rlPic2;

    /**
     * Map bitmap for the location image; it is used only while isMapValid reports it as non-null
     * and not recycled.
     */
    Bitmap mapPic = null;

    private DetailWeiboMiddleTab mMiddleTab;

    private boolean mShowRemark = false;
    private boolean mIsHideRedirect = false;
    private boolean mIsShowCommentApproval = false;

    private DetailHeaderInfoCardView mHeaderCardView;
    private ViewStub mHeaderCardStub;
    /**
     * Two-stage background for picture-background type 3: the downloaded bitmap waits in
     * mBgOriginalBitmap until drawBgBitmap scales it into mBgBitmap at draw time.
     */
    private Bitmap mBgOriginalBitmap = null;
    private Bitmap mBgBitmap = null;
    private boolean mIsLargeFont = false;
    /**
     * Set by updateVideo once the post is shown as a single video; after that updatePics returns
     * early so the picture view does not reappear over the player.
     */
    private boolean showGifVideo = false;
    private boolean isShowTitle = true;

    private OnFavoriteListener favoriteListener;

    public DetailWeiboHeaderView(Context context) {
        super(context);
        init();
    }

    public DetailWeiboHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailWeiboHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Opens the detail screen of the reposted original through the router. requestCode comes from
     * onClick (0, 1, 2 or -1) and, together with applySrcBlog, is handed unchanged to
     * DetailSchemeUtil.getDetailIntent. Nothing happens when the original is deleted or mMblog is
     * not a repost.
     */
    private void getSrcBlogFromMblog(int requestCode, boolean applySrcBlog) {
        // Cached path: a previously built original is opened again as-is unless it has since been
        // marked deleted.
        if (mSrcBlog != null) {
            if (mSrcBlog.isDeleted()) {
                return;
            }
            Intent intent = DetailSchemeUtil.getDetailIntent(context, mSrcBlog, requestCode, applySrcBlog, true, true);
            Router.getInstance().build(intent).navigation(mActivity);
            return;
        }
        // First-time path: take the retweeted status and overwrite its counters with the ones
        // cached by updateUi before caching it in mSrcBlog.
        if (mMblog.isRetweetedBlog() && !mMblog.getRetweeted_status().isDeleted()) {
            mSrcBlog = mMblog.getRetweeted_status();
            // Before any updateUi response these cached counts are still 0, so the opened screen
            // starts from zero counts.
            mSrcBlog.setComments_count(mOriginalCommentCount);
            mSrcBlog.setReposts_count(mOriginalRetweetCount);
            mSrcBlog.attitudenum = mOriginalAttitudeCount;
            mSrcBlog.setCardInfo(mMblog.getCardInfo());
            mSrcBlog.setTopicList(mMblog.getTopicList());
            mSrcBlog.setUrlList(mMblog.getUrlList());
            // Products and common_struct are copied only when mMblog actually has some, so the
            // original keeps its own values otherwise; card info, topics, URLs and obj_ext are
            // always replaced.
            if (!mMblog.getProducts().isEmpty()) {
                mSrcBlog.setProducts(mMblog.getProducts());
            }
            if (mMblog.getCommon_struct() != null && !mMblog.getCommon_struct().isEmpty()) {
                mSrcBlog.setCommon_struct(mMblog.getCommon_struct());
            }
            mSrcBlog.setObj_ext(mMblog.getObj_ext());
            Intent intent = DetailSchemeUtil.getDetailIntent(context, mSrcBlog, requestCode, applySrcBlog, true, true);
            Router.getInstance().build(intent).navigation(mActivity);
        }
    }

    private void init() {
        // context is assigned inside the inflate call, and everything below (Theme, dimensions,
        // initSkin) depends on it being set first.
        LayoutInflater.from(context = getContext()).inflate(R.layout.detailweibo_header, this, true);

        mHeaderCardStub = (ViewStub) findViewById(R.id.head_info_card_stub);
        vFlagIconSize = getResources().getDimensionPixelSize(R.dimen.feed_portrait_mask_width);
        strokeVLineWidth = DeviceInfo.convertDpToPx(1);

        mSloganText = (TextView) findViewById(R.id.tv_slogan);
        mSloganText.setOnClickListener(this);

        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        mTouchAreaTitle = findViewById(R.id.touch_area_title);
        mTouchAreaTitle.setOnClickListener(this);
        mTouchArea2 = findViewById(R.id.touch_area_2);
        mTouchArea2.setOnClickListener(this);
        mTvMBlogTitle = (MBlogTextView) findViewById(R.id.tvMblogTitle);

        itemHeader = (BlogItemHeader) findViewById(R.id.detail_item_header);
        itemHeader.setOnItemHeaderClickListener(new BlogItemHeader.OnItemHeaderClickListener() {
            @Override
            public void onAvatar() {
                viewProfile();
            }

            @Override
            public void onFavorite(boolean isFavorite) {
                if (favoriteListener != null) {
                    favoriteListener.onFavorited(isFavorite);
                }
            }

            @Override
            public void onNewFollowerTip(@NotNull String scheme) {
                SchemeUtils.openSchemeWithContext(context, scheme);
            }

            @Override
            public void onMoreMenu() {

            }

            @Override
            public void onTitleIcon(@NotNull String scheme) {
                SchemeUtils.openSchemeWithContext(context, scheme);
            }
        });

        lyHeader = (RelativeLayout) findViewById(R.id.lyHeader);
        imCardBg = (ImageView) findViewById(R.id.imCardBg);
        mTheme = Theme.getInstance(context);
        mContent = (MBlogTextView) findViewById(R.id.tweet_message);
        mSubContent = (MBlogTextView) findViewById(R.id.tweet_oriTxt);
        mSubContent.setDispatchToParent(true);

        vProfile = (RelativeLayout) findViewById(R.id.tweet_profile);
        vProfile.setOnClickListener(this);

        rlContent = (LinearLayout) findViewById(R.id.weibo_content);

        tvRedirectRt = (TextView) findViewById(R.id.tweet_redirect_rt);// 转发
        tvRedirectRt.setOnClickListener(this);

        tvCommentRt = (TextView) findViewById(R.id.tweet_comment_rt);
        tvCommentRt.setOnClickListener(this);

        tvAttitudeRt = (TextView) findViewById(R.id.tweet_attitude_rt); // 赞
        tvAttitudeRt.setOnClickListener(this);

        imGpsImageLayout = (RelativeLayout) findViewById(R.id.tweet_gps_image_layout);
        imGpsImageLayout.setOnClickListener(this);
        imGpsImage = (ImageView) findViewById(R.id.tweet_gps_image);

        mMiddleTab = (DetailWeiboMiddleTab) findViewById(R.id.detail_middle_tab);

        tvRedirectCount = (TextView) mMiddleTab.findViewById(R.id.tv_retweet_count);
        tvCommentApproval = (TextView) mMiddleTab.findViewById(R.id.tv_approval_comment_count);

        // The counters start at zero and tab switching stays disabled until setUiDisplay enables
        // it with real data.
        mMiddleTab.updateCommentNum(0);
        mMiddleTab.updateForwardNum(0);
        mMiddleTab.updateLikedNum(0);
        mMiddleTab.setEnanbleSwitchTab(false);

        mSrcText = findViewById(R.id.src_text_block);
        mSrcText.setOnClickListener(this);

        playView = (DetailVideoPlayerView) findViewById(R.id.video_play);

        mShowRemark = false;
        // initSkin runs here before any status exists; its status-dependent parts are guarded by
        // null checks on the fake-info views and on mMblog.
        initSkin();
        mIsLargeFont = Utils.isLargeFont(getContext());
        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);

        mBkg = mTheme.getDrawableFromIdentifier(R.drawable.feed_card_bg);

        // A ViewGroup skips onDraw by default; without this call neither the card background nor
        // the type-3 bitmap would ever be painted.
        setWillNotDraw(false);
    }

    private void clearWebView() {
        // Only picture views that are inflated and visible are cleared; a GONE view is left
        // untouched.
        if (rlPic != null && rlPic.getVisibility() == View.VISIBLE) {
            rlPic.clearWebView();
        }

        if (rlPic2 != null && rlPic2.getVisibility() == View.VISIBLE) {
            rlPic2.clearWebView();
        }
    }

    /**
     * Stretches the themed card drawable across the full width, from marginTop down to the bottom
     * of lyHeader, underneath the children.
     */
    private void drawBackground(Canvas canvas) {
        if (mBkg != null) {
            canvas.save();
            mBkg.setBounds(0, marginTop, getWidth(), lyHeader.getHeight() + marginTop);
            mBkg.draw(canvas);
            canvas.restore();
        }
    }

    private void drawBgBitmap(Canvas canvas) {
        // Scaling is deferred to drawing because it needs the measured header and title heights;
        // it runs again only when no usable scaled bitmap exists yet.
        if (mBgOriginalBitmap != null && !mBgOriginalBitmap.isRecycled()
                && (mBgBitmap == null || mBgBitmap.isRecycled())) {
            mBgBitmap = getScaledBitmap(mBgOriginalBitmap);
            // Once scaling has been attempted, the reference to the unscaled bitmap is dropped.
            mBgOriginalBitmap = null;
        }

        if (canvas != null && mBgBitmap != null && !mBgBitmap.isRecycled()) {
            canvas.save();
            // The bitmap starts below the title bar when that bar takes space, matching the title
            // height subtracted in getScaledBitmap.
            if (mTitleLayout.getVisibility() != View.GONE) {
                canvas.translate(0, marginTop + mTitleLayout.getHeight());
            } else {
                canvas.translate(0, marginTop);
            }
            canvas.drawBitmap(mBgBitmap, 0f, 0f, null);
            canvas.restore();
        }
    }

    /**
     * Inserts a marker character before and/or after each keyword and shifts the ranges so they
     * still point at the right text. The list must already be sorted by start, because
     * totalBracket carries every earlier insertion forward to later ranges. For example, with
     * ranges (2,5, front and rear) and (8,10, front): the first gets a marker at 2 (end becomes
     * 6), then a marker at 6 (end becomes 7), so totalBracket is 2; the second becomes (10,12),
     * gets a marker at 10 and ends at 13.
     */
    private void fixKeywordPosition(SpannableStringBuilder spanStr, List<KeywordClickableSpan.KeywordRange> list) {
        int totalBracket = 0;
        for (KeywordClickableSpan.KeywordRange range : list) {

            // Account for the markers already inserted earlier in the text.
            range.start += totalBracket;
            range.end += totalBracket;

            if (range.hasFront) {
                // A front marker pushes the keyword one position right, so its end moves with it.
                spanStr.insert(range.start, "\uffee");
                totalBracket++;
                range.end++;
            }
            if (range.hasRear) {
                spanStr.insert(range.end, "\uffee");
                totalBracket++;
                range.end++;
            }
        }
    }

    /**
     * Fits the background bitmap to the area below the title. For example, with a 600px header,
     * 10dp equal to 30px and a 90px visible title, the target height is 600 − 30 − 90 = 480px, and
     * the width is the view's width. It returns null before the view has been measured.
     */
    private Bitmap getScaledBitmap(Bitmap bm) {
        if (bm == null || getMeasuredWidth() == 0) {
            return null;
        }

        int height = this.lyHeader.getHeight() - DeviceInfo.convertDpToPx(10);

        if (mTitleLayout.getVisibility() != View.GONE) {
            height -= mTitleLayout.getHeight();
        }

        Bitmap result = MBlogListItemView.scaleBitmap(bm, getWidth(), height);

        return result;
    }

    /**
     * Chooses the notice styling by level: 1024 gets the notice background with the link text
     * color, while 1, 128 and every other value share the false-info background and prompt text
     * color.
     */
    private void initFakeViewSkin(int mlevel, RelativeLayout lyFake, TextView tvFake) {
        if (mlevel == 1 || mlevel == 128) {
            lyFake.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.timeline_falseinfo_background));
            tvFake.setTextColor(mTheme.getColorFromIdentifier(R.color.main_prompt_text_color));
        } else if (mlevel == 1024) {
            lyFake.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.timeline_notice_background));
            tvFake.setTextColor(mTheme.getColorFromIdentifier(R.color.main_link_text_color));
        } else {
            lyFake.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.timeline_falseinfo_background));
            tvFake.setTextColor(mTheme.getColorFromIdentifier(R.color.main_prompt_text_color));
        }
    }

    /**
     * Applies theme colors and drawables to the text, the three repost buttons, the middle tab,
     * the divider and the title. It also reapplies the status-dependent parts (fake-info notices,
     * special background and title color), which is why setUiDisplay calls it again at the end.
     */
    private void initSkin() {
        mContent.setTextColor(mTheme.getColorFromIdentifier(R.color.main_content_text_color));
        mSubContent.setTextColor(mTheme.getColorFromIdentifier(R.color.main_content_retweet_text_color));

        tvCommentRt.setTextColor(mTheme.getColorFromIdentifier(R.color.main_content_button_text_color));
        tvCommentRt.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.detail_comment_rt_button_bg));
        tvCommentRt.setCompoundDrawablesWithIntrinsicBounds(
                mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_comment), null, null, null);

        tvAttitudeRt.setTextColor(mTheme.getColorFromIdentifier(R.color.main_content_button_text_color));
        tvAttitudeRt.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.detail_comment_rt_button_bg));
        tvAttitudeRt.setCompoundDrawablesWithIntrinsicBounds(
                mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_unlike), null, null, null);

        tvRedirectRt.setTextColor(mTheme.getColorFromIdentifier(R.color.main_content_button_text_color));
        tvRedirectRt.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.detail_comment_rt_button_bg));
        Drawable rtDrawable = mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_retweet);
        tvRedirectRt.setCompoundDrawablesWithIntrinsicBounds(rtDrawable, null, null, null);

        // The loading placeholder is shown only while no usable map bitmap exists.
        if (!isMapValid()) {
            imGpsImage.setImageDrawable(mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_poi_loading));
        }

        mMiddleTab.initSkin();
        View segmentView = findViewById(R.id.segment_view);
        ((ImageView) segmentView).setImageDrawable(mTheme
                .getDrawableFromIdentifier(R.drawable.statusdetail_comment_top_rule));

        // These views exist only after setUiDisplay has inflated them, and by then mMblog is set,
        // so the getMlevel call does not run during init.
        if (lyFakeDetail != null && tvFakeDetail != null) {
            initFakeViewSkin(mMblog.getMlevel(), lyFakeDetail, tvFakeDetail);
        }

        if (lyRootFakeDtail != null && tvRootFakeDtail != null) {
            // A non-repost leaves the level at 0, which falls through to the default false-info
            // styling.
            int mlevel = 0;
            if (mMblog.isRetweetedBlog()) {
                Status retweet = mMblog.getRetweeted_status();
                mlevel = retweet.getMlevel();
            }
            initFakeViewSkin(mlevel, lyRootFakeDtail, tvRootFakeDtail);
        }

        // An empty URL clears any previous background instead of loading one.
        if (null != mMblog && !TextUtils.isEmpty(mMblog.getPicBg())) {
            showSpecialBackground(mMblog.getPicBg());
        } else {
            showSpecialBackground("");
        }

        if (mMblog != null && mMblog.getMblogTitle() != null) {
            int colorResId = mMblog.getMblogTitle().getBaseColorResId();
            mTvMBlogTitle.setTextColor(mTheme.getColorFromIdentifier(colorResId));
        }
        mTvMBlogTitle.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.timeline_card_top_background));
    }

    /**
     * Sets the bitmap as the left compound drawable, sized to the theme's title-icon width and
     * height, with the theme's icon padding.
     */
    private void initText(TextView textView, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        bitmapDrawable.setBounds(0, 0, Theme.getInstance(context).getDimensionPixelSizeFromIdentifier(R.dimen.timeline_title_icon_width), Theme.getInstance(context).getDimensionPixelSizeFromIdentifier(R.dimen.timeline_title_icon_height));
        textView.setCompoundDrawables(bitmapDrawable, null, null, null);
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding));
    }

    private boolean hasKeyword() {
        return mMblog.getKeyword_struct() != null && mMblog.getKeyword_struct().size() > 0;
    }

    private void setBgBitmapNull() {
        mBgBitmap = null;
        mBgOriginalBitmap = null;
    }

    /**
     * Loads the background asynchronously. The background is cleared when loading starts, and both
     * failure and a null bitmap clear it again.
     */
    private void setSpecialHeaderBackground(String url) {
        ImageLoader.with(getContext()).url(url).loadBitmapAsync(new ImageConfig.BitmapListener() {
            @Override
            public void onStart(String url) {
                imCardBg.setBackgroundDrawable(null);
            }

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                // The URL is compared with the current status's picBg so that a late result for a
                // previously shown status is ignored.
                if (bitmap != null && TextUtils.equals(url, mMblog.getPicBg())) {
                    // 类型 3 的背景在 onDraw 中按尺寸缩放后绘制
                    if (mMblog.getPicBgType() == 3) {
                        mBgOriginalBitmap = bitmap;
                        mBgBitmap = null;
                    } else {
                        // Other types are shown directly as the image's background, so any pending
                        // type-3 bitmaps are discarded.
                        setBgBitmapNull();
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        imCardBg.setBackgroundDrawable(bitmapDrawable);
                    }
                } else {
                    setBgBitmapNull();
                    imCardBg.setBackgroundDrawable(null);
                }
            }

            @Override
            public void onFail() {
                setBgBitmapNull();
                imCardBg.setBackgroundDrawable(null);
            }
        });
    }

    /**
     * Sorting has to come before fixKeywordPosition, since that method relies on ascending start
     * offsets to accumulate the marker shift correctly.
     */
    private void showKeywords(SpannableStringBuilder stringBuilder, List<KeywordClickableSpan.KeywordRange> list) {
        if (stringBuilder == null) {
            return;
        }

        sortKeywordRangeList(list);

        fixKeywordPosition(stringBuilder, list);
    }

    /**
     * A non-empty URL starts an asynchronous load; an empty one clears both bitmaps and the image
     * background right away.
     */
    private void showSpecialBackground(String url) {
        if (!TextUtils.isEmpty(url)) {// 有图片
            setSpecialHeaderBackground(url);
        } else {
            setBgBitmapNull();
            imCardBg.setBackgroundDrawable(null);
        }
    }

    /**
     * Fills the two text views. For a repost, mSubContent shows the quoted original and mContent
     * shows the repost reason; otherwise only mContent is used. Both paths turn URLs into cards,
     * mark topics, and add keyword markers to the main text only when keywords exist.
     */
    private void showWeiboContent() {
        if (mMblog == null) {
            return;
        }
        ArrayList<KeywordClickableSpan.KeywordRange> list = new ArrayList<>();
        // isRedirectBlog is set in setUiDisplay from whether the status has a retweet reason.
        if (isRedirectBlog) {
            rlContent.setPadding(0, 0, 0, 0);

            mSrcText.setVisibility(View.VISIBLE);
            mSubContent.setOnLongClickListener(this);
            mSrcText.setOnLongClickListener(this);
            mSubContent.setOnClickListener(this);
            StringBuffer contentStr = new StringBuffer();
            // The author prefix is added only when the retweeted author's screen name is known;
            // with name "abc" and text "hi" the quoted block reads "@abc: hi".
            if (mMblog.isRetweetedBlog() && !TextUtils.isEmpty(mMblog.getRetweeted_status().getUserScreenName())) {
                contentStr.append("@");
                contentStr.append(mMblog.getRetweeted_status().getUserScreenName());
                contentStr.append(": ");
            }

            contentStr.append(mMblog.getText());
            oriRetweet = contentStr.toString();
            SpannableStringBuilder spanRetweet = PatternUtil.transferCards(getContext(), mContent, mMblog
                    .getUrlList(), oriRetweet, mMblog, null, mIsLargeFont);
            PatternUtil.matcher(context, spanRetweet, mMblog.getTopicList(), mMblog);
            mSubContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
            mSubContent.setFocusable(false);
            mSubContent.setText(spanRetweet, TextView.BufferType.SPANNABLE);

            // An empty reason shows the resource string R.string.nothing as plain text, without
            // links, keyword markers or a long-click listener.
            if (TextUtils.isEmpty(mMblog.getRetweetReason())) {
                oriReason = getResources().getString(R.string.nothing);
                mContent.setText(oriReason);
            } else {
                oriReason = mMblog.getRetweetReason();
                SpannableStringBuilder spanStr = PatternUtil.transferCards(getContext(), mContent, mMblog
                        .getUrlList(), oriReason, mMblog, null, mIsLargeFont);
                PatternUtil.matcher(context, spanStr, mMblog.getTopicList(), mMblog);

                // Keyword ranges are collected into the shared list and the markers are then
                // inserted into spanStr before it is set on the view.
                if (hasKeyword()) {
                    Utils.getKeywordRangesfromText(getContext(), spanStr, mMblog.getKeyword_struct(), list);
                    showKeywords(spanStr, list);
                }

                mContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
                mContent.setFocusable(false);
                mContent.setOnLongClickListener(this);
                mContent.setText(spanStr, TextView.BufferType.SPANNABLE);
            }
        } else {
            // An empty own text leaves oriReason as the empty string and clears the view.
            String weiboContent = mMblog.getText();

            if (TextUtils.isEmpty(weiboContent)) {
                oriReason = "";
                mContent.setText("");
            } else {
                oriReason = mMblog.getText();

                SpannableStringBuilder spanStr = PatternUtil.transferCards(getContext(), mContent, mMblog
                        .getUrlList(), oriReason, mMblog, SOURCE_TYPE_CONTENT, mIsLargeFont);
                PatternUtil.matcher(context, spanStr, mMblog.getTopicList(), mMblog);

                if (hasKeyword()) {
                    Utils.getKeywordRangesfromText(getContext(), spanStr, mMblog.getKeyword_struct(), list);
                    showKeywords(spanStr, list);
                }
                mContent.setMovementMethod(ImageLinkMovementMethod.getInstance());
                mContent.setFocusable(false);
                mContent.setOnLongClickListener(this);
                mContent.setText(spanStr, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Orders ranges by ascending start; Collections.sort is stable, so ranges with equal starts
     * keep their collected order.
     */
    private void sortKeywordRangeList(List<KeywordClickableSpan.KeywordRange> list) {
        Collections.sort(list, (x, y) -> {
            if (x.start < y.start) {
                return -1;
            } else if (x.start > y.start) {
                return 1;
            } else {
                return 0;
            }
        });
    }

    private void stopTasks() {
        if (rlPic != null && rlPic.getVisibility() == View.VISIBLE) {
            rlPic.stopTasks();
        }

        if (rlPic2 != null && rlPic2.getVisibility() == View.VISIBLE) {
            rlPic2.stopTasks();
        }
    }

    /**
     * Shows the picture view that fits the post type and hands it the status. forceLoadpic is
     * passed through to MblogDetailPicView.update.
     */
    private void updatePics(boolean forceLoadpic) {
        // Once a single video has taken over, the picture views are not touched again.
        if (showGifVideo) {
            return;
        }

        if (isRedirectBlog) {
            if (rlPic != null) {
                rlPic.setVisibility(View.GONE);
            }

            // A repost shows the root picture view only when there are pictures or a card;
            // otherwise it hides it.
            if (!mMblog.getPicInfos().isEmpty() || mMblog.getCardInfo() != null) {

                if (rlPic2 == null) {
                    // The stub can be inflated only once, so it is done only while the field is
                    // still null.
                    View viewStub = ((ViewStub) findViewById(R.id.stub_root_picview)).inflate();
                    rlPic2 = (MblogDetailPicView) viewStub.findViewById(R.id.root_picview);
                }

                // Pictures are left-aligned within the content LinearLayout on every update.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlPic2.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
                rlPic2.setLayoutParams(layoutParams);

                rlPic2.setVisibility(View.VISIBLE);
                rlPic2.update(mMblog, forceLoadpic);
            } else {
                if (rlPic2 != null) {
                    rlPic2.setVisibility(View.GONE);
                }
            }

        } else {
            // A non-repost always shows its own picture view, even without pictures, and hides the
            // repost view.
            if (rlPic == null) {
                View viewStub = ((ViewStub) findViewById(R.id.stub_picview)).inflate();
                rlPic = (MblogDetailPicView) viewStub.findViewById(R.id.picview);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlPic.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            rlPic.setLayoutParams(layoutParams);

            rlPic.setVisibility(View.VISIBLE);
            rlPic.update(mMblog, forceLoadpic);

            if (rlPic2 != null) {
                rlPic2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the author's profile, passing the topic id, or an empty string when there is no
     * status.
     */
    private void viewProfile() {
        LaunchUtils.goProfile(mActivity, mMblog, true, mMblog == null ? "" : mMblog.getTopicId());
    }

    /**
     * Opens the source link only when the status allows it (getSourceAllowClick returns 1); a
     * missing source opens an empty scheme. It requires the context to be a WeiboContext.
     */
    private void viewSourceUrl(Status status, WeiboSource weiboSource) {
        if (status == null || status.getSourceAllowClick() != 1) {// 微博来源不可点击
            return;
        }

        String url = (weiboSource == null) ? "" : weiboSource.getUrl();
        SchemeUtils.openScheme(((WeiboContext) getContext()), url);
    }

    /**
     * Returns the visible picture view that supports autoplay detection, checking rlPic first, or
     * null when neither qualifies.
     */
    private DetectableItem findDetectedItem() {
        if (rlPic != null && rlPic.getVisibility() == View.VISIBLE && rlPic instanceof DetectableItem) {
            return (DetectableItem) rlPic;
        }

        if (rlPic2 != null && rlPic2.getVisibility() == View.VISIBLE && rlPic2 instanceof DetectableItem) {
            return (DetectableItem) rlPic2;
        }
        return null;
    }

    @Override
    public void activate() {
        DetectableItem detectableItem = findDetectedItem();
        if (detectableItem != null) {
            detectableItem.activate();
        }
    }

    @Override
    public void deactivate() {
        DetectableItem detectableItem = findDetectedItem();
        if (detectableItem != null) {
            detectableItem.deactivate();
        }
    }

    /**
     * Releases the tab's animation helper, then stops tasks and clears web views on the visible
     * picture views.
     */
    @Override
    public void doRecyle() {
        getMiddleTabView().releaseAnimationHelper();
        stopTasks();
        clearWebView();
    }

    @Override
    public void doResume() {
        if (playView != null) {
            // Posting defers the video update until the player view has processed its pending
            // work.
            playView.post(new Runnable() {
                @Override
                public void run() {
                    updateVideo();
                }
            });
        }
        // Picture taps are turned back on for both picture views on resume.
        if (rlPic != null) {
            rlPic.setDisablePicClick(false);
        }
        if (rlPic2 != null) {
            rlPic2.setDisablePicClick(false);
        }
    }

    @Override
    public View getDetectedView() {
        DetectableItem detectableItem = findDetectedItem();
        if (detectableItem != null) {
            return detectableItem.getDetectedView();
        }

        return null;
    }

    /**
     * Returns 0 until updateHeadInfoCard has inflated the card.
     */
    @Override
    public float getHeaderCardMeasureHeight() {
        if (mHeaderCardView != null) {
            return mHeaderCardView.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    @Override
    public float getHeaderCardViewHeight() {
        if (mHeaderCardView != null) {
            return mHeaderCardView.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Positions and heights are read from layout results, so they are meaningful only after a
     * layout pass.
     */
    @Override
    public int getMiddleTabTop() {
        final View view = findViewById(R.id.detail_middle_tab);
        return view.getTop();
    }

    @Override
    public int getPictureBottom() {
        final View view = findViewById(R.id.weibo_content);
        return view.getBottom();
    }

    @Override
    public int getProductListViewPositionY() {
        return 0;
    }

    @Override
    public int getProfileHeight() {
        final View view = findViewById(R.id.tweet_profile);
        return view.getHeight();
    }

    /**
     * Prefers the displayed status and falls back to the cached original.
     */
    public Status getStatus() {
        if (mMblog != null) {
            return mMblog;
        } else if (mSrcBlog != null) {
            return mSrcBlog;
        }
        return null;
    }

    /**
     * The three repost buttons open the original with request codes 1, 0 and 2, while the quoted
     * text block uses -1 and applySrcBlog false.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tweet_profile) {
            viewProfile();
        } else if (id == R.id.tweet_comment_rt) {
            getSrcBlogFromMblog(1, true);
        } else if (id == R.id.tweet_redirect_rt) {
            getSrcBlogFromMblog(0, true);
        } else if (id == R.id.tweet_attitude_rt) {
            getSrcBlogFromMblog(2, true);
        } else if (id == R.id.src_text_block) {
            getSrcBlogFromMblog(-1, false);
        } else if (id == R.id.detail_item_header) {
            viewProfile();
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The map image is reapplied only while its bitmap is still usable.
        if (imGpsImage != null && isMapValid()) {
            imGpsImage.setImageBitmap(mapPic);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: card background first, then the type-3 bitmap, then super so the children
     * draw on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawBackground(canvas);
        if (mMblog != null && mMblog.getPicBgType() == 3) {
            drawBgBitmap(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Long clicks require the context to be an Activity and always consume the event, even for
     * views not matched here.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // The quoted block and its text open dialog 1002, while the main message opens 1003.
        if (id == R.id.src_text_block || id == R.id.tweet_oriTxt) {
            ((Activity) context).showDialog(1002);
        } else if (id == R.id.tweet_message) {
            ((Activity) context).showDialog(1003);
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        if (rlPic != null) {
            rlPic.onScrollStateChanged(scrollState);
        }

        if (rlPic2 != null) {
            rlPic2.onScrollStateChanged(scrollState);
        }
    }

    /**
     * needRefreshPicture was set by the last setUiDisplay; when it is true, pictures are reloaded
     * with forced loading.
     */
    @Override
    public void refreshPicture() {
        if (needRefreshPicture) {
            loadPictureRunning = true;
            updatePics(true);
        } else {
            loadPictureRunning = false;
        }
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void setCheckedChangeListener(DetailWeiboMiddleTab.OnMiddleTabClickListener l) {
        mMiddleTab.setCheckedChangeListener(l);
    }

    @Override
    public void setFavoriteState(boolean isFavorited) {
        itemHeader.showFavoriteState(isFavorited);
    }

    /**
     * Only hides the retweet counter, and only while it is visible; passing false does not show it
     * again.
     */
    @Override
    public void setIsHiddenRedirect(boolean hidden) {
        mIsHideRedirect = hidden;
        if (mIsHideRedirect && tvRedirectCount != null && tvRedirectCount.getVisibility() == View.VISIBLE) {
            mMiddleTab.setRedirectVisibility(View.GONE);
        }
    }

    @Override
    public void setIsShowCommentApproval(boolean isShowCommentApproval) {
        mIsShowCommentApproval = isShowCommentApproval;
        // The approval counter's visibility is changed only when it differs from the requested
        // state.
        if (mIsShowCommentApproval && tvCommentApproval != null && tvCommentApproval.getVisibility() != View.VISIBLE) {
            mMiddleTab.setApprovalCommentVisibility(View.VISIBLE);
        } else if (!isShowCommentApproval && tvCommentApproval != null && tvCommentApproval.getVisibility() == View
                .VISIBLE) {
            mMiddleTab.setApprovalCommentVisibility(View.GONE);
        }
    }

    @Override
    public void setOnFavoriteListener(OnFavoriteListener listener) {
        this.favoriteListener = listener;
    }

    /**
     * Binds a status to the whole header in a fixed order: author row, repost flag, pictures,
     * text, date and favorite state, counters, fake-info notices, squat comment, video and finally
     * skin.
     */
    @Override
    public void setUiDisplay(Status mblog, Boolean showRedirectBlog, boolean forceLoadPic) {
        if (mblog == null) {
            return;
        }

        mMblog = mblog;

        showTitleView();

        itemHeader.setAvatar(false, getImageUrl());
        itemHeader.setAvatarV(mMblog.getUser());

        JsonUserInfo user = mMblog.getUser();
        // Nickname priority: remark (only when mShowRemark is set), then screen name, then the
        // user id.
        String nickName = mMblog.getUserId();
        if (mShowRemark && user != null && !TextUtils.isEmpty(user.getRemark())) {
            nickName = user.getRemark();
        } else if (user != null && !TextUtils.isEmpty(user.getScreenName())) {
            nickName = user.getScreenName();
        }
        if (mMblog.getUser() != null) {
            itemHeader.setTitleIcons(mMblog.getUser().getIcons());
        }
        itemHeader.setNickName(false, nickName);
        itemHeader.setFlagPic(mMblog.getFlag_pic());

        imGpsImageLayout.setVisibility(View.GONE);

        // The view is treated as a repost exactly when the status has a non-empty retweet reason.
        if (TextUtils.isEmpty(mMblog.getRetweetReason())) {
            isRedirectBlog = false;
        } else {
            isRedirectBlog = true;
        }

        // updatePics runs before updateVideo, so a single-video post first gets its picture view
        // and then has it hidden by updateVideo.
        updatePics(true);
        Utils.removeShortUrl(mMblog);
        Utils.setTextSize(mContent);
        Utils.setSubContentTextSize(mSubContent);
        showWeiboContent();

        List<WeiboSource> formatDetailSource = mMblog.getFormatSourceDetail();
        if (formatDetailSource == null || formatDetailSource.size() <= 0) {
            mMblog.getFormatSource();
        }

        final String weiboDate = mMblog.getCreatedDate() != null ? Utils.formatDateWeiboDetail(getContext(),
                mMblog.getCreatedDate()) : "";

        itemHeader.setDateTime(weiboDate);
        itemHeader.showFavoriteState(mMblog.favorited);
        itemHeader.setNewFollowerTip(mMblog.getNewFollowerTip());

        // Records whether refreshPicture should reload pictures later.
        needRefreshPicture = !TextUtils.isEmpty(mMblog.getPic());

        // Switching is enabled only now that the tab has real data.
        mMiddleTab.setEnanbleSwitchTab(true);
        mMiddleTab.updateUi(mMblog);

        // 当前微博的不实信息提示
        if (FeedBizHelper.isShowFakeView(mMblog)) {
            if (lyFakeDetail == null || tvFakeDetail == null) {

                // The notice layout is inflated once; its views are cached, and later statuses
                // only restyle, retext and toggle it.
                final View viewStub = ((ViewStub) (findViewById(R.id.stub_ly_fake_detail))).inflate();
                lyFakeDetail = (RelativeLayout) (viewStub.findViewById(R.id.ly_fake_detail));
                tvFakeDetail = (TextView) (viewStub.findViewById(R.id.tv_fake_detail));

                tvFakeDetail.setOnClickListener(this);
            }
            initFakeViewSkin(mMblog.getMlevel(), lyFakeDetail, tvFakeDetail);
            tvFakeDetail.setText(mMblog.getComplaint());
            lyFakeDetail.setVisibility(View.VISIBLE);
        } else if (lyFakeDetail != null) {
            lyFakeDetail.setVisibility(View.GONE);
        }

        // 被转发原微博的不实信息提示
        String complaint = "";
        // A non-repost leaves both the complaint text and the root level empty or zero.
        if (mMblog.isRetweetedBlog()) {
            Status retweet = mMblog.getRetweeted_status();
            complaint = retweet.getComplaint();

        }

        int rootMLevel = 0;
        if (mMblog.isRetweetedBlog()) {
            Status retweet = mMblog.getRetweeted_status();
            rootMLevel = retweet.getMlevel();
        }
        // The original's notice is checked against the retweeted status, or against null for a
        // non-repost.
        if (FeedBizHelper.isShowFakeView(mMblog.isRetweetedBlog() ? mMblog.getRetweeted_status() : null)) {
            if (lyRootFakeDtail == null || tvRootFakeDtail == null) {

                final View viewStub = ((ViewStub) (findViewById(R.id.stub_ly_root_fake_detail)))
                        .inflate();
                lyRootFakeDtail = (RelativeLayout) (viewStub.findViewById(R.id.ly_root_fake_detail));
                tvRootFakeDtail = (TextView) (viewStub.findViewById(R.id.tv_root_fake_detail));

                tvRootFakeDtail.setOnClickListener(this);
            }
            initFakeViewSkin(rootMLevel, lyRootFakeDtail, tvRootFakeDtail);
            tvRootFakeDtail.setText(complaint);
            lyRootFakeDtail.setVisibility(View.VISIBLE);
        } else if (lyRootFakeDtail != null) {
            lyRootFakeDtail.setVisibility(View.GONE);
        }

        // The squat comment view is inflated and filled only once here; after that updateUi
        // refreshes it.
        if (squatCommentView == null && mMblog.getSquatComment() != null) {

            final View viewStub = ((ViewStub) (findViewById(R.id.detail_squat_comment_rlv))).inflate();
            squatCommentView = (DetailSquatCommentView) viewStub;
            squatCommentView.update(mMblog);
        }
        // Video and skin come last so they can override the picture visibility and restyle the
        // views created above.
        updateVideo();
        initSkin();
    }

    /**
     * The hide-redirect and show-approval flags are reapplied to the tab every time this view's
     * visibility is set.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mIsHideRedirect) {
            mMiddleTab.setRedirectVisibility(View.GONE);
        }

        if (mIsShowCommentApproval) {
            mMiddleTab.setApprovalCommentVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores responses without head info; otherwise the card is inflated on first use and
     * refreshed, together with the flag picture and follower tip.
     */
    @Override
    public void updateHeadInfoCard(JsonMBlogCRNum response) {
        if (response == null || response.getHeadInfo() == null) {
            return;
        }
        if (mHeaderCardView == null) {
            // The instanceof check leaves mHeaderCardView null if the stub inflates some other
            // view type, and then nothing is updated.
            View headerCardView = mHeaderCardStub.inflate();
            if (headerCardView instanceof DetailHeaderInfoCardView) {
                mHeaderCardView = (DetailHeaderInfoCardView) headerCardView;
            }
        }
        if (mHeaderCardView != null) {
            mHeaderCardView.update(response.getHeadInfo());
            itemHeader.setFlagPic(response.getFlag_pic());
            itemHeader.setNewFollowerTip(response.getNewFollowerTip());
        }
    }

    /**
     * Pushes online-user data from the response into the card's media and redraws the video card
     * in both picture views.
     */
    @Override
    public void updatePic(JsonMBlogCRNum response) {
        if (mMblog == null || mMblog.getCardInfo() == null) {
            return;
        }

        MblogCardInfo cardInfo = mMblog.getCardInfo();
        if (cardInfo == null) {
            return;
        }
        // 类型 5 的卡片里取第一张类型 11 的子卡片
        if (cardInfo.getType() == 5) {
            // If no child has type 11, cardInfo stays as the type-5 card itself.
            List<MblogCardInfo> cards = cardInfo.getCards();
            for (MblogCardInfo mblogCardInfo : cards) {
                if (mblogCardInfo.getType() == 11) {
                    cardInfo = mblogCardInfo;
                    break;
                }
            }
        }
        if (cardInfo != null) {
            if (cardInfo.getMedia() != null) {
                // Continues only when the response has a positive count or a non-empty text; for
                // example count 0 with empty text returns without changing anything.
                if (!(response.mOnlineUsersNumber > 0 || !TextUtils.isEmpty(response.mOnlineUsers))) {
                    return;
                }
                cardInfo.getMedia().onlineUsers = response.mOnlineUsers;
                cardInfo.getMedia().onlineUsersNumber = response.mOnlineUsersNumber;
                if (rlPic != null) {
                    rlPic.updateMainCardVideoCard(cardInfo);
                }
                if (rlPic2 != null) {
                    rlPic2.updateMainCardVideoCard(cardInfo);
                }
            }
        }
    }

    /**
     * Refreshes the tab counters and, for a repost, the original's retweet, comment and like
     * buttons from the response. Negative values keep the cached counts. It dereferences mMblog,
     * so setUiDisplay must have run first.
     */
    @Override
    public void updateUi(JsonMBlogCRNum response) {
        mMiddleTab.updateUi(response);
        if (mMblog.isRetweetedBlog()) {
            int rtNum = response.mOriginalRtNum;
            int commentNum = response.mOriginalCmNum;
            int attitudeNum = response.mOriginalAttitudesCount;

            // A negative value keeps the cached count and a non-negative one replaces it; for
            // example −1 with cache 5 shows 5, while 8 stores and shows 8.
            rtNum = rtNum < 0 ? mOriginalRetweetCount : (mOriginalRetweetCount = rtNum);
            String reFormatCounter = Utils.formatCount(context, rtNum, mMblog.getRetweeted_status(), 1);

            commentNum = commentNum < 0 ? mOriginalCommentCount : (mOriginalCommentCount = commentNum);
            String commentFormatCounter = Utils.formatCount(context, commentNum, mMblog.getRetweeted_status(), 2);

            // Likes also never go down: 3 with cache 7 shows 7, while 9 stores and shows 9.
            attitudeNum = attitudeNum < 0 || attitudeNum < mOriginalAttitudeCount ? mOriginalAttitudeCount :
                    (mOriginalAttitudeCount = attitudeNum);
            String attitudesCount = Utils.formatCount(context, attitudeNum, mMblog.getRetweeted_status(), 4);
            tvCommentRt.setText(commentFormatCounter);
            tvRedirectRt.setText(reFormatCounter);
            tvAttitudeRt.setText(attitudesCount);
        }

        // The squat comment view is inflated here if it does not exist yet; an existing view is
        // refreshed only while it is visible.
        if (mMblog.getSquatComment() != null) {
            if (squatCommentView == null) {

                final View viewStub = ((ViewStub) (this.findViewById(R.id.detail_squat_comment_rlv))).inflate();
                squatCommentView = (DetailSquatCommentView) viewStub;
                squatCommentView.update(mMblog);

            } else if (squatCommentView.getVisibility() == View.VISIBLE) {
                squatCommentView.update(mMblog);
            }
        }
    }

    /**
     * Switches to the video player only when the post has exactly one picture and exactly one
     * video entry; otherwise nothing changes.
     */
    @Override
    public void updateVideo() {
        if (mMblog == null) {
            return;
        }

        // Once this matches, showGifVideo stays true, and updatePics returns early from then on.
        if (mMblog.getPicInfos() != null && mMblog.getPicInfos().size() == 1) {
            VideoInfos videoInfos = mMblog.getVideoInfos();
            if (videoInfos != null && videoInfos.getmVideoInfos() != null && videoInfos.getmVideoInfos().size() == 1) {
                showGifVideo = true;
                playView.setVisibility(View.VISIBLE);
                if (rlPic != null) {
                    rlPic.setVisibility(View.GONE);
                }
                playView.update(mMblog);
            }
        }
    }

    /**
     * Large avatar URL of the author, or an empty string when there is no status or no user.
     */
    private String getImageUrl() {
        if (mMblog != null && mMblog.getUser() != null) {
            return mMblog.getUser().getAvatarLarge();
        } else {
            return "";
        }
    }

    @Override
    public boolean enableAuto() {
        return true;
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public DetailWeiboMiddleTab getMiddleTabView() {
        return mMiddleTab;
    }

    @Override
    public String getOriReason() {
        return oriReason;
    }

    @Override
    public String getOriRetweet() {
        return oriRetweet;
    }

    @Override
    public View getVideoView() {
        return this.getDetectedView();
    }

    @Override
    public boolean isLoadPictureRunning() {
        return loadPictureRunning;
    }

    /**
     * The map bitmap counts as valid while it exists and has not been recycled.
     */
    public boolean isMapValid() {
        return mapPic != null && mapPic.isRecycled() == false;
    }

    @Override
    public boolean isNeedRefreshPicture() {
        return needRefreshPicture;
    }

    private void showTitleView() {
    }

    /**
     * Receives the favorite state reported by the author row's favorite button.
     */
    public interface OnFavoriteListener {

        void onFavorited(boolean favorited);
    }
}
