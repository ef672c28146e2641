/*
 * Renders one feed post as a vertical list row and keeps it in step with whichever post was bound
 * last. A caller passes view data to update(BlogViewData), which builds an MBlogListItemData and
 * hands it to the second update. That method fills the header, body text, pictures or link card,
 * hot comment, tags, bottom buttons, extra button and any running like animation, in that order. A
 * hide bitmask taken from the view data decides section by section what is hidden. Sections are
 * inflated from stubs on first use and reused across binds, and menu actions run as background
 * tasks or open schemes.
 */
package com.sina.wbsupergroup.feed.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.card.supertopic.models.FeedRemoveItemEvent;
import com.sina.wbsupergroup.card.view.MBlogTagView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.blogedit.BlogStatusInfoStyle;
import com.sina.wbsupergroup.feed.detail.utils.DetailSchemeUtil;
import com.sina.wbsupergroup.feed.model.BlogViewData;
import com.sina.wbsupergroup.feed.model.ReportShareExtraItem;
import com.sina.wbsupergroup.feed.newfeed.task.DeleteBlogTask;
import com.sina.wbsupergroup.feed.newfeed.task.EssenceBlogTask;
import com.sina.wbsupergroup.feed.newfeed.task.FavoriteTask;
import com.sina.wbsupergroup.feed.newfeed.task.ProfileHideShowTask;
import com.sina.wbsupergroup.feed.newfeed.task.RemoveFanTask;
import com.sina.wbsupergroup.feed.newfeed.task.ShieldBlogTask;
import com.sina.wbsupergroup.feed.newfeed.task.ShieldUserTask;
import com.sina.wbsupergroup.feed.newfeed.task.TopBlogCallback;
import com.sina.wbsupergroup.feed.newfeed.task.TopBlogTask;
import com.sina.wbsupergroup.feed.utils.AnimatorManager;
import com.sina.wbsupergroup.feed.utils.BlogEditUtils;
import com.sina.wbsupergroup.feed.view.blog.BlogItemHeader;
import com.sina.wbsupergroup.foundation.action.CommonAction;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.AvatarVImageView;
import com.sina.wbsupergroup.sdk.db.HomeStatusDBManager;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.JsonButtonParams;
import com.sina.wbsupergroup.sdk.models.MBlogTitle;
import com.sina.wbsupergroup.sdk.models.RecommendReduceModel;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.WeiboSource;
import com.sina.wbsupergroup.sdk.utils.ClipChildUitls;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.MemberUtils;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.video.interfaces.IVideoAction;
import com.sina.wbsupergroup.video.player.DetectableItem;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.WeiboContextExtKt;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WBDebug;
import com.sina.weibo.wcff.utils.WeiboDialog;

import inflater.ViewInflater;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Click handling, autoplay detection and video access are all answered by forwarding to whichever
 * picture or card child is visible at the time, so the row keeps no player state of its own.
 */
public class MBlogListItemView extends LinearLayout implements View.OnClickListener, DetectableItem, IVideoAction {

    public static final String SOURCE_TYPE_FEED = "feed";

    /**
     * Bitmask copied from the view data's hidden-component value on each update. Zero means
     * nothing is hidden, and each section tests its own bit through isHide.
     */
    private int hideFlag;

    private MBlogTextView mTvMBlogTitle;

    private FrameLayout mBlogPicLayout1;
    private FrameLayout mBlogPicLayout2;
    private BaseMblogItemPicView mBlogPic1;
    private BaseMblogItemPicView mBlogPic2;
    /**
     * Width handed to a picture view when its stub is first inflated in showPictures. Both width
     * setters at the end of the class write this one field, so a new value reaches only picture
     * views inflated after it is set.
     */
    private int picViewWidth;

    protected MainCardView mMainCardView;
    private LinearLayout mSubLayout;
    /**
     * Card for the reposted post, shown inside the sub layout. updateMainCardView hides the outer
     * card before it shows this one, and hides this one before it shows the outer card, so at most
     * one of the two is visible after a bind.
     */
    private MainCardView mRootMainCardView;

    private MblogTitleView titleView;
    private RecommendMblogTitleVIew recommendMblogTitleVIew;
    private MblogItemHeader itemHeader;
    private AvatarVImageView itemHeaderV;
    private MBlogListItemButtonsView mMBlogListItemBottomView;
    private NewMblogButtonsView mNewMblogButtonsView;
    private LinearLayout mTagLayout;

    private ProfileHideShowTask mProfileHideTask;

    /**
     * Recomputed on every update by asking the post whether it belongs to the logged-in user.
     */
    boolean isOwner = false;
    // data
    protected MBlogListItemData mItemData;
    // state
    private boolean isImageLoaded;
    // the blog
    public Status mBlog;
    private BlogViewData mViewData;
    /**
     * Number of ancestor levels whose child clipping is switched off while a like animation is
     * attached, so the animation can draw outside this row. removeLottieView switches the same
     * number of levels back on.
     */
    private int mClipChildDepth = 5;
    /**
     * Reused by onLayout as the target of getLocalVisibleRect, so centring the like animation
     * allocates no new rect on each layout pass.
     */
    private Rect mItemViewLocalRect = new Rect();
    protected boolean isMember = false;
    protected Context context;
    /**
     * URL of the last portrait request. setPortrait reloads only when this is empty, differs from
     * the current URL, or the header has lost its portrait.
     */
    private String mOldPortraitUrl;
    protected boolean mShouldMarkName = false;
    protected MblogContentHolder mContentHolder;
    /**
     * Returned to the content holder through the delegate. It is assigned only here, so the holder
     * always sees "feed".
     */
    private String mSourceType = "feed";
    // 是否显示‘赞’按钮
    private boolean isShowLike = true;
    /**
     * While true, showSubTitleView renders the post title line. While false, it only turns on
     * header touch when the post has a background picture.
     */
    private boolean isShowTitle = true;

    private TextView mExtraButtonText;
    private LinearLayout mExtraButtonLayout;
    private CommonButton mButton;
    private TextView mExtraButtonPreTitle;

    /**
     * Copy of the showImage argument of update. It is passed to the old header and to the picture
     * views, which use it to decide whether pictures are shown.
     */
    private boolean mIsShowPicture;

    private boolean mIsShowPortrait;

    /**
     * Read mode of the last update: 0 shows portrait and pictures, 1 shows the portrait without
     * pictures, 2 shows no images. The content holder reads it through the delegate.
     */
    private int mReadMode = 0;

    /**
     * Consulted on every finger-up in dispatchTouchEvent. When it returns true, that release is
     * turned into a cancel before the children see it.
     */
    private OnClickInterceptedListener mClickInterceptedListener;

    private HotCommontItemView mHotCommontView;

    /**
     * Like animation currently attached as a child of this row, or null. It is taken from
     * AnimatorManager's cache or playing set and given back through removeLottieView when the
     * animation ends, is cancelled, or moves to another row.
     */
    private AnimatorManager.LikeLottieView mLikeLottieView;

    /**
     * Set only by the two-argument constructor. When true, initViews installs no click listeners
     * on the sub layout or headers and does not push mLikeAttitudeEnable into the old buttons
     * view.
     */
    private boolean isUseChildVM = false;
    /**
     * Theme from the application context, used by updateHeader for name and time colours. initSkin
     * and the title helpers fetch a theme for the view's own context instead.
     */
    private Theme theme = Theme.getInstance(Utils.getContext());

    /**
     * Pushed into the old bottom-buttons view once that view is inflated, unless the row uses a
     * child view model.
     */
    private boolean mLikeAttitudeEnable = false;

    /**
     * Newer header component. It is filled instead of the title view and old header whenever
     * isNewHeader returns true.
     */
    private BlogItemHeader blogItemHeader;

    /**
     * Lets the content holder call back into this row. Read-more opens this post's detail, and the
     * source callback opens the reposted post. The getters expose the current post, read mode and
     * source type. No group id is given and the read-more colour is 0.
     */
    private MblogContentHolder.MblogItemDelegate mContentDelegate = new MblogContentHolder.MblogItemDelegate() {

        @Override
        public boolean needJumpToDetail() {
            return true;
        }

        @Override
        public void readMore() {
            // Position -1 with no keyboard opens the detail page at its default position.
            openDetailWeibo(-1, false);
        }

        @Override
        public void startToSrcDetailWeibo() {
            // startToSrcDetailWeibo builds its intent with a fixed position of -1, so the 0 passed
            // here does not change the page that opens.
            MBlogListItemView.this.startToSrcDetailWeibo(0);
        }

        @Override
        public String getGid() {
            return null;
        }

        @Override
        public Status getMBlog() {
            return mBlog;
        }

        @Override
        public int getReadMode() {
            return mReadMode;
        }

        @Override
        public String getSourceType() {
            return mSourceType;
        }

        @Override
        public int getReadmoreColor() {
            return 0;
        }

        @Override
        public boolean isPlaceHolderBlog(Status mblog) {
            return MBlogListItemView.isPlaceHolderBlog(mblog);
        }
    };

    /**
     * Each constructor ends in init, which inflates the whole layout. A row is therefore fully
     * wired before any update call.
     */
    public MBlogListItemView(Context context) {
        super(context);
        init(context);
    }

    public MBlogListItemView(Context context, boolean isUseChildVM) {
        super(context);
        // Assigned before init because initViews reads this flag while wiring listeners. Setting
        // it afterwards would leave the listeners already installed.
        this.isUseChildVM = isUseChildVM;
        init(context);
    }

    public MBlogListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The result is the negation of the "blog_header_refactor" feature check. The newer header is
     * used only when the AB manager exists and that feature is not enabled. Without an AB manager
     * the old header is used.
     */
    private boolean isNewHeader() {
        ABManager appManager = AppCore.getInstance().getAppManager(ABManager.class);
        if (appManager != null) {
            return !appManager.isFeatureEnable("blog_header_refactor");
        }

        return false;
    }

    /**
     * This row always takes part in automatic playback detection. Whether anything plays depends
     * on findDetectedItem finding a visible media child.
     */
    @Override
    public boolean enableAuto() {
        return true;
    }

    /**
     * Does nothing when no media child is visible. Otherwise activation goes to the same child
     * that getDetectedView reports.
     */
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
     * Checks candidates in a fixed order and returns the first one that is visible and implements
     * DetectableItem: own picture layout, then (only while the sub layout is visible) the repost
     * picture layout and repost card, then the outer card. For example, a repost with visible
     * repost pictures yields the repost picture layout. With nothing visible the result is null.
     */
    private DetectableItem findDetectedItem() {
        if (mBlogPicLayout1 != null && mBlogPicLayout1.getVisibility() == View.VISIBLE) {
            if (mBlogPicLayout1 instanceof DetectableItem) {
                return (DetectableItem) mBlogPicLayout1;
            }
        }
        if (
                mSubLayout != null && mSubLayout.getVisibility() == View.VISIBLE) {
            if (mBlogPicLayout2 != null && mBlogPicLayout2.getVisibility() == View.VISIBLE) {
                if (mBlogPicLayout2 instanceof DetectableItem) {
                    return (DetectableItem) mBlogPicLayout2;
                }
            }
            if (mRootMainCardView != null && mRootMainCardView.getVisibility() == View.VISIBLE) {
                if (mRootMainCardView instanceof DetectableItem) {
                    return (DetectableItem) mRootMainCardView;
                }
            }
        }
        if (mMainCardView != null && mMainCardView.getVisibility() == View.VISIBLE) {
            if (mMainCardView instanceof DetectableItem) {
                return (DetectableItem) mMainCardView;
            }
        }

        return null;
    }

