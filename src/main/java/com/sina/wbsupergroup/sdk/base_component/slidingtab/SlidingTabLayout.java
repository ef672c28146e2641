/*
 * Builds a horizontal tab bar above a ViewPager. A SlidingTabStrip shows the main tabs, an
 * optional "more columns" button opens a tab-edit panel hosted in a FrameLayout, and left and
 * right shade images hint that more tabs are off screen. init(viewPager) must run before update or
 * the edit-view setters, because it creates the edit view those calls use and registers the
 * strip's scroll listener. update stores the tab model list, pushes it into both the strip and the
 * edit view, restores the current position and shows or hides the menu button. Tab picks from the
 * strip or the panel follow the same path: the model's default position is recorded, the
 * OnActionListener is told, then both views move to that position.
 */
package com.sina.wbsupergroup.sdk.base_component.slidingtab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabEditModel;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class SlidingTabLayout extends FrameLayout {

    public static final int OPEN_SCHEME_MODE_BACK = 1;

    public static final int OPEN_SCHEME_MODE_FORWARD = 0;

    public static int SELECT_CHANNEL_REQUEST_CODE = 3;

    /**
     * The type chooses the button's no-scheme icon and its rotation when the panel opens: the
     * triangle turns from 0 to -180 degrees, the cross from 0 to 45.
     */
    public static int MORE_COLUMNS_TYPE_TRIANGLE = 0;
    public static int MORE_COLUMNS_TYPE_CROSS = 1;

    /**
     * With a bar, the shades get fixed widths of 16dp and 24dp; without one, both get -2, which is
     * ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public static int SHADE_TYPE_HAVE_BAR = 0;
    public static int SHADE_TYPE_NO_BAR = 1;

    private Context mContext;
    private View mView;
    private TextView mEditButton;
    private ImageView button_more_columns;
    private ITabEditView mTabEditView;
    private RelativeLayout rl_column;
    private ImageView shade_left;
    private ImageView shade_right;
    private View mTopLayout;
    private View mTabsContainer;
    protected FrameLayout mTabEditGridView;
    private View mEditBar;
    private TextView mUserChannlText;
    /**
     * Recomputed on every strip scroll as the screen width minus this view's left edge. For
     * example, a screen 1080 px wide with left 0 gives 1080.
     */
    private int mWitdh;
    /**
     * Read once in initView by casting the context to Activity, so the layout must be created with
     * an Activity context.
     */
    private int mScreenWidth = 0;
    private boolean isVisible;
    /**
     * These pixel paddings are handed to the strip by initColumnData. They keep these starting
     * values until a non-empty main list replaces them with dimension resources.
     */
    private int indicatorPadding = 14;
    private int tabPadding = 24;
    private boolean defaultPadding = true;
    /**
     * Copied from isShow_menu on each data change. The scroll handler updates the shades only
     * while this is true.
     */
    private boolean mNeedcontrol;
    private SlidingTabStrip mSlidingTabStrip;
    private ViewPager mContentView;
    private ITabModelList mTabModelList;
    private OnPanelStateListener mPanelStateListener;
    public int mMoreColumnsType = MORE_COLUMNS_TYPE_TRIANGLE;
    private int mShadeType = SHADE_TYPE_HAVE_BAR;
    public int mOpenSchemeMode = OPEN_SCHEME_MODE_FORWARD;

    private String mContainerId;
    private String mExtraParam;

    // 切換栏目面板时的左侧按钮更换样式通知应用
    public interface OnPanelStateListener {

        void onPanelShow();

        void onPanelDissmiss();

        void onPanelUpdate(ITabModelList tabModelList, String containnerid, int duration, int tabCheckedPosition);

        void onEditStateChange(boolean mIsEditState);

    }

    public interface OnActionListener {

        void onTabSelected(int position, ITabEditModel tabEditModel, boolean animation);

    }

    private OnActionListener mActionListener;

    /**
     * The edit view calls this listener as its panel opens, closes or toggles edit mode. The
     * listener keeps the title bar in step with the panel.
     */
    public ITabEditView.OnPopupWindowStatusChangeListener windowStatusChangeListener = new ITabEditView.OnPopupWindowStatusChangeListener() {

        @Override
        public void onEditStateChange(boolean show) {
            if (show) {
                mEditButton.setText(mContext.getResources().getString(R.string.title_button_finish));
            } else {
                mEditButton.setText(mContext.getResources().getString(R.string.theme_title_right));
            }
        }

        @Override
        public void openPanel() {
            // 注意：该接口回调时机在展开动画执行之前
            if (mPanelStateListener != null) {
                mPanelStateListener.onPanelShow();
            }
            if (mMoreColumnsType == MORE_COLUMNS_TYPE_CROSS) {
                moreColumnsAnimation(0, 45, 200);
            } else if (mMoreColumnsType == MORE_COLUMNS_TYPE_TRIANGLE) {
                moreColumnsAnimation(0, -180, 200);
            }
            // An open panel swaps the tab row for the edit bar on a solid background. closePanel
            // undoes both and restores the same navigation drawable that initSkin sets.
            mEditBar.setVisibility(VISIBLE);
            rl_column.setVisibility(GONE);
            mTopLayout.setBackgroundColor(ExtKt.toColor(R.color.tab_edit_layout_background_color, getContext()));
        }

        @Override
        public void closePanel() {
            if (mPanelStateListener != null) {
                mPanelStateListener.onPanelDissmiss();
            }
            if (mMoreColumnsType == MORE_COLUMNS_TYPE_CROSS) {
                moreColumnsAnimation(45, 0, 200);
            } else if (mMoreColumnsType == MORE_COLUMNS_TYPE_TRIANGLE) {
                moreColumnsAnimation(-180, 0, 200);
            }
            rl_column.setVisibility(VISIBLE);
            mEditBar.setVisibility(GONE);
            mTopLayout.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.hotweibo_navigation_background, getContext()));
        }

        @Override
        public boolean openMenuScheme() {
            // Needs update to have run first, since it reads mTabModelList without a null check.
            // It returns true only when a non-empty menu scheme was opened.
            if (!TextUtils.isEmpty(mTabModelList.getMenu_scheme())) {
                SchemeUtils.openSchemeWithContext(mContext, mTabModelList.getMenu_scheme());
                return true;
            }
            return false;
        }
    };

    private SlidingTabStrip.OnScrollChangedListener onScrollChangedListener = new SlidingTabStrip.OnScrollChangedListener() {
        @Override
        public void onScrollChange(int l, int t, int oldl, int oldt) {

            if (mTabModelList == null) {
                return;
            }

            if (mNeedcontrol) {
                mWitdh = mScreenWidth - getLeft(); // 可视LinearLayout的宽度
                // shadeShowOrHide sets the right shade first, and the checks below can then
                // override it.
                shadeShowOrHide();
                if (((Activity) mContext).isFinishing() || mTabsContainer == null
                        || shade_left == null || shade_right == null
                        || button_more_columns == null || rl_column == null) {
                    return;
                }
                // If all tabs fit within the visible width, nothing is hidden, so both shades are
                // hidden.
                if (mTabsContainer.getWidth() <= mWitdh) {
                    shade_left.setVisibility(GONE);
                    shade_right.setVisibility(GONE);
                    return;
                }
                // An offset of zero means the strip is at its start, so only content to the right
                // can be hidden.
                if (l == 0) {
                    shade_left.setVisibility(GONE);
                    shade_right.setVisibility(VISIBLE);
                } else {
                    // Tests whether the strip is scrolled to its end. For example, with a 1500 px
                    // container, l = 480, a 60 px button, rl_column left 0 and a visible width of
                    // 1080, the sum is 1500 - 480 + 60 + 0 = 1080, so only the left shade shows.
                    // Because the test needs exact equality, any other offset shows both shades.
                    if (mTabsContainer.getWidth()
                            - l + button_more_columns.getWidth()
                            + rl_column.getLeft() == mWitdh) {
                        shade_left.setVisibility(VISIBLE);
                        shade_right.setVisibility(GONE);
                    } else {
                        shade_left.setVisibility(VISIBLE);
                        shade_right.setVisibility(VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Each constructor stores the context before initView, because initView casts it to Activity
     * to read the screen width.
     */
    public SlidingTabLayout(Context context) {
        super(context);

        mContext = context;

        initView();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initView();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        initView();

    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns this
        // same view, so the lookups below search the inflated children.
        mView = inflater.inflate(R.layout.sliding_tab_layout, this);

        mSlidingTabStrip = (SlidingTabStrip) mView.findViewById(R.id.hroizontalscoll);

        mTopLayout = mView.findViewById(R.id.mylayout);
        rl_column = (RelativeLayout) mView.findViewById(R.id.rl_column);
        mEditBar = mView.findViewById(R.id.edit_bar);
        mUserChannlText = (TextView) mView.findViewById(R.id.selectitle);

        mEditButton = (TextView) mView.findViewById(R.id.editbutton);

        button_more_columns = (ImageView) mView.findViewById(R.id.button_more_columns);

        shade_left = (ImageView) mView.findViewById(R.id.shade_left);
        shade_right = (ImageView) mView.findViewById(R.id.shade_right);

        mTabEditGridView = (FrameLayout) mView.findViewById(R.id.channel_layout);

        // The scroll handler compares this container's width against the visible width to decide
        // which shades to show.
        mTabsContainer = mSlidingTabStrip.getTabsContainer();

        mScreenWidth = DisplayUtils.getScreenWidth((Activity) mContext);
    }

    /**
     * Creates the edit panel and fills the channel layout with it. It then hooks in
     * windowStatusChangeListener so that opening and closing the panel update this title bar.
     */
    protected void initTabEditview() {
        mTabEditView = new TabEditView(mContext);
        mTabEditGridView.addView(mTabEditView.initTabEditView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTabEditView.setWindowChangeListener(windowStatusChangeListener);
    }

    /**
     * Must run after initTabEditview, because three of these listeners are set on or call
     * mTabEditView.
     */
    private void initViewListener() {

        mEditButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mTabEditView.switchEditState();
            }
        });

        button_more_columns.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mTabEditView.switchPopupView(v);
            }
        });

        mTabEditView.setOnTabSelectedListener(new ITabEditView.OnTabSelectedListener() {
            public void onTabSelected(int position) {
                // Records the default position in the model before looking up the model at that
                // position for the listener. Picks made from the panel are always reported as
                // animated.
                updateDefaultTabPosition(position);
                if (mActionListener != null && mTabModelList != null) {
                    mActionListener.onTabSelected(position, mTabModelList.getModelByPosition(position), true);
                }
                updateTabPosition(position);
            }
        });


        mSlidingTabStrip.setTabClickListener(new SlidingTabStrip.TabClickListener() {
            public void onClick(int position, boolean animation) {
                // The same sequence as a panel pick, except that the strip supplies its own
                // animation flag.
                updateDefaultTabPosition(position);
                if (mActionListener != null && mTabModelList != null) {
                    mActionListener.onTabSelected(position, mTabModelList.getModelByPosition(position), animation);
                }
                updateTabPosition(position);
            }
        });

    }

    /**
     * Both types use the same icon when a menu scheme exists and differ only in the no-scheme
     * icon. For any other type value, the ids stored on an earlier call, or 0 at first, are used.
     */
    private void initMoreColumnsDrawable(String scheme) {
        if (mMoreColumnsType == MORE_COLUMNS_TYPE_TRIANGLE) {
            setMoreColumnsDrawable(R.drawable.discover_icon_add, R.drawable.timeline_icon_more);
        } else if (mMoreColumnsType == MORE_COLUMNS_TYPE_CROSS) {
            setMoreColumnsDrawable(R.drawable.discover_icon_add, R.drawable.hotweibo_slide_add);
        }
        if (!TextUtils.isEmpty(scheme)) {
            button_more_columns.setImageDrawable(ExtKt.toDrawable(schemeDrawable, getContext()));
        } else {
            button_more_columns.setImageDrawable(ExtKt.toDrawable(noSchemeDrawable, getContext()));
        }
    }

    /**
     * Drawable resource ids that initMoreColumnsDrawable chooses between, depending on whether the
     * menu scheme is empty.
     */
    int noSchemeDrawable;
    int schemeDrawable;

    private void setMoreColumnsDrawable(int schemeDrawable, int noSchemeDrawable) {
        this.schemeDrawable = schemeDrawable;
        this.noSchemeDrawable = noSchemeDrawable;
    }

    private void initLeftAndRightShade() {
        if (mShadeType == SHADE_TYPE_HAVE_BAR) {
            // 侧滑“隐藏”图层的背景图和宽度
            setLeftAndRightShadeDrawable(SizeUtils.dp2px(16)
                    , R.drawable.discover_icon_fadeout_left,
                    SizeUtils.dp2px(24),
                    R.drawable.discover_icon_fadeout_right
            );
        } else if (mShadeType == SHADE_TYPE_NO_BAR) {
            setLeftAndRightShadeDrawable(-2
                    , R.drawable.discover_icon_fadeout_left,
                    -2,
                    R.drawable.hotweibo_slide_btransition_right
            );
        }
    }

    /**
     * Sets the widths first, then the images. A width of 0 leaves that side's width unchanged.
     */
    private void setLeftAndRightShadeDrawable(int width, int leftDrawable, int right, int rightDrawable) {
        setLeftAndRightShadeWidth(width, right);
        setLeftAndRightShadeDrawable(leftDrawable, rightDrawable);
    }

    private void setLeftAndRightShadeDrawable(int leftDrawable, int rightDrawable) {
        shade_left.setImageDrawable(ExtKt.toDrawable(leftDrawable,getContext()));
        shade_right.setImageDrawable(ExtKt.toDrawable(rightDrawable,getContext()));
    }

    private void setLeftAndRightShadeWidth(int width, int rightWidth) {
        // 0 is treated as "keep the layout's width". Negative values such as -2 are still written.
        if (width != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shade_left.getLayoutParams();
            layoutParams.width = width;
            shade_left.setLayoutParams(layoutParams);
        }

        if (rightWidth != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shade_right.getLayoutParams();
            layoutParams.width = rightWidth;
            shade_right.setLayoutParams(layoutParams);
        }

    }

    /**
     * Does nothing before a list is set. Once the menu is shown, the button icon is refreshed from
     * the current menu scheme and column type.
     */
    private void updateMenu() {
        if (mTabModelList == null) {
            return;
        }
        if (!mTabModelList.isShow_menu()) {
            button_more_columns.setVisibility(GONE);
        } else {
            button_more_columns.setVisibility(VISIBLE);
            initMoreColumnsDrawable(mTabModelList.getMenu_scheme());
        }
    }

    private void initSkin() {
        mTopLayout.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.hotweibo_navigation_background, getContext()));
        mEditButton.setTextColor(ExtKt.toColor(R.color.feed_titlebar_indicator_color, getContext()));
        mUserChannlText.setTextColor(ExtKt.toColor(R.color.main_time_subtitle_text_color, getContext()));
    }

    public void updateTabPosition(int position) {
        // The edit view is updated without a null check, so this needs init to have run. The strip
        // check never skips here, because initView always sets the strip.
        mTabEditView.setCurrentItem(position);
        if (mSlidingTabStrip != null) {
            mSlidingTabStrip.updatePosition(position);
        }
    }

    private void updateDefaultTabPosition(int position) {
        if (mTabModelList != null) {
            mTabModelList.updateDefaultPosition(position);
        }
    }

    /**
     * Rotates the button about its own center. Each open or close starts a new animator from the
     * given start angle.
     */
    private void moreColumnsAnimation(float start, float end, long duration) {
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(button_more_columns, "rotation", start, end).setDuration(duration);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mSlidingTabStrip.setOnPageChangeListener(listener);
    }

    public void setDefaultPadding(boolean defaultPadding) {
        this.defaultPadding = defaultPadding;
    }

    public boolean isDefaultPadding(){
        return defaultPadding;
    }

    /**
     * Binds the strip and the edit view to the same ViewPager, which may be null. Shade updates on
     * scroll begin only once this has registered the scroll listener.
     */
    protected void initViewPager() {
        mSlidingTabStrip.setViewPager(mContentView);
        mTabEditView.setViewPager(mContentView);
        mSlidingTabStrip.setOnScrollChangedListener(onScrollChangedListener);
    }

    public void setOnTabChangeListener(OnActionListener onTabChangeListener) {
        mActionListener = onTabChangeListener;
    }

    public void setOnTabTouchListener(SlidingTabStrip.OnTabTouchListener onTabTouchListener) {
        mSlidingTabStrip.setOnTabTouchListener(onTabTouchListener);
    }

    /**
     * Also passed to the edit view, so this must be called after init.
     */
    public void setPanelStatelistener(OnPanelStateListener pagerToggleButtonListener) {
        mPanelStateListener = pagerToggleButtonListener;
        mTabEditView.setActionListener(pagerToggleButtonListener);
    }

    // 替换移动游标方式以及一些样式
    public void setStripIndicatorEnable(boolean isNewStyle) {
        mSlidingTabStrip.newIndicatorStyleEnable(isNewStyle);
    }

    // 重置选中字体的样式
    public void setStripActiveTextBoldStyle(boolean isBold) {
        mSlidingTabStrip.setActiveTextBoldStyle(isBold);
    }

    // 修改左右两边隐藏图层的设配，替换切换样式
    public void setLeftAndRightShadeType(int shadeType) {
        // Applies the new shade widths and images at once. By contrast, setMoreColumnsDrawableType
        // takes effect only at the next updateMenu or panel animation.
        mShadeType = shadeType;
        initLeftAndRightShade();
    }

    // 自定义按钮样式
    public void setMoreColumnsDrawableType(int columnsType) {
        mMoreColumnsType = columnsType;
    }

    public void enableActiveColor() {
        mSlidingTabStrip.enableActiveColor();
    }

    public void setActiveColor(int inactivecolor, int activecolor) {
        // The strip's active color mode is turned on before the two colors are set.
        mSlidingTabStrip.enableActiveColor();
        mSlidingTabStrip.setActiveColor(inactivecolor, activecolor);
    }

    public void setEditViewStyleType(int styleType) {
        mTabEditView.setStyleType(styleType);
    }

    public void setUnderlineHeight(int underlineHeight) {
        mSlidingTabStrip.setUnderlineHeight(underlineHeight);
    }

    // tab间隔
    public void setTabPaddingLeftRight(int padding) {
        // Strip setters that change tab text or padding call updateTabStyles to restyle the
        // existing tabs. The indicator setters only invalidate this layout.
        mSlidingTabStrip.setTabPaddingLeftRight(padding);
        mSlidingTabStrip.updateTabStyles();
    }

    // 移动方块高度
    public void setIndicatorHeight(int indicatorHeight) {
        mSlidingTabStrip.setIndicatorHeight(indicatorHeight);
        invalidate();
    }

    // 移动方块颜色
    public void setIndicatorColorResource(int resId) {
        mSlidingTabStrip.setIndicatorColorResource(resId);
        invalidate();
    }

    // 移动方块左右间隔(两头减去的值)
    public void setIndicatorPadding(int padding) {
        mSlidingTabStrip.setIndicatorPadding(padding);
        mSlidingTabStrip.updateTabStyles();
    }

    // 选中文字大小
    public void setActiveTextSize(int size) {
        mSlidingTabStrip.setActiveTextSize(size);
    }

    // 未选中的文字颜色
    public void setTextColor(int inactiveColor) {
        mSlidingTabStrip.setTextColor(inactiveColor);
        mSlidingTabStrip.updateTabStyles();
    }

    public void setTextSize(int size) {
        mSlidingTabStrip.setTextSize(size);
        mSlidingTabStrip.updateTabStyles();
    }

    // 未选中字体颜色
    public void setTextColorResource(int resId) {
        mSlidingTabStrip.setTextColorResource(resId);
        mSlidingTabStrip.updateTabStyles();
    }

    // 未选中字体类型
    public void setTypeface(Typeface tf, int style) {
        mSlidingTabStrip.setTypeface(tf, style);
        mSlidingTabStrip.updateTabStyles();
    }

    /**
     * A null list is ignored and the previous data kept. Otherwise the data is applied first, so
     * the restored position and menu state refer to the new list.
     */
    public void update(ITabModelList tabModelList) {
        if (tabModelList == null) {
            return;
        }
        mTabModelList = tabModelList;
        notifyDataSetChanged(mTabModelList);

        updateTabPosition(mTabModelList.getCurPosition());
        updateMenu();
        // The top layout is made visible after the first non-null list arrives.
        mTopLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Padding and menu decisions read mTabModelList while the tab data comes from the argument.
     * update passes the same object for both.
     */
    protected void notifyDataSetChanged(ITabModelList tabModelList) {
        if (defaultPadding) {
            initColumnData();
        }
        mNeedcontrol = mTabModelList.isShow_menu();
        if (mNeedcontrol) {
            // The right shade is only ever shown here and never hidden, so a list without a menu
            // leaves the shade as it was.
            shade_right.setVisibility(View.VISIBLE);
        }

        mSlidingTabStrip.notifyDataSetChanged(tabModelList.getMainModelList());
        mTabEditView.notifyDataSetChanged(tabModelList);
    }

    /**
     * With more than four tabs, the narrower paddings are used and the strip aligns left so it can
     * scroll. With one to four, the long paddings are used, the left rule is cleared with 0 and
     * the strip is centered; three tabs, for example, end up centered. With an empty or null list,
     * the previous paddings still go to the strip.
     */
    private void initColumnData() {
        if (mTabModelList != null) {
            if (mTabModelList.getMainModelList() != null) {

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSlidingTabStrip.getLayoutParams();
                if (mTabModelList.getMainModelList().size() > 4) {
                    tabPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_tab_padding);
                    indicatorPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_indicator_padding);

                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    mSlidingTabStrip.setLayoutParams(lp);

                } else if (mTabModelList.getMainModelList().size() > 0) {
                    tabPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_tab_long_padding);
                    indicatorPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_indicator_long_padding);

                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mSlidingTabStrip.setLayoutParams(lp);
                }
            }
        }
        mSlidingTabStrip.updateTabPadding(tabPadding, indicatorPadding);
    }

    public void shadeShowOrHide() {
        if (((Activity) mContext).isFinishing() || mTabsContainer == null) {
            return;
        }

        // measure(0, 0) passes unspecified specs, so the measured width is this view's natural
        // content width rather than its on-screen width.
        SlidingTabLayout.this.measure(0, 0);
        if (mWitdh >= SlidingTabLayout.this.getMeasuredWidth()) {
            shade_right.setVisibility(GONE);
        }
        // This branch runs after the width check above and always sets the right shade, so it
        // overrides that check. A left edge of 0 always shows the shade.
        if (SlidingTabLayout.this.getLeft() == 0) {
            shade_right.setVisibility(VISIBLE);
        } else if (SlidingTabLayout.this.getRight() == SlidingTabLayout.this.getMeasuredWidth() - mWitdh) {
            shade_right.setVisibility(GONE);
        } else {
            shade_right.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns true when the back press closed an open panel, with animation, and false when no
     * panel was showing.
     */
    public boolean onBackPressed() {
        if (isShowPanel()) {
            dismissPanel(true);
            return true;
        }
        return false;
    }

    public boolean isShowPanel() {
        if (mTabEditView != null) {
            return mTabEditView.isShowPanel();
        }
        return false;
    }

    public void dismissPanel(boolean isDismissAnimat) {
        if (mTabEditView != null) {
            mTabEditView.dismissPanel(isDismissAnimat);
        }
    }

    /**
     * Scrolls only while the tab row is visible. openPanel hides that row, so selections made
     * while the panel is open do not scroll the strip.
     */
    public void selectTab(int position) {

        if (rl_column.getVisibility() == View.VISIBLE) {
            mSlidingTabStrip.scrollToChild(position);
        }
    }

    public void dismissMoreColumns() {
        button_more_columns.setVisibility(GONE);
    }

    public void displayMoreColumns() {
        button_more_columns.setVisibility(VISIBLE);
    }

    /**
     * The order matters: the edit view must exist before listeners are attached and the ViewPager
     * is bound, and initSkin then sets the starting colors and background.
     */
    public void init(@Nullable ViewPager viewPager) {
        mContentView = viewPager;
        initTabEditview();
        initViewListener();
        initViewPager();
        initSkin();
    }

    public SlidingTabStrip getPageSlidingTabStrip() {
        return mSlidingTabStrip;
    }

    public void setOpenSchemeMode(int openSchemeMode) {
        mOpenSchemeMode = openSchemeMode;
    }

    public int getOpenSchemeMode() {
        return mOpenSchemeMode;
    }

    public void setExtParam(String param) {
        mExtraParam = param;
    }

    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

}
