/*
 * Renders the share/forward, comment and like bar under a feed item and turns taps on those three
 * buttons into actions on a Status. setData stores the Status and picks the DEFAULT or MANUAL
 * state from whether it carries its own button list. It then rereads theme resources and calls
 * update, which refreshes labels, icons and enabled flags. Taps reach one ActionListener that
 * routes by JsonButton type to doForward, doComment, doLike or doShare. Liking goes through
 * HomeLikeOperation, which changes the Status and the views at once and then sends the request on
 * a background executor. The mPre* fields remember what was last drawn, so rebinding only redraws
 * what changed.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sina.wbsupergroup.card.event.EggsEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.utils.DetailSchemeUtil;
import com.sina.wbsupergroup.feed.newfeed.task.LikeCommentTask;
import com.sina.wbsupergroup.feed.utils.MblogShareUtils;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.db.HomeStatusDBManager;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.utils.ClipChildUitls;
import com.sina.wbsupergroup.sdk.utils.LikeAttitudeOperation;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.StaticInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The child views are inflated once, in the constructor. update and the listener callbacks read
 * mBlog without a null check, so setData with a non-null Status must come before any refresh or
 * tap reaches them.
 */
public class MBlogListItemButtonsView extends RelativeLayout {

    /**
     * Fixed width given to the left and middle buttons in onMeasureManual. The right button gets
     * whatever width is left over. It is converted from dp once, when the class loads.
     */
    private static final int ORIGIN_BUTTON_WIDTH = DeviceInfo.convertDpToPx(80);
    private static final int RIGHT_BUTTON_PADDINGLR = 0;

    /**
     * Codes that tell getCountText which server text getter of the Status to read. Their values
     * only need to be distinct.
     */
    protected final byte TYPE_COMMENT = 1;
    private final byte TYPE_REPOST = 2;
    protected final byte TYPE_ATTITUDE = 3;
    private final byte TYPE_SHARE = 4;

    /**
     * MANUAL when the Status carries its own button list, DEFAULT otherwise. Only DEFAULT runs
     * updateDefaultManual, and updateBottomButtonsView picks its enabling rules from this value.
     */
    private STATE mState = STATE.DEFAULT;
    private Context mContext;
    protected com.sina.wbsupergroup.sdk.models.Status mBlog;

    protected HomeLikeOperation mOperation;
    protected MBlogListItemOperationButtonView buttonViewLeft;
    protected MBlogListItemOperationButtonView buttonViewMid;
    protected MBlogListItemOperationButtonView buttonViewRight;

    protected Theme mTheme;
    protected int mTextColor;
    protected int mTextDisabledColor;
    protected int mTextHighlightColor;
    protected Drawable mLikeDrawable;
    protected Drawable mUnLikeDrawable;
    protected Drawable mLikeDisableDrawable;
    protected Drawable mCommentDrawable;
    protected Drawable mCommentDisableDrawable;

    protected MBlogListItemOperationButtonView.ActionListener mActionListener;

    private MBlogListItemOperationButtonView mOnClickView;
    private LottieAnimationView mLottieView;
    private int mClipChildDepth;
    private OnLikeClickListener onLikeClickListener;

    protected boolean isRecommendFeed;
    protected boolean mLottieLikeAnimEnable = false;
    private boolean mLikeAttitudeEnable;
    private boolean mHasSetAnim = false;
    private boolean isFromHomeFeed = true;
    private boolean isFromFriendCircle;
    private String mFromLog;

    private enum STATE {
        NONE,
        DEFAULT,
        MANUAL;
    }

    /**
     * The state for which the default layout was last set up. Starting at NONE makes the first
     * DEFAULT bind bind the middle and right buttons and reset the other refresh flags.
     */
    private STATE mPreState = STATE.NONE;

    /**
     * Display categories worked out at the end of updateDefaultManual. They are compared with
     * mPreShowState, so enabled flags and visibility are rewritten only when a blog's category
     * differs from the last one drawn.
     */
    private final int PLACE_HOLDER_BLOG = 1;
    private final int VISIBLE_TYPE_VALIDE = 2;
    private final int PRIVATE_GROUP_MBLOG = 3;
    private final int OHTER_STATE = 4;

    // 重新绑定的刷新计数标志
    protected int mPreAttitudesStatus = -1;
    /**
     * A value of -1 never matches a real status or type, so the first comparison after a reset
     * always redraws the like button. doLike sets these ahead of time to the state it expects.
     */
    protected int mPreLikeAttitudeType = -1;
    // 重新绑定的刷新状态标志
    private int mPreShowState = -1;

    // 自定义按钮的特殊处理
    private JsonButton mJBShare;
    /**
     * These JsonButton templates get fixed type strings in init. onAction, onUpdateButton and
     * enableManualButton all match on those strings.
     */
    protected JsonButton mJBComment;
    protected JsonButton mJBLike;
    private JsonButton mJBForward;

    /**
     * Non-null once the button layout has been inflated into this view. update inflates again only
     * when it is null.
     */
    private View mManualRoot;

    public MBlogListItemButtonsView(Context context) {
        this(context, null);
    }

