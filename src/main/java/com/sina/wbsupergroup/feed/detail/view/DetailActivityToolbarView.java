/*
 * Hand-built detail-page toolbar with a back button on the left, a more button on the right, and
 * between them either an avatar-plus-name title or a pinned header, plus a thin shadow line along
 * the bottom. All children are created in code in init, sized in onMeasure and positioned in
 * onLayout, both of which reserve statusBarHeight at the top so the content starts below the
 * status bar area. Button taps are reported through OnButtonClickListener as LEFT or RIGHT, and
 * title taps through a plain click listener. update fills the title from a Status's user, and
 * updateToPinnedState switches between the normal title and the pinned view.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.model.ExtendHeadNavInfo;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class DetailActivityToolbarView extends ViewGroup implements View.OnClickListener {

    /**
     * Values passed to onButtonClick to tell the two side buttons apart.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnButtonClickListener {
        void onButtonClick(int where);
    }

    private final Theme mTheme;

    private FrameLayout mLeftButton;
    private TextView mLeftButtonText;
    private FrameLayout mRightButton;
    private TextView mRightButtonText;
    private LinearLayout mTitleContainer;
    private FrameLayout mPinnedTitleContainer;

    private WBAvatarView mAvatarView;
    private TextView mTitleText;
    private View mBorderView;
    private DetailActivityToolbarPinnedView mPinnedView;

    private Status mStatus;

    private View.OnClickListener mOnTitleClickListener;
    /**
     * Height of the bar below the status bar, in pixels; also the side buttons' square size.
     */
    private int mHeaderHeight;
    /**
     * Status bar height from ImmersiveManager; added on top of mHeaderHeight in measuring and
     * layout.
     */
    private int statusBarHeight;

    private OnButtonClickListener mButtonClickListener;

    public DetailActivityToolbarView(Context context) {
        this(context, null);
    }

    public DetailActivityToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailActivityToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTheme = Theme.getInstance();
        init(context);
    }

    private void init(Context context) {
        statusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(context);
        // Top padding is set only when a positive height is reported; onLayout and onMeasure use
        // the field directly either way.
        if (statusBarHeight > 0) {
            setPadding(0, statusBarHeight, 0, 0);
        }

        mHeaderHeight = context.getResources().getDimensionPixelOffset(R.dimen.detail_header_height);
        setMinimumHeight(mHeaderHeight);

        mLeftButton = new FrameLayout(context);
        mLeftButton.setId(R.id.detail_activity_header_left_button);

        mLeftButtonText = new TextView(context);
        mLeftButtonText.setId(R.id.detail_activity_header_left_button_text);
        FrameLayout.LayoutParams leftButtonTextLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftButtonTextLayoutParams.gravity = Gravity.CENTER;
        mLeftButtonText.setLayoutParams(leftButtonTextLayoutParams);
        mLeftButtonText.setGravity(Gravity.CENTER);
        mLeftButtonText.setSingleLine(true);
        mLeftButtonText.setTextColor(mTheme.getColorStateListFromIdentifier(R.color.title_navagationtextcolor));
        mLeftButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mLeftButton.addView(mLeftButtonText);

        addView(mLeftButton);

        mRightButton = new FrameLayout(context);
        mRightButton.setId(R.id.detail_activity_header_right_button);

        mRightButtonText = new TextView(context);
        mRightButtonText.setId(R.id.detail_activity_header_right_button_text);

        FrameLayout.LayoutParams rightButtonTextLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightButtonTextLayoutParams.gravity = Gravity.CENTER;
        mRightButtonText.setLayoutParams(rightButtonTextLayoutParams);
        mRightButtonText.setGravity(Gravity.CENTER);
        mRightButtonText.setSingleLine(true);
        mRightButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mRightButton.addView(mRightButtonText);

        addView(mRightButton);


        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTitleContainer.setGravity(Gravity.CENTER);

        mAvatarView = new WBAvatarView(context);
        mAvatarView.setId(R.id.detail_activity_header_avatar);
        mAvatarView.setAvatarBorderColor(mTheme.getColorFromIdentifier(R.color.detail_portrait_border_color));
        mAvatarView.setAvatarBorderWidth(1);
        mAvatarView.setAvatarVSize(DeviceInfo.convertDpToPx(8));
        mAvatarView.setAvatarVMargin(0, 0, -1, -1);
        LinearLayout.LayoutParams avatarLayoutParams = new LinearLayout.LayoutParams(DeviceInfo.convertDpToPx(24),
                DeviceInfo.convertDpToPx(24));
        avatarLayoutParams.setMargins(0, 0, DeviceInfo.convertDpToPx(5), 0);
        mAvatarView.setLayoutParams(avatarLayoutParams);
        // A 12dp radius on a 24dp square avatar makes it round.
        mAvatarView.setCornerRadius(DeviceInfo.convertDpToPx(12));

        // The inner avatar fills the 24dp box set just above.
        mAvatarView.getAvatarLayoutParams().width = LayoutParams.MATCH_PARENT;
        mAvatarView.getAvatarLayoutParams().height = LayoutParams.MATCH_PARENT;

        mTitleContainer.addView(mAvatarView);

        mTitleText = new TextView(context);
        mTitleText.setId(R.id.detail_activity_header_title_text);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setSingleLine(true);
        mTitleText.setTextColor(mTheme.getColorFromIdentifier(R.color.navigationbar_common_text_color));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // valueOf("END") resolves to TruncateAt.END, so long names end with an ellipsis.
        mTitleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        LinearLayout.LayoutParams titleTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mTitleText.setLayoutParams(titleTextLayoutParams);
        mTitleContainer.addView(mTitleText);

        mPinnedTitleContainer = new FrameLayout(context);
        mPinnedTitleContainer.setId(R.id.detail_activity_header_pinned_contain);
        mPinnedView = new DetailActivityToolbarPinnedView(context);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPinnedTitleContainer.addView(mPinnedView, params);

        // These wrap-content params do not decide the size: onMeasure gives both title containers
        // exact specs.
        LayoutParams titleContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams pinnedTitleContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        addView(mTitleContainer, titleContainerLayoutParams);
        // The pinned container is added after the title container and both are centred in the same
        // spot, so updateToPinnedState hides one whenever it shows the other.
        addView(mPinnedTitleContainer, pinnedTitleContainerLayoutParams);


        mBorderView = new View(context);
        mBorderView.setBackground(getResources().getDrawable(R.drawable.base_layout_tabbar_shadow));
        addView(mBorderView);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mTitleContainer.setOnClickListener(this);

        // The default look is applied last, once every child exists.
        setNormalMode();
        initSkin();
    }

    @Override
    public void onClick(View v) {
        // Side-button taps are dropped when no OnButtonClickListener is set; title taps forward
        // the title container itself to the title listener.
        if (v == mLeftButton) {
            if (mButtonClickListener != null) {
                mButtonClickListener.onButtonClick(LEFT);
            }
        } else if (v == mRightButton) {
            if (mButtonClickListener != null) {
                mButtonClickListener.onButtonClick(RIGHT);
            }
        } else if (v == mTitleContainer) {
            if (mOnTitleClickListener != null) {
                mOnTitleClickListener.onClick(v);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates.
        r -= l;
        b -= t;
        l = 0;
        t = 0;

        // Side buttons start below the status bar and run to the bottom; the right one is aligned
        // against the view's width.
        mLeftButton.layout(l, t + statusBarHeight, mLeftButton.getMeasuredWidth(), b);
        mRightButton.layout(getWidth() - mRightButton.getMeasuredWidth(), t + statusBarHeight, r, b);

        // From here b is the height of the area below the status bar, so centring uses that area
        // and then shifts down by statusBarHeight. For example, with a 144px bar, a 72px status
        // bar and a 72px tall title, the top is (0 + 144 - 72) / 2 + 72 = 108; a 300px wide title
        // in a 1080px bar starts at (1080 - 300) / 2 = 390.
        b -= statusBarHeight;
        int width = mTitleContainer.getMeasuredWidth();
        int height = mTitleContainer.getMeasuredHeight();
        mTitleContainer.layout((r + l - width) / 2, (t + b - height) / 2 + statusBarHeight, (r + l + width) / 2, (t + b + height) / 2 + statusBarHeight);

        int winWidth = mPinnedTitleContainer.getMeasuredWidth();
        int winHeight = mPinnedTitleContainer.getMeasuredHeight();
        mPinnedTitleContainer.layout((r + l - winWidth) / 2, (t + b - winHeight) / 2 + statusBarHeight, (r + l + winWidth) / 2, (t + b + winHeight) / 2 + statusBarHeight);

        // The border is laid out as a strip ending at the bottom edge of the view.
        mBorderView.layout(l, b + statusBarHeight - mBorderView.getMeasuredHeight(), r, b + statusBarHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar's own height is fixed at mHeaderHeight plus statusBarHeight whatever the height
        // spec says, and it takes the full offered width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeaderHeight + statusBarHeight);

        // Each side button is an exact mHeaderHeight square, measured whatever its visibility.
        mLeftButton.measure(MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mRightButton.measure(MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));

        // The space left between the buttons; the title is clamped to it and the pinned view
        // always gets all of it.
        int maxWidth = getMeasuredWidth() - mLeftButton.getMeasuredWidth() - mRightButton.getMeasuredWidth();
        // The title container gets its natural width when that fits, otherwise exactly maxWidth.
        if (getTitleContainerWidth() > maxWidth) {
            mTitleContainer.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) getTitleContainerHeight(), MeasureSpec.EXACTLY));
        } else {
            mTitleContainer.measure(MeasureSpec.makeMeasureSpec((int) getTitleContainerWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) getTitleContainerHeight(), MeasureSpec.EXACTLY));
        }

        // The pinned view is measured at maxWidth by mHeaderHeight - 2, regardless of its content.
        mPinnedTitleContainer.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight - 2, MeasureSpec.EXACTLY));

        // The border line is one pixel tall.
        mBorderView.measure(getMeasuredWidth(), MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
    }

    /**
     * The larger of the 24dp avatar and the title text's measured height, plus 0.5 so the int cast
     * rounds. It is read before mTitleContainer is measured in the same pass, so it sees the text
     * height from the previous pass; that is 0 the first time, in which case the 24dp avatar sets
     * the height.
     */
    private float getTitleContainerHeight() {
        return Math.max(DeviceInfo.convertDpToPx(24), mTitleText.getMeasuredHeight()) + 0.5f;
    }

    /**
     * Text width in pixels plus 31dp, which covers the 24dp avatar, its 5dp right margin and 2dp
     * more, plus 0.5 for rounding. Empty text gives 0, so the container is measured zero wide.
     * Example at 3x density: 200px of text gives 200 + 93 + 0.5, cast to 293.
     */
    private float getTitleContainerWidth() {
        float f = 0f;
        if (!TextUtils.isEmpty(mTitleText.getText())) {
            f += mTitleText.getPaint().measureText(mTitleText.getText(), 0, mTitleText.getText().length()) + DeviceInfo.convertDpToPx(31) + 0.5f;
        }
        return f;
    }

    public WBAvatarView getAvatarView() {
        return this.mAvatarView;
    }

    public int getHeaderHeight() {
        return this.mHeaderHeight;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public TextView getTitleText() {
        return this.mTitleText;
    }

    public TextView getmLeftButtonText() {
        return this.mLeftButtonText;
    }

    public TextView getmRightButtonText() {
        return this.mRightButtonText;
    }

    public void initSkin() {
        this.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.navigationbar_background));
    }

    public void setBorderViewVisible(int visibility) {
        this.mBorderView.setVisibility(visibility);
    }

    public void setLeftText(String text) {
        mLeftButtonText.setText(text);
    }

    /**
     * Clears both button texts and sets the back and more icons as text backgrounds, so the
     * buttons show icons rather than words.
     */
    public void setNormalMode() {
        mLeftButtonText.setText("");
        mRightButtonText.setText("");
        mLeftButtonText.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.title_back));
        mRightButtonText.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.title_more));
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mButtonClickListener = onButtonClickListener;
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        this.mOnTitleClickListener = listener;
    }

    public void setRightText(String text) {
        mRightButtonText.setText(text);
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    /**
     * Uses INVISIBLE rather than GONE. Since onMeasure and onLayout size and place the buttons
     * either way, the title space does not change.
     */
    public void showLeftButton(boolean visible) {
        mLeftButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void showRightButton(boolean visible) {
        mRightButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * The status is stored even when null. The avatar image, showAvatarV and the screen name are
     * applied only when the status has a user; otherwise the previous title stays.
     */
    public void update(Status status) {
        this.mStatus = status;
        if (status == null) {
            return;
        }

        if (status.getUser() != null) {
            mAvatarView.displayAvatarImage(status.getUser(), IAvatarUrlInterface.AvatarUrlType.DEFAULT);
            mAvatarView.showAvatarV(status.getUser());
            mAvatarView.setVisibility(View.VISIBLE);
            // A new title text changes getTitleContainerWidth, so the next measure pass resizes
            // the container.
            mTitleText.setText(status.getUser().getScreenName());
        }
    }

    /**
     * A non-null navInfo fills the pinned view, showing its common button only when one is given,
     * and shows the pinned container in place of the title; null restores the normal title.
     */
    public void updateToPinnedState(ExtendHeadNavInfo navInfo) {
        if (mTitleContainer == null) {
            return;
        }

        if (navInfo != null) {
            mPinnedView.setTitle(navInfo.getNavTitle());
            if (navInfo.getCommonButtonJson() == null) {
                mPinnedView.setCommonBtnVisiable(View.GONE);
            } else {
                mPinnedView.setCommonBtnVisiable(View.VISIBLE);
                mPinnedView.updateCommonButton(navInfo.getCommonButtonJson());
            }

            mTitleContainer.setVisibility(GONE);
            mPinnedTitleContainer.setVisibility(VISIBLE);
        } else {
            mTitleContainer.setVisibility(VISIBLE);
            mPinnedTitleContainer.setVisibility(GONE);
        }
    }

}