    /**
     * Null when no media child is visible. getVideoView returns the same view, so video callers
     * and the detector agree on one target.
     */
    @Override
    public View getDetectedView() {
        DetectableItem detectableItem = findDetectedItem();
        if (detectableItem != null) {
            return detectableItem.getDetectedView();
        }
        return null;

    }


    @Override
    public View getVideoView() {
        return getDetectedView();
    }

    /**
     * Relies on initViews having found the title view. It only switches off the old header's menu
     * button.
     */
    public void removeTitleMenuView() {
        titleView.setShowMenu(false);
    }

    /**
     * Returns null only while the content holder is missing. initViews creates it during
     * construction, so after that the call goes to the holder.
     */
    public MaxLinedLayoutTextView getContent() {
        if (mContentHolder != null)
            return mContentHolder.getContent();
        return null;
    }

    /**
     * init all the thing
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Falls back to 18dp on each side when the array is null or does not hold exactly two values.
     * Otherwise the same array is returned, not a copy. For example, {24, 24} passes through
     * unchanged and {24} becomes {18dp, 18dp}.
     */
    private int[] initMarginRect(int[] marginLR) {
        if (marginLR == null || marginLR.length != 2) {
            return new int[]{SizeExtKt.getDp2px(18), SizeExtKt.getDp2px(18)};
        } else {
            return marginLR;
        }
    }

    /**
     * Same fallback as initMarginRect, applied to the margins of the reposted area. The result
     * becomes the item data's sub margins used by repost pictures and the repost card.
     */
    private int[] initSubMarginRect(int[] marginLR) {
        if (marginLR == null || marginLR.length != 2) {
            return new int[]{SizeExtKt.getDp2px(18), SizeExtKt.getDp2px(18)};
        } else {
            return marginLR;
        }
    }

    /**
     * inflate the layout
     */
    @SuppressLint("InflateParams")
    protected void initViews() {
        // Attaching the layout directly to this LinearLayout means every later findViewById
        // searches the inflated row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.itemview, this, true);
        setOrientation(VERTICAL);

        blogItemHeader = findViewById(R.id.blog_header);

        // Descendants cannot take focus, so focus stays with the row rather than with inner text
        // or buttons.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Created before the inflation callbacks below so content rendering can never meet a null
        // holder.
        mContentHolder = new MblogContentHolder(getContext(), mContentDelegate);

        titleView = findViewById(R.id.mblogHeadtitle);
        recommendMblogTitleVIew = findViewById(R.id.recommend_blog_tile);
        //标签行
        ViewInflater vi = new ViewInflater(getContext());
        // Each ViewInflater callback swaps its stub for the inflated view at the same position. If
        // a post is already bound when the tag row arrives, the callback fills the tags at once
        // rather than waiting for the next update.
        vi.inflate(R.layout.tag_list_layout, null, (view, resid, parent) -> {
            ViewStub viewStub = findViewById(R.id.tag_list);
            // replaceView keeps the stub's index and layout params, so the tag row sits exactly
            // where the stub was declared.
            replaceView(viewStub, view, this);
            mTagLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
            if (mBlog != null) {
                updateLabelList();
            }
        });
        vi.inflate(R.layout.itemview_bottom_buttons, null, (view, resid, parent) -> {
            View stub = findViewById(R.id.stub_bottom_buttons);
            replaceView(stub, view, this);
            mMBlogListItemBottomView = (MBlogListItemButtonsView) view;
            mMBlogListItemBottomView = findViewById(R.id.ly_bottom_btns);
            // The buttons view's own like animation is turned off. The larger row-level animation
            // set up in the listener below is played instead.
            mMBlogListItemBottomView.setLottieLikeAnimEnable(false);
            // Reacts only to a like, not an unlike, and only with a post bound and no animation
            // already attached. It takes the cached animation view keyed by this post's id, adds
            // it as a child, restarts it from progress 0 and opens clipping on mClipChildDepth
            // ancestors. mLikeAnimatorListener removes it again when it ends or is cancelled.
            mMBlogListItemBottomView.setOnLikeClickListener(isLiked -> {
                if (isLiked && mBlog != null && mLikeLottieView == null) {
                    View cacheView = AnimatorManager.getInstance()
                            .getViewFromCache(AnimatorManager.LikeLottieView.class, mBlog.getId());
                    if (cacheView instanceof AnimatorManager.LikeLottieView) {
                        mLikeLottieView = (AnimatorManager.LikeLottieView) cacheView;
                        mLikeLottieView.addAnimatorListener(mLikeAnimatorListener);
                        addView(mLikeLottieView);
                        mLikeLottieView.setProgress(0.f);
                        mLikeLottieView.playAnimation();
                        ClipChildUitls.setParentClipChildren(mLikeLottieView, mClipChildDepth, false);
                    }
                }
            });
            // Child view model rows skip this, so their old buttons view keeps its own default
            // setting.
            if (!isUseChildVM) {
                mMBlogListItemBottomView.setLikeAttitudeEnable(mLikeAttitudeEnable);
            }
        });
        vi.inflate(R.layout.itemview_new_bottom_buttons, null, (view, resid, parent) -> {
            View stub = findViewById(R.id.stub_new_bottom_buttons);
            replaceView(stub, view, this);
            mNewMblogButtonsView = findViewById(R.id.ly_new_bottom_btns);
            // Same like handling as the old buttons view, except that clipping is opened on only 2
            // ancestor levels.
            mNewMblogButtonsView.setOnLikeClickListener(isLiked -> {
                if (isLiked && mBlog != null && mLikeLottieView == null) {
                    View cacheView = AnimatorManager.getInstance()
                            .getViewFromCache(AnimatorManager.LikeLottieView.class, mBlog.getId());
                    if (cacheView instanceof AnimatorManager.LikeLottieView) {
                        mLikeLottieView = (AnimatorManager.LikeLottieView) cacheView;
                        mLikeLottieView.addAnimatorListener(mLikeAnimatorListener);
                        addView(mLikeLottieView);
                        mLikeLottieView.setProgress(0.f);
                        mLikeLottieView.playAnimation();
                        ClipChildUitls.setParentClipChildren(mLikeLottieView, 2, false);
                    }
                }
            });
            // updateBottomButtons returns early until both button views exist. Calling it here
            // lets a post bound before this callback show its buttons once the new view is ready.
            this.updateBottomButtons();
        });
        // main containt

        this.mSubLayout = findViewById(R.id.subLayout);
        // Avatar header taken from the title view and given a fixed string tag. itemHeaderV is its
        // verified-badge companion, which setPortrait updates.
        this.itemHeader = titleView.getHeadView();
        itemHeader.setTag("avatar_header_tag");
        itemHeaderV = titleView.getHeadViewV();

        // Listeners are wired only for rows without a child view model. A sub layout click reaches
        // onClick and opens the reposted post.
        if (!isUseChildVM) {
            mSubLayout.setOnClickListener(this);
            // The newer header gets one combined listener. The old header gets nickname, portrait
            // and title-icon handling plus a menu click listener.
            if (isNewHeader()) {
                setNewBlogHeaderListener();
            } else {
                itemHeader.setHeaderViewClickListener(new MblogItemHeader.IMblogItemHeaderClickListener() {
                    @Override
                    public void onNickNameClicked() {
                        // Uses the post bound by the last update, together with its topic id, to
                        // open the author's profile.
                        LaunchUtils.goProfile(getContext(), mBlog, true, mBlog.getTopicId());
                    }

                    @Override
                    public void onTitleIcon(String scheme) {
                        SchemeUtils.openScheme(WeiboContextExtKt.getToWeiboContext(context), scheme);
                    }

                    @Override
                    public void onFromClicked(WeiboSource source) {
                    }

                    @Override
                    public void onPortraitClicked() {
                        LaunchUtils.goProfile(getContext(), mBlog, true, mBlog.getTopicId());
                    }

                    @Override
                    public void onSelectBgTouchAreaClicked() {
                    }

                });
                // onClick only handles the sub layout id, so this registration adds no navigation
                // for the header itself.
                itemHeader.setOnClickListener(this);
                this.titleView.setShowmenuOnClickListener(v -> showMoreMenu());
            }
        }

        // During construction no post or item data is bound yet, so this first pass applies the
        // default card background and repost background.
        initSkin();
        SpanUtils.loadColor(context);

        // LinearLayout skips onDraw by default, and onDraw here paints the title background bitmap
        // before the children.
        setWillNotDraw(false);
    }

    /**
     * 用新的view替换占位view，保留其位置和布局参数
     */
    private void replaceView(View oldView, View newView, ViewGroup parent) {
        // The index is read before the stub is removed, so the new view is added at the slot the
        // stub occupied. Without params the parent's defaults apply.
        int index = parent.indexOfChild(oldView);
        parent.removeViewInLayout(oldView);
        ViewGroup.LayoutParams params = oldView.getLayoutParams();
        if (params != null) {
            parent.addView(newView, index, params);
        } else {
            parent.addView(newView, index);
        }
    }

    /**
     * Reapplies themed visuals for the current bind. The title colour is applied only when the
     * post has a non-empty title. The row background comes from the item data unless it is -1, in
     * which case cardlist_bg is used. Picture views re-skin when they exist. update calls this
     * last so it sees the new post.
     */
    public void initSkin() {
        final Theme theme = Theme.getInstance(getContext());

        if (mBlog != null
                && mBlog.getMblogTitle() != null
                && !TextUtils.isEmpty(mBlog.getMblogTitle().getTitle())) {
            initTitleView();
            // The title carries a colour resource id, and the theme resolves it, so the colour
            // follows the current skin.
            int baseColorResId = mBlog.getMblogTitle().getBaseColorResId();

            int color = theme.getColorFromIdentifier(baseColorResId);
            mTvMBlogTitle.setTextColor(color);
        }
        if (mItemData != null
                && mItemData.getBackgroundDrawanble() != -1) {
            setBackgroundDrawable(theme.getDrawableFromIdentifier(mItemData.getBackgroundDrawanble()));
        } else {
            setBackgroundDrawable(theme.getDrawableFromIdentifier(R.drawable.cardlist_bg));
        }
        // Right padding is forced to equal the left padding. For example, a left padding of 12 and
        // a right padding of 20 become 12 and 12, with top and bottom kept.
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLR = getPaddingLeft();
        setPadding(paddingLR, paddingTop, paddingLR, paddingBottom);
        mSubLayout.setBackgroundDrawable(theme.getDrawableFromIdentifier(R.drawable.feed_retweet_bg_selector));

        if (mBlogPic1 != null)
            mBlogPic1.initSkin();
        if (mBlogPic2 != null)
            mBlogPic2.initSkin();
    }

    /**
     * Fetches the title text view lazily. Every title helper calls this before touching
     * mTvMBlogTitle.
     */
    private void initTitleView() {
        if (mTvMBlogTitle == null) {
            mTvMBlogTitle = titleView.getTitleTextView();
        }
    }