    /**
     * mContext is kept so it can later be cast to WeiboContext for navigation and the share
     * dialog. init runs here, so the child views exist before any public setter is called.
     */
    public MBlogListItemButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        init();
    }

    /**
     * Builds the four button templates, loads the theme, then inflates and skins the buttons.
     * After this the view can be bound with setData.
     */
    private void init() {
        mJBShare = new JsonButton();
        mJBShare.setType("mblog_buttons_share");
        mJBComment = new JsonButton();
        mJBComment.setType("mblog_buttons_comment");
        mJBLike = new JsonButton();
        mJBLike.setType("mblog_buttons_like");
        mJBForward = new JsonButton();
        mJBForward.setType("mblog_buttons_forward");

        initTheme();

        initManual();
    }

    /**
     * Hardcoded grey and pink text colours, plus icons resolved through Theme. This runs again on
     * every setData, so each rebind picks up the current theme's drawables.
     */
    protected void initTheme() {
        mTheme = Theme.getInstance(getContext());
        mTextColor = Color.parseColor("#8B8B8B");
        mTextDisabledColor = ColorUtils.getMainButtonDisableTextColor();
        mTextHighlightColor = Color.parseColor("#FF345E");
        mLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_like);
        mUnLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_unlike);
        mLikeDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_like_disable);
        mCommentDrawable = mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_comment_selector);
        mCommentDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.timeline_icon_comment_disable);
    }

    /* ================================ 自定义按钮方法 ================================ */

    public void setData(MblogButtonsViewData data) {
        // A null data object leaves the previous binding as it was. The fields below are copied
        // before the Status is bound, because openDetailWeibo and the like flow read them later.
        if (data == null) {
            return;
        }
        isFromHomeFeed = data.isFromHomeFeed();
        isRecommendFeed = data.isRecommendFeed();
        mFromLog = data.getmFromLog();
        isFromFriendCircle = data.isFromFriendCircle();
        // A recycled row may still be playing the like animation from its previous blog.
        // Cancelling it stops that animation from running on over the new content.
        if (mLottieLikeAnimEnable && mLottieView != null && mLottieView.isAnimating()) {
            mLottieView.cancelAnimation();
        }
        setData(data.getMBlog());
    }

    /**
     * Binds the Status directly. The source flags from MblogButtonsViewData keep their earlier
     * values.
     */
    public void setData(com.sina.wbsupergroup.sdk.models.Status blog) {
        this.mBlog = blog;

        // If a Status has any non-null button list, the view switches to MANUAL. A null blog falls
        // to DEFAULT, but update then dereferences it.
        if (mBlog != null && mBlog.getMblogButtons() != null) {
            mState = STATE.MANUAL;
        } else {
            mState = STATE.DEFAULT;
        }

        initTheme();
        update();
    }

    /**
     * Refresh order: inflate again if needed, fill the default layout, apply the enable rules, and
     * finally apply the share restrictions. The last step overrides whatever the earlier steps set
     * on the left button.
     */
    private void update() {
        if (mManualRoot == null) {
            removeAllViews();
            initManual();
        }
        // MANUAL adds nothing here. In that state, only the enabling done in
        // updateBottomButtonsView is applied.
        switch (mState) {
            case DEFAULT:
                updateDefaultManual();
                break;
            default:
                break;
        }

        // A placeholder blog skips the enabling pass, so all three buttons stay disabled as
        // updateDefaultManual left them. For other blogs, the Lottie flag is cleared so a rebind
        // shows static icons until the next like tap.
        if (!isPlaceHolderBlog()) {
            setLottieLikeAnimEnable(false);
            updateBottomButtonsView();
        }

        // A closed topic clears the left button by binding a null JsonButton. If the blog cannot
        // be shared, the left button is disabled and its label stays visible only while it reads
        // exactly the plain share string. For example, a label "Share" stays visible, while a
        // count such as "12" is hidden.
        if (mBlog.isClosed_topic()) {
            buttonViewLeft.update(null);
        } else if (!mBlog.canShare()) {
            buttonViewLeft.setEnabled(false);
            buttonViewLeft.getTextView().setVisibility(TextUtils.equals(buttonViewLeft.getTextView()
                    .getText(), getResources().getString(R.string.share))
                    ? VISIBLE : GONE);
        }
    }

    /**
     * 永远显示为手动方式
     */
    protected boolean originMeasureLayout() {
        // Because this returns false, onMeasure and onLayout always use the manual versions. A
        // subclass can override it to return true and get RelativeLayout's own measuring back.
        return false;
    }

    private void initManualViews() {
        // The layout is inflated with attachToRoot true, so the three buttons become children of
        // this view. The findViewById calls below depend on the layout declaring these three ids.
        mManualRoot = LayoutInflater.from(getContext()).inflate(R.layout.mblog_item_operation_buttons, this, true);
        buttonViewLeft = (MBlogListItemOperationButtonView) findViewById(R.id.leftButton);
        buttonViewMid = (MBlogListItemOperationButtonView) findViewById(R.id.midButton);
        buttonViewRight = (MBlogListItemOperationButtonView) findViewById(R.id.rightButton);

        buttonViewLeft.setPadding(0, 0, 0, 0);
        buttonViewMid.setPadding(0, 0, 0, 0);
        buttonViewRight.setPadding(0, 0, 0, 0);
        // The listener must be built before it is handed to the buttons. All three share this one
        // instance, which tells them apart by JsonButton type.
        initActionListener();
        buttonViewLeft.setOnActionListener(mActionListener);
        buttonViewMid.setOnActionListener(mActionListener);
        buttonViewRight.setOnActionListener(mActionListener);
        // The right button starts with Lottie switched off. Only a like tap turns it on, through
        // setLottieLikeAnimEnable on the tapped view.
        buttonViewRight.setLottieButtonEnable(false);
    }

    /**
     * Passed to the detail page as an intent extra. Subclasses override it to change what the
     * detail page does with its own button config.
     */
    protected boolean ignoreConfigMblogbuttonsInDetailWeibo() {
        return false;
    }

    /**
     * The views must exist before initManualSkin runs, because the skin step reads buttonViewLeft.
     */
    protected void initManual() {
        initManualViews();
        initManualSkin();
    }

    private void initManualSkin() {
        // During construction mBlog is still null, so this passes false.
        setBackgroundVisiable(mBlog != null && !mBlog.isRetweetedBlog());
        // Only the left button's text takes this colour list. The other buttons get their text
        // colours from the like and refresh code.
        ColorStateList buttonTextColor = getResources().getColorStateList(getShareTxtColorResId());
        buttonViewLeft.getTextView().setTextColor(buttonTextColor);
    }

    protected int getShareTxtColorResId() {
        return R.color.common_text_color;
    }

    /**
     * One listener serves all three buttons. onAction handles taps, and onUpdateButton redraws a
     * button from mBlog, choosing the branch by the JsonButton's type.
     */
    protected void initActionListener() {
        mActionListener = new MBlogListItemOperationButtonView.ActionListener() {

            @Override
            public void onAction(JsonButton jsonButton, MBlogListItemOperationButtonView view) {
                if (jsonButton == null) {
                    return;
                }
                String type = jsonButton.getType();
                // The tapped view is remembered so doLike can point the like operation and the
                // Lottie flag at this exact view.
                mOnClickView = view;
                if ("mblog_buttons_forward".equals(type)) {
                    doForward();
                } else if ("mblog_buttons_comment".equals(type)) {
                    doComment();
                    // Each comment and like tap logs the blog id under its own event code. A
                    // JSONException only skips the mid field; the log is still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mid", mBlog.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogHelper.log(getContext(), "2881", jsonObject);
                } else if ("mblog_buttons_like".equals(type)) {
                    // The attitude type comes from the tapped JsonButton and is passed through to
                    // the like operation.
                    doLike(jsonButton.getLikeAttitudeType());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mid", mBlog.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogHelper.log(getContext(), "2882", jsonObject);
                } else if ("mblog_buttons_share".equals(type)) {
                    LogHelper.log(getContext(), "2880");
                    doShare();
                }

            }

            @Override
            public void onUpdateButton(JsonButton jsonButton, MBlogListItemOperationButtonView view) {
                if (jsonButton == null) {
                    return;
                }
                String type = jsonButton.getType();
                String name = jsonButton.getName();
                if ("mblog_buttons_forward".equals(type)) {
                    view.getImageView()
                            .setImageResource(getShareDrawableResId());
                    // The last argument is the length hint given to Utils.formatCount: 1 for
                    // repost and share, 2 for comment, 4 for like.
                    setNumbers(mBlog.getReposts_count(), view.getTextView(),
                            TextUtils.isEmpty(name) ? getResources().getString(R.string.forward) : name, TYPE_REPOST,
                            1);
                } else if ("mblog_buttons_comment".equals(type)) {
                    // The comment icon follows the view's enabled flag. setEnabled must therefore
                    // run before this callback for the correct icon to show.
                    if (view.isEnabled()) {
                        view.getImageView().setImageDrawable(mCommentDrawable);
                    } else {
                        view.getImageView().setImageDrawable(mCommentDisableDrawable);
                    }
                    view.getTextView().setTextColor(mTextColor);
                    setNumbers(mBlog.getComments_count(), view.getTextView(),
                            TextUtils.isEmpty(name) ? getResources().getString(R.string.comment) : name, TYPE_COMMENT,
                            2);
                } else if ("mblog_buttons_like".equals(type)) {
                    // An attitudes status of 1 means liked. An enabled view shows either the
                    // Lottie frame or the static drawable, and a disabled view always gets the
                    // disable drawable. Only the liked branch changes the text colour.
                    if (mBlog.getAttitudes_status() == 1) {
                        if (view.isEnabled()) {
                            if (mLottieLikeAnimEnable) {
                                setLottieLiked(view.getImageView());
                            } else {
                                view.getImageView().setImageDrawable(mLikeDrawable);
                            }
                            view.getTextView().setTextColor(mTextHighlightColor);
                        } else {
                            view.getImageView().setImageDrawable(mLikeDisableDrawable);
                            view.getTextView().setTextColor(mTextDisabledColor);
                        }
                    } else {
                        if (view.isEnabled()) {
                            if (mLottieLikeAnimEnable) {
                                setLottieUnliked(view.getImageView());
                            } else {
                                view.getImageView().setImageDrawable(mUnLikeDrawable);
                            }
                        } else {
                            view.getImageView().setImageDrawable(mLikeDisableDrawable);
                        }
                    }
                    int mLikeCount = mBlog.getAttitudes_count();
                    setNumbers(mLikeCount, view.getTextView(),
                            TextUtils.isEmpty(name) ? getResources().getString(R.string.notice_good) : name, TYPE_ATTITUDE,
                            4);
                } else if ("mblog_buttons_share".equals(type)) {
                    view.getImageView()
                            .setImageResource(getShareDrawableResId());
                    // The share count is read from getShareExtend(), not from a count field on the
                    // Status itself.
                    setNumbers(mBlog.getShareExtend().count, view.getTextView(),
                            TextUtils.isEmpty(name) ? getResources().getString(R.string.share) : name, TYPE_SHARE,
                            1);
                }
            }
        };
    }

    /**
     * Fills in the default layout. The like operation is created or resynced, counts and labels
     * are set, the buttons are bound on a state switch, the like icon is redrawn when it changed,
     * and enabled flags are set when the display category changed.
     */
    private void updateDefaultManual() {
        // && binds tighter than ||. The blog counts as liked when its status is 1, or when it is a
        // comment and is_liked is set.
        boolean isLike = mBlog.getAttitudes_status() == 1 || mBlog.isComment() && mBlog.is_liked;
        // The operation is created on the first default bind only; later binds just resync its
        // like state and old type. So setLikeAttitudeEnable only reaches the operation if it is
        // called before that first bind.
        if (mOperation == null) {
            mOperation = new HomeLikeOperation(getContext(), isLike, mBlog.getLikeAttitudeType());
            mOperation.setLikeAttitudeEnable(mLikeAttitudeEnable);
        } else {
            mOperation.setLike(isLike);
            mOperation.setOldLikeAttitudeType(mBlog.getLikeAttitudeType());
        }

        // On a comment item the left button shows the repost count. On other items it shows the
        // share count.
        if (mBlog.isComment()) {
            setNumbers(mBlog.getReposts_count(), buttonViewLeft, R.string.forward, TYPE_REPOST, 1);
        } else {
            setNumbers(mBlog.getShareExtend().count, buttonViewLeft, R.string.share, TYPE_SHARE, 1);
        }
        setNumbers(mBlog.getComments_count(), buttonViewMid, R.string.comment, TYPE_COMMENT, 2);
        setNumbers(mBlog.getAttitudes_count(), buttonViewRight.getTextView(), getResources().getString(R.string.notice_good),
                TYPE_ATTITUDE, 4);

        // 初始化布局（转发/分享, 评论, ...）
        if (mBlog.isComment()) {
            buttonViewLeft.update(mJBForward);
        } else {
            buttonViewLeft.update(mJBShare);
        }

        // 方式切换，初始化布局
        if (mPreState != mState) {
            // This runs only when the state actually switches. Resetting the flags to -1 makes the
            // like redraw and the display-category check below run fully.
            mPreState = mState;

            // 重置状态标志
            mPreAttitudesStatus = -1;
            mPreLikeAttitudeType = -1;
            mPreShowState = -1;

            buttonViewLeft.setVisibility(View.VISIBLE);
            buttonViewMid.setVisibility(View.VISIBLE);
            buttonViewMid.update(mJBComment);
            buttonViewRight.setVisibility(View.VISIBLE);
            buttonViewRight.update(mJBLike);
        }

        // 点赞状态刷新
        if (mPreAttitudesStatus != mBlog.getAttitudes_status() || mPreLikeAttitudeType != mBlog.getLikeAttitudeType()) {
            // In the unliked branch, setLottieUnliked does nothing unless the icon is a
            // LottieAnimationView. The static unlike drawable is set later, in
            // updateDefaultManualViews.
            if (mBlog.getAttitudes_status() == 1) {
                // liked
                if (mLottieLikeAnimEnable) {
                    setLottieLiked(buttonViewRight.getImageView());
                } else {
                    buttonViewRight.getImageView().setImageDrawable(mLikeDrawable);
                }
                buttonViewRight.getTextView().setTextColor(mTextHighlightColor);
            } else {
                // unlike
                setLottieUnliked(buttonViewRight.getImageView());
                buttonViewRight.getTextView().setTextColor(mTextColor);
            }
        }

        // This local int hides the STATE field of the same name. It holds one of the four
        // display-category codes.
        int mState;
        // 判断数据情况，占位博文
        // 转发用户可见
        // 超级话题用户可见
        if (isPlaceHolderBlog()) {
            mState = PLACE_HOLDER_BLOG;
        } else if (Utils.isVisibleTypeValide(mBlog)) {
            mState = VISIBLE_TYPE_VALIDE;
        } else if (Utils.isPrivateGroupMblog(mBlog)) {
            mState = PRIVATE_GROUP_MBLOG;
        } else {
            mState = OHTER_STATE;
        }

        // If the category is the same as last time, the enabled flags and visibility already fit.
        // For example, two normal blogs in a row both give OHTER_STATE, so the second returns
        // here.
        if (mPreShowState == mState) {
            return;
        }
        mPreShowState = mState;
        TextView likeCountView = buttonViewRight.getTextView();
        ImageView likeIconView = buttonViewRight.getImageView();

        // A placeholder disables all three buttons and greys the like count and icon.
        if (isPlaceHolderBlog()) {
            // 显示为占位博文
            buttonViewLeft.setEnabled(false);
            buttonViewMid.setEnabled(false);
            buttonViewRight.setEnabled(false);
            likeCountView.setTextColor(mTextDisabledColor);
            likeIconView.setImageDrawable(mLikeDisableDrawable);
        } else if (Utils.isVisibleTypeValide(mBlog)) {
            // 转发用户可见
            buttonViewLeft.setEnabled(false);
            // Visibility-limited blogs hide the left button instead of only disabling it, so
            // onLayoutManual leaves its slot empty.
            if (buttonViewLeft.getVisibility() == View.VISIBLE) {
                buttonViewLeft.setVisibility(View.GONE);
            }
            buttonViewMid.setEnabled(true);
            buttonViewRight.setEnabled(true);
        } else if (Utils.isPrivateGroupMblog(mBlog)) {
            // 超级话题用户可见
            buttonViewLeft.setEnabled(false);
            if (buttonViewLeft.getVisibility() == View.VISIBLE) {
                buttonViewLeft.setVisibility(View.GONE);
            }
            buttonViewMid.setEnabled(true);
            buttonViewRight.setEnabled(true);
        } else {
            // Normal blogs show the left button again, in case a previous binding in a recycled
            // row hid it.
            buttonViewLeft.setEnabled(true);
            if (buttonViewLeft.getVisibility() == View.GONE) {
                buttonViewLeft.setVisibility(View.VISIBLE);
            }
            buttonViewMid.setEnabled(true);
            buttonViewRight.setEnabled(true);
        }
    }

    /**
     * A forbidden action stays enabled when it has a prompt, so a tap can show that prompt as a
     * toast. Forward also needs canShare. For example, forward not forbidden but canShare false
     * leaves forward disabled.
     */
    private void updateBottomButtonsView() {
        if (STATE.MANUAL == mState) {
            enableManualButton("mblog_buttons_forward", (!mBlog.isForwardForbidden()
                    || !TextUtils.isEmpty(mBlog.getRetweetDisablePrompt()))
                    && mBlog.canShare());
            enableManualButton("mblog_buttons_comment", !mBlog.isCommentForbidden()
                    || !TextUtils.isEmpty(mBlog.getCommentDisablePrompt()));
            enableManualButton("mblog_buttons_like", !mBlog.isLikeForbidden()
                    || !TextUtils.isEmpty(mBlog.getLikeDisablePrompt()));

        } else {
            updateDefaultManualViews();
        }
    }

    /**
     * Same rule as the MANUAL branch: a button is disabled only when its action is forbidden and
     * there is no prompt. For example, comment forbidden with an empty prompt is disabled with the
     * grey icon; with a prompt it stays enabled and doComment shows the toast.
     */
    private void updateDefaultManualViews() {
        if (mBlog.isForwardForbidden() && TextUtils.isEmpty(mBlog.getRetweetDisablePrompt())) {
            buttonViewLeft.setEnabled(false);
        } else {
            buttonViewLeft.setEnabled(true);
        }
        if (mBlog.isCommentForbidden() && TextUtils.isEmpty(mBlog.getCommentDisablePrompt())) {
            buttonViewMid.getImageView().setImageDrawable(mCommentDisableDrawable);
            buttonViewMid.setEnabled(false);
        } else {
            buttonViewMid.getImageView().setImageDrawable(mCommentDrawable);
            buttonViewMid.setEnabled(true);
        }
        if (mBlog.isLikeForbidden() && TextUtils.isEmpty(mBlog.getLikeDisablePrompt())) {
            buttonViewRight.setEnabled(false);
            buttonViewRight.getTextView().setTextColor(mTextDisabledColor);
            buttonViewRight.getImageView().setImageDrawable(mLikeDisableDrawable);
        } else {
            // Records the like status and type just drawn. The comparison in updateDefaultManual
            // can then skip the redraw on the next bind when neither has changed.
            if (mPreAttitudesStatus != mBlog.getAttitudes_status()) {
                mPreAttitudesStatus = mBlog.getAttitudes_status();
            }
            if (mPreLikeAttitudeType != mBlog.getLikeAttitudeType()) {
                mPreLikeAttitudeType = mBlog.getLikeAttitudeType();
            }
            if (mBlog.getAttitudes_status() == 1) {
                if (mLottieLikeAnimEnable) {
                    setLottieLiked(buttonViewRight.getImageView());
                } else {
                    buttonViewRight.getImageView().setImageDrawable(mLikeDrawable);
                }
                buttonViewRight.getTextView().setTextColor(mTextHighlightColor);
            } else {
                if (mLottieLikeAnimEnable) {
                    setLottieUnliked(buttonViewRight.getImageView());
                } else {
                    buttonViewRight.getImageView().setImageDrawable(mUnLikeDrawable);
                }
                buttonViewRight.getTextView().setTextColor(mTextColor);
            }
        }
    }

    /**
     * Comments use the retweet icon, and all other items use the forward icon. Both are selectors.
     */
    protected int getShareDrawableResId() {
        if (mBlog.isComment()) {
            return R.drawable.timeline_icon_retweet_selector;
        } else {
            return R.drawable.timeline_icon_forward_selector;
        }
    }

    /**
     * Label rule: a count of zero or less shows the default label. Otherwise the server text is
     * preferred, and a formatted count is used only when that text is empty. For example, value 5
     * with server text "5万" shows "5万", while value 5 with empty text shows formatCount's result.
     */
    protected void setNumbers(int value, TextView textView, String defauString, byte type, int length) {
        if (mBlog == null) {
            return;
        }

        String result = getCountText(type);
        if (value <= 0 || TextUtils.isEmpty(result)) {
            if (value <= 0) {
                textView.setText(defauString);
            } else {
                textView.setText(Utils.formatCount(getContext(), value, mBlog, length));
            }
        } else {
            textView.setText(result);
        }
    }

    /**
     * An unknown type leaves the result as the empty string, which makes setNumbers format the raw
     * count.
     */
    private String getCountText(byte type) {
        if (mBlog == null) {
            return "";
        }

        String result = "";
        switch (type) {
            case TYPE_COMMENT:
                result = mBlog.getCommentsText();
                break;
            case TYPE_REPOST:
                result = mBlog.getRepostsText();
                break;
            case TYPE_SHARE:
                result = mBlog.getShareText();
                break;
            case TYPE_ATTITUDE:
                result = mBlog.getAttitudesText();
                break;
        }
        return result;
    }

    /**
     * Used by the like operation with false, so a count that drops to zero shows the default
     * label. Passing true formats even zero or negative counts.
     */
    protected void setNumbers(int value, TextView textView, String defauString, boolean isContentDescription, int length) {
        if (value <= 0 && !isContentDescription) {
            textView.setText(defauString);
        } else {
            textView.setText(Utils.formatCount(getContext(), value, mBlog, length));
        }
    }

    /**
     * Same label rule, but it also sets the content description to the label followed by the shown
     * text. For example, "Comment" and "12" give "Comment12", while a zero count gives just
     * "Comment".
     */
    protected void setNumbers(int value, MBlogListItemOperationButtonView view, int defauStringResId, byte type, int length) {
        if (mBlog == null) {
            return;
        }

        TextView textView = view.getTextView();
        String result = getCountText(type);
        if (value <= 0 || TextUtils.isEmpty(result)) {
            if (value <= 0) {
                textView.setText(getResources().getString(defauStringResId));
                view.setContentDescription(getResources().getString(defauStringResId));
            } else {
                String num = Utils.formatCount(getContext(), value, mBlog, length);
                textView.setText(num);
                view.setContentDescription(getResources().getString(defauStringResId) + num);
            }
        } else {
            textView.setText(result);
            view.setContentDescription(getResources().getString(defauStringResId) + result);
        }
    }

    /**
     * The flag is also pushed to the last tapped button view, so that view's Lottie setting
     * matches what the like refresh code checks.
     */
    public void setLottieLikeAnimEnable(boolean enable) {
        mLottieLikeAnimEnable = enable;
        if (mOnClickView != null) {
            mOnClickView.setLottieButtonEnable(enable);
        }
    }

    /**
     * Loads the like animation but keeps its current progress, so a just-played animation stays on
     * its last frame.
     */
    protected void setLottieLiked(ImageView imageView) {
        if (imageView instanceof LottieAnimationView) {
            ((LottieAnimationView) imageView).setAnimation("like_small.json");
        }
    }

    /**
     * The animation is loaded only once per buttons view, guarded by mHasSetAnim. Every call then
     * rewinds it to progress 0, which shows the first, unliked frame.
     */
    protected void setLottieUnliked(ImageView imageView) {
        if (imageView instanceof LottieAnimationView) {
            LottieAnimationView lottieMIVView = (LottieAnimationView) imageView;
            if (!mHasSetAnim) {
                mHasSetAnim = true;
                lottieMIVView.setAnimation("like_small.json");
            }
            lottieMIVView.setProgress(0.0f);
        }
    }

    /**
     * A blog with an empty id and a non-empty local id counts as a placeholder.
     */
    private boolean isPlaceHolderBlog() {
        return mBlog != null &&
                TextUtils.isEmpty(mBlog.getId()) &&
                !TextUtils.isEmpty(mBlog.getLocalMblogId());
    }

    /**
     * Overrides doLike so a like or unlike first changes mBlog and the icon and text views on the
     * main thread, then sends the request in the background. Later failures are not rolled back in
     * the UI.
     */
    protected class HomeLikeOperation extends LikeAttitudeOperation {

        /**
         * When either view is null, doLike points both at the right button. doLike in the outer
         * class calls setView so the tapped view is used instead.
         */
        private TextView tv = null;
        private ImageView iv = null;

        public HomeLikeOperation(Context name, boolean bLiked, int likeAttitudeType) {
            super(name, bLiked, likeAttitudeType);
        }

        @Override
        public void doLike(boolean like, int oldLikeAttitudeType, int likeAttitudeType) {
            if (tv == null || iv == null) {
                tv = buttonViewRight.getTextView();
                iv = buttonViewRight.getImageView();
            }
            // addAnAttitude and removeAnAttitude return the new count that the label shows. Any
            // attitude tip is toasted on like only.
            int mLikeCount = mBlog.getAttitudes_count();
            if (like) { // 点赞
                mLikeCount = mBlog.addAnAttitude();
                if (!TextUtils.isEmpty(mBlog.getAttitudes_tips())) {
                    ToastUtils.showLongToast(mBlog.getAttitudes_tips());
                }
                mBlog.setAttitudes_status(1);
                mBlog.setLikeAttitudeType(likeAttitudeType);

                // The EggsEvent is posted only on the Lottie path and only outside recommended
                // feeds.
                if (mLottieLikeAnimEnable && iv instanceof LottieAnimationView) {
                    setLottieLiked(iv);
                    if (!isRecommendFeed) {
                        BusProvider.getInstance().post(new EggsEvent(""));
                    }
                } else {
                    iv.setImageDrawable(mLikeDrawable);
                }
                tv.setTextColor(mTextHighlightColor);
            } else { // 取消点赞
                mLikeCount = mBlog.removeAnAttitude();
                mBlog.setAttitudes_status(0);
                mBlog.setLikeAttitudeType(0);
                if (mLottieLikeAnimEnable && iv instanceof LottieAnimationView) {
                    setLottieUnliked(iv);
                } else {
                    iv.setImageDrawable(mUnLikeDrawable);
                }
                tv.setTextColor(mTextColor);
            }

            // Passing false means a count that drops to zero shows the default like string, not
            // "0".
            setNumbers(mLikeCount, tv, MBlogListItemButtonsView.this.getResources().getString(R.string.notice_good), false, 4);

            // A like starts the Lottie animation from frame 0 only if it is not already running.
            // Before that, clipping is turned off on three parent levels so the animation can draw
            // outside the button. An unlike cancels the animation and rewinds it.
            if (mLottieLikeAnimEnable && iv instanceof LottieAnimationView) {
                mLottieView = (LottieAnimationView) iv;
                if (like) {
                    if (!mLottieView.isAnimating()) {
                        mClipChildDepth = 3;
                        ClipChildUitls.setParentClipChildren(mLottieView, mClipChildDepth, false);
                        mLottieView.setProgress(0.0f);
                        mLottieView.playAnimation();
                    }
                } else {
                    mLottieView.cancelAnimation();
                    setLottieUnliked(mLottieView);
                }
            } else {
                // Views without Lottie get the PageLikeAnimation instead, on like and unlike
                // alike.
                iv.startAnimation(new PageLikeAnimation(false, 1.5f, 0.8f, 1.0f));
            }

            // Comment items send a LikeCommentTask with the comment id, and other items send
            // ExpressLikeTask. Both run on the shared executor in the LOW_IO lane.
            if (mBlog.isComment()) {
                ConcurrentManager.getInsance().execute(new LikeCommentTask(MBlogListItemButtonsView.this.getContext(), mBlog.id,
                        like), AsyncUtils.Business.LOW_IO);
            } else {
                ConcurrentManager.getInsance().execute(new ExpressLikeTask(like, likeAttitudeType), AsyncUtils.Business.LOW_IO);
            }
        }

        public void setView(TextView tv, ImageView iv) {
            this.tv = tv;
            this.iv = iv;
        }
    }

    /**
     * Captures mBlog when it is created, so the request and the cache update target the blog that
     * was tapped even if the view is rebound to another blog before the task runs.
     */
    private class ExpressLikeTask extends ExtendedAsyncTask<Object, Void, Object> {
        private boolean likeOrCancel;
        private final com.sina.wbsupergroup.sdk.models.Status blog;

        public ExpressLikeTask(boolean likeOrCancel, int likeAttitudeType) {
            this.likeOrCancel = likeOrCancel;
            this.blog = mBlog;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The boolean picks the like or the destroy-like path. Both are posted with the same
            // body fields.
            String url = "/operation/statuses/like";
            if (!likeOrCancel) {
                url = "/operation/statuses/destroylike";
            }
            RequestParam.Builder builder = new RequestParam.Builder(MBlogListItemButtonsView.this.getContext()).setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://api.example" + url);
            builder.addBodyParam("sourcetype", "feed")
                    .addBodyParam("id", blog.id);
            NetWorkManager appmanager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            try {
                appmanager.post(builder.build());
                // The local Status database is updated only after the post returns without
                // throwing, and only when a user is logged in. Any error is logged and swallowed,
                // and the task returns null either way.
                User user = StaticInfo.getLoginUser();
                if (user != null) {
                    HomeStatusDBManager.getInstance(user).update(blog);
                }
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            return null;
        }
    }

    /**
     * Receives the operation's like state read right after a like tap has been handled.
     */
    public interface OnLikeClickListener {
        void clickLike(boolean like);
    }

    public void setBackgroundVisiable(boolean visiable) {
        setBackgroundDrawable(null);
    }

    /**
     * A logged-in user gets the prompt toast when forwarding is forbidden, otherwise the forward
     * composer (the reply variant for comments). A visitor goes to login when there are no
     * reposts, or to the detail page otherwise. Any other account state does nothing.
     */
    private void doForward() {
        if (mBlog == null) {
            return;
        }

        if (StaticInfo.isLoginUser()) {
            if (mBlog.isForwardForbidden()) {
                if (!TextUtils.isEmpty(mBlog.getRetweetDisablePrompt())) {
                    ToastUtils.showLongToast(mBlog.getRetweetDisablePrompt());
                }
            } else {
                if (mBlog.isComment()) {
                    // The cast requires the host context to implement ContextDelegate.
                    ComposerLauncherUtil.startComposerForForwardReply((ContextDelegate) getContext(), mBlog);
                } else {
                    ComposerLauncherUtil.startComposerForForward((ContextDelegate) getContext(), mBlog);
                }
            }
        } else if (StaticInfo.isVisitor()) {
            if (mBlog.getReposts_count() <= 0) {
                StaticInfo.gotoLoginActivity(getContext());
            } else {
                openDetailWeibo(0, true);
            }
        }
    }

    /**
     * The type argument is 0 from doForward and 1 from doComment. isFromHomeFeed, mFromLog and the
     * ignore flag are copied onto the intent before routing, and mContext must be a WeiboContext.
     */
    private void openDetailWeibo(int type, boolean isHomeNavigator) {
        Intent intent = DetailSchemeUtil.getDetailIntent(getContext(), mBlog, type, isHomeNavigator, false, true);
        intent.putExtra("is_home_feed", isFromHomeFeed);
        intent.putExtra("com.sina.weibo.intent.extra.fromlog", mFromLog);
        intent.putExtra("ignore_config_mblogbuttons", ignoreConfigMblogbuttonsInDetailWeibo());
        // The come-from extra is added only for friend-circle items. Otherwise it is left unset.
        if (isFromFriendCircle) {
            intent.putExtra("key_come_from", 0);
        }
        Router.getInstance().build(intent).navigation((WeiboContext) mContext);
    }

    /**
     * With no comments, a logged-in user opens the composer, or sees the prompt toast if
     * commenting is forbidden, and anyone else goes to login. With one or more comments, the
     * detail page opens regardless of login or forbidden state.
     */
    protected void doComment() {
        if (mBlog == null) {
            return;
        }

        if (mBlog.getComments_count() <= 0) {
            if (StaticInfo.isLoginUser()) {
                if (mBlog.isCommentForbidden()) {
                    if (!TextUtils.isEmpty(mBlog.getCommentDisablePrompt())) {
                        ToastUtils.showLongToast(mBlog.getCommentDisablePrompt());
                    }
                } else {
                    if (mBlog.isComment()) {
                        ComposerLauncherUtil.startComposerForCommentReply((ContextDelegate) getContext(), mBlog);
                    } else {
                        ComposerLauncherUtil.startComposerForComment((ContextDelegate) getContext(), mBlog, null);
                    }
                }
            } else {
                StaticInfo.gotoLoginActivity(getContext());
            }
        } else {
            openDetailWeibo(1, true);
        }
    }

    /**
     * Login is required and a forbidden like only shows its prompt. Otherwise the like state is
     * flipped through mOperation, which is null until a DEFAULT bind has created it, so taps
     * before that do nothing.
     */
    private void doLike(int likeAttitudeType) {
        if (mBlog == null) {
            return;
        }

        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(mContext);
            return;
        }

        if (mBlog.isLikeForbidden()) {
            if (!TextUtils.isEmpty(mBlog.getLikeDisablePrompt())) {
                ToastUtils.showLongToast(mBlog.getLikeDisablePrompt());
            }
            return;
        }

        if (mOperation != null) {
            mOperation.updateLikeAttitudeType(likeAttitudeType);

            if (mOnClickView != null) {
                // Lottie is switched on only when the tap is going to like, that is, when isLike
                // is false before the flip.
                setLottieLikeAnimEnable(!mOperation.isLike());
                mOperation.setView(mOnClickView.getTextView(), mOnClickView.getImageView());
            }

            // The mPre* flags are set to the state about to be drawn. The next rebind then sees no
            // change and does not redraw over the animation.
            if (!mOperation.isLike()) {
                mPreAttitudesStatus = 1;
                mPreLikeAttitudeType = likeAttitudeType;
                mOperation.like();
            } else {
                mPreAttitudesStatus = 0;
                mPreLikeAttitudeType = 0;
                mOperation.unLike();
            }
            if (onLikeClickListener != null) {
                onLikeClickListener.clickLike(mOperation.isLike());
            }
        }
    }

    /**
     * Opens the share dialog for mBlog with source 1. mContext must be a WeiboContext.
     */
    protected void doShare() {
        MblogShareUtils.showMblogShareDialog((WeiboContext) mContext,
                new MblogShareUtils.ShareConfig(mBlog).setSource(1));
    }

    /**
     * Only takes effect when mOperation is created, on the first DEFAULT bind.
     */
    public void setLikeAttitudeEnable(boolean enable) {
        mLikeAttitudeEnable = enable;
    }

    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    /**
     * Hides or shows the middle button and its children. If either child view is missing, it
     * returns without changing anything.
     */
    public void setShowComment(boolean layoutVisiable) {
        ImageView midImage = buttonViewMid.getImageView();
        TextView midText = buttonViewMid.getTextView();
        if (midImage == null || midText == null) {
            return;
        }
        if (!layoutVisiable) {
            buttonViewMid.setVisibility(View.GONE);
            midImage.setVisibility(GONE);
            midText.setVisibility(View.GONE);
        } else {
            buttonViewMid.setVisibility(View.VISIBLE);
            midImage.setVisibility(View.VISIBLE);
            midText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the icon and text are hidden, not the right button itself. The button stays VISIBLE, so
     * onLayoutManual still lays it out at the right edge.
     */
    public void setShowLike(boolean layoutVisiable) {
        ImageView rightImage = buttonViewRight.getImageView();
        TextView rightText = buttonViewRight.getTextView();
        if (rightImage == null || rightText == null) {
            return;
        }
        if (!layoutVisiable) {
            rightImage.setVisibility(GONE);
            rightText.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the left button makes onMeasureManual skip it. The middle button then moves left of
     * the right button without the left button's width being reserved.
     */
    public void setShowShare(boolean layoutVisiable) {
        ImageView leftImage = buttonViewLeft.getImageView();
        TextView leftText = buttonViewLeft.getTextView();
        if (leftImage == null || leftText == null) {
            return;
        }
        if (!layoutVisiable) {
            buttonViewLeft.setVisibility(View.GONE);
            leftImage.setVisibility(GONE);
            leftText.setVisibility(View.GONE);
        } else {
            buttonViewLeft.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param index：分享/转发-0 评论-1 点赞-2
     * @param width：图标宽高
     * @param textSize：文字大小
     */
    public void setButtonSize(int index, int width, int textSize) {
        // An index outside 0 to 2 leaves view null, and the method returns without changing
        // anything.
        MBlogListItemOperationButtonView view = null;
        switch (index) {
            case 0:
                view = buttonViewLeft;
                break;
            case 1:
                view = buttonViewMid;
                break;
            case 2:
                view = buttonViewRight;
                break;
        }
        if (view == null) {
            return;
        }
        ImageView imageView = view.getImageView();
        TextView textView = view.getTextView();
        if (imageView == null || textView == null) {
            return;
        }

        // The icon is made square at the given width. textSize goes to TextView.setTextSize, which
        // reads it in scaled pixels.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        imageView.setLayoutParams(layoutParams);
        textView.setTextSize(textSize);
    }

    /**
     * Because originMeasureLayout returns false here, layout always goes through onLayoutManual.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (originMeasureLayout()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        onLayoutManual(changed, left, top, right, bottom);
    }

    /**
     * The left button sits at the top-left padding. The right button is flush with the measured
     * right edge, ignoring right padding, and the middle button sits directly to its left. For
     * example, width 1080, right 300 and middle 240 put right at 780 and middle at 540.
     */
    private void onLayoutManual(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();

        if (buttonViewLeft.getVisibility() == VISIBLE) {
            buttonViewLeft.layout(x, y, x + buttonViewLeft.getMeasuredWidth(), y + buttonViewLeft.getMeasuredHeight());
        }
        if (buttonViewRight.getVisibility() == VISIBLE) {
            x = getMeasuredWidth() - buttonViewRight.getMeasuredWidth();
            buttonViewRight.layout(x, y, x + buttonViewRight.getMeasuredWidth(), y + buttonViewRight.getMeasuredHeight());
        }
        if (buttonViewMid.getVisibility() == VISIBLE) {
            x = x - buttonViewMid.getMeasuredWidth();
            buttonViewMid.layout(x, y, x + buttonViewMid.getMeasuredWidth(), y + buttonViewMid.getMeasuredHeight());
        }
    }

    /**
     * Because originMeasureLayout returns false here, measuring always goes through
     * onMeasureManual.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (originMeasureLayout()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        onMeasureManual(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The left and middle buttons are forced to ORIGIN_BUTTON_WIDTH, and the right button is
     * measured against the width left over. This view takes the spec sizes as its size whatever
     * their mode. For example, at density 3 each fixed button is 240 px, so the right button is
     * measured with 480 px already used.
     */
    private void onMeasureManual(int widthMeasureSpec, int heightMeasureSpec) {
        int hostWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hostHeigth = MeasureSpec.getSize(heightMeasureSpec);

        int mUsedWidth = 0;
        if (buttonViewLeft.getVisibility() == View.VISIBLE) {
            buttonViewLeft.getLayoutParams().width = ORIGIN_BUTTON_WIDTH;
            measureChildWithMargins(buttonViewLeft, widthMeasureSpec, mUsedWidth, heightMeasureSpec, 0);
            mUsedWidth += ORIGIN_BUTTON_WIDTH;
        }
        if (buttonViewMid.getVisibility() == View.VISIBLE) {
            buttonViewMid.getLayoutParams().width = ORIGIN_BUTTON_WIDTH;
            measureChildWithMargins(buttonViewMid, widthMeasureSpec, mUsedWidth, heightMeasureSpec, 0);
            mUsedWidth += ORIGIN_BUTTON_WIDTH;
        }
        if (buttonViewRight.getVisibility() == View.VISIBLE) {
            // The right button's left padding is cleared on every measure. Only its top, right and
            // bottom padding are kept.
            buttonViewRight.setPadding(0, buttonViewRight.getPaddingTop(), buttonViewRight.getPaddingRight(), buttonViewRight.getPaddingBottom());
            measureChildWithMargins(buttonViewRight, widthMeasureSpec, mUsedWidth, heightMeasureSpec, 0);
        }

        setMeasuredDimension(hostWidth, hostHeigth);
    }

    /**
     * Children must carry RelativeLayout.LayoutParams, since the cast is unchecked. Each child's
     * specs come from the parent spec minus this view's padding, the child's margins and the used
     * space.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final RelativeLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();

        int mHorizontalMargin = 0;
        int mVerticalMargin = 0;
        if (lp instanceof MarginLayoutParams) {
            mHorizontalMargin = lp.leftMargin + lp.rightMargin;
            mVerticalMargin = lp.topMargin + lp.bottomMargin;
        }

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft()
                + getPaddingRight() + mHorizontalMargin + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop()
                + getPaddingBottom() + mVerticalMargin + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Bundles the Status and source flags from an item's data for setData. A null item leaves
     * mBlog null and isFromHomeFeed at its default of true.
     */
    public static class MblogButtonsViewData {
        private com.sina.wbsupergroup.sdk.models.Status mBlog;
        private boolean isFromHomeFeed = true;
        private boolean isRecommendFeed;
        private String mFromLog;
        private boolean isFromFriendCircle;

        public MblogButtonsViewData(MBlogListItemView.MBlogListItemData data) {
            if (data != null) {
                mBlog = data.getMblog();
                isFromHomeFeed = data.isFromHomeFeed();
                isRecommendFeed = data.isRecommendFeed();
                mFromLog = data.getFromLog();
                isFromFriendCircle = data.isFromFriendCircle();
            }
        }

        public com.sina.wbsupergroup.sdk.models.Status getMBlog() {
            return mBlog;
        }

        public boolean isFromHomeFeed() {
            return isFromHomeFeed;
        }

        public boolean isRecommendFeed() {
            return isRecommendFeed;
        }

        public String getmFromLog() {
            return mFromLog;
        }

        public boolean isFromFriendCircle() {
            return isFromFriendCircle;
        }
    }

    /**
     * Sets the enabled flag on every one of the three views whose bound JsonButton has this type.
     * Views with no bound button are skipped.
     */
    private void enableManualButton(String type, boolean enabled) {
        if (buttonViewLeft.getJsonButton() != null && type.equals(buttonViewLeft.getJsonButton().getType())) {
            buttonViewLeft.setEnabled(enabled);
        }
        if (buttonViewMid.getJsonButton() != null && type.equals(buttonViewMid.getJsonButton().getType())) {
            buttonViewMid.setEnabled(enabled);
        }
        if (buttonViewRight.getJsonButton() != null && type.equals(buttonViewRight.getJsonButton().getType())) {
            buttonViewRight.setEnabled(enabled);
        }
    }
}
