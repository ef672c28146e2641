/*
 * Drives the bottom toolbar of a video detail page: share, comment and like controls bound to one
 * Status. refresh takes the blog from the init data and builds a DetailLikeOperation whose
 * callback feeds updateLike. It then computes whether the blog can be forwarded and renders
 * enabled states, counts and icons. Taps go through onClick, which ignores them until a blog is
 * set, to doShare, doComment or doLike. Colors and drawables are read from the Theme once, at
 * construction.
 */
package com.sina.wbsupergroup.video.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.like.LikeAttitudeOperation;
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation;
import com.sina.wbsupergroup.feed.utils.MblogShareUtils;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas;
import com.sina.wbsupergroup.video.detail.DetailLikeOperation;
import com.sina.wbsupergroup.video.detail.event.VideoScrollUpEvent;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailBottomView extends LinearLayout implements View.OnClickListener {

    private TextView mTvShare;
    private TextView mCmtButton;
    private ImageView mLikedButton;
    /**
     * Blog being shown; null until refresh gets non-null data, and most handlers return early
     * while it is null.
     */
    private Status mMblog;

    private Context mContext;
    /**
     * Created anew on each refresh with non-null data; its callback forwards to updateLike, which
     * writes the result back into mMblog.
     */
    private DetailLikeOperation mOperation;
    private View mShareView;


    /**
     * Colors are resolved once in initSkin from the Theme; nothing here reloads them later.
     */
    private int mLikedTextColor;
    private int mCommentTextColor;
    private int mLikeTextColor;
    private TextView mLikedCountTv;

    private int mCommentTextDisabledColor;
    private int mLikeTextDisabledColor;

    private Drawable mUnLikeDrawable;
    private Drawable mUnLikeDisableDrawable;
    private Drawable mLikeDrawable;
    private Drawable mLikeDisableDrawable;
    private Theme mTheme;

    public VideoDetailBottomView(Context context) {
        this(context, null);
    }

    public VideoDetailBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;


        // attachToRoot is true, so the inflated views become children of this bar, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.video_detail_bottom_layout, this, true);

        // 9dp is converted to pixels for the screen density (27px at 3x) and used as start and end
        // padding only.
        int statusdetail_toolbar_padding_lr = SizeUtils.dp2px(9f);
        setPaddingRelative(statusdetail_toolbar_padding_lr, 0, statusdetail_toolbar_padding_lr, 0);

        // Under Android's View rules a null listener still makes the bar clickable, so taps on its
        // empty parts are consumed here rather than passing to views beneath it.
        setOnClickListener(null);

        mShareView = findViewById(R.id.bottom_bar_share_ly);
        mTvShare = (TextView) findViewById(R.id.bottom_bar_share_count);
        // No listener is set on share here; renderView attaches one only when the blog is
        // forwardable.
        mShareView.setClickable(true);

        mCmtButton = (TextView) findViewById(R.id.bottom_bar_comment);
        mCmtButton.setClickable(true);
        mCmtButton.setOnClickListener(this);

        mLikedButton = (ImageView) findViewById(R.id.bottom_bar_like);
        mLikedCountTv = (TextView) findViewById(R.id.bottom_bar_like_count);
        mLikedButton.setLongClickable(true);
        mLikedButton.setOnClickListener(this);

        // Must run after inflation; it also sets the bar's background.
        initSkin();
    }

    private void initSkin() {
        mTheme = Theme.getInstance();

        mCommentTextColor = mTheme.getColorFromIdentifier(R.color.detail_bottom_bar_comment_text_color);
        mCommentTextDisabledColor =
                mTheme.getColorFromIdentifier(R.color.detail_bottom_bar_comment_text_disable_color);

        mLikeTextColor = mTheme.getColorFromIdentifier(R.color.common_gray_33);
        mLikeTextDisabledColor =
                mTheme.getColorFromIdentifier(R.color.detail_bottom_bar_comment_text_disable_color);

        mLikedTextColor = mTheme.getColorFromIdentifier(R.color.like_count_color);

        mUnLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike);
        mUnLikeDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike_disable);
        mLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_like);
        mLikeDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike_disable);

        setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_toolbar_background));
    }

    /**
     * Picks like or unlike from the operation's current state, which setLikedIcon keeps in line
     * with the blog's attitude status. Before the first refresh there is no operation and the tap
     * does nothing.
     */
    private void onLikedClick(int likeChannelType) {
        if (mOperation == null) return;
        mOperation.updateLikeAttitudeType(likeChannelType);
        if (mOperation.isLike()) {
            mOperation.unLike();
        } else {
            mOperation.like();
        }
    }

    private void renderView() {
        updateBottomButtonsView();

        // mForwardable comes from updateForwardable, so refresh must call that before renderView
        // or this reads a stale value.
        mShareView.setClickable(isBlogForwardable());
        if (isBlogForwardable()) {
            mShareView.setOnClickListener(this);
        } else {
            mShareView.setClickable(false);
        }
    }

    private void updateBottomButtonsView() {
        // Share starts visible each render and is hidden again below when there is no blog or the
        // topic is closed.
        mShareView.setVisibility(VISIBLE);
        if (mMblog == null) {
            mShareView.setVisibility(GONE);
            return;
        }
        mShareView.setVisibility(!mMblog.isClosed_topic() ? VISIBLE : GONE);
        // A forbidden forward with a prompt keeps share enabled; forward forbidden with an empty
        // prompt, or canShare false, disables it and hides the count.
        if ((mMblog.isForwardForbidden() && TextUtils.isEmpty(mMblog.getRetweetDisablePrompt())) || !mMblog.canShare()) {
            mShareView.setEnabled(false);
            mTvShare.setVisibility(GONE);
        } else {
            mShareView.setEnabled(true);
            final int shareCount = mMblog.getShareExtend().count;
            // A count of 0 or less hides the share count instead of showing a zero.
            if (shareCount > 0) {
                mTvShare.setVisibility(VISIBLE);
                mTvShare.setText(Utils.formatCount(mContext, shareCount, mMblog, 1));
            } else {
                mTvShare.setVisibility(GONE);
            }
        }
        // Comment stays enabled when forbidden but a prompt exists, so a tap reaches doComment and
        // shows that prompt.
        if (mMblog.isCommentForbidden() && TextUtils.isEmpty(mMblog.getCommentDisablePrompt())) {
            mCmtButton.setEnabled(false);
            mCmtButton.setTextColor(mCommentTextDisabledColor);
        } else {
            mCmtButton.setEnabled(true);
            mCmtButton.setTextColor(mCommentTextColor);
        }

        // Same rule as comment: with a prompt the button stays tappable and doLike shows it.
        if (mMblog.isLikeForbidden() && TextUtils.isEmpty(mMblog.getLikeDisablePrompt())) {
            mLikedButton.setEnabled(false);
            mLikedCountTv.setTextColor(mLikeTextColor);
        } else {
            mLikedButton.setEnabled(true);
            mLikedCountTv.setTextColor(mLikeTextDisabledColor);
        }

        // Status 1 counts as liked. setLikedIcon also pushes that state into mOperation, and
        // setLikedCount then sets the count text and its final color.
        setLikedIcon(mMblog.getAttitudes_status() == 1);
        setLikedCount(mMblog.getAttitudes_status() == 1);
    }

    public void doComment() {
        // The login check comes before the null-blog check, so a logged-out user is sent to login
        // even when no blog is loaded.
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(mContext);
            return;
        }

        if (mMblog == null) {
            return;
        }

        if (TextUtils.isEmpty(mMblog.getUserId())) {
            ToastUtils.showShortToast("uid is null");
            return;
        }

        // Forbidden comments never open the composer; a toast appears only when a prompt text
        // exists.
        if (mMblog.isCommentForbidden()) {
            if (!TextUtils.isEmpty(mMblog.getCommentDisablePrompt())) {
                ToastUtils.showLongToast(mMblog.getCommentDisablePrompt());
            }
            return;
        }


        // The scroll-up event is posted before the comment composer opens.
        BusProvider.getInstance().post(new VideoScrollUpEvent());
        ComposerLauncherUtil.startComposerForComment(
                Utils.getWBContextFromContext(mContext), mMblog, null);
    }

    /**
     * 点赞、取消点赞
     */
    public void doLike(int likeChannelType) {
        // Visitors go to login instead of toggling the like.
        if (StaticInfo.isVisitor()) {
            StaticInfo.gotoLoginActivity(mContext);
            return;
        } else {
            if (mMblog == null) {
                return;
            }
            //判断禁止权限
            if (mMblog.isLikeForbidden()) {
                if (!TextUtils.isEmpty(mMblog.getLikeDisablePrompt())) {
                    ToastUtils.showLongToast(mMblog.getLikeDisablePrompt());
                }
                return;
            }

            onLikedClick(likeChannelType);
        }
    }

    /**
     * Needs a non-null mMblog; onClick checks this before calling.
     */
    public void doShare() {
        try {
            // The log event carries the blog id; a JSONException is only printed, so the share
            // dialog still opens.
            JSONObject extJsonObject = new JSONObject();
            extJsonObject.put("id", mMblog.id);
            LogHelper.log(mContext, "3857", extJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MblogShareUtils.showMblogShareDialog(Utils.getWBContextFromContext(mContext),
                new MblogShareUtils.ShareConfig
                        (mMblog).setShowDetailExtra(false).setActCode("3858").setSource(4));
    }

    @Override
    public void onClick(View v) {
        // Taps before the first refresh are ignored.
        if (mMblog == null) return;

        if (mShareView == v) {
            doShare();
        } else if (mCmtButton == v) {
            doComment();
        } else if (mLikedButton == v) {
            // -1 is passed as the channel type for a tap on the like button.
            doLike(-1);
        }
    }

    /**
     * Returns the value cached by updateForwardable; false before the first refresh.
     */
    public boolean isBlogForwardable() {
        return mForwardable;
    }

    private boolean mForwardable;

    protected void updateForwardable() {
        // Forwardable only when neither the visible-type check nor the private-group check holds
        // for the blog.
        mForwardable = !Utils.isVisibleTypeValide(mMblog) && !Utils.isPrivateGroupMblog(mMblog);
    }

    /**
     * Null data is ignored and the current state stays. Order matters: blog, then operation, then
     * forwardability, then rendering.
     */
    public void refresh(VideoDetailInitDatas data) {
        if (data != null) {
            mMblog = data.getBlog();
            mOperation = new DetailLikeOperation(com.sina.weibo.wcfc.utils.Utils.getContext(), mMblog, new DetailLikeOperation.Callback() {
                @Override
                public void updateLikeState(boolean like, int count, boolean animate, int likeChannelType) {
                    VideoDetailBottomView.this.updateLike(like, count, animate, likeChannelType);
                }
            });
            updateForwardable();
            renderView();
        }
    }

    public void setLikedCount(boolean isLiked) {
        // Zero or a negative count shows empty text rather than "0".
        if (mMblog.getAttitudes_count() > 0) {
            mLikedCountTv.setText(Utils.formatCount(mContext, mMblog.getAttitudes_count(), mMblog, 4));
        } else {
            mLikedCountTv.setText("");
        }
        // Runs after updateBottomButtonsView, so this color replaces the one set there.
        if (isLiked) {
            mLikedCountTv.setTextColor(mLikedTextColor);
        } else {
            mLikedCountTv.setTextColor(mLikeTextColor);
        }
    }

    /**
     * Keeps the operation's like state in step with the icon, so the next tap toggles the right
     * way. Picks one of four drawables from liked and enabled.
     */
    public void setLikedIcon(boolean isLiked) {
        if (mOperation != null) {
            mOperation.setLike(isLiked);
        }
        boolean likeCntEnable = true;
        if (mMblog != null) {
            // Enabled unless likes are forbidden with an empty prompt, the same test
            // updateBottomButtonsView uses for the button.
            likeCntEnable = !(mMblog.isLikeForbidden() && TextUtils.isEmpty(mMblog.getLikeDisablePrompt()));
        }
        if (isLiked) {
            if (likeCntEnable) {
                mLikedButton.setImageDrawable(mLikeDrawable);
            } else {
                mLikedButton.setImageDrawable(mLikeDisableDrawable);
            }
        } else {
            if (likeCntEnable) {
                mLikedButton.setImageDrawable(mUnLikeDrawable);
            } else {
                mLikedButton.setImageDrawable(mUnLikeDisableDrawable);
            }
        }
    }


    /**
     * Reached from the operation's callback. Writes the result into the blog first so later
     * renders read it: a count of -1 is stored as 0, and liked is stored as status 1, else 0.
     */
    public void updateLike(boolean isLiked, int likeCount, boolean animate, int likeChannelType) {
        mMblog.setAttitudes_count(likeCount < 0 ? 0 : likeCount);
        mMblog.setAttitudes_status(isLiked ? 1 : 0);
        mMblog.setLikeAttitudeType(likeChannelType);
        setLikedIcon(isLiked);
        setLikedCount(isLiked);
        if (animate) {
            // Plays the like animation only when the callback asks for it.
            mLikedButton.startAnimation(new PageLikeAnimation(1.5f, 0.8f, 1.0f));
        }
    }

}