    /**
     * 使用本地图标初始化置title图标
     *
     * @param iconResId
     */
    private void initTitleIconByLocalResources(int iconResId) {
        // Clears the left icon when the resource is 0 or no post is bound, and also for
        // placeholder posts, which have a local id but no server id. showSubTitleView passes 0, so
        // on that path this only clears.
        if (iconResId == 0 || mBlog == null) {
            mTvMBlogTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        if (TextUtils.isEmpty(mBlog.getId())
                && !TextUtils.isEmpty(mBlog.getLocalMblogId())) {
            mTvMBlogTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        Theme skinTheme = Theme.getInstance(getContext());
        mTvMBlogTitle.setCompoundDrawablesWithIntrinsicBounds(
                skinTheme.getDrawableFromIdentifier(iconResId), null,
                null, null);
        mTvMBlogTitle.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding));
        // Left padding is the timeline padding minus half the icon padding. For example, 16px
        // minus 8px / 2 gives 12px, so the icon moves slightly toward the edge.
        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.timeline_padding_left)
                - getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding) / 2;
        ExtKt.setPaddingLeft(mTvMBlogTitle, paddingLeft);
    }

    /**
     * 将图片设置为title左侧图标
     *
     * @param titleTextView
     * @param titleIcon
     */
    private void initTitleText(TextView titleTextView, Bitmap titleIcon) {
        // Returns silently without a view. The bitmap is wrapped with fixed bounds from the icon
        // width and height dimens. setCompoundDrawables is used rather than the intrinsic-bounds
        // variant, so those dimens decide the drawn size.
        if (titleTextView == null) {
            return;
        }
        Drawable titleIconDrawable = new BitmapDrawable(getResources(), titleIcon);
        titleIconDrawable.setBounds(0, 0, Theme.getInstance(context).getDimensionPixelSizeFromIdentifier(R.dimen.timeline_title_icon_width),
                Theme.getInstance(context).getDimensionPixelSizeFromIdentifier(R.dimen.timeline_title_icon_height));
        titleTextView.setCompoundDrawables(titleIconDrawable, null, null, null);
        titleTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding));
    }

    /**
     * A null title returns early and leaves the previous text in place. The link movement method
     * makes spans tappable, and disabling focus and long click while dispatching to the parent
     * lets taps outside spans still reach the row.
     */
    private void setSpannableTitle(MBlogTitle title) {
        String content = title.getTitle();
        if (content == null)
            return;
        //setText
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        mTvMBlogTitle.setText(builder, TextView.BufferType.SPANNABLE);
        mTvMBlogTitle.setMovementMethod(ImageLinkMovementMethod.getInstance());
        mTvMBlogTitle.setFocusable(false);
        mTvMBlogTitle.setLongClickable(false);
        mTvMBlogTitle.setDispatchToParent(true);
    }

    /**
     * Only sub layout clicks are handled here. Other views that register this row as their
     * listener fall through without effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.subLayout) {
            startToSrcDetailWeibo(-1);
        }
    }

    public MBlogListItemData getItemData() {
        return mItemData;
    }

    /**
     * update view data of mblog
     */
    public void update(BlogViewData cardItem) {
        // A null view data or post is ignored, and the previously bound content stays. Otherwise a
        // fresh item data is built with fixed choices (portrait on, deletable, from home feed),
        // normalised margins and copied flags. Then the general update runs.
        if (cardItem == null || cardItem.getMblog() == null) {
            return;
        }
        // Stored before delegating because the general update reads the hide bitmask from it.
        mViewData = cardItem;
        MBlogListItemData mBlogListItemData = new MBlogListItemData();
        mBlogListItemData.setMblog(cardItem.getMblog());
        mBlogListItemData.setmFromLog(cardItem.getFromLog());
        mBlogListItemData.setShowPortrait(true);
        mBlogListItemData.setShouldMarkName(cardItem.isShowMarkName());
        mBlogListItemData.setCanbeDelete(true);
        mBlogListItemData.setFromHomeFeed(true);
        mBlogListItemData.setFromFriendCircle(cardItem.isFromFriendCircle());
        mBlogListItemData.setHideHeader(cardItem.isHideHeader());
        mBlogListItemData.setBackgroundDrawanble(cardItem.getBackgroundDrawable());

        int[] maginRect = cardItem.getMarginLR();
        int[] subMarginRect = cardItem.getSubMarginLR();

        mBlogListItemData.setMarginLR(initMarginRect(maginRect));
        mBlogListItemData.setSubMarginLR(initSubMarginRect(subMarginRect));
        mBlogListItemData.setRecommendFeed(cardItem.isRecommendFeed());

        // The content line limit is applied before rendering, so updateContentText in the next
        // call already uses it.
        mContentHolder.setContentMaxLines(cardItem.getContentMaxLine());
        update(mBlogListItemData, true, cardItem.isHighlightTime(), cardItem.getReadMode());
    }

    /**
     * The argument is cast to MBlogListItemData, so any other type throws ClassCastException,
     * while null or a post-less item just returns. The order matters: the user fix-up precedes the
     * header, images precede the card (showMainCard checks for pictures), and initSkin runs last
     * so it sees the new post and item data.
     */
    public void update(Object itemData, boolean showImage,
                       boolean highlightTime, int readMode) {
        MBlogListItemData cardData = (MBlogListItemData) itemData;

        if (cardData == null
                || cardData.getMblog() == null) {
            return;
        }
        // Reset so renderImage loads the portrait, pictures and background for the new post
        // instead of skipping them.
        isImageLoaded = false;
        mItemData = cardData;

        mIsShowPortrait = cardData.isShowPortrait;
        mShouldMarkName = cardData.shouldMarkName;
        mIsShowPicture = showImage;

        mBlog = cardData.mblog;
        mReadMode = readMode;
        setMblogUserInfo(mBlog);

        isOwner = mBlog.isMyselfStatus(StaticInfo.getLoginUser());
        // Taken from the last view data given to the other update. If none was ever given, the
        // flag is 0 and every isHide check returns false.
        hideFlag = mViewData != null ? mViewData.getHideComponent() : 0;
        if (isNewHeader()) {
            updateNewBlogHeader();
        } else {
            updateHeader(highlightTime);
        }
        //刷新正文文本
        updateContentText();
        renderImage(readMode);

        showMainCard(readMode);
        updateHotCommont();
        updateLabelList();
        updateBottomButtons();
        // 额外的按钮
        showExtraButton();
        // 大Lottie
        updateLikeView();

        // Bit 4096 hides the whole repost area. It is applied after the section updates so it
        // overrides any visibility they set.
        if (isSubLayoutHiden()) {
            mSubLayout.setVisibility(GONE);
        }
        initSkin();
    }

    private void updateContentText() {
        // The holder renders the text into this row using the item data just stored, including
        // mark-name and recommend flags.
        mContentHolder.render(this, mItemData);
    }

    /**
     * 防止打桩帖，用户信息为空
     *
     * @param mblog
     */
    private void setMblogUserInfo(Status mblog) {
        // Only placeholder posts are touched. If the logged-in account's id equals the post's user
        // id, that account's info is attached, so the header can show a name and avatar for a
        // locally created post.
        if (isPlaceHolderBlog(mblog)) {
            AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
            JsonUserInfo userInfo = accountManager.getFullActiveUser();
            if (userInfo != null && userInfo.getId() != null
                    && userInfo.getId().equals(mblog.getUserId())) {
                mblog.setUser(userInfo);
            }
        }
    }

    /**
     * True when the server id is empty and the local id is not. For example, an empty id with
     * local id "L1" gives true, and both ids set gives false. A null status throws.
     */
    public static boolean isPlaceHolderBlog(Status mBlog) {
        String mBlogId = mBlog.getId();
        String emblogId = mBlog.getLocalMblogId();
        return (TextUtils.isEmpty(mBlogId) && !TextUtils.isEmpty(emblogId)) ? true : false;
    }

    private void showExtraButton() {
        // Without an extra button the block is hidden if it was ever inflated, and nothing else
        // runs.
        if (mBlog.getExtraButton() == null) {
            if (mExtraButtonLayout != null) {
                mExtraButtonLayout.setVisibility(GONE);
            }
            return;
        }
        // The stub is inflated on first need only. Later binds reuse the same views and just
        // refresh text and visibility.
        if (mExtraButtonLayout == null || mExtraButtonText == null || mButton == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_extra_button_struct);
            mExtraButtonLayout = (LinearLayout) viewStub.inflate();
            mExtraButtonPreTitle = (TextView) mExtraButtonLayout.findViewById(R.id.pre_title);
            mButton = (CommonButton) mExtraButtonLayout.findViewById(R.id.ly_common_button);
            mExtraButtonText = (TextView) mExtraButtonLayout.findViewById(R.id.extra_button_text);
            mExtraButtonText.setTextColor(ColorUtils.getMainColor());
        }
        mExtraButtonLayout.setVisibility(VISIBLE);
        ExtKt.setMarginLR(mExtraButtonLayout, mItemData.getMarginLR());
        // The pre-title is shown only when non-empty. Otherwise it is cleared and removed from
        // layout, so a previous post's text does not linger.
        if (!TextUtils.isEmpty(mBlog.getExtraButton().getPreTitle())) {
            String preTitle = mBlog.getExtraButton().getPreTitle();
            mExtraButtonPreTitle.setText(preTitle);
            mExtraButtonPreTitle.setVisibility(VISIBLE);
        } else {
            mExtraButtonPreTitle.setText("");
            mExtraButtonPreTitle.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mBlog.getExtraButton().getTitle())) {
            String title = mBlog.getExtraButton().getTitle();
            mExtraButtonText.setText(title);
            mExtraButtonText.setClickable(true);
            // The listener reads the extra button at click time, so a later change to the post is
            // reflected without re-registering.
            mExtraButtonText.setOnClickListener(v -> {
                String scheme = mBlog.getExtraButton().getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    SchemeUtils.openSchemeWithContext(context, scheme);
                }
                LogHelper.log(getContext(), "2878");
            });
        }
        if (mBlog.getExtraButton().getButton() != null) {
            mButton.setOperationListener(new CommonAction.SimpleOperationListener() {
                @Override
                public void onActionDone(ActionModel model, boolean success, Object result, Throwable e) {
                    // After the button action succeeds, the parsed state replaces the post's
                    // button. For a logged-in user the changed post is also written to the local
                    // home database on a background executor.
                    CommonButtonJson buttonJson = CommonButtonUtils.getCommonButtonFromJson(result);
                    if (buttonJson != null) {
                        mBlog.getExtraButton().setButton(buttonJson);
                        User user = StaticInfo.getLoginUser();
                        if (user != null) {
                            // 按钮状态写回本地数据库
                            ConcurrentManager.getInsance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    HomeStatusDBManager.getInstance(user).update(mBlog);
                                }
                            });
                        }
                    }
                }
            });
            mButton.update(mBlog.getExtraButton().getButton());
        } else {
            mButton.setVisibility(GONE);
        }
    }

    /**
     * 接管本条微博正在播放的点赞动画
     */
    private void updateLikeView() {
        // Takes over a like animation that is still playing for this post, for example after the
        // list rebinds rows while scrolling. If another row still holds the view, this call only
        // makes that row detach it. A view without a parent is adopted here, keeps playing, and
        // gets this row's end listener.
        if (mBlog == null) {
            return;
        }
        View likeView = AnimatorManager.getInstance()
                .getPlayingView(AnimatorManager.LikeLottieView.class, mBlog.getId());
        if (likeView == null) {
            return;
        }
        ViewParent parent = likeView.getParent();
        if (parent != null) {
            // Another row of this class is the expected holder. Its private removeLottieView is
            // reachable because both objects share this class.
            if (parent instanceof MBlogListItemView) {
                ((MBlogListItemView) parent).removeLottieView(true);
            } else {
                // XXX for debug
                WBDebug.assertNotPossible("AnimatorManager.LikeLottieView shouldn't be added into " + parent.getClass().getSimpleName());
            }
        } else if (likeView instanceof AnimatorManager.LikeLottieView) {
            mLikeLottieView = (AnimatorManager.LikeLottieView) likeView;
            mLikeLottieView.addAnimatorListener(mLikeAnimatorListener);
            addView(mLikeLottieView);
            ClipChildUitls.setParentClipChildren(mLikeLottieView, mClipChildDepth, false);
        }
    }

    /**
     * update header
     */
    private void updateHeader(boolean highlightTime) {

        // Checks run in order: hide-header option, missing post, hide bit 2, then recommend versus
        // normal. The first two hide or leave the header; bit 2 hides both title views but not the
        // avatar header.
        if (mItemData.isHideHeader()) {
            titleView.setVisibility(View.GONE);
            itemHeader.setVisibility(View.GONE);
            recommendMblogTitleVIew.setVisibility(View.GONE);
            return;
        }
        if (mBlog == null) {
            return;
        }

        if (isHide(2, hideFlag)) {
            titleView.setVisibility(View.GONE);
            recommendMblogTitleVIew.setVisibility(View.GONE);
            return;
        }

        // Recommended posts use their own title view. Its side margins come from the item data and
        // its top margin is 16dp.
        if (mItemData.isRecommendFeed()) {
            titleView.setVisibility(View.GONE);
            recommendMblogTitleVIew.setVisibility(View.VISIBLE);
            recommendMblogTitleVIew.update(mItemData.getMblog());

            if (recommendMblogTitleVIew.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) recommendMblogTitleVIew.getLayoutParams();
                int[] mMaginRect = mItemData.getMarginLR();
                params.setMargins(mMaginRect[0], DeviceInfo.convertDpToPx(16), mMaginRect[1], 0);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            recommendMblogTitleVIew.setVisibility(View.GONE);
            titleView.update(mBlog);
            // set user info and update head area's color
            JsonUserInfo userObject = mBlog.getUser();
            String userName;
            // The name is the remark when marking is on and a remark exists, then the screen name,
            // then the raw user id. For example, marking on with an empty remark and screen name
            // "abc" shows "abc".
            if (mShouldMarkName && (userObject != null && !TextUtils.isEmpty(userObject.getRemark()))) {
                userName = userObject.getRemark();
            } else if (userObject != null && !TextUtils.isEmpty(userObject.getScreenName())) {
                userName = userObject.getScreenName();
            } else {
                userName = mBlog.getUserId();
            }


            int memberRank = 0;
            int memberIcon = 0;

            if (userObject != null) {
                memberIcon = userObject.getMember_type();
                memberRank = userObject.getMember_rank();
            }
            // Membership is derived from the member type. The rank is passed alongside so the
            // header can style the nickname.
            isMember = MemberUtils.isMember(memberIcon);

            int nameColor = theme.getColorFromIdentifier(R.color.main_content_text_color);
            itemHeader.setStatus(mBlog);
            itemHeader.setNickName(userName, mBlog.getScreenNameSurfix(), nameColor, memberRank, isMember);
            itemHeader.setShowPicture(mIsShowPicture);

            // set source and publish time
            int timeColor = theme.getColorFromIdentifier(R.color.common_gray_93);

            List<WeiboSource> mSourceList = new ArrayList<>();
            WeiboSource mWeiboSource = new WeiboSource();
            // The empty list built above is replaced by the post's formatted sources before the
            // time line is filled.
            mSourceList = mBlog.getFormatSource();
            setMblogTimeStamp(timeColor, mSourceList, Boolean.FALSE);

            // sub title
            showSubTitleView();
            itemHeader.setPlaceBlog(false);
            // The menu button needs a logged-in user and either a menu list on the post or the
            // show-menus flag equal to 1.
            if (StaticInfo.isLoginUser()) {
                if (mBlog.getMblogMenus() != null || mBlog.getShow_mblog_menus() == 1) {
                    titleView.setShowMenu(true);
                } else {
                    titleView.setShowMenu(false);
                }
            } else {
                titleView.setShowMenu(false);
            }

            JsonButton readCountButton = mBlog.getButton();
            // When the read count applies or a button is present, the menu is switched off again
            // if there is no subtitle and bit 2 of the top-right button type is clear.
            if (mBlog.shouldShowReadCount(StaticInfo.getLoginUser())) {
                if (!titleView.hasSubTitle() && !isShowMenuButton()) {
                    titleView.setShowMenu(false);
                }
            } else if (readCountButton != null) {
                if (!titleView.hasSubTitle() && !isShowMenuButton()) {
                    titleView.setShowMenu(false);
                }
            }
            // Deleted posts hide the whole title row. Bit 1 below hides only the title text.
            titleView.setVisibility(mBlog.isDeleted() ? GONE : VISIBLE);

            // 判断是否需要隐藏title
            if (isHide(1, hideFlag)) {
                TextView tv = titleView.getTitleTextView();
                tv.setVisibility(View.GONE);
            }

            if (mBlog == null) {
                return;
            }
            if (titleView.getLayoutParams() instanceof LayoutParams) {
                LayoutParams pub_header_lp = (LayoutParams) titleView.getLayoutParams();
                if (pub_header_lp == null) {
                    return;
                }
                // The bottom margin becomes 14dp when the post text is empty and 0 otherwise. Side
                // margins come from the item data.
                String contentStr = mBlog.getText(true);
                if (TextUtils.isEmpty(contentStr)) {
                    pub_header_lp.setMargins(mItemData.getMarginLR()[0], pub_header_lp.topMargin, mItemData.getMarginLR()[1], DeviceInfo.convertDpToPx(14));
                } else {
                    pub_header_lp.setMargins(mItemData.getMarginLR()[0], pub_header_lp.topMargin, mItemData.getMarginLR()[1], 0);
                }
            }
        }
    }

    private void updateNewBlogHeader() {

        // Same gating order as updateHeader, but bit 2 hides the whole newer header.
        if (mItemData.isHideHeader()) {
            blogItemHeader.setVisibility(View.GONE);
            return;
        }

        if (mBlog == null) {
            return;
        }

        if (isHide(2, hideFlag)) {
            blogItemHeader.setVisibility(View.GONE);
            return;
        }

        blogItemHeader.setVisibility(View.VISIBLE);

        // Recommended posts show the channel avatar and name plus a follow button. Other posts
        // show the author with the same name precedence as the old header.
        if (mItemData.isRecommendFeed()) {
            blogItemHeader.setAvatar(true, mBlog.spAvatar);
            blogItemHeader.setNickName(true, mBlog.spName);
            blogItemHeader.setFollowBtn(mBlog.followButton);
        } else {
            JsonUserInfo userObject = mBlog.getUser();
            String userName;
            if (mShouldMarkName && (userObject != null && !TextUtils.isEmpty(userObject.getRemark()))) {
                userName = userObject.getRemark();
            } else if (userObject != null && !TextUtils.isEmpty(userObject.getScreenName())) {
                userName = userObject.getScreenName();
            } else {
                userName = mBlog.getUserId();
            }
            blogItemHeader.setNickName(false, userName);
            // Without user info the avatar gets an empty URL, and title icons and the verified
            // badge get null data.
            blogItemHeader.setAvatar(false, userObject != null ? userObject.getProfileImageUrl() : "");
            blogItemHeader.setDateTime(getDisplayTime());
            blogItemHeader.setFlagPic(mBlog.getFlag_pic());
            blogItemHeader.showHide(mBlog.isProfilePrivate());
            blogItemHeader.setTitleIcons(userObject != null ? userObject.icons : null);
            blogItemHeader.setAvatarV(userObject);
            blogItemHeader.setNewFollowerTip(mBlog.getNewFollowerTip());

        }

        // The menu rule matches the old header (menu list or flag equal to 1) but skips the login
        // check.
        boolean isShow = mBlog.getMblogMenus() != null || mBlog.getShow_mblog_menus() == 1;
        blogItemHeader.showMoreMenu(isShow);

    }

    /**
     * get img url, large avatar on high dpi screens
     *
     * @return
     */
    private String getImageUrl() {
        // Large avatar on high-density screens, the normal profile image otherwise. An empty
        // string is returned when there is no post or user.
        String url = "";
        if (com.sina.wbsupergroup.sdk.utils.Utils.isHighDpi(context)) {
            if (mBlog != null && mBlog.getUser() != null) {
                url = mBlog.getUser().getAvatarLarge();
            }
        } else {
            if (mBlog != null && mBlog.getUser() != null) {
                url = mBlog.getUser().getProfileImageUrl();
            }
        }
        return url;
    }

    /**
     * load the author's portrait into the header
     */
    private void setPortrait() {
        // The verified badge is always refreshed. The image reloads only when needed and shows the
        // default portrait while loading. onSuccess compares against the URL current at that
        // moment, so a result from an earlier bind is dropped. For example, a row rebound from
        // avatar A to avatar B ignores A's late result.
        itemHeaderV.showAvatarV(mBlog.getUser());
        String url = getImageUrl();
        if (TextUtils.isEmpty(mOldPortraitUrl)
                || !TextUtils.equals(url, mOldPortraitUrl) || !this.itemHeader.hasPortrait()) {
            itemHeader.setPortrait(com.sina.wbsupergroup.sdk.utils.Utils.getDefaultPortrait(getContext()));

            mOldPortraitUrl = url;
            ImageLoader.with(getContext())
                    .url(getImageUrl())
                    .override(itemHeader.getPortaintWidth(), itemHeader.getPortaintHeight())
                    .priority(PriorityMode.IMMEDIATE)
                    .loadBitmapAsync(new ImageConfig.BitmapListener() {

                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            String curUrl = getImageUrl();
                            if (!TextUtils.isEmpty(curUrl) && curUrl.equals(url)) {
                                if (mItemData != null) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        itemHeader.setPortrait(bitmap);
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFail() {
                        }
                    });
        }
    }

    /**
     * An empty display time hides the time by passing an empty string and colour 0. The
     * edit-status builder from BlogEditUtils is passed to the header in both cases. The only
     * caller passes false for highlighting.
     */
    private void setMblogTimeStamp(int color, List<WeiboSource> sources, Boolean highlightTime) {
        String timeStamp = getDisplayTime();
        BlogStatusInfoStyle.Builder builder = BlogEditUtils.getStatusEditText(mBlog, null);
        if (TextUtils.isEmpty(timeStamp)) {
            itemHeader.setTimeAndFrom("", 0, sources, 0, false, highlightTime, builder);
        } else {
            itemHeader.setTimeAndFrom(timeStamp, color, sources, 0, false, highlightTime, builder);
        }
    }

    /**
     * Tests bit 2 of the top-right button type. For example, type 3 gives true and type 4 gives
     * false, and no post gives false.
     */
    private boolean isShowMenuButton() {
        if (mBlog == null) {
            return false;
        }
        boolean show = (mBlog.getTopRightButtonType() & 2) == 2;
        return show;
    }

    /**
     * Empty for posts of type 1 and for posts whose user has no screen name. Otherwise the
     * creation date is formatted as a timeline string.
     */
    private String getLocalTimeStamp() {
        String result = "";
        if ((mBlog == null || mBlog.getMblogType() != 1)
                && mBlog.getUser() != null && !TextUtils.isEmpty(mBlog.getUser().getScreenName())) {
            result = com.sina.wbsupergroup.sdk.utils.Utils.formatDateTimeLine(context, mBlog.getCreatedDate());
        }
        return result;
    }

    /**
     * Same screen-name condition, but formats the update date. Only the format mode of
     * getDisplayTime uses it.
     */
    private String getUpdatedLocalTimeStamp() {
        String result = "";
        if (mBlog.getUser() != null && !TextUtils.isEmpty(mBlog.getUser().getScreenName())) {
            result = com.sina.wbsupergroup.sdk.utils.Utils.formatDateTimeLine(context, mBlog.getUpdatedDate());
        }
        return result;
    }

    /**
     * 头部显示的时间戳
     *
     * @return
     */

    private String getDisplayTime() {
        // Picks the header time by server control mode. Mode 1 shows the server text until refresh
        // time plus expiry has passed; for example, refreshed at T with expiry 60000 and now
        // T+70000 gives local time. Mode 3 treats the server text as a format whose %s receives
        // the local update time. Mode 2 shows nothing, and any other mode shows local creation
        // time.
        String time_stamp;
        switch (mBlog.isControlledByServer()) {
            case 1: {
                // Compared with System.currentTimeMillis, so the refresh time and expiry are read
                // as milliseconds.
                boolean isOutOfDate = (System.currentTimeMillis() - mBlog.getRefreshTime() > mBlog.getExpireAfter());
                if (isOutOfDate) {
                    time_stamp = getLocalTimeStamp();
                } else {
                    time_stamp = mBlog.getTimestampText();
                }
                break;
            }
            case 3: {
                String timestampText = mBlog.getTimestampText();
                try {
                    // Text without %s, or text that String.format rejects, falls back to the local
                    // creation time instead of throwing.
                    if (!TextUtils.isEmpty(timestampText) && timestampText.contains("%s")) {
                        String timeStrFormat = timestampText;
                        time_stamp = String.format(timeStrFormat, getUpdatedLocalTimeStamp());
                    } else {
                        time_stamp = getLocalTimeStamp();
                    }
                } catch (IllegalFormatException e) {
                    time_stamp = getLocalTimeStamp();
                }
                break;
            }
            case 2:
                time_stamp = "";
                break;
            default:
                time_stamp = getLocalTimeStamp();
        }

        return time_stamp;

    }

    /**
     * show sub title view
     */
    private void showSubTitleView() {
        // With titles off, the header becomes touchable only when the post has a background
        // picture.
        if (!isShowTitle) {
            if (!TextUtils.isEmpty(mBlog.getPicBg())) {
                itemHeader.setTouchHeaderEnabled(true);
            }
            return;
        }
        MBlogTitle titleObj = mBlog.getMblogTitle();
        // A missing or empty title hides the title text. A present title shows it and turns header
        // touch off.
        if (titleObj == null
                || TextUtils.isEmpty(titleObj.getTitle())) {
            titleView.getTitleTextView().setVisibility(View.GONE);
        } else {
            titleView.getTitleTextView().setVisibility(View.VISIBLE);
            itemHeader.setTouchHeaderEnabled(false);
            //set sub title
            initTitleView();
            initTitleIconByLocalResources(0);

            // Title infos select the spannable path. Without them the plain title string is set.
            if (titleObj.getTitleInfos() != null && titleObj.getTitleInfos().size() > 0) {
                setSpannableTitle(titleObj);
            } else {
                mTvMBlogTitle.setText(titleObj.getTitle());
            }

            showTitleIcon(titleObj, null, null);
        }
    }

    /**
     * show title icon
     *
     * @param mTitleStruct
     */
    private void showTitleIcon(MBlogTitle mTitleStruct, String picUrl,
                               Bitmap patchBitmap) {
        // A null title returns. The bitmap is applied only when the given URL equals the title's
        // icon URL; showSubTitleView passes null, so on that path no icon is set here.
        if (mTitleStruct == null) {
            return;
        }
        initTitleView();
        if (picUrl != null && picUrl.equals(mTitleStruct.getIcon_url())) {
            initTitleText(mTvMBlogTitle, patchBitmap);
        } else {
            picUrl = getCardTypePicUrl(mTitleStruct.getIcon_url());
        }

    }

    private String getCardTypePicUrl(final String picUrl) {
        // Empty URLs map to null.
        if (TextUtils.isEmpty(picUrl)) {
            return null;
        }

        String result = picUrl.replace(".png", ".png");

        return result;
    }

    private void openDetailWeibo(int selectedPos, boolean showKeyboard) {
        // Does nothing before a bind. The detail intent gets the tab-info extra and is routed with
        // this view's context, which must be the router's context type or the cast throws.
        if (mItemData == null) {
            return;
        }
        Intent intent = DetailSchemeUtil.getDetailIntent(context, mBlog, selectedPos, showKeyboard, false, true);
        intent.putExtra("key_tab_detail_info", true);
        Router.getInstance().build(intent).navigation((WeiboContext) getContext());
    }

    private void startToSrcDetailWeibo(int selectedPos) {

        // Only reposts with a present, non-deleted original open anything. Before opening, the
        // outer post's card info, topics, URL list and extension data are copied onto the original
        // post object. The mark is copied only when the original has none, and the common struct
        // only when the outer one is non-empty.
        if (mBlog != null && mBlog.isRetweetedBlog()) {
            Status srcBlog = mBlog.getRetweeted_status();
            if (srcBlog != null) {
                if (mBlog.getRetweeted_status().isDeleted()) {
                    return;
                }
                if (TextUtils.isEmpty(srcBlog.getMark())) {
                    // 如果转发的mblog没有mark，使用外层mblog的mark
                    srcBlog.setMark(mBlog.getMark());
                }
                srcBlog.setCardInfo(mBlog.getCardInfo());
                srcBlog.setTopicList(mBlog.getTopicList());
                srcBlog.setUrlList(mBlog.getUrlList());
                if (!mBlog.getCommon_struct().isEmpty()) {
                    srcBlog.setCommon_struct(mBlog.getCommon_struct());
                }
                srcBlog.setObj_ext(mBlog.getObj_ext());

                Intent intent = DetailSchemeUtil.getDetailIntent(context, mBlog.getRetweeted_status(), -1, false, true, true);
                // The tab-info extra is added only when the outer post counts as a video detail.
                if (DetailSchemeUtil.isVideoDetail(mBlog)) {
                    intent.putExtra("key_tab_detail_info", true);
                }
                Router.getInstance().build(intent).navigation((WeiboContext) getContext());
            }
        }
    }

    private void removeMaincardView() {
        // Hides the outer card and lets it remove and cache its pages.
        if (mMainCardView != null) {
            mMainCardView.setVisibility(GONE);
            if (mMainCardView instanceof MainCardView) {
                mMainCardView.removeAndCacheAllPage();
            }
        }
    }

    private void removeRootMaincardView() {
        // Same as removeMaincardView, for the repost card.
        if (mRootMainCardView != null) {
            mRootMainCardView.setVisibility(GONE);
            if (mRootMainCardView instanceof MainCardView) {
                mRootMainCardView.removeAndCacheAllPage();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An unfinished profile-hide task is cancelled when the row leaves the window.
        if (mProfileHideTask != null && mProfileHideTask.isRunning()) {
            mProfileHideTask.cancel(true);
        }
    }

    private void updateBottomButtons() {
        // Returns until both button views are inflated and a post is bound. The new-buttons
        // inflation callback calls this again once ready.
        if (mBlog == null
                || mItemData == null
                || mMBlogListItemBottomView == null
                || mNewMblogButtonsView == null) {
            return;
        }
        //如果微博被删除，显示为 无互动按钮
        if (mBlog.isDeleted()) {
            if (isHide(16777216, hideFlag)) {
                mMBlogListItemBottomView.setVisibility(GONE);
                return;
            } else {
                //隐藏新旧底部按钮
                mMBlogListItemBottomView.setVisibility(GONE);
                mNewMblogButtonsView.setVisibility(GONE);
            }
        } else if (mItemData.isRecommendFeed()) {
            mNewMblogButtonsView.setVisibility(View.VISIBLE);
            mNewMblogButtonsView.isRecommendFeed = mItemData.isRecommendFeed();
            mNewMblogButtonsView.loadData(mItemData.getMblog());
            mMBlogListItemBottomView.setVisibility(View.GONE);
            ViewGroup.LayoutParams actionLP = mNewMblogButtonsView.getLayoutParams();
            if (actionLP instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams paramsTemp = (LinearLayout.LayoutParams) (actionLP);
                paramsTemp.height = DeviceInfo.convertDpToPx(30);
                paramsTemp.setMargins(mItemData.getMarginLR()[0], 0, mItemData.getMarginLR()[1],
                        DeviceInfo.convertDpToPx(8));
            }
        } else {
            mMBlogListItemBottomView.setVisibility(View.VISIBLE);
            mMBlogListItemBottomView.setData(new MBlogListItemButtonsView.MblogButtonsViewData(mItemData));
            // Placeholder posts skip the like setting, so the old buttons keep whatever like state
            // the view already had.
            if (!isPlaceHolderBlog(mBlog)) {
                mMBlogListItemBottomView.setShowLike(isShowLike);
            }

            mNewMblogButtonsView.setVisibility(View.GONE);
        }

        // Bit 4 hides both button rows regardless of the branch above.
        if (isHide(4, hideFlag)) {
            mMBlogListItemBottomView.setVisibility(View.GONE);
            mNewMblogButtonsView.setVisibility(GONE);
        }

        //布局区别
        if (mBlog != null && mMBlogListItemBottomView != null) {
            ViewGroup.LayoutParams actionLP = mMBlogListItemBottomView.getLayoutParams();
            if (actionLP instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams paramsTemp = (LinearLayout.LayoutParams) (actionLP);
                // Reposts get no top margin, originals get 2dp. Null item margins fall back to
                // 18dp on each side.
                if (mBlog.isRetweetedBlog()) {
                    if (mItemData.getMarginLR() == null) {
                        paramsTemp.setMargins(DeviceInfo.convertDpToPx(18), 0, DeviceInfo.convertDpToPx(18), 0);
                    } else {
                        paramsTemp.setMargins(mItemData.getMarginLR()[0], 0, mItemData.getMarginLR()[1], 0);
                    }
                } else {
                    if (mItemData.getMarginLR() == null) {
                        paramsTemp.setMargins(DeviceInfo.convertDpToPx(18), DeviceInfo.convertDpToPx(2), DeviceInfo.convertDpToPx(18), 0);
                    } else {
                        paramsTemp.setMargins(mItemData.getMarginLR()[0], DeviceInfo.convertDpToPx(2), mItemData.getMarginLR()[1], 0);
                    }
                }
                mMBlogListItemBottomView.setLayoutParams(paramsTemp);
            }
        }

        //改掉背景状态
        mMBlogListItemBottomView.setBackgroundVisiable(mBlog != null && !mBlog.isRetweetedBlog());

    }

    /**
     * Runs once per bind, because update resets the flag. Repeated calls for the same post do not
     * reload images.
     */
    public void renderImage(int readMode) {
        if (!isImageLoaded) {
            showPortraitAndPicture(readMode);
            renderMemberBg();
            isImageLoaded = true;
        }
    }

    /**
     * show portrait and picture
     * 0: portrait and pictures, 1: portrait without pictures, 2: no images
     */
    public void showPortraitAndPicture(int readMode) {
        // Mode 0 sets or clears the portrait and shows pictures without the picture flag. Mode 1
        // keeps the portrait, hides both picture layouts and flags posts that have pictures. Mode
        // 2 hides pictures and sets the flag but leaves the portrait as it was. Other modes change
        // nothing.
        switch (readMode) {
            case 0: {
                if (mIsShowPortrait) {
                    setPortrait();
                } else {
                    itemHeader.setPortrait(null);
                    itemHeader.setAvatarPendant(null);
                }
                itemHeader.setPictureFlag(false);
                showPictures();
                break;
            }
            case 1: {
                // under text only, show portrait and nickname
                if (mIsShowPortrait) {
                    setPortrait();
                } else {
                    itemHeader.setPortrait(null);
                    itemHeader.setAvatarPendant(null);
                }

                hiddenPicture();
                hiddenRootPicture();
                // but with pic flags
                if (!mBlog.getPicInfos().isEmpty()) {
                    itemHeader.setPictureFlag(true);
                } else {
                    itemHeader.setPictureFlag(false);
                }

                break;
            }
            case 2: {
                hiddenPicture();
                hiddenRootPicture();
                // but with pic flags
                if (!mBlog.getPicInfos().isEmpty()) {
                    itemHeader.setPictureFlag(true);
                } else {
                    itemHeader.setPictureFlag(false);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * hidden picture layout 1
     */
    public void hiddenPicture() {
        // Hides only the original post's picture layout, and only if it was ever inflated.
        if (mBlogPicLayout1 != null) {
            mBlogPicLayout1.setVisibility(GONE);
        }
    }

    public void hiddenRootPicture() {
        // Hides only the repost picture layout, and only if it was ever inflated.
        if (mBlogPicLayout2 != null) {
            mBlogPicLayout2.setVisibility(GONE);
        }
    }

    /**
     * The like animation is a child of this vertical layout, so super counts its height. Removing
     * it keeps the row its normal size. For example, a measured 600px with a 300px animation
     * becomes 300px before resolveSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int originalMeasuredHeight = getMeasuredHeight();
        int height = originalMeasuredHeight;
        // If make Child Clip Children, need deduct this part of height,
        // Avoid measured height too big.
        if (mLikeLottieView != null && mLikeLottieView.getVisibility() != View.GONE) {
            int deductHeight = mLikeLottieView.getMeasuredHeight();
            height -= deductHeight;
        }
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public void renderMemberBg() {
        // A special background is kept only when the title view reports one for this post.
        // Otherwise the stored bitmaps are cleared first. Both branches then reset the title
        // background.
        if (titleView != null && titleView.showSpecialBackgroundImg(mBlog)) {
            showSpecialBackground(mBlog.getPicBg());
        } else {
            setBgBitmapNull();
            showSpecialBackground("");
        }
    }

    private void drawBgBitmap(Canvas canvas) {
        // On the first draw after a new original bitmap arrives, it is scaled to the row and
        // cached, and the original is dropped. Drawing happens only if the post's background URL
        // equals the URL the title view loaded, and the bitmap is shifted down by the title text
        // height when that text is visible.
        Bitmap bgBitmap = titleView.getSuperBgBitmap();
        Bitmap originalBgBitmap = titleView.getSuperBgOriginalBitmap();
        if (originalBgBitmap != null && !originalBgBitmap.isRecycled()
                && (bgBitmap == null || bgBitmap.isRecycled())) {
            bgBitmap = getScaledBitmap(originalBgBitmap);
            titleView.setSuperBgBitmap(bgBitmap);
            titleView.setSuperBgOriginalBitmap(null);
        }
        if (canvas != null && bgBitmap != null && !bgBitmap.isRecycled()) {
            if (mBlog != null && !TextUtils.isEmpty(mBlog.getPicBg())
                    && mBlog.getPicBg().equals(titleView.getSuperBgPicUrl())) {
                canvas.save();
                    if (mTvMBlogTitle != null && mTvMBlogTitle.getVisibility() != View.GONE) {
                        canvas.translate(0f, mTvMBlogTitle.getHeight());
                    } else {
                        canvas.translate(0f, 0f);
                    }
                canvas.drawBitmap(bgBitmap, 0f, 0f, null);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBgBitmap(canvas);
        super.onDraw(canvas);
    }

    private Bitmap getScaledBitmap(Bitmap bitmap) {
        // Returns null until the row has a measured width. The target is the row width and the row
        // height minus the bottom buttons and the visible title. For example, a 1080x800 row with
        // 120px buttons and a 60px title gives 1080x620.
        if (bitmap == null || getMeasuredWidth() == 0) {
            return null;
        }
        RelativeLayout buttonsView = mMBlogListItemBottomView;
        int buttonsViewHeight = buttonsView == null ? 0 : buttonsView.getHeight();
        int heightExcluded = getHeight() - buttonsViewHeight;
        int bitmapViewHeight = heightExcluded;
        if (mTvMBlogTitle.getVisibility() != View.GONE) {
            bitmapViewHeight = bitmapViewHeight - mTvMBlogTitle.getHeight();
        }
        //处理经过等比放缩后高度可能大于heightExcluded的问题，
        bitmap = scaleBitmap(bitmap, getWidth(), bitmapViewHeight);
        return bitmap;
    }


    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Scales to the new width keeping the aspect ratio, then crops from the top to at most
        // newHeight. For example, 500x400 at width 1000 becomes 1000x800 and is cropped to 620
        // rows. A scaled height of 500 below 620 stays 500.
        if (bitmap == null || bitmap.getWidth() == 0) {
            return null;
        }
        Bitmap result = Bitmap.createScaledBitmap(bitmap, newWidth,
                bitmap.getHeight() * newWidth / bitmap.getWidth(), true);

        newHeight = result.getHeight() < newHeight ? result.getHeight() : newHeight;
        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), newHeight);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places the like animation in the rect stored in its tag, so it stays put across layouts
        // and across rows that adopt it. Without a stored rect, it is centred on the visible part
        // of the row. If the row's top is above the parent and the visible height is no more than
        // the animation height, the animation is dropped.
        super.onLayout(changed, left, top, right, bottom);
        if (mLikeLottieView != null && mLikeLottieView.getVisibility() != View.GONE) {
            AnimatorManager.ViewInfo viewInfo = (AnimatorManager.ViewInfo) mLikeLottieView.getTag();
            if (viewInfo == null) {
                return;
            }
            if (viewInfo.rect != null) {
                Rect rect = viewInfo.rect;
                mLikeLottieView.layout(rect.left, rect.top, rect.right, rect.bottom);
            } else {
                getLocalVisibleRect(mItemViewLocalRect);
                // the item is scrolled almost out of view: drop the animation
                if (top < 0 && mItemViewLocalRect.height() <= mLikeLottieView.getMeasuredHeight()) {
                    viewInfo.rect = null;
                    mLikeLottieView.layout(0, 0, 0, 0);
                    removeLottieView(true);
                } else {
                    // For example, visible rect (0,0,1080,900) with a 400x400 animation gives rect
                    // (340,250,740,650), which is saved back into the tag.
                    int x = mItemViewLocalRect.centerX();
                    int y = mItemViewLocalRect.centerY();
                    int halfW = mLikeLottieView.getMeasuredWidth() / 2;
                    int halfH = mLikeLottieView.getMeasuredHeight() / 2;
                    viewInfo.rect = new Rect();
                    viewInfo.rect.left = x - halfW;
                    viewInfo.rect.top = y - halfH;
                    viewInfo.rect.right = x + halfW;
                    viewInfo.rect.bottom = y + halfH;
                    mLikeLottieView.layout(viewInfo.rect.left, viewInfo.rect.top, viewInfo.rect.right, viewInfo.rect.bottom);
                    mLikeLottieView.setTag(viewInfo);

                }
            }
        }
    }

    private void removeLottieView(boolean clearViewInfo) {
        // Clearing the tag's rect makes the next holder recompute placement. The listener is
        // removed before the view so an end callback cannot run against this row later. Clipping
        // is restored on mClipChildDepth ancestors.
        if (mLikeLottieView != null) {
            if (clearViewInfo) {
                AnimatorManager.ViewInfo viewInfo = (AnimatorManager.ViewInfo) mLikeLottieView.getTag();
                if (viewInfo != null) {
                    viewInfo.rect = null;
                    mLikeLottieView.setTag(viewInfo);
                }
            }
            mLikeLottieView.removeAnimatorListener(mLikeAnimatorListener);
            ClipChildUitls.setParentClipChildren(mLikeLottieView, mClipChildDepth, true);
            removeView(mLikeLottieView);
            mLikeLottieView = null;
        }
    }

    /**
     * End and cancel both detach the animation, so the row returns to normal measurement and
     * clipping.
     */
    private Animator.AnimatorListener mLikeAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            removeLottieView(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            removeLottieView(true);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private boolean isHide(int item, int hideFlag) {
        // Every bit of item must be set in the flag. For example, a flag of 4100 (4096 + 4) makes
        // isHide(4) true and isHide(2) false. A zero flag always gives false.
        if (hideFlag == 0) {
            return false;
        } else {
            return (hideFlag & item) == item;
        }
    }

    private void showPictures() {
        // Posts without pictures hide both layouts. Originals use layout 1 with the main margins
        // and are hidden by bit 64. Reposts use layout 2 with the sub margins and are hidden by
        // bit 4096 or 65536.
        if (mBlog.getPicInfos().isEmpty()) {
            hiddenPicture();
            hiddenRootPicture();
            return;
        }

        BaseMblogItemPicView blogPic;
        FrameLayout picContainer;

        if (!mBlog.isRetweetedBlog()) {
            if (isHide(64, hideFlag)) {
                hiddenRootPicture();
                hiddenPicture();
                return;
            }

            // The stub is inflated once. The picture view type follows the recommend flag of the
            // post bound at that moment, and the width and feed setting apply then too.
            if (mBlogPicLayout1 == null) {
                View mBlogPicLayout = ((ViewStub) findViewById(R.id.stub_weibo_image)).inflate();
                mBlogPicLayout1 = (FrameLayout) mBlogPicLayout;
                FeedPicWithGifPlayLayout mPicFrameLayout = (FeedPicWithGifPlayLayout) mBlogPicLayout1;
                mPicFrameLayout.updateView(mItemData.isRecommendFeed());
                if (mItemData.isRecommendFeed()) {
                    mBlogPic1 = (NewFeedItemPicView) mBlogPicLayout.findViewById(R.id.blog_picture_view);
                } else {
                    mBlogPic1 = (FeedItemPicView) mBlogPicLayout.findViewById(R.id.blog_picture_view);
                }
                if (mItemData != null && mItemData.isFromHomeFeed()) {
                    mBlogPic1.setFromFeed();
                }
                mBlogPic1.setViewWidth(picViewWidth);
            }
            hiddenRootPicture();

            blogPic = mBlogPic1;
            picContainer = mBlogPicLayout1;
            ExtKt.setMarginLR(picContainer, mItemData.getMarginLR());
        } else {
            if (isSubLayoutHiden()
                    || isHide(65536, hideFlag)) {
                hiddenRootPicture();
                hiddenPicture();
                return;
            }

            if (mBlogPicLayout2 == null) {
                FrameLayout mBlogPicLayout = (FrameLayout) ((ViewStub) findViewById(R.id.stub_forward_weibo_image)).inflate();
                mBlogPicLayout2 = mBlogPicLayout;
                FeedPicWithGifPlayLayout mPicFrameLayout = (FeedPicWithGifPlayLayout) mBlogPicLayout2;
                mPicFrameLayout.updateView(mItemData.isRecommendFeed());
                if (mItemData.isRecommendFeed()) {
                    mBlogPic2 = (NewFeedItemPicView) mBlogPicLayout.findViewById(R.id.blog_picture_view);
                } else {
                    mBlogPic2 = (FeedItemPicView) mBlogPicLayout.findViewById(R.id.blog_picture_view);
                }
                mBlogPic2.setViewWidth(picViewWidth);
                if (mItemData != null && mItemData.isFromHomeFeed()) {
                    mBlogPic2.setFromFeed();
                }
            }
            hiddenPicture();

            blogPic = mBlogPic2;
            picContainer = mBlogPicLayout2;
            ExtKt.setMarginLR(picContainer, mItemData.getSubMarginLR());
        }
        // Only the chosen container is made visible. The other one was hidden above, so a row
        // switching between original and repost shows one picture area.
        picContainer.setVisibility(View.VISIBLE);
        blogPic.update(mBlog, mIsShowPicture);
    }

    private void setBgBitmapNull() {
        // Drops both the scaled and original background bitmaps so drawBgBitmap has nothing left
        // to paint.
        titleView.setSuperBgBitmap(null);
        titleView.setSuperBgOriginalBitmap(null);
    }

    /**
     * show special background
     *
     * @param picBgUrl
     */
    private void showSpecialBackground(String picBgUrl) {
        // Every call resets the title background, whatever URL is passed.
        resetTitleBg();
    }

    private void resetTitleBg() {
        // Clears the cached bitmaps and makes the title view transparent with no background
        // bitmap.
        setBgBitmapNull();
        titleView.setBackgroundColor(0x00000000);
        titleView.setBackgroundBmp(null);
    }

    private void updateLabelList() {
        // Returns while the tag row is still uninflated; the inflation callback fills it later.
        // Children are only added, never removed: missing tag views are created directly, the
        // first N are bound, and the rest are hidden. For example, 5 children with 3 tags leave 3
        // visible and 2 gone.
        if (mTagLayout == null) {//空指针问题
            return;
        }
        int subContainerCount = 0;
        //空指针问题
        if (mBlog.tag_struct == null) {
            subContainerCount = 0;
        } else {
            subContainerCount = mBlog.tag_struct.size();
        }
        int childCount = mTagLayout.getChildCount();
        for (int containIndex = childCount; containIndex < subContainerCount; containIndex++) {
            //直接add不走inflate
            mTagLayout.addView(new MBlogTagView(context));
        }
        for (int i = 0; i < subContainerCount; i++) {
            MBlogTagView childView = (MBlogTagView) mTagLayout.getChildAt(i);
            childView.setVisibility(VISIBLE);
            childView.update(mBlog.tag_struct.get(i));
        }
        for (int index = subContainerCount; index < mTagLayout.getChildCount(); index++) {
            View childView = mTagLayout.getChildAt(index);
            childView.setVisibility(GONE);
        }

    }

    private void setNewBlogHeaderListener() {
        // Recommended posts open the channel scheme from the avatar and log the post id. Other
        // avatars open the author profile. A JSON error is printed and the log call still runs.
        blogItemHeader.setOnItemHeaderClickListener(new BlogItemHeader.OnItemHeaderClickListener() {

            @Override
            public void onAvatar() {
                if (mItemData.isRecommendFeed()) {
                    SchemeUtils.openSchemeWithContext(getContext(), mBlog.spScheme);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("mid", mBlog.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogHelper.log(getContext(), "3723", obj);
                } else {
                    LaunchUtils.goProfile(getContext(), mBlog, true, mBlog.getTopicId());
                }
            }

            @Override
            public void onMoreMenu() {
                showMoreMenu();
            }

            @Override
            public void onTitleIcon(@NotNull String scheme) {
                SchemeUtils.openScheme(WeiboContextExtKt.getToWeiboContext(context), scheme);
            }

            @Override
            public void onFavorite(boolean unFavorite) {

            }

            @Override
            public void onNewFollowerTip(@NotNull String scheme) {
                SchemeUtils.openSchemeWithContext(context, scheme);
            }
        });
    }

    private void resetSmallPagePadding(MblogCardInfo pageInfo, View view, int[] marginLR) {
        // Skips null input and views without margin params. Pages of type 30 get zero side
        // margins; others use the given pair, for example {18dp, 18dp}.
        if (pageInfo == null || view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (30 == pageInfo.getType()) {
            params.leftMargin = 0;
            params.rightMargin = 0;
        } else {
            params.leftMargin = marginLR[0];
            params.rightMargin = marginLR[1];
        }
        view.setLayoutParams(params);
    }

    public void setClickInterceptedListener(OnClickInterceptedListener clickInterceptedListener) {
        mClickInterceptedListener = clickInterceptedListener;
    }

    public void setSubLayoutClickListener(View.OnClickListener listener) {
        if (mSubLayout != null && listener != null) {
            mSubLayout.setOnClickListener(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits so any finger lifting counts. A cancelled release
        // is still dispatched, which stops children from treating it as a click.
        if (mClickInterceptedListener != null
                && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (mClickInterceptedListener.onClickIntercepted(this)) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 解析menu列表，弹出更多菜单
     */
    private void showMoreMenu() {
        // A missing menu list is replaced with an empty one so the copy below cannot fail. The
        // copy is shallow, so the label changes below edit the post's own menu entries.
        if (mBlog == null) {
            return;
        }

        if (mBlog.getMblogMenus() == null) {
            mBlog.mblog_menus = new ArrayList<>();
        }

        ArrayList<JsonButton> tempMenuList = new ArrayList<>(mBlog.getMblogMenus());

        // 收藏和精选按钮文案按当前状态设置
        for (JsonButton menu : tempMenuList) {
            String type = menu.type;
            switch (type) {
                // The essence and favourite entries take the name and icon of the state config
                // matching the post's current state. For example, a favourited post shows the
                // config whose state is true.
                case "mblog_menus_essence":
                    if (!CollectionUtil.isEmpty(menu.getStateConfigs())) {
                        for (JsonButton subMenu : menu.getStateConfigs()) {
                            if (subMenu != null && subMenu.isState() == mBlog.isEssence()) {
                                menu.name = subMenu.name;
                                menu.pic = subMenu.pic;
                                break;
                            }
                        }
                    }
                    break;
                case "mblog_menus_favorite":
                    if (!CollectionUtil.isEmpty(menu.getStateConfigs())) {
                        for (JsonButton subMenu : menu.getStateConfigs()) {
                            if (subMenu != null && subMenu.isState() == mBlog.isFavorited()) {
                                menu.name = subMenu.name;
                                menu.pic = subMenu.pic;
                                break;
                            }
                        }
                    }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("mblog", tempMenuList);
        MblogMenuBuilder builder = new MblogMenuBuilder(getContext(), bundle);
        // Every choice logs its action code first. Report and shield-user wait 200ms on the main
        // looper so the menu can close. Delete and remove-fans ask for confirmation first. Other
        // server actions run as tasks on the low-IO executor.
        builder.setActionListener(item -> {
            LogHelper.log(getContext(), ((JsonButton) item.itemObject).getCHActionlogCode());
            String type = ((JsonButton) item.itemObject).getType();
            switch (type) {
                case "mblog_menus_complaint":
                case "mblog_menus_report":
                    // 让菜单Dialog即使关闭
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReportShareExtraItem shareExtra = new ReportShareExtraItem(mBlog.getId());
                            shareExtra.doClickAction((WeiboContext) context);
                        }
                    }, 200);
                    break;
                case "mblog_menus_essence":
                    EssenceBlogTask essenceTask = new EssenceBlogTask(getContext(), item, mBlog, new EssenceBlogTask.EssenceBlogCallback());
                    ConcurrentManager.getInsance().execute(essenceTask, AsyncUtils.Business.LOW_IO);
                    break;
                case "mblog_menus_stick":
                    TopBlogTask topBlogTask = new TopBlogTask(getContext(), item, mBlog, "0", new TopBlogCallback());
                    ConcurrentManager.getInsance().execute(topBlogTask, AsyncUtils.Business.LOW_IO);
                    break;
                case "mblog_menus_delete":
                    showTipDialog(item, context.getString(R.string.delete_weibo_or_not));
                    break;
                case "mblog_menus_block_for_host":
                    ShieldBlogTask shieldBlogTask = new ShieldBlogTask(getContext(), mBlog, new ShieldBlogTask.ShieldBlogCallback());
                    ConcurrentManager.getInsance().execute(shieldBlogTask, AsyncUtils.Business.LOW_IO);
                    break;
                case "mblog_menus_shield_user":
                    // 立即消失, 守住体验
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doShieldUser(((JsonButton) item.itemObject));
                        }
                    }, 200);
                    break;
                case "mblog_menus_remove_fans":
                    showTipDialog(item, context.getString(R.string.dialog_remove_fans));
                    break;
                case "mblog_menus_favorite":
                    FavoriteTask task = new FavoriteTask(getContext(), mBlog, new FavoriteTask.FavoriteBlogCallback());
                    ConcurrentManager.getInsance().execute(task, AsyncUtils.Business.LOW_IO);
                    break;
                case "mblog_menus_no_interst":
                    // Not-interested posts a removal event with the post and its reduce
                    // parameters, and leaves the list change to its subscribers.
                    RecommendReduceModel model = ((JsonButton) item.itemObject).rawParamsObj;
                    BusProvider.getInstance().post(new FeedRemoveItemEvent(mBlog, model));
                    break;
                case "mblog_menus_profile_private":
                    //个人资料隐藏
                    doProfileHide(item);
                    break;
                case "mblog_menus_custom":
                    JsonButtonParams params = ((JsonButton) item.itemObject).getParams();
                    // Custom entries open their scheme only when params and a non-empty scheme
                    // exist.
                    if (params != null && !TextUtils.isEmpty(params.getScheme())) {
                        String scheme = params.getScheme();
                        SchemeUtils.openSchemeWithContext(context, scheme);
                    }
                    break;
                default:
                    break;
            }
            return null;
        });
        builder.createBottomSheetDialog().show();
    }

    private void doProfileHide(WeiboDialog.ChoiceItem itemObject) {
        // A running task is cancelled before a new one starts. Success refreshes the header only
        // when the returned status is this row's current post instance, so a row already rebound
        // to another post is left alone.
        if (mProfileHideTask != null && mProfileHideTask.isRunning()) {
            mProfileHideTask.cancel(true);
        }
        mProfileHideTask = new ProfileHideShowTask<>(getContext(), itemObject, mBlog, new CallBack<Status>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Status info) {
                if (info != mBlog) {
                    return;
                }
                if (isNewHeader()) {
                    updateNewBlogHeader();
                } else {
                    updateHeader(false);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
        ConcurrentManager.getInsance().execute(mProfileHideTask, AsyncUtils.Business.LOW_IO);
    }

    private void showTipDialog(WeiboDialog.ChoiceItem chooseItem, String alertTip) {
        // 在弹窗消失之后再打开二次确认弹窗，避免两个弹窗交叠现象
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ArrayList<BottomVerticalDialog.Item> items = new ArrayList<>();
            items.add(new BottomVerticalDialog.Item(context.getString(R.string.ok), ColorUtils.getMainColor()));
            BottomVerticalDialog.newBuilder(context)
                    .title(alertTip)
                    .addList(items, new BottomVerticalDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            if (index == 0) {
                                Object itemObject = chooseItem.itemObject;
                                String type = "";
                                if (itemObject != null) {
                                    if (itemObject instanceof JsonButton) {
                                        type = ((JsonButton) itemObject).getType();
                                    }
                                }
                                operationMenus(type);
                            }
                        }
                    })
                    .show();
        }, 200);
    }

    public void operationMenus(String type) {
        // Only delete and remove-fans start tasks. An executor rejection is logged instead of
        // crashing the click handler.
        if (mBlog == null) {
            return;
        }
        try {
            switch (type) {
                case "mblog_menus_delete":
                    DeleteBlogTask task = new DeleteBlogTask(getContext(), mBlog, new DeleteBlogTask.DeleteBlogCallback());
                    ConcurrentManager.getInsance().execute(task, AsyncUtils.Business.LOW_IO);
                    break;
                case "mblog_menus_remove_fans":
                    RemoveFanTask removeFanTask = new RemoveFanTask(getContext(), mBlog, new RemoveFanTask.RemoveFanCallback());
                    ConcurrentManager.getInsance().execute(removeFanTask, AsyncUtils.Business.LOW_IO);
                default:
                    break;
            }
        } catch (RejectedExecutionException e) {
            LogUtils.e(e);
        }

    }

    private void doShieldUser(JsonButton menuItem) {
        // Without params or sub-menus nothing is shown. Each sub-menu gets its shield type as type
        // and its title as name, editing the server objects in place. The chosen type is sent with
        // the author id and topic id.
        ArrayList<JsonButton> showToList = new ArrayList<>();
        if (menuItem.getParams() == null || menuItem.getParams().getMenus() == null) {
            return;
        }
        for (JsonButton item : menuItem.getParams().getMenus()) {
            item.type = item.getShield_type();
            item.name = item.getTitle();
            showToList.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("mblog", showToList);
        MblogMenuBuilder builder = new MblogMenuBuilder(getContext(), bundle);
        builder.setActionListener(chooseItem -> {
            String type = ((JsonButton) chooseItem.itemObject).getType();
            ShieldUserTask shieldUserTask = new ShieldUserTask(getContext(), mBlog.getUser().getId(), mBlog.getTopicId(), type, new ShieldUserTask.ShieldUserCallback());
            ConcurrentManager.getInsance().execute(shieldUserTask, AsyncUtils.Business.LOW_IO);
            return null;
        });
        builder.createBottomSheetDialog().show();
    }

    @Override
    public void requestLayout() {
        // Adds nothing to the framework's layout request.
        super.requestLayout();
    }

    public void updateMainCardView(MblogCardInfo pageInfo) {
        // Originals use the outer card at level 1 with the main margins; bit 128 hides it. Reposts
        // use the repost card at level 2 with the sub margins; bit 4096 or 131072 hides it. Each
        // card is inflated once, and the other card is hidden before one is shown.
        if (!mBlog.isRetweetedBlog()) {
            if (isHide(128, hideFlag)) {
                if (mMainCardView != null) {
                    mMainCardView.setVisibility(GONE);
                }
                removeRootMaincardView();
                return;
            }
            if (mMainCardView == null) {
                ViewStub viewStub = ((ViewStub) findViewById(R.id.stub_main_card));
                View mainCard = viewStub.inflate().findViewById(R.id.main_card);
                this.mMainCardView = (MainCardView) mainCard;
            }
            removeRootMaincardView();
            mMainCardView.setVisibility(View.VISIBLE);
            mMainCardView.setMark(mBlog.getMblogType(), mBlog.getMark());
            mMainCardView.setContainerId(mBlog.getId());
            mMainCardView.setStatus(mBlog);
            resetSmallPagePadding(pageInfo, mMainCardView, mItemData.marginLR);


            mMainCardView.update(pageInfo, 1);
        } else {
            // unfold blog card hide
            if (isSubLayoutHiden()
                    || isHide(131072, hideFlag)) {
                if (mRootMainCardView != null) {
                    mRootMainCardView.setVisibility(GONE);
                }
                removeMaincardView();
                return;
            }

            if (mRootMainCardView == null) {
                ViewStub viewStub = ((ViewStub) findViewById(R.id.stub_root_main_card));
                View mainCard = viewStub.inflate().findViewById(R.id.root_main_card);
                this.mRootMainCardView = (MainCardView) mainCard;
            }
            removeMaincardView();
            mRootMainCardView.setVisibility(View.VISIBLE);
            mRootMainCardView.setStatus(mBlog);
            mRootMainCardView.setContainerId(mBlog.getId());
            mRootMainCardView.setMark(mBlog.getMblogType(), mBlog.getMark());
            resetSmallPagePadding(pageInfo, mRootMainCardView, mItemData.subMarginLR);

            mRootMainCardView.update(pageInfo, 2);
        }
    }

    private boolean isSubLayoutHiden() {
        // Bit 4096 of the hide flag hides the whole reposted area.
        return isHide(4096, hideFlag);
    }

    public void showMainCard(int readMode) {
        // Modes 1 and 2 never show a card. Other modes show one only when the post has no pictures
        // and has card info, so pictures take priority over a card.
        switch (readMode) {
            case 1: {
                removeMaincard();
                break;
            }
            case 2: {
                removeMaincard();
                break;
            }
            default: {
                // only show main card
                if (mBlog.getPicInfos().isEmpty()) {
                    if (mBlog.getCardInfo() != null) {
                        updateMainCardView(mBlog.getCardInfo());
                    } else {
                        removeMaincard();
                    }
                } else {
                    removeMaincard();
                }

                break;
            }
        }
    }

    private void removeMaincard() {
        // Hides both the outer and the repost card, whichever exists.
        removeMaincardView();
        removeRootMaincardView();
    }

    public void updateHotCommont() {
        // The stub is inflated on the first call even for posts without comments. A null comment
        // list hides the view; otherwise the view updates from the post.
        if (mBlog == null) {
            return;
        }
        if (mHotCommontView == null) {
            ViewStub viewstub = (ViewStub) findViewById(R.id.stub_hot_commont);
            viewstub.setLayoutResource(R.layout.itemview_hot_comment);
            mHotCommontView = (HotCommontItemView) viewstub.inflate();
        }
        if (mHotCommontView != null) {
            //空指针问题
            if (mBlog.getHotCommentList() == null) {
                mHotCommontView.setVisibility(GONE);
            } else {
                mHotCommontView.update(mBlog);
            }

        }
    }

    /**
     * Returning true turns the current finger release into a cancel, so children do not fire their
     * click.
     */
    public interface OnClickInterceptedListener {
        public boolean onClickIntercepted(View view);
    }

    /**
     * Per-bind options built by update(BlogViewData) and read throughout the row's update pass.
     * equals compares the post by reference plus the portrait, mark-name and deletable flags, and
     * ignores the other fields.
     */
    public static class MBlogListItemData {


        public static final String MBLOG_EXTRA = "KEY_MBLOG";
        public static final String GID_EXTRA = "gid_extra";
        private boolean isShowPortrait = true;
        private Status mblog;
        private boolean shouldMarkName;
        private boolean isCanbeDelete;
        private String mFromLog = null;
        private boolean isFromFriendCircle = false;
        private boolean isFromHomeFeed;
        private boolean hideHeader;
        /**
         * -1 means no custom background, and initSkin then uses cardlist_bg.
         */
        private int backgroundDrawanble = -1;
        /**
         * Left and right margins in pixels, always two values when built by update(BlogViewData)
         * through initMarginRect.
         */
        private int[] marginLR;
        private int[] subMarginLR;

        private boolean isRecommendFeed;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof MBlogListItemData)) {
                return false;
            }
            MBlogListItemData cmp = (MBlogListItemData) o;
            return !(this.mblog != cmp.mblog
                    || this.isShowPortrait != cmp.isShowPortrait
                    || this.shouldMarkName != cmp.shouldMarkName
                    || this.isCanbeDelete != cmp.isCanbeDelete);
        }

        public boolean isRecommendFeed() {
            return isRecommendFeed;
        }

        public void setRecommendFeed(boolean recommendFeed) {
            isRecommendFeed = recommendFeed;
        }

        public boolean isHideHeader() {
            return hideHeader;
        }

        public void setHideHeader(boolean hideHeader) {
            this.hideHeader = hideHeader;
        }

        public boolean isFromFriendCircle() {
            return isFromFriendCircle;
        }

        public void setFromFriendCircle(boolean isFromFriendCircle) {
            this.isFromFriendCircle = isFromFriendCircle;
        }


        public void setFromHomeFeed(boolean flag) {
            this.isFromHomeFeed = flag;
        }

        public boolean isFromHomeFeed() {
            return this.isFromHomeFeed;
        }

        public Status getMblog() {
            return this.mblog;
        }

        public void setMblog(Status mblog) {
            this.mblog = mblog;
        }

        public void setShowPortrait(boolean showPortrait) {
            isShowPortrait = showPortrait;
        }

        public void setShouldMarkName(boolean shouldMarkName) {
            this.shouldMarkName = shouldMarkName;
        }

        public void setCanbeDelete(boolean canbeDelete) {
            isCanbeDelete = canbeDelete;
        }

        public void setmFromLog(String fromLog) {
            this.mFromLog = fromLog;
        }

        public String getFromLog() {
            return this.mFromLog;
        }

        public void setBackgroundDrawanble(int backgroundDrawanble) {
            this.backgroundDrawanble = backgroundDrawanble;
        }

        public int getBackgroundDrawanble() {
            return backgroundDrawanble;
        }

        public void setMarginLR(int[] marginLR) {
            this.marginLR = marginLR;
        }

        public int[] getMarginLR() {
            return marginLR;
        }

        public void setSubMarginLR(int[] marginLR) {
            this.subMarginLR = marginLR;
        }

        public int[] getSubMarginLR() {
            return subMarginLR;
        }
    }

    /**
     * 设置图片的宽
     *
     * @param picWidth
     */
    public void setPicViewWidth(int picWidth) {
        // Affects only picture views inflated after this call, since the width is applied in
        // showPictures when a stub is first inflated.
        this.picViewWidth = picWidth;
    }

    public void setSubPicViewWidth(int picWidth) {
        // Writes the same field as setPicViewWidth, so the last call wins for both picture
        // layouts.
        this.picViewWidth = picWidth;
    }

}
