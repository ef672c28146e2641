/*
 * Lays out the picture area of a post detail screen: one large picture, a grid of up to eighteen
 * thumbnails in six rows of three, an animated GIF view, a paid-content picture view, or a card
 * when the post has no pictures. update() hides every child, stores the post and the image-quality
 * flags, then routes to updateCard or showPicViews. showPicViews sizes the views, picks a URL type
 * per picture and starts loading, either through BigImageView directly or through a
 * MultiPictureHelper whose listener fills the views as bitmaps arrive. setRegion resizes this view
 * itself, and the static size limits and scale factor are computed once from the screen and shared
 * by every instance. Clicks open the gallery at the tapped index.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.gifdecoder.GifDrawable;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.composer.view.gifview.WeiboGifView;
import com.sina.wbsupergroup.feed.detail.model.OriginalPicItem;
import com.sina.wbsupergroup.feed.utils.PictureLoadHelper;
import com.sina.wbsupergroup.feed.view.BigImageView;
import com.sina.wbsupergroup.feed.view.FeedItemPicView;
import com.sina.wbsupergroup.feed.view.MainCardView;
import com.sina.wbsupergroup.feed.view.OnLayoutUpdateListener;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.net.IDownloadState;
import com.sina.wbsupergroup.sdk.utils.BitmapHelper;
import com.sina.wbsupergroup.sdk.utils.BitmapUtils;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper;
import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper.Picture;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.RoundProgressBar;
import com.sina.wbsupergroup.video.GifGrid;
import com.sina.wbsupergroup.video.player.DetectableItem;
import com.sina.wbsupergroup.video.player.playback.DetectRules;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博详情页的图片展示控件（单图、多图、gif及卡片）
 */
public class MblogDetailPicView extends RelativeLayout implements OnLayoutUpdateListener, DetectableItem, DetectRules, GifGrid {

    private static final String LOG_TAG = MblogDetailPicView.class.getSimpleName();

    /**
     * The grid holds MAX_Raw rows by MAX_COLUM columns, 6 x 3 = 18 cells; the picture callbacks
     * use the same 18 as their upper index bound.
     */
    private static final int MAX_COLUM = 3;
    private static final int MAX_Raw = 6;
    /**
     * Fixed boxes for GIFs are width / 1.778 tall, so a 1008 px wide box becomes (int) 567.0 = 567
     * px high.
     */
    private static final float RATIO_16_9 = 16f / 9;
    /**
     * Value the progress bar is reset to, and the floor applied to reported progress, so the bar
     * never shows less than 1.
     */
    private static final int INIT_PROGRESS = 1;
    /**
     * Widest single picture for an original post, in pixels. It is static and 0 until the first
     * showPicViews computes it; after that every instance reuses the same value for the life of
     * the process.
     */
    private static int DETAIL_MAX_SRC_PIC_SIZE = 0;
    /**
     * The original-post width narrowed by the left and right padding of the popup nine-patch; it
     * is used when a retweeted post's pictures are laid out separately.
     */
    private static int DETAIL_MAX_FORWARD_PIC_SIZE = 0;
    /**
     * Per-instance 3:4 GIF box, filled lazily on the first showPicViews and reused afterwards; the
     * height is the width times 4/3.
     */
    private int VIDEO_GIF_3_4_WIDTH = 0;
    private int VIDEO_GIF_3_4_HEIGHT = 0;
    /**
     * Density factor densityDpi / 160, computed once for all instances; a 480 dpi screen gives
     * 3.0, so getScaleSize(200) returns 600.
     */
    private static float sScale = 0;
    /**
     * Passed on to MultiPictureHelper and the paid picture view; it is overwritten by every update
     * call.
     */
    private boolean executeTask = true;

    /**
     * Created when the view is constructed, so it runs on that thread's looper; PicDownloadState
     * posts its UI changes through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Fixed grid cells bound once in init; indexing is [row][column].
     */
    private RoundedImageView[][] ivPic = new RoundedImageView[MAX_Raw][MAX_COLUM];
    private ImageView[][] ivIcon = new ImageView[MAX_Raw][MAX_COLUM];
    private ImageView[][] ivVFlag = new ImageView[MAX_Raw][MAX_COLUM];
    private ImageView ivSingleIcon;
    private ImageView ivSingleVFlag;
    private Drawable flagVPlus;

    /**
     * Per-update arrays in picture order that point into the fixed grid cells; they are rebuilt
     * for each multi-picture layout and read by the load callbacks by id.
     */
    private ImageView[] ivPics;
    private ImageView[] ivIcons;
    private ImageView[] ivVFlags;
    private BigImageView livSinglePic;
    /**
     * Stays null until the first single-GIF result inflates it from its ViewStub.
     */
    private WeiboGifView wgvGifPic;
    private RoundProgressBar mLoading;

    private MainCardView mcvCard;

    private String uicode, fid, pageId;

    /**
     * Loader for the current update; stopTasks destroys it and clears the field before a new one
     * is built.
     */
    private MultiPictureHelper mPictureHelper;

    private FeedItemPicView mFeedItemPicView;
    private Status mblog;
    /**
     * Pictures of the most recent layout. Callbacks compare their result against this list to drop
     * results that belong to an earlier update.
     */
    private List<MultiPictureHelper.Picture> mPicPaths;
    private boolean disablePicClick;

    //是否分离原创和转发
    private boolean mSeperateSrcOrForward = false;
    //是否显示卡片
    private boolean mShowCard = true;

    /**
     * Both flags are refreshed from Utils on every update and decide which image size and URL type
     * each picture requests.
     */
    private boolean isOptimal;
    private boolean isXXHighDpi;

    /**
     * Reused as the output matrix for every fit-width, crop-height GIF calculation.
     */
    private Matrix mMatrix = new Matrix();

    /**
     * Side margin applied by resetSmallPagePadding to cards of every type except 30.
     */
    private int dp12 = DeviceInfo.convertDpToPx(12);

    /**
     * Both constructors end in init, which inflates the layout and binds every child view.
     */
    public MblogDetailPicView(Context context) {
        super(context);
        init(context);
    }

