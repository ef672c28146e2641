/*
 * Shows the tab strip on a post's detail page: four count tabs (repost, comment, liked,
 * comment-approval), a sort-order arrow and up to three avatars of users who liked the post. The
 * update methods write formatted counts into the tabs and copy each count back into the held
 * Status. A click only reports the clicked tab's tag and the current selectIndex to the listener;
 * the highlight moves only when setSelectedTab is called. The highlight is either a gradient bar
 * drawn in onDraw, which slides from mStartView to mEndView, or the separate lineView moved by
 * SlidingLineHelper; mNewIndicatorStyleEnable picks between them.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailOrderSelectHeaderView;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.view.SlidingLineHelper;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.List;

public class DetailWeiboMiddleTab extends LinearLayout implements View.OnClickListener,
        DetailOrderSelectHeaderView.OnOrderSelectStateChangeListener {

    /**
     * Sort-order values for changeState; SELECT_UP is also compared with tab indexes, where 0 is
     * the repost tab's tag.
     */
    public static final int SELECT_DOWN = 1;
    public static final int SELECT_UP = 0;

    private OnMiddleTabClickListener mCheckedChangeListener;
    protected RelativeLayout rlRedirect;
    private TextView tvCommentCount;
    private TextView tvRedirectCount;
    private TextView tvLikedCount;
    private TextView tvApprovalCommentCount;
    private Status blog;
    /**
     * Index last passed to changeSelected; slideBottomLine reads it before it is overwritten, to
     * compare the old tab with the new one.
     */
    private int currentTab;
    private View lineView;
    private SlidingLineHelper helper = new SlidingLineHelper();
    /**
     * Measured text widths of the repost and comment tabs, filled by updateBottomLine and used to
     * place lineView.
     */
    int commentCountWidth;
    int redirectCountWidth;
    private int mCommentNum;
    private int mForwardNum;

    private int mMinIndicatorLineWidth;

    /**
     * Size of mProfile and the upper bound on avatars shown in updateNewLikedPhoto.
     */
    private static final int NEWLIKECOUNT = 3;
    private WBAvatarView[] mProfile = new WBAvatarView[NEWLIKECOUNT];
    private LinearLayout mNewLiked;
    private String[] mDownloading = new String[NEWLIKECOUNT];

    private Drawable mOrderSelectDrawable;

    private boolean mIsHideRedirect = false;

    //是否显示评论审批标签
    private boolean mIsShowCommentApproval = false;
    /**
     * True selects the gradient bar drawn in onDraw; false selects lineView and SlidingLineHelper.
     * It is only assigned at its declaration here.
     */
    private boolean mNewIndicatorStyleEnable = true;

    private RectF mIndicatorLineRect = new RectF();
    private Paint mIndicatorLinePaint;

    private int mIndicatorLineHeight = 0;
    /**
     * Trimmed from each side of a tab's content width before the bar width is taken.
     */
    private int mLinePadding;

    /**
     * The bar is interpolated between mStartView and mEndView by mAnimationRatio, where 0 puts it
     * under the start view and 1 under the end view.
     */
    private Rect mStartViewRect = new Rect();
    private Rect mEndViewRect = new Rect();
    private View mStartView;
    private View mEndView;
    private float mAnimationRatio;

    private LinearGradient mLinearGradientView;
    private int[] mIndicatorTwoColors = {ColorUtils.getGradientStartColor(), ColorUtils.getGradientEndColor()};
    private boolean mIsAnimRunning;
    private boolean mNeedRebuildShader = true;
    private int backgroundColor;
    private Theme mTheme;
    /**
     * Bar slide length in milliseconds; mAnimStartTime of 0 means the first animated frame has not
     * yet been drawn.
     */
    private final float mAnimDuration = 200f;
    private long mAnimStartTime;
    /**
     * Set by a click so that the next bar move is animated over time rather than jumping.
     */
    private boolean mIsClickEvent = false;
    private int mEndViewColorIndex = 0;

    private boolean mNeedShowOrderIcon = true;
    private ImageView orderIcon;

    public DetailWeiboMiddleTab(Context context) {
        super(context);
        init();
    }

    public DetailWeiboMiddleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only affects later changeState calls; an icon already visible stays until changeState runs
     * again.
     */
    public void needShowOrderIcon(boolean needShow) {
        mNeedShowOrderIcon = needShow;
    }

    @Override
    public void onChanged(boolean selected, int order) {
        changeState(selected, order);
    }

    /**
     * index is the clicked view's tag (0 to 3); index2 is selectIndex at the moment of the click.
     */
    public interface OnMiddleTabClickListener {
        void onMiddleTabClick(View v, int index, int index2);
    }

    public void releaseAnimationHelper() {
        helper.relaseRes();
    }

    /**
     * Old-style line movement. Liked (2) hides the line. With the repost tab gone the line sits
     * under the comment tab. Otherwise the six-argument slideLine is used when coming back from
     * tab 2 or while this view is GONE, and the five-argument form in other cases.
     */
    private void slideBottomLine(int index) {
        if (currentTab != index) {
            if (index == 2) {
                lineView.setVisibility(GONE);
            } else {
                lineView.setVisibility(VISIBLE);
                if (tvRedirectCount.getVisibility() == GONE) {
                    helper.slideLine(lineView, 0, 0 + commentCountWidth, commentCountWidth, false, 0);
                } else {
                    boolean isRedirect = (index == SELECT_UP) ? true : false;
                    if (currentTab == 2 || getVisibility() == GONE) {
                        helper.slideLine(lineView,
                                0 + redirectCountWidth, redirectCountWidth, commentCountWidth, isRedirect, 0);
                    } else {
                        helper.slideLine(lineView,
                                0 + redirectCountWidth, redirectCountWidth, commentCountWidth, isRedirect);
                    }
                }
            }
        } else {
            // Reselecting the current tab only re-shows the line, unless that tab is the liked
            // tab.
            if (currentTab != 2) {
                lineView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Example with density 2 and no view padding: start rect 0..200 and end rect 200..400 give
     * centers 100 and 300, so a ratio of 0.5 centers the bar at 200. Each width is 200 - 2*36 =
     * 128, above the 40 px minimum. The bar sits 3dp above the bottom edge and is
     * mIndicatorLineHeight tall.
     */
    private void computeIndicatorLine() {
        mStartView.getGlobalVisibleRect(mStartViewRect);
        mEndView.getGlobalVisibleRect(mEndViewRect);

        int startOriginX = (mStartViewRect.left + mStartViewRect.right) / 2;
        int endOriginX = (mEndViewRect.left + mEndViewRect.right) / 2;
        float end = (startOriginX + (endOriginX - startOriginX) * mAnimationRatio);

        int startViewWidth = mStartViewRect.right - mStartView.getPaddingRight()
                - mStartViewRect.left - mStartView.getPaddingLeft() - mLinePadding * 2;
        int startWidth = startViewWidth < mMinIndicatorLineWidth ? mMinIndicatorLineWidth : startViewWidth;
        int endViewWidth = mEndViewRect.right - mEndView.getPaddingRight()
                - mEndViewRect.left - mEndView.getPaddingLeft() - mLinePadding * 2;
        int endWidth = endViewWidth < mMinIndicatorLineWidth ? mMinIndicatorLineWidth : endViewWidth;
        float indicatorWidth = startWidth + (endWidth - startWidth) * mAnimationRatio;

        mIndicatorLineRect.left = end - indicatorWidth / 2;
        mIndicatorLineRect.right = end + indicatorWidth / 2;
        mIndicatorLineRect.bottom = getHeight() - DeviceInfo.convertDpToPx(3);
        mIndicatorLineRect.top = mIndicatorLineRect.bottom - mIndicatorLineHeight;

        // The gradient is rebuilt on every call so it spans exactly the bar's current left and
        // right, keeping both end colors visible as the bar moves and resizes.
        mLinearGradientView = new LinearGradient(mIndicatorLineRect.left,
                0, mIndicatorLineRect.right, 0, mIndicatorTwoColors, null,
                Shader.TileMode.CLAMP);

        mIndicatorLinePaint.setShader(mLinearGradientView);
    }

    /**
     * Start and end are the same view, so the bar jumps there with no slide.
     */
    private void setIndicatorPosition(View view) {
        mStartView = view;
        mEndView = view;
        mAnimationRatio = 0f;
        invalidate();
    }

    /**
     * The previous target becomes the start, so the slide begins from where the bar last ended.
     * onDraw animates it over time only if mIsClickEvent is set; otherwise it snaps to the target.
     */
    private void startIndicatorAnim(TextView targetTextView) {
        mStartView = mEndView;
        mEndView = targetTextView;
        mIsAnimRunning = true;
        invalidate();
    }


    /**
     * Looks up the four tab TextViews by the Integer tags set in init. The selected tab gets
     * selected state and fake bold, and in the new style it also becomes the bar's target.
     */
    public void changeSelected(int index) {
        for (int i = 0; i < 4; i++) {
            TextView mTextView = (TextView) findViewWithTag(i);
            if (i == index) {
                mTextView.setSelected(true);
                if (mNewIndicatorStyleEnable) {
                    mTextView.getPaint().setFakeBoldText(true);
                    startIndicatorAnim(mTextView);
                }
            } else {
                mTextView.setSelected(false);
                if (mNewIndicatorStyleEnable) {
                    mTextView.getPaint().setFakeBoldText(false);
                }
            }
        }

        if (!mNewIndicatorStyleEnable) {
            slideBottomLine(index);
        }

        // Updated last, so slideBottomLine could still see the previous tab.
        currentTab = index;

    }

    /**
     * Tags 0 to 3 set here are the indexes reported by onClick and looked up by changeSelected.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.middletably, this);

        tvRedirectCount = (TextView) findViewById(R.id.tv_retweet_count);
        tvRedirectCount.setTag(0);
        tvRedirectCount.setOnClickListener(this);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        tvCommentCount.setTag(1);
        tvCommentCount.setOnClickListener(this);
        tvLikedCount = (TextView) findViewById(R.id.tv_liked_count);
        tvLikedCount.setTag(2);
        tvLikedCount.setOnClickListener(this);
        tvApprovalCommentCount = (TextView) findViewById(R.id.tv_approval_comment_count);
        tvApprovalCommentCount.setTag(3);
        tvApprovalCommentCount.setOnClickListener(this);
        lineView = findViewById(R.id.middletab_bottom_line);

        mNewLiked = (LinearLayout) findViewById(R.id.detail_new_liked_photo);
        // Shares tag 2 with the liked tab, so a click on the avatars is reported as a click on the
        // liked tab.
        mNewLiked.setTag(2);
        mNewLiked.setOnClickListener(this);
        mProfile[0] = (WBAvatarView) findViewById(R.id.detail_new_liked_photo0_portrait);
        mProfile[1] = (WBAvatarView) findViewById(R.id.detail_new_liked_photo1_portrait);
        mProfile[2] = (WBAvatarView) findViewById(R.id.detail_new_liked_photo2_portrait);

        orderIcon = (ImageView) findViewById(R.id.tv_order_icon);

        // New style: lineView is hidden, the tab text is set to 15dp, the bar starts under the
        // repost tab, and setWillNotDraw(false) is needed because a ViewGroup skips onDraw by
        // default.
        if (mNewIndicatorStyleEnable) {
            lineView.setVisibility(View.GONE);
            tvLikedCount.setBackgroundDrawable(null);

            tvRedirectCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvCommentCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvLikedCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvApprovalCommentCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            mMinIndicatorLineWidth = DeviceInfo.convertDpToPx(20);
            mIndicatorLineHeight = DeviceInfo.convertDpToPx(3);
            mLinePadding = DeviceInfo.convertDpToPx(18);

            mIndicatorLinePaint = new Paint();
            mIndicatorLinePaint.setAntiAlias(true);
            mIndicatorLinePaint.setStyle(Paint.Style.FILL);

            mEndView = tvRedirectCount;
            mStartView = tvRedirectCount;
            setWillNotDraw(false);
        }

        initSkin();
    }

    /**
     * The tab colors are color state lists, so the setSelected calls in changeSelected switch a
     * tab's text color. In the new style the card background color is kept for onDraw to paint.
     */
    public void initSkin() {
        mTheme = Theme.getInstance(getContext());

        setBackgroundDrawable(Utils.getGlobalBackground(getContext()));
        final int color;
        if (!mNewIndicatorStyleEnable) {
            findViewById(R.id.middletably_root).setBackgroundDrawable(mTheme
                    .getDrawableFromIdentifier(R.drawable.statusdetail_comment_top_background));
            color = R.color.detail_middletab_count_text;
        } else {
            backgroundColor = mTheme.getColorFromIdentifier(
                    R.color.common_card_background);
            color = R.color.detail_middletab_count_text_new;
        }
        tvRedirectCount.setTextColor(mTheme.getColorStateListFromIdentifier(color));
        tvCommentCount.setTextColor(mTheme.getColorStateListFromIdentifier(color));
        tvLikedCount.setTextColor(mTheme.getColorStateListFromIdentifier(color));
        tvApprovalCommentCount.setTextColor(mTheme.getColorStateListFromIdentifier(color));
        ((ImageView) findViewById(R.id.segment_view))
                .setImageDrawable(mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_comment_top_rule));

    }


    public boolean isShowOrderIcon() {
        if (orderIcon == null) {
            return false;
        } else {
            return orderIcon.getVisibility() == VISIBLE ? true : false;
        }
    }

    /**
     * isCheck shows or hides the arrow; index SELECT_UP gives the up arrow and any other value
     * gives the down arrow. When mNeedShowOrderIcon is false, the arrow is hidden whatever the
     * arguments.
     */
    public void changeState(boolean isCheck, int index) {
        if (mNeedShowOrderIcon) {
            orderIcon.setVisibility(isCheck ? VISIBLE : GONE);
            orderIcon.setImageResource(index == SELECT_UP ? R.drawable.textfield_up_icon_detail
                    : R.drawable.textfield_down_icon_detail);
        } else {
            orderIcon.setVisibility(GONE);
        }
    }

    /**
     * Without a listener a click does nothing. The flag is set before the callback, so a
     * setSelectedTab made from inside the callback animates the bar.
     */
    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();

        if (mCheckedChangeListener != null) {
            mIsClickEvent = true;
            mCheckedChangeListener.onMiddleTabClick(view, index, selectIndex);
        }
    }

    /**
     * Last value given to setSelectedTab, also used by updateBottomLine to pick the line's side.
     */
    protected int selectIndex;

    /**
     * Animation timing: the first frame records the start time at ratio 0. Later frames use
     * elapsed/200, so 50 ms gives 0.25. At 200 ms or more the ratio is 1 and both flags clear.
     * invalidate() keeps frames coming until then. A move not caused by a click snaps to ratio 1
     * in one frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNewIndicatorStyleEnable) {
            canvas.drawColor(backgroundColor);
            if (mIsAnimRunning) {
                if (mIsClickEvent) {
                    long curTime = System.currentTimeMillis();
                    if (mAnimStartTime == 0) {
                        mAnimStartTime = curTime;
                        mAnimationRatio = 0f;
                    } else {
                        float deltaTime = curTime - mAnimStartTime;
                        if (deltaTime < mAnimDuration) {
                            mAnimationRatio = deltaTime / mAnimDuration;
                        } else {
                            mAnimationRatio = 1f;
                            mIsAnimRunning = false;
                            mIsClickEvent = false;
                        }
                    }
                    invalidate();
                } else {
                    mAnimationRatio = 1f;
                    mIsAnimRunning = false;
                }
            } else {
                // Resetting to 0 makes the next animation take its start time from its own first
                // frame.
                mAnimStartTime = 0;
            }
            computeIndicatorLine();
            canvas.drawColor(backgroundColor);
            // A corner radius of 1.5dp is half the 3dp bar height, giving rounded ends.
            float offset = DeviceInfo.convertDpToPx(1.5f);
            canvas.drawRoundRect(mIndicatorLineRect, offset, offset, mIndicatorLinePaint);
        }
    }

    /**
     * Runs after super so the avatars have measured widths; half the width as corner radius makes
     * each one a circle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mProfile != null) {
            for (WBAvatarView view : mProfile) {
                view.setCornerRadius(view.getMeasuredWidth() >> 1);
            }
        }
    }

    /**
     * Measures both tab texts at their natural width and the strip's exact height. The line takes
     * the repost tab's width and is then placed from those widths and selectIndex.
     */
    private void updateBottomLine() {

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);

        tvRedirectCount.measure(widthMeasureSpec, heightMeasureSpec);
        redirectCountWidth = tvRedirectCount.getMeasuredWidth();

        tvCommentCount.measure(widthMeasureSpec, heightMeasureSpec);
        commentCountWidth = tvCommentCount.getMeasuredWidth();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        layoutParams.width = redirectCountWidth;
        lineView.setLayoutParams(layoutParams);

        if (tvRedirectCount.getVisibility() == GONE) {
            helper.slideLine(lineView, 0, 0 + commentCountWidth, commentCountWidth, false, 0);
        } else {
            helper.slideLine(lineView,
                    0 + redirectCountWidth,
                    redirectCountWidth,
                    commentCountWidth,
                    selectIndex == SELECT_UP, 0);
        }
    }

    /**
     * While the repost tab is disabled it shows a plain label with no count, and the Status is not
     * updated.
     */
    public void updateForwardNum(int count) {
        if (!tvRedirectCount.isEnabled()) {
            tvRedirectCount.setText(R.string.forward);
        } else {
            tvRedirectCount.setText(String.format(getResources().getString(R.string.detailweibo_retweet_count),
                    Utils.formatCount(getContext(), count, blog, 1)));
            // Only the old style needs widths re-measured after the text changes.
            if (!mNewIndicatorStyleEnable) {
                updateBottomLine();
            }
            if (blog != null) {
                blog.setReposts_count(count);
            }
        }
    }

    public void updateCommentNum(int count) {
        tvCommentCount.setText(String.format(getResources().getString(R.string.detailweibo_comment_count),
                Utils.formatCount(getContext(), count, blog, 2)));

        if (!mNewIndicatorStyleEnable) {
            updateBottomLine();
        }

        if (blog != null) {
            blog.setComments_count(count);
        }
    }

    /**
     * Negative counts become 0 before they are shown and before they are written back to the
     * Status.
     */
    public void updateLikedNum(int count) {
        if (count < 0) {
            count = 0;
        }
        tvLikedCount.setText(String.format(getResources()
                .getString(R.string.detailweibo_liked_count), Utils.formatCount(getContext(),
                count, blog, 4)));
        if (blog != null) {
            blog.setAttitudes_count(count);
        }
    }

    public void updateApprovalCommentCount(int approvalCommentCount) {
        if (approvalCommentCount < 0) {
            approvalCommentCount = 0;
        }
        tvApprovalCommentCount.setText(String.format(getResources()
                        .getString(R.string.detailweibo_approval_comment_count),
                Utils.formatCount(getContext(), approvalCommentCount, blog, 2)));
        if (blog != null) {
            blog.setPendingApprovalCount(approvalCommentCount);
        }
    }

    /**
     * Indexes outside the three avatar slots are ignored.
     */
    private void setImage(Bitmap bitmap, int index, JsonUserInfo user) {
        if (index >= 0 && index < mProfile.length) {
            mProfile[index].setImageBitmap(bitmap);
            mProfile[index].showAvatarV(user);
        }
    }

    /**
     * Uses the large avatar URL on high-density screens and the normal profile URL otherwise; a
     * null user leaves the path empty.
     */
    private String getPortraitPathByUser(JsonUserInfo user) {
        String path;
        String curPortrait = "";
        if (user != null) {
            curPortrait = user.getProfileImageUrl();
        }
        if (Utils.isHighDpi(getContext())) {
            if (user != null) {
                curPortrait = user.getAvatarLarge();
            }
        }
        path = curPortrait;
        return path;
    }

    /**
     * Lists up to three likers. The loop stops at the first user who is neither followed nor the
     * logged-in user, so [followed, other, followed] shows one avatar. Slots left unfilled are
     * hidden. A null or empty list, or no login, makes the row INVISIBLE, so it keeps its space.
     */
    public void updateNewLikedPhoto(List users) {
        int index = 0;
        // While the approval tab is shown, the avatars stay hidden and the list is ignored.
        if (mIsShowCommentApproval) {
            mProfile[0].setVisibility(GONE);
            mProfile[1].setVisibility(GONE);
            mProfile[2].setVisibility(GONE);
            return;
        }
        if (users != null && users.size() != 0 && StaticInfo.isLoginUser()) {
            mNewLiked.setVisibility(VISIBLE);

            for (int i = 0; i < NEWLIKECOUNT && i < users.size(); i++) {
                final JsonUserInfo userInfo = (users != null && users.size() > i && users.get(i) instanceof JsonUserInfo) ?
                        (JsonUserInfo) users.get(i) : null;
                // only followed users or the login user are shown
                if (null != userInfo && (userInfo.getFollowing() == true ||
                        (StaticInfo.isLoginUser() && userInfo.getId().equalsIgnoreCase(StaticInfo.getLoginUser().getUid())))
                        ) {
                    if (index >= 0 && index < mProfile.length) {
                        mProfile[index].setVisibility(VISIBLE);
                        // A default portrait fills the slot until the async load returns.
                        mProfile[index].setImageBitmap(Utils.getDefaultPortrait(getContext()));
                    }
                    final String profileImageUrl = getPortraitPathByUser(userInfo);
                    // Captures the slot index for the callback, since index keeps changing in the
                    // loop.
                    final int count = index;
                    ImageLoader.with(getContext()).url(profileImageUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            // Only a live bitmap for the exact URL requested for this slot is
                            // applied.
                            if (!TextUtils.isEmpty(profileImageUrl)
                                    && profileImageUrl.equals(url)
                                    && bitmap != null && !bitmap.isRecycled()) {
                                setImage(bitmap, count, userInfo);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    index++;
                } else {
                    break;
                }
            }
            for (int i = index; i < 3; i++) {
                mProfile[i].setVisibility(GONE);
            }
        } else {
            mNewLiked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The held Status is not replaced here; each setter writes its count into whatever Status is
     * already held.
     */
    public void updateUi(int commentNum, int forwardNum, int likedNum, int approvalCommentCount) {
        updateCommentNum(commentNum);
        updateForwardNum(forwardNum);
        updateLikedNum(likedNum);
        updateApprovalCommentCount(approvalCommentCount);
    }

    /**
     * The Status is stored before the setters run so that formatCount and the write-backs use this
     * post; a null Status is ignored.
     */
    public void updateUi(Status blog) {
        if (blog == null)
            return;
        this.blog = blog;
        updateCommentNum(blog.getComments_count());
        updateForwardNum(blog.getReposts_count());
        updateLikedNum(blog.getAttitudes_count());
        updateApprovalCommentCount(blog.getPendingApprovalCount());
    }

    public void updateUi(JsonMBlogCRNum statNum) {
        updateCommentNum(statNum.mCmNum);
        updateForwardNum(statNum.mRtNum);
        updateLikedNum(statNum.mAttitudesCount);
        updateApprovalCommentCount(statNum.mPendingApprovalCount);
    }

    /**
     * Takes effect on the next setVisibility(VISIBLE) call.
     */
    public void setIsHiddenRedirect(boolean isHiddenRedirect) {
        mIsHideRedirect = isHiddenRedirect;
    }

    /**
     * Showing the approval tab also hides all three avatars and makes updateNewLikedPhoto skip
     * them.
     */
    public void setApprovalCommentVisibility(int visibility) {
        tvApprovalCommentCount.setVisibility(visibility);
        mIsShowCommentApproval = visibility == View.VISIBLE;
        if (mIsShowCommentApproval) {
            mProfile[0].setVisibility(GONE);
            mProfile[1].setVisibility(GONE);
            mProfile[2].setVisibility(GONE);
        }
        mNeedRebuildShader = true;
    }

    /**
     * Disabling also makes updateForwardNum show the plain forward label.
     */
    public void setEnanbleSwitchTab(boolean enableSwitch) {
        tvRedirectCount.setEnabled(enableSwitch);
        tvCommentCount.setEnabled(enableSwitch);
        tvLikedCount.setEnabled(enableSwitch);
        tvApprovalCommentCount.setEnabled(enableSwitch);
    }

    /**
     * New style: the bar jumps without animation to the repost tab if it is shown, otherwise to
     * the comment tab. Old style: the divider follows the repost tab's visibility, and the line
     * moves under the comment tab.
     */
    public void setRedirectVisibility(int visibility) {
        tvRedirectCount.setVisibility(visibility);

        if (mNewIndicatorStyleEnable) {
            mNeedRebuildShader = true;
            if (visibility == VISIBLE) {
                setIndicatorPosition(tvRedirectCount);
            } else {
                setIndicatorPosition(tvCommentCount);
            }
            return;
        } else {
            findViewById(R.id.segment_view).setVisibility(visibility);
            helper.slideLine(lineView, 0, 0 + commentCountWidth, commentCountWidth, false, 0);
        }
    }

    /**
     * Showing the strip re-hides the repost tab if setIsHiddenRedirect(true) was set. Hiding it
     * while the approval tab is flagged re-applies that tab's visibility and hides the avatars
     * again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (mIsHideRedirect && visibility == View.VISIBLE) {
            setRedirectVisibility(GONE);
        }

        if (mIsShowCommentApproval && visibility != View.VISIBLE) {
            setApprovalCommentVisibility(View.VISIBLE);
        }
    }

    public void setCheckedChangeListener(OnMiddleTabClickListener listener) {
        mCheckedChangeListener = listener;
    }

    /**
     * Stored before changeSelected so the next click reports this index as index2.
     */
    public void setSelectedTab(int index) {
        selectIndex = index;
        changeSelected(index);
    }
}