    public MblogDetailPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Binds all children once; the fields set here are assumed non-null by update and the load
     * callbacks.
     */
    private void init(Context context) {
        // The scale factor is shared, so only the first view created computes it.
        if (sScale == 0) {
            sScale = getResources().getDisplayMetrics().densityDpi / 160f;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this layout and
        // findViewById below can reach them.
        inflater.inflate(R.layout.mblog_detail_pic_layout, this, true);

        // Cell [r][c] is bound to the id whose suffix is (r + 1)(c + 1), e.g. [1][2] to ivPic23;
        // rows 0 to 2 and 3 to 5 are bound in two batches.
        ivPic[0][0] = (RoundedImageView) findViewById(R.id.ivPic11);
        ivPic[0][1] = (RoundedImageView) findViewById(R.id.ivPic12);
        ivPic[0][2] = (RoundedImageView) findViewById(R.id.ivPic13);
        ivPic[1][0] = (RoundedImageView) findViewById(R.id.ivPic21);
        ivPic[1][1] = (RoundedImageView) findViewById(R.id.ivPic22);
        ivPic[1][2] = (RoundedImageView) findViewById(R.id.ivPic23);
        ivPic[2][0] = (RoundedImageView) findViewById(R.id.ivPic31);
        ivPic[2][1] = (RoundedImageView) findViewById(R.id.ivPic32);
        ivPic[2][2] = (RoundedImageView) findViewById(R.id.ivPic33);

        ivIcon[0][0] = (ImageView) findViewById(R.id.ivIcon11);
        ivIcon[0][1] = (ImageView) findViewById(R.id.ivIcon12);
        ivIcon[0][2] = (ImageView) findViewById(R.id.ivIcon13);
        ivIcon[1][0] = (ImageView) findViewById(R.id.ivIcon21);
        ivIcon[1][1] = (ImageView) findViewById(R.id.ivIcon22);
        ivIcon[1][2] = (ImageView) findViewById(R.id.ivIcon23);
        ivIcon[2][0] = (ImageView) findViewById(R.id.ivIcon31);
        ivIcon[2][1] = (ImageView) findViewById(R.id.ivIcon32);
        ivIcon[2][2] = (ImageView) findViewById(R.id.ivIcon33);

        ivVFlag[0][0] = (ImageView) findViewById(R.id.ivVFlag11);
        ivVFlag[0][1] = (ImageView) findViewById(R.id.ivVFlag12);
        ivVFlag[0][2] = (ImageView) findViewById(R.id.ivVFlag13);
        ivVFlag[1][0] = (ImageView) findViewById(R.id.ivVFlag21);
        ivVFlag[1][1] = (ImageView) findViewById(R.id.ivVFlag22);
        ivVFlag[1][2] = (ImageView) findViewById(R.id.ivVFlag23);
        ivVFlag[2][0] = (ImageView) findViewById(R.id.ivVFlag31);
        ivVFlag[2][1] = (ImageView) findViewById(R.id.ivVFlag32);
        ivVFlag[2][2] = (ImageView) findViewById(R.id.ivVFlag33);

        ivPic[3][0] = (RoundedImageView) findViewById(R.id.ivPic41);
        ivPic[3][1] = (RoundedImageView) findViewById(R.id.ivPic42);
        ivPic[3][2] = (RoundedImageView) findViewById(R.id.ivPic43);
        ivPic[4][0] = (RoundedImageView) findViewById(R.id.ivPic51);
        ivPic[4][1] = (RoundedImageView) findViewById(R.id.ivPic52);
        ivPic[4][2] = (RoundedImageView) findViewById(R.id.ivPic53);
        ivPic[5][0] = (RoundedImageView) findViewById(R.id.ivPic61);
        ivPic[5][1] = (RoundedImageView) findViewById(R.id.ivPic62);
        ivPic[5][2] = (RoundedImageView) findViewById(R.id.ivPic63);

        ivIcon[3][0] = (ImageView) findViewById(R.id.ivIcon41);
        ivIcon[3][1] = (ImageView) findViewById(R.id.ivIcon42);
        ivIcon[3][2] = (ImageView) findViewById(R.id.ivIcon43);
        ivIcon[4][0] = (ImageView) findViewById(R.id.ivIcon51);
        ivIcon[4][1] = (ImageView) findViewById(R.id.ivIcon52);
        ivIcon[4][2] = (ImageView) findViewById(R.id.ivIcon53);
        ivIcon[5][0] = (ImageView) findViewById(R.id.ivIcon61);
        ivIcon[5][1] = (ImageView) findViewById(R.id.ivIcon62);
        ivIcon[5][2] = (ImageView) findViewById(R.id.ivIcon63);

        ivVFlag[3][0] = (ImageView) findViewById(R.id.ivVFlag41);
        ivVFlag[3][1] = (ImageView) findViewById(R.id.ivVFlag42);
        ivVFlag[3][2] = (ImageView) findViewById(R.id.ivVFlag43);
        ivVFlag[4][0] = (ImageView) findViewById(R.id.ivVFlag51);
        ivVFlag[4][1] = (ImageView) findViewById(R.id.ivVFlag52);
        ivVFlag[4][2] = (ImageView) findViewById(R.id.ivVFlag53);
        ivVFlag[5][0] = (ImageView) findViewById(R.id.ivVFlag61);
        ivVFlag[5][1] = (ImageView) findViewById(R.id.ivVFlag62);
        ivVFlag[5][2] = (ImageView) findViewById(R.id.ivVFlag63);

        // BigImageView reports its own layout changes to onLayoutUpdate, which resizes this whole
        // view to match.
        livSinglePic = (BigImageView) findViewById(R.id.livSinglePic);
        livSinglePic.setOnLayoutUpdateListener(this);
        mLoading = (RoundProgressBar) findViewById(R.id.loading_image);
        ivSingleIcon = (ImageView) findViewById(R.id.ivSingleIcon);
        ivSingleVFlag = (ImageView) findViewById(R.id.ivVFlagSingle);

        // The card is shown only when the post has no pictures; the paid picture view replaces the
        // single-picture layout for qualifying posts.
        mcvCard = (MainCardView) findViewById(R.id.mcvCard);
        //付费vip图片
        mFeedItemPicView = (FeedItemPicView) findViewById(R.id.vip_for_paid_pic_view);
    }

    /**
     * Only stops the gallery from opening; the fast-click check in OnClickPicListener still runs.
     */
    public void setDisablePicClick(boolean disablePicClick) {
        this.disablePicClick = disablePicClick;
    }

    /**
     * 处理大图
     *
     * @param pic  图片信息对象
     * @param bmp 未处理的小图
     * @return 处理过后的小图
     */
    private Bitmap process(MultiPictureHelper.Picture pic, Bitmap bmp) {
        // A null or recycled bitmap yields null instead of a clipped copy.
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        PicInfo.FocusPoint focusPoint = pic.getFocusPoint();

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // A square bitmap is returned untouched; any other ratio, e.g. 200 x 100 giving 2.0, is
        // clipped to the rectangle PictureLoadHelper computes from the size, the focus point and
        // whether the path ends in .gif.
        float ratio = w * 1.0f / h;
        if (ratio == 1.0f) {
            return bmp;
        }

        PicInfo.RectPoint rect = PictureLoadHelper.getImageRect(w, h, focusPoint, pictureIsGif(pic));
        return PictureLoadHelper.clipBitmap(bmp, rect);
    }

    /**
     * pages卡片
     *
     * @param mblogCardInfo 卡片数据
     */
    private void showCardView(MblogCardInfo mblogCardInfo) {
        // Shows the card and hands it the current post, its type and mark, and its id as the
        // container id; mblog must already be set by update.
        mcvCard.setVisibility(VISIBLE);
        mcvCard.setStatus(mblog);
        mcvCard.setMark(mblog.getMblogType(), mblog.getMark());
        mcvCard.setContainerId(mblog.getId());
        if (mblog.isRetweetedBlog()) {
            mblog.getRetweeted_status().getId();
        }
        // For asynchronous cards the page id is stored before the card content is applied.
        if (mblogCardInfo.isAsyn()) {
            pageId = mblogCardInfo.getPageId();
            executCardInfoTask(true);
        }
        updateCard(mblogCardInfo);

    }

    /**
     * pics must be non-empty; update only calls this when the post has pictures. The method first
     * fixes size limits, then either hands over to the paid view or builds the single or grid
     * layout and starts loading.
     */
    private void showPicViews(List<PicInfo> pics) {
        int picSize = pics.size();
        //区分原创与转发的微博
        if (DETAIL_MAX_SRC_PIC_SIZE == 0 || DETAIL_MAX_FORWARD_PIC_SIZE == 0) {
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            // Taking the smaller screen side keeps the limits the same in portrait and landscape;
            // on a 1080 x 2340 screen width is 1080.
            int width = screenWidth < screenHeight ? screenWidth : screenHeight;
            // The popup drawable's padding is read only to narrow the retweet width; the cast
            // assumes the theme returns a NinePatchDrawable.
            NinePatchDrawable npd = ((NinePatchDrawable) Theme.getInstance(getContext()).getDrawableFromIdentifier(R.drawable.popup));
            Rect rect = new Rect();
            npd.getPadding(rect);

            int padding = getResources().getDimensionPixelSize(R.dimen.timeline_padding_left);

            // With a 1080 px side and 36 px padding this gives 1080 - 72 = 1008 px.
            DETAIL_MAX_SRC_PIC_SIZE = width - (padding * 2) - 0;

            // For example, with 20 px nine-patch padding on each side, 1008 - 20 - 20 = 968 px.
            DETAIL_MAX_FORWARD_PIC_SIZE = DETAIL_MAX_SRC_PIC_SIZE - rect.left - rect.right;

        }

        // With a 1080 px side and 36 px padding on both sides the box is 1008 x (int) 1344.0 =
        // 1008 x 1344.
        if (VIDEO_GIF_3_4_WIDTH <= 0 || VIDEO_GIF_3_4_HEIGHT <= 0) {
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            int minWidth = Math.min(screenWidth,screenHeight);
            VIDEO_GIF_3_4_WIDTH = minWidth
                    - getContext().getResources().getDimensionPixelSize(R.dimen.timeline_padding_left)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.timeline_padding_right);
            VIDEO_GIF_3_4_HEIGHT = (int) (VIDEO_GIF_3_4_WIDTH * 4.0f / 3f) ;
        }

        // Captured by the anonymous listener below, which uses its size to tell the single-picture
        // case from the grid.
        List<MultiPictureHelper.Picture> pictures = new ArrayList<>();
        MultiPictureHelper.OnPictureResultListener resultListener = null;
        // 请求类型
        int pictureType = 0;
        int lastLayoutWidth = 0;
        int lastLayoutHeight = 0;

        // A qualifying single-picture post is drawn by the paid picture view only, so the method
        // returns before any picture is requested.
        boolean isNeedVipPhoto = isNeedVipPhotoNoExpand(mblog, picSize);
        if (isNeedVipPhoto) {
            updatePaidVipBlog(mblog, picSize);
            return;
        }

        final PicDownloadState downloadState;
        boolean subscribe = false;
        // A single picture gets a download state so its progress bar and saved file path can be
        // tracked; the grid path passes none.
        if (picSize == 1) {
            //单图
            downloadState = new PicDownloadState();
            PicInfo pic = pics.get(0);
            livSinglePic.setVisibility(View.VISIBLE);
            livSinglePic.setOnClickListener(new OnClickPicListener(0));

            //区分原创与转发的博文
            livSinglePic.setRetweetedBlog(!isNoSeperateSrcOrForward());
            int pictureW, pictureH;
            MultiPictureHelper.Picture pictureX = new MultiPictureHelper.Picture();
            pictureX.setPicInfo(pic);
            // A GIF uses large dimensions and URL type 3 when the post has a GIF video and is not
            // a long GIF, otherwise original dimensions and URL type 4, which the result callback
            // later treats as the animated case.
            if (Utils.isEndWithGif(pic.getLargeUrl())) {
                if (hasGifVideo(mblog) && !isLongGif(pictureX)) {
                    pictureW = pic.getLargeWidth();
                    pictureH = pic.getLargeHeight();
                    pictureX.setUrlType(3);
                    pictureType = 3;
                } else {
                    pictureW = pic.getOriginalWidth();
                    pictureH = pic.getOriginalHeight();
                    pictureX.setUrlType(4);
                    pictureType = 4;
                }

            } else {
                // Without a local file the dimensions come from the size the quality flags will
                // request; with a local file the local width and height are swapped when
                // BitmapHelper reports rotation 1 or 3.
                if (TextUtils.isEmpty(pic.getLocalPath())) {
                    if (isOptimal) {
                        pictureW = pic.getBmiddleWidth();
                        pictureH = pic.getBmiddleHeight();
                        if (isXXHighDpi && pic.getMiddleplus() != null) {
                            pictureW = pic.getMiddlePlusWidth();
                            pictureH = pic.getMiddlePlusHeight();
                        }
                    } else {
                        pictureW = pic.getThumbnailWidth();
                        pictureH = pic.getThumbnailHeight();
                        if (isXXHighDpi) {
                            pictureW = pic.getBmiddleWidth();
                            pictureH = pic.getBmiddleHeight();
                        }
                    }
                } else {
                    int rotation = BitmapHelper.getImageRotatation(pic.getLocalPath());
                    if (rotation == 1 || rotation == 3) {
                        pictureW = pic.getLocalHeight();
                        pictureH = pic.getLocalWidth();
                    } else {
                        pictureW = pic.getLocalWidth();
                        pictureH = pic.getLocalHeight();
                    }
                }

                // The order matters: the optimal-image setting wins, then the offline case, then
                // high density with a bmiddle URL, and only otherwise URL type 1.
                if (isOptimal) {
                    if (isXXHighDpi && pic.getMiddleplus() != null) {
                        pictureX.setUrlType(5);
                    } else {
                        pictureX.setUrlType(2);
                    }
                } else if (!NetUtils.isNetConnected(getContext())) {
                    if (isXXHighDpi) {// 无网络情况下也使用大图
                        pictureX.setUrlType(5);
                    } else {
                        pictureX.setUrlType(2);
                    }
                } else if (isXXHighDpi && pic.getBmiddle() != null) {
                    pictureX.setUrlType(2);
                } else {
                    pictureX.setUrlType(1);
                }
                pictureType = 0;
            }
            //图片URL放在list
            pictures.add(pictureX);

            //设置展开大图的图片大小
            if (pictureW > 0 && pictureH > 0) {
                if (isNoSeperateSrcOrForward()) {
                    if (getScaleSize(pictureW) > DETAIL_MAX_SRC_PIC_SIZE) {
                        lastLayoutWidth = DETAIL_MAX_SRC_PIC_SIZE;
                        lastLayoutHeight = pictureH * DETAIL_MAX_SRC_PIC_SIZE / pictureW;
                    } else {
                        lastLayoutWidth = DETAIL_MAX_SRC_PIC_SIZE;
                        lastLayoutHeight = getScaleSize(pictureH);
                    }
                } else {
                    if (getScaleSize(pictureW) > DETAIL_MAX_FORWARD_PIC_SIZE) {
                        lastLayoutWidth = DETAIL_MAX_FORWARD_PIC_SIZE;
                        lastLayoutHeight = pictureH * DETAIL_MAX_FORWARD_PIC_SIZE / pictureW;
                    } else {
                        lastLayoutWidth = DETAIL_MAX_FORWARD_PIC_SIZE;
                        lastLayoutHeight = getScaleSize(pictureH);
                    }
                }
            } else {
                // With unknown dimensions the width is still the limit and the height is left to
                // WRAP_CONTENT until the bitmap arrives.
                if (isNoSeperateSrcOrForward()) {
                    lastLayoutWidth = DETAIL_MAX_SRC_PIC_SIZE;
                } else {
                    lastLayoutWidth = DETAIL_MAX_FORWARD_PIC_SIZE;
                }
                lastLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // A GIF that is not long ignores its own size and takes the fixed 3:4 box or the 16:9
            // box of the original-post width.
            if (Utils.isEndWithGif(pictureX.getPath()) && !isLongGif(pictureX)) {
                if (Utils.isNewVideoCardRatio(pictureX.getPicInfo())) {
                    lastLayoutWidth = VIDEO_GIF_3_4_WIDTH;
                    lastLayoutHeight = VIDEO_GIF_3_4_HEIGHT;
                } else {
                    lastLayoutWidth = DETAIL_MAX_SRC_PIC_SIZE;
                    lastLayoutHeight = (int) (lastLayoutWidth / (RATIO_16_9));
                }
            }

            // This view gets the full size while the picture view is 2 px smaller in each
            // dimension.
            setRegion(lastLayoutWidth, lastLayoutHeight);
            ViewGroup.LayoutParams layoutParams = livSinglePic.getLayoutParams();
            layoutParams.width = lastLayoutWidth - 2;
            // WRAP_CONTENT and MATCH_PARENT are negative constants, so only a real height is
            // reduced; subtracting from them would produce an invalid size.
            layoutParams.height = lastLayoutHeight > 0 ? lastLayoutHeight - 2 : lastLayoutHeight;
            livSinglePic.setLayoutParams(layoutParams);
            // The expected size is the reduced one actually given to the picture view.
            livSinglePic.setExpectPicSize(layoutParams.width, layoutParams.height);
            subscribe = false;
        } else {
            //多图
            downloadState = null;
            for (PicInfo pic : pics) {
                MultiPictureHelper.Picture pictureX = new MultiPictureHelper.Picture();
                pictureX.setPicInfo(pic);
                // A picture with blur info always takes URL type 6, ahead of every quality rule
                // below.
                if (pic.getBlur() != PicInfoSize.NULL) {
                    pictureX.setUrlType(6);
                } else if (isOptimal) {
                    if (isXXHighDpi && pic.getMiddleplus() != null) {
                        pictureX.setUrlType(5);
                    } else {
                        pictureX.setUrlType(2);
                    }
                } else if (!NetUtils.isNetConnected(getContext())) {
                    if (isXXHighDpi) {// 无网络情况下也使用大图
                        pictureX.setUrlType(5);
                    } else {
                        pictureX.setUrlType(2);
                    }
                } else if (isXXHighDpi) {
                    pictureX.setUrlType(2);
                } else {
                    pictureX.setUrlType(1);
                }
                pictures.add(pictureX);
            }

            int colum;
            ivPics = new ImageView[picSize];
            ivIcons = new ImageView[picSize];
            ivVFlags = new ImageView[picSize];
            int size, margin;

            // Two or four pictures form a two-column grid with one gap per row; every other count
            // uses three columns with two gaps.
            if (picSize == 4 || picSize == 2) {
                colum = 2;
                margin = 1;
            } else {
                colum = 3;
                margin = 2;
            }
            // Cell size is the available width minus the gaps, split evenly; with 1008 px, three
            // columns and a 6 px margin: (1008 - 12) / 3 = 332 px.
            if (isNoSeperateSrcOrForward()) {
                size = (DETAIL_MAX_SRC_PIC_SIZE - margin * getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin)) / colum;
            } else {
                size = (DETAIL_MAX_FORWARD_PIC_SIZE - margin * getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin)) / colum;
            }

            // Pictures fill the grid row by row: with three columns i = 4 lands at row 1, column
            // 1; with two columns i = 3 lands at row 1, column 1.
            for (int i = 0; i < picSize; i++) {
                int raw = i / colum;
                int col = i % colum;
                // With three columns an index of 18 or more gives row 6 or higher, so its cell is
                // skipped and its ivPics entry stays null.
                if (raw < MAX_Raw && col < MAX_COLUM) {
                    ivPics[i] = ivPic[raw][col];
                    ivPics[i].setImageDrawable(Theme.getInstance(getContext())
                            .getDrawableFromIdentifier(R.drawable.default_graph));
                    ivPics[i].setOnClickListener(new OnClickPicListener(i));
                    ivPics[i].setVisibility(View.VISIBLE);

                    LayoutParams picLayout = (LayoutParams) ivPics[i].getLayoutParams();
                    picLayout.width = size;
                    picLayout.height = size;
                    ivPics[i].setLayoutParams(picLayout);

                    ivIcons[i] = ivIcon[raw][col];
                    ivVFlags[i] = ivVFlag[raw][col];
                }
            }

            // The helper requests bitmaps at the cell size, and subscribe is true only for the
            // grid.
            lastLayoutWidth = size;
            lastLayoutHeight = size;
            pictureType = 0;
            subscribe = true;
            // The grid's own layout decides the size of this view.
            setRegion(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        //开始图片设置
        mPicPaths = pictures;
        // A single non-GIF picture is loaded by BigImageView itself, with the download state for
        // progress, and no MultiPictureHelper is built for it.
        if (mPicPaths.size() == 1 && !Utils.isEndWithGif(pics.get(0).getLargeUrl())) {
            livSinglePic.setScaleType(ImageView.ScaleType.MATRIX);
            livSinglePic.setImageUrl(mPicPaths.get(0), downloadState);
            setResultBitmap(mPicPaths.get(0), ivSingleIcon);

            if (isShowVFlag(0)) {
                ivSingleVFlag.setVisibility(VISIBLE);
                ivSingleVFlag.setImageDrawable(getFlagVPlusDrawable());
            }
        } else {
            // A single GIF and every grid share this listener; FIT_START is the default for the
            // single view until a result sets a matrix.
            livSinglePic.setScaleType(ImageView.ScaleType.FIT_START);

            resultListener = new MultiPictureHelper.OnPictureResultListener() {

                @Override
                public void onPictureResult(final int id, final Picture path,
                                            final Bitmap bitmap) {

                    // Results with no bitmap, an index past the current list or a picture that
                    // differs from the stored one come from an earlier request and are ignored.
                    if (bitmap == null || id >= mPicPaths.size() || !mPicPaths.get(id).equals(path)
                            || path == null) {
                        return;
                    }
                    //处理张图
                    if (pictures.size() == 1) {
                        //处理张gif图
                        if (Utils.isEndWithGif(path.getPath())
                                && path.getUrlType() == 4) {

                            livSinglePic.setVisibility(View.GONE);
                            mLoading.setVisibility(View.GONE);
                            ivSingleIcon.setVisibility(View.GONE);
                            // The ViewStub is inflated only once; later results reuse the view.
                            if (wgvGifPic == null) {
                                View v = ((ViewStub) findViewById(R.id.stub_wgfGifPic)).inflate();
                                wgvGifPic = (WeiboGifView) v.findViewById(R.id.wgfGifPic);
                                wgvGifPic.setOnClickListener(new OnClickPicListener(0));
                            }

                            wgvGifPic.setVisibility(View.VISIBLE);
                            int width = DETAIL_MAX_SRC_PIC_SIZE;
                            // The saved path was set by PicDownloadState.onComplete; downloadState
                            // is non-null here because only the single-picture path creates one.
                            String picPath = downloadState.getSavePath();

                            // A GIF that is not long is animated inside the fixed 3:4 or 16:9 box,
                            // and this view takes the same size.
                            if (!isLongGif(path)) {
                                int w;
                                int h;

                                if (Utils.isNewVideoCardRatio(path.getPicInfo())) {
                                    w = VIDEO_GIF_3_4_WIDTH;
                                    h = VIDEO_GIF_3_4_HEIGHT;
                                } else {
                                    w = DETAIL_MAX_SRC_PIC_SIZE;
                                    h = (int) (w / RATIO_16_9);
                                }

                                wgvGifPic.showGifMatrix(Uri.parse("file://"
                                                + picPath),
                                        w,
                                        h,
                                        w,
                                        h);

                                setRegion(w, h);

                                /**
                                 * 2 gif动图适配 start
                                 * */
                                ImageView gifView = wgvGifPic.getNativeGifView();
                                if (gifView != null) {
                                    gifView.setScaleType(ImageView.ScaleType.MATRIX);
                                    GifDrawable gifDrawable = ((GifDrawable) gifView.getDrawable());
                                    float ratio = RATIO_16_9;
                                    if (gifDrawable != null) {
                                        Bitmap gifBitmap = gifDrawable.getBufferBitmap();
                                        ratio = ((float) gifBitmap.getWidth()) / gifBitmap.getHeight();

                                        Matrix matrix = BitmapUtils.getFixXCropYMatrix(gifBitmap.getWidth(),
                                                gifBitmap.getHeight(), w, h, mMatrix);
                                        gifView.setImageMatrix(matrix);
                                    }
                                    if (ratio >= RATIO_16_9) {
                                        gifView.setBackgroundColor(getResources().getColor(R.color.black));
                                    } else {
                                        gifView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    }
                                }
                                /**
                                 * 2 gif动图适配 over
                                 * */

                            } else {
                                //长微博gif显示
                                int longGifWidth = getScaleSize(bitmap.getWidth());
                                int longGifHeight = getScaleSize(bitmap.getHeight());
                                wgvGifPic
                                        .showGifMatrix(Uri.parse("file://" + picPath),
                                                longGifWidth,
                                                longGifHeight,
                                                width,
                                                Integer.MAX_VALUE);
                                setRegion(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                        } else {
                            // Still pictures, and GIFs not using URL type 4, are shown in the
                            // single image view; any earlier GIF view is hidden.
                            livSinglePic.setVisibility(View.VISIBLE);
                            if (wgvGifPic != null) {
                                wgvGifPic.setVisibility(View.GONE);
                            }

                            // Sizing runs only when this view's width is a real pixel value;
                            // WRAP_CONTENT and MATCH_PARENT are negative and skip it.
                            int layoutUpdateWidth = getLayoutParams().width;
                            if (layoutUpdateWidth > 0) {
                                ViewGroup.LayoutParams layout = livSinglePic
                                        .getLayoutParams();

                                // With optimal images and URL type 2 and a wrapped height, the
                                // bitmap is treated as twice its size: 300 x 400 becomes 600 x
                                // 800; at scale 3, 1800 > 1008, so width 1008 and height 800 *
                                // 1008 / 600 = 1344.
                                if (isOptimal && path.getUrlType() == 2) {
                                    if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                        int picW = bitmap.getWidth() * 2;
                                        int picH = bitmap.getHeight() * 2;

                                        if (getScaleSize(picW) > layoutUpdateWidth) {
                                            layout.width = layoutUpdateWidth;
                                            layout.height = picH * layoutUpdateWidth / picW;
                                        } else {
                                            layout.width = getScaleSize(picW);
                                            layout.height = getScaleSize(picH);
                                        }

                                    } else {
                                        // With a fixed height the layout uses the large picture's
                                        // dimensions, or the original ones for a GIF.
                                        int largeWidth;
                                        int largeHeight;
                                        if (Utils.isEndWithGif(path.getPath())) {
                                            largeWidth = path.getPicInfo().getOriginalWidth();
                                            largeHeight = path.getPicInfo().getOriginalHeight();
                                        } else {
                                            largeWidth = path.getPicInfo().getLargeWidth();
                                            largeHeight = path.getPicInfo().getLargeHeight();
                                        }
                                        //大图模式下的大图测算
                                        if (largeHeight * path.getPicInfo().getBmiddleWidth() > path.getPicInfo().getBmiddleHeight() * largeWidth) {
                                            // 长图按照需要显示的size展示
                                            if (isNoSeperateSrcOrForward()) {
                                                if (getScaleSize(largeWidth) > DETAIL_MAX_SRC_PIC_SIZE) {
                                                    layout.width = DETAIL_MAX_SRC_PIC_SIZE;
                                                    layout.height = bitmap.getHeight() * DETAIL_MAX_SRC_PIC_SIZE / bitmap.getWidth();
                                                } else {
                                                    layout.width = getScaleSize(largeWidth);
                                                    layout.height = bitmap.getHeight() * getScaleSize(largeWidth) / bitmap.getWidth();
                                                }
                                            } else {
                                                if (getScaleSize(largeWidth) > DETAIL_MAX_FORWARD_PIC_SIZE) {
                                                    layout.width = DETAIL_MAX_FORWARD_PIC_SIZE;
                                                    layout.height = bitmap.getHeight() * DETAIL_MAX_FORWARD_PIC_SIZE / bitmap.getWidth();
                                                } else {
                                                    layout.width = getScaleSize(largeWidth);
                                                    layout.height = bitmap.getHeight() * getScaleSize(largeWidth) / bitmap.getWidth();
                                                }
                                            }
                                        } else {
                                            // 用大图长图预览
                                            layout.width = (bitmap.getWidth() * getLayoutParams().height) / bitmap.getHeight();
                                            layout.height = getLayoutParams().height;
                                            if (Utils.isEndWithGif(path.getPath())) {
                                                layout.width = DETAIL_MAX_SRC_PIC_SIZE;
                                                layout.height = (DETAIL_MAX_SRC_PIC_SIZE * bitmap.getHeight() / bitmap.getWidth());
                                            }
                                        }
                                    }
                                } else {
                                    // The default keeps the scaled bitmap size unless it exceeds
                                    // this view's width: 500 x 300 at scale 3 gives 1500 > 1008,
                                    // so width 1008 and height 300 * 1008 / 500 = 604.
                                    int picW = bitmap.getWidth();
                                    int picH = bitmap.getHeight();
                                    if (getScaleSize(picW) > layoutUpdateWidth) {
                                        layout.width = layoutUpdateWidth;
                                        layout.height = picH * layoutUpdateWidth / picW;
                                    } else {
                                        layout.width = getScaleSize(picW);
                                        layout.height = getScaleSize(picH);
                                        if (Utils.isEndWithGif(path.getPath())) {
                                            layout.width = DETAIL_MAX_SRC_PIC_SIZE;
                                            layout.height = (DETAIL_MAX_SRC_PIC_SIZE * picH / picW);
                                        }
                                    }
                                }
                                // A GIF that is not long always ends in the fixed box, overriding
                                // the sizes above, and is scaled to fit the width and cropped in
                                // height through the shared matrix.
                                if (Utils.isEndWithGif(path.getPath()) && !isLongGif(path)) {
                                    if (Utils.isNewVideoCardRatio(path.getPicInfo())) {
                                        layout.width = VIDEO_GIF_3_4_WIDTH;
                                        layout.height = VIDEO_GIF_3_4_HEIGHT;
                                    } else {
                                        layout.width = DETAIL_MAX_SRC_PIC_SIZE;
                                        layout.height = (int) (layout.width / (RATIO_16_9));
                                    }
                                    float ratio = ((float) bitmap.getWidth()) / bitmap.getHeight();

                                    Matrix matrix = BitmapUtils.getFixXCropYMatrix(bitmap.getWidth(),
                                            bitmap.getHeight(), layout.width, layout.height, mMatrix);

                                    livSinglePic.setScaleType(ImageView.ScaleType.MATRIX);
                                    livSinglePic.setImageMatrix(matrix);

                                    // Here black is used only when the bitmap is strictly wider
                                    // than 16:9, unlike the animated branch, which also uses it at
                                    // exactly 16:9.
                                    if (ratio > RATIO_16_9) {
                                        livSinglePic.setBackgroundColor(getResources().getColor(R.color.black));
                                    } else {
                                        livSinglePic.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    }

                                }
                                // This view keeps its own width and takes only the computed
                                // height; the picture view gets the full computed size.
                                setRegion(layoutUpdateWidth, layout.height);
                                livSinglePic.setLayoutParams(layout);
                            }

                            //已进入到图片展示界面
                            mLoading.setVisibility(View.GONE);
                            livSinglePic.setImageBitmap(bitmap);
                            setResultBitmap(path, ivSingleIcon);

                            // The badge width wraps its content unless the badge bitmap is wider
                            // than the picture view, in which case it shrinks to the picture
                            // width.
                            ViewGroup.LayoutParams ivLayout = ivSingleIcon.getLayoutParams();
                            ivLayout.width = LayoutParams.WRAP_CONTENT;

                            if (ivSingleIcon.getVisibility() == View.VISIBLE && ivSingleIcon.getBackground() instanceof BitmapDrawable && livSinglePic.getLayoutParams().width < ((BitmapDrawable) ivSingleIcon
                                    .getBackground()).getBitmap().getWidth()) {
                                ivLayout.width = livSinglePic.getLayoutParams().width;
                            }
                            ivSingleIcon.setLayoutParams(ivLayout);

                            if (isShowVFlag(path)) {
                                ivSingleVFlag
                                        .setImageDrawable(getFlagVPlusDrawable());
                                ivSingleVFlag.setVisibility(View.VISIBLE);
                            } else {
                                ivSingleVFlag.setVisibility(View.GONE);
                            }
                        }
                    } else if (id < 18) {
                        ivPics[id].setImageBitmap(process(path, bitmap));
                        setResultBitmap(path, ivIcons[id]);

                        if (isShowVFlag(path)) {
                            ivVFlags[id].setVisibility(View.VISIBLE);
                            ivVFlags[id].setImageDrawable(getFlagVPlusDrawable());
                        } else {
                            ivVFlags[id].setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onPictureFailed(int id, final Picture path) {
                    if (id >= mPicPaths.size() || !mPicPaths.get(id).equals(path)) {
                        return;
                    }

                    // A single GIF keeps its fixed box and centers the failure image; any other
                    // single picture falls back to wrapped sizes.
                    if (pictures.size() == 1) {
                        ViewGroup.LayoutParams layoutParams = livSinglePic
                                .getLayoutParams();

                        if (Utils.isEndWithGif(path.getPath())) {
                            if (Utils.isNewVideoCardRatio(path.getPicInfo())) {
                                layoutParams.width = VIDEO_GIF_3_4_WIDTH;
                                layoutParams.height = VIDEO_GIF_3_4_HEIGHT;
                            } else {
                                layoutParams.width = DETAIL_MAX_SRC_PIC_SIZE;
                                layoutParams.height = (int) (layoutParams.width / (RATIO_16_9));
                            }
                            setRegion(layoutParams.width, layoutParams.height);
                            livSinglePic.setLayoutParams(layoutParams);
                            livSinglePic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        } else {
                            layoutParams.width = LayoutParams.WRAP_CONTENT;
                            layoutParams.height = LayoutParams.WRAP_CONTENT;
                            setRegion(getLayoutParams().width, LayoutParams.WRAP_CONTENT);
                            livSinglePic.setLayoutParams(layoutParams);
                        }

                        mLoading.setProgress(INIT_PROGRESS);
                        mLoading.setVisibility(View.GONE);
                        livSinglePic.setImageDrawable(Theme.getInstance(getContext())
                                .getDrawableFromIdentifier(
                                        R.drawable.timeline_image_loading_failure));
                    } else if (id < 18) {
                        ivPics[id].setImageDrawable(Theme.getInstance(getContext())
                                .getDrawableFromIdentifier(
                                        R.drawable.timeline_image_failure));
                    }

                }

                @Override
                public void onPictureDefault(int id, final Picture path) {
                    if (id >= mPicPaths.size() || !mPicPaths.get(id).equals(path)) {
                        return;
                    }

                    if (pictures.size() == 1) {
                        //单张
                        ViewGroup.LayoutParams layoutParams = livSinglePic
                                .getLayoutParams();

                        PicInfoSize layoutPicinfo = path.getPicInfoSize(path.getUrlType());
                        // Width is the original-post limit and height keeps the size info's ratio:
                        // 3000 x 2000 with a 1008 limit gives 1008 * 2000 / 3000 = 672; a zero
                        // width gives a square.
                        layoutParams.width = DETAIL_MAX_SRC_PIC_SIZE;
                        if (layoutPicinfo.getWidth() == 0) {
                            layoutParams.height = DETAIL_MAX_SRC_PIC_SIZE;
                        } else {
                            layoutParams.height = DETAIL_MAX_SRC_PIC_SIZE * layoutPicinfo.getHeight()
                                    / layoutPicinfo.getWidth();
                        }

                        if (Utils.isEndWithGif(path.getPath())) {
                            if (Utils.isNewVideoCardRatio(path.getPicInfo())) {
                                layoutParams.width = VIDEO_GIF_3_4_WIDTH;
                                layoutParams.height = VIDEO_GIF_3_4_HEIGHT;
                            } else {
                                // 将gif显示成16:9
                                layoutParams.width = DETAIL_MAX_SRC_PIC_SIZE;
                                layoutParams.height = (int) (layoutParams.width / (RATIO_16_9));
                            }
                        }

                        setRegion(layoutParams.width, layoutParams.height);
                        livSinglePic.setLayoutParams(layoutParams);


                        mLoading.setProgress(INIT_PROGRESS);
                        mLoading.setVisibility(View.VISIBLE);

                        livSinglePic.setImageDrawable(Theme.getInstance(getContext())
                                .getDrawableFromIdentifier(R.drawable.timeline_image_loading));

                        // The GIF badge depends on the largest URL, and the badge is made
                        // INVISIBLE rather than GONE so it keeps its space.
                        if (Utils.isEndWithGif(path.getPicInfo().getLargestUrl())) {
                            ivSingleIcon.setVisibility(View.VISIBLE);
                            setResultBitmap(path, ivSingleIcon);
                        } else {
                            ivSingleIcon.setVisibility(View.INVISIBLE);
                        }

                        if (isShowVFlag(path)) {
                            ivSingleVFlag.setVisibility(View.VISIBLE);
                            ivSingleVFlag.setImageDrawable(getFlagVPlusDrawable());
                        } else {
                            ivSingleVFlag.setVisibility(View.GONE);
                        }
                    } else if (id < 18) {
                        ivPics[id].setImageDrawable(Theme.getInstance(getContext())
                                .getDrawableFromIdentifier(R.drawable.timeline_image_loading));
                    }

                }
            };

            // The previous helper must be destroyed before it is replaced, or its callbacks could
            // still reach the views being reused.
            stopTasks();
            mPictureHelper = new MultiPictureHelper(getContext(),
                    mPicPaths, lastLayoutWidth, lastLayoutHeight, subscribe, resultListener);
            mPictureHelper.setAdapterBitmapSize(1);
            mPictureHelper.setRequestType(pictureType);
            // Both branches set the execute flag and then call setPictures, which starts loading;
            // the download state can only be attached on the single-picture path, where it exists.
            if (picSize == 1) {
                mPictureHelper.setExecuteTask(executeTask);
                if (!hasGifVideo(mblog)) {
                    mPictureHelper.setDownloadState(downloadState);
                }
                mPictureHelper.setPictures();
            } else {
                mPictureHelper.setExecuteTask(executeTask);
                mPictureHelper.setPictures();
            }
        }
    }


    /**
     * Rechecks the condition on its own because onAttachedToWindow also calls it. When the paid
     * view changes size it resizes this view to match.
     */
    private void updatePaidVipBlog(Status status, int picSize) {
        boolean isNeedVipPhotoNoExpand = isNeedVipPhotoNoExpand(status, picSize);

        if (isNeedVipPhotoNoExpand) {
            mFeedItemPicView.setSizeChangeListener(new FeedItemPicView.OnSizeChangeListener() {
                @Override
                public void onSizeChange(int width, int height, int oldWidth, int oldHeight) {
                    setRegion(width, height);
                }
            });
            mFeedItemPicView.update(status, executeTask);
            mFeedItemPicView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for a single picture whose post, or for a retweet the retweeted post, passes
     * isMBlogNoPaid; a null status gives false.
     */
    private boolean isNeedVipPhotoNoExpand(Status status, int picSize) {
        boolean isSinglePic = picSize == 1;
        boolean isSelfNoPaidBlog = status != null && !status.isRetweetedBlog() && isMBlogNoPaid(status);
        boolean isRetweetedNoPaidBlog = status != null && status.isRetweetedBlog() && isMBlogNoPaid(status.getRetweeted_status());
        return isSinglePic && (isSelfNoPaidBlog || isRetweetedNoPaidBlog);
    }

    /**
     * True for any post not known to be a paid post, and for a known paid post that is neither a
     * normal post nor paid; null gives false.
     */
    private boolean isMBlogNoPaid(Status status) {
        return status != null &&
                (!status.isKnownVipPayBlog() || (status.isKnownVipPayBlog() && !status.isNormalMBlog() && !status.isPaid()));
    }

    /**
     * Only a BitmapDrawable yields a bitmap; null and every other drawable type give null.
     */
    private Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null)
            return bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        return bitmap;
    }

    /**
     * Long means the bmiddle width is under a third of its height: 300 x 1000 gives 0.3 < 0.333,
     * so true. A zero height or a missing picture info gives false.
     */
    public static boolean isLongGif(MultiPictureHelper.Picture picture) {
        boolean flag = false;
        if (picture != null && picture.getPicInfo() != null) {
            PicInfo info = picture.getPicInfo();
            if (info.getBmiddleHeight() > 0 && (float) info.getBmiddleWidth() / info.getBmiddleHeight() < 1 / 3f) {
                flag = true;
            }
        }
        return flag;
    }

    private void executCardInfoTask(boolean enalbe) {
        if (!enalbe || TextUtils.isEmpty(pageId))
            return;
    }

    /**
     * A GIF that is not long gets the GIF badge and a long GIF gets none; otherwise a cut picture
     * gets the thumbnail badge. The badge is set as a background, which the width clamp in the
     * result callback reads back.
     */
    private void setResultBitmap(Picture picture, ImageView imageView) {
        if (Utils.isEndWithGif(picture.getPath())) {
            if (isLongGif(picture)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView
                        .setBackgroundDrawable(Theme.getInstance(getContext())
                                .getDrawableFromIdentifier(R.drawable.timeline_image_gif));
            }
        } else if (picture.getCutType() == PicInfo.CutType.CUT) {
            //显示剪切图标
            imageView.setVisibility(View.VISIBLE);
            imageView
                    .setBackgroundDrawable(Theme.getInstance(getContext())
                            .getDrawableFromIdentifier(R.drawable.timeline_image_thumbnail));
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the GIF view has been inflated by a first single-GIF result.
     */
    public void clearWebView() {
        if (wgvGifPic != null) {
            wgvGifPic.clear();
        }
    }

    /**
     * Safe to call repeatedly; after the first call the field is null and later calls return at
     * once.
     */
    public void stopTasks() {
        if (mPictureHelper != null) {
            mPictureHelper.destroy();
            mPictureHelper = null;
        }
    }

    /**
     * 点击展开大图
     *
     * @param position 定位图片的位置
     */
    private void viewBigsizeBmp(final int position) {
        // Returns when there is no post or no pictures; getPicInfos must not return null here.
        if (mblog == null || mblog.getPicInfos().isEmpty()) {
            return;
        }
        List<String> picList = new ArrayList<String>();
        for (PicInfo pic : mblog.getPicInfos()) {
            OriginalPicItem item = new OriginalPicItem();
            item.setPicInfo(pic);
            picList.add(pic.getLargeUrl());
        }

        // The gallery gets the post's full picture list, so position must index into
        // getPicInfos(), which matches the grid order.
        new GalleryBuilder(getContext())
                .setPicInfoList(mblog.getPicInfos())
                .setShowIndex(position).go();
    }

    /**
     * mblog must be non-null. The quality flags are set before any layout because showPicViews
     * reads them to choose sizes and URL types.
     */
    public void update(Status mblog, boolean executeTask) {
        this.isOptimal = Utils.isOptionalImage(getContext());
        this.isXXHighDpi = Utils.isXXHighDpi(getContext());
        this.mblog = mblog;
        this.executeTask = executeTask;

        // All 54 grid views (18 pictures, 18 badges, 18 flags) are hidden so that a shorter grid
        // does not show cells from the previous post.
        ivPic[0][0].setVisibility(View.GONE);
        ivPic[0][1].setVisibility(View.GONE);
        ivPic[0][2].setVisibility(View.GONE);
        ivPic[1][0].setVisibility(View.GONE);
        ivPic[1][1].setVisibility(View.GONE);
        ivPic[1][2].setVisibility(View.GONE);
        ivPic[2][0].setVisibility(View.GONE);
        ivPic[2][1].setVisibility(View.GONE);
        ivPic[2][2].setVisibility(View.GONE);

        ivIcon[0][0].setVisibility(View.GONE);
        ivIcon[0][1].setVisibility(View.GONE);
        ivIcon[0][2].setVisibility(View.GONE);
        ivIcon[1][0].setVisibility(View.GONE);
        ivIcon[1][1].setVisibility(View.GONE);
        ivIcon[1][2].setVisibility(View.GONE);
        ivIcon[2][0].setVisibility(View.GONE);
        ivIcon[2][1].setVisibility(View.GONE);
        ivIcon[2][2].setVisibility(View.GONE);

        ivVFlag[0][0].setVisibility(View.GONE);
        ivVFlag[0][1].setVisibility(View.GONE);
        ivVFlag[0][2].setVisibility(View.GONE);
        ivVFlag[1][0].setVisibility(View.GONE);
        ivVFlag[1][1].setVisibility(View.GONE);
        ivVFlag[1][2].setVisibility(View.GONE);
        ivVFlag[2][0].setVisibility(View.GONE);
        ivVFlag[2][1].setVisibility(View.GONE);
        ivVFlag[2][2].setVisibility(View.GONE);

        ivPic[3][0].setVisibility(View.GONE);
        ivPic[3][1].setVisibility(View.GONE);
        ivPic[3][2].setVisibility(View.GONE);
        ivPic[4][0].setVisibility(View.GONE);
        ivPic[4][1].setVisibility(View.GONE);
        ivPic[4][2].setVisibility(View.GONE);
        ivPic[5][0].setVisibility(View.GONE);
        ivPic[5][1].setVisibility(View.GONE);
        ivPic[5][2].setVisibility(View.GONE);

        ivIcon[3][0].setVisibility(View.GONE);
        ivIcon[3][1].setVisibility(View.GONE);
        ivIcon[3][2].setVisibility(View.GONE);
        ivIcon[4][0].setVisibility(View.GONE);
        ivIcon[4][1].setVisibility(View.GONE);
        ivIcon[4][2].setVisibility(View.GONE);
        ivIcon[5][0].setVisibility(View.GONE);
        ivIcon[5][1].setVisibility(View.GONE);
        ivIcon[5][2].setVisibility(View.GONE);

        ivVFlag[3][0].setVisibility(View.GONE);
        ivVFlag[3][1].setVisibility(View.GONE);
        ivVFlag[3][2].setVisibility(View.GONE);
        ivVFlag[4][0].setVisibility(View.GONE);
        ivVFlag[4][1].setVisibility(View.GONE);
        ivVFlag[4][2].setVisibility(View.GONE);
        ivVFlag[5][0].setVisibility(View.GONE);
        ivVFlag[5][1].setVisibility(View.GONE);
        ivVFlag[5][2].setVisibility(View.GONE);

        // The single-picture views, card and paid view are hidden too; only the branch chosen
        // below shows its own views again.
        livSinglePic.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);

        ivSingleIcon.setVisibility(View.GONE);
        ivSingleVFlag.setVisibility(View.GONE);
        mcvCard.setVisibility(View.GONE);
        mFeedItemPicView.setVisibility(View.GONE);

        List<PicInfo> pics = mblog.getPicInfos();
        if (pics.isEmpty()) {
            updateCard(mblog);
        } else {
            showPicViews(pics);
        }
    }

    /**
     * Shows the card only when the post has no pictures, has card info and showing cards is
     * enabled; this view then wraps the card's size.
     */
    public void updateCard(Status mblog) {
        if (mblog != null && mblog.getPicInfos().isEmpty()) {
            MblogCardInfo mblogCardInfo = mblog.getCardInfo();
            if (mblogCardInfo != null && isShowCard()) {
                showCardView(mblogCardInfo);
                setRegion(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Margins are reset first, then the card is updated with 9 for an original post or 10 for a
     * retweet.
     */
    private void updateCard(MblogCardInfo mblogCardInfo) {
        resetSmallPagePadding(mblogCardInfo);
        if (!mblog.isRetweetedBlog()) {
            mcvCard.update(mblogCardInfo, 9);
        } else {
            mcvCard.update(mblogCardInfo, 10);
        }
    }

    /**
     * Margins are adjusted even when the card view is missing.
     */
    public void updateMainCardVideoCard(MblogCardInfo cardInfo) {
        resetSmallPagePadding(cardInfo);
        if (mcvCard != null) {
            mcvCard.updateVideoCard(cardInfo);
        }
    }

    /**
     * Cards of type 30 get no side margins and all others get 12 dp on each side; nothing changes
     * unless this view already has margin layout parameters.
     */
    private void resetSmallPagePadding(MblogCardInfo mblogCardInfo) {
        if (mblogCardInfo != null && getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            if (mblogCardInfo.getType() == 30) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = layoutParams.leftMargin = dp12;
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns a copy of the single picture's layout parameters while that view is not GONE; for a
     * grid it copies the cell's and adds its left and top position as margins. index must point at
     * a filled cell. null otherwise.
     */
    public RelativeLayout.LayoutParams getImageItemLayoutParam(int index) {
        int size = mblog.getPicInfos().size();
        if (size == 1) {
            if (livSinglePic != null && livSinglePic.getVisibility() != View.GONE) {
                return new RelativeLayout.LayoutParams(livSinglePic.getLayoutParams());
            }
        } else if (size > 1) {
            View view = ivPics[index];
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
            params.setMargins(view.getLeft(), view.getTop(), 0, 0);
            return params;
        }
        return null;
    }

    /**
     * The V flag is shown when the picture info carries a non-empty blur URL.
     */
    private boolean isShowVFlag(Picture picture) {
        return picture != null
                && picture.getPicInfo() != null
                && !TextUtils.isEmpty(picture.getPicInfo().getBlurUrl());
    }

    /**
     * Out-of-range indexes, an empty list or a null entry give false.
     */
    private boolean isShowVFlag(int index) {
        if (!CollectionUtil.isEmpty(mPicPaths) && index < mPicPaths.size()) {
            Picture picture = mPicPaths.get(index);
            if (picture != null) {
                return isShowVFlag(picture);
            }
        }
        return false;
    }

    /**
     * Loaded once per view and sized to a 30 dp square; later calls return the same drawable.
     */
    private Drawable getFlagVPlusDrawable() {
        if (flagVPlus == null) {
            flagVPlus = Theme.getInstance().getDrawableFromIdentifier(
                    R.drawable.timeline_card_v);
            int size = DeviceInfo.convertDpToPx(30);

            flagVPlus.setBounds(0, 0, size, size);
        }
        return flagVPlus;
    }

    private boolean pictureIsGif(Picture picture) {
        return Utils.isEndWithGif(picture.getPath());
    }

    /**
     * True unless the post is a retweet and separation is on; true picks the original-post width
     * limits, false the narrower retweet limits.
     */
    private boolean isNoSeperateSrcOrForward() {
        return !mblog.isRetweetedBlog() || !mSeperateSrcOrForward;
    }

    public void setShowCard(boolean showCard) {
        mShowCard = showCard;
    }

    public boolean isShowCard() {
        return mShowCard;
    }

    /**
     * Reads whatever is currently displayed, the single view or the first grid cell; a placeholder
     * or any drawable that is not a BitmapDrawable gives null.
     */
    public Bitmap getFirstPicutre() {
        List<PicInfo> picInfos = mblog.getPicInfos();
        if (picInfos.isEmpty()) {
            return null;
        }

        int size = picInfos.size();
        if (size == 1) {
            return drawable2Bitmap(livSinglePic.getDrawable());
        } else if (size > 1) {
            return drawable2Bitmap(ivPic[0][0].getDrawable());
        } else {
            return null;
        }
    }

    private static boolean hasGifVideo(Status status) {
        return false;
    }

    /**
     * The product is truncated: at scale 2.625, 101 px becomes 265.125 and then 265.
     */
    private int getScaleSize(int originSize) {
        return (int) (sScale * originSize);
    }

    /**
     * Forwards the list scroll state to the single-picture view.
     */
    public void onScrollStateChanged(int scrollState) {
        if (livSinglePic != null) {
            livSinglePic.onScrollStateChange(scrollState);
        }
    }

    /**
     * One listener per view per layout; each keeps its own last-click time, so the throttle does
     * not span different pictures.
     */
    class OnClickPicListener implements OnClickListener {
        private long lastClickTime = 0;
        private int index;

        OnClickPicListener(int index) {
            this.index = index;
        }

        /**
         * Clicks at 1000 ms then 1300 ms: the gap of 300 is under 500, so the second is ignored
         * and the recorded time stays 1000; a click at 1600 ms has a gap of 600 and is accepted. A
         * zero gap is not treated as fast.
         */
        public boolean isFastDoubleClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            if (0 < timeD && timeD < 500) {
                return true;
            }
            lastClickTime = time;
            return false;
        }

        public void onClick(View v) {
            if (isFastDoubleClick()) {
                return;
            }
            if (!disablePicClick) {
                viewBigsizeBmp(index);
            }
        }

    }

    /**
     * Tracks one single-picture download and applies its effects on the view's handler; onComplete
     * records the saved file path that the GIF branch of the result callback reads.
     */
    private class PicDownloadState implements IDownloadState {

        private String mSavePath;

        public String getSavePath() {
            return mSavePath;
        }

        /**
         * Each callback posts its view change to mHandler rather than touching the views directly
         * on the calling thread.
         */
        public void onStart(Object obj) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setProgress(INIT_PROGRESS);
                }
            });
        }

        @Override
        public void onProgressChanged(final float progress) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress is truncated to an int and never drops below INIT_PROGRESS.
                    int temp = Math.max((int) progress, INIT_PROGRESS);
                    mLoading.setProgress(temp);
                }
            });
        }

        /**
         * The save path is stored as soon as a non-null result arrives, but the views change only
         * if the file exists.
         */
        public void onComplete(Object obj) {
            if (obj != null) {
                mSavePath = obj.toString();
                File file = new File(mSavePath);
                if (file.exists()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            livSinglePic.setVisibility(View.VISIBLE);
                            ivSingleIcon.setVisibility(View.VISIBLE);
                            mLoading.setProgress(100);
                            mLoading.setVisibility(View.GONE);
                        }
                    });

                }
            }

        }

        /**
         * On failure the bar is reset and hidden and the badge is removed.
         */
        public void onFail(Object obj) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoading.setProgress(INIT_PROGRESS);
                    mLoading.setVisibility(View.GONE);
                    ivSingleIcon.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setFid(String containerId) {
        fid = containerId;

    }

    public void setUicode(String uicode) {
        this.uicode = uicode;
    }

    /**
     * 设置本控件的宽高
     */
    void setRegion(int width, int height) {
        ViewGroup.LayoutParams p = getLayoutParams();
        p.width = width;
        p.height = height;
        setLayoutParams(p);
    }

    @Override
    public void onLayoutUpdate(Picture picture, int width, int height) {
        setRegion(width, height);
    }

    @Override
    public View getDetectedView() {
        DetectableItem item = findDetectedItem();
        return item != null ? item.getDetectedView() : null;
    }

    @Override
    public boolean checkActivateIfNecessary() {
        // Both checks return false for every call.
        return false;
    }

    @Override
    public boolean checkDeactivateIfNecessary() {
        return false;
    }

    /**
     * The card counts only while it is VISIBLE, and only if it is a DetectableItem.
     */
    private DetectableItem findDetectedItem() {
        if (mcvCard != null && mcvCard.getVisibility() == View.VISIBLE
                && mcvCard instanceof DetectableItem) {
            return (DetectableItem) mcvCard;
        }
        return null;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void gifRectAt(int viewIndex, Rect tarRect) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mblog != null) {
            List<PicInfo> pics = mblog.getPicInfos();
            if (pics != null && pics.size() > 0) {
                updatePaidVipBlog(mblog, pics.size());
            }
        }
    }

    @Override
    public PicInfoSize getPicSizeInfoAt(int pos) {
        if (mPicPaths == null || mPicPaths.isEmpty() || pos < 0 || pos >= mPicPaths.size()) {
            return null;
        }
        MultiPictureHelper.Picture picture = mPicPaths.get(pos);
        if (picture != null) {
            return picture.getPicInfoSize(picture.getUrlType());
        }
        return null;
    }

    @Override
    public Status getBlog() {
        return mblog;
    }
}
